/*
 * Hosts the looks and category browsing screens. It picks one fragment from the intent's extras
 * and adds it with slide animations to lnr_data_container. showContentFragment runs on a fresh
 * creation, and again from onNewIntent when the base action bar sent the intent. The location
 * callbacks match those of AppointmentsActivity.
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
import com.bellafen.android.fragments.LocationPopupFragment;
import com.bellafen.android.fragments.SearchResultsFragment;
import com.bellafen.android.fragments.SubCategoryListFragment;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.ZiffiOffer;

public class LooksActivity extends BaseActivity implements LocationUtils.LocationUtilsListener {
    public static final String TAG = LooksActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the slide-in transition when the activity opens.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        // After recreation the fragment manager restores the earlier fragment, so none is added
        // here.
        if (savedInstanceState == null) {
            showContentFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The content is only rebuilt when opened from the base action bar
        if(intent.getBooleanExtra("clickfrombaseActionbar",false)){
            // setIntent is needed because showContentFragment reads its extras through
            // getIntent(). Without it, the old extras would be used.
            setIntent(intent);
            showContentFragment();
        }
    }

    private void showContentFragment() {
        BaseFragment fragment = null;
        String tag = null;



        // The first match wins: a notification's displayFragment, then a clicked offer, then a
        // clicked booking. With none of these extras, the sub-category list is shown with an empty
        // bundle.
        if (getIntent().getStringExtra("displayFragment") != null) {

            fragment = resolveFragment(getIntent().getStringExtra("displayFragment"), getIntent().getParcelableExtra("data_holder"));
            tag = fragment.getZiffiTag();
            ZiffiApplication.setZiffiStringPreference("notification_fragment_tag", tag);
        } else if(getIntent().getParcelableExtra("clickedOffer") != null){
            ZiffiOffer ziffiOffer = getIntent().getParcelableExtra("clickedOffer");

            // The offer's query term, vertical id and city id drive the search. The other three
            // arguments are passed as null.
            fragment = SearchResultsFragment.newInstance(ziffiOffer.getQueryTerm(),null,null,null,ziffiOffer.getVerticalId(),ziffiOffer.getCityId());
            tag = SearchResultsFragment.TAG;

        } else if(getIntent().getParcelableExtra("clickedMyBookings") != null){
            BookedAppointmentVO bookedAppointmentVO = getIntent().getParcelableExtra("clickedMyBookings");

            // Reruns the search for a past booking, using the booking's query term, vertical and
            // city.
            fragment = SearchResultsFragment.newInstance(bookedAppointmentVO.getQueryTerm(),null,null,null,bookedAppointmentVO.getVertical(),bookedAppointmentVO.getCityId());
            tag = SearchResultsFragment.TAG;

        } else {
            fragment = SubCategoryListFragment.newInstance(new Bundle());
            tag = SubCategoryListFragment.TAG;
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added only when getBackStackEntryCount() returns 0. Unlike AppointmentsActivity, a null tag
        // does not stop the add.
        if (fragmentManager.getBackStackEntryCount() == 0 &&
                fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The four animations cover entering and leaving, and popping back in and out.
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);

            transaction.add(R.id.lnr_data_container, fragment, tag);
            transaction.commit();
        }
    }


    @Override
    public void newLocationFound(LocationObject locationObject) {
        // Stores the location in the LocationInstance singleton and logs its title.
        LocationInstance.getInstance().setSelectedLocation(locationObject);
        Log.e(TAG, locationObject.getLocationTitle());
    }

    @Override
    public void invalidLocationFound(PopupDataVO popUpObject) {
        // Closes any progress dialog, then shows a LocationPopupFragment that cannot be cancelled,
        // with the popup data under "location_popup".
        dismissDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location_popup", popUpObject);
        final LocationPopupFragment popupFragment = LocationPopupFragment.newInstance(bundle);
        popupFragment.setCancelable(false);
        popupFragment.show(getSupportFragmentManager(),"locationPopup");

        Log.e(TAG, popUpObject.getPopupHeading());
    }
}
