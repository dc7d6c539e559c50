/*
 * Signs the user in to the app's own backend through Facebook, Google+ or email and password, and
 * handles auto-login and logout based on the stored last login type. A caller builds it with an
 * Activity, calls initializeLoginClients to create the Google and Facebook clients, forwards
 * onActivityResult here, and calls stop when leaving. Every login route ends in
 * startZiffiLogin(String, User), which records the login type and hands the shared User singleton
 * to ApiRequestFacade.loginUser. Google login is a chain: reconnect, onConnected,
 * connectWithGoogle, a background token fetch, then startZiffiLogin with the token. Progress and
 * failures go to an optional listener, which is held weakly, as is the Activity.
 */
package com.bellafen.android.Utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Also receives Google client connection callbacks and, because the constructor registers it with
 * EventBus, EventBusVO events.
 */
public class LoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = LoginHelper.class
            .getSimpleName();
    /**
     * Request code used when a failed Google connection launches its resolution screen;
     * onActivityResult matches it to resume connecting.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Request code for the account-permission screen opened by showAuthRecoveryFlow; that screen's
     * result carries the auth token in its extras.
     */
    private static final int RC_RE_SIGN_IN = 1001;
    private PermissionsList permissionsList = new PermissionsList();
    private RunTimePermissionRequestCode runTimePermissionRequestCode = new RunTimePermissionRequestCode();

    private CheckRuntimePermission checkRuntimePermission = new CheckRuntimePermission(null);

    public AccessToken getFbAccessToken() {
        return fbAccessToken;
    }

    public void setFbAccessToken(AccessToken fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    /**
     * Google plus fields
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution or recovery screen is open, so a further connection failure does not
     * launch a second one.
     */
    private boolean mIsResolving = false;
    /**
     * Set only when the user starts a Google login, and cleared when the resolution is cancelled
     * or a token is fetched; until it is set, onConnected and onConnectionFailed do nothing, so
     * the connect made at initialization stays silent.
     */
    private boolean mShouldResolve = false;
    private GooglePlusTokenTask gplusTask;
    /**
     * fb fields.
     */
    CallbackManager callbackManager;
    /**
     * Kept after a successful Facebook login and exposed through getFbAccessToken.
     */
    public AccessToken fbAccessToken;
    /**
     * Generic fields
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Held weakly like the Activity; getLoginEventListener returns null when no listener is set or
     * it was collected, and every caller checks for that.
     */
    private WeakReference<LoginEventListener> mLoginEventListener;
    private Context mContext;

    /**
     * Set by initializeLoginClients and cleared by stop; the token task shows recovery UI only
     * while this is true.
     */
    boolean mStarted = false;

    /**
     * Subscribes this helper to EventBus so that onEvent receives EventBusVO posts.
     */
    public LoginHelper(Activity activity) {
        this.mActivityRef = new WeakReference<Activity>(activity);
        mContext = activity;
        if (!(de.greenrobot.event.EventBus.getDefault().isRegistered(this))) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }


    }

    @Override
    public void onConnected(Bundle bundle) {
        connectWithGoogle();
    }

    /**
     * Proceeds only when a user-started login is pending, no resolution is open, the client is
     * connected and Plus returns a current person. It then shows progress and fetches the
     * account's token off the main thread. If any condition fails it returns silently, and a later
     * onConnected call or permission event calls it again.
     */
    public void connectWithGoogle(){
        if (!mIsResolving && mShouldResolve) {
            if (mGoogleApiClient.isConnected()) {
                if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                    LoginEventListener listener = getLoginEventListener();
                    if (listener != null) {
                        listener.showLoginProgress();
                    }
                    String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                    gplusTask = new GooglePlusTokenTask();
                    gplusTask.execute(accountName);
                }
            }
        }
    }

    /**
     * A permission result posted under that tag resumes the waiting Google login, still subject to
     * every check in connectWithGoogle; other tags are ignored.
     */
    public void onEvent(EventBusVO eventBusVO) {
        // 111 is the runtime permission request code
        if (eventBusVO.getTag().equals(111 + "")) {

            connectWithGoogle();

        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "connection suspended");
    }

    /**
     * Ignored unless a user-started login is pending and nothing is resolving. If a resolution
     * exists, its screen is launched with RC_SIGN_IN and onActivityResult reconnects afterwards;
     * if the launch fails, the client simply reconnects. With no resolution, the listener gets an
     * error with a null message.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            if (!mIsResolving && mShouldResolve) {
                if (connectionResult.hasResolution()) {
                    try {
                        connectionResult.startResolutionForResult(activity, RC_SIGN_IN);
                        mIsResolving = true;
                    } catch (IntentSender.SendIntentException e) {
                        mIsResolving = false;
                        mGoogleApiClient.connect();
                    }
                } else {
                    LoginEventListener listener = getLoginEventListener();
                    if (listener != null) {
                        listener.onLoginError(null);
                    }
                }
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for callbacks
     * to arrive.
     */
    public void setLoginEventListener(LoginEventListener loginEventListener) {
        this.mLoginEventListener = new WeakReference<LoginEventListener>(loginEventListener);
    }

    private Activity getActivity() {
        return this.mActivityRef != null ? mActivityRef.get() : null;
    }

    /**
     * Fills the reference only when it is empty or collected; a live Activity already held is
     * never replaced.
     */
    public void setActivityReference(Activity activity) {
        if (getActivity() == null) {
            this.mActivityRef = new WeakReference<Activity>(activity);
        }
    }

    private LoginEventListener getLoginEventListener() {
        return mLoginEventListener != null ? mLoginEventListener.get() : null;
    }




    /**
     * callbackManager and mGoogleApiClient stay null until this runs with a live Activity, and
     * onActivityResult uses both without null checks.
     */
    public void initializeLoginClients() {
        // Once the activity created, initialize all the required clients.
        initializeSocialLogin();
        mStarted = true;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Returns true, logs a UserAuthenticated event and starts autoLogin when the Activity is alive
     * and a last login type is stored. logout clears that type, so this returns false afterwards.
     * True only means a type was stored; autoLogin acts only on facebook, gplus or ziffi.
     */
    public boolean canAutoLogin() {
        boolean canAutoLogin = false;
        if (getActivity() != null && ZiffiApplication.getLastLoginType() != null) {
            MixpanelProperties mixPanelParams = new MixpanelProperties();
            mixPanelParams.addProperty("type", "AutoLogin").addProperty("mode", ZiffiApplication.getLastLoginType());
            MixPanelStorage.getInstance().sendMixPanelProperties("UserAuthenticated", mixPanelParams);
            canAutoLogin = true;
            autoLogin();
        }
        return canAutoLogin;
    }

    private void initializeSocialLogin() {
        Activity activity = getActivity();
        if (activity != null) {
            initializeGoogleClient(activity);
            initializeFBClient(activity);
        }
    }

    /**
     * The client connects at once, but its callbacks do nothing until startZiffiLogin sets
     * mShouldResolve, so this only prepares the connection.
     */
    private void initializeGoogleClient(Activity activity) {
        // Initialize google client builder
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            mGoogleApiClient.registerConnectionCallbacks(this);
            mGoogleApiClient.registerConnectionFailedListener(this);
        }
    }

    /**
     * Facebook results come back through onActivityResult into callbackManager, which then calls
     * one of the three callbacks below.
     */
    private void initializeFBClient(Activity activity) {
        // Initialize FB client.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String token = accessToken.getToken();
                startZiffiLogin("facebook", token);
                setFbAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                ((LoginRegistrationBaseActivity) getActivity()).dismissDialog();
            }

            @Override
            public void onError(FacebookException exception) {
                LoginEventListener listener = getLoginEventListener();
                if (listener != null) {
                    listener.onLoginError(null);
                }
            }
        });
    }

    /**
     * For facebook and gplus, the User's access token is overwritten with an empty string before
     * login, and gplus also needs the client from initializeLoginClients. ziffi sends the User
     * singleton unchanged.
     */
    public void autoLogin() {
        if (getActivity() != null) {
            String accessPlatform = ZiffiApplication.getLastLoginType();
            if ("facebook".equals(accessPlatform)) {
                startZiffiLogin("facebook", "");
            } else if ("gplus".equals(accessPlatform)) {
                if (mGoogleApiClient != null) {
                    MixPanelAppOpened("google", "autologin");

                    ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "GoogleLogin", null);
                    startZiffiLogin("gplus", "");
                }
            } else if ("ziffi".equals(accessPlatform)) {
                MixPanelAppOpened("zooty", "autologin");

                ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "ZiffiLogin", null);
                startZiffiLogin("ziffi", User.getInstance());
            }
        }
    }

    /**
     * Entry point for a user-chosen login. facebook opens the SDK login screen, whose result
     * returns through onSuccess. gplus sets mShouldResolve and reconnects so that onConnected runs
     * connectWithGoogle. ziffi puts the credentials on the User singleton and logs in directly.
     * Any other viaParam starts no login.
     */
    public void startZiffiLogin(String viaParam, String email, String password) {
        HashMap<String, Object> map = new HashMap<>();
        java.util.Date date = new java.util.Date();
        long time = date.getTime();
        String date_time = ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(date);
        Log.e("Date", date_time);
        map.put("time", ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(date));
        if ("facebook".equals(viaParam)) {
            Activity activity = getActivity();
            if (activity != null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email",
                        "public_profile",
                        "user_friends"));
            }
            MixPanelAppOpened("facebook", "login");
        }
        if ("gplus".equals(viaParam)) {

            if (mGoogleApiClient != null) {
                mShouldResolve = true;
                // reconnect, unlike connect, makes onConnected fire again even when the client is
                // already connected.
                mGoogleApiClient.reconnect();
            }
            MixPanelAppOpened("gplus", "login");
        }
        if ("ziffi".equals(viaParam)) {
            User user = User.getInstance();
            user.setEmail(email);
            user.setPassword(password);
            startZiffiLogin("ziffi", user);
            MixPanelAppOpened("ziffi", "login");
        }
    }

    /**
     * Overwrites the User singleton's access token and provider, then continues to the User
     * overload. The progress dialog appears only when switching from a different stored type: last
     * type gplus with viaParam facebook shows it, while null or facebook does not. Any viaParam
     * other than facebook or gplus keeps the previous provider.
     */
    public void startZiffiLogin(String viaParam, String accessToken) {
        User user = User.getInstance();
        user.setAccessToken(accessToken);
        if (viaParam.equals("facebook")) {
            if (ZiffiApplication.getLastLoginType() != null) {
                if (!ZiffiApplication.getLastLoginType().equalsIgnoreCase(viaParam)) {
                    ((LoginRegistrationBaseActivity) getActivity()).showProgressDialog("Loading...");
                }
            }
            user.setAccessProvider("facebook");
        } else if (viaParam.equals("gplus")) {
            user.setAccessProvider("google");
        }
        startZiffiLogin(viaParam, user);
    }

    /**
     * The login type is saved only while the Activity is alive; canAutoLogin, autoLogin and logout
     * read it later. The login request is sent either way.
     */
    public void startZiffiLogin(String viaParam, User user) {
        if (getActivity() != null) {
            ZiffiApplication.setLastLoginType(viaParam);
        }
        ApiRequestFacade.getInstance().loginUser(user);
    }


    /**
     * Deletes the app's permissions for this token through the Graph API /me/permissions edge. The
     * response is only logged, and a null token does nothing.
     */
    public void fbRevokeUserPermission(AccessToken fbToken) {
        if (fbToken != null) {
            GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
                    fbToken, "/me/permissions", new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.e("RESONSE GRAPH ", response.toString());
                        }
                    });
            graphRequest.setHttpMethod(HttpMethod.DELETE);
            graphRequest.executeAsync();
        }
    }

    /**
     * Routes results by request code: 0 from the connection resolution, 1001 from the auth
     * recovery screen, and anything else to Facebook's callbackManager.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (responseCode != Activity.RESULT_OK) {
                // Cancelling the resolution drops the pending login, so the connect below will not
                // restart it.
                mShouldResolve = false;
            } else {
                if (getLoginEventListener() != null) {
                    getLoginEventListener().showLoginProgress();
                }
            }
            mIsResolving = false;
            // With mIsResolving cleared, the connection callbacks triggered by this connect can
            // act again.
            mGoogleApiClient.connect();
        } else if (requestCode == RC_RE_SIGN_IN) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            if (extras != null) {
                String authToken = extras.getString(AccountManager.KEY_AUTHTOKEN);
                if (authToken != null) {
                    Log.d(TAG, "Received auth token");
                    // The recovery screen returns the token directly, so login proceeds without
                    // another background fetch.
                    startZiffiLogin("gplus", authToken);
                }
            }
        } else {
            callbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Shows the Google Play services error dialog for the status code from
     * GooglePlayServicesAvailabilityException.
     */
    private void showRecoveryDialog(int errorCode) {
        Activity activity = getActivity();
        if (activity != null) {
            Dialog d = GooglePlayServicesUtil.getErrorDialog(
                    errorCode,
                    activity, 0);
            d.show();
        }
    }

    /**
     * Marks a resolution as open so connection callbacks wait, then opens the permission screen;
     * its result arrives under RC_RE_SIGN_IN.
     */
    private void showAuthRecoveryFlow(Intent recoveryIntent) {
        Activity activity = getActivity();
        if (activity != null) {
            mIsResolving = true;
            activity.startActivityForResult(recoveryIntent, RC_RE_SIGN_IN);
        }
    }

    /**
     * Signs out of whichever provider was used last, then resets Mixpanel and clears the stored
     * type. Does nothing at all once the Activity is gone.
     */
    public void logout() {
        if (getActivity () != null) {
            String accessPlatform = ZiffiApplication.getLastLoginType();
            if("gplus".equals(accessPlatform)){
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                }
                GPlusLoginHelper.getInstance().connectAndLogout();
            } else if("facebook".equals(accessPlatform)){
                LoginManager.getInstance().logOut();
            } else if("ziffi".equals(accessPlatform)){
                ApiRequestFacade.getInstance().logout();
            }
            MixPanelHelper.resetMixpanel();
            ZiffiApplication.setLastLoginType(null);
            ZiffiAnalytics.trackSingleValueEvent(
                    "Logout",
                    "Logout",
                    null
            );
        }
    }

    /**
     * Cancels any token fetch. It disconnects Google only when no user login is pending, so a
     * login in progress keeps its client across the resolution screen. mStarted is cleared in
     * every case.
     */
    public void stop() {
        if (this.gplusTask != null) {
            this.gplusTask.cancel(true);
        }
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()
                && !this.mShouldResolve) {
            mGoogleApiClient.disconnect();
            mIsResolving = false;
            mShouldResolve = false;
        }
        mStarted = false;
    }


    /**
     * Runs the blocking GoogleAuthUtil.getToken off the main thread, then logs in or reports
     * failure on the main thread.
     */
    private class GooglePlusTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... accountName) {
            return fetchAuthToken(accountName);
        }

        @Override
        protected void onPostExecute(String token) {
            handleTokenResult(token);
        }

        /**
         * Only the first account name is used, and a cancelled task or a null name yields null.
         * Recoverable errors are passed to the main thread for UI and still return null, as do I/O
         * and auth errors.
         */
        protected String fetchAuthToken(String... accountName) {
            String token = null;
            String account = accountName[0];
            if (!isCancelled() && account != null) {
                try {
                    Activity activity = getActivity();
                    if (activity != null) {
                        token = GoogleAuthUtil.getToken(
                                activity,
                                account,
                                "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email"
                        );
                        // Clearing the flag ends the pending login, so a later onConnected does
                        // not fetch again.
                        mShouldResolve = false;
                    }
                } catch (GooglePlayServicesAvailabilityException e) {
                    handleRecoverableError(e.getConnectionStatusCode());
                } catch (UserRecoverableAuthException e) {
                    handleAuthRecovery(e.getIntent());
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (GoogleAuthException ex) {
                    ex.printStackTrace();
                }
            }
            return token;
        }

        /**
         * A null token reports an error with a null message, including the null returned after a
         * recoverable error whose UI is opening.
         */
        protected void handleTokenResult(String token) {
            super.onPostExecute(token);
            if (!isCancelled() && token != null) {
                startZiffiLogin("gplus", token);
            } else {
                LoginEventListener listener = getLoginEventListener();
                if (listener != null) {
                    listener.onLoginError(null);
                }
            }
        }

        /**
         * The dialog must be shown on the UI thread; mStarted is checked when the runnable runs,
         * because stop may have come in between.
         */
        private void handleRecoverableError(final int errorCode) {
            Activity activity = getActivity();
            if (activity != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted) {
                            showRecoveryDialog(errorCode);
                        }
                    }
                });
            }
        }

        /**
         * Posted to the UI thread for the same reason as handleRecoverableError, and likewise
         * skipped once stop has cleared mStarted.
         */
        private void handleAuthRecovery(final Intent recoveryIntent) {
            Activity activity = getActivity();
            if (activity != null && !isCancelled()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted) {
                            showAuthRecoveryFlow(recoveryIntent);
                        }
                    }
                });
            }
        }

    }

    public void MixPanelAppOpened(String via, String step) {
    }

    /**
     * Callbacks the login screen implements; every call made here passes null as the message.
     */
    public interface LoginEventListener {
        public void showLoginProgress();

        public void onLoginError(String message);
    }
}
