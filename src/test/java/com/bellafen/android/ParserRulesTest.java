/*
 * Robolectric tests that feed JSON strings to the app's parsers and check both the objects they
 * return and what they write into shared state: the User singleton, the session key and
 * preferences held by ZiffiApplication, and the ErrorVO that ResponseHandler posts on the default
 * EventBus. setUp resets User before each test so that logged-in state does not carry over. Inside
 * a test the order of steps matters, because a parser's effect depends on whether the user is
 * logged in and on the valid_location preference. Parcelable models are checked by a
 * write-and-read round trip through a Parcel.
 */
package com.bellafen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.model.ProfileVerificationVO;
import com.bellafen.android.model.SelectedPlanDetailsVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.UserReviewsResponseVO;
import com.bellafen.android.model.WalletPaymentVO;
import com.bellafen.android.network.ResponseHandler;
import com.bellafen.android.parser.ErrorParser;
import com.bellafen.android.parser.GetUserReviewsParser;
import com.bellafen.android.parser.OTPLoginParser;
import com.bellafen.android.parser.RequestPasswordResetParser;
import com.bellafen.android.parser.UserParser;
import com.bellafen.android.parser.VerifyProfileParser;
import com.bellafen.android.parser.WalletPaymentParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules every reply goes through: ErrorParser and ResponseHandler for HTTP errors,
 * BaseParser's keys read on every response, the flags by which the parsers tell success from
 * error, and what the parsers and parcels keep.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /** Receives what ResponseHandler posts. */
    public static class Errors {
        /**
         * Fills in as the bus delivers; greenrobot EventBus routes to public methods named onEvent
         * by the type of their argument.
         */
        final List<ErrorVO> received = new ArrayList<>();

        public void onEvent(ErrorVO vo) {
            received.add(vo);
        }
    }

    @Before
    public void setUp() {
        User.reset();
    }

    @Test
    public void errorsAreJoinedWithNewlinesAndA401WithoutOneAsksToLogIn() {
        // Each error is followed by a newline, the last one included, giving "Invalid code\nTry
        // again\n"; meta.review_id is kept beside them.
        ErrorVO parsed = (ErrorVO) new ErrorParser("{\"errors\":[\"Invalid code\",\"Try again\"],\"meta\":{\"review_id\":\"77\"}}").parse();
        // ActivationDialogFragment compares the message with its trailing newline.
        assertEquals("Invalid code\nTry again\n", parsed.getErrorMessage());
        assertEquals("77", parsed.getReviewId());

        Errors errors = new Errors();
        // Unregistering in finally keeps a failing call from leaving this subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(errors);
        try {
            ResponseHandler.getInstance().setTag("account/verify/");
            // The body "{}" has no errors array, so the message checked below is the one used for
            // a 401 without errors.
            ResponseHandler.getInstance().onErrorResponse(new VolleyError(
                    new NetworkResponse(401, "{}".getBytes(), Collections.<String, String>emptyMap(), false)));
        } finally {
            EventBus.getDefault().unregister(errors);
        }
        // Reads the first post right away; the default bus delivers on the posting thread, before
        // onErrorResponse returns.
        ErrorVO posted = errors.received.get(0);
        assertEquals("Please login to continue", posted.getErrorMessage());
        assertEquals("401", posted.getStatusCode());
        assertEquals("account/verify/", posted.getRequestTag());
    }

    @Test
    public void everyResponseUpdatesSessionAndBalanceOnlyWhileLoggedIn() {
        String enabled = "{\"session_name\":\"BFSESSID\",\"session_id\":\"s1\","
                + "\"balance\":{\"user_wallet_status\":true,\"total_display_balance\":\"250\",\"wallet_max_amount_limit\":\"10000\"}}";
        // Only the constructor runs, so these keys are read as soon as a parser is built; while
        // logged out the session name stays null.
        new OTPLoginParser(enabled);
        assertNull(ZiffiApplication.getZiffiSessionKeyValue()[0]);

        User.getInstance().setLoggedIn(true);
        new OTPLoginParser(enabled);
        // The session value is a two-item array, the session name first and the id second.
        assertArrayEquals(new String[]{"BFSESSID", "s1"}, ZiffiApplication.getZiffiSessionKeyValue());
        assertEquals("250", User.getInstance().getTotalWalletBalance());
        assertEquals("10000", User.getInstance().getWalletLimit());

        // With user_wallet_status false the balance reads "0", even though the reply says 250.
        new OTPLoginParser("{\"balance\":{\"user_wallet_status\":false,\"total_display_balance\":\"250\"}}");
        assertEquals("0", User.getInstance().getTotalWalletBalance());
    }

    @Test
    public void thePopUpIsReadOnlyForAValidLocationAndClearedWhenAbsent() {
        String withPopUp = "{\"pop_up\":{\"id\":\"9\",\"title\":\"Monsoon offer\",\"button_uri\":\"bellafen://offers\"}}";
        User.getInstance().setLoggedIn(true);
        // Logged in but without the valid_location preference, the pop-up is not stored.
        new OTPLoginParser(withPopUp);
        assertNull(User.getInstance().getPopupDataVO());

        ZiffiApplication.setBooleanZiffiPreference("valid_location", true);
        new OTPLoginParser(withPopUp);
        assertEquals("Monsoon offer", User.getInstance().getPopupDataVO().getPopupHeading());
        assertEquals("bellafen://offers", User.getInstance().getPopupDataVO().getUri());

        // A reply with no pop_up key clears a stored pop-up, so a pop-up stays only while replies
        // keep sending it.
        new OTPLoginParser("{}");
        assertNull(User.getInstance().getPopupDataVO());
    }

    @Test
    public void aUserIsLoggedInOnlyWithMessageResultAndUserData() {
        // Both message.result true and a user_data object are needed for the user to count as
        // logged in.
        User user = new UserParser("{\"message\":{\"result\":true,\"user_data\":{\"id\":\"1001\"}},"
                + "\"session_name\":\"BFSESSID\",\"session_id\":\"s2\"}").parse();
        assertTrue(user.isLoggedIn());
        assertEquals("1001", user.getId());

        user = new UserParser("{\"message\":{\"result\":false,\"errors\":\"Wrong OTP\"}}").parse();
        assertFalse(user.isLoggedIn());
        assertEquals("Wrong OTP", user.getErrorMessage());
        // This reply has no session keys, and the session value is still null afterwards.
        assertNull(ZiffiApplication.getZiffiSessionKeyValue()[1]);

        user = new UserParser("{\"meta\":{\"is_registered\":false},\"message\":{\"result\":false}}").parse();
        assertFalse(user.isRegistered());
    }

    @Test
    public void theOtherParsersFlagsTellSuccessFromError() {
        // An unregistered phone: meta wins, so no result is read from data.
        OTPLoginVO otp = new OTPLoginParser("{\"meta\":{\"is_registered\":\"false\"},\"data\":{\"result\":\"true\"}}").parse();
        assertEquals("false", otp.getIsRegistered());
        assertNull(otp.getResult());

        // With status false the message becomes the error and user_id is not kept.
        PasswordResetVO reset = new RequestPasswordResetParser("{\"result\":{\"status\":false,\"message\":\"No account\",\"user_id\":\"7\"}}").parse();
        assertEquals("No account", reset.getErrorMessage());
        assertNull(reset.getUserId());

        // A false is_phone_verified leaves status null, and the message array is joined with a
        // trailing newline, as in ErrorParser.
        ProfileVerificationVO verified = new VerifyProfileParser("{\"is_phone_verified\":false,\"message\":[\"Invalid OTP\"]}").parse();
        assertNull(verified.getStatus());
        assertEquals("Invalid OTP\n", verified.getErrorMessage());

        // A payment reply without is_error is a failure.
        WalletPaymentVO payment = new WalletPaymentParser("{\"response\":{\"reference_number\":\"R1\",\"amount\":\"500\"}}").parse();
        assertFalse(payment.isStatus());
        assertEquals("Failed.", payment.getErrorMessage());
    }

    @Test
    public void theParsersAndParcelsKeepPlanDiscountsBookingDiscountsAndReviews() {
        String plan = "\"selected_plan_details\":{\"plan_id\":\"3\",\"main_benefit_discount_details\":{\"title\":\"20% off\"}}";
        new UserParser("{\"message\":{\"result\":true,\"user_data\":{\"id\":\"1001\"," + plan + "}},"
                + "\"session_name\":\"BFSESSID\",\"session_id\":\"s3\"}").parse();
        assertEquals("20% off", User.getInstance().getSelectedPlanData().getMainBenefitDiscountDetails().getTitle());
        // Resetting here means the next check can only see a plan that VerifyProfileParser stored.
        User.reset();
        new VerifyProfileParser("{" + plan + ",\"is_phone_verified\":true}").parse();
        SelectedPlanDetailsVO verified = parcelled(User.getInstance().getSelectedPlanData(), SelectedPlanDetailsVO.CREATOR);
        assertEquals("20% off", verified.getMainBenefitDiscountDetails().getTitle());

        BookingObject booking = new BookingObject();
        DiscountDetailsVO discount = new DiscountDetailsVO();
        discount.setId("77");
        booking.setDiscount(discount);
        // The discount id has to survive BookingObject's own writeToParcel and CREATOR.
        assertEquals("77", parcelled(booking, BookingObject.CREATOR).getDiscount().getId());

        UserReviewsResponseVO reviews = (UserReviewsResponseVO) new GetUserReviewsParser("{\"data\":{\"results\":[{\"review_id\":\"9\"}]}}").parse();
        // The reply's review_id is read back through getReviewServerId.
        assertEquals("9", reviews.getReviews().get(0).getReviewServerId());
    }

    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is set back to 0 before the
        // creator reads from the start.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
