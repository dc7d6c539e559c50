/*
 * Shows the first login screen: a swipeable onboarding image pager with one dot per page, plus
 * entry points for phone-number, Facebook and Google login. The phone button pushes
 * EnterPhoneFragment. Facebook login is handed to the host activity through SocialLoginListener.
 * Google login goes through the GPlusLoginHelper singleton, whose client is connected in onStart
 * and disconnected in onStop. Results come back through the onEvent overloads: a User result sends
 * unregistered users to RegisterNewUserFragment, and sends registered users to analytics
 * identification and then to SearchActivity or a pending notification. An ErrorVO shows a snackbar
 * and notifies the host through LoginErrorListener. The casts of getActivity() mean the host must
 * be a LoginRegistrationBaseActivity, a BaseActivity and an AppCompatActivity, and must implement
 * both listener interfaces.
 */
package com.bellafen.android.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.GPlusLoginHelper;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.ImagePagerAdapter;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

/**
 * Use this fragment as the first screen of login or sign up
 */

public class LoginSplashFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the back-stack name of the transactions this fragment commits and as the last-screen
     * value sent to MixPanelHelper.
     */
    public static final String TAG = LoginSplashFragment.class.getSimpleName();
    /*
            Views
         */
    private View rootView;
    /**
     * Assigned in onStart, so it is null until then; hideActionBar reads it.
     */
    private Activity activity;
    private Button phoneNumberButton;
    private TextView facebookButton;
    private TextView googleButton;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission permissionChecker;
    /*
        Get the number of dots
     */
    private int dotCount;
    /**
     * Set to true only by the Facebook and Google paths. It is forwarded to
     * RegisterNewUserFragment as "isSocialLogin", so a phone-number login passes false unless a
     * social button was tapped earlier on this instance.
     */
    public boolean isSocialLogin = false;
    /**
     * Filled with "mode" and "type" when a social login starts, and later keys overwrite earlier
     * ones. It is attached to the "UserAuthenticated" Mixpanel event once a registered user
     * arrives.
     */
    HashMap<String, Object> loginParams = new HashMap<>();
    ViewPager viewPager;
    LinearLayout dotsLayout;
    /**
     * One dot per pager page; index i corresponds to page position i.
     */
    ImageView[] dotViews;
    ImagePagerAdapter pagerAdapter;
    /*
         Setting the Onboarding images
      */
    private int[] onboardingImages = {
            R.drawable.ob_text_1,
            R.drawable.ob_text_2,
            R.drawable.ob_text_3
    };

    /**
     * The host activity must implement this, because onEvent(ErrorVO) casts getActivity() to it
     * without a check.
     */
    public interface LoginErrorListener {
        void onLoginError();
    }

    /**
     * The Facebook click casts the host activity to this and calls socialLogin("facebook", null,
     * null), leaving the login itself to the activity.
     */
    public interface SocialLoginListener {
        void socialLogin(String mode, String requestTag, String userId);
    }

    /*
        Public Methods
     */
    public static LoginSplashFragment newInstance() {
        // No arguments are set; the fragment needs no input.
        LoginSplashFragment fragment = new LoginSplashFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs on every view creation, so returning through the back stack appends "Login" to the
        // path again.
        MixPanelStorage.getInstance().addScreenTagToPathArray("Login");

        rootView = inflater.inflate(R.layout.onboarding_splash_fragment, container, false);
        ((BaseActivity) this.getActivity()).changeStatusBarColor(R.color.maroon_status_bar_color);
        // rootView must be assigned first, because initViews looks up every view through it.
        initViews();
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Google client is connected in onStart and disconnected in onStop.
        GPlusLoginHelper.getInstance().connectGoogleApiClient();
        // The activity is captured here rather than in onCreateView, so hideActionBar on the next
        // line sees a non-null value.
        activity = getActivity();
        hideActionBar();
        // Hides any soft keyboard still open on the window each time the screen becomes visible.
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager
                .hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
        Private Methods
     */
    private void hideActionBar() {
        // If the activity is not yet captured, nothing is hidden. The cast assumes an
        // AppCompatActivity host.
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Method used to initialise all UI elements.
     */
    private void initViews() {

        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        permissionChecker = new CheckRuntimePermission(null);

        phoneNumberButton = (Button) rootView.findViewById(R.id.btn_enter_phone_number);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_onboarding);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_onboarding_dots);
        facebookButton = (TextView) rootView.findViewById(R.id.tv_facebook);
        googleButton = (TextView) rootView.findViewById(R.id.tv_google);

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        // Replaces the shared container with EnterPhoneFragment and adds an entry named TAG, so
        // Back returns here with the pop animations. The bundle is empty.
        phoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,  // enter
                                R.anim.exit_to_left,  // exit
                                R.anim.enter_from_left,   // popEnter
                                R.anim.exit_to_right  // popExit
                        )
                        .addToBackStack(TAG)
                        .replace(
                                R.id.lnr_data_container,
                                EnterPhoneFragment.newInstance(bundle),
                                EnterPhoneFragment.TAG).commitAllowingStateLoss();
            }
        });

        // Must run before the page listener is attached, because that listener reads dotCount and
        // dotViews, which setupDots creates.
        setupOnboarding();

        // Page change listener event - to handle the dot selection
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot and then marks the selected one; for example, selecting
                // position 2 of 3 leaves dots 0 and 1 unselected and dot 2 selected.
                for (int i = 0; i < dotCount; i++) {
                    dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.onboarding_dots_unselected));
                }

                dotViews[position].setImageDrawable(getResources().getDrawable(R.drawable.onboarding_dots_selected));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * This Method used to create images and dots for onboarding screen.
     */
    public void setupOnboarding() {
        // The order matters: setupDots sizes its array from pagerAdapter, which setupPager
        // creates.
        setupPager();
        setupDots();
    }

    /**
     * This Method used to create dots for onboarding screen.
     */
    private void setupDots() {
        // dotViews is sized from pagerAdapter.getCount(). Marking dotViews[0] below assumes at least one
        // dot, otherwise it throws ArrayIndexOutOfBoundsException.
        dotCount = pagerAdapter.getCount();
        // dotCount takes the adapter's page count, so the dots follow whatever ImagePagerAdapter
        // reports for onboardingImages.
        dotViews = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dotViews[i] = new ImageView(getActivity());
            dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.onboarding_dots_unselected));

            // Setup margins for setup dots
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // 16 is a pixel margin on each side, so neighbouring dots sit 16 + 16 = 32 px apart.
            int dotMargin = 16;
            params.setMargins(dotMargin, 0, dotMargin, 0);

            // Dots are appended in page order, so child i of dotsLayout is the dot for page i.
            dotsLayout.addView(dotViews[i], params);
        }

        // By default we set the dot 1 as active
        dotViews[0].setImageDrawable(getResources().getDrawable(R.drawable.onboarding_dots_selected));
    }

    /**
     * This Method used to create images for onboarding screen.
     */
    public void setupPager() {
        // The adapter is built from the three drawable ids in onboardingImages.
        pagerAdapter = new ImagePagerAdapter(getActivity(), onboardingImages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Only the Facebook and Google views use this listener; the phone button has its own
        // anonymous listener.
        switch (v.getId()) {

            case R.id.tv_facebook:
                // Records the mode for the later "UserAuthenticated" event, tracks the tap, shows
                // a progress dialog on the host, then hands the login to the host.
                isSocialLogin = true;
                loginParams.put("mode", "facebook");
                loginParams.put("type", "login");
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen",
                        "FacebookLogin", null);
                ((LoginRegistrationBaseActivity) getActivity()).showProgressDialog("Loading...");
                   /*
                    Login via Facebook
                  */
                ((LoginSplashFragment.SocialLoginListener) getActivity()).socialLogin("facebook", null, null);

                break;

            case R.id.tv_google:
                isSocialLogin = true;
                // startGoogleLogin sets the same flag again, so the line here only matters when
                // the method is called from this switch.
                startGoogleLogin();
                break;

            default:
                //Do Nothing
                break;
        }
    }

    public void startGoogleLogin() {
        // Set here as well because onEvent(EventBusVO) calls this method directly, not through
        // onClick.
        isSocialLogin = true;
        ZiffiAnalytics.trackSingleValueEvent("LoginScreen",
                "GoogleLogin", null);

        loginParams.put("mode", "google");
        loginParams.put("type", "login");
        // Starts sign-up through the helper's client, which onStart connected.
        GPlusLoginHelper.getInstance().startGoogleSignUp(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the connect in onStart, so the client is only connected while the fragment is
        // started.
        GPlusLoginHelper.getInstance().disconnectGoogleApiClient();
    }

    /**
     * Hides the progress bar for every event. A tag of "111" (the int concatenated with "")
     * restarts the Google login. A tag of "111denied" with data "denied" does nothing further.
     */
    public void onEvent(EventBusVO message) {
        hideFragmentProgressBar();
        String tag = message.getTag();
        if (tag.equals(111 + "")) {
            startGoogleLogin();
        } else if (tag.equals(111 + "denied") && message.getData().toString().equalsIgnoreCase("denied")) {

        }
    }

    /**
     * Handles a user result. Any result tagged "logout/" is ignored apart from hiding the progress
     * bar.
     */
    public void onEvent(User user) {
        hideFragmentProgressBar();
        //User is probably already registered, lets go to SearchActivity
        if (!user.getRequestTag().toString().equalsIgnoreCase("logout/")) {
            if (user != null) {

                // The user id is forwarded through ApiRequestFacade only when the result carries
                // one.
                if (user.getId() != null) {
                    HashMap<String, String> queryMap = new HashMap<>();
                    queryMap.put("user_id", user.getId());
                    ApiRequestFacade.getInstance().sendMixpanelData(queryMap);
                }

                //Let us enter registration data
                if (!user.isRegistered()) {
                    /*
                        Dismiss the progress dialog
                     */
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).dismissDialog();
                    }
                    // Tells the registration screen whether the user arrived through a social
                    // login.
                    Bundle data = new Bundle();
                    data.putBoolean("isSocialLogin", isSocialLogin);

                    // This path uses commit(), not commitAllowingStateLoss() as the phone button
                    // does, and keeps TAG on the back stack so Back returns here.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.lnr_data_container,
                                    RegisterNewUserFragment.newInstance(data),
                                    RegisterNewUserFragment.TAG).addToBackStack(TAG).commit();
                }//if the user is registered, then lets take them to SearchActivity


                else {
                    /*
                        Track the started events
                     */

                    if (User.getInstance().isShouldTrack()) {
                        // Identification uses the User singleton's id, not the id of the user
                        // passed in, and runs only when that singleton says tracking is on.
                        MixPanelHelper.identifyEvents(User.getInstance().getId());
                        MixPanelHelper.identifyUser(User.getInstance().getId());
                        MixPanelHelper.getMixedPanelAPI().getPeople().identify(User.getInstance().getId());
                        MixPanelHelper.setUserProperties();
                        MixpanelAPI mixPanel = MixPanelHelper.getMixedPanelAPI();
                        mixPanel.identify(User.getInstance().getId());
                        MixpanelAPI.People people = mixPanel.getPeople();
                        people.identify(User.getInstance().getId());
                        people.initPushHandling("YOUR_GCM_SENDER_ID");
                    }

                    // Runs for every registered user, whether or not identification ran above, and
                    // sends loginParams with the "UserAuthenticated" event.
                    MixPanelHelper.setSuperProperties();
                    MixpanelProperties properties = new MixpanelProperties();
                    properties.addProperties(loginParams);
                    MixPanelStorage.getInstance().sendMixPanelUserProperties("UserAuthenticated", properties);

                    // If the fragment is already detached, the event is still sent, but no
                    // navigation happens.
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        // Without a pending notification, SearchActivity is started and this
                        // activity is finished, so Back cannot return to login. Otherwise the
                        // activity resolves the notification itself.
                        if (!((LoginRegistrationBaseActivity) fragmentActivity).hasPendingNotification()) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            fragmentActivity.startActivity(intent);
                            fragmentActivity.finish();
                        } else {
                            ((LoginRegistrationBaseActivity) fragmentActivity).resolveNotification();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onEvent(ErrorVO error) {
        // After the base handling, this hides progress, shows the message, and then tells the host
        // activity through LoginErrorListener.
        super.onEvent(error);
        hideFragmentProgressBar();
        showSnackbar(error.getErrorMessage());
        ((LoginSplashFragment.LoginErrorListener) getActivity()).onLoginError();

    }

    private void showSnackbar(String msg) {
        // Anchored on rootView, so it needs onCreateView to have run.
        Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
