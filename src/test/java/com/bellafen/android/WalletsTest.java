/*
 * Drives the wallet screens end to end under Robolectric. Each test resumes the app as a logged-in
 * user (some with a deep link), taps views, waits with AppRun.settle and checks toasts, dialog
 * titles, shown text and the API replacement's stored state. The shared server field plays the
 * outside steps: it marks a payment paid and hands out the OTP it issued. It is also read back for
 * payment ids and user state. The helpers find shown text depth first, read the balance from its
 * button label, wait for the latest dialog and tie the newest payment id to the URL the web view
 * loaded.
 */
package com.bellafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellafen.android.fragments.RechargeFragment;
import com.bellafen.android.fragments.WalletListingFragment;
import com.bellafen.android.fragments.WalletOtpDialog;
import com.bellafen.android.fragments.WalletRechargeFragment;
import com.bellafen.stub.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own wallet (recharge and its history), third-party wallets and credits, run from the
 * launcher as a logged-in user against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletsTest {

    /**
     * Taken from AppRun rather than started here; the tests rely on it holding the same state the
     * app's requests change, since they compare the screens with userOf, paymentIds and lastOtp.
     */
    private final ApiServer server = AppRun.server();

    /**
     * Closes every screen AppRun opened, after each test.
     */
    @After
    public void closeScreen() {
        AppRun.closeAll();
    }

    @Test
    public void rechargeRouteOpensThePaymentPageAndAPaidRechargeRaisesTheBalance() throws Exception {
        // The recharge deep link opens the recharge screen for this login without going through
        // the drawer.
        Activity activity = AppRun.resume("9876543210", "secret123", "bellafen://open?intent=recharge");
        double before = balance(activity);
        // Taps the first shown text containing "1000" in depth-first order, so an earlier shown
        // text with 1000 in it would be tapped instead.
        showing(activity.getWindow().getDecorView(), "1000").performClick();
        ((TextView) activity.findViewById(R.id.editTextRechargePromoCode)).setText("RECHARGE50");
        activity.findViewById(R.id.buttonCheckRechargePromoCode).performClick();
        AppRun.settle(1000);
        // Only the most recent toast is read, so the settle before it must give the promo check's
        // reply time to arrive.
        assertEquals("You get Rs. 50 extra.", ShadowToast.getTextOfLatestToast());

        String payment = openPaymentPage(activity);
        // The payment is marked paid before the completion callback runs; an unpaid one takes the
        // failure path of the next test.
        server.markPaid(payment);
        ((RechargeFragment) shadowOf(page(activity)).getJavascriptInterface("ziffiUserApp")).paymentCompleted();
        assertEquals("Payment Successful", alertTitle());
        // The promo adds 50 to the 1000 recharged, so a balance of 300 must become 1350.
        assertEquals(before + 1050, balance(activity), 0.001);

        activity.findViewById(R.id.iconButtonViewHistory).performClick();
        AppRun.settle(2000);
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "Earnings"));
        // The history entry names the payment id read from openPaymentPage.
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "Recharge " + payment));
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "\uf063 Credit"));
    }

    @Test
    public void aBookingCodeIsNoRechargePromoAndAnUnpaidRechargeLeavesTheBalance() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", "bellafen://open?intent=recharge");
        double before = balance(activity);
        ((TextView) activity.findViewById(R.id.editTextRechargeAmount)).setText("500");
        ((TextView) activity.findViewById(R.id.editTextRechargePromoCode)).setText("FIRST100");
        activity.findViewById(R.id.buttonCheckRechargePromoCode).performClick();
        AppRun.settle(1000);
        // The promo is checked before paying but the amount typed is still sent; the payment below
        // is never marked paid.
        assertEquals("The coupon code FIRST100 is not valid.", ShadowToast.getTextOfLatestToast());
        String payment = openPaymentPage(activity);
        ((RechargeFragment) shadowOf(page(activity)).getJavascriptInterface("ziffiUserApp")).paymentCompleted();
        assertEquals("Transaction Failed", alertTitle());
        // The unpaid recharge leaves the balance exactly where it was.
        assertEquals(before, balance(activity), 0.001);
    }

    @Test
    public void paymentMethodsLinkAWalletWithTheIssuedOtpThenOpenItsUnpaidRechargePage() throws Exception {
        // A null link leaves the app on the screen the launcher opens by default.
        Activity activity = AppRun.resume("9123456780", "secret456", null);
        AppRun.drawer(activity, "My Account");
        AppRun.settle(1000);
        activity.findViewById(R.id.accounts_payment_method_layout).performClick();
        AppRun.settle(1500);
        WalletOtpDialog otp = linkFirstWallet(activity);
        ((TextView) otp.getDialog().findViewById(R.id.wallet_otp_edt_txt)).setText(server.lastOtp("9123456780"));
        otp.getDialog().findViewById(R.id.text_verify_otp).performClick();
        AppRun.settle(1500);
        assertEquals("Your wallet has been linked.", ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        assertNotNull(showing(root, "Rs. 350"));

        ((View) showing(root, "PayWallet").getParent()).performClick();
        AppRun.settle(1000);
        assertEquals("Rs. 200", ((TextView) activity.findViewById(R.id.recharge_options_amount_edit_text)).getText().toString());
        // The user's stored JSON as text, compared at the end to show the unpaid recharge changed
        // nothing.
        String balance = server.userOf("9123456780").toString();
        activity.findViewById(R.id.recharge_options_button).performClick();
        AppRun.settle(1500);
        List<String> payments = server.paymentIds();
        // paymentIds lists oldest first, so the last one is the payment this tap created.
        String payment = payments.get(payments.size() - 1);
        WebView page = page(activity);
        assertEquals(server.baseUrl() + "/pay/" + payment, shadowOf(page).getLastLoadedUrl());
        ((WalletRechargeFragment) shadowOf(page).getJavascriptInterface("ziffiUserApp")).paymentCompleted();
        assertEquals("Recharge failed", alertTitle());
        assertEquals(balance, server.userOf("9123456780").toString());
    }

    @Test
    public void aWrongWalletOtpShowsItsErrorAndTheIssuedOneThenLinks() throws Exception {
        Activity activity = AppRun.resume("9123456780", "secret456", null);
        AppRun.drawer(activity, "My Account");
        AppRun.settle(1000);
        activity.findViewById(R.id.accounts_payment_method_layout).performClick();
        AppRun.settle(1500);
        int linked = linkedWallets("9123456780");
        RecyclerView wallets = activity.findViewById(R.id.new_wallet_list_recyclerview);
        // Scrolls to the last row so the list lays it out; rows not laid out can't be found by
        // showing.
        wallets.scrollToPosition(wallets.getAdapter().getItemCount() - 1);
        AppRun.settle(300);
        // Maps the cash label to the row view that contains it, so the checks below look only
        // inside that row.
        View cash = wallets.findContainingItemView(showing(activity.getWindow().getDecorView(), "Pay with cash at the salon"));
        assertNull(showing(cash, "Link"));
        assertFalse(cash.findViewById(R.id.wallet_selected_checkbox).isShown());
        WalletOtpDialog otp = linkFirstWallet(activity);
        String issued = server.lastOtp("9123456780");
        ((TextView) otp.getDialog().findViewById(R.id.wallet_otp_edt_txt)).setText(issued.equals("1111") ? "2222" : "1111");
        otp.getDialog().findViewById(R.id.text_verify_otp).performClick();
        AppRun.settle(1500);
        // The dialog stays open with the replacement's message, and the issued code then links.
        assertNotNull(showing(otp.getDialog().getWindow().getDecorView(), "The OTP you entered is not valid."));
        // The rejected code must not add a wallet to the stored user.
        assertEquals(linked, linkedWallets("9123456780"));
        ((TextView) otp.getDialog().findViewById(R.id.wallet_otp_edt_txt)).setText(issued);
        otp.getDialog().findViewById(R.id.text_verify_otp).performClick();
        AppRun.settle(1500);
        assertEquals("Your wallet has been linked.", ShadowToast.getTextOfLatestToast());
        assertEquals(linked + 1, linkedWallets("9123456780"));
    }

    @Test
    public void myAccountCreditsListTheUsersCredits() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "My Account");
        AppRun.settle(1000);
        AppRun.tap(activity.getWindow().getDecorView(), "Credits");
        AppRun.settle(1500);
        RecyclerView credits = activity.findViewById(R.id.credits_recycler_view);
        // Scrolls to the last credit so its row is laid out before the text search.
        credits.scrollToPosition(credits.getAdapter().getItemCount() - 1);
        AppRun.settle(500);
        View root = activity.getWindow().getDecorView();
        assertNotNull(AppRun.findText(root, "Welcome credits"));
        assertNotNull(AppRun.findText(root, "+ ₹ 200"));
    }

    /**
     * Counts the user's third_party_wallets in the stored JSON; an unknown phone makes userOf
     * return null and this call throw.
     */
    private int linkedWallets(String phone) {
        return server.userOf(phone).getAsJsonArray("third_party_wallets").size();
    }

    /** Taps the first unlinked wallet's link and returns the OTP dialog the reply opens. */
    private static WalletOtpDialog linkFirstWallet(Activity activity) {
        // Taps the first shown text containing "Link" in view order, which is the first unlinked
        // wallet's link.
        showing(activity.getWindow().getDecorView(), "Link").performClick();
        AppRun.settle(1500);
        // The OTP dialog is a child fragment of the wallet listing, so it is looked up by tag in
        // the listing's child manager; it is null if no dialog was added.
        Fragment listing = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(WalletListingFragment.TAG);
        return (WalletOtpDialog) listing.getChildFragmentManager().findFragmentByTag(WalletOtpDialog.TAG);
    }

    /** Taps Recharge and returns the id of the payment whose page the recharge screen loads. */
    private String openPaymentPage(Activity activity) {
        activity.findViewById(R.id.buttonRecharge).performClick();
        AppRun.settle(1500);
        List<String> payments = server.paymentIds();
        String payment = payments.get(payments.size() - 1);
        // Also asserts that the web view loaded this payment's /pay/ page on the replacement.
        assertEquals(server.baseUrl() + "/pay/" + payment, shadowOf(page(activity)).getLastLoadedUrl());
        return payment;
    }

    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static double balance(Activity activity) {
        String text = ((TextView) activity.findViewById(R.id.buttonCurrentBalance)).getText().toString();
        // Takes the text after the last space and drops commas, so "Rs. 1,350" gives 1350.0.
        return Double.parseDouble(text.substring(text.lastIndexOf(' ') + 1).replace(",", ""));
    }

    private static String alertTitle() {
        // Fails unless AppRun.waitFor sees the latest dialog showing; it is the latest one, so an
        // older dialog still open does not count.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the title through Robolectric's dialog shadow.
        return shadowOf(dialog).getTitle().toString();
    }

    /** The shown text view whose text contains the given text. */
    private static TextView showing(View view, String text) {
        // A view counts only if isShown is true, which also needs every ancestor visible; contains
        // matches part of the text, so "Rs. 200" also matches "Rs. 2000".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are searched in index order and the first match returned, a depth-first
            // pre-order walk.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = showing(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown text view matches, and callers that click the result then throw.
        return null;
    }

}
