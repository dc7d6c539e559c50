/*
 * Shows the post-booking summary for one appointment passed in through the fragment arguments: the
 * salon name and address, the date and time, one row per booked service, and a cashback block
 * whose content depends on whether the cashback amount parses to a number above zero. onCreate
 * reads the arguments and sends a BookingSuccess analytics event. onCreateView finds the views and
 * then fills them. The onStart/onStop and onResume/onPause pairs hide and restore the activity's
 * navigation, the toolbar title and the ripple animation. Clicks open the bookings list activity,
 * push a referral screen, or launch a maps intent for the salon's coordinates.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.skyfishjy.library.RippleBackground;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;

import java.util.HashMap;

public class BookingConfirmationFragment extends BaseFragment implements View.OnClickListener {
    BookedAppointmentVO appointment;
    ImageView locationButton;
    TextView salonName;
    TextView salonAddress;
    TextView scheduleText;
    LinearLayout servicesContainer;
    LinearLayout viewBookingsButton;
    LinearLayout inviteFriendsButton;
    RippleBackground rippleBackground;
    TextView confirmationText;
    TextView zootyCashEarned;
    TextView cashbackAmount;
    TextView cashbackTncText;
    TextView toolbarTitle;
    HashMap<String, Object> mixpanelProperties;
    HashMap<String, Object> properties = new HashMap<>();
    /**
     * Comma-separated service names built up by addServiceViews. It starts empty, so the first
     * name is taken as is and each later one gets a ", " prefix.
     */
    String servicesNames = "";

    /**
     * Stores the appointment as a Parcelable and the property map as a Serializable under the keys
     * that onCreate reads back. It also resets the "isReferClicked" preference to false; onClick
     * sets it to true when the invite button is tapped.
     */
    public static BookingConfirmationFragment newInstance(BookedAppointmentVO selectedAppointment, HashMap<String, Object> properties) {
        BookingConfirmationFragment fragment = new BookingConfirmationFragment();
        Bundle bundle = new Bundle();
        ZiffiApplication.setBooleanZiffiPreference("isReferClicked", false);
        bundle.putParcelable("BookedAppointment", selectedAppointment);
        bundle.putSerializable("mixpanel_properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("BookingConfirmation");
        // initViews must run before populateViews, because populateViews writes into the view
        // fields that initViews assigns.
        View view = inflater.inflate(R.layout.new_booking_confirmation_fragment, container, false);
        hideFragmentProgressBar();
        initViews(view);
        populateViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appointment = getArguments().getParcelable("BookedAppointment");
        mixpanelProperties = (HashMap<String, Object>)getArguments().getSerializable("mixpanel_properties");
        // BookingSuccess is sent once per booking, not on each recreation of the view.
        if (savedInstanceState == null) {
            sendBookingProperties();
        }
        // Screen tracking happens only when the vertical, trimmed and compared without regard to
        // case, is "salons-spas"; for example " Salons-Spas " matches.
        if (appointment != null && appointment.getVertical() != null && appointment.getVertical().trim().equalsIgnoreCase("salons-spas")) {
            ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("confirm_booking"));
            MixPanelHelper.setUserLastScreen(
                    "NewBookingConfirmationFragment");
        }
    }

    public void initViews(View view) {
        rippleBackground = (RippleBackground) view.findViewById(R.id.rl_thanksBooking);
        // The animation starts as soon as the view is found. onResume starts it again and onPause
        // stops it, so it runs only while the fragment is in the foreground.
        rippleBackground.startRippleAnimation();

        salonName = (TextView) view.findViewById(R.id.tv_salon_name);
        salonAddress = (TextView) view.findViewById(R.id.tv_salon_address);
        scheduleText = (TextView) view.findViewById(R.id.tv_schedule);
        servicesContainer = (LinearLayout) view.findViewById(R.id.booking_confirmation_services);
        locationButton = (ImageView) view.findViewById(R.id.iv_salon_location);
        locationButton.setOnClickListener(this);

        viewBookingsButton = (LinearLayout) view.findViewById(R.id.ll_viewBookings);
        viewBookingsButton.setOnClickListener(this);

        confirmationText = (TextView) view.findViewById(R.id.tv_booking_confirmation);

        zootyCashEarned = (TextView) view.findViewById(R.id.tv_zooty_cash_earned);

        cashbackTncText = (TextView) view.findViewById(R.id.tv_cashback_tnc_text);

        cashbackAmount = (TextView) view.findViewById(R.id.tv_cashback_amt);

        inviteFriendsButton = (LinearLayout) view.findViewById(R.id.ll_inviteFriends);
        inviteFriendsButton.setOnClickListener(this);
        // The invite button is visible only when the user singleton holds a referral object.
        if (User.getInstance().getReferalObject() != null) {
            inviteFriendsButton.setVisibility(View.VISIBLE);
        } else {
            inviteFriendsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped here and restarted in onResume.
        rippleBackground.stopRippleAnimation();
    }

    public void populateViews() {
        salonName.setText(appointment.getEstName());
        // The profile address is used unless it is the empty string, in which case the
        // establishment address is used. When the profile address is null, neither is set and the
        // layout's own text stays.
        if (appointment.getProfileAddress() != null) {
            if (!appointment.getProfileAddress().equals(""))
                salonAddress.setText(appointment.getProfileAddress());
            else
                salonAddress.setText(appointment.getEstAddress());
        }

        if (appointment.getCashbackInfo() != null) {
            if (AppUtils.isStringDataValid(appointment.getCashbackInfo().getAmountFormattedText())) {
                // Each block below is gated on its own text field, yet each parses getAmount()
                // again. A non-numeric amount, or an amount of 0 or less, hides the amount,
                // swaps the headline and blanks the terms.
                if (isCashbackAmountPositive()) {
                    // The displayed value is the raw getAmount string, not the formatted text,
                    // which only gates this block; an amount of "50" shows the rupee symbol, a
                    // space, then "50".
                    cashbackAmount.setText(getResources().getString(R.string.rupee_symbol) + " " + appointment.getCashbackInfo().getAmount());
                } else {
                    cashbackAmount.setVisibility(View.GONE);
                }
            }
            if(AppUtils.isStringDataValid(appointment.getCashbackInfo().getCashbackText())) {
                if (isCashbackAmountPositive()) {
                    zootyCashEarned.setText(appointment.getCashbackInfo().getCashbackText());
                } else {
                    zootyCashEarned.setText("THANK YOU FOR BOOKING");
                    zootyCashEarned.setTextSize(20);
                    // The cast assumes the view's parent in the layout is a RelativeLayout; the
                    // rule centres the thank-you text inside that parent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zootyCashEarned.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    zootyCashEarned.setLayoutParams(params);
                }
            }
            if(AppUtils.isStringDataValid(appointment.getCashbackInfo().getTncText())) {
                if (isCashbackAmountPositive()) {
                    cashbackTncText.setText(appointment.getCashbackInfo().getTncText());
                } else {
                    cashbackTncText.setText("");
                }
            }
        }

        // Produces text of the form "displayDate | displayTime".
        scheduleText.setText(appointment.getDisplayDate() + " | " + appointment.getDisplayTime());
        addServiceViews();
        if (User.getInstance().getReferalObject() != null && User.getInstance().getReferalObject().getReferral_tnc() != null && AppUtils.isStringDataValid(User.getInstance().getReferalObject().getReferral_tnc())) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).removeNavFromFragment();
        // configureToolbar assigns toolbarTitle, which onResume and onStop later dereference;
        // onStart always runs before both of them.
        configureToolbar(getActivity());
        customizeToolbarForMembers(true);
    }

    public void addServiceViews() {
        // Any existing rows are cleared first, so each call leaves exactly one row per selected
        // service.
        servicesContainer.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < appointment.getSelectedZiffiServices().size(); i++) {
            View view = layoutInflater.inflate(R.layout.booking_confirmation_services_gallery_list_item, null);
            View divider = view.findViewById(R.id.item_divider);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.niv_service_image);
            TextView serviceName = (TextView) view.findViewById(R.id.tv_service_name);
            TextView serviceDesc = (TextView) view.findViewById(R.id.tv_service_time);
            // Only the first gallery image is loaded, through the shared Volley image loader; a
            // service with no images hides the image view.
            if(appointment.getSelectedZiffiServices().get(i).getGalleryImages().size() > 0)
               imageView.setImageUrl(appointment.getSelectedZiffiServices().get(i).getGalleryImages().get(0).getImagePath(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            else
                imageView.setVisibility(View.GONE);
            serviceName.setText(appointment.getSelectedZiffiServices().get(i).getName());
            // The duration line is skipped when the value is null or the literal string "null" in
            // any case; a duration of "30" gives "Takes 30 min".
            if (appointment.getSelectedZiffiServices().get(i).getDuration() != null && !appointment.getSelectedZiffiServices().get(i).getDuration().equalsIgnoreCase("null")) {
                String duration = "Takes " + appointment.getSelectedZiffiServices().get(i).getDuration() + " min";
                serviceDesc.setText(duration);
            }
            // Only the last row hides its divider, so dividers appear only between rows; with
            // three services, rows 0 and 1 keep theirs.
            if (i == appointment.getSelectedZiffiServices().size() - 1) {
                divider.setVisibility(View.GONE);
            }
            servicesContainer.addView(view);
            // Services A, B and C give "A, B, C".
            if(!AppUtils.isStringDataValid(servicesNames))
                servicesNames = appointment.getSelectedZiffiServices().get(i).getName();
            else {
                servicesNames += ", " + appointment.getSelectedZiffiServices().get(i).getName();
            }
        }
    }

    private void configureToolbar(Activity activity) {
        if (activity != null) {
            AppCompatActivity activityCompat = (AppCompatActivity) activity;
            // Disables the up arrow. Toolbar elevation is set to 0 only on Lollipop and later,
            // because View.setElevation exists from API 21.
            activityCompat.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((BaseActivity) activity).getActionBarToolBar().setElevation(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        rippleBackground.startRippleAnimation();
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Booking Summary");
    }


    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).addNavToFragment();
        // Hides the title that onResume showed, and undoes the member toolbar customisation that
        // onStart applied.
        toolbarTitle.setVisibility(View.GONE);
        undoCustomizeToolbarForMembers(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_viewBookings:
                MixPanelStorage.getInstance().setSourceProperties("BookingConfirmation", appointment.getLocationProviderId(), "ViewBookingClicked");
                // AppointmentsActivity is opened with "bookHistory" set to true and this activity
                // is finished, unless a MyBookingsFragment is found by its tag and is visible. In
                // that case only the source properties are recorded.
                Fragment bookingFragment = getFragmentManager().findFragmentByTag(MyBookingsFragment.TAG);
                if (bookingFragment == null || !bookingFragment.isVisible()) {
                    Intent intent = new Intent(getActivity(), AppointmentsActivity.class);
                    intent.putExtra("bookHistory", true);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.ll_inviteFriends:
                MixPanelStorage.getInstance().setSourceProperties("BookingConfirmation", appointment.getLocationProviderId(), "InviteFriendsClicked");
                ReferralFragment referralFragment = ReferralFragment.newInstance();
                ZiffiAnalytics.trackSingleValueEvent("ConfirmationPage", "InviteAFriend", null);
                ZiffiApplication.setBooleanZiffiPreference("isReferClicked", true);
                // The referral screen replaces the content container and goes on the back stack as
                // "referFragment", so Back returns to this confirmation.
                getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, referralFragment, "referFragment").addToBackStack("referFragment").commit();
                break;
            case R.id.iv_salon_location:
                // Opens a maps intent at the appointment's latitude and longitude, labelled with
                // the salon name.
                ZiffiApplication.openMapsIntent(appointment.getLatitude(), appointment.getLongitude(), appointment.getEstName());
                ZiffiAnalytics.trackSingleValueEvent("ConfirmationPage", "GetDirection", null);
                break;
        }
    }

    /**
     * Service ids are joined by AppUtils.toCSV. With no services, serviceIds stays null and
     * ServicesInCart is sent as null. OfferId and PackageId are always sent as null.
     */
    public void sendBookingProperties() {
        String serviceIds = null;
        if(appointment.getSelectedZiffiServices().size() > 0){
            String[] serviceIdArray = new String[appointment.getSelectedZiffiServices().size()];
            for(int i =0 ; i< appointment.getSelectedZiffiServices().size();i++){
                serviceIdArray[i] = appointment.getSelectedZiffiServices().get(i).getId();
            }
            serviceIds = AppUtils.toCSV(serviceIdArray);
        }
        MixpanelProperties properties = new MixpanelProperties();
        if(appointment != null) {
            properties.addProperty("SalonId", appointment.getLocationProviderId()).addProperty("AppointmentDate", appointment.getDate()).addProperty("AppointmentTime", appointment.getTime()).addProperty("AppointmentCode", appointment.getAppointmentCode()).addProperty("WalletUsed", appointment.getWalletUsed()).addProperty("OfferId", null).addProperty("PackageId", null).addProperty("ServicesInCart", serviceIds);
        }
        MixPanelStorage.getInstance().sendMixPanelProperties("BookingSuccess", properties);
    }

    /**
     * Returns true only for a parseable amount above zero: "12.5" gives true, while "0", "-5" or
     * "abc" give false, the last through the caught NumberFormatException.
     */
    private boolean isCashbackAmountPositive() {
        try {
            return Double.parseDouble(appointment.getCashbackInfo().getAmount()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
