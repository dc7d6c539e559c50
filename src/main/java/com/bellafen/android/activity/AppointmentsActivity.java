/*
 * Hosts the salon and booking screens. It picks one fragment from the launch intent's extras and
 * adds it to lnr_data_container. onCreate and onNewIntent read searchResult and bookHistory, then
 * showContentFragment tries its branches in a fixed order and adds the first match, but only onto
 * an empty back stack. The static showServicesPopup can be called with any context to list
 * selected services and their total. The activity is also a location listener: it stores a found
 * location in LocationInstance and shows a blocking popup for an invalid one.
 */
package com.bellafen.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.adapters.ServiceListAdapter2;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.BookingConfirmationFragment;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.LocationPopupFragment;
import com.bellafen.android.fragments.MyBookingsFragment;
import com.bellafen.android.fragments.SalonProfileFragment;
import com.bellafen.android.fragments.ServiceProviderProfileFragment;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.OfferLocationProviderData;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.SearchResultVO;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;

public class AppointmentsActivity extends BaseActivity implements LocationUtils.LocationUtilsListener, ServiceProviderProfileFragment.OnFragmentInteractionListener{
    public static final String TAG = AppointmentsActivity.class.getSimpleName();
    /**
     * Salon result passed under "searchResult". When it is set, bookHistory stays false and the
     * provider profile is shown.
     */
    private SearchResultVO searchResult;
    /**
     * True only when no searchResult arrived and the "bookHistory" extra is true. It selects the
     * bookings list.
     */
    private boolean bookHistory = false;

    /**
     * Shows a dialog listing the given services with their total. A null or empty list shows
     * nothing. A totalCost of 0 is recomputed from the services, a negative value shows the
     * not_available string, and any other value is formatted as an amount.
     */
    public static void showServicesPopup(ArrayList<ZiffiService> services, int totalCost, Context context) {
        if (services == null || services.size() == 0) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_layout);

        TextView title = (TextView) dialog.findViewById(R.id.popup_title);
        int servicesCount = services.size();
        // The count both picks the plural form and fills its placeholder, so 3 services gives the
        // plural text for three.
        String str = context.getResources().getQuantityString(R.plurals.selected_services, servicesCount, servicesCount);
        title.setText(str);

        CurrencyTextView totalValue = (CurrencyTextView) dialog.findViewById(R.id.popup_total_value);
        // A total of 0 means it is computed from the services' costs
        if (totalCost == 0) {
            double sum = 0;
            for (ZiffiService service : services) {
                // The costs are summed with their fractions and the cast runs once at the end.
                // For example, costs 199.5 and 100.7 give 300.2, shown as 300.
                sum += AppUtils.returnStringDataAsDouble(service.getCost());
            }
            totalCost = (int) sum;
        }

        // A negative value passed by the caller, e.g. -1, skips formatting and shows not_available
        // instead of an amount.
        if (totalCost >= 0) {
            totalValue.setText(ZiffiApplication.getFormattedAmount(totalCost, false));
        } else {
            totalValue.setText(context.getString(R.string.not_available));
        }

        View closeButton = dialog.findViewById(R.id.popup_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.clearFocus();
                dialog.dismiss();
            }
        });

        ListView servicesView = (ListView) dialog.findViewById(R.id.popup_services_list);
        // One adapter row is shown per service in the popup's list.
        ServiceListAdapter2 adapter = new ServiceListAdapter2(context, services);
        servicesView.setAdapter(adapter);

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResult = getIntent().getParcelableExtra("searchResult");
        // A salon result takes priority: bookHistory is forced false whenever searchResult is
        // present, even if the "bookHistory" extra is true.
        bookHistory = searchResult == null && getIntent().getBooleanExtra("bookHistory", false);

        // On recreation the fragment manager restores the fragments it already held, so content is
        // built only on a fresh start.
        if (savedInstanceState == null) {
            showContentFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both fields are refreshed from the new intent before the content is shown again. The
        // back-stack check in showContentFragment still decides whether anything is added.
        searchResult = intent.getParcelableExtra("searchResult");
        bookHistory = searchResult == null && intent.getBooleanExtra("bookHistory", false);

        showContentFragment();
    }

    private void showContentFragment() {
        BaseFragment fragment = null;
        String tag = null;
        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Branches are tried in order and the first match wins: a notification's displayFragment,
        // then booking history, search result, clicked offer, clicked booking, offer booking and
        // salon details. If none match, fragment stays null and nothing is added.
        if (intent != null && intent.getStringExtra("displayFragment") != null) {
            // resolveFragment builds the screen named by displayFragment from the "data_holder"
            // parcel. Its tag is saved in the "notification_fragment_tag" preference.
            fragment = resolveFragment(getIntent().getStringExtra("displayFragment"), getIntent().getParcelableExtra("data_holder"));
            tag = fragment.getZiffiTag();
            ZiffiApplication.setZiffiStringPreference("notification_fragment_tag", tag);
        } else if (bookHistory) {
            fragment = MyBookingsFragment.newInstance();
            tag = MyBookingsFragment.TAG;
        } else if (searchResult != null) {
            fragment = ServiceProviderProfileFragment.newInstance(searchResult, null, null);
            tag = ServiceProviderProfileFragment.TAG;
        }
        else if (getIntent().getParcelableExtra("clickedOffer") != null) {
            ZiffiOffer offer = getIntent().getParcelableExtra("clickedOffer");
            // Position selects which of the offer's location providers to open. Without the extra
            // it is 0, the first provider.
            int position = getIntent().getIntExtra("Position", 0);
            String source = getIntent().getStringExtra("Source");
            Bundle bundle=new Bundle();
            bundle.putString("Source",source);
            bundle.putString("deal_id",offer.getId());
            OfferLocationProviderData locationProvider = offer.getLocationProviderData().get(position);
            bundle.putString("location_provider_id",locationProvider.getProviderId());
            fragment =SalonProfileFragment.newInstance(bundle);
            if (getIntent().getStringExtra("selected_gender_index")!=null){
                bundle.putString("selected_gender_index",getIntent().getStringExtra("selected_gender_index"));
            }
            tag = "SALON_PROFILE_FRAGMENT";
        }
        else if (getIntent().getParcelableExtra("clickedMyBookings") != null){
            BookedAppointmentVO bookedAppointment = getIntent().getParcelableExtra("clickedMyBookings");
            Bundle bundle = new Bundle();
            bundle.putString("location_provider_id", bookedAppointment.getLocationProviderId());
            if (getIntent().getStringExtra("selected_gender_index") != null) {
                bundle.putString("selected_gender_index", getIntent().getStringExtra("selected_gender_index"));
            }
            fragment = SalonProfileFragment.newInstance(bundle);
            tag = "SALON_PROFILE_FRAGMENT";
        }
        else if (getIntent().getParcelableExtra("clickedOfferBook") != null){
            BookingObject bookingObject = getIntent().getParcelableExtra("clickedOfferBook");

            String gender = "";
            // The booking's first package price id is passed with the fixed vertical "salons-spas"
            // and an empty gender.
            fragment = AppointmentTimeFragment.newInstance("salons-spas",gender,bookingObject.getPackagePriceIds().get(0),bookingObject);
            tag = AppointmentTimeFragment.TAG;
        } else if (getIntent().getParcelableExtra("salon_details") != null) {
            // This local searchResult shadows the field and is read only from the "salon_details"
            // extra.
            SearchResultVO searchResult = getIntent().getParcelableExtra("salon_details");
            Bundle bundle = new Bundle();
            bundle.putString("location_provider_id", searchResult.getId());
            if (getIntent().getStringExtra("selected_gender_index") != null) {
                bundle.putString("selected_gender_index", getIntent().getStringExtra("selected_gender_index"));
            }
            // The matched service id is added only when the result carries one, so the profile
            // gets the key only in that case.
            if( searchResult.getMatchedServiceId() != null ) {
                bundle.putString("salon_matched_service_id", searchResult.getMatchedServiceId());
            }
            fragment = SalonProfileFragment.newInstance(bundle);
            tag = "SALON_PROFILE_FRAGMENT";

        }

        // The fragment is added only when getBackStackEntryCount() returns 0 and a branch above set both a fragment and
        // a tag. Otherwise the existing content stays.
        if (fragmentManager.getBackStackEntryCount() == 0 &&
                fragment != null &&
                tag != null) {
            transaction.add(R.id.lnr_data_container, fragment, tag);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from a visible BookingConfirmationFragment starts SearchActivity with
        // FLAG_ACTIVITY_CLEAR_TOP instead of popping. This clears the activities above
        // SearchActivity if it is already in the task. super.onBackPressed() is skipped in that
        // case.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NewBookingConfirmationFragment");
        if (fragment != null && fragment instanceof BookingConfirmationFragment && fragment.isVisible()) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void newLocationFound(LocationObject locationObject) {
        // Stores the location in the LocationInstance singleton, where other screens read the
        // selection, and logs its title.
        LocationInstance.getInstance().setSelectedLocation(locationObject);
        Log.e(TAG, locationObject.getLocationTitle());
    }

    @Override
    public void invalidLocationFound(PopupDataVO popUpObject) {
        // Closes any progress dialog, then shows a LocationPopupFragment that cannot be cancelled,
        // carrying the popup data under "location_popup".
        dismissDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location_popup", popUpObject);
        final LocationPopupFragment popupFragment = LocationPopupFragment.newInstance(bundle);
        popupFragment.setCancelable(false);
        popupFragment.show(getSupportFragmentManager(),"locationPopup");
        Log.e(TAG, popUpObject.getPopupHeading());
    }

}
