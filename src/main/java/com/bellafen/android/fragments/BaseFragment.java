/*
 * A base fragment that the app's screens extend to share lifecycle wiring, loading and error
 * views, toolbar styling and EventBus handling. onStart creates a fresh request set and registers
 * with EventBus. onStop unregisters and passes that set to ApiRequestFacade to cancel, so
 * subclasses add request handles to fragmentRequestSet only between those two calls. onResume
 * restyles the host BaseActivity toolbar depending on whether the user has a selected plan. The
 * BaseVO and BitmapVO handlers share static flags under one lock, so across all instances only one
 * popup image request is pending and, once a popup has been shown, no other is shown.
 */
package com.bellafen.android.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AnalyticsHelper;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.BitmapVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.MixPanelDataVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.AnimatedGifImageView;
import com.google.android.gms.analytics.Tracker;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class BaseFragment extends DialogFragment {

    public static final String KEY_PARAMS_MAP = "params_map";
    public static boolean isDraftDialogShown = false;
    /**
     * Static, so it is shared by every BaseFragment instance. It is set when one fragment requests
     * the popup image and cleared when the BitmapVO arrives, which stops other visible fragments
     * from sending a duplicate request.
     */
    protected static volatile boolean hasRequestForCashbackPopupDialogBeenMade = false;
    /**
     * Set once the promo popup has been shown; while it is true the BitmapVO handler shows
     * nothing. Nothing in this class clears it.
     */
    protected static volatile boolean isShowingCashbackPopupDialog = false;
    /**
     * Lock that makes the read-then-set of the two popup flags above atomic across instances and
     * threads.
     */
    private static Object mutex = new Object();
    /**
     * Inner container of the base layout; addToBaseFragment adds the subclass's own root view into
     * it.
     */
    View containerView;
    /**
     * List containing all the request by a fragment. Only applicable when the fragment is on front
     * Will be initatiated when onstart is called
     */
    protected Set<Object> fragmentRequestSet;
    /**
     * A free-form tag kept for callers of setZiffiTag and getZiffiTag; this class does not read
     * it.
     */
    private String mZiffiTag;

    public BaseFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new set is made on every start, because onStop has already handed the previous one to
        // ApiRequestFacade for cancelling. Subclasses must call super.onStart() before adding to
        // it, since the field is null until then.
        fragmentRequestSet = new HashSet<>(1);
        // The guard matters because EventBus rejects registering a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login and registration screens, the drawer, the location notice and the promo popup skip
        // the toolbar restyle entirely.
        if (!(getActivity() instanceof LoginRegistrationBaseActivity) && !(this instanceof NavigationDrawerFragment)
                && !(this instanceof LocationNoticeFragment) && !(this instanceof PromoPopupDialog)) {
            // The home fragment shows the hamburger icon and every other fragment shows a back
            // button, which is why the flag passed below is negated.
            boolean isHomeFragment = this instanceof HomeFragment;
             /*Applying the members' toolbar style when a plan is selected*/
            if (!(this instanceof MembershipFragment) && !(this instanceof PaymentWebFragment)
                    && !(this instanceof ActivationDialogFragment)) {
                // With a selected plan the dark members' style is applied; without one the default
                // style is restored, so leaving a members screen resets the shared toolbar.
                if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null) {
                    customizeToolbarForMembers(!isHomeFragment);
                } else {
                    undoCustomizeToolbarForMembers(!isHomeFragment);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancel all the request (if any made) of the fragment on strop by the api facade.
     */
    @Override
    public void onStop() {
        super.onStop();
        // After this the fragment no longer receives EventBus results while stopped. The requests
        // it recorded are then cancelled through ApiRequestFacade.
        EventBus.getDefault().unregister(this);
        /*Cancel all the request and listeners*/
        ApiRequestFacade.getInstance().cancelRequests(fragmentRequestSet);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds base & common views to the fragment ot be called in the fragment's oncreate view.
     *
     * @param frgRootView fragments root wiew in xml
     * @return the inflated view with base layout
     */
    public View addToBaseFragment(final View frgRootView) {

        // Inflated without a parent. Subclasses return this view from onCreateView, so getView()
        // later returns this base layout wrapping frgRootView, and the show and hide helpers look
        // up their views by id under it.
        View baseFragmentContainer = View.inflate(getActivity(), R.layout.base_fragment, null);
        // The container must be a RelativeLayout, because the next line casts it.
        containerView = baseFragmentContainer.findViewById(R.id.lnr_base_fragment_container);

        ((RelativeLayout)containerView).addView(frgRootView);

        return baseFragmentContainer;
    }

    public void showFragmentProgressBar() {
        // Does nothing when there is no view yet or the layout lacks the indicator id.
        if (getView() != null) {
            View pbProgresBar = getView().findViewById(R.id.pb_loading_indicator);
            if (pbProgresBar != null) {
                pbProgresBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideFragmentProgressBar() {
        if (getView() != null) {
            View pbProgresBar = getView().findViewById(R.id.pb_loading_indicator);
            if (pbProgresBar != null) {
                pbProgresBar.setVisibility(View.GONE);
            }
        }
    }

    public void showAnimatedProgressBar() {
        if (getView() != null) {
            // The GIF is loaded again from the raw resource every time the loader is shown.
            final View pbProgresBar = getView().findViewById(R.id.progress_animated_loader);

            AnimatedGifImageView imageView = (AnimatedGifImageView) pbProgresBar;
            imageView.setAnimatedGif(R.raw.output_test, AnimatedGifImageView.GifScaleMode.AS_IS, "loader");
            if (pbProgresBar != null) {
                pbProgresBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideAnimatedProgressBar() {
        if (getView() != null) {
            final View animatedProgressBarView = getView().findViewById(R.id.progress_animated_loader);
            if (animatedProgressBarView != null) {
                animatedProgressBarView.setVisibility(View.GONE);
            }
        }
    }

    public void showProgressDialog() {
        showProgressDialog("Loading...", true);
    }

    public void showProgressDialog(final String message, final boolean isCancellable) {
        // The dialog belongs to the host activity, which must be a BaseActivity; with no attached
        // activity the call is ignored.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(message, isCancellable);
        }
    }

    public void showProgressDialog(final String message) {
        showProgressDialog(message, true);
    }

    public void dismissDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * Because EventBus delivers events to handlers for their supertypes by default, any posted
     * event whose type extends BaseVO triggers this check. The popup image is requested only when
     * several conditions all hold: this fragment is the visible one, the user has popup data, the
     * valid_location preference is true, and the popup id differs from the stored popup_id.
     */
    public void onEvent(BaseVO potentialErrorVO) {
        boolean isFragmentVisible;

        // The && operators bind tighter than ||, so this tests two separate cases. With an empty
        // back stack, isVisible() alone decides. Otherwise this fragment must also be the one
        // findFragmentById(0) returns, so with two back stack entries and another fragment found,
        // the result is false.
        if (getFragmentManager().getBackStackEntryCount() == 0 && isVisible() || getFragmentManager().getBackStackEntryCount() != 0 && this == getFragmentManager().findFragmentById(0) && isVisible()) {
            isFragmentVisible = true;
        }else{
            isFragmentVisible = false;
        }

        /*Checking if this fragment is visible to user or not before showing */
        if (isFragmentVisible && User.getInstance().getPopupDataVO() != null && !(this instanceof NavigationDrawerFragment) && !(this instanceof SplashFragment)) {
            String id = "";
            if (ZiffiApplication.getBooleanZiffiPreference("valid_location")) {
                if (User.getInstance().getPopupDataVO() != null) {
                    id = User.getInstance().getPopupDataVO().getId();
                }
                // The image is fetched only when no popup_id is stored or the stored value differs
                // from this popup's id, ignoring case.
                if (ZiffiApplication.getZiffiStringPreferences("popup_id") == null || !id.equalsIgnoreCase(ZiffiApplication.getZiffiStringPreferences("popup_id"))) {
                    if (User.getInstance().getPopupDataVO().getImageUrl()!= null) {
                        // The check and the set happen under the lock, so two fragments handling
                        // the same event cannot both send the image request.
                        synchronized (mutex) {
                            if (hasRequestForCashbackPopupDialogBeenMade) {
                                // A request is already pending from another fragment, so this one
                                // only hides its own loaders.
                                hideFragmentProgressBar();
                                hideAnimatedProgressBar();
                            } else {
                                hasRequestForCashbackPopupDialogBeenMade = true;
                                // The result comes back as a BitmapVO through onEvent(BitmapVO),
                                // which clears the pending flag.
                                ApiRequestFacade.getInstance().requestImageBitmap(User.getInstance().getPopupDataVO().getImageUrl());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every registered BaseFragment receives the bitmap, but only the visible, eligible one shows
     * the dialog.
     */
    public void onEvent(BitmapVO cashBackPopupBitMap) {
        synchronized (mutex) {
            // Cleared on every delivery, whether or not a dialog is shown, so a later BaseVO event
            // can request the image again.
            hasRequestForCashbackPopupDialogBeenMade = false;
           /* Check if dialog is visible to user*/
            boolean isFragmentVisible;
            // Uses the same rule as onEvent(BaseVO), except that visibility comes from
            // getIsVisible(), which checks whether the root view is actually on screen.
            if (getFragmentManager().getBackStackEntryCount() == 0 && getIsVisible() || getFragmentManager().getBackStackEntryCount() != 0 && this == getFragmentManager().findFragmentById(0) && getIsVisible()) {
                isFragmentVisible = true;
            }else{
                isFragmentVisible = false;
            }
            /*Show the cashback popup only once and only from the visible fragment*/
            if (!isShowingCashbackPopupDialog && isFragmentVisible && User.getInstance().getPopupDataVO() != null && !(this instanceof NavigationDrawerFragment) && !(this instanceof SplashFragment) && !(this instanceof PromoPopupDialog)) {
                hideFragmentProgressBar();
                hideAnimatedProgressBar();
            /*Show the dialog*/
                Bundle extras = new Bundle();
                // The bitmap reaches the dialog as a Parcelable under the key popup_bitmap.
                extras.putParcelable("popup_bitmap", cashBackPopupBitMap);
                PromoPopupDialog.newInstance(extras).show(getFragmentManager(), "cashback_popup");
                // Set after show(), so bitmaps delivered later to any fragment are ignored.
                isShowingCashbackPopupDialog = true;
            }
        }
    }



    /**
     * View.isShown() is true only when the view and all of its ancestors are VISIBLE and attached.
     * With no view, this returns false.
     */
    public boolean getIsVisible() {
        if (getView() != null)
            return getView().isShown();
        return false;
    }

    /**
     * Shared failure handling: it hides the small progress bar and the activity dialog, and logs
     * the message only when AppUtils accepts it. Subclasses that override it without calling
     * super, such as WishlistFragment, skip all of this.
     */
    public void onEvent(ErrorVO errorVO) {
        hideFragmentProgressBar();
        dismissDialog();
        if (AppUtils.isStringDataValid(errorVO.getErrorMessage())) {
            Log.e("ERROR BASE FRAG", errorVO.getErrorMessage());
        }
    }

    public void setZiffiTag(String tag) {
        mZiffiTag = tag;
    }

    public String getZiffiTag() {
        return mZiffiTag;
    }

    public void showAlertSnackBar(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showErrorSnackBar(message);
        }
    }

    /**
     * A null builder makes sendEventDataToGA send a screen view instead of an event.
     */
    public void sendScreenDataToGA(String screenName) {
        sendEventDataToGA(screenName, null);
    }

    public void sendEventDataToGA(String screenName, com.google.android.gms.analytics.HitBuilders.EventBuilder eventDataBuilder) {
        Tracker mTracker;
        // The cast requires an attached activity whose Application is an AnalyticsHelper.
        AnalyticsHelper application = (AnalyticsHelper) getActivity().getApplication();
        mTracker = application.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);

        mTracker.enableAdvertisingIdCollection(true);
        // The screen name is set on the tracker first, so the hit sent next, whether an event or a
        // screen view, is attributed to it.
        mTracker.setScreenName(screenName);
        if (eventDataBuilder == null) {
            mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } else {
            mTracker.send(eventDataBuilder.build());
        }
    }

    /**
     * A null message falls back to a generic two-line text. The text is set only when both the
     * container and the message view exist.
     */
    public void showErrorState(String errorMessage) {
        if (getView() != null) {
            View baseErrorView = getView().findViewById(R.id.lnr_base_error_state);
            TextView tvErrorMsg = (TextView) getView().findViewById(R.id.lnr_base_error_message);

            if (baseErrorView != null) {
                baseErrorView.setVisibility(View.VISIBLE);
                if (tvErrorMsg != null) {
                    if (errorMessage != null) {
                        tvErrorMsg.setText(errorMessage);
                    } else {
                        tvErrorMsg.setText(" Sorry \n Some unexpected error occurred");
                    }
                }
            }
        }
    }

    public void hideErrorState() {
        if (getView() != null) {
            View baseErrorView = getView().findViewById(R.id.lnr_base_error_state);
            if (baseErrorView != null) {
                baseErrorView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rechecks the plan and falls back to undoCustomizeToolbarForMembers when none is selected.
     * forceCustomizeToolbarForMembers applies the same styling without this check.
     */
    public void customizeToolbarForMembers(boolean shouldShowBackBtn) {
        if (User.getInstance().getSelectedPlanData() != null) {
            ((BaseActivity) getActivity()).getActionBarToolBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_color_87op));
            ((BaseActivity) getActivity()).getToolBarTitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            ((BaseActivity) getActivity()).getToolBarSubtitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.green_color));
            if (!shouldShowBackBtn) {
                ((BaseActivity) getActivity()).showHamburgerIconForMembers();
            } else {
                ((BaseActivity) getActivity()).showBackButtonForMembers();
            }
            ((BaseActivity) getActivity()).changeStatusBarColor();
            ((BaseActivity) getActivity()).ivSearchIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.membership_search));
        } else {
            undoCustomizeToolbarForMembers(shouldShowBackBtn);
        }
    }

    /**
     * Restores the light toolbar, the default title and subtitle colours, the standard search icon
     * and the status bar. It requires an attached BaseActivity, since every step casts
     * getActivity().
     */
    public void undoCustomizeToolbarForMembers(boolean shouldShowBackBtn) {
        ((BaseActivity) getActivity()).getActionBarToolBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        ((BaseActivity) getActivity()).getToolBarTitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.actionbar_title));
        ((BaseActivity) getActivity()).getToolBarSubtitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.actionbar_subtitle));
        ((BaseActivity) getActivity()).ivSearchIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_service_search));
        if (!shouldShowBackBtn) {
            ((BaseActivity) getActivity()).showHamburgerIcon();
        } else {
            ((BaseActivity) getActivity()).showBackButton();
        }
        ((BaseActivity) getActivity()).undoStatusBarColor();
    }

    public void forceCustomizeToolbarForMembers(boolean shouldShowBackBtn) {
        ((BaseActivity) getActivity()).getActionBarToolBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_color_87op));
        ((BaseActivity) getActivity()).getToolBarTitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        ((BaseActivity) getActivity()).getToolBarSubtitle().setTextColor(ContextCompat.getColor(getActivity(), R.color.green_color));
        if (!shouldShowBackBtn) {
            ((BaseActivity) getActivity()).showHamburgerIconForMembers();
        } else {
            ((BaseActivity) getActivity()).showBackButtonForMembers();
        }
        ((BaseActivity) getActivity()).changeStatusBarColor();
        ((BaseActivity) getActivity()).ivSearchIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.membership_search));
    }

    /**
     * Tints both the field's underline background and its text red, and shows the message through
     * the TextInputLayout. The setEdtNormalState overloads reverse this.
     */
    public void showEdtError(EditText edtSomethingTag, TextInputLayout inputLayout, String message) {
        int color = getResources().getColor(R.color.red_color_87);
        edtSomethingTag.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        edtSomethingTag.setTextColor(color);
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(message);
    }

    /**
     * Resets to the black_38_percent colour. Turning the error off hides the message that
     * showEdtError set.
     */
    void setEdtNormalState(EditText edtSomethingTag, TextInputLayout inputLayout) {
        int color = getResources().getColor(R.color.black_38_percent);
        edtSomethingTag.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        edtSomethingTag.setTextColor(color);
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Same reset as above, but with a colour the caller chooses.
     */
    void setEdtNormalState(EditText edtSomethingTag, TextInputLayout inputLayout, int color) {
        edtSomethingTag.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        edtSomethingTag.setTextColor(color);
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Stores the latest MixPanelDataVO on the User singleton, then refreshes the Mixpanel super
     * properties. The event is ignored when it or the User instance is null.
     */
    public void onEvent(MixPanelDataVO mixPanelDataVO){
        if (mixPanelDataVO !=null){
            if (User.getInstance()!=null){
                User.getInstance().setMixPanelDataVO(mixPanelDataVO);
                MixPanelHelper.setSuperProperties();
            }
        }
    }
}
