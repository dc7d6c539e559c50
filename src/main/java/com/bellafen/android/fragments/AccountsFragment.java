/*
 * Shows the account screen. When the view is built, the user's name, wallet balance, photo and
 * membership row are filled from the User singleton. Each row tap replaces the content of
 * lnr_data_container with another fragment and pushes it on the back stack under
 * "accounts_fragment", so pressing back returns here. The reviews row first needs storage read
 * permission. If the grant arrives later as an event tagged 114, onEvent only sets
 * pendingNavigation, and the next onResume performs the navigation. An analytics tag is added in
 * onCreate and removed in onDestroy, so those two calls stay paired.
 */
package com.bellafen.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.HashMap;

public class AccountsFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    /**
     * Map unpacked from the fragment arguments in onCreate; it stays null when the fragment was
     * created without a bundle.
     */
    HashMap argsData;
    TextView nameText, creditsText, memberText, upgradeButton, membershipNameText;
    ImageView priveButton;
    View divider;
    RelativeLayout topLayout, profileLayout, bookingsLayout, creditsLayout, paymentMethodLayout, myPriveLayout, reviewsLayout;
    CircularNetworkImageView accountsImage;
    ImageView priveImage;
    NetworkImageView membershipLogo;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    /**
     * Created in bindViews and used only by the reviews row to check storage permission with
     * request code 114.
     */
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * Set by onEvent when the permission grant for request 114 arrives, and cleared by
     * openPendingScreen. This makes the reviews screen open once, on the next onResume, instead of
     * from inside the event callback.
     */
    boolean pendingNavigation = false;


    /**
     * Arguments are attached only for a non-null bundle; otherwise getArguments stays null and
     * argsData is never filled.
     */
    public static AccountsFragment newInstance(Bundle bundleFragmentData) {
        AccountsFragment fragment = new AccountsFragment();
        if (bundleFragmentData != null)
            fragment.setArguments(bundleFragmentData);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argsData = AppUtils.getDataFromBundle(getArguments());
        }
        // Adds an analytics tag for this page; onDestroy calls removeTag to undo it, so the two
        // calls must stay paired.
        MixPanelStorage.getInstance().addTag("AccountsPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.accounts_fragment, container, false);
        // bindViews must run after inflation because every view lookup reads rootView.
        bindViews();
        MixPanelStorage.getInstance().addScreenTagToPathArray("Account");
        // The view returned to the system is the one produced by addToBaseFragment, not the raw
        // inflated layout.
        return addToBaseFragment(rootView);
    }

    @Override
    public void onResume() {
        // The toolbar belongs to the host activity and other screens change it, so its title,
        // visibility and click handler are reset on every resume. The host must be a BaseActivity
        // or the cast throws.
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setText("Account");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarTitle().setOnClickListener(null);
        ((BaseActivity) getActivity()).showBackButton();
        // Performs the reviews navigation deferred by onEvent, here where the fragment is resumed
        // and can commit a transaction.
        if (pendingNavigation) {
            openPendingScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up every view, wires the click listeners and fills the screen from User. User is read
     * only when the view is created, so changed user data appears after the view is rebuilt, for
     * example when the user returns from a screen this fragment opened.
     */
    public void bindViews() {

        upgradeButton = (TextView) rootView.findViewById(R.id.accounts_upgrade_btn);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_top_layout);
        memberText = (TextView) rootView.findViewById(R.id.if_member_text);
        accountsImage = (CircularNetworkImageView) rootView.findViewById(R.id.accounts_image);
        membershipLogo = (NetworkImageView) rootView.findViewById(R.id.niv_membership_logo);
        membershipNameText = (TextView) rootView.findViewById(R.id.tv_membership_name);
        nameText = (TextView) rootView.findViewById(R.id.accounts_name);
        creditsText = (TextView) rootView.findViewById(R.id.accounts_credits_amount);
        priveButton = (ImageView) rootView.findViewById(R.id.accounts_ziffi_prive_btn);
        // The button and the image looked up just below both start hidden, and
        // updateMembershipView keeps them hidden in both of its branches.
        priveButton.setVisibility(View.GONE);
        profileLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_profile_layout);
        bookingsLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_bookings_layout);
        creditsLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_credits_layout);
        paymentMethodLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_payment_method_layout);
        reviewsLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_reviews_layout);
        priveImage = (ImageView) rootView.findViewById(R.id.accounts_ziffi_prive_img);
        priveImage.setVisibility(View.GONE);
        myPriveLayout = (RelativeLayout) rootView.findViewById(R.id.accounts_my_ziffi_prive);
        myPriveLayout.setOnClickListener(this);
        divider = rootView.findViewById(R.id.accounts_divider);
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);
        /*
            1. If no plan is selected, check whether an available plan exists.
            2. If one exists show the join plan option, otherwise hide it.
        */
        if (User.getInstance().getSelectedPlanData() == null) {
            if (User.getInstance().getAvailablePlanData() != null) {
                myPriveLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                bindAvailablePlan();
            } else {
                myPriveLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            // A selected plan takes precedence: the row then shows that plan's own title, and a
            // tap on it leads to the benefits screen instead of the join flow.
            bindSelectedPlan();
        }
        priveButton.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        bookingsLayout.setOnClickListener(this);
        creditsLayout.setOnClickListener(this);
        paymentMethodLayout.setOnClickListener(this);
        reviewsLayout.setOnClickListener(this);

        nameText.setText(User.getInstance().getName());
        // The balance text is the currency symbol resource followed directly by the balance with
        // no space; a balance of 250 gives the symbol then "250".
        creditsText.setText(getResources().getString(R.string.rupee_symbol) + User.getInstance().getTotalWalletBalance());

        loadAccountImage();
        // Runs last, after the plan row is bound, and applies the member colors and member-only
        // visibility to the header.
        updateMembershipView();
    }

    /**
     * Loads the profile photo through Volley's shared image loader when the stored URL string is
     * valid. Otherwise a null URL is set, which makes the view fall back to its default drawable.
     * The same drawable serves as both the default and the error image.
     */
    public void loadAccountImage() {
        accountsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (AppUtils.isStringDataValid(User.getInstance().getImage())) {
            accountsImage.setImageUrl(User.getInstance().getImage(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            accountsImage.setImageUrl(null, null);
        }
        accountsImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
        accountsImage.setErrorImageResId(R.drawable.ziffi_cutie_img);
    }

    /*
        1. First check if user is not null.
        2. if not null check if available plan exist or not
        3. if a logo exists show it, otherwise clear the image
    */
    public void bindAvailablePlan() {
        membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (User.getInstance() != null && User.getInstance().getAvailablePlanData() != null) {
            if (AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getLogo())) {
                membershipLogo.setImageUrl(User.getInstance().getAvailablePlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
            }
        } else {
            membershipLogo.setImageUrl(null, null);
        }
        membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
        membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);


        if (AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getPlanTitle())) {
            membershipNameText.setText("Join " + User.getInstance().getAvailablePlanData().getPlanTitle());
        } else {
            membershipNameText.setText("Join Membership Plan");
        }

    }

    /*
        1. First check if user is not null also user has selected plan data.
        2. After checking that if data is not null then we can prefill the data to set values in views.
    */
    public void bindSelectedPlan() {
        membershipLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null) {
            if (AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {
                membershipLogo.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                membershipLogo.setImageUrl(null, null);
            }
        } else {
            membershipLogo.setImageUrl(null, null);
        }
        membershipLogo.setDefaultImageResId(R.drawable.ic_zooty_member_star);
        membershipLogo.setErrorImageResId(R.drawable.ic_zooty_member_star);

        if (AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getPlanTitle())) {
            membershipNameText.setText(User.getInstance().getSelectedPlanData().getPlanTitle());
        } else {
            membershipNameText.setText("Membership Benefits");
        }
    }

    @Override
    public void onClick(View view) {

        // Records the analytics source before the target is chosen, so it is set for every click,
        // including ids with no case.
        MixPanelStorage.getInstance().setSourceProperties("Account", null, "ItemClick");

        // Every case uses replace with addToBackStack, so this fragment's view is destroyed and
        // created again on return, and bindViews then re-reads User.
        switch (view.getId()) {
            // The membership button and the upgrade button open the same membership screen.
            case R.id.accounts_ziffi_prive_btn:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, MembershipFragment.newInstance(null), "membership_fragment")
                        .addToBackStack("accounts_fragment")
                        .commit();
                break;
            case R.id.accounts_upgrade_btn:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, MembershipFragment.newInstance(null), "membership_fragment")
                        .addToBackStack("accounts_fragment")
                        .commit();
                break;
            case R.id.accounts_my_ziffi_prive:

                // Members go to the benefits screen; users without a selected plan go to the
                // membership screen to join.
                if (User.getInstance().getSelectedPlanData() != null) {
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.lnr_data_container, BenefitsFragment.newInstance(), BenefitsFragment.TAG)
                            .addToBackStack("accounts_fragment")
                            .commit();
                    break;
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.lnr_data_container, MembershipFragment.newInstance(null), "membership_fragment")
                            .addToBackStack("accounts_fragment")
                            .commit();
                }
                break;
            case R.id.accounts_profile_layout:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, UserProfileFragment.newInstance(null), UserProfileFragment.TAG)
                        .addToBackStack("accounts_fragment")
                        .commit();
                break;
            case R.id.accounts_bookings_layout:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, MyBookingsFragment.newInstance(), MyBookingsFragment.TAG)
                        .addToBackStack("accounts_fragment")
                        .commit();
                break;
            case R.id.accounts_reviews_layout:

                // Checks storage read permission with request code 114, the same number onEvent
                // listens for. A result of 1 opens the reviews screen at once. A result of -1
                // shows a dialog pointing to the app settings page. Any other result does nothing
                // here; a later grant arrives through onEvent.
                int result = runtimePermissionChecker.IsPermissionAllowed(getActivity(), getContext(), new String[]{permissionsList.READ_EXTERNAL_STORAGE}, 114, "donnot_show_storage_request", "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");
                if (result == 1) {
                    openPendingScreen();
                } else if (result == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permission Required!");
                    builder.setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
                    builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int which) {
                            // The activity can be gone by the time the dialog button is tapped, so
                            // the settings intent is built only while one is attached. The intent
                            // opens this app's details page, found by package name.
                            if (getActivity() != null) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.accounts_credits_layout:
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, ZiffiCreditsFragment.newInstance(null), "referFragment")
                        .addToBackStack("accounts_fragment")
                        .commit();
                break;
            case R.id.accounts_payment_method_layout:
                // Opens the wallet listing in its recharge mode.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.lnr_data_container, WalletListingFragment
                                .newRechargeInstance(true), WalletListingFragment.TAG)
                        .addToBackStack("accounts_fragment")
                        .commit();
        }

    }

    /**
     * Opens the user's reviews screen, then clears pendingNavigation so onResume does not open it
     * a second time.
     */
    public void openPendingScreen() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.lnr_data_container, UserReviewsFragment.newInstance(null), UserReviewsFragment.TAG)
                .addToBackStack("accounts_fragment")
                .commit();
        pendingNavigation = false;

    }

    /**
     * For a user with a selected plan, the header gets the member background color, the name turns
     * white and the plan row is shown. Users without a plan keep the layout's default colors.
     */
    public void updateMembershipView() {

        if (User.getInstance().getSelectedPlanData() != null) {
            topLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.accounts_background_color_if_member));
            nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            priveButton.setVisibility(View.GONE);
            if (!User.getInstance().getSelectedPlanData().isSharedPlan()) {
                priveImage.setVisibility(View.GONE);
                memberText.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
                myPriveLayout.setVisibility(View.VISIBLE);
            } else {
                priveImage.setVisibility(View.GONE);
                priveImage.setImageResource(R.drawable.ic_prive_guest);
                upgradeButton.setVisibility(View.GONE);
                upgradeButton.setOnClickListener(this);
                myPriveLayout.setVisibility(View.VISIBLE);
            }
        } else {
            priveButton.setVisibility(View.GONE);
        }
    }

    public void onEvent(EventBusVO eventBusVO) {
        String tag = eventBusVO.getTag();
        // Only the tag "114", built as a string from the request code used on the reviews row,
        // sets the flag; any other tag is ignored.
        if (tag.equals(114 + "")) {
            pendingNavigation = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the analytics tag added in onCreate.
        MixPanelStorage.getInstance().removeTag();
    }

}
