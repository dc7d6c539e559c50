/*
 * Shows either a home fragment or search results, choosing the first fragment from the extras of
 * the launching intent. onCreate builds that fragment only on a fresh start. onNewIntent rebuilds
 * it only for an intent flagged from the action bar. In both cases the fragment is added only
 * while the back stack is empty. The activity also receives location results: a valid location
 * becomes the shared selected location, and an invalid one opens a location popup that the user
 * cannot dismiss.
 */
package com.bellafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.bellafen.android.R;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.HomeFragment;
import com.bellafen.android.fragments.LocationPopupFragment;
import com.bellafen.android.fragments.SearchResultsFragment;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.ZiffiOffer;

public class SearchActivity extends BaseActivity implements LocationUtils.LocationUtilsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragments it had, so adding here would put a second copy on top.
        if (savedInstanceState == null) {
            displayInitialFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent flagged clickfrombaseActionbar re-runs the initial fragment choice.
        // It is stored first, as displayInitialFragment reads getIntent().
        if (intent.getBooleanExtra("clickfrombaseActionbar", false)) {
            setIntent(intent);
            displayInitialFragment();
        }
    }

    /**
     * Picks the first fragment from the launching intent and adds it when the back stack is empty.
     */
    private void displayInitialFragment() {
        BaseFragment initialFragment = null;
        String tag = "";
        // The extras are checked in a fixed order: displayFragment, then clickedOffer, then
        // clickedMyBookings, else home. An intent carrying several of them uses only the first
        // match.
        if (getIntent().getStringExtra("displayFragment") != null) {
            String fragmentName = getIntent().getStringExtra("displayFragment");
            GCMDataHolder gcmDataHolder = getIntent().getParcelableExtra("data_holder");
            initialFragment = resolveFragment(fragmentName, gcmDataHolder);
            // The chosen tag is also saved in the notification_fragment_tag preference; the other
            // branches leave that preference as it was.
            tag = initialFragment.getZiffiTag();
            ZiffiApplication.setZiffiStringPreference("notification_fragment_tag", tag);
        } else if (getIntent().getParcelableExtra("clickedOffer") != null) {
            ZiffiOffer ziffiOffer = getIntent().getParcelableExtra("clickedOffer");
            // An offer and a booking both open SearchResultsFragment with only query term,
            // vertical and city set; the three middle arguments are null.
            initialFragment =
                    SearchResultsFragment.newInstance(ziffiOffer.getQueryTerm(), null, null, null, ziffiOffer.getVerticalId(),
                            ziffiOffer.getCityId());
            tag = SearchResultsFragment.TAG;
        } else if (getIntent().getParcelableExtra("clickedMyBookings") != null) {
            BookedAppointmentVO appointmentVO = getIntent().getParcelableExtra("clickedMyBookings");
            initialFragment =
                    SearchResultsFragment.newInstance(appointmentVO.getQueryTerm(), null, null, null, appointmentVO.getVertical(),
                            appointmentVO.getCityId());
            tag = SearchResultsFragment.TAG;
        } else {
            tag = "HOME_FRAGMENT";
            initialFragment = HomeFragment.newInstance(new Bundle());
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With any entry on the back stack nothing is added, so a flagged intent that arrives
        // while the user is deeper in the stack is stored but changes nothing on screen.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            if (initialFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.lnr_data_container, initialFragment, tag);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void newLocationFound(LocationObject locationObject) {
        // The location is stored in the shared LocationInstance singleton; nothing is shown to the
        // user on this path.
        LocationInstance.getInstance().setSelectedLocation(locationObject);
        Log.e("Location Found : ", locationObject.getLocationTitle());
    }

    @Override
    public void invalidLocationFound(PopupDataVO popupDataVO) {
        dismissDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location_popup", popupDataVO);
        LocationPopupFragment fragment = LocationPopupFragment.newInstance(bundle);
        // Not cancelable, so back presses and outside taps do not close the popup; only its own
        // controls can.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "locationPopup");
        Log.e("PopupDataVo : ", popupDataVO.getPopupHeading());
    }
}
