/*
 * Logs in through the Facebook and Google buttons on the login splash. The provider screens are
 * replaced by results handed to the activity through Robolectric's ShadowActivity. loginSplash
 * starts the app logged out against AppRun's server, and clicking a provider button records a
 * start-for-result that answerFacebook or answerGoogle pops and answers. An account's first login
 * must pass through registration and OTP entry in register, and a second login with the same
 * account must open home directly.
 */
package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.bellafen.android.fragments.login.LoginSplashFragment;
import com.bellafen.android.fragments.login.RegisterNewUserFragment;
import com.bellafen.android.model.User;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and Google login from the launcher's splash. Neither service can be reached here: the
 * test answers the screen each one starts, with the result it would hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    private static FragmentActivity loginSplash() throws Exception {
        AppRun.useServer();
        // The SMS permissions are granted before launch, so the app starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // Logged out, as after the registration a test made before.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("loggedtInType").commit();
        return (FragmentActivity) AppRun.launch(null).get();
    }

    /** Answers the Facebook SDK's login screen with a token for the given user, as that screen does. */
    private static void answerFacebook(Activity activity, String token) throws Exception {
        // Robolectric records a start-for-result both here and among plain starts. The plain entry
        // is drained next, so later checks of started activities see only newer starts.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // The SDK's own login request is read back from the extras, because the result built below
        // must refer to it.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The user id is derived from the token's hash, so the same token string gives the same id
        // on both logins of a test.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb" + token.hashCode(),
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // createTokenResult is looked up by reflection and made accessible, then called statically
        // with the request and token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        // Passing the original intent lets the activity receive the result under the request code
        // it started with.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Answers the Google sign-in screen with the given account, or with none. */
    private static void answerGoogle(Activity activity, String email, String idToken) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(10001, started.requestCode);
        Intent data = new Intent();
        // A null idToken sends empty data with RESULT_CANCELED, the same as backing out of the
        // account picker.
        if (idToken != null) {
            data.putExtra("email", email).putExtra("idToken", idToken);
        }
        shadowOf(activity).receiveResult(started.intent, idToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** The registration an unknown social account is sent to, completed with the OTP: then home. */
    private static void register(FragmentActivity activity, String phone, String name, String email) {
        assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof RegisterNewUserFragment));
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        // fillForm returns the view holding the OTP button, which is clicked after the phone
        // number is set.
        RegisterTest.fillForm(activity, name, email).findViewById(R.id.tv_send_otp_ok).performClick();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.et_otp) != null));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp(phone));
        LoginTest.assertHomeOpens(activity);
    }

    @Test
    public void facebookTokenLogsInThroughTheAppsCallback() throws Exception {
        FragmentActivity activity = loginSplash();
        activity.findViewById(R.id.tv_facebook).performClick();
        answerFacebook(activity, "fb-token-ananya");
        // Each test registers its own phone number, 9000000201 here and 9000000202 below.
        register(activity, "9000000201", "Ananya Das", "ananya.das@example.com");

        // The same token now finds the registered user, so home opens without registration.
        FragmentActivity again = loginSplash();
        again.findViewById(R.id.tv_facebook).performClick();
        answerFacebook(again, "fb-token-ananya");
        LoginTest.assertHomeOpens(again);
    }

    @Test
    public void googleAccountLogsInAndNoAccountStaysOnTheSplash() throws Exception {
        FragmentActivity activity = loginSplash();
        AppRun.settle(200);
        activity.findViewById(R.id.tv_google).performClick();
        answerGoogle(activity, null, null);
        AppRun.settle(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lnr_data_container) instanceof LoginSplashFragment);
        // Nothing else was started, which holds because answerGoogle already drained the plain
        // start of the sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_google).performClick();
        answerGoogle(activity, "meera.k@example.com", "g-token-meera");
        register(activity, "9000000202", "Meera K", "meera.k@example.com");

        FragmentActivity again = loginSplash();
        AppRun.settle(200);
        again.findViewById(R.id.tv_google).performClick();
        answerGoogle(again, "meera.k@example.com", "g-token-meera");
        LoginTest.assertHomeOpens(again);
        // The next start of the app (no user in memory) logs in again through the session of that login.
        User.reset();
        LoginTest.assertHomeOpens(AppRun.launch(null).get());
    }
}
