/*
 * Shows a splash screen and then decides where a freshly authenticated user goes next. The view
 * loads a background picture from the app assets and zooms it, and onStart hides the host's action
 * bar through the activity reference kept between onAttach and onDetach. When a User event
 * arrives, the user is identified to Mixpanel and a login event is sent. The user is then sent to
 * a stored feedback deep link, to SearchActivity, or to the host's own notification handling. An
 * ErrorVO event logs the user out only when the network is connected. When NotificationDLHelper
 * resolves a link, it can call back into showScreen, which this fragment implements as its
 * resolver listener.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashFragment extends BaseFragment implements NotificationDLHelper.DataResolverListener {


    /**
     * The Activity.
     */
    private Activity activity;
    /**
     * The Splash container.
     */
    RelativeLayout splashContainer;

    /**
     * The Background image.
     */
    private ImageView backgroundImage;
    /**
     * The Overlay image.
     */
    private ImageView overlayImage;
    /**
     * The Zoom animation.
     */
    Animation zoomAnimation;
    /**
     * Shared across User events: the "mode" and "type" entries are added only when an access
     * provider is present. An event without one sends whatever entries the map already holds.
     */
    HashMap<String, Object> analyticsProperties = new HashMap<>();


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of the splash fragment.
     */
    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    /**
     * Instantiates a new Splash fragment.
     */
    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("splash"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Splash");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.splash_fragment, container, false);
        splashContainer = (RelativeLayout) view.findViewById(R.id.splash_container);
        backgroundImage = (ImageView) view.findViewById(R.id.img_splash_background);
        ((BaseActivity) getActivity()).changeStatusBarColor(R.color.whiteF4F0F0);

        // Declared outside the try so that the finally block can close the stream whether or not
        // decoding succeeded.
        InputStream ims = null;
        try {
            // get input stream
            ims = getActivity().getAssets().open("new_ziffi_splash.png");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            backgroundImage.setImageDrawable(d);
        } catch (IOException ex) {
            // An unreadable asset is only logged, and the ImageView keeps whatever the layout gave
            // it.
            ex.printStackTrace();
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        overlayImage = (ImageView) view.findViewById(R.id.img_splash_overlay);
        // The animation is loaded again on each view creation, so a recreated view starts its zoom
        // from the beginning.
        zoomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_new);
        backgroundImage.startAnimation(zoomAnimation);
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        hideActionBar();
    }

    /**
     * The host is kept here because hideActionBar runs in onStart and uses this field instead of
     * getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that hideActionBar does nothing after the fragment leaves its host.
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEvent(ErrorVO error) {
        // Logs out only when a connection exists, so an error while offline leaves the splash
        // screen in place.
        if (((BaseActivity) getActivity()).checkIfNetworkConnected()) {
            ((BaseActivity) getActivity()).logOutUserAndShowLogin();
        }
    }

    public void onEvent(User userObject) {
        Log.d("Splash Screen", "User Object Received");
        // The id check reads the User singleton, not the received object. An id that converts to 0
        // or less, such as "0", sends control to the logout branch below.
        if (userObject != null && AppUtils.returnStringDataAsInteger(User.getInstance().getId()) > 0) {
            if (userObject.getId() != null) {
                HashMap<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("user_id", userObject.getId());
                // Sending the Mixpanel data needs only the received object's id and does not
                // depend on a host activity being attached.
                ApiRequestFacade.getInstance().sendMixpanelData(queryParams);
            }
            FragmentActivity activityObj = getActivity();
            if (activityObj != null) {
                // Identification and push setup run only for users flagged for tracking. Super
                // properties and the "UserAuthenticated" event below are sent either way.
                if (User.getInstance().isShouldTrack()) {
                    MixPanelHelper.identifyEvents(User.getInstance().getId());
                    MixPanelHelper.identifyUser(User.getInstance().getId());
                    MixPanelHelper.getMixedPanelAPI().getPeople().identify(User.getInstance().getId());
                    MixPanelHelper.setUserProperties();
                    com.mixpanel.android.mpmetrics.MixpanelAPI mixedPanel = MixPanelHelper.getMixedPanelAPI();
                    mixedPanel.identify(User.getInstance().getId());
                    com.mixpanel.android.mpmetrics.MixpanelAPI.People mixPanelPeople = mixedPanel.getPeople();// create people object
                    mixPanelPeople.identify(User.getInstance().getId());
                    mixPanelPeople.initPushHandling("YOUR_GCM_SENDER_ID");
                }
                MixPanelHelper.setSuperProperties();
                MixpanelProperties mixpanelProperties = new MixpanelProperties();
                if (AppUtils.isStringDataValid(userObject.getAccessProvider())){
                    analyticsProperties.put("mode",userObject.getAccessProvider());
                    analyticsProperties.put("type","login");
                }
                mixpanelProperties.addProperties(analyticsProperties);
                MixPanelStorage.getInstance().sendMixPanelUserProperties("UserAuthenticated",mixpanelProperties);
                // The host is cast to LoginRegistrationBaseActivity, so this path assumes that
                // activity type hosts the splash.
                if(!((LoginRegistrationBaseActivity)activityObj).hasPendingNotification()) {
                    TrackingHelper.clearParentTrackingFunnelName();
                    // The preference key is the last logged-in user id followed by "feedback"; for
                    // an id "42" the key is "42feedback". A missing or empty value falls through
                    // to the home screen.
                    if(ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback") != null &&
                            ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback").length() != 0){
                        String feedbackMessage = ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback");
                        // This fragment is passed as the listener, so a resolved holder comes back
                        // through showScreen.
                        NotificationDLHelper helper = new NotificationDLHelper(null,this);
                        GCMDataHolder dataHolder = helper.resolveStringData(feedbackMessage);
                        helper.resolveHolder(dataHolder);
                    }else {
                        Log.d("SplashFragment", "No Notification");
                        Intent homeIntent = new Intent(getActivity(), SearchActivity.class);
                        // Finishing the splash activity before starting search keeps Back from
                        // returning to the splash.
                        getActivity().finish();
                        startActivity(homeIntent);
                    }
                }else{//notification available
                    Log.d("SplashFragment", "Notification");
                    // Two notification flags are written, one before and one after the host
                    // resolves the pending notification.
                    ZiffiApplication.setZiffiStringPreference("key_from_notification","true");
                    ((LoginRegistrationBaseActivity) activityObj).resolveNotification();
                    ZiffiApplication.setZiffiStringPreference("from_notification","from_notification_true");
                }
            }
        } else { //User Object Has not been initialised
            // Reached for a null event object or a non-positive stored id.
            Log.e("splashFragment", "User Object NULL");
            ((BaseActivity) getActivity()).logOutUserAndShowLoginScreen();
        }
    }

    /**
     * The host is cast to AppCompatActivity. A host without a support action bar returns null, and
     * nothing is hidden.
     */
    private void hideActionBar() {
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * The fragment tag is both put in the intent and stored in preferences, so the target screen
     * can read it from either place. Mixpanel properties are refreshed before the "IntentResolved"
     * event is sent.
     */
    @Override
    public void showScreen(Class screen,String fragmentTag, GCMDataHolder dataHolder) {
        Intent homeIntent = new Intent(getActivity(), screen);
        homeIntent.putExtra("data_holder", dataHolder);
        homeIntent.putExtra("displayFragment",fragmentTag);
        ZiffiApplication.setZiffiStringPreference("notification_fragment_tag",fragmentTag);
        MixPanelHelper.setSuperProperties();
        MixPanelHelper.setUserProperties();
        MixPanelStorage.getInstance().sendMixPanelProperties("IntentResolved",null);
        startActivity(homeIntent);
    }
}
