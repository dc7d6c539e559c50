/*
 * Runs the appointment-time screen of a booking flow, where the user picks one slot from a list of
 * available slots. onCreate turns the arguments, or notification parameters, into a BookingObject
 * and id lists. onStart builds request parameters and asks ApiRequestFacade for slot availability,
 * or redraws from data already loaded. onEvent(SlotsAvailabilityVO) sorts the slots by epoch,
 * groups them into slotsByDate and hands off to populateSlots, which shows one day in a ViewPager
 * with four part-of-day tabs. The day arrows, slot taps reported through onSlotSelected and the
 * schedule button all work on the shared fields selectedDate, selectedSlot and slotsByDate.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SlotsPagerAdapter;
import com.bellafen.android.model.AvailabilityVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.Slots;
import com.bellafen.android.model.SlotsAvailabilityVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CurrencyTextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Listens to its own arrow and schedule buttons through onClick, and receives slot taps from the
 * SlotsListingFragment pages through onSlotSelected.
 */
public class AppointmentTimeFragment extends BaseFragment implements View.OnClickListener, SlotsListingFragment.SlotSelectionListener {

    /**
     * Used as the last-screen name for analytics and as the back-stack name when ServicesFragment
     * is opened.
     */
    public static final String TAG = AppointmentTimeFragment.class.getSimpleName();
    /**
     * Offer card views, bound in bindViews and filled by showDiscount from the booking's
     * DiscountDetailsVO.
     */
    LinearLayout packageOfferLayout, flatOfferLayout, placeholderTagsLayout;
    TextView discountPercentageText, offText;
    CurrencyTextView basePriceText, actualPriceText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * todayDate is set to the current time whenever populateSlots runs and stays null until then.
     * selectedDate is the day the header shows. selectedSlotDate holds the exact time of the last
     * tapped slot.
     */
    private Date todayDate, selectedDate, selectedSlotDate;
    private View morningLine, afternoonLine, eveningLine, nightLine;

    private TextView morningTabText, afternoonTabText, eveningTabText, nightTabText, emptyStateText;
    private LinearLayout morningTab, afternoonTab, eveningTab, nightTab, nextLayout, beforeLayout,
            parentLayout, emptyStateLayout;
    private ImageView morningIcon, afternoonIcon, eveningIcon, nightIcon;
    private NetworkImageView batchImage;
    private Button nextButton, beforeButton, scheduleBookingButton;
    private TextView dateText, dateInfoText;
    private Button addServiceButton;
    private SlotsPagerAdapter pagerAdapter;
    private String vertical;
    /**
     * slotDayCalendar holds the time of the preselected slot; the previous-day handler compares
     * days against it. The next and previous calendars hold the day most recently navigated to.
     */
    Calendar todayCalendar, slotDayCalendar, nextDayCalendar, previousDayCalendar;
    TextView toolbarTitle;

    /**
     * Shares the cart and the load flag with the services and summary screens; onCreate only
     * creates one when none was set before.
     */
    ServicesUtils servicesUtils;

    CardView offerAppliedCard;
    CheckBox offerCheckBox;

    /**
     * When true, slot requests carry coupon_code; the offer card click flips it and reloads the
     * slots.
     */
    boolean couponApplied;
    /**
     * In showDiscount this gates the placeholder lines, and when it is false it limits the offer
     * tags to the first one.
     */
    boolean showOfferPlaceholders = false;

    /**
     * Keep track of the selected slot.
     */
    private Slots selectedSlot = new Slots();

    /**
     * First slot that has only one or two places left.
     */
    private Slots preselectedSlot = new Slots();

    /**
     * Whether any of the loaded slots has places available.
     */
    boolean hasAvailableSlots = false;

    /**
     * Whether today has a slot with places available.
     */
    boolean dayHasAvailability = true;

    /**
     * Epoch of the preselected slot.
     */
    long preselectedEpoch = 0l;

    /**
     * Dates that have slots, sorted.
     */
    ArrayList<String> sortedDates = new ArrayList<>();

    /**
     * Mirrors isSelected() of the last slot reported to onSlotSelected; the schedule button
     * refuses to continue while it is false.
     */
    private boolean slotSelected = false;

    /**
     * Static, so the list outlives one fragment instance; onSlotSelected changes the selection
     * flags of its elements in place.
     */
    private static ArrayList<Slots> slotsList;

    /**
     * Both arrays are indexed by tab position: 0 morning, 1 afternoon, 2 evening, 3 night.
     */
    int[] tabIconsOff = {R.drawable.ic_slot_morning, R.drawable.ic_slot_afternoon, R.drawable.ic_slot_evening, R.drawable.ic_slot_night};
    int[] tabIconsOn = {R.drawable.ic_slot_morning_on, R.drawable.ic_slot_afternoon_on, R.drawable.ic_slot_evening_on, R.drawable.ic_slot_night_on};

    View fragmentView;
    /**
     * onCreate sets these lists to null when they are empty, and every request builder skips a
     * null list.
     */
    ArrayList<String> taskPriceIds, packageDiscountIds;

    BookingObject bookingObject;
    AvailabilityVO availability;
    /**
     * Keyed by each slot's getDateRepresentationOfSlot(), but looked up with
     * AppUtils.getDateRepresentation(calendar), so both must give the same string for the same
     * day.
     */
    HashMap<String, ArrayList<Slots>> slotsByDate;

    /**
     * Set only when the screen is opened from a notification; onStart then uses it in place of
     * requestParams.
     */
    HashMap notificationParams;
    /**
     * Stays null until the first request. In onStart a non-null value means slots are already
     * loaded and are redrawn without a new request, unless the cart asks for a reload.
     */
    HashMap requestParams;
    /**
     * Taken from the last availability response so that onStart can apply it again when the screen
     * comes back.
     */
    boolean showAddServices = true;


    /**
     * Puts each value under the argument key that onCreate reads back; other_properties is stored
     * as null here.
     */
    public static AppointmentTimeFragment newInstance(String vertical,
                                                      String configurableIdsCsv, String packageDiscountIdsCsv,
                                                      BookingObject bookingObject) {

        AppointmentTimeFragment fragment = new AppointmentTimeFragment();
        Bundle args = new Bundle();
        args.putString("vertical", vertical);
        args.putString("task_price_ids_csv", configurableIdsCsv);
        args.putString("package_discount_ids_csv", packageDiscountIdsCsv);
        args.putParcelable("booking_object", bookingObject);
        args.putSerializable("other_properties", null);
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * onCreate keeps a value set here and creates a fresh ServicesUtils only when none was set, so
     * call this before the fragment is created to share the cart.
     */
    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    /**
     * Same argument keys as the overload above, with the extra map stored under other_properties.
     */
    public static AppointmentTimeFragment newInstance(String vertical,
                                                      String configurableIdsCsv, String packageDiscountIdsCsv,
                                                      BookingObject bookingObject, HashMap<String, Object> otherProperties) {

        AppointmentTimeFragment fragment = new AppointmentTimeFragment();
        Bundle args = new Bundle();

        args.putString("vertical", vertical);
        args.putString("task_price_ids_csv", configurableIdsCsv);
        args.putString("package_discount_ids_csv", packageDiscountIdsCsv);
        args.putParcelable("booking_object", bookingObject);
        args.putSerializable("other_properties", otherProperties);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Two paths fill the booking data. When the notification preference is set, only
        // params_map is read and the flag is cleared, so vertical and the id lists stay null.
        // Otherwise vertical, both CSV id lists and the parcelled BookingObject come from the
        // arguments.
        super.onCreate(savedInstanceState);
        if (servicesUtils == null)
            servicesUtils = new ServicesUtils();

        if (bookingObject == null)
            bookingObject = new BookingObject();

        // The screen tag added here is removed again in onDestroy.
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("appointment_time"));

        MixPanelStorage.getInstance().addTag("SchedulePage");
        MixPanelHelper.setUserLastScreen(TAG);

        // getRawOffset leaves out daylight saving, so only the standard offsets of the device zone
        // and ZiffiApplication.IST are compared; for any other zone an alert is shown.
        if (TimeZone.getDefault() != null && TimeZone.getDefault().getRawOffset() != ZiffiApplication.IST.getRawOffset()) {
            //Show Alert
            ((BaseActivity) getActivity()).showInstructionAlert(getString(R.string.title_time_zone_alert),
                    getString(R.string.msg_time_zone_alert), getActivity(), null, null);
        }

        // Cleared right after it is read, so a later creation of this screen takes the arguments
        // path again.
        if (ZiffiApplication.getZiffiStringPreferences("key_from_notification") != null) {

            if (getArguments() != null && getArguments().getSerializable("params_map") != null) {

                notificationParams = (HashMap) getArguments().getSerializable("params_map");
            }
            ZiffiApplication.setZiffiStringPreference("key_from_notification", null);
        } else if (getArguments() != null) {

            vertical = getArguments().getString("vertical");

            String configurableIdsCsv = getArguments().getString("task_price_ids_csv");
            String packageDiscountIdsCsv = getArguments().getString("package_discount_ids_csv");
            bookingObject = getArguments().getParcelable("booking_object");

            // Reports the chosen task price ids, package ids and salon id, plus the cart offer id
            // when the cart has an offer.
            MixpanelProperties mixpanelProperties = new MixpanelProperties();
            mixpanelProperties.addProperty("TaskPriceIds", configurableIdsCsv)
                    .addProperty("PackageDiscountIds", packageDiscountIdsCsv)
                    .addProperty("SalonId", bookingObject.getLocationProviderId());

            if (servicesUtils.getCart() != null && servicesUtils.getCart().getOffer() != null)
                mixpanelProperties.addProperty("OfferId", servicesUtils.getCart().getOffer().getId());

            MixPanelStorage.getInstance().sendMixPanelProperties("SelectTime", mixpanelProperties);

            if (vertical != null)
                bookingObject.setVertical(vertical);

            // Splits on commas, trims each part and drops blank ones: "12, 15,," gives ["12",
            // "15"].
            taskPriceIds = new ArrayList<>();
            if (configurableIdsCsv != null) {

                for (String id : configurableIdsCsv.split(",")) {

                    if (id.trim().length() > 0)
                        taskPriceIds.add(id.trim());
                }
            }
            bookingObject.setTaskPriceIds(taskPriceIds);

            packageDiscountIds = new ArrayList<>();
            if (packageDiscountIdsCsv != null) {

                for (String id : packageDiscountIdsCsv.split(",")) {

                    if (id.trim().length() > 0)
                        packageDiscountIds.add(id.trim());
                }
            }

            // An empty list becomes null, so the request builders and the add-services bundle
            // leave out those keys entirely.
            if (taskPriceIds.size() == 0)
                taskPriceIds = null;

            if (packageDiscountIds.size() == 0)
                packageDiscountIds = null;

            bookingObject.setTaskPriceIds(taskPriceIds);
            bookingObject.setPackagePriceIds(packageDiscountIds);
        }
    }

    /**
     * Shows the app bar, turns off the up arrow and caches the toolbar title view that onResume
     * writes to.
     */
    private void configureToolbar(Activity activity) {

        if (activity != null) {
            ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
        }
    }

    @Override
    public void onResume() {
        // onStart always runs before onResume, so toolbarTitle has already been cached by
        // configureToolbar when it is used here.
        super.onResume();
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Appointment Time");
        // Brings the schedule button in line with the current selection each time the screen is
        // resumed; this is the same logic as enableScheduleButton and disableScheduleButton.
        if (selectedSlot != null) {
            if (selectedSlot.isSelected()) {

                // From Lollipop on only the enabled state is changed; on older versions the
                // background colour is set by hand as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    scheduleBookingButton.setEnabled(true);
                    scheduleBookingButton.setClickable(true);
                } else {

                    scheduleBookingButton.setEnabled(true);
                    scheduleBookingButton.setClickable(true);
                    scheduleBookingButton.setBackgroundColor(getActivity().getResources().getColor(R.color.schedule_booking_reddish_pink));
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    scheduleBookingButton.setEnabled(false);
                    scheduleBookingButton.setClickable(false);
                } else {

                    scheduleBookingButton.setEnabled(false);
                    scheduleBookingButton.setClickable(false);
                    scheduleBookingButton.setBackgroundColor(getActivity().getResources().getColor(R.color.button_disabled_gray));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("Schedule");
        // Views are bound before the inflated layout is wrapped by addToBaseFragment.
        fragmentView = inflater.inflate(R.layout.slots_listing_fragment, container, false);
        bindViews(fragmentView);
        return super.addToBaseFragment(fragmentView);
    }

    /**
     * Finds every view, wires the arrow and schedule listeners, and sets the offer card from the
     * booking's discount. The arrows stay invisible until populateSlots has data to show.
     */
    private void bindViews(View view) {

        addServiceButton = (Button) view.findViewById(R.id.add_service_btn);
        nextButton = (Button) view.findViewById(R.id.slots_listing_next);
        nextLayout = (LinearLayout) view.findViewById(R.id.slots_listing_next_layout);
        beforeButton = (Button) view.findViewById(R.id.slots_listing_before);
        beforeLayout = (LinearLayout) view.findViewById(R.id.slots_listing_before_layout);

        scheduleBookingButton = (Button) view.findViewById(R.id.slot_listing_schedule_booking_button);
        dateText = (TextView) view.findViewById(R.id.slots_listing_date_text);
        dateInfoText = (TextView) view.findViewById(R.id.slots_listing_date_info_text);
        tabLayout = (TabLayout) view.findViewById(R.id.slots_listing_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.slots_listing_view_pager);
        parentLayout = (LinearLayout) view.findViewById(R.id.slots_parent_layout);
        emptyStateLayout = (LinearLayout) view.findViewById(R.id.schedule_empty_state_layout);
        emptyStateText = (TextView) view.findViewById(R.id.txt_schedule_empty_state);

        basePriceText = (CurrencyTextView) view.findViewById(R.id.ctv_base_price);
        discountPercentageText = (TextView) view.findViewById(R.id.tv_discount_percentage);
        offText = (TextView) view.findViewById(R.id.tv_off);
        actualPriceText = (CurrencyTextView) view.findViewById(R.id.ctv_actual_price);
        packageOfferLayout = (LinearLayout) view.findViewById(R.id.ll_package_offer);
        flatOfferLayout = (LinearLayout) view.findViewById(R.id.ll_flat_offer);
        placeholderTagsLayout = (LinearLayout) view.findViewById(R.id.ll_placeholder_tags);
        offerAppliedCard = (CardView) view.findViewById(R.id.offer_applied_card);
        offerCheckBox = (CheckBox) view.findViewById(R.id.offer_checkbox);
        batchImage = (NetworkImageView) view.findViewById(R.id.prive_batch_image);

        nextButton.setOnClickListener(this);
        beforeButton.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        beforeLayout.setOnClickListener(this);
        scheduleBookingButton.setOnClickListener(this);
        nextButton.setVisibility(View.INVISIBLE);
        beforeButton.setVisibility(View.INVISIBLE);

        parentLayout.setVisibility(View.VISIBLE);

        // When the cart asks for a reload, the id lists are rebuilt from the cart's services and
        // packages, replacing the lists taken from the arguments, and the cart offer becomes the
        // booking discount.
        if (servicesUtils.isLoadAppointmentTime()) {
            taskPriceIds = new ArrayList<>();
            for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++)
                taskPriceIds.add(servicesUtils.getCart().getServices().get(i).getServiceId());

            packageDiscountIds = new ArrayList<>();
            for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++)
                packageDiscountIds.add(servicesUtils.getCart().getPackages().get(i).getId());
            bookingObject.setDiscount(servicesUtils.getCart().getOffer());

            if (servicesUtils.isOfferApplied())
                bookingObject.setCouponCode(servicesUtils.getCart().getOffer().getCode());
        }

        // Three offer states. A member discount shows the plan badge without a checkbox and sends
        // no coupon code. Any other discount shows a checked checkbox and sends its code. With no
        // discount the card is hidden.
        if (bookingObject != null) {

            if (bookingObject.getDiscount() != null)
                showDiscount(bookingObject.getDiscount());

            if (bookingObject.getDiscount() != null && bookingObject.getDiscount().isForMembers()) {

                offerAppliedCard.setVisibility(View.VISIBLE);
                batchImage.setVisibility(View.VISIBLE);
                // The plan logo is loaded through the Volley image loader of the application
                // context.
                batchImage.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                couponApplied = false;
                offerCheckBox.setVisibility(View.GONE);
                bookingObject.setCouponCode(null);
            } else if (bookingObject.getDiscount() != null) {

                offerAppliedCard.setVisibility(View.VISIBLE);
                offerCheckBox.setVisibility(View.VISIBLE);
                offerCheckBox.setChecked(true);
                couponApplied = true;
                bookingObject.setCouponCode(bookingObject.getDiscount().getCode());
                batchImage.setVisibility(View.GONE);
            } else {

                offerAppliedCard.setVisibility(View.GONE);
                batchImage.setVisibility(View.GONE);
                couponApplied = false;
                offerCheckBox.setChecked(false);
                bookingObject.setCouponCode(null);
            }
        }

        // Tapping the card flips couponApplied and asks for the slots again with or without
        // coupon_code. The view stays hidden behind a progress bar until a response or an error
        // event arrives.
        offerAppliedCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (couponApplied) {

                    couponApplied = false;
                    bookingObject.setCouponCode(null);
                } else {

                    couponApplied = true;
                    bookingObject.setCouponCode(bookingObject.getDiscount().getCode());
                }

                offerCheckBox.setChecked(couponApplied);

                // Ids go in as indexed keys, so ["a","b"] becomes
                // location_provider_task_price_ids[0]=a and location_provider_task_price_ids[1]=b.
                requestParams = new HashMap();
                requestParams.put("vertical", vertical);

                if (taskPriceIds != null) {

                    for (int i = 0; i < taskPriceIds.size(); i++) {

                        requestParams.put("location_provider_task_price_ids[" + i + "]", taskPriceIds.get(i));
                    }
                }

                if (packageDiscountIds != null) {

                    for (int i = 0; i < packageDiscountIds.size(); i++) {

                        requestParams.put("package_discount_ids[" + i + "]", packageDiscountIds.get(i));
                    }
                }

                if (bookingObject.getRescheduleApptCode() != null)
                    requestParams.put("appointment_code", bookingObject.getRescheduleApptCode());

                if (couponApplied && bookingObject.getDiscount() != null)
                    requestParams.put("coupon_code", bookingObject.getDiscount().getCode());
                else if (requestParams.containsKey("coupon_code"))
                    requestParams.remove("coupon_code");

                fragmentView.setVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    showAnimatedProgressBar();
                else
                    showFragmentProgressBar();

                //Reinit the selected slot
                //There is no selected slot at this point
                selectedSlot = new Slots();
                // The new response replaces slotsList, so the old selection is dropped and the
                // schedule button stays off until a new slot is picked.
                slotSelected = false;
                disableScheduleButton();

                // The request is kept in fragmentRequestSet with the fragment's other requests.
                fragmentRequestSet.add(ApiRequestFacade.getInstance().getSlotsAvailability(requestParams));
            }
        });

        // When ServicesFragment is already in the fragment manager, going back returns to it.
        // Otherwise a new ServicesFragment is opened with the current ids under selected_… indexed
        // keys and this screen put on the back stack.
        addServiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MixpanelProperties mixpanelProperties = new MixpanelProperties();
                mixpanelProperties.addProperty("SalonId", bookingObject.getLocationProviderId());
                MixPanelStorage.getInstance().sendMixPanelProperties("AddServices", mixpanelProperties);
                MixPanelStorage.getInstance().setSourceProperties("AppointmentTime", bookingObject.getLocationProviderId(), "AddServicesClicked");

                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(ServicesFragment.TAG) != null) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", bookingObject.getLocationProviderId());
                    bundle.putString("vertical", "salons-spas");

                    if (taskPriceIds != null) {

                        for (int i = 0; i < taskPriceIds.size(); i++) {

                            bundle.putString("selected_location_provider_task_price_ids[" + i + "]", taskPriceIds.get(i));
                        }
                    }

                    if (packageDiscountIds != null) {

                        for (int i = 0; i < packageDiscountIds.size(); i++) {

                            bundle.putString("selected_package_discount_ids[" + i + "]", packageDiscountIds.get(i));
                        }
                    }

                    android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.lnr_data_container, ServicesFragment.newInstance(bundle), ServicesFragment.TAG)
                            .addToBackStack(TAG);
                    fragmentTransaction.commit();
                }
            }

        });
    }


    @Override
    public void onStart() {
        // Three branches. Notification params are sent as they are. A first load, or a reload
        // asked by the cart, builds fresh params and requests the slots. Otherwise the slots
        // already loaded are redrawn, or the empty state is shown.
        super.onStart();
        ((BaseActivity) getActivity()).removeNavFromFragment();
        configureToolbar(getActivity());
        customizeToolbarForMembers(true);

        if (showAddServices)
            addServiceButton.setVisibility(View.VISIBLE);
        else addServiceButton.setVisibility(View.GONE);

        // todayDate is set only by populateSlots, so this restores the date header only after
        // slots have been shown once.
        if (todayDate != null) {

            setSelectedDate2(todayDate);
            setSelectedDate2(getSelectedDate());
            dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));
        }

        //From Notification
        if (notificationParams != null) {

            fragmentView.setVisibility(View.INVISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                showAnimatedProgressBar();
            else
                showFragmentProgressBar();

            // A reschedule sends the existing appointment code so the request covers that
            // appointment.
            if (bookingObject.getRescheduleApptCode() != null)
                notificationParams.put("appointment_code", bookingObject.getRescheduleApptCode());

            fragmentRequestSet.add(ApiRequestFacade.getInstance().getSlotsAvailability(notificationParams));
        } else if (requestParams == null || servicesUtils.isLoadAppointmentTime()) {

            requestParams = new HashMap();
            requestParams.put("vertical", vertical);

            if (taskPriceIds != null) {

                for (int i = 0; i < taskPriceIds.size(); i++) {

                    requestParams.put("location_provider_task_price_ids[" + i + "]", taskPriceIds.get(i));
                }
            }

            if (packageDiscountIds != null) {

                for (int i = 0; i < packageDiscountIds.size(); i++) {

                    requestParams.put("package_discount_ids[" + i + "]", packageDiscountIds.get(i));
                }
            }

            if (couponApplied && bookingObject.getDiscount() != null)
                requestParams.put("coupon_code", bookingObject.getDiscount().getCode());
            else if (requestParams.containsKey("coupon_code"))
                requestParams.remove("coupon_code");

            if (bookingObject.getRescheduleApptCode() != null)
                requestParams.put("appointment_code", bookingObject.getRescheduleApptCode());

            // The cart's ids take precedence over bookingObject's ids. They are written under the
            // same index keys as the loop above, so each index i is replaced; for example above
            // [a,b,c] and cart [x] leave [0]=x, [1]=b, [2]=c.
            ArrayList<String> configurableIds = servicesUtils.getTaskPriceIds();
            if (servicesUtils.getTaskPriceIds() == null)
                configurableIds = bookingObject.getTaskPriceIds();

            if (configurableIds != null) {

                for (int i = 0; i < configurableIds.size(); i++) {

                    requestParams.put("location_provider_task_price_ids[" + i + "]", configurableIds.get(i));
                }
            }

            fragmentView.setVisibility(View.INVISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                showAnimatedProgressBar();
            else
                showFragmentProgressBar();

            //Reinit the selected slot
            //There is no selected slot at this point
            selectedSlot = new Slots();
            slotSelected = false;
            disableScheduleButton();

            fragmentRequestSet.add(ApiRequestFacade.getInstance().getSlotsAvailability(requestParams));
        } else {

            // Returning from a later screen with data already loaded: no request is made and the
            // same slots are drawn again.
            if (hasAvailableSlots) {
                emptyStateLayout.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);
                populateSlots();
            } else {
                emptyStateLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the availability response, following greenrobot EventBus onEvent naming. The
     * selection is reset, the cart's reload flag is cleared so the next onStart does not load
     * again, the add-services button follows the response, and then the slots are sorted, grouped
     * and shown.
     */
    public void onEvent(SlotsAvailabilityVO slotsAvailabilityVO) {

        selectedSlot = new Slots();
        slotSelected = false;
        disableScheduleButton();

        servicesUtils.setLoadAppointmentTime(false);

        showAddServices = slotsAvailabilityVO.isShowAddServices();
        if (slotsAvailabilityVO.isShowAddServices())
            addServiceButton.setVisibility(View.VISIBLE);
        else
            addServiceButton.setVisibility(View.GONE);


        if (slotsAvailabilityVO != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                hideAnimatedProgressBar();

            hideFragmentProgressBar();
            fragmentView.setVisibility(View.VISIBLE);
            // The pager fades in over 600 ms; the alpha animation is only started from Ice Cream
            // Sandwich on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                viewPager.setAlpha(0.0f);
                viewPager.animate().alpha(1.0f).setDuration(600).setListener(null);
            }
            // The error handler turns the arrows off, so a successful response turns them back on.
            nextLayout.setClickable(true);
            nextButton.setClickable(true);
            beforeButton.setClickable(true);
            beforeLayout.setClickable(true);

            slotsList = slotsAvailabilityVO.getSlots();

            // Sorts by epoch in ascending order. Values are compared rather than subtracted, so
            // the long difference never has to fit into an int: epochs 100 and 200 give -1.
            Collections.sort(slotsList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {

                    return compareSlots((Slots) lhs, (Slots) rhs);
                }

                public int compareSlots(Slots s1, Slots s2) {

                    return s1.getEpoch() == s2.getEpoch() ? 0 : s1.getEpoch() > s2.getEpoch() ? 1 : -1;
                }
            });

            // This also sets hasAvailableSlots and sortedDates, which the next lines read, so it
            // has to come first.
            groupSlotsByDate();

            if (hasAvailableSlots) {
                emptyStateLayout.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);

                // populateSlots reads preselectedEpoch, so the preselected slot has to be found
                // before it runs.
                findPreselectedSlot();
                populateSlots();
            } else {
                emptyStateLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
            }

            hideErrorState();
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            hideAnimatedProgressBar();

        hideFragmentProgressBar();
        fragmentView.setVisibility(View.VISIBLE);
        availability = null;

        nextLayout.setClickable(false);
        nextButton.setClickable(false);
        beforeButton.setClickable(false);
        beforeLayout.setClickable(false);
        parentLayout.setClickable(false);

        showErrorState(errorVO.getErrorMessage());
    }

    /**
     * Finds the first slot with only one or two places left that has a part of day.
     */
    private void findPreselectedSlot() {

        // slotsList is sorted by epoch, so the first match is the earliest one: available counts
        // [0, 3, 2, 1] stop at index 2.
        for (int i = 0; i < slotsList.size(); i++) {
            if ((slotsList.get(i).getAvailableCount() == 1 || slotsList.get(i).getAvailableCount() == 2)
                    && !slotsList.get(i).getPartOfDay().equalsIgnoreCase("")) {
                preselectedEpoch = slotsList.get(i).getEpoch();
                preselectedSlot = slotsList.get(i);
                break;
            }
        }
    }

    /**
     * Shows the day of the selected slot, or else the day of the preselected slot,
     * and selects the tab for its time.
     */
    private void populateSlots() {

        // Picks the day to show and the tab inside it. A slot already selected has its day
        // restored; otherwise the preselected slot, or the earliest slot with places, decides.
        // Each path sets the date header, the Today or Tomorrow label, the previous arrow and the
        // pager for that day.
        nextButton.setVisibility(View.VISIBLE);
        beforeButton.setVisibility(View.VISIBLE);

        // todayCalendar has HOUR, MINUTE, SECOND and MILLISECOND set to zero in
        // ZiffiApplication.IST; only its date fields are compared later.
        todayDate = new Date();
        todayCalendar = Calendar.getInstance(ZiffiApplication.IST);
        todayCalendar.setTime(todayDate);
        todayCalendar.set(Calendar.HOUR, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);


        // Check if there are available slots for today.
        String today = AppUtils.getDateRepresentation(todayCalendar);
        // Today counts as available once any of its slots has places. Each slot without places
        // sets false until one with places breaks the loop: [0, 0, 4] gives true and [0, 0] gives
        // false.
        if (slotsByDate.containsKey(today)) {

            ArrayList<Slots> todaySlots = slotsByDate.get(today);
            for (int i = 0; i < todaySlots.size(); i++) {

                if (todaySlots.get(i).getAvailableCount() > 0) {
                    dayHasAvailability = true;

                    break;
                }
                dayHasAvailability = false;
            }
        } else {
            // With no slots for today there is no earlier day to go back to, so the previous arrow
            // is turned off.
            disablePreviousDay();
            dayHasAvailability = false;
        }

        // A selection left from an earlier visit brings back the day of that slot. Only
        // DAY_OF_MONTH is compared with today and tomorrow in this branch.
        if (slotSelected) {

            Calendar c = Calendar.getInstance(ZiffiApplication.IST);
            // The epoch is in seconds; multiplying by 1000L turns it into milliseconds and keeps
            // the product in long.
            c.setTimeInMillis(selectedSlot.getEpoch() * 1000L);
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            setSelectedDate2(selectedSlotDate);
            setSelectedDate2(getSelectedDate());
            dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));

            if (c.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {

                disablePreviousDay();
                showDateInfo("Today");

                Calendar cal = Calendar.getInstance(ZiffiApplication.IST);
                cal.setTime(todayDate);
                setupPagerAdapter(cal);
                pagerAdapter.notifyDataSetChanged();
                // The calendar now carries the slot time, and selectTabForTime reads only its
                // HOUR_OF_DAY.
                cal.setTimeInMillis(selectedSlot.getEpoch() * 1000L);
                selectTabForTime(cal);

            } else {

                // Tomorrow is today plus 24 hours in ZiffiApplication.IST.
                Calendar tomorrow = Calendar.getInstance(ZiffiApplication.IST);
                tomorrow.setTime(todayDate);
                tomorrow.add(Calendar.HOUR, 24);
                beforeButton.setBackgroundResource(R.drawable.ic_daybefore_on);

                if (c.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH)) {

                    // The previous arrow is turned on for tomorrow only when today has a slot with
                    // places.
                    if (!dayHasAvailability) {

                        showDateInfo("Tomorrow");
                        disablePreviousDay();

                        setupPagerAdapter(tomorrow);
                        pagerAdapter.notifyDataSetChanged();
                        // Adding 24 hours keeps HOUR_OF_DAY, which is the only field
                        // selectTabForTime reads, so the tab still matches the slot's time.
                        tomorrow.setTimeInMillis(selectedSlot.getEpoch() * 1000L);
                        tomorrow.add(Calendar.HOUR, 24);
                        selectTabForTime(tomorrow);
                    } else {

                        showDateInfo("Tomorrow");
                        enablePreviousDay();

                        setupPagerAdapter(tomorrow);
                        pagerAdapter.notifyDataSetChanged();
                        tomorrow.setTimeInMillis(selectedSlot.getEpoch() * 1000L);
                        tomorrow.add(Calendar.HOUR, 24);
                        selectTabForTime(tomorrow);
                    }
                } else {

                    // A later day shows the plain date without a label; the next arrow is turned
                    // off when this day is the last entry of sortedDates.
                    showDateWithoutInfo();

                    setupPagerAdapter(c);
                    pagerAdapter.notifyDataSetChanged();
                    c.setTimeInMillis(selectedSlot.getEpoch() * 1000L);

                    selectTabForTime(c);

                    //Disable next day if it is the last available day
                    if (AppUtils.getDateRepresentation(c).equalsIgnoreCase(sortedDates.get(sortedDates.size() - 1)))
                        disableNextDay();
                }
            }
        } else {

            // With no slot of one or two places, the earliest slot with places is used.
            for (int i = 0; preselectedEpoch == 0l && i < slotsList.size(); i++) {
                // populateSlots is only called while hasAvailableSlots is true, so this loop finds
                // a slot with places when no slot with one or two places was found.
                if (slotsList.get(i).getAvailableCount() > 0)
                    preselectedEpoch = slotsList.get(i).getEpoch();
            }

            // Kept in a field because the previous-day handler compares days against this
            // calendar.
            slotDayCalendar = Calendar.getInstance(ZiffiApplication.IST);
            slotDayCalendar.setTimeInMillis(preselectedEpoch * 1000L);

            if (slotDayCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {

                // A day already chosen is kept, for example when coming back to the screen;
                // otherwise today becomes the selected day.
                if (getSelectedDate() == null) {
                    setSelectedDate2(todayCalendar.getTime());
                    setSelectedDate2(getSelectedDate());
                } else
                    dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));

                disablePreviousDay();

                Calendar cal = Calendar.getInstance(ZiffiApplication.IST);
                cal.setTime(todayDate);
                dateInfoText.setText("Today");
                setupPagerAdapter(cal);
                selectTabForTime(slotDayCalendar);

            } else {

                // Built from the current time plus 24 hours, which is the same day as todayDate
                // plus 24 hours.
                Calendar cal = Calendar.getInstance(ZiffiApplication.IST);
                cal.add(Calendar.HOUR, 24);

                if (slotDayCalendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {

                    setSelectedDate2(cal.getTime());
                    setSelectedDate2(getSelectedDate());
                    dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));
                    dateInfoText.setText("Tomorrow");
                    disablePreviousDay();

                    setupPagerAdapter(cal);
                    cal.setTimeInMillis(preselectedEpoch * 1000L);
                    selectTabForTime(cal);
                } else {

                    // The preselected slot is after tomorrow, so its date is shown without a label
                    // and the pager opens on that day.
                    setSelectedDate2(slotDayCalendar.getTime());
                    setSelectedDate2(getSelectedDate());
                    dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));
                    showDateWithoutInfo();
                    disablePreviousDay();
                    setupPagerAdapter(slotDayCalendar);
                    slotDayCalendar.setTimeInMillis(preselectedEpoch * 1000L);
                    selectTabForTime(slotDayCalendar);
                }
            }
        }

        // onPageSelected updates the tab highlight. onPageScrolled logs the shift label of the
        // current position; ViewPager calls it many times during one scroll, so the event can be
        // sent repeatedly.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                viewPager.setCurrentItem(position);
                updateTabSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

                String dayShift;

                if (position == 0)
                    dayShift = "9-12";
                else if (position == 1)
                    dayShift = "12-3";
                else if (position == 2)
                    dayShift = "3-6";
                else
                    dayShift = "6-9";

                ZiffiAnalytics.trackSingleValueEvent("AppointmentTime",
                        "DayShift",
                        dayShift);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Highlights the tab at the given position and grays out the other three; a position outside 0
     * to 3 changes nothing. The tab views must have been inflated by setupTabs first.
     */
    private void updateTabSelection(int position) {

        if (position == 0) {

            morningIcon.setImageResource(tabIconsOn[position]);
            morningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_yellow));
            morningLine.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_text_yellow));

            afternoonIcon.setImageResource(tabIconsOff[1]);
            afternoonTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            afternoonLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            eveningIcon.setImageResource(tabIconsOff[2]);
            eveningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            eveningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            nightIcon.setImageResource(tabIconsOff[3]);
            nightTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            nightLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

        } else if (position == 1) {

            afternoonIcon.setImageResource(tabIconsOn[position]);
            afternoonTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_yellow));
            afternoonLine.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_text_yellow));

            morningIcon.setImageResource(tabIconsOff[0]);
            morningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            morningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            eveningIcon.setImageResource(tabIconsOff[2]);
            eveningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            eveningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            nightIcon.setImageResource(tabIconsOff[3]);
            nightTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            nightLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

        } else if (position == 2) {

            eveningIcon.setImageResource(tabIconsOn[position]);
            eveningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_yellow));
            eveningLine.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_text_yellow));

            morningIcon.setImageResource(tabIconsOff[0]);
            morningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            morningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            afternoonIcon.setImageResource(tabIconsOff[1]);
            afternoonTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            afternoonLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            nightIcon.setImageResource(tabIconsOff[3]);
            nightTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            nightLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));
        } else if (position == 3) {

            nightIcon.setImageResource(tabIconsOn[position]);
            nightTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_yellow));
            nightLine.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_text_yellow));

            morningIcon.setImageResource(tabIconsOff[0]);
            morningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            morningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            afternoonIcon.setImageResource(tabIconsOff[1]);
            afternoonTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            afternoonLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));

            eveningIcon.setImageResource(tabIconsOff[2]);
            eveningTabText.setTextColor(getActivity().getResources().getColor(R.color.tab_text_gray));
            eveningLine.setBackgroundColor(getResources().getColor(R.color.gray_20_percent));
        }
    }

    /**
     * Replaces the custom view of each of the four tabs with a newly inflated one and stores its
     * text, icon and line in the fields used by updateTabSelection. getTabAt(0) to getTabAt(3) are
     * dereferenced, so the tab layout must hold four tabs.
     */
    public void setupTabs() {

        tabLayout.getTabAt(0).setCustomView(null);
        tabLayout.getTabAt(1).setCustomView(null);
        tabLayout.getTabAt(2).setCustomView(null);
        tabLayout.getTabAt(3).setCustomView(null);

        morningTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        morningTabText = (TextView) morningTab.findViewById(R.id.custom_tab_text);
        morningIcon = (ImageView) morningTab.findViewById(R.id.custom_tab_icon);
        morningLine = morningTab.findViewById(R.id.custom_tab_line);

        afternoonTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        afternoonTabText = (TextView) afternoonTab.findViewById(R.id.custom_tab_text);
        afternoonIcon = (ImageView) afternoonTab.findViewById(R.id.custom_tab_icon);
        afternoonLine = afternoonTab.findViewById(R.id.custom_tab_line);

        eveningTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        eveningTabText = (TextView) eveningTab.findViewById(R.id.custom_tab_text);
        eveningIcon = (ImageView) eveningTab.findViewById(R.id.custom_tab_icon);
        eveningLine = eveningTab.findViewById(R.id.custom_tab_line);

        nightTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        nightTabText = (TextView) nightTab.findViewById(R.id.custom_tab_text);
        nightIcon = (ImageView) nightTab.findViewById(R.id.custom_tab_icon);
        nightLine = nightTab.findViewById(R.id.custom_tab_line);

        morningTabText.setText("9 AM - 12 PM");
        morningIcon.setBackgroundResource(R.drawable.ic_slot_morning);
        morningLine.setBackgroundColor(getResources().getColor(R.color.tab_text_gray));
        tabLayout.getTabAt(0).setCustomView(morningTab);

        afternoonTabText.setText("12 PM - 3 PM");
        afternoonIcon.setBackgroundResource(R.drawable.ic_slot_afternoon);
        afternoonLine.setBackgroundColor(getResources().getColor(R.color.tab_text_gray));
        tabLayout.getTabAt(1).setCustomView(afternoonTab);

        eveningTabText.setText("3 PM - 6 PM");
        eveningIcon.setBackgroundResource(R.drawable.ic_slot_evening);
        eveningLine.setBackgroundColor(getResources().getColor(R.color.tab_text_gray));
        tabLayout.getTabAt(2).setCustomView(eveningTab);

        nightTabText.setText("6 PM - 9 PM");
        nightIcon.setBackgroundResource(R.drawable.ic_slot_night);
        nightLine.setBackgroundColor(getResources().getColor(R.color.tab_text_gray));
        tabLayout.getTabAt(3).setCustomView(nightTab);
    }

    /**
     * Recreates the tabs and then selects by HOUR_OF_DAY: 9 to 11 is tab 0, 12 to 14 tab 1, 15 to
     * 17 tab 2 and 18 to 20 tab 3, so 14:30 selects tab 1. Hours outside 9 to 20 leave the new
     * tabs unselected.
     */
    private void selectTabForTime(Calendar c) {

        setupTabs();

        if (c.get(Calendar.HOUR_OF_DAY) >= 9 && c.get(Calendar.HOUR_OF_DAY) < 12) {

            tabLayout.setScrollPosition(0, 0.0f, false);
            updateTabSelection(0);
            viewPager.setCurrentItem(0);
        } else if (c.get(Calendar.HOUR_OF_DAY) >= 12 && c.get(Calendar.HOUR_OF_DAY) < 15) {

            tabLayout.setScrollPosition(1, 0.0f, false);
            updateTabSelection(1);
            viewPager.setCurrentItem(1);
        } else if (c.get(Calendar.HOUR_OF_DAY) >= 15 && c.get(Calendar.HOUR_OF_DAY) < 18) {

            tabLayout.setScrollPosition(2, 0.0f, false);
            updateTabSelection(2);
            viewPager.setCurrentItem(2);
        } else if (c.get(Calendar.HOUR_OF_DAY) >= 18 && c.get(Calendar.HOUR_OF_DAY) < 21) {

            tabLayout.setScrollPosition(3, 0.0f, false);
            updateTabSelection(3);
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Each arrow is both a button and a surrounding layout, and each pair of cases falls
        // through to one shared handler.
        switch (v.getId()) {

            case R.id.slots_listing_next:

            case R.id.slots_listing_next_layout:

                enablePreviousDay();
                ZiffiAnalytics.trackSingleValueEvent("AppointmentTime",
                        "NextDay", null);

                // The next day is the shown day with HOUR, MINUTE, SECOND and MILLISECOND set to
                // zero, plus 24 hours.
                nextDayCalendar = Calendar.getInstance(ZiffiApplication.IST);
                nextDayCalendar.setTime(getSelectedDate());
                nextDayCalendar.set(Calendar.HOUR, 0);
                nextDayCalendar.set(Calendar.MINUTE, 0);
                nextDayCalendar.set(Calendar.SECOND, 0);
                nextDayCalendar.set(Calendar.MILLISECOND, 0);
                nextDayCalendar.add(Calendar.HOUR, 24);

                setSelectedDate2(nextDayCalendar.getTime());

                setSelectedDate2(getSelectedDate());

                // Tomorrow is matched on the full date string, while the Today check compares only
                // DAY_OF_MONTH with todayCalendar.
                Calendar cal = Calendar.getInstance(ZiffiApplication.IST);
                cal.setTime(todayDate);
                cal.add(Calendar.HOUR, 24);

                // "Tomorrow" means the full date 24 hours after today, so month ends are handled.
                if (AppUtils.getDateRepresentation(nextDayCalendar).equalsIgnoreCase(AppUtils.getDateRepresentation(cal)))
                    showDateInfo("Tomorrow");
                else if (nextDayCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {

                    disablePreviousDay();
                    showDateInfo("Today");
                } else {

                    enablePreviousDay();
                    showDateWithoutInfo();
                }

                String representation = AppUtils.getDateRepresentation(nextDayCalendar);
                // The pager is built from that day's slots. When the day is the last one in
                // sortedDates, a toast is shown and the next arrow is turned off; days missing
                // from slotsByDate get a pager with no day.
                if (slotsByDate.containsKey(representation)) {

                    //If the last date has been selected then we show error message
                    //And disable next date button
                    if (representation.equalsIgnoreCase(sortedDates.get(sortedDates.size() - 1))) {

                        ((BaseActivity) getActivity()).showToast(getString(R.string.error_no_more_dates_available));
                        disableNextDay();

                        dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));
                        setupPagerAdapter(nextDayCalendar);
                        setupTabs();
                    } else {

                        dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));
                        setupPagerAdapter(nextDayCalendar);
                        setupTabs();
                    }
                } else {

                    setupPagerAdapter(null);
                    setupTabs();
                }

                // A day change always opens on the first tab.
                viewPager.setCurrentItem(0);
                updateTabSelection(viewPager.getCurrentItem());
                break;

            case R.id.slots_listing_before_layout:

            case R.id.slots_listing_before:

                enableNextDay();
                ZiffiAnalytics.trackSingleValueEvent("AppointmentTime",
                        "PreviousDay", null);
                // Going back is refused once the shown day is earlier than the moment
                // populateSlots last set todayDate.
                if (getSelectedDate().getTime() < todayDate.getTime()) {

                    //Going past beyond today's date is not allowed
                    disablePreviousDay();
                    ((BaseActivity) getActivity()).showToast(getString(R.string.error_past_date_selected));
                } else {

                    // The previous day is the shown day with its time fields set to zero, minus 24
                    // hours.
                    previousDayCalendar = Calendar.getInstance(ZiffiApplication.IST);
                    previousDayCalendar.setTime(getSelectedDate());
                    previousDayCalendar.set(Calendar.HOUR, 0);
                    previousDayCalendar.set(Calendar.MINUTE, 0);
                    previousDayCalendar.set(Calendar.SECOND, 0);
                    previousDayCalendar.set(Calendar.MILLISECOND, 0);
                    previousDayCalendar.add(Calendar.HOUR, -24);

                    setSelectedDate2(previousDayCalendar.getTime());
                    setSelectedDate2(getSelectedDate());
                    Calendar cal1 = Calendar.getInstance(ZiffiApplication.IST);
                    cal1.setTime(todayDate);
                    cal1.add(Calendar.HOUR, 24);

                    // When going back lands on tomorrow, the previous arrow is turned off unless
                    // the preselected slot's day is today.
                    if (AppUtils.getDateRepresentation(previousDayCalendar).equalsIgnoreCase(AppUtils.getDateRepresentation(cal1))) {

                        showDateInfo("Tomorrow");
                        if (slotDayCalendar.get(Calendar.DAY_OF_MONTH) != todayCalendar.get(Calendar.DAY_OF_MONTH))
                            disablePreviousDay();
                    } else if (previousDayCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {

                        disablePreviousDay();
                        showDateInfo("Today");
                    } else {

                        showDateWithoutInfo();
                        setupTabs();
                        viewPager.setCurrentItem(0);
                        updateTabSelection(viewPager.getCurrentItem());
                    }

                    dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(getSelectedDate()));

                    String representation1 = AppUtils.getDateRepresentation(previousDayCalendar);
                    if (slotsByDate.containsKey(representation1)) {

                        setupPagerAdapter(previousDayCalendar);

                        // Landing on the preselected slot's day selects that slot's tab; any other
                        // day opens on the first tab.
                        if (previousDayCalendar.get(Calendar.DAY_OF_MONTH) == slotDayCalendar.get(Calendar.DAY_OF_MONTH))
                            selectTabForTime(slotDayCalendar);
                        else {

                            setupTabs();
                            viewPager.setCurrentItem(0);
                            updateTabSelection(viewPager.getCurrentItem());
                        }
                    } else {

                        setupPagerAdapter(null);
                        setupTabs();
                        viewPager.setCurrentItem(0);
                        updateTabSelection(viewPager.getCurrentItem());
                    }
                }
                break;

            case R.id.slot_listing_schedule_booking_button:

                MixPanelStorage.getInstance().setSourceProperties("AppointmentTime", bookingObject.getLocationProviderId(), "ScheduleBookingClicked");

                // Without a selected slot only an alert is shown. Otherwise the slot's epoch is
                // written into the booking as a date, a time and display strings, and the summary
                // screen replaces this one.
                if (!slotSelected)
                    ((BaseActivity) getActivity()).showInstructionAlert(getString(R.string.alert_title_select_time),
                            getString(R.string.alert_message_select_time), getActivity(),
                            null, null);
                else {

                    Date selectedDate = new Date(selectedSlot.getEpoch() * 1000L);

                    bookingObject.setApptDate(ZiffiApplication.getDateTimeFormatter("yyyy-MM-dd").format(selectedDate));
                    bookingObject.setApptTime(ZiffiApplication.getDateTimeFormatter("HH:mm:ss").format(selectedDate));
                    bookingObject.setApptDisplayDate(ZiffiApplication.getDateTimeFormatter("EEE, MMM d, yyy").format(selectedDate));
                    bookingObject.setApptDisplayTime(ZiffiApplication.getDateTimeFormatter("h:mm a").format(selectedDate));

                    ZiffiAnalytics.trackSingleValueEvent("AppointmentTime",
                            "ScheduleMyBooking", null);
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    SimpleDateFormat stf = new SimpleDateFormat("h:mm a");
                    String curDate = sdf.format(now.getTime());
                    String curTime = stf.format(now.getTime());

                    if (servicesUtils.getCart().isOfferApplied()) {
                    }

                    // Builds the package id CSV from the cart packages.
                    if (servicesUtils.getCart().getPackages().size() > 0) {

                        String[] packagesArray = new String[servicesUtils.getCart().getPackages().size()];
                        for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++)
                            packagesArray[i] = servicesUtils.getCart().getPackages().get(i).getId();

                        String packageIds = AppUtils.toCSV(packagesArray);
                    }

                    // Stores the cart service ids in servicesUtils, which the id comparison below
                    // reads.
                    if (servicesUtils.getCart().getServices().size() > 0) {

                        ArrayList<String> services = new ArrayList<>();
                        for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++)
                            services.add(servicesUtils.getCart().getServices().get(i).getServiceId());

                        servicesUtils.setTaskPriceIds(services);
                    }

                    if (servicesUtils.getCart().getOffer() != null) {
                        String offerId = servicesUtils.getCart().getOffer().getId();
                    }

                    // A booking without task price ids gets them from the cart through
                    // collectServiceIds.
                    if (bookingObject.getTaskPriceIds() == null)
                        bookingObject.setTaskPriceIds(collectServiceIds());

                    //Use the cart's task price ids when the booking object has more of them
                    if (servicesUtils.getTaskPriceIds() != null && bookingObject.getTaskPriceIds() != null) {
                        if (servicesUtils.getTaskPriceIds().size() < bookingObject.getTaskPriceIds().size())
                            bookingObject.setTaskPriceIds(servicesUtils.getTaskPriceIds());
                    }

                    Calendar slotTime = Calendar.getInstance(ZiffiApplication.IST);
                    slotTime.setTime(selectedDate);

                    // The pager is rebuilt for the slot's day and the slot area hidden while the
                    // summary screen slides in.
                    setupPagerAdapter(slotTime);
                    parentLayout.setVisibility(View.INVISIBLE);

                    // The summary gets the same booking and ServicesUtils objects. The transaction
                    // goes on the back stack, so Back returns here, and since requestParams is
                    // set, onStart redraws without a new request.
                    PreBookSummaryFragment fragment = PreBookSummaryFragment.newInstance(bookingObject, null, paramsMap);

                    if (servicesUtils != null)
                        fragment.setServicesUtils(servicesUtils);

                    android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container, fragment, "PreBookSummaryFragment");
                    fragmentTransaction.addToBackStack("Northwind");
                    fragmentTransaction.commit();

                    //Prepare analytics
                    Date current = new Date(System.currentTimeMillis());
                    // Hours until the appointment, cut down by integer division: a slot 90 minutes
                    // away gives 5,400,000 ms, then 5,400 s, then 1.
                    long diff = selectedDate.getTime() - current.getTime();
                    diff = diff / 1000;
                    diff = diff / (60 * 60);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("timeToAppointment", String.valueOf(diff));
                    properties.put("dayOfAppointment", ZiffiApplication.getDateTimeFormatter("EEEE").format(slotTime.getTime()));
                    properties.put("hourOfAppointment", String.valueOf(slotTime.get(Calendar.HOUR_OF_DAY)));
                    properties.put("vertical", bookingObject.getVertical());
                    ZiffiAnalytics.trackEvent("bookingScheduled", properties);
                }
                break;
        }
    }

    /**
     * Joins the cart's service ids with commas and splits them again, trimming and dropping blank
     * parts, for example ids 7 and 9 give "7,9" and then "7" and "9". They are appended to the
     * taskPriceIds field, and that same list is returned, so the caller and this fragment share
     * one list.
     */
    public ArrayList<String> collectServiceIds() {

        String configurableIds = "";
        for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++) {

            configurableIds = configurableIds + servicesUtils.getCart().getServices().get(i).getServiceId();

            if (i != servicesUtils.getCart().getServices().size() - 1) {

                configurableIds = configurableIds + ",";
            }
        }

        if (configurableIds != null) {

            for (String id : configurableIds.split(",")) {

                if (id.trim().length() > 0)
                    taskPriceIds.add(id.trim());
            }
        }

        return taskPriceIds;
    }

    @Override
    public void onStop() {
        // Brings back the navigation and member toolbar changes that onStart removed.
        super.onStop();
        ((BaseActivity) getActivity()).addNavToFragment();
        undoCustomizeToolbarForMembers(true);
    }

    public Date getSelectedDate() {

        return selectedDate;
    }

    /**
     * HOUR, MINUTE, SECOND and MILLISECOND are set to zero in ZiffiApplication.IST; that value
     * goes to the date header and to BaseActivity.setSelectedDate. The field then keeps the
     * argument unchanged, so getSelectedDate returns exactly what was passed. getActivity() must
     * not be null here.
     */
    public void setSelectedDate2(Date selectedDate) {

        Calendar cal = Calendar.getInstance(ZiffiApplication.IST);
        cal.setTime(selectedDate);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        this.selectedDate = cal.getTime();
        if (dateText != null)
            dateText.setText(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(this.selectedDate));

        ((BaseActivity) getActivity()).setSelectedDate(this.selectedDate);
        this.selectedDate = selectedDate;
    }

    /**
     * A new adapter is made on every call with the slot list of that day, which is null when
     * slotsByDate has no entry. Linking the tab layout rebuilds its tabs, which is why callers run
     * setupTabs or selectTabForTime afterwards.
     */
    public void setupPagerAdapter(Calendar calendar) {

        ArrayList<Slots> daySlots;

        String representation = AppUtils.getDateRepresentation(calendar);
        daySlots = slotsByDate.get(representation);

        pagerAdapter = new SlotsPagerAdapter(getChildFragmentManager(), this, daySlots);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The button and its layout both have click listeners, so both lose clickability, and the
     * drawable shows the off state.
     */
    public void disablePreviousDay() {

        beforeButton.setClickable(false);
        beforeLayout.setClickable(false);
        beforeButton.setBackgroundResource(R.drawable.ic_daybefore_off);
    }

    public void enablePreviousDay() {

        beforeButton.setClickable(true);
        beforeLayout.setClickable(true);
        beforeButton.setBackgroundResource(R.drawable.ic_daybefore_on);
    }

    /**
     * Counterpart of disableNextDay: both clickable views come back on and the drawable shows the
     * on state.
     */
    public void enableNextDay() {

        nextButton.setClickable(true);
        nextLayout.setClickable(true);
        nextButton.setBackgroundResource(R.drawable.ic_daynext_on);
    }

    public void disableNextDay() {

        nextButton.setClickable(false);
        nextLayout.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.ic_daynext_off);
    }

    /**
     * Without a label the date is the main line, at 18sp in the darker colour.
     */
    public void showDateWithoutInfo() {

        dateInfoText.setVisibility(View.GONE);
        dateText.setTextSize(18);
        dateText.setTextColor(getActivity().getResources().getColor(R.color.black_87_percent));
    }

    /**
     * With a label such as Today or Tomorrow, the label takes the main place and the date shrinks
     * to 10sp in a lighter gray.
     */
    public void showDateInfo(String info) {

        dateInfoText.setText(info);
        dateInfoText.setVisibility(View.VISIBLE);
        dateText.setTextSize(10);
        dateText.setTextColor(getActivity().getResources().getColor(R.color.black_38_percent));
    }

    @Override
    public void onSlotSelected(Slots slot) {

        // Keeps a single selection: a selected slot clears every other slot with a different
        // epoch, and a deselection clears them all. The map is then regrouped and the shown page
        // refreshed. A reschedule that picks the current appointment's own date and time gets an
        // error and the schedule button stays off.
        slotSelected = slot.isSelected();
        selectedSlot = slot;

        ZiffiAnalytics.trackSingleValueEvent("AppointmentTime",
                "TimeSelection",
                slot.getDisplayTime());

        // The chosen slot is also posted on the default EventBus for its other subscribers.
        EventBus.getDefault().post(selectedSlot);

        if (slotSelected) {

            for (int i = 0; i < slotsList.size(); i++) {

                // Slots with the same epoch as the tapped one keep their flag.
                if (slot.getEpoch() != slotsList.get(i).getEpoch())
                    slotsList.get(i).setIsSelected(false);
            }

            //Group according to date
            groupSlotsByDate();
        } else {

            for (int i = 0; i < slotsList.size(); i++) {

                slotsList.get(i).setIsSelected(false);
            }

            //Group according to date
            groupSlotsByDate();
        }

        // getSelectedDate() is still the shown day here; it is replaced by the slot time further
        // down.
        Calendar calendar = Calendar.getInstance(ZiffiApplication.IST);
        calendar.setTime(getSelectedDate());
        String date = AppUtils.getDateRepresentation(calendar);
        pagerAdapter.setSlots(slotsByDate.get(date));
        pagerAdapter.notifyDataSetChanged();
        setupTabs();

        // Part-of-day names are matched ignoring case to tab positions; any other value leaves the
        // tab highlight as setupTabs left it.
        if (slot.getPartOfDay().equalsIgnoreCase("NIGHT"))
            updateTabSelection(3);
        else if (slot.getPartOfDay().equalsIgnoreCase("EVENING"))
            updateTabSelection(2);
        else if (slot.getPartOfDay().equalsIgnoreCase("AFTERNOON"))
            updateTabSelection(1);
        else if (slot.getPartOfDay().equalsIgnoreCase("MORNING"))
            updateTabSelection(0);

        // From here selectedDate is the exact slot time, and selectedSlotDate lets populateSlots
        // bring this day back on a later visit.
        selectedDate = new Date(slot.getEpoch() * 1000L);
        selectedSlotDate = new Date(slot.getEpoch() * 1000L);

        // The date is compared as yyyy-MM-dd and the time as HH:mm:ss against the booking's
        // existing appointment.
        if (slot.isSelected() && bookingObject.isRescheduleObject() && (
                bookingObject.getApptDate().equalsIgnoreCase(ZiffiApplication.getDateTimeFormatter("yyyy-MM-dd").format(selectedDate)) &&
                        bookingObject.getApptTime().equalsIgnoreCase(ZiffiApplication.getDateTimeFormatter("HH:mm:ss").format(selectedDate)))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Error");
            builder.setMessage(getString(R.string.error_reschedule_different_date));
            builder.setPositiveButton("OK", null);
            builder.show();
            disableScheduleButton();
        } else if (slot.isSelected()) {

            enableScheduleButton();
        } else {

            disableScheduleButton();
        }

        slotSelected = slot.isSelected();
    }

    /**
     * Below Lollipop the enabled look is painted with the reddish pink colour by hand.
     */
    public void enableScheduleButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            scheduleBookingButton.setEnabled(true);
            scheduleBookingButton.setClickable(true);
        } else {

            scheduleBookingButton.setEnabled(true);
            scheduleBookingButton.setClickable(true);
            scheduleBookingButton.setBackgroundColor(getActivity().getResources().getColor(R.color.schedule_booking_reddish_pink));
        }
    }

    /**
     * Below Lollipop the disabled look is painted with the gray colour by hand.
     */
    public void disableScheduleButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            scheduleBookingButton.setEnabled(false);
            scheduleBookingButton.setClickable(false);
        } else {

            scheduleBookingButton.setEnabled(false);
            scheduleBookingButton.setClickable(false);
            scheduleBookingButton.setBackgroundColor(getActivity().getResources().getColor(R.color.button_disabled_gray));
        }
    }

    /**
     * Rebuilds slotsByDate from slotsList, keeping each day's slots in epoch order, then refreshes
     * sortedDates. hasAvailableSlots ends true when any slot has places; for example counts [0, 0,
     * 1] give true and [0, 0] give false.
     */
    public void groupSlotsByDate() {

        slotsByDate = new HashMap<>();
        hasAvailableSlots = false;
        for (int i = 0; i < slotsList.size(); i++) {

            String date = slotsList.get(i).getDateRepresentationOfSlot();
            if (!slotsByDate.containsKey(date))
                slotsByDate.put(date, new ArrayList<Slots>());

            slotsByDate.get(date).add(slotsList.get(i));

            // The flag is reset above and raised here when a slot of this load has places.
            if (slotsList.get(i).getAvailableCount() > 0)
                hasAvailableSlots |= true;
            else
                hasAvailableSlots |= false;
        }

        sortDates();
    }

    /**
     * Sorts the date keys case-insensitively, then case-sensitively when those compare equal. The
     * day arrows treat the last entry as the last day with slots, so they depend on the date
     * strings sorting in date order.
     */
    public void sortDates() {

        sortedDates.clear();
        for (String date : slotsByDate.keySet())
            sortedDates.add(date);

        Collections.sort(sortedDates, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {

                return compareDates((String) lhs, (String) rhs);
            }

            public int compareDates(String date1, String date2) {

                int results = String.CASE_INSENSITIVE_ORDER.compare(date1, date2);
                if (results == 0)
                    return date1.compareTo(date2);
                else
                    return results;
            }
        });
    }

    public void showDiscount(DiscountDetailsVO discountDetailsVO) {

        // percentage and flat both show the flat layout with the discount value and OFF. fixed
        // shows the package layout with the discounted price, and the base price only when it
        // parses above zero. Any other type shows getValue() and hides OFF.
        if (discountDetailsVO.getType().equalsIgnoreCase("percentage")) {

            flatOfferLayout.setVisibility(View.VISIBLE);
            packageOfferLayout.setVisibility(View.GONE);
            discountPercentageText.setText(discountDetailsVO.getDiscountValue());
            offText.setText("OFF");
        } else if (discountDetailsVO.getType().equalsIgnoreCase("flat")) {

            flatOfferLayout.setVisibility(View.VISIBLE);
            packageOfferLayout.setVisibility(View.GONE);
            discountPercentageText.setText(discountDetailsVO.getDiscountValue());
            offText.setText("OFF");
        } else if (discountDetailsVO.getType().equalsIgnoreCase("fixed")) {

            flatOfferLayout.setVisibility(View.GONE);
            packageOfferLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isStringDataValid(discountDetailsVO.getBasePrice())) {

                try {

                    // A base price of "0" hides the text. A price that cannot be parsed throws, is
                    // caught and printed, and leaves its visibility as it was.
                    if (Double.parseDouble(discountDetailsVO.getBasePrice()) > 0) {
                        basePriceText.setVisibility(View.VISIBLE);
                        basePriceText.setText(discountDetailsVO.getBasePrice());
                    } else {
                        basePriceText.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                basePriceText.setVisibility(View.GONE);
            }
            actualPriceText.setText(discountDetailsVO.getDiscountedValue());
        } else {

            flatOfferLayout.setVisibility(View.VISIBLE);
            packageOfferLayout.setVisibility(View.GONE);
            discountPercentageText.setText(discountDetailsVO.getValue());
            offText.setVisibility(View.GONE);
        }

        // The tag area is cleared and rebuilt on each call, always starting with an OFFER APPLIED
        // line.
        placeholderTagsLayout.removeAllViews();
        TextView offerApplied = new TextView(ZiffiApplication.getZiffiApplicationContext());
        offerApplied.setText("OFFER APPLIED");
        offerApplied.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));
        offerApplied.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        placeholderTagsLayout.addView(offerApplied);

        // A value of "1" turns on bold or italic. Sizes map small to 11sp, medium to 12sp, large
        // to 14sp and anything else to 12sp. The third placeholder gets a 5 px top margin.
        if (showOfferPlaceholders && discountDetailsVO.getOffersPlaceholderArrayList() != null && discountDetailsVO.getOffersPlaceholderArrayList().size() > 0) {
            for (int i = 0; i < discountDetailsVO.getOffersPlaceholderArrayList().size(); i++) {

                OffersPlaceholder offersPlaceholder = discountDetailsVO.getOffersPlaceholderArrayList().get(i);
                TextView placeholder = new TextView(ZiffiApplication.getZiffiApplicationContext());
                placeholder.setText(offersPlaceholder.getText());

                if (offersPlaceholder.getBold().equals("1") && offersPlaceholder.getItalic().equals("1"))
                    placeholder.setTypeface(null, Typeface.BOLD_ITALIC);
                else if (offersPlaceholder.getBold().equals("1"))
                    placeholder.setTypeface(null, Typeface.BOLD);
                else if (offersPlaceholder.getItalic().equals("1"))
                    placeholder.setTypeface(null, Typeface.ITALIC);
                else
                    placeholder.setTypeface(null, Typeface.NORMAL);

                if (offersPlaceholder.getSize().equals("small"))
                    placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                else if (offersPlaceholder.getSize().equals("medium"))
                    placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                else if (offersPlaceholder.getSize().equals("large"))
                    placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                else
                    placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (i == 2) {
                    layoutParams.setMargins(0, 5, 0, 0);
                }
                placeholder.setLayoutParams(layoutParams);

                // A colour that cannot be parsed is caught and printed, and the text keeps the
                // default colour of its TextView.
                try {
                    if (AppUtils.isStringDataValid(offersPlaceholder.getColor()))
                        placeholder.setTextColor(Color.parseColor(offersPlaceholder.getColor()));
                    else
                        placeholder.setTextColor(Color.parseColor("#757575"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                placeholderTagsLayout.addView(placeholder);
            }
        }

        // Tags are bold at 12sp and use their own colour or a default one. With
        // showOfferPlaceholders false, the loop stops after the first tag.
        if (discountDetailsVO.getOffersTagsArrayList() != null && discountDetailsVO.getOffersTagsArrayList().size() > 0) {
            for (int i = 0; i < discountDetailsVO.getOffersTagsArrayList().size(); i++) {

                OffersTags offersTags = discountDetailsVO.getOffersTagsArrayList().get(i);
                TextView offerTags = new TextView(ZiffiApplication.getZiffiApplicationContext());
                offerTags.setText(offersTags.getText());
                offerTags.setTypeface(null, Typeface.BOLD);
                offerTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

                try {
                    if (AppUtils.isStringDataValid(offersTags.getColor()))
                        offerTags.setTextColor(Color.parseColor(offersTags.getColor()));
                    else
                        offerTags.setTextColor(Color.parseColor("#f31258"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                placeholderTagsLayout.addView(offerTags);

                if (!showOfferPlaceholders) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the screen tag that onCreate added.
        super.onDestroy();
        MixPanelStorage.getInstance().removeTag();
    }
}
