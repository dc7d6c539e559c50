/*
 * Runs Google sign-in through one shared GoogleApiClient and passes the resulting ID token to the
 * app's own login request. Callers connect the client first, and the connection callbacks keep a
 * connected flag that startGoogleSignUp and logout check before doing anything. The sign-in result
 * comes back to the activity, which must forward it to onActivityResult. A successful account's ID
 * token is written to the shared User and sent through ApiRequestFacade. connectAndLogout sets a
 * flag so that sign-out runs once the connection completes.
 */
package com.bellafen.android.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

public class GPlusLoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = GPlusLoginHelper.class.getSimpleName();
    /**
     * Request code given to startActivityForResult and checked in onActivityResult to pick out the
     * sign-in result.
     */
    public static final int GPlusLoginCode = 10001;

    private static GPlusLoginHelper instance;
    GoogleApiClient mGoogleApiClient;
    Activity mActivityContext;

    /**
     * Set by connectAndLogout and read in onConnected so sign-out waits for a connection; it is
     * cleared only by the sign-out result callback.
     */
    boolean forLogout = false;
    boolean isGoogleApiClientConnected = false;

    GoogleSignInOptions mGoogleSignInOptions;

    public GPlusLoginHelper() {

        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com",false)
                .build();

        // Built with the application context, so the client is not tied to one activity; it is not
        // connected until connectGoogleApiClient is called.
        mGoogleApiClient = new GoogleApiClient.Builder(ZiffiApplication.getZiffiApplicationContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                .addScope(new Scope("profile"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public static GPlusLoginHelper getInstance() {
        if (instance == null) {
            instance = new GPlusLoginHelper();
        }
        return instance;
    }

    public void connectGoogleApiClient() {
        mGoogleApiClient.connect();
    }

    public void disconnectGoogleApiClient() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        isGoogleApiClientConnected = true;
        // A pending logout request from connectAndLogout is carried out as soon as the connection
        // is made.
        if (forLogout) {
            logout();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        isGoogleApiClientConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        isGoogleApiClientConnected = false;
    }

    public void startGoogleSignUp(Activity context) {
        mActivityContext = context;
        // When not connected, sign-in is skipped with only a debug log, so callers must have
        // connected earlier.
        if (isGoogleApiClientConnected) {
            Intent GPlusLoginIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            context.startActivityForResult(GPlusLoginIntent, GPlusLoginCode);
        } else {
            Log.d(TAG, "GoogleApiClient not connected");
        }
    }

    public void onActivityResult(int requestCode,Intent data){
        // Other request codes are ignored; a failed sign-in or a null account ends here with no
        // login attempt.
        if(requestCode == GPlusLoginCode){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result != null){
                if(result.isSuccess()){
                    GoogleSignInAccount accBox = result.getSignInAccount();
                    if(accBox != null){
                        startZiffiLogin("gplus",accBox.getIdToken());
                    }
                }
            }
        }
    }

    /**
     * The type argument is stored as the last login type, while the provider on the shared User is
     * always set to "google".
     */
    public void startZiffiLogin(String type,String accessToken){
        User login_user = User.getInstance();
        login_user.setAccessToken(accessToken);
        login_user.setAccessProvider("google");
        startZiffiLogin(type,login_user);
    }

    /**
     * Needs mActivityContext, set by startGoogleSignUp, to be a LoginRegistrationBaseActivity;
     * otherwise the cast throws.
     */
    public void startZiffiLogin(String loginType, User login_user){
        ZiffiApplication.setLastLoginType(loginType);
        ApiRequestFacade.getInstance().loginUser(login_user);
        ((LoginRegistrationBaseActivity)mActivityContext).showLoginProgress();
    }
    public void logout(){
        // When not connected, nothing happens and forLogout stays set, so the next onConnected
        // tries the sign-out again.
        if (isGoogleApiClientConnected) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    forLogout = false;
                }
            });
        }
    }
    public void connectAndLogout(){
        connectGoogleApiClient();
        forLogout = true;
    }

}
