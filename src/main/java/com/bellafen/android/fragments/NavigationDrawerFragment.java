/*
 * Builds a side navigation drawer and routes its row clicks. initViews fills the header from the
 * User singleton (greeting, profile picture, membership label and logo) and sets this fragment as
 * click listener on every row in menuViews. onClick switches on the view id, sends analytics, then
 * either replaces the host's R.id.lnr_data_container with a fragment or starts an activity. The
 * membership header is repainted from current plan data in initViews, onResume and
 * onEvent(BaseVO). onStart and onDestroyView keep the static profileImage on a live view for
 * profile-edit events. The host activity must be a BaseActivity, because onClick casts to it.
 */
package com.bellafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.EditProfileDetailsResponseVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the click listener for every drawer row and for both header areas. A row added to
 * menuViews or to the header therefore needs a matching case in the onClick switch to do more than
 * the shared tracking steps.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Static, so it points to the image view of the drawer whose views were created most
     * recently; it is cleared when those views are destroyed, and taken back by the drawer that
     * starts. onEvent(EditProfileDetailsResponseVO) updates whatever view it holds at that moment.
     */
    public static CircularNetworkImageView profileImage;
    /**
     * Each row field is assigned in initViews from the drawer layout. The same views are also
     * stored in menuViews, and the listener loop walks that map.
     */
    LinearLayout zootyMember;
    LinearLayout home;
    LinearLayout myAccount;
    LinearLayout offers;
    LinearLayout paymentOptions;
    LinearLayout myBookings;
    LinearLayout refer;
    LinearLayout notifications;
    LinearLayout salonsSpas;
    LinearLayout doctors;
    LinearLayout diagnostics;
    LinearLayout logout;
    LinearLayout help;
    LinearLayout chatWithUs,newOffer;
    /**
     * Header views. username, membershipText, membershipLogo and topPortionFrame are restyled
     * according to the user's plan data by initViews, onResume and onEvent(BaseVO).
     */
    TextView username;
    TextView versionText;
    TextView membershipText;
    RelativeLayout navHeader,topPortion;
    NetworkImageView membershipLogo;
    FrameLayout topPortionFrame;
    /**
     * Keyed by string resource id rather than view id, so setSelectedItem can name a row by its
     * label resource. Values are the row views. It is null until initViews runs and is rebuilt on
     * every view creation.
     */
    Map<Integer,View> menuViews;
    /**
     * Created fresh in initViews each time the view is built. CheckRuntimePermission is
     * constructed there with null.
     */
    private RunTimePermissionRequestCode runTimePermissionRequestCode;
    private CheckRuntimePermission checkRuntimePermission;
    private PermissionsList permissionsList;
    /**
     * Reused across clicks. Each search row clears it before filling source, vertical,
     * search-term, location, credit and city, so keys from an earlier row cannot carry over. For
     * example, location is simply absent when no location is selected, rather than left over from
     * a previous click.
     */
    HashMap<String,Object> searchParams = new HashMap();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public NavigationDrawerFragment() {
    }

    /**
     * Takes no arguments and stores no Bundle, so it gives the same result as calling the
     * constructor.
     */
    public static NavigationDrawerFragment newInstance() {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        return fragment;
    }

    /**
     * Inflates without attaching to container, because the framework adds the returned view
     * itself. initViews then builds all drawer state and a screen view is recorded. The extra
     * HomeScreen/NavDrawer event fires only when a fragment tagged HOME_FRAGMENT is in this
     * fragment's manager and visible at that moment. Creating the drawer over any other screen
     * logs only the screen view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);
        initViews(view);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("navigation_drawer"));

        Fragment fragment =getFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        if(fragment != null && fragment.isVisible()) {
            ZiffiAnalytics.trackSingleValueEvent("HomeScreen", "NavDrawer",null);
        }
        return view;
    }

    /**
     * Order matters here. Views must be found before text and listeners are set, and menuViews
     * must be filled before the loop that attaches the listener. User data is read once per call,
     * so the greeting reflects the user at view creation. Later, onResume and onEvent(BaseVO)
     * refresh only the membership part, and onEvent(EditProfileDetailsResponseVO) refreshes only
     * the picture.
     */
    private void initViews(View fragmentView) {
        username = (TextView) fragmentView.findViewById(R.id.txt_username);
        navHeader = (RelativeLayout) fragmentView.findViewById(R.id.nav_header);
        versionText = (TextView)fragmentView.findViewById(R.id.nav_drawer_version);
        membershipText = (TextView)fragmentView.findViewById(R.id.tv_zooty_menu_text);
        topPortionFrame = (FrameLayout)fragmentView.findViewById(R.id.fl_top_portion);
        topPortion = (RelativeLayout)fragmentView.findViewById(R.id.rl_top_portion);
        // Tapping the upper header area goes to the rl_top_portion case in onClick, which opens
        // the account screen.
        topPortion.setOnClickListener(this);
        membershipLogo = (NetworkImageView)fragmentView.findViewById(R.id.niv_membership_logo);
        permissionsList = new PermissionsList();
        runTimePermissionRequestCode = new RunTimePermissionRequestCode();
        checkRuntimePermission = new CheckRuntimePermission(null);
        // Shows the prefix string, then the app's version name, then a trailing " (d)" marker in
        // debug builds only. Release builds get no suffix.
        versionText.setText(getString(R.string.version_prefix) + ZiffiApplication.getAppVersionName() + (ZiffiApplication.isDebugMode() ? " (d)" : ""));
        zootyMember = (LinearLayout) fragmentView.findViewById(R.id.nav_zooty_member);
        home = (LinearLayout) fragmentView.findViewById(R.id.nav_home);
        myAccount = (LinearLayout) fragmentView.findViewById(R.id.nav_my_account);
        offers = (LinearLayout) fragmentView.findViewById(R.id.nav_offers);
        paymentOptions = (LinearLayout) fragmentView.findViewById(R.id.nav_payment_options);
        myBookings = (LinearLayout) fragmentView.findViewById(R.id.nav_my_bookings);
        refer = (LinearLayout) fragmentView.findViewById(R.id.nav_refer);
        notifications = (LinearLayout) fragmentView.findViewById(R.id.nav_notifications);
        salonsSpas = (LinearLayout) fragmentView.findViewById(R.id.nav_salons_spas);
        doctors = (LinearLayout) fragmentView.findViewById(R.id.nav_doctors);
        diagnostics = (LinearLayout) fragmentView.findViewById(R.id.nav_diagnostics);
        logout = (LinearLayout) fragmentView.findViewById(R.id.nav_logout);
        help = (LinearLayout) fragmentView.findViewById(R.id.nav_help);
        chatWithUs = (LinearLayout) fragmentView.findViewById(R.id.nav_chat_with_us);
        // The chat and new-offer rows start hidden, and no code in this class shows them again.
        // Both still stay in menuViews and still receive the click listener.
        chatWithUs.setVisibility(View.GONE);

        newOffer = (LinearLayout) fragmentView.findViewById(R.id.nav_new_offer);
        newOffer.setVisibility(View.GONE);

        // The hostname label is shown only in debug builds, with a fixed API base address. Release
        // builds hide it.
        if (ZiffiApplication.isDebugMode())
        {
            TextView hostnameDisplayTextView = (TextView)fragmentView.findViewById(R.id.nav_drawer_hostname);
            hostnameDisplayTextView.setText("https://www.service.example/api/");
            fragmentView.findViewById(R.id.nav_drawer_hostname).setVisibility(View.VISIBLE);
        }
        else
        {
            fragmentView.findViewById(R.id.nav_drawer_hostname).setVisibility(View.GONE);
        }
        // The name header shares its onClick case with Home.
        navHeader.setOnClickListener(this);

        username.setText("Hello! "+ User.getInstance().getName());

        profileImage = (CircularNetworkImageView) fragmentView.findViewById(R.id.img_profile);
        // profileUrl stays empty unless the user has an image. When one exists, it is also written
        // to the log at error level.
        String profileUrl = "";
        if(User.getInstance().getImage()!=null) {
            profileUrl = User.getInstance().getImage();
            Log.e("profileUrl ", profileUrl);
        }
        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // With a URL that passes AppUtils.isStringDataValid, the NetworkImageView fetches it
        // through the ImageLoader from the VolleyManager singleton. Otherwise any earlier URL is
        // cleared, and the bundled placeholder becomes both the default and the error image.
        if (AppUtils.isStringDataValid(profileUrl)) {
            profileImage.setImageUrl(profileUrl, VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            profileImage.setImageUrl(null, null);
            profileImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
            profileImage.setErrorImageResId(R.drawable.ziffi_cutie_img);
        }

        // Sixteen rows are registered. The wishlist row has no field of its own and is reachable
        // only through this map.
        menuViews = new HashMap<>(15);
        menuViews.put(R.string.joinZooty,fragmentView.findViewById(R.id.nav_zooty_member));
        menuViews.put(R.string.home,fragmentView.findViewById(R.id.nav_home));
        menuViews.put(R.string.MyAccount,fragmentView.findViewById(R.id.nav_my_account));
        menuViews.put(R.string.Wishlist,fragmentView.findViewById(R.id.nav_my_wishlist));
        menuViews.put(R.string.offer,fragmentView.findViewById(R.id.nav_offers));
        menuViews.put(R.string.bookings,fragmentView.findViewById(R.id.nav_my_bookings));
        menuViews.put(R.string.refer,fragmentView.findViewById(R.id.nav_refer));
        menuViews.put(R.string.paymentOptions,fragmentView.findViewById(R.id.nav_payment_options));
        menuViews.put(R.string.salons_spas,fragmentView.findViewById(R.id.nav_salons_spas));
        menuViews.put(R.string.diagnostics,fragmentView.findViewById(R.id.nav_diagnostics));
        menuViews.put(R.string.doctors,fragmentView.findViewById(R.id.nav_doctors));
        menuViews.put(R.string.logout,fragmentView.findViewById(R.id.nav_logout));
        menuViews.put(R.string.notifications,fragmentView.findViewById(R.id.nav_notifications));
        menuViews.put(R.string.help,fragmentView.findViewById(R.id.nav_help));
        menuViews.put(R.string.chat,fragmentView.findViewById(R.id.nav_chat_with_us));
        menuViews.put(R.string.newOffer,fragmentView.findViewById(R.id.nav_new_offer));

        // The refer row is hidden when the user has no referral object at view creation. onClick
        // checks the object again at click time and shows a toast when it is missing.
        if(User.getInstance().getReferalObject() == null){
            fragmentView.findViewById(R.id.nav_refer).setVisibility(View.GONE);
        }

        // Uses a raw Iterator over the keys and gives every map value this fragment as its click
        // listener. A row with no case in onClick still runs the shared tracking steps at the top
        // of onClick.
        Iterator iterator = menuViews.keySet().iterator();
        while(iterator.hasNext())
        {
           menuViews.get(iterator.next()).setOnClickListener(this);
        }


        // With a selected plan, the label shows the plan title as is, or a fixed fallback when the
        // title fails the validity check. The header frame turns dark and the username white.
        if(User.getInstance().getSelectedPlanData() != null)
        {
            String membershipString = AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getPlanTitle()) ? User.getInstance().getSelectedPlanData().getPlanTitle():"ACME MEMBERSHIP";
            membershipText.setText(membershipString);
            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // A valid plan logo URL is loaded through Volley. Otherwise the request is cleared and
            // the star drawable is set directly, so it shows without waiting for any load.
            if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {


                membershipLogo.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            // Default and error images are set after the URL. They cover the time before the
            // download finishes and any failed load.
            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);
            // Converts 10 dp to pixels, rounding to nearest. At density 2.0, 10 * 2.0 + 0.5 =
            // 20.5, which the int cast truncates to 20. At density 2.625, 26.25 + 0.5 = 26.75
            // gives 26.
            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);
            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);

            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));
            username.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
        }else
        {
            // Without a selected plan, the label prefixes "Add " to the available plan's title.
            // For example, an available plan titled "Gold" reads "Add Gold". With no available
            // plan, or a title that fails the check, it falls back to a fixed "Add" label.
            String membershipString =(User.getInstance().getAvailablePlanData() != null) && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getPlanTitle()) ? "Add "+User.getInstance().getAvailablePlanData().getPlanTitle():"Add ACME MEMBERSHIP";
            membershipText.setText(membershipString);

            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);



            if (User.getInstance() != null && User.getInstance().getAvailablePlanData() != null &&  AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getLogo())) {

                membershipLogo.setImageUrl(User.getInstance().getAvailablePlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);
            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);

            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);

            // The color set on the line before is replaced by the white rectangle drawable.
            // setBackground exists only from API 16 (Jelly Bean), so older devices go through the
            // deprecated setBackgroundDrawable.
            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
                topPortionFrame.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_white));

            } else {
                topPortionFrame.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_white));

            }

            // Dark username text on the light frame, the reverse of the selected-plan branch.
            username.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
        }

    }

    /**
     * Repaints the membership label, logo, padding and frame color from the current plan data each
     * time the fragment resumes. Plan changes made elsewhere therefore appear when the drawer
     * comes back. It does not touch the username color, the greeting or the picture. It relies on
     * initViews having set the views, which onCreateView does before any resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(User.getInstance().getSelectedPlanData() != null)
        {
            String membershipString = AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getPlanTitle()) ? User.getInstance().getSelectedPlanData().getPlanTitle():"ACME MEMBERSHIP";
            membershipText.setText(membershipString);

            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {

                membershipLogo.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);
            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);

            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);

            // In this branch the frame gets the dark color, as in initViews. The matching white
            // username color is left as initViews set it.
            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
        }else
        {
            String membershipString = (User.getInstance().getAvailablePlanData() != null) && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getPlanTitle()) ? "Add "+User.getInstance().getAvailablePlanData().getPlanTitle():"Add ACME MEMBERSHIP";
            membershipText.setText(membershipString);

            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (User.getInstance() != null && User.getInstance().getAvailablePlanData() != null && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getLogo())) {

                membershipLogo.setImageUrl(User.getInstance().getAvailablePlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);
            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);

            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);

            // setBackgroundColor replaces the frame's whole background, including any drawable set
            // earlier on it.
            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        }
    }

    /**
     * Takes a string resource key from menuViews. It does nothing before
     * initViews has run or for an unknown key. It only sets selection and never clears other rows.
     */
    public void setSelectedItem( int menuKeyResId)
    {
        if(menuViews!=null && menuViews.containsKey(menuKeyResId)) {
            menuViews.get(menuKeyResId).setSelected(true); //Marks the drawer item as selected.
        }
    }

    /**
     * Calls BaseFragment's handler first, then repaints the membership header from the User
     * singleton whatever the event's type. It uses the header views without null checks, so it
     * expects initViews to have run. Unlike initViews and onResume, its selected-plan branch
     * paints the frame white and gives topPortion the ripple background. Its other branch leaves
     * topPortion's background unchanged.
     */
    @Override
    public void onEvent(BaseVO baseVO) {
        super.onEvent(baseVO);

        if(User.getInstance().getSelectedPlanData() != null)
        {
            String membershipString = AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getPlanTitle()) ? User.getInstance().getSelectedPlanData().getPlanTitle():"ACME MEMBERSHIP";
            membershipText.setText(membershipString);

            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {

                membershipLogo.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);
            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);

            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);

            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            // topPortion receives the ripple drawable only here. initViews and onResume never set
            // it.
            topPortion.setBackgroundResource(R.drawable.ripple_effect_nav_drawer_header);
            username.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
        }else
        {
            String membershipString =(User.getInstance().getAvailablePlanData() != null) && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getPlanTitle()) ? "Add "+User.getInstance().getAvailablePlanData().getPlanTitle():"Add ACME MEMBERSHIP";
            membershipText.setText(membershipString);

            membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (User.getInstance() != null && User.getInstance().getAvailablePlanData() != null && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getLogo())) {

                membershipLogo.setImageUrl(User.getInstance().getAvailablePlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
                membershipLogo.setImageResource(R.drawable.ic_zooty_member_star);
            }

            membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);

            int paddingPixel = (int)(10 * getResources().getDisplayMetrics().density + 0.5f);

            membershipLogo.setPadding(paddingPixel,paddingPixel,paddingPixel,paddingPixel);
            // In this branch the frame is white and the username dark, matching initViews.
            topPortionFrame.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white_color));

            username.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
        }
    }

    /**
     * Ignores the event's contents and rereads the image URL from the User singleton, so the
     * singleton must already hold the new image when the event arrives. It returns early when no
     * drawer view currently holds profileImage. With no valid URL it only clears the request,
     * leaving whatever default image the view was given.
     */
    public void onEvent(EditProfileDetailsResponseVO editProfileDetailsResponseVO) {
        if (profileImage == null) {
            return;
        }
        String profileUrl = "";
        if(User.getInstance().getImage()!=null) {
            profileUrl = User.getInstance().getImage();
            Log.e("profileUrl ", profileUrl);
        }
        if (AppUtils.isStringDataValid(profileUrl)) {
            profileImage.setImageUrl(profileUrl, VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            profileImage.setImageUrl(null, null);
        }
    }

    /**
     * Reclaims the static profileImage for this fragment's view each time it starts, since another
     * drawer instance may have written the field meanwhile. getView() is null when no view has
     * been created, and then the field is left alone.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null) {
            profileImage = (CircularNetworkImageView) getView().findViewById(R.id.img_profile);
        }
    }

    /**
     * Clears the static reference only when it still points at this fragment's image, so
     * destroying an older drawer does not detach a newer one. It runs before super.onDestroyView,
     * while getView() still returns the view.
     */
    @Override
    public void onDestroyView() {
        if (getView() != null && profileImage == getView().findViewById(R.id.img_profile)) {
            profileImage = null;
        }
        super.onDestroyView();
    }

    /**
     * Every click first runs the same steps, even for a row with no case below. It records the
     * drawer as the event source, clears the parent tracking funnel, writes null to the saved
     * search-filter preference and tags the navigation path. The switch then handles the row. Most
     * cases close the drawer through BaseActivity and skip navigation when the target screen is
     * already visible.
     */
    @Override
    public void onClick(View v) {
        int id= v.getId();
        MixPanelStorage.getInstance().setSourceProperties("NavigationDrawer", null, "ItemClick");
        TrackingHelper.clearParentTrackingFunnelName();
        ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", null);

        MixPanelStorage.getInstance().addScreenTagToPathArray("NavDrawer");
        switch (id) {
            // Header and Home share this case, which is the only one that marks a row selected.
            // When the home fragment is visible, only the drawer closes.
            case R.id.nav_header:
            case R.id.nav_home:{

                setSelectedItem(R.string.home);

                ((BaseActivity)getActivity()).closeNavDrawer();
                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Home",null);

                Fragment fragment = getFragmentManager().findFragmentByTag("HOME_FRAGMENT");
                if(fragment != null && fragment.isVisible()) {

                }else
                {
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so
                    // SearchActivity becomes its root. The clickfrombaseActionbar extra is set to
                    // true.
                    Intent intent = new Intent(getActivity(),SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("clickfrombaseActionbar", true);
                    startActivity(intent);
                }

                break;
            }
            // Runs the same transaction as the My Account case, without an analytics event.
            // AccountsFragment replaces the content under the back-stack name
            // NavigationDrawerFragment, so Back returns to the prior screen.
            case R.id.rl_top_portion: {
                ((BaseActivity)getActivity()).closeNavDrawer();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, AccountsFragment.newInstance(null),"accounts_fragment")
                        .addToBackStack("NavigationDrawerFragment")
                        .commit();
                break;
            }
            // A user with a selected plan gets BenefitsFragment and everyone else gets
            // MembershipFragment. The choice uses plan data at click time, not the label currently
            // shown.
            case R.id.nav_zooty_member: {
                ((BaseActivity)getActivity()).closeNavDrawer();

                if(User.getInstance().getSelectedPlanData() != null) {

                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.lnr_data_container, BenefitsFragment.newInstance(), BenefitsFragment.TAG)
                            .addToBackStack("NavigationDrawerFragment")
                            .commit();
                }else
                {
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.lnr_data_container, MembershipFragment.newInstance(null), "membership_fragment")
                            .addToBackStack("NavigationDrawerFragment")
                            .commit();
                }
                break;
            }
            case R.id.nav_my_account: {
                ((BaseActivity)getActivity()).closeNavDrawer();

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, AccountsFragment.newInstance(null),"accounts_fragment")
                        .addToBackStack("NavigationDrawerFragment")
                        .commit();
                break;
            }

            // The wishlist transaction uses enter and exit animations and is pushed under
            // WishlistFragment.TAG rather than under NavigationDrawerFragment.
            case R.id.nav_my_wishlist: {
                ((BaseActivity)getActivity()).closeNavDrawer();
                MixPanelStorage.getInstance().setSourceProperties("NavigationDrawer", null, "ItemClick");
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.lnr_data_container, WishlistFragment.newInstance(), WishlistFragment.TAG)
                        .addToBackStack(WishlistFragment.TAG)
                        .commit();
                break;
            }

            // Sets the offer funnel after onClick cleared the parent funnel, so the screen view
            // tracked next carries it. The OfferListView data with Source=Drawer is recorded even
            // when offers are already visible.
            case R.id.nav_offers: {
                TrackingHelper.setParentTrackingFunnelName("offer_funnel");
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("navigation_drawer"));
                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Offers",null);
                /* SendPropertiesToMixPanel*/
                HashMap<String,Object> properties = new HashMap<>();
                properties.put("Source","Drawer");
                MixPanelStorage.getInstance().addMixPanelEventData(properties, "OfferListView", false);

                ((BaseActivity)getActivity()).closeNavDrawer();

                // When DealsOffersFragment is already visible, the click ends after the tracking
                // above and no second copy is added.
                Fragment fragment = getFragmentManager().findFragmentByTag(DealsOffersFragment.TAG);
                if (fragment != null && fragment.isVisible()) {


                } else {


                    /* SendPropertiesToMixPanel*/
                    HashMap<String,Object> mixpanelParams1 = new HashMap<>();
                    // Sort is always popularity. OfferGender is added only when the main profile
                    // gender equals Male or Female ignoring case, and is stored in lower case, so
                    // "FEMALE" gives "female". Any other value leaves the key out. The same map
                    // then goes to three offer events.
                    mixpanelParams1.put("Sort","popularity");

                    if(User.getInstance()!=null&&User.getInstance().getMainProfile()!=null&& AppUtils.isStringDataValid(User.getInstance().getMainProfile().getGender())) {

                        if (User.getInstance().getMainProfile().getGender().equalsIgnoreCase("Male")) {
                            mixpanelParams1.put("OfferGender", "male");
                        } else if (User.getInstance().getMainProfile().getGender().equalsIgnoreCase("Female")) {
                            mixpanelParams1.put("OfferGender", "female");
                        }
                    }
                    MixPanelStorage.getInstance().addMixPanelEventData(mixpanelParams1,"OfferListView",true);
                    MixPanelStorage.getInstance().addMixPanelEventData(mixpanelParams1,"OfferCategorySelection",true);
                    MixPanelStorage.getInstance().addMixPanelEventData(mixpanelParams1,"OfferSearchStart",true);

                    // Pushed under the back-stack name HOME_FRAGMENT, not under its own tag.
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container,
                                    DealsOffersFragment.newInstance(null),
                                    DealsOffersFragment.TAG)
                            .addToBackStack("HOME_FRAGMENT")
                            .commit();
                }
                break;
            }

            // Only records the analytics event. The drawer stays open and the screen does not
            // change.
            case R.id.nav_payment_options:
            ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "PaymentOptions",null);
                break;
            // Looks for a visible MyBookingsFragment in this fragment's manager. If there is none,
            // it opens AppointmentsActivity with bookHistory set to true, on top of the current
            // activity.
            case R.id.nav_my_bookings:


            ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "MyBookings",null);
                ((BaseActivity)getActivity()).closeNavDrawer();
                Fragment bookingFragment = getFragmentManager().findFragmentByTag(MyBookingsFragment.TAG);
                if (bookingFragment != null && bookingFragment.isVisible()) {
                }else
                {
                    Intent intent=new Intent(getActivity(), AppointmentsActivity.class);
                    intent.putExtra("bookHistory",true);
                    getActivity().startActivity(intent);
                }
                break;

            // Checks the referral object again at click time. When it exists, ReferralFragment is
            // added with a null back-stack name unless it is already visible. When it is missing,
            // a toast is shown and the drawer stays open.
            case R.id.nav_refer:
                if(User.getInstance().getReferalObject()!=null) {

                    ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Refer",null);
                    ((BaseActivity)getActivity()).closeNavDrawer();
                    Fragment referalFragment = getFragmentManager().findFragmentByTag("referralfragment");
                    if (referalFragment != null && referalFragment.isVisible()) {
                    }else {

                        getFragmentManager()
                                .beginTransaction()
                                 .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                                .replace(R.id.lnr_data_container,
                                        ReferralFragment.newInstance(), "referralfragment")
                                .addToBackStack(null)
                                .commit();

                    }
                }else {

                    ((BaseActivity)getActivity()).showToast(getActivity().getString(R.string.error_msg_referral));

                }
                break;

            // "notification fragment" serves as the lookup tag, the add tag and the back-stack
            // name. All three must stay identical for the visibility check to find the fragment.
            case R.id.nav_notifications:
                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Notification",null);
                ((BaseActivity)getActivity()).closeNavDrawer();
                Fragment notificationFragment = getFragmentManager().findFragmentByTag("notification fragment");
                if (notificationFragment != null && notificationFragment.isVisible()) {
                }else {

                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container, NotificationFragment.newInstance(), "notification fragment")
                            .addToBackStack("notification fragment")
                            .commit();

                }
                break;
            // Unlike the other content rows, Help has no visibility check and records no analytics
            // event.
            case R.id.nav_help:
                ((BaseActivity)getActivity()).closeNavDrawer();
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.lnr_data_container, HelpFragment.newInstance(), HelpFragment.TAG)
                        .addToBackStack(HelpFragment.TAG)
                        .commit();
                break;

            // Sets the search funnel and tracks the screen before filling searchParams. Location
            // is added only when a selected location exists, city comes from the city_selected
            // preference, and credit comes from the wallet balance. SearchSuggestionFragment
            // receives the vertical and the current coordinates and is added without a tag.
            case R.id.nav_salons_spas:
                TrackingHelper.setParentTrackingFunnelName("search_booking_funnel");
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("navigation_drawer"));
                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "SalonsAndSpas",null);
                searchParams.clear();
                searchParams.put("source","navdrawer");
                searchParams.put("vertical","salons-spas");
                searchParams.put("search-term",null);
                if(LocationInstance.getInstance()!=null&&LocationInstance.getInstance().getSelectedLocation()!=null) {
                    searchParams.put("location", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
                }
                searchParams.put("ziffi credit", User.getInstance().getTotalWalletBalance());
                searchParams.put("city",ZiffiApplication.getZiffiStringPreferences("city_selected"));

                ((BaseActivity)getActivity()).closeNavDrawer();
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.lnr_data_container, SearchSuggestionFragment.newInstance("salons-spas", LocationInstance.getInstance().getCoordinates()))
                        .addToBackStack("to_search")
                        .commit();

                break;

            // Same search flow as salons, without the funnel and screen tracking. Calling
            // addToBackStack before replace changes nothing, since the whole transaction applies
            // on commit.
            case R.id.nav_doctors:
                searchParams.clear();
                searchParams.put("source","navdrawer");
                searchParams.put("vertical","doctors");
                searchParams.put("search-term",null);
                if(LocationInstance.getInstance()!=null&&LocationInstance.getInstance().getSelectedLocation()!=null) {
                    searchParams.put("location", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
                }
                searchParams.put("ziffi credit", User.getInstance().getTotalWalletBalance());
                searchParams.put("city",ZiffiApplication.getZiffiStringPreferences("city_selected"));

                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Doctors",null);
                ((BaseActivity)getActivity()).closeNavDrawer();

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                        .addToBackStack("to_search")
                        .replace(R.id.lnr_data_container, SearchSuggestionFragment.newInstance("doctors", LocationInstance.getInstance().getCoordinates()))
                        .commit();

                break;

            // Same search flow. The vertical passed to SearchSuggestionFragment,
            // diagnostic-centers, is a separate string from the one stored in searchParams.
            case R.id.nav_diagnostics:
                searchParams.clear();
                searchParams.put("source","navdrawer");
                searchParams.put("vertical","diagonistics");
                searchParams.put("search-term",null);
                if(LocationInstance.getInstance()!=null&&LocationInstance.getInstance().getSelectedLocation()!=null) {
                    searchParams.put("location", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
                }
                searchParams.put("ziffi credit", User.getInstance().getTotalWalletBalance());
                searchParams.put("city",ZiffiApplication.getZiffiStringPreferences("city_selected"));

                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Diagnostics",null);
                ((BaseActivity)getActivity()).closeNavDrawer();

               getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.delayed_enter_from_right, R.anim.exit_to_left)
                         .replace(R.id.lnr_data_container, SearchSuggestionFragment.newInstance("diagnostic-centers", LocationInstance.getInstance().getCoordinates()))
                         .addToBackStack("to_search")
                       .commit();
                break;

            // Closes the drawer first, then hands off to BaseActivity, which logs the user out and
            // shows the login screen.
            case R.id.nav_logout:
                ZiffiAnalytics.trackSingleValueEvent("SideNavScreen", "Logout",null);
                ((BaseActivity)getActivity()).closeNavDrawer();
                ((BaseActivity)getActivity()).logOutUserAndShowLoginScreen();
                break;

        }
    }
}
