/*
 * Runs the app's entry flow for login and registration. onCreate resets several preferences,
 * registers analytics super properties, sends an "AppLaunched" event, then calls initialize. When
 * mLoginHelper can log in automatically, initialize shows SplashFragment; otherwise it shows
 * LoginSplashFragment and fetches a deferred app link from the Facebook SDK, which is ignored if
 * it arrives after a 100000 ms timer. Notification deep links pass through NotificationDLHelper
 * and end in showScreen, which opens the target activity and finishes this one. Back presses are
 * routed through handleBackPress, which guards the gender selection step.
 */
package com.bellafen.android.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.LoginHelper;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.fragments.GenderSelectionFragment;
import com.bellafen.android.fragments.SplashFragment;
import com.bellafen.android.fragments.login.LoginSplashFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.LocalDataStore;
import com.facebook.applinks.AppLinkData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginRegistrationBaseActivity extends BaseActivity implements LoginHelper.LoginEventListener
        , NotificationDLHelper.DataResolverListener,LoginSplashFragment.SocialLoginListener,LoginSplashFragment.LoginErrorListener {
    /**
     * Set while the automatic login runs, so that showLoginProgress shows no progress dialog over
     * the splash.
     */
    boolean autoLoginInProgress;
    /**
     * Created once in initialize from the launch intent, and only when mLoginHelper exists. The
     * notification methods do nothing while it is null.
     */
    private NotificationDLHelper notificationHelper;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode runTimePermissionRequestCode;
    private CheckRuntimePermission checkRuntimePermission;
    String pendingValue="";
    /**
     * Set when the Facebook deferred link callback runs, whether or not its data is kept.
     */
    boolean facebookCallbackReceived = false;
    /**
     * Set by the timer in initialize after 100000 ms (100 s). A deferred link callback arriving
     * later is ignored.
     */
    boolean loginTimedOut = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        // These preference resets run on every launch of this activity. They clear the stored
        // offer and search filters and mark the location as valid.
        ZiffiApplication.setBooleanZiffiPreference("valid_location",true);
        ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Offer_Filter ", null);
        ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", null);

        // The app-open source is added only when getSuperProperties() returns an object. A failure to add it is
        // printed, and registerSuperProperties(props) below still runs.
        JSONObject props = MixPanelHelper.getMixedPanelAPI().getSuperProperties();
        if (props !=null) {
            try {
                props.put("SuperAppOpenSource", MixPanelStorage.getInstance().getAppOpenSource());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MixPanelHelper.getMixedPanelAPI().registerSuperProperties(props);
        HashMap<String,Object > propsMap = new HashMap<>();
        // The launch event is sent after the super properties are registered, so the event carries
        // them.
        MixPanelStorage.getInstance().sendMixPanelPropertiesNew("AppLaunched", null);
        ZiffiApplication.setBooleanZiffiPreference("came_from_utm", false);
        initialize();


    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        removeNavDrawer();
    }

    private void initialize() {
        // Clears the stored "SingleMyReview" entry and builds fresh permission helpers on each
        // initialize.
        LocalDataStore.getInstance().deleteData("SingleMyReview", false);
        permissionsList = new PermissionsList();
        runTimePermissionRequestCode = new RunTimePermissionRequestCode();
        checkRuntimePermission = new CheckRuntimePermission(null);

        // A logout error passed by the caller is shown to the user before any login screen
        // appears.
        if (getIntent().getParcelableExtra("com.bellafen.android.LogoutErrorReason") != null) {
            ErrorVO error = getIntent().getParcelableExtra("com.bellafen.android.LogoutErrorReason");
            showLogoutReason(error);
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears all of the app's notifications on entry, since the login flow starts from this
        // point.
        notificationManager.cancelAll();
        // Without a login helper no login fragment is added and the notification helper is never
        // created.
        if (mLoginHelper != null) {
            mLoginHelper.setLoginEventListener(this);
            autoLoginInProgress = false;
            if (notificationHelper == null) {
                notificationHelper = new NotificationDLHelper(getIntent(), this);
            }
            // Manual login: the login splash replaces the container, a 100 s timer is started, and
            // the deferred app link is fetched. A link that arrives in time is saved as the
            // "deferred_deep_link" preference.
            if (!mLoginHelper.canAutoLogin()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnr_data_container, LoginSplashFragment.newInstance()).commit();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginTimedOut = true;
                    }
                }, 100000);
                AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        facebookCallbackReceived = true;
                        if (!loginTimedOut) {
                            Log.e("Deffer", "111");


                            // The link is kept only when app link data arrived and getTargetUri() gives a
                            // valid string.
                            if (appLinkData != null && appLinkData.getTargetUri() != null && AppUtils.isStringDataValid(appLinkData.getTargetUri().toString())) {
                                ZiffiApplication.setZiffiStringPreference("deferred_deep_link", appLinkData.getTargetUri().toString());
                                Log.e("Deffer", "112");
                            }
                        }

                    }
                });
            } else {
                // Automatic login: the flag suppresses the login progress dialog, and
                // SplashFragment is shown under the tag "splashFragment".
                autoLoginInProgress = true;
                getSupportFragmentManager().beginTransaction().replace(R.id.lnr_data_container, SplashFragment.newInstance(), "splashFragment").commit();
            }

        }

        // Any review draft still marked "UPLOADING" is set back to "DRAFTS" and saved again, so it
        // is treated as a draft again. Null entries and entries with a null status are skipped.
        ArrayList<ReviewVO> reviewArrayList = LocalDataStore.getInstance().loadReviewDrafts();
        if (reviewArrayList != null) {
            for (int i = 0; i < reviewArrayList.size(); i++) {
                if (reviewArrayList.get(i) != null && reviewArrayList.get(i).getStatus() != null && reviewArrayList.get(i).getStatus().equals("UPLOADING")) {
                    reviewArrayList.get(i).setStatus("DRAFTS");
                    LocalDataStore.getInstance().saveReviewDraft(reviewArrayList.get(i), false);
                }
            }
        }
    }

    private void setupToolbar() {
        hideActionBar();

        // The toolbar's navigation button goes through onBackPressed, so it follows the same rules
        // as the hardware back key.
        getActionBarToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBackPress();

    }

    /**
     * A visible gender selection screen asks for confirmation before leaving. A visible fragment
     * tagged "remove fragment on backpress" logs the user out straight away. Any other case falls
     * through to normal back handling.
     */
    public void handleBackPress() {
        Fragment genderSelcectionFrag = getSupportFragmentManager().findFragmentByTag(GenderSelectionFragment.class.getSimpleName());
        Fragment removeFragmentOnBackpress = getSupportFragmentManager().findFragmentByTag("remove fragment on backpress");
        if (genderSelcectionFrag != null && genderSelcectionFrag.isVisible()) {
            showConfirmationDialog("Gender Selection", "Are you sure? want exit the registration process", 0);
        } else if (removeFragmentOnBackpress != null && removeFragmentOnBackpress.isVisible()) {
            logOutUserAndShowLoginScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void showConfirmationDialog(String dialogTitle, String message, final int selected_gender_index) {
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
        alert_dialog.setTitle(dialogTitle);
        alert_dialog.setMessage(message);
        // Choosing "No" only closes the dialog and leaves the registration screen as it is.
        alert_dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If getBackStackEntryCount() returns 0, the content is replaced with SplashFragment under the tag
                // "loginFragment". Otherwise popBackStack() is called. Either way, NetworkDao's stored request is
                // queued again and the user is logged out.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    clearBackStack();
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.lnr_data_container, SplashFragment.newInstance(), "loginFragment").commit();

                } else {
                    getSupportFragmentManager().popBackStack();
                }
                ApiRequestFacade.getInstance().submitRequest();
                LoginRegistrationBaseActivity.this.logOutUserAndShowLoginScreen();

            }
        });
        alert_dialog.show();
    }

    @Override
    public void socialLogin(String service,String username,String password) {
        // Only a Facebook login, matched case-insensitively, shows the progress dialog here.
        // service must not be null, because equalsIgnoreCase is called on it.
        if (service.equalsIgnoreCase("facebook"))
        showProgressDialog("Logging in..", false);

        if (mLoginHelper != null) {
            mLoginHelper.startZiffiLogin(service, username, password);
        }

    }
    @Override
    public void onLoginError(String errorMsg) {
        dismissDialog();
    }

    @Override
    public void onLoginError() {
        dismissDialog();
    }

    @Override
    public void showLoginProgress() {

        // The dialog is shown only for logins started by the user, not during automatic login.
        if (!autoLoginInProgress) {
            showProgressDialog("Logging in..", false);
        }

    }



    /**
     * Returns false when the helper is null. Otherwise it returns the helper's answer on whether a
     * notification still waits to be resolved.
     */
    public boolean hasPendingNotification() {
        boolean hasNotStttification = false;
        if (notificationHelper != null) {
            Log.d("Notification", "DL helper is not null");
            hasNotStttification = notificationHelper.checkNotificationToResolve();
        } else {
            Log.d("Notification", "DL helper is null");
        }

        return hasNotStttification;
    }

    /**
     * Passes push data from an event to the notification helper, if there is one, for resolving.
     */
    public void onEvent(GCMDataHolder dataHolder) {
        if (notificationHelper != null) {
            notificationHelper.resolveHolder(dataHolder);
        }
    }

    public void resolveNotification() {
        if (notificationHelper != null) {
            notificationHelper.resolve();
            Log.d("Loginfragment", "resolve notification");
        }
    }

    @Override
    public void showScreen(Class activityName, String fragmentTag, GCMDataHolder dataHolder) {

        Intent intent = new Intent(LoginRegistrationBaseActivity.this, activityName);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", fragmentTag);
        ZiffiApplication.setZiffiStringPreference("notification_fragment_tag", fragmentTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MixPanelHelper.setSuperProperties();
        MixPanelHelper.setUserProperties();
        MixPanelStorage.getInstance().sendMixPanelProperties("IntentResolved", null);
        startActivity(intent);
        finish();
    }

    /**
     * Revokes Facebook permissions only when a login helper exists and holds an access token.
     */
    public void revokeFacebookPermission() {
        if (mLoginHelper != null && mLoginHelper.getFbAccessToken() != null) {
            mLoginHelper.fbRevokeUserPermission(mLoginHelper.getFbAccessToken());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }




}
