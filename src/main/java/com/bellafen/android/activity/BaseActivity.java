/*
 * Every screen runs inside this activity's single layout. onCreate sets the layout, binds the
 * toolbar and container views once, fills the drawer and creates the login helper. Fragments then
 * drive the toolbar through the public fields, the getters and the show and hide methods. EventBus
 * registration lasts only from onStart to onStop, so NoNetworkConnectionVO events reach onEvent
 * only in that span. System permission results are reposted on the bus as EventBusVO messages.
 * Logout clears the stored user and restarts the login activity in a fresh task, and
 * resolveFragment turns a route tag and its data map into a configured fragment.
 */
package com.bellafen.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.GPlusLoginHelper;
import com.bellafen.android.Utils.LoginHelper;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.BenefitsFragment;
import com.bellafen.android.fragments.CollectionDetailFragment;
import com.bellafen.android.fragments.DealsOffersFragment;
import com.bellafen.android.fragments.FeedbackFragment;
import com.bellafen.android.fragments.GalleryFragment2;
import com.bellafen.android.fragments.GenericWebViewFragment;
import com.bellafen.android.fragments.HomeFragment;
import com.bellafen.android.fragments.LocationSearchFragment;
import com.bellafen.android.fragments.LookDetailFragment;
import com.bellafen.android.fragments.LooksSubCategoryFragment;
import com.bellafen.android.fragments.MembershipFragment;
import com.bellafen.android.fragments.MyBookingDetailsFragment;
import com.bellafen.android.fragments.MyBookingsFragment;
import com.bellafen.android.fragments.NavigationDrawerFragment;
import com.bellafen.android.fragments.NoNetworkDialogFragment;
import com.bellafen.android.fragments.NotificationFragment;
import com.bellafen.android.fragments.RechargeFragment;
import com.bellafen.android.fragments.RechargeWalletFragment;
import com.bellafen.android.fragments.ReferralFragment;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.fragments.SalonProfileFragment;
import com.bellafen.android.fragments.SearchSuggestionParentFragment;
import com.bellafen.android.fragments.ServicesFragment;
import com.bellafen.android.fragments.SubCategoryListFragment;
import com.bellafen.android.fragments.UserProfileFragment;
import com.bellafen.android.fragments.UserReviewsFragment;
import com.bellafen.android.fragments.WalletListingFragment;
import com.bellafen.android.fragments.WalletRechargeOptionsFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.NoNetworkConnectionVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.Date;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Base of every activity. It sets the shared layout (toolbar, fragment containers and navigation
 * drawer), exposes the toolbar views the fragments switch on and off, holds the login helper and
 * the progress dialog, turns notification route tags into fragments, and shows the no-network
 * dialog while the device is offline.
 */
public class BaseActivity extends AppCompatActivity implements RechargeFragment.PaymentCompleteListener {
    /**
     * The no-network dialog is added to the fragment manager under this tag, which lets a
     * recreated activity find the dialog it already showed instead of stacking a second one.
     */
    private static final String NO_NETWORK_DIALOG_TAG = "no_network_dialog";

    /**
     * Public so fragments can show, hide and wire these toolbar views directly; they are bound in
     * bindViews, and a field stays null if the layout lacks its id.
     */
    public FrameLayout mToolbarSearchIcon;
    public ImageView ivSearchIcon;
    public LinearLayout mToolbarSearchLayout;
    public EditText mToolbarSearchEditText;
    public ImageView clearSearch;
    public LinearLayout mToolbarIconLayout;
    public LinearLayout changeGenderLayout;
    public TextView txtChangeGender;
    public ImageView txtFilter;
    public TextView txtRightIcon;
    public TextView txtCenterIcon;

    /**
     * Created with the activity, so every screen can log in and log out through it.
     */
    protected LoginHelper mLoginHelper;

    /**
     * Set in bindViews and again in removeNavDrawer; the lock, close and open methods use it
     * without a null check, so the layout must contain drawer_layout.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's container. It is null once removeNavDrawer has taken the drawer out.
     */
    private View mNavDrawerView;
    /**
     * These views are private and reached through the getters below; all of them are bound once in
     * bindViews.
     */
    private AppBarLayout mAppBar;
    private Toolbar mActionbarToolbar;
    private TextView toolBarTitle;
    private TextView toolBarSubtitle;
    private FrameLayout toolbarFilter;
    private NetworkImageView toolbarImage;
    private View titleBotLine;
    private EditText mLocationEdt;
    private ImageView toolBarCross;
    private FrameLayout saveAddressButton;
    private TextView btnSaveAddress;
    private TextView btnSaveData;
    /**
     * Created lazily by showProgressDialog and then reused; dismissDialog only hides it, so one
     * instance serves every later call.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The no-network dialog currently shown, or null; after recreation onEvent first recovers it
     * by tag before deciding whether to show a new one.
     */
    private NoNetworkDialogFragment mNoNetworkDialog;
    private Date mSelectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SplashFragment marks every start from a push or link; only the slot route of
        // resolveFragment marks it again, so any other screen's later booking takes its arguments.
        ZiffiApplication.setZiffiStringPreference(ZiffiApplication.KEY_FROM_NOTIFICATION, null);
        // The layout must be set before bindViews, since every findViewById there searches it, and
        // setupToolbar in turn needs the bound toolbar.
        setContentView(R.layout.activity_base);
        bindViews();
        setupToolbar();

        // The drawer is filled once; a recreated activity gets its drawer fragment back from the
        // fragment manager.
        if (mNavDrawerView != null && getSupportFragmentManager().findFragmentById(R.id.navigation_drawer) == null) {
            // replace leaves the container holding only the drawer fragment; commit is queued, so
            // the fragment is attached after onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.navigation_drawer, NavigationDrawerFragment.newInstance())
                    .commit();
        }

        // The helper is built after the layout and toolbar are ready; onActivityResult, logout and
        // onDestroy all reach it through this field.
        mLoginHelper = new LoginHelper(this);
        // initializeLoginClients has to follow construction, before any login or logout is
        // attempted through the helper.
        mLoginHelper.initializeLoginClients();
    }

    /**
     * Must run after setContentView; a missing id leaves its field null rather than failing here.
     */
    private void bindViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavDrawerView = findViewById(R.id.navigation_drawer);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mActionbarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolBarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        toolBarSubtitle = (TextView) findViewById(R.id.txt_toolbar_subtitle);
        toolbarImage = (NetworkImageView) findViewById(R.id.iv_toolbar_image);
        mLocationEdt = (EditText) findViewById(R.id.edt_toolbar_location);
        toolBarCross = (ImageView) findViewById(R.id.iv_toolbar_cross);
        mToolbarSearchLayout = (LinearLayout) findViewById(R.id.lnr_toolbar_search);
        mToolbarSearchEditText = (EditText) findViewById(R.id.edt_toolbar_search);
        clearSearch = (ImageView) findViewById(R.id.clear_search);
        txtCenterIcon = (TextView) findViewById(R.id.txt_center_icon);
        mToolbarIconLayout = (LinearLayout) findViewById(R.id.lnr_toolbar_icons);
        changeGenderLayout = (LinearLayout) findViewById(R.id.lnr_change_gender);
        txtChangeGender = (TextView) findViewById(R.id.txt_change_gender);
        toolbarFilter = (FrameLayout) findViewById(R.id.fl_toolbar_filter);
        txtFilter = (ImageView) findViewById(R.id.iv_toolbar_filter);
        txtRightIcon = (TextView) findViewById(R.id.txt_right_icon);
        mToolbarSearchIcon = (FrameLayout) findViewById(R.id.fl_toolbar_search_icon);
        ivSearchIcon = (ImageView) findViewById(R.id.iv_toolbar_search_icon);
        saveAddressButton = (FrameLayout) findViewById(R.id.fl_save_address);
        btnSaveAddress = (TextView) findViewById(R.id.btn_save_address);
        btnSaveData = (TextView) findViewById(R.id.btn_save_data);
        titleBotLine = findViewById(R.id.view_title_bot_line);
    }

    /**
     * The toolbar is the action bar. Its title is the toolbar's own TextView, so the action bar
     * title is turned off.
     */
    private void setupToolbar() {
        // After this call getSupportActionBar returns the toolbar's wrapper, which
        // setNavigationIcon and showActionBar depend on.
        setSupportActionBar(mActionbarToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Greenrobot EventBus throws if the same subscriber registers twice, so the check guards a
        // repeated onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart: events posted between onStop and the next onStart do not reach this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, so it is not left attached
        // to a destroyed activity.
        dismissDialog();
        if (mLoginHelper != null) {
            // The helper is stopped and taken off the bus so its subscription does not outlive the
            // activity.
            mLoginHelper.stop();
            EventBus.getDefault().unregister(mLoginHelper);
        }
        super.onDestroy();
    }

    /**
     * Google sign-in answers GPlusLoginHelper; every other result (the Plus resolution and
     * recovery screens, and Facebook's login) goes to the login helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes first, so a result carrying GPlusLoginCode never reaches mLoginHelper.
        if (requestCode == GPlusLoginHelper.GPlusLoginCode) {
            GPlusLoginHelper.getInstance().onActivityResult(requestCode, data);
        } else if (mLoginHelper != null) {
            mLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the answer for CheckRuntimePermission's listeners: the request code with "granted"
     * when every permission was granted, else the request code plus "denied" with "denied".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted starts true only when results exist; an empty array, which the system sends when
        // the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        // Any single refusal turns the answer to denied: for {GRANTED, DENIED} with request code
        // 112 the event posted is ("112denied", "denied").
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            EventBus.getDefault().post(new EventBusVO(String.valueOf(requestCode), "granted"));
        } else {
            EventBus.getDefault().post(new EventBusVO(requestCode + "denied", "denied"));
        }
    }

    /**
     * Sent by NetworkChangeReceiver. The dialog stays up until a connected state arrives.
     */
    public void onEvent(NoNetworkConnectionVO noNetworkConnectionVO) {
        // After recreation this field is null while the old dialog may still sit in the fragment
        // manager, so it is looked up by tag first.
        if (mNoNetworkDialog == null) {
            mNoNetworkDialog = (NoNetworkDialogFragment) getSupportFragmentManager().findFragmentByTag(NO_NETWORK_DIALOG_TAG);
        }
        if (!noNetworkConnectionVO.isNetworkConnected()) {
            if (mNoNetworkDialog == null) {
                mNoNetworkDialog = new NoNetworkDialogFragment();
                // Not cancelable, so back cannot close it; only a connected event removes it.
                mNoNetworkDialog.setCancelable(false);
                mNoNetworkDialog.show(getSupportFragmentManager(), NO_NETWORK_DIALOG_TAG);
            }
        } else if (mNoNetworkDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even when the event arrives after the
            // state was saved; clearing the field lets the next offline event show a fresh dialog.
            mNoNetworkDialog.dismissAllowingStateLoss();
            mNoNetworkDialog = null;
        }
    }

    public boolean checkIfNetworkConnected() {
        return AppUtils.isNetworkConnected(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the mNavDrawerView check sends screens whose drawer
        // was removed straight to the default back handling.
        if (mNavDrawerView != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeNavDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /*
        Navigation drawer
     */

    /**
     * Takes the drawer out of the layout for screens that have none (login and registration).
     */
    public void removeNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is locked closed before its content view is removed, so no swipe can open it
        // afterwards.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        View navDrawer = findViewById(R.id.navigation_drawer);
        if (navDrawer != null) {
            ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
        }
        // From here on openNavDrawer and onBackPressed skip the drawer; setNavDrawer only unlocks
        // and cannot bring the removed view back.
        mNavDrawerView = null;
    }

    public void addNavToFragment() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void removeNavFromFragment() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Hooks the drawer to the toolbar: it is unlocked and the hamburger icon opens it.
     */
    public void setNavDrawer() {
        addNavToFragment();
        showHamburgerIcon();
    }

    /**
     * Uses mDrawerLayout without checking mNavDrawerView; onBackPressed calls it only when the
     * drawer is open.
     */
    public void closeNavDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openNavDrawer() {
        // A hamburger tap does nothing after removeNavDrawer has run.
        if (mNavDrawerView != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /*
        Toolbar
     */

    public Toolbar getActionBarToolBar() {
        return mActionbarToolbar;
    }

    /**
     * Returns the same toolbar as getActionBarToolBar.
     */
    public Toolbar getmActionbarToolbar() {
        return mActionbarToolbar;
    }

    public AppBarLayout getAppBar() {
        return mAppBar;
    }

    public TextView getToolBarTitle() {
        return toolBarTitle;
    }

    public TextView getToolBarSubtitle() {
        return toolBarSubtitle;
    }

    public FrameLayout getToolbarFilter() {
        return toolbarFilter;
    }

    public NetworkImageView getToolbarImage() {
        return toolbarImage;
    }

    public View getTitleBotLine() {
        return titleBotLine;
    }

    public EditText getmLocationEdt() {
        return mLocationEdt;
    }

    public ImageView getToolBarCross() {
        return toolBarCross;
    }

    public FrameLayout getSaveAddressButton() {
        return saveAddressButton;
    }

    public TextView getBtnSaveAddress() {
        return btnSaveAddress;
    }

    public TextView getBtnSaveData() {
        return btnSaveData;
    }

    /** Hides the app bar, which the screens show again with getAppBar().setVisibility(View.VISIBLE). */
    public void hideActionBar() {
        mAppBar.setVisibility(View.GONE);
    }

    /**
     * Unlike hideActionBar, this also calls show on the support action bar, undoing a hide made
     * through the action bar itself.
     */
    public void showActionBar() {
        mAppBar.setVisibility(View.VISIBLE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * The recharge page has finished: asks the backend to confirm the order's payment. The page
     * pops itself right after this call, so the request goes out once that pop has run; the reply
     * then reaches the recharge screen, which shows the result and the new balance.
     */
    @Override
    public void onPaymentComplete(final String rechargeOrderId) {
        // The Runnable runs on this thread's looper after the current callback returns;
        // executePendingTransactions then completes the queued pop before the request is sent.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().executePendingTransactions();
                ApiRequestFacade.getInstance().confirmWalletPayment(User.getInstance().getId(), rechargeOrderId);
            }
        });
    }

    public void showHamburgerIcon() {
        setNavigationIcon(getHamburgerIcon(R.color.actionbar_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavDrawer();
            }
        });
    }

    public void showHamburgerIconForMembers() {
        // The same drawer-opening icon as showHamburgerIcon, tinted white_color instead of
        // actionbar_title.
        setNavigationIcon(getHamburgerIcon(R.color.white_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavDrawer();
            }
        });
    }

    public void showBackButton() {
        // The arrow goes through onBackPressed, so an open drawer closes before the screen is
        // popped.
        setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_arrow_grey), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showBackButtonForMembers() {
        // Same behaviour as showBackButton, with the member_back_arrow drawable.
        setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.member_back_arrow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The cross closes the screen the same way back does.
     */
    public void showCrossIcon() {
        setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_cross), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The icon goes through the action bar, so a later setDisplayHomeAsUpEnabled(true) keeps it.
     */
    private void setNavigationIcon(Drawable icon, View.OnClickListener listener) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The listener is set on the toolbar and replaces any earlier one, so the most recent
        // show...Icon call decides what a tap on the icon does.
        mActionbarToolbar.setNavigationOnClickListener(listener);
    }

    private Drawable getHamburgerIcon(int colorResId) {
        // A DrawerArrowDrawable at rest draws the three-line icon; it is tinted with the colour
        // resource passed in.
        DrawerArrowDrawable hamburger = new DrawerArrowDrawable(this);
        hamburger.setColor(ContextCompat.getColor(this, colorResId));
        return hamburger;
    }

    /**
     * The members' dark status bar.
     */
    public void changeStatusBarColor() {
        changeStatusBarColor(R.color.black_color);
    }

    public void changeStatusBarColor(int colorResId) {
        // setStatusBarColor exists only from API 21, so on older devices these calls leave the
        // status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public void undoStatusBarColor() {
        // Sets app_primary_dark_color back, undoing either changeStatusBarColor overload.
        changeStatusBarColor(R.color.app_primary_dark_color);
    }

    /*
        Messages and dialogs
     */

    public void showProgressDialog(String message) {
        // Dialogs shown through this overload can be cancelled with back.
        showProgressDialog(message, true);
    }

    /**
     * One dialog is kept per activity; a second call only changes its message.
     */
    public void showProgressDialog(String message, boolean isCancellable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        // The cancel flag is applied on every call, so a later call can change it on a dialog that
        // is already showing.
        mProgressDialog.setCancelable(isCancellable);
        // show is called only when the dialog is hidden, so repeated calls keep a single visible
        // dialog.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden; the instance is
        // kept for reuse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void displayMessageOnScreenTop(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        // Placed 64 dp below the top; on a density of 2.0 that is a y offset of 128 px.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(64));
        toast.show();
    }

    public void showErrorSnackBar(String message) {
        // Anchored on lnr_data_container, the fragment container, so the current layout must
        // include that id.
        Snackbar.make(findViewById(R.id.lnr_data_container), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * An alert with one OK button. Both listeners may be null.
     */
    public void showInstructionAlert(String title, String message, FragmentActivity activity,
                                     DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        // Built on the activity passed in rather than on this one.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null okListener still gives an OK button, which then just closes the dialog.
        builder.setPositiveButton("OK", okListener);
        builder.setOnCancelListener(cancelListener);
        builder.show();
    }

    /**
     * Like showInstructionAlert, with the amount appended to the message in rupees and a button
     * text of the caller's choice.
     */
    public void showCustomInstructionAlert(String title, String message, int amount, FragmentActivity activity,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnCancelListener cancelListener,
                                           boolean isCancelable, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The message is followed directly by the rupee symbol, a space and the text from
        // getFormattedAmount, so any space before the symbol must come from the caller's message.
        builder.setMessage(message + getString(R.string.rupee_symbol) + " " + ZiffiApplication.getFormattedAmount(amount, false));
        builder.setPositiveButton(buttonText, okListener);
        builder.setOnCancelListener(cancelListener);
        builder.setCancelable(isCancelable);
        builder.show();
    }

    /**
     * Tells the user why the session ended, as given to the login screen.
     */
    public void showLogoutReason(ErrorVO error) {
        // Built on this activity; a null error would fail at getErrorMessage, so callers pass the
        // ErrorVO they received.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logged out");
        builder.setMessage(error.getErrorMessage());
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public int dpToPx(int dp) {
        // Rounds dp times the screen density: 64 dp at density 1.5 gives 96 px, and 3 dp at 1.5
        // gives 4.5, which rounds to 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setSelectedDate(Date selectedDate) {
        mSelectedDate = selectedDate;
    }

    /*
        Back stack, logout and routes
     */

    public void clearBackStack() {
        // A null name with the inclusive flag pops every back-stack entry; popBackStack is queued,
        // so the pops run with the next pending transactions, and fragments added without the back
        // stack stay.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Logs out on the server and from the social account the user came in with, then shows the
     * login screen.
     */
    public void logOutUserAndShowLoginScreen() {
        // The helper's logout runs before logOutUserAndShowLogin clears the local session.
        if (mLoginHelper != null) {
            mLoginHelper.logout();
        }
        logOutUserAndShowLogin();
    }

    /**
     * Forgets the local session and user, and starts the login screen in a new task. With no
     * login type stored, it opens on the login splash.
     */
    public void logOutUserAndShowLogin() {
        // The progress dialog is closed before finish so it does not outlive this window.
        dismissDialog();
        ZiffiApplication.clearUserPreferences();
        User.reset();
        Intent intent = new Intent(this, LoginRegistrationBaseActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so back from the
        // login screen cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the fragment for a route tag of NotificationDLHelper. The link's parameters become
     * the fragment's arguments; the caller adds the fragment to lnr_data_container under
     * getZiffiTag(). An unknown tag gives the home screen.
     */
    public BaseFragment resolveFragment(String tag, GCMDataHolder dataHolder) {
        // A missing holder or map becomes an empty map, so every route still receives a Bundle and
        // the getString lookups below give null instead of failing.
        HashMap dataMap = dataHolder != null && dataHolder.getDataMap() != null ? dataHolder.getDataMap() : new HashMap();
        // Every value arrives in args as a String, so numbers and flags are parsed back below, as
        // for amount and status.
        Bundle args = AppUtils.getBundleFromMap(dataMap);
        BaseFragment fragment;

        // Tags are compared as constant.equals(tag), so a null tag fails every test and falls
        // through to the home screen.
        if (SalonListFragment.TAG.equals(tag)) {
            fragment = SalonListFragment.newInstance(args);
        } else if (AppointmentTimeFragment.TAG.equals(tag)) {
            // Read through params_map, the notification path of AppointmentTimeFragment.
            ZiffiApplication.setZiffiStringPreference(ZiffiApplication.KEY_FROM_NOTIFICATION, "true");
            Bundle bookingArgs = new Bundle();
            // This route keeps the raw map as a Serializable under KEY_PARAMS_MAP instead of the
            // string Bundle the other routes get.
            bookingArgs.putSerializable(BaseFragment.KEY_PARAMS_MAP, dataMap);
            fragment = new AppointmentTimeFragment();
            fragment.setArguments(bookingArgs);
        } else if (GenericWebViewFragment.TAG.equals(tag)) {
            fragment = GenericWebViewFragment.newInstance(args);
        } else if ("SALON_PROFILE_FRAGMENT".equals(tag)) {
            fragment = SalonProfileFragment.newInstance(args);
        } else if (DealsOffersFragment.TAG.equals(tag)) {
            fragment = DealsOffersFragment.newInstance(args);
        } else if (MyBookingsFragment.TAG.equals(tag)) {
            fragment = MyBookingsFragment.newInstance();
        } else if (MyBookingDetailsFragment.TAG.equals(tag)) {
            fragment = new MyBookingDetailsFragment();
            fragment.setArguments(args);
        } else if (RechargeWalletFragment.TAG.equals(tag)) {
            // amount "250.50" gives 250.5, while a missing or non-numeric amount reads as 0
            // through returnStringDataAsDouble; the second argument is always null here.
            fragment = RechargeWalletFragment.newInstance(AppUtils.returnStringDataAsDouble(args.getString("amount")),
                    null, args.getString("recharge_code"));
        } else if ("SearchSuggestionParentFragment".equals(tag)) {
            fragment = SearchSuggestionParentFragment.newInstance(args.getString("vertical"), args.getString("coordinates"));
        } else if ("referFragment".equals(tag)) {
            fragment = ReferralFragment.newInstance();
        } else if ("notification fragment".equals(tag)) {
            fragment = NotificationFragment.newInstance();
        } else if ("FeedbackFragment".equals(tag)) {
            // status is true only for the text "true" in any letter case; a missing value parses
            // as false.
            fragment = FeedbackFragment.newInstance(args.getString("salonId"), args.getString("vertical"),
                    args.getString("apptCode"), args.getString("timings"), args.getString("salonName"),
                    args.getString("location"), args.getString("cause"), Boolean.parseBoolean(args.getString("status")),
                    args.getString("noShowReasons"));
        } else if ("GALLERY_FRAGMENT".equals(tag)) {
            fragment = GalleryFragment2.newInstance(args);
        } else if ("COLLECTION_FRAGMENT".equals(tag)) {
            fragment = CollectionDetailFragment.newInstance(args);
        } else if (WalletRechargeOptionsFragment.TAG.equals(tag) || WalletListingFragment.TAG.equals(tag)) {
            // Recharging needs a wallet picked from the list, so both routes open the list.
            fragment = WalletListingFragment.newRechargeInstance(true);
        } else if (ServicesFragment.TAG.equals(tag)) {
            fragment = ServicesFragment.newInstance(args);
        } else if (UserProfileFragment.TAG.equals(tag)) {
            fragment = UserProfileFragment.newInstance(args);
        } else if ("LocationSelectionFragment".equals(tag)) {
            // Only vertical and city_id are read from the link for this route.
            fragment = LocationSearchFragment.newInstance(args.getString("vertical"), args.getString("city_id"));
        } else if ("membership_fragment".equals(tag)) {
            // Members see their benefits, as from the drawer.
            if (User.getInstance().getSelectedPlanData() != null) {
                fragment = BenefitsFragment.newInstance();
            } else {
                fragment = MembershipFragment.newInstance(args);
            }
        } else if (UserReviewsFragment.TAG.equals(tag)) {
            fragment = UserReviewsFragment.newInstance(args);
        } else if (SubCategoryListFragment.TAG.equals(tag)) {
            fragment = SubCategoryListFragment.newInstance(args);
        } else if (LooksSubCategoryFragment.TAG.equals(tag)) {
            fragment = LooksSubCategoryFragment.newInstance(args);
        } else if (LookDetailFragment.TAG.equals(tag)) {
            fragment = LookDetailFragment.newInstance(args);
        } else {
            // The tag is rewritten so the home fragment is stored under HOME_FRAGMENT, not under
            // the unknown route tag.
            tag = "HOME_FRAGMENT";
            fragment = HomeFragment.newInstance(args);
        }
        // Every branch reaches this line, so the returned fragment carries either its route's tag
        // or HOME_FRAGMENT.
        fragment.setZiffiTag(tag);
        return fragment;
    }
}
