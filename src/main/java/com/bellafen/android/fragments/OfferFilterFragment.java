/*
 * Shows an offer filter panel with five groups (sort order, price index, gender, wallet payment
 * mode and offer days) and turns the user's picks into a JSON filter string. Each tap in onClick
 * runs a setter that updates one boolean field, a matching entry in selectionStates and the look
 * of the view. The first tap also slides the apply bar into view and enables the reset button in
 * the host toolbar. On apply, applyFilters turns the booleans into a map of group id to value id
 * to 1 and serializes it with Gson. It stores that string in a preference, hands it to the
 * listener, logs analytics to MixPanel and then backs out of the screen. A "filter_bundle"
 * argument in the same JSON shape is parsed in onCreateView and replayed through restoreFilters
 * and applySelection; the host activity must be a BaseActivity.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.User;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferFilterFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = OfferFilterFragment.class.getSimpleName();
    // FILTER View Declarations
    public OfferFilterListener filterListener;
    /**
     * Static, so it is shared by every instance of this fragment. applyFilters blanks its five
     * keys, refills them from the current selection and passes the whole map to MixPanel under
     * several event names.
     */
    public static HashMap<String, Object> filterAnalyticsData = new HashMap<>();
    /**
     * Moves the apply bar 50dp down on its Y translation. It is created in onCreateView and played
     * in reverse on the first filter tap to slide the bar back to its resting place.
     */
    private ObjectAnimator slideAnimator;
    /**
     * False until the user taps any filter control. It decides whether the apply bar is VISIBLE or
     * GONE, and applyFilters runs only while it is true.
     */
    private boolean filterPanelVisible = false;
    private boolean filterSettingsOpen = false;
    private RelativeLayout applyLayout;

    /**
     * Maps each option key ("popularity", "pi1", "male", "monday", and so on) to its current
     * state. Every setter writes to it; in the code shown it is read only by the log call in
     * applyFilters.
     */
    private HashMap<String, Boolean> selectionStates = new HashMap<>();

    /**
     * Holds the map parsed from the "filter_bundle" argument, which onCreateView replays through
     * restoreFilters.
     */
    HashMap<String, Object> appliedFilters = new HashMap<>();

    HashMap<String, HashMap<String, Integer>> filterValueGroups = new HashMap<>();


    //********************************************************************************************************************************************************************************************
    // SORTY BY
    //********************************************************************************************************************************************************************************************

    private LinearLayout sortByPopularityLayout;
    private LinearLayout sortByDistanceLayout;
    private LinearLayout sortByDiscountLayout;
    /**
     * onClick and resetFilters keep at most one of these three true, since selecting one sort
     * clears the other two. Each trailing number is the value id that applyFilters writes under
     * sort group "5".
     */
    private boolean popularitySelected; // 1
    private boolean distanceSelected; // 5
    private boolean discountSelected; // 4

    /**
     * Sort options change both the icon background and the label color; price index options below
     * change only the icon.
     */
    private ImageView popularityIcon;
    private ImageView distanceIcon;
    private ImageView discountIcon;

    private TextView popularityLabel;
    private TextView distanceLabel;
    private TextView discountLabel;

    //********************************************************************************************************************************************************************************************
    // PRICING INDEX
    //********************************************************************************************************************************************************************************************

    private RelativeLayout priceIndex1Layout;
    private RelativeLayout priceIndex2Layout;
    private RelativeLayout priceIndex3Layout;
    private RelativeLayout priceIndex4Layout;

    private ImageView priceIndex1Icon;
    private ImageView priceIndex2Icon;
    private ImageView priceIndex3Icon;
    private ImageView priceIndex4Icon;

    /**
     * Independent toggles, so any mix of the four may be on. Each trailing number is the value id
     * written under group "11".
     */
    private boolean priceIndex1Selected; // 1
    private boolean priceIndex2Selected; // 2
    private boolean priceIndex3Selected; // 3
    private boolean priceIndex4Selected; // 4


    //********************************************************************************************************************************************************************************************
    // GENDER
    //********************************************************************************************************************************************************************************************
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;

    private TextView maleLabel;
    private TextView femaleLabel;

    /**
     * onClick and resetFilters set these as a pair, so after any tap or reset exactly one is true.
     * The numbers are the value ids written under group "6".
     */
    private boolean maleSelected; // 1
    private boolean femaleSelected; // 2




    //********************************************************************************************************************************************************************************************
    // PAYMENT MODE
    //********************************************************************************************************************************************************************************************

    private CheckBox paymentModeCheckBox;
    private RelativeLayout paymentModeLayout;

    /**
     * The wallet payment option is written as value "1" under group "14", and only when it is
     * selected.
     */
    private boolean paymentModeSelected; // 1

    //********************************************************************************************************************************************************************************************
    // OFFER DAYS
    //********************************************************************************************************************************************************************************************

    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private CheckBox sundayCheckBox;

    private RelativeLayout mondayLayout;
    private RelativeLayout tuesdayLayout;
    private RelativeLayout wednesdayLayout;
    private RelativeLayout thursdayLayout;
    private RelativeLayout fridayLayout;
    private RelativeLayout saturdayLayout;
    private RelativeLayout sundayLayout;

    /**
     * Independent toggles written under group "15". Their ids run from 1 for Monday to 7 for
     * Sunday.
     */
    private boolean mondaySelected; // 1
    private boolean tuesdaySelected; // 2
    private boolean wednesdaySelected; // 3
    private boolean thursdaySelected; // 4
    private boolean fridaySelected; // 5
    private boolean saturdaySelected; // 6
    private boolean sundaySelected; // 7


    /**
     * The listener is held only in a field, not in the arguments bundle, so an instance the system
     * rebuilds from arguments has a null listener. applyFilters checks for that before calling it.
     */
    public static OfferFilterFragment newInstance(Bundle extras, OfferFilterListener listener)
    {
        OfferFilterFragment offerFilterFragment = new OfferFilterFragment();
        offerFilterFragment.filterListener = listener;

        // Without extras, no arguments are set and onCreateView takes its no-restore branch,
        // leaving the reset button disabled.
        if (extras != null)
        {
            offerFilterFragment.setArguments(extras);
        }
        return offerFilterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Adds this screen to the MixPanel path each time the view is built.
        MixPanelStorage.getInstance().addScreenTagToPathArray("OfferFilter");
        View contentView = inflater.inflate(R.layout.new_offer_filter_fragment, container, false);

        // Must run first, because the animator below needs applyLayout and restoreFilters and
        // updateResetButton call setters that touch the bound views.
        bindViews(contentView);

        // On a new instance filterPanelVisible is false, so the apply bar is pushed down here. It
        // stays that way until the first tap in onClick calls reverse().
        if (!filterPanelVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // The cast requires the host to be a BaseActivity; any other host throws
            // ClassCastException here.
            int distanceToDown = ((BaseActivity) getActivity()).dpToPx(50);
            slideAnimator = ObjectAnimator.ofFloat(applyLayout, View.TRANSLATION_Y, distanceToDown);
            slideAnimator.start();
        }

        // Restores only when the argument exists, passes AppUtils.isStringDataValid and is not the
        // literal empty object "{}". An empty object would select nothing yet still enable the
        // reset button.
        if (getArguments() != null && getArguments().containsKey("filter_bundle") && AppUtils.isStringDataValid(getArguments().getString("filter_bundle"))
                 && !getArguments().getString("filter_bundle").equals("{}"))
        {
            String filterBundle = getArguments().getString("filter_bundle");
            JSONObject filterJson;
            try
            {
                filterJson = new JSONObject(filterBundle);

                if (filterJson != null)
                {
                    // This replaces the field's empty map with the parsed bundle. With the shape
                    // written by applyFilters, the top-level key is "values" and it maps to the
                    // group maps.
                    appliedFilters = AppUtils.jsonToMap(filterJson);
                    // A restored bundle counts as an active filter, so reset is enabled before any
                    // tap is made.
                    updateResetButton(true);
                    // restoreFilters only switches options on. An option missing from the bundle
                    // keeps its current field value, which is false on a new instance.
                    restoreFilters(appliedFilters);
                }
                else
                    updateResetButton(false);
            }
            catch (JSONException e)
            {
                // On malformed JSON nothing is restored and updateResetButton is not called, so
                // the reset button keeps whatever state it already had.
                e.printStackTrace();
            }
        }
        else
        {
            // Without a usable bundle there is nothing to reset, so the reset button starts
            // disabled.
            updateResetButton(false);
        }

        return addToBaseFragment(contentView);
    }

    /**
     * Looks up every control in the inflated layout and makes this fragment the click listener for
     * each one. All taps therefore reach the single switch in onClick.
     */
    public void bindViews(View view)
    {
        // The apply bar is the target of slideAnimator and of updateApplyVisibility. Its click is
        // handled by the rl_apply_layout case.
        applyLayout = (RelativeLayout) view.findViewById(R.id.rl_apply_layout);
        applyLayout.setOnClickListener(this);

        // Sort By Popularity
        sortByPopularityLayout = (LinearLayout) view.findViewById(R.id.ll_sortby_popularity);
        popularityIcon = (ImageView) view.findViewById(R.id.iv_sortby_popularity);
        popularityLabel = (TextView) view.findViewById(R.id.tv_sortby_popularity);

        // Sort By Distance
        sortByDistanceLayout = (LinearLayout) view.findViewById(R.id.ll_sortby_distance);
        distanceIcon = (ImageView) view.findViewById(R.id.iv_sortby_distance);
        distanceLabel = (TextView) view.findViewById(R.id.tv_sortby_distance);

        // Sort By Discount
        sortByDiscountLayout = (LinearLayout) view.findViewById(R.id.ll_sortby_discount);
        discountIcon = (ImageView) view.findViewById(R.id.iv_sortby_discount);
        discountLabel = (TextView) view.findViewById(R.id.tv_sortby_discount);

        // Price Index 1
        priceIndex1Layout = (RelativeLayout) view.findViewById(R.id.rl_price_index1);
        // Price Index 2
        priceIndex2Layout = (RelativeLayout) view.findViewById(R.id.rl_price_index2);
        // Price Index 3
        priceIndex3Layout = (RelativeLayout) view.findViewById(R.id.rl_price_index3);
        // Price Index 4
        priceIndex4Layout = (RelativeLayout) view.findViewById(R.id.rl_price_index4);

        //Price Sign Icons
        priceIndex1Icon = (ImageView) view.findViewById(R.id.iv_price_index1);
        priceIndex2Icon = (ImageView) view.findViewById(R.id.iv_price_index2);
        priceIndex3Icon = (ImageView) view.findViewById(R.id.iv_price_index3);
        priceIndex4Icon = (ImageView) view.findViewById(R.id.iv_price_index4);

        // Gender
        maleLayout = (LinearLayout) view.findViewById(R.id.ll_gender_male);
        femaleLayout = (LinearLayout) view.findViewById(R.id.ll_gender_female);

        maleLabel = (TextView) view.findViewById(R.id.tv_gender_male);
        femaleLabel = (TextView) view.findViewById(R.id.tv_gender_female);

        // Wallet Accepts Mode
        paymentModeLayout = (RelativeLayout) view.findViewById(R.id.rl_payment_mode);
        paymentModeCheckBox = (CheckBox) view.findViewById(R.id.cb_payment_mode);

        // Offers Availability Days
        mondayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_monday);
        tuesdayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_tuesday);
        wednesdayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_wednesday);
        thursdayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_thursday);
        fridayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_friday);
        saturdayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_saturday);
        sundayLayout = (RelativeLayout) view.findViewById(R.id.rl_day_sunday);

        mondayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_monday);
        tuesdayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_tuesday);
        wednesdayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_wednesday);
        thursdayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_thursday);
        fridayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_friday);
        saturdayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_saturday);
        sundayCheckBox = (CheckBox) view.findViewById(R.id.cb_day_sunday);


        // The sort rows, price rows and gender rows have no checkbox, so the row itself is the
        // only target for a tap.
        sortByPopularityLayout.setOnClickListener(this);
        sortByDistanceLayout.setOnClickListener(this);
        sortByDiscountLayout.setOnClickListener(this);

        priceIndex1Layout.setOnClickListener(this);
        priceIndex2Layout.setOnClickListener(this);
        priceIndex3Layout.setOnClickListener(this);
        priceIndex4Layout.setOnClickListener(this);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

        paymentModeLayout.setOnClickListener(this);

        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
        sundayLayout.setOnClickListener(this);

        // A CheckBox handles its own taps, so a tap on the box never reaches its row. Each box
        // gets the same listener, and onClick maps the row id and the box id to the same case.
        paymentModeCheckBox.setOnClickListener(this);

        mondayCheckBox.setOnClickListener(this);
        tuesdayCheckBox.setOnClickListener(this);
        wednesdayCheckBox.setOnClickListener(this);
        thursdayCheckBox.setOnClickListener(this);
        fridayCheckBox.setOnClickListener(this);
        saturdayCheckBox.setOnClickListener(this);
        sundayCheckBox.setOnClickListener(this);
    }

    /**
     * Sets up the toolbar again on each start, because onStop hides the toolbar icon layout.
     */
    @Override
    public void onStart()
    {
        super.onStart();


        setupToolbar(getActivity());
        // Re-applies the apply bar visibility from filterPanelVisible when the fragment comes back
        // on screen.
        updateApplyVisibility();
    }

    /**
     * Hides the up arrow and the toolbar title, shows the icon layout and routes clicks on
     * txtRightIcon to this fragment. onClick treats a view with id txt_right_icon as the reset
     * action. A null activity skips all of this.
     */
    public void setupToolbar(Activity context)
    {
        if (context!=null)
        {
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) context).getToolBarTitle().setVisibility(View.GONE);
            ((BaseActivity) context).mToolbarIconLayout.setVisibility(View.VISIBLE);
            ((BaseActivity) context).txtRightIcon.setOnClickListener(this);
            ((BaseActivity) context).showCrossIcon();
        }
    }

    @Override
    public void onResume()
    {
        // Calls showCrossIcon again on each resume so the cross icon is shown whenever the
        // fragment is in front.
        super.onResume();
        ((BaseActivity) getActivity()).showCrossIcon();
    }


    @Override
    public void onStop()
    {
        // Hides the toolbar icon layout that setupToolbar showed, so it does not stay on the next
        // screen. It then leaves the reset icon enabled.
        super.onStop();
        ((BaseActivity) getActivity()).mToolbarIconLayout.setVisibility(View.GONE);

        updateResetButton(true);

    }

    @Override
    public void onClick(View v)
    {
        // Each case changes only the tapped option's group. The two blocks after the switch then
        // handle the apply bar and the reset button for every tap.
        switch (v.getId())
        {
            // SORT BY
            case R.id.ll_sortby_popularity:
                // Tapping the sort that is already selected does nothing, so a sort cannot be
                // cleared by tapping it; resetFilters goes back to popularity.
                if (!popularitySelected)
                {
                    setSortByPopularity(true);
                    setSortByDistance(false);
                    setSortByDiscount(false);
                }
                break;
            case R.id.ll_sortby_distance:
                if (!distanceSelected)
                {
                    setSortByPopularity(false);
                    setSortByDistance(true);
                    setSortByDiscount(false);
                }
                break;
            case R.id.ll_sortby_discount:
                if (!discountSelected)
                {
                    setSortByPopularity(false);
                    setSortByDistance(false);
                    setSortByDiscount(true);
                }
                break;

            // PRICE_INDEX
            case R.id.rl_price_index1:
                // Each price index flips its own state and leaves the others as they are.
                if (priceIndex1Selected)
                    setPriceIndex1(false);
                else
                    setPriceIndex1(true);
                break;
            case R.id.rl_price_index2:
                if (priceIndex2Selected)
                    setPriceIndex2(false);
                else
                    setPriceIndex2(true);
                break;
            case R.id.rl_price_index3:
                if (priceIndex3Selected)
                    setPriceIndex3(false);
                else
                    setPriceIndex3(true);
                break;
            case R.id.rl_price_index4:
                if (priceIndex4Selected)
                    setPriceIndex4(false);
                else
                    setPriceIndex4(true);
                break;

            // PAYMENT MODE
            case R.id.rl_payment_mode:
            // For a box tap, the CheckBox has already toggled its own check mark. The setter then
            // sets the same checked value, so the box and paymentModeSelected agree.
            case R.id.cb_payment_mode:
                if (paymentModeSelected)
                    setPaymentMode(false);
                else
                    setPaymentMode(true);
                break;

            // GENDER
            case R.id.ll_gender_male:
                // Gender works like a radio pair. Tapping the selected gender applies the same
                // state again, and tapping the other one moves the selection.
                setMale(true);
                setFemale(false);
                break;
            case R.id.ll_gender_female:
                setMale(false);
                setFemale(true);
                break;

            // OFFER DAYS
            case R.id.rl_day_monday:
            // Day rows and their boxes share one case. The setter's setChecked keeps the box in
            // step, whether the tap toggled the box itself or only the row.
            case R.id.cb_day_monday:
                if (mondaySelected)
                    setMonday(false);
                else
                    setMonday(true);
                break;
            case R.id.rl_day_tuesday:
            case R.id.cb_day_tuesday:
                if (tuesdaySelected)
                    setTuesday(false);
                else
                    setTuesday(true);
                break;
            case R.id.rl_day_wednesday:
            case R.id.cb_day_wednesday:
                if (wednesdaySelected)
                    setWednesday(false);
                else
                    setWednesday(true);
                break;
            case R.id.rl_day_thursday:
            case R.id.cb_day_thursday:
                if (thursdaySelected)
                    setThursday(false);
                else
                    setThursday(true);
                break;
            case R.id.rl_day_friday:
            case R.id.cb_day_friday:
                if (fridaySelected)
                    setFriday(false);
                else
                    setFriday(true);
                break;
            case R.id.rl_day_saturday:
            case R.id.cb_day_saturday:
                if (saturdaySelected)
                    setSaturday(false);
                else
                    setSaturday(true);
                break;
            case R.id.rl_day_sunday:
            case R.id.cb_day_sunday:
                if (sundaySelected)
                    setSunday(false);
                else
                    setSunday(true);
                break;



            // Apply acts only once a filter has been touched. Until then the bar is also GONE.
            case R.id.rl_apply_layout:
                if (filterPanelVisible)
                {
                    applyFilters();
                }
                break;
            case R.id.txt_right_icon:
                // Restores the default selection, disables reset and hides the apply bar. The
                // block below then finds filterPanelVisible false and sets it back to true,
                // reversing the animator again, so the apply bar ends up visible after a reset.
                resetFilters();
                updateResetButton(false);
                filterPanelVisible = false;
                updateApplyVisibility();
                break;
        }

        // Any tap other than apply shows the apply bar. The slide-in plays only on the change from
        // hidden to shown.
        if (v.getId() != R.id.rl_apply_layout)
        {
            if (!filterPanelVisible)
            {
                filterPanelVisible = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    // reverse() animates from the 50dp offset back to the bar's start position.
                    // slideAnimator is only null if onCreateView skipped creating it, which the
                    // same SDK check guards.
                    slideAnimator.reverse();
                }
            }
            updateApplyVisibility();
        }
        // A tap on a filter option enables reset. Reset disables itself in its own case, and apply
        // leaves the button as it is.
        if (v.getId() != R.id.txt_right_icon && v.getId() != R.id.rl_apply_layout)
        {
            updateResetButton(true);
        }
    }

    /**
     * Every setter below follows one pattern: it sets the boolean field, records the same value in
     * selectionStates and updates the view. The color lookups use getActivity, so the fragment
     * must be attached when a setter runs.
     */
    public void setSortByPopularity(boolean applied)
    {
        // Selecting switches to the select_state icon and the filter_select_state label color;
        // clearing restores the default icon and color.
        if (applied)
        {
            popularitySelected = true;
            selectionStates.put("popularity", true);
            popularityIcon.setBackgroundResource(R.drawable.select_state_popularity);
            popularityLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
        }
        else
        {
            popularitySelected = false;
            selectionStates.put("popularity", false);
            popularityIcon.setBackgroundResource(R.drawable.default_state_popularity);
            popularityLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_default_state));
        }
    }

    /**
     * It does not clear the other sort options; onClick and resetFilters make the matching calls
     * for popularity and discount.
     */
    public void setSortByDistance(boolean applied)
    {
        if (applied)
        {
            distanceSelected = true;
            selectionStates.put("distance", true);
            distanceIcon.setBackgroundResource(R.drawable.select_state_distance);
            distanceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
        }
        else
        {
            distanceSelected = false;
            selectionStates.put("distance", false);
            distanceIcon.setBackgroundResource(R.drawable.default_state_distance);
            distanceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_default_state));
        }
    }

    /**
     * When restoring, applySelection may set this to true alongside another sort if the bundle
     * lists more than one value under group "5".
     */
    public void setSortByDiscount(boolean applied)
    {
        if (applied)
        {
            discountSelected = true;
            selectionStates.put("discount", true);
            discountIcon.setBackgroundResource(R.drawable.select_state_discount);
            discountLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
        }
        else
        {
            discountSelected = false;
            selectionStates.put("discount", false);
            discountIcon.setBackgroundResource(R.drawable.default_state_discount);
            discountLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_default_state));
        }
    }


    /**
     * Price index options show their state only through the icon background; they have no label to
     * recolor.
     */
    public void setPriceIndex1(boolean applied)
    {
        if (applied)
        {
            priceIndex1Selected = true;
            selectionStates.put("pi1", true);
            priceIndex1Icon.setBackgroundResource(R.drawable.select_state_price_index_1);
        }
        else
        {
            priceIndex1Selected = false;
            selectionStates.put("pi1", false);
            priceIndex1Icon.setBackgroundResource(R.drawable.default_state_price_index_1);
        }
    }

    public void setPriceIndex2(boolean applied)
    {
        if (applied)
        {
            priceIndex2Selected = true;
            selectionStates.put("pi2", true);
            priceIndex2Icon.setBackgroundResource(R.drawable.select_state_price_index_2);
        }
        else
        {
            priceIndex2Selected = false;
            selectionStates.put("pi2", false);
            priceIndex2Icon.setBackgroundResource(R.drawable.default_state_price_index_2);
        }
    }

    public void setPriceIndex3(boolean applied)
    {
        if (applied)
        {
            priceIndex3Selected = true;
            selectionStates.put("pi3", true);
            priceIndex3Icon.setBackgroundResource(R.drawable.select_state_price_index_3);
        }
        else
        {
            priceIndex3Selected = false;
            selectionStates.put("pi3", false);
            priceIndex3Icon.setBackgroundResource(R.drawable.default_state_price_index_3);
        }
    }

    public void setPriceIndex4(boolean applied)
    {
        if (applied)
        {
            priceIndex4Selected = true;
            selectionStates.put("pi4", true);
            priceIndex4Icon.setBackgroundResource(R.drawable.select_state_price_index_4);
        }
        else
        {
            priceIndex4Selected = false;
            selectionStates.put("pi4", false);
            priceIndex4Icon.setBackgroundResource(R.drawable.default_state_price_index_4);
        }
    }


    /**
     * Changes only the label color and never touches the female state. The callers keep the two
     * exclusive.
     */
    public void setMale(boolean applied)
    {
        if (applied)
        {
            maleSelected = true;
            selectionStates.put("male", true);
            maleLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));

        }
        else
        {
            maleSelected = false;
            selectionStates.put("male", false);
            maleLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_default_state));
        }
    }

    /**
     * applySelection can turn this on without clearing male, so a restored bundle holding both "1"
     * and "2" under group "6" leaves both selected.
     */
    public void setFemale(boolean applied)
    {
        if (applied)
        {
            femaleSelected = true;
            selectionStates.put("female", true);
            femaleLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
        }
        else
        {
            femaleSelected = false;
            selectionStates.put("female", false);
            femaleLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_default_state));
        }
    }

    /**
     * When called from a checkbox tap, setChecked receives the value the box already shows, so the
     * view does not change. When called from a row tap or a restore, setChecked moves the check
     * mark.
     */
    public void setPaymentMode(boolean applied)
    {
        if (applied)
        {
            paymentModeSelected = true;
            selectionStates.put("payment_mode", true);
            paymentModeCheckBox.setChecked(true);
        }
        else
        {
            paymentModeSelected = false;
            selectionStates.put("payment_mode", false);
            paymentModeCheckBox.setChecked(false);
        }
    }

    /**
     * The day setters differ only in their key and checkbox. Each keeps its CheckBox's checked
     * state equal to its boolean field.
     */
    public void setMonday(boolean applied)
    {
        if (applied)
        {
            mondaySelected = true;
            selectionStates.put("monday", true);
            mondayCheckBox.setChecked(true);
        }
        else
        {
            mondaySelected = false;
            selectionStates.put("monday", false);
            mondayCheckBox.setChecked(false);
        }
    }

    public void setTuesday(boolean applied)
    {
        if (applied)
        {
            tuesdaySelected = true;
            selectionStates.put("tuesday", true);
            tuesdayCheckBox.setChecked(true);
        }
        else
        {
            tuesdaySelected = false;
            selectionStates.put("tuesday", false);
            tuesdayCheckBox.setChecked(false);
        }
    }

    public void setWednesday(boolean applied)
    {
        if (applied)
        {
            wednesdaySelected = true;
            selectionStates.put("wednesday", true);
            wednesdayCheckBox.setChecked(true);
        }
        else
        {
            wednesdaySelected = false;
            selectionStates.put("wednesday", false);
            wednesdayCheckBox.setChecked(false);
        }
    }

    public void setThursday(boolean applied)
    {
        if (applied)
        {
            thursdaySelected = true;
            selectionStates.put("thursday", true);
            thursdayCheckBox.setChecked(true);
        }
        else
        {
            thursdaySelected = false;
            selectionStates.put("thursday", false);
            thursdayCheckBox.setChecked(false);
        }
    }

    public void setFriday(boolean applied)
    {
        if (applied)
        {
            fridaySelected = true;
            selectionStates.put("friday", true);
            fridayCheckBox.setChecked(true);
        }
        else
        {
            fridaySelected = false;
            selectionStates.put("friday", false);
            fridayCheckBox.setChecked(false);
        }
    }

    public void setSaturday(boolean applied)
    {
        if (applied)
        {
            saturdaySelected = true;
            selectionStates.put("saturday", true);
            saturdayCheckBox.setChecked(true);
        }
        else
        {
            saturdaySelected = false;
            selectionStates.put("saturday", false);
            saturdayCheckBox.setChecked(false);
        }
    }

    /**
     * Value "7" under group "15" in applySelection maps here, the last of the days that run from 1
     * for Monday to 7 for Sunday.
     */
    public void setSunday(boolean applied)
    {
        if (applied)
        {
            sundaySelected = true;
            selectionStates.put("sunday", true);
            sundayCheckBox.setChecked(true);

        }
        else
        {
            sundaySelected = false;
            selectionStates.put("sunday", false);
            sundayCheckBox.setChecked(false);

        }
    }

    /**
     * Returns every group to its default: popularity sort, no price index, a gender taken from the
     * user profile, payment mode off and no offer days. It changes only selections; onClick
     * handles the reset button and the apply bar.
     */
    public void resetFilters()
    {
        setSortByPopularity(true); // DEFAULT SORT BY POPULARITY
        setSortByDistance(false);
        setSortByDiscount(false);
        setPriceIndex1(false);
        setPriceIndex2(false);
        setPriceIndex3(false);
        setPriceIndex4(false);


        // Male is chosen only when a user and main profile exist and the profile gender equals
        // "male" in any letter case. Every other case falls through to female.
        if (User.getInstance() != null && User.getInstance().getMainProfile() != null && User.getInstance().getMainProfile().getGender().equalsIgnoreCase("male"))
        {
            // If user gender is male only select
            setMale(true);
            setFemale(false);

        }
        else // Otherwise female is selected by default
        {
            setMale(false);
            setFemale(true);
        }
        setPaymentMode(false);
        setMonday(false);
        setTuesday(false);
        setWednesday(false);
        setThursday(false);
        setFriday(false);
        setSaturday(false);
        setSunday(false);

        setMonday(false);
    }

    /**
     * true gives the right toolbar icon the light red color, enables it and sets the reset_border
     * background. false greys it out with black_20_percent, disables it and uses
     * reset_border_disabled. It casts getActivity to BaseActivity, so the fragment must be
     * attached to one.
     */
    public void updateResetButton(boolean enabled)
    {
        if (enabled)
        {
            ((BaseActivity) getActivity()).txtRightIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red_color_87));
            ((BaseActivity) getActivity()).txtRightIcon.setEnabled(true);
            ((BaseActivity) getActivity()).txtRightIcon.setBackgroundResource(R.drawable.reset_border);
        }
        else
        {
            ((BaseActivity) getActivity()).txtRightIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
            ((BaseActivity) getActivity()).txtRightIcon.setEnabled(false);
            ((BaseActivity) getActivity()).txtRightIcon.setBackgroundResource(R.drawable.reset_border_disabled);
        }
    }

    /**
     * Runs in three stages. First it maps each selected boolean to a group id string and a value
     * id string, and writes the readable analytics values. Next it builds valuesObj from the
     * non-empty ids. Last it serializes the result, publishes it and leaves the screen.
     */
    public void applyFilters()
    {

        // Logs the current selectionStates map at error level under the tag "filterMap ".
        Log.e("filterMap ", selectionStates.toString());
        HashMap<String, Object> requestParams = new HashMap<>();
        // Group id to a map of value id to 1. A group appears only when at least one of its
        // options is selected.
        HashMap<String, HashMap<String, Integer>> valuesObj = new HashMap<>();
        // Empty strings mean not selected; AppUtils.isStringDataValid is used later to tell them
        // apart from the set ids.
        String pi1 = "";
        String pi2 = "";
        String pi3 = "";
        String pi4 = "";
        String popularityVal = "";
        String distanceVal = "";
        String discountVal = "";
        String paymentModeVal = "";
        String genderValMale = "";
        String genderValFemale = "";
        String mondayVal = "";
        String tuesdayVal = "";
        String wednesdayVal = "";
        String thursdayVal = "";
        String fridayVal = "";
        String saturdayVal = "";
        String sundayVal = "";
        String sortGroup = "";
        String priceIndexGroup = "";
        String genderGroup = "";
        String paymentModeGroup = "";
        String offerDaysGroup = "";

        // The analytics map is static and outlives single calls, so its five keys are blanked
        // first. That way values from a previous apply are not carried into this one.
        filterAnalyticsData.put("Sort", "");
        filterAnalyticsData.put("Price Index", "");
        filterAnalyticsData.put("OfferGender", "");
        filterAnalyticsData.put("Wallet accepts", "");
        filterAnalyticsData.put("OfferDays", "");


        // SORTBY
        if (popularitySelected || distanceSelected || discountSelected)
        {
            // With the exclusive selection kept by onClick, exactly one of the three values below
            // is set. For example, distance alone gives group "5" with value "5".
            sortGroup = "5";

            if (popularitySelected)
            {
                popularityVal = "1";
                // If a restore left more than one sort selected, the later branches overwrite
                // "Sort", so discount wins over distance and distance wins over popularity.
                filterAnalyticsData.put("Sort", "popularity");
            }

            if (distanceSelected)
            {
                distanceVal = "5";
                filterAnalyticsData.put("Sort", "distance");
            }

            if (discountSelected)
            {
                discountVal = "4";
                filterAnalyticsData.put("Sort", "discount");
            }

        }
        // PRICE INDEX
        if (priceIndex1Selected || priceIndex2Selected || priceIndex3Selected || priceIndex4Selected)
        {
            // Price index values are collected in the order 1 to 4.
            priceIndexGroup = "11";

            if (priceIndex1Selected)
            {
                pi1 = "1";
                // Appends to the text already built, so price 2 and price 4 together produce "2,
                // 4". The first selected index finds the blank value and is written alone.
                if (filterAnalyticsData.containsKey("Price Index") && AppUtils.isStringDataValid(filterAnalyticsData.get("Price Index").toString()))
                    filterAnalyticsData.put("Price Index", filterAnalyticsData.get("Price Index").toString() + ", "+ pi1);
                else
                    filterAnalyticsData.put("Price Index", pi1);
            }

            if (priceIndex2Selected)
            {
                pi2 = "2";
                if (filterAnalyticsData.containsKey("Price Index") && AppUtils.isStringDataValid(filterAnalyticsData.get("Price Index").toString()))
                    filterAnalyticsData.put("Price Index", filterAnalyticsData.get("Price Index").toString() + ", "+ pi2);
                else
                    filterAnalyticsData.put("Price Index", pi2);
            }

            if (priceIndex3Selected)
            {
                pi3 = "3";
                if (filterAnalyticsData.containsKey("Price Index") && AppUtils.isStringDataValid(filterAnalyticsData.get("Price Index").toString()))
                    filterAnalyticsData.put("Price Index", filterAnalyticsData.get("Price Index").toString() + ", "+ pi3);
                else
                    filterAnalyticsData.put("Price Index", pi3);
            }

            if (priceIndex4Selected)
            {
                pi4 = "4";
                if (filterAnalyticsData.containsKey("Price Index") && AppUtils.isStringDataValid(filterAnalyticsData.get("Price Index").toString()))
                    filterAnalyticsData.put("Price Index", filterAnalyticsData.get("Price Index").toString() + ", "+ pi4);
                    else
                    filterAnalyticsData.put("Price Index", pi4);
            }

        }
        // GENDER
        if (maleSelected || femaleSelected)
        {
            // Both gender values can end up in the inner map, while the "OfferGender" analytics
            // text keeps only the last branch run, which is female when both are set.
            genderGroup = "6";

            if (maleSelected)
            {
                genderValMale = "1";
                filterAnalyticsData.put("OfferGender", "male");
            }

            if (femaleSelected)
            {
                genderValFemale = "2";
                filterAnalyticsData.put("OfferGender", "female");
            }

        }
        // WALLET ACCEPT MODE (1/0)
        if (paymentModeSelected)
        {
            // The wallet option writes group "14" only when selected. When not selected, the
            // analytics string records that it was not applied instead of leaving it blank.
            paymentModeGroup = "14";

            if (paymentModeSelected)
            {
                paymentModeVal = "1";
                filterAnalyticsData.put("Wallet accepts", "walletAcceptFilterApplied");
            }
        }
        else filterAnalyticsData.put("Wallet accepts", "walletAcceptFilterNotApplied");
        // OFFER DAYS
        if (mondaySelected || tuesdaySelected || wednesdaySelected || thursdaySelected || fridaySelected || saturdaySelected || sundaySelected)
        {
            // Day names are joined the same way as price indexes. For example, Tuesday and Friday
            // give "tuesday, friday" and inner keys "2" and "5".
            offerDaysGroup = "15";

            if (mondaySelected)
            {
                mondayVal = "1";
                // The blank "OfferDays" set at the start makes the first selected day go through
                // the else branch, so the text has no leading comma.
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", monday");
                else
                    filterAnalyticsData.put("OfferDays", "monday");
            }

            if (tuesdaySelected)
            {
                tuesdayVal = "2";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", tuesday");
                else
                    filterAnalyticsData.put("OfferDays", "tuesday");
            }

            if (wednesdaySelected)
            {
                wednesdayVal = "3";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", wednesday");
                else
                    filterAnalyticsData.put("OfferDays", "wednesday");
            }

            if (thursdaySelected)
            {
                thursdayVal = "4";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", thursday");
                else
                    filterAnalyticsData.put("OfferDays", "thursday");
            }

            if (fridaySelected)
            {
                fridayVal = "5";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", friday");
                else
                    filterAnalyticsData.put("OfferDays", "friday");
            }

            if (saturdaySelected)
            {
                saturdayVal = "6";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", saturday");
                else
                    filterAnalyticsData.put("OfferDays", "saturday");
            }

            if (sundaySelected)
            {
                sundayVal = "7";
                if (filterAnalyticsData.containsKey("OfferDays") && AppUtils.isStringDataValid(filterAnalyticsData.get("OfferDays").toString()))
                    filterAnalyticsData.put("OfferDays", filterAnalyticsData.get("OfferDays").toString() + ", sunday");
                else
                    filterAnalyticsData.put("OfferDays", "sunday");
            }
        }

        // SORT BY outer map
        if (AppUtils.isStringDataValid(sortGroup))
        {
            // SORT BY inner map values
            HashMap<String, Integer> sortValues = new HashMap<>();

            // Each inner map uses the value id as its key and 1 as a marker. For example,
            // popularity alone gives {"1":1}.
            if (AppUtils.isStringDataValid(popularityVal))
                sortValues.put(popularityVal, 1);
            if (AppUtils.isStringDataValid(distanceVal))
                sortValues.put(distanceVal, 1);
            if (AppUtils.isStringDataValid(discountVal))
                sortValues.put(discountVal, 1);
            // For example, after this step the map holds "5" mapped to {"1":1}.
            valuesObj.put(sortGroup, sortValues);
        }

        // Pricing INDEX outer map
        if (AppUtils.isStringDataValid(priceIndexGroup))
        {
            // Pricing INDEX inner map values
            HashMap<String, Integer> pricingIndexValues = new HashMap<>();

            // Selecting price 2 and 4 gives {"2":1,"4":1} under "11".
            if (AppUtils.isStringDataValid(pi1))
                pricingIndexValues.put(pi1, 1);
            if (AppUtils.isStringDataValid(pi2))
                pricingIndexValues.put(pi2, 1);
            if (AppUtils.isStringDataValid(pi3))
                pricingIndexValues.put(pi3, 1);
            if (AppUtils.isStringDataValid(pi4))
                pricingIndexValues.put(pi4, 1);
            // Value ids repeat across groups ("4" is discount under "5", price 4 under "11" and
            // Thursday under "15"), so each id has meaning only inside its group.
            valuesObj.put(priceIndexGroup, pricingIndexValues);
        }

        // GENDER outer map
        if (AppUtils.isStringDataValid(genderGroup))
        {
            // GENDER inner map values
            HashMap<String, Integer> genderValues = new HashMap<>();

            if (AppUtils.isStringDataValid(genderValMale))
                genderValues.put(genderValMale, 1);
            if (AppUtils.isStringDataValid(genderValFemale))
                genderValues.put(genderValFemale, 1);

            // After a normal tap or a reset, exactly one of the two genders is set, so this group
            // is present whenever the gender controls are in their usual state.
            valuesObj.put(genderGroup, genderValues);
        }

        // Payment Mode outer map
        if (AppUtils.isStringDataValid(paymentModeGroup))
        {
            // Payment Values inner map values
            HashMap<String, Integer> paymentModeValues = new HashMap<>();

            if (AppUtils.isStringDataValid(paymentModeVal))
                paymentModeValues.put(paymentModeVal, 1);

            // When present this is always {"1":1} under "14", because the group string is set only
            // when paymentModeSelected is true.
            valuesObj.put(paymentModeGroup, paymentModeValues);
        }

        // Offer Days outer map
        if (AppUtils.isStringDataValid(offerDaysGroup))
        {
            // Offer Days values inner map
            HashMap<String, Integer> offerDaysValues = new HashMap<>();

            // Days go in as keys "1" to "7" in calendar order, though a HashMap does not keep that
            // order when serialized.
            if (AppUtils.isStringDataValid(mondayVal))
                offerDaysValues.put(mondayVal, 1);
            if (AppUtils.isStringDataValid(tuesdayVal))
                offerDaysValues.put(tuesdayVal, 1);
            if (AppUtils.isStringDataValid(wednesdayVal))
                offerDaysValues.put(wednesdayVal, 1);
            if (AppUtils.isStringDataValid(thursdayVal))
                offerDaysValues.put(thursdayVal, 1);
            if (AppUtils.isStringDataValid(fridayVal))
                offerDaysValues.put(fridayVal, 1);
            if (AppUtils.isStringDataValid(saturdayVal))
                offerDaysValues.put(saturdayVal, 1);
            if (AppUtils.isStringDataValid(sundayVal))
                offerDaysValues.put(sundayVal, 1);

            // For example, Tuesday and Friday give "15" mapped to {"2":1,"5":1}.
            valuesObj.put(offerDaysGroup, offerDaysValues);
        }
        // The output has one top-level key, "values", which is the shape restoreFilters expects.
        // For example: {"values":{"5":{"1":1},"11":{"2":1,"4":1},"6":{"2":1}}}.
        requestParams.put("values", valuesObj);
        Gson gson = new Gson();
        // Gson writes the nested HashMaps as JSON objects, with the string keys as they are and
        // the Integer markers as numbers. Key order follows HashMap iteration and is not fixed.
        String jsonString = gson.toJson(requestParams);

        // Saves the same string that goes to the listener, under the preference key exactly as
        // written.
        ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ", jsonString);

        // The listener is skipped when it is null, for example on an instance that was not built
        // through newInstance.
        if (filterListener != null)
            filterListener.onFilterApplied(jsonString);
        // The same analytics map is attached to five MixPanel events, so each one gets the current
        // filter values.
        MixPanelStorage.getInstance().addMixPanelEventData(filterAnalyticsData,"OfferListView",false);
        MixPanelStorage.getInstance().addMixPanelEventData(filterAnalyticsData,"OfferCategorySelection",false);
        MixPanelStorage.getInstance().addMixPanelEventData(filterAnalyticsData,"OfferSearchStart",false);
        MixPanelStorage.getInstance().addMixPanelEventData(filterAnalyticsData,"OfferCardDetailView",false);
        MixPanelStorage.getInstance().addMixPanelEventData(filterAnalyticsData,"OfferBranchChangeTap",false);
        // The progress bar stays up until the back press below leaves the screen.
        showFragmentProgressBar();

        // Leaves the screen about 10ms later on the main thread's handler. The null check skips
        // the back press if the fragment has already been detached by then.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        }, 10);
    }

    /**
     * filterPanelVisible controls whether the apply bar is shown or gone.
     */
    public void updateApplyVisibility()
    {
        if (filterPanelVisible)
            applyLayout.setVisibility(View.VISIBLE);
        else applyLayout.setVisibility(View.GONE);
    }


    /**
     * Takes the map from AppUtils.jsonToMap, whose top-level entries (for example "values") each
     * hold a map of group ids. The outer loop opens each group map, and the inner loop passes each
     * group id and its value map to applySelection.
     */
    public void restoreFilters(HashMap<String, Object> valuesObj)
    {
        // Iterates over a copy, so the caller's map is not touched while the setters run.
        HashMap<String, Object> filters = new HashMap<>(valuesObj);
        // Looping values.
        for (Map.Entry<String, Object> entryFilter : filters.entrySet())
        {
            String categoryId = entryFilter.getKey();
            // The cast assumes each top-level value is a HashMap. Any other type, such as a plain
            // string value, throws ClassCastException and stops the restore.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> filterGroup = (HashMap<String, Object>) entryFilter.getValue();
            HashMap<String, Object> tempGroup = new HashMap<>(filterGroup);
            // loop for filterValues for selected category
            for (Map.Entry<String, Object> unit : tempGroup.entrySet())
            {
                // At this level the key is a group id such as "5" or "11", which applySelection
                // switches on.
                String filterValue = unit.getKey();
                // The values here are JSON numbers, not strings, but this works because
                // applySelection reads only the keys of filterNames.
                @SuppressWarnings("unchecked")
                HashMap<String, String> filterNames = (HashMap<String, String>) unit.getValue();
                // Restores the filters with tick on category. & within category.
                applySelection(filterValue, new HashMap<>(filterNames));
            }
        }
    }

    /**
     * Selects tick on applied filters.
     *
     * @param filterValue   : Category Id.
     * @param filterNames : Within Category filter values.
     */
    public void applySelection(String filterValue, Map<String, String> filterNames)
    {

        // FILTER VALUE = CATEGORY ID
        switch (filterValue)
        {

            // Group "5" is sort. Each known value id turns its option on without clearing the
            // others, so a bundle with several sort values restores all of them.
            case "5":
                //filterValue == 5 ITEMS ARE SORTBY
                for (Map.Entry<String, String> entry : filterNames.entrySet())
                {
                    // Keys are matched as strings. An id that does not match, such as "2" here, is
                    // ignored by default.
                    switch (entry.getKey())
                    {
                        case "1":
                            setSortByPopularity(true);
                            break;

                        case "5":
                            setSortByDistance(true);
                            break;

                        case "4":
                            setSortByDiscount(true);
                            break;

                        default:
                            break;
                    }
                }

                break;

            // Group "11" is price index; ids "1" to "4" turn on the matching price option.
            case "11":
                // FILTER VALUE = 11 ITEMS ARE PRICE_INDEX
                for (Map.Entry<String, String> entry : filterNames.entrySet())
                {
                    switch (entry.getKey())
                    {
                        case "1":
                            setPriceIndex1(true);
                            break;

                        case "2":
                            setPriceIndex2(true);
                            break;

                        case "3":
                            setPriceIndex3(true);
                            break;

                        case "4":
                            setPriceIndex4(true);
                            break;

                        default:
                            break;
                    }
                }

                break;

            // Group "6" is gender, with "1" for male and "2" for female. Unlike onClick, this does
            // not clear the other gender.
            case "6":
                for (Map.Entry<String, String> entry : filterNames.entrySet())
                {
                    // FILTER VALUE = 6 ITEMS ARE GENDER
                    switch (entry.getKey())
                    {

                        case "1":
                            setMale(true);
                            break;

                        case "2":
                            setFemale(true);
                            break;
                        default:
                            break;
                    }
                }

                break;


            // Group "14" is wallet payment mode; only value "1" is recognized.
            case "14":

                for (Map.Entry<String, String> entry : filterNames.entrySet())
                {
                    // FILTER VALUE = 14 ITEMS ARE PAYMENT MODE
                    switch (entry.getKey())
                    {

                        case "1":
                            setPaymentMode(true);
                            break;


                        default:
                            break;
                    }
                }

                break;

            // Group "15" is offer days, with ids "1" for Monday through "7" for Sunday, matching
            // the values applyFilters writes.
            case "15":

                for (Map.Entry<String, String> entry : filterNames.entrySet())
                {
                    // FILTER VALUE = 15 ITEMS ARE OFFER DAYS
                    switch (entry.getKey())
                    {

                        case "1":
                            setMonday(true);
                            break;

                        case "2":
                            setTuesday(true);
                            break;

                        case "3":
                            setWednesday(true);
                            break;

                        case "4":
                            setThursday(true);
                            break;

                        case "5":
                            setFriday(true);
                            break;
                        case "6":
                            setSaturday(true);
                            break;
                        case "7":
                            setSunday(true);
                            break;
                        default:
                            break;
                    }
                }

                break;


            // Unknown group ids are skipped, so a bundle with extra groups still restores the
            // groups this screen knows.
            default:
                break;
        }
    }



    /********************************************************************************
     * Callback to notify listen filters has been applied.
     *******************************************************************************/
    public interface OfferFilterListener
    {
        /**
         * Receives the Gson JSON string built by applyFilters, the same one saved to the
         * preference, just before the fragment backs out.
         */
        void onFilterApplied(String filters);
    }
}
