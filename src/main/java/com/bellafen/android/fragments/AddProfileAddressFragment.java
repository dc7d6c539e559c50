/*
 * Collects a user address as a city, a locality chosen from server suggestions, an address line, a
 * landmark and a pin, and saves it as a new address or as an edit of an existing one. onCreateView
 * reads the optional LatestAddressVO, bindViews wires the views and the host activity's save
 * button, and initFields prefills values and attaches the address, landmark and pin watchers, in
 * that order. Tapping a city (or a prefilled city id) calls selectCity, which installs a debounced
 * locality watcher once, and highlightCity, which enables the inputs. Suggestion responses reach
 * onEvent, which refills two parallel name and id lists and the dropdown. updateSaveButtonState
 * gates saving on localityId, addressLine and landmark.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.AddAddressResponseVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.LatestAddressVO;
import com.bellafen.android.model.LocalitySuggestionVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nearly all state lives in package-private fields that the watchers, click listeners and onEvent
 * handlers read and overwrite, so each handler depends on what the others last stored.
 */
public class AddProfileAddressFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = AddProfileAddressFragment.class.getSimpleName();

    /**
     * The address is stored under "latest_address_vo", the key onCreateView reads. Passing null
     * puts the screen in add mode: no prefill, and save calls addAddress.
     */
    public static AddProfileAddressFragment newInstance(LatestAddressVO latestAddressVO) {
        AddProfileAddressFragment fragment = new AddProfileAddressFragment();

        Bundle args = new Bundle();
        args.putParcelable("latest_address_vo", latestAddressVO);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Built only inside the save click and used there as a non-empty check; it is not passed to
     * either API call.
     */
    String fullAddress = "";
    /**
     * Set to "1" for a male main profile and "2" for a female one; any other gender leaves the
     * earlier value.
     */
    String genderCode = "";
    /**
     * Live copy of the address input, written by addressWatcher and by the prefill; one of the
     * three values the save gate checks.
     */
    String addressLine = "";
    /**
     * Live copy of the landmark input, kept by landmarkWatcher; also required by the save gate.
     */
    String landmark = "";
    /**
     * No watcher writes this; it holds the prefilled pin until the save click reads pinInput
     * directly.
     */
    String pincode = "";

    // Toolbar
    TextView saveButton;

    // views
    LinearLayout mumbaiLayout, delhiLayout, hyderabadLayout, bangaloreLayout, puneLayout;
    ImageView mumbaiIcon, delhiIcon, hyderabadIcon, bangaloreIcon, puneIcon;
    TextView mumbaiLabel, delhiLabel, puneLabel, bangaloreLabel, hyderabadLabel;
    AutoCompleteTextView localityInput;
    EditText addressInput, pinInput, landmarkInput;
    TextView localityErrorView, addressErrorView, landmarkErrorView;

    /**
     * Replaced by a new adapter on each suggestion response.
     */
    ArrayAdapter localityAdapter;
    TextWatcher localityWatcher, addressWatcher, landmarkWatcher, pinWatcher;

    /**
     * Raised after a suggestion is picked so the debounced search that the picked text triggers
     * sends no request; the runnable clears it again when it runs.
     */
    boolean skipNextSearch = false;
    /**
     * Holds "city_id" from selectCity and "locality_term" from the locality watcher. The debounced
     * runnable reads this map when it fires, so it sends whatever city and term are current at
     * that moment.
     */
    HashMap<String, String> searchParams;
    /**
     * Parallel to localityNames: index i of each list comes from the same suggestion, which is
     * what lets a picked or typed name be turned into an id.
     */
    ArrayList<String> localityIds = new ArrayList<>();
    ArrayList<String> localityNames = new ArrayList<>();

    /**
     * Empty until a suggestion is picked, matched on focus loss, or prefilled; every edit of the
     * locality text clears it again.
     */
    String localityId, localityName;
    TextView toolbarTitle;

    LatestAddressVO latestAddress;
    /**
     * The pending delayed search; kept so the next keystroke can cancel it. It is nulled once its
     * request is sent.
     */
    Runnable localitySearchRunnable;
    /**
     * Latest locality text, set on every edit; onEvent uses it to decide whether to show the
     * dropdown.
     */
    CharSequence lastLocalityQuery;

    /**
     * These are only defaults; onCreateView replaces latestAddress with the argument, which may be
     * null.
     */
    public AddProfileAddressFragment() {
        searchParams = new HashMap<>();
        latestAddress = new LatestAddressVO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records this screen in the analytics path before the view is built.
        MixPanelStorage.getInstance().addScreenTagToPathArray("AddProfAddress");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_profile_address_dialog, container, false);

        // A null argument replaces the default from the constructor. Null means nothing is
        // prefilled and save uses addAddress.
        latestAddress = getArguments().getParcelable("latest_address_vo");
        //Bind Views
        bindViews(view);
        // Initial value inputs
        initFields();

        return addToBaseFragment(view);
    }

    /**
     * Must run before initFields, which writes to the views found here. The cast means the host
     * activity has to be a BaseActivity, since it provides the save button.
     */
    public void bindViews(final View view) {
        // Cities
        mumbaiLayout = (LinearLayout) view.findViewById(R.id.ll_city_mumbai);
        delhiLayout = (LinearLayout) view.findViewById(R.id.ll_city_delhi);
        hyderabadLayout = (LinearLayout) view.findViewById(R.id.ll_city_hyderabad);
        bangaloreLayout = (LinearLayout) view.findViewById(R.id.ll_city_bangalore);
        puneLayout = (LinearLayout) view.findViewById(R.id.ll_city_pune);

        mumbaiIcon = (ImageView) view.findViewById(R.id.iv_city_mumbai);
        delhiIcon = (ImageView) view.findViewById(R.id.iv_city_delhi);
        hyderabadIcon = (ImageView) view.findViewById(R.id.iv_city_hyderabad);
        bangaloreIcon = (ImageView) view.findViewById(R.id.iv_city_bangalore);
        puneIcon = (ImageView) view.findViewById(R.id.iv_city_pune);

        mumbaiLabel = (TextView) view.findViewById(R.id.tv_city_mumbai);
        delhiLabel = (TextView) view.findViewById(R.id.tv_city_delhi);
        hyderabadLabel = (TextView) view.findViewById(R.id.tv_city_hyderabad);
        bangaloreLabel = (TextView) view.findViewById(R.id.tv_city_bangalore);
        puneLabel = (TextView) view.findViewById(R.id.tv_city_pune);

        mumbaiLayout.setOnClickListener(this);
        delhiLayout.setOnClickListener(this);
        hyderabadLayout.setOnClickListener(this);
        bangaloreLayout.setOnClickListener(this);
        puneLayout.setOnClickListener(this);

        // Inputs
        localityInput = (AutoCompleteTextView) view.findViewById(R.id.actv_locality);
        addressInput = (EditText) view.findViewById(R.id.input_address);
        landmarkInput = (EditText) view.findViewById(R.id.input_landmark);
        pinInput = (EditText) view.findViewById(R.id.input_pin);

        // Error Views
        localityErrorView = (TextView) view.findViewById(R.id.tv_locality_error);
        addressErrorView = (TextView) view.findViewById(R.id.tv_address_error);
        landmarkErrorView = (TextView) view.findViewById(R.id.tv_landmark_error);

        // Disable all input at first
        localityInput.setEnabled(false);
        addressInput.setEnabled(false);
        landmarkInput.setEnabled(false);
        pinInput.setEnabled(false);

        // Save button
        saveButton = ((BaseActivity) getActivity()).getBtnSaveData();
        // At this point no value is set, so the button starts in its disabled style unless
        // initFields later enables it.
        updateSaveButtonState();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read straight from the view because pinWatcher does not keep a copy.
                pincode = pinInput.getText().toString();

                // The non-empty parts are joined with newlines. For example, address "12 Park St",
                // landmark "Gate 2" and pin "123456" give "12 Park St\nGate 2\n123456".
                if (AppUtils.isStringDataValid(addressLine))
                    fullAddress = addressLine;

                if (AppUtils.isStringDataValid(landmark))
                    fullAddress += "\n" + landmark;

                if (AppUtils.isStringDataValid(pincode))
                    fullAddress += "\n" + pincode;

                // With no locality id or no address text, the click does nothing. The button is
                // normally already disabled in that case by updateSaveButtonState.
                if (AppUtils.isStringDataValid(localityId) &&
                        AppUtils.isStringDataValid(fullAddress)) {

                    // With no main profile, genderCode keeps its previous value, which is "" on a
                    // fresh fragment.
                    if (User.getInstance().getMainProfile() != null) {
                        String gender = User.getInstance().getMainProfile().getGender();
                        if (gender.equalsIgnoreCase("male"))
                            genderCode = "1";
                        else if (gender.equalsIgnoreCase("female"))
                            genderCode = "2";
                    }

                    // With an existing address, its id goes to editAddress. Without one,
                    // addAddress is used and no address id is sent.
                    if (latestAddress != null) {
                        // The returned request is kept in fragmentRequestSet, inherited from
                        // BaseFragment. The address id sent is the one from the argument.
                        fragmentRequestSet.add(
                                ApiRequestFacade.getInstance().editAddress(
                                        User.getInstance().getProfileId(),
                                        localityId,
                                        addressLine,
                                        User.getInstance().getName(),
                                        genderCode,
                                        User.getInstance().getPhone(),
                                        landmark,
                                        pincode,
                                        latestAddress.getId()
                                )
                        );
                    } else {
                        // Sends the same fields as editAddress except the address id.
                        fragmentRequestSet.add(
                                ApiRequestFacade.getInstance().addAddress(
                                        User.getInstance().getProfileId(),
                                        localityId,
                                        addressLine,
                                        User.getInstance().getName(),
                                        genderCode,
                                        User.getInstance().getPhone(),
                                        landmark,
                                        pincode
                                )
                        );
                    }

                }
            }
        });
        // When a suggestion is chosen, AutoCompleteTextView first puts its text into the field,
        // which runs the locality watcher and empties localityId. Only then is this listener
        // called, which sets the id back.
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's filtered list, so the picked name is looked up in
                // localityNames. Its index matches localityIds because onEvent fills both in order.
                if (localityIds != null && localityNames != null) {
                    int index = localityNames.indexOf(parent.getItemAtPosition(position));
                    localityId = localityIds.get(index);
                    localityName = localityNames.get(index);

                }
                localityInput.dismissDropDown();
                // The text replacement above has already queued a delayed search; this flag makes
                // that run skip its request.
                skipNextSearch = true;
                updateSaveButtonState();
            }
        });
    }

    /**
     * Called after bindViews. The prefill setText calls happen before any watcher is attached,
     * which is why the matching fields are copied by hand below. selectCity is also called only
     * after the locality text is set, so the locality watcher does not wipe the prefilled
     * localityId.
     */
    public void initFields() {
        if (latestAddress != null) {
            if (AppUtils.isStringDataValid(latestAddress.getLocalityName()))
                localityInput.setText(latestAddress.getLocalityName());

            if (AppUtils.isStringDataValid(latestAddress.getAddress()))
                addressInput.setText(latestAddress.getAddress());

            if (AppUtils.isStringDataValid(latestAddress.getLandmark()))
                landmarkInput.setText(latestAddress.getLandmark());

            if (AppUtils.isStringDataValid(latestAddress.getPincode()))
                pinInput.setText(latestAddress.getPincode());

            localityId = latestAddress.getLocalityId();
            addressLine = latestAddress.getAddress();
            landmark = latestAddress.getLandmark();
            pincode = latestAddress.getPincode();
            // With a prefilled locality id, address and landmark, the save button starts enabled.
            updateSaveButtonState();

            // The ids handled here are the same ones onClick passes for the five city layouts. Any
            // other id leaves the inputs disabled and no city highlighted.
            if (AppUtils.isStringDataValid(latestAddress.getCityId())) {
                switch (Integer.parseInt(latestAddress.getCityId())) {
                    case 3: // Delhi
                        selectCity(Integer.parseInt(latestAddress.getCityId()));
                        highlightCity((Integer.parseInt(latestAddress.getCityId())));
                        break;
                    case 2: // Bangalore
                        selectCity(Integer.parseInt(latestAddress.getCityId()));
                        highlightCity((Integer.parseInt(latestAddress.getCityId())));
                        break;
                    case 1: // Hyderabad
                        selectCity(Integer.parseInt(latestAddress.getCityId()));
                        highlightCity((Integer.parseInt(latestAddress.getCityId())));
                        break;
                    case 4: // Mumbai
                        selectCity(Integer.parseInt(latestAddress.getCityId()));
                        highlightCity((Integer.parseInt(latestAddress.getCityId())));
                        break;
                    case 7: // Pune
                        selectCity(Integer.parseInt(latestAddress.getCityId()));
                        highlightCity((Integer.parseInt(latestAddress.getCityId())));
                        break;
                    default:
                        break;
                }
            }
        }

        // beforeTextChanged and afterTextChanged each install a focus listener, and each call
        // replaces the previous one, so after an edit the afterTextChanged listener is the one in
        // effect. Before the first edit there is no focus listener, so the error view cannot
        // appear yet.
        addressWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, int i, int i1, int i2) {
                addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            if (AppUtils.isStringDataValid(sequence.toString())) {
                                addressErrorView.setVisibility(View.GONE);
                            } else {
                                addressErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // The error is hidden while the user types; the focus-loss listener shows it again
                // if the text is empty.
                addressLine = sequence.toString();
                addressErrorView.setVisibility(View.GONE);
                updateSaveButtonState();
            }

            @Override
            public void afterTextChanged(final Editable editable) {

                // On focus loss this listener refreshes the save state and shows the address error
                // only when the final text is empty.
                addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            updateSaveButtonState();
                            if (AppUtils.isStringDataValid(editable.toString())) {
                                addressErrorView.setVisibility(View.GONE);
                            } else {
                                addressErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // getLayout is null before the first layout pass, so the check is skipped then.
                // When the text wraps past three lines, its last character is removed.
                if (addressInput.getLayout() != null)
                    if (addressInput.getLayout().getLineCount() > 3) {
                        addressInput.getText().delete(addressInput.getText().length() - 1, addressInput.getText().length());
                    }
            }
        };
        addressInput.addTextChangedListener(addressWatcher);

        // Follows the same pattern as addressWatcher, keeping landmark in sync and showing
        // landmarkErrorView for empty text on focus loss.
        landmarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, int i, int i1, int i2) {
                landmarkInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            if (AppUtils.isStringDataValid(sequence.toString())) {
                                landmarkErrorView.setVisibility(View.GONE);
                            } else {
                                landmarkErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                landmark = sequence.toString();
                landmarkErrorView.setVisibility(View.GONE);
                updateSaveButtonState();
            }

            @Override
            public void afterTextChanged(final Editable editable) {

                landmarkInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            updateSaveButtonState();
                            if (AppUtils.isStringDataValid(editable.toString())) {
                                landmarkErrorView.setVisibility(View.GONE);
                            } else {
                                landmarkErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        landmarkInput.addTextChangedListener(landmarkWatcher);

        // The pin is not one of the save-gate values, so these refreshes only reflect changes to
        // the other fields.
        pinWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                updateSaveButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                pinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            updateSaveButtonState();
                        }
                    }
                });
            }
        };
        pinInput.addTextChangedListener(pinWatcher);

    }

    /**
     * setupActionBar fills toolbarTitle here, and onResume depends on it being set; the lifecycle
     * runs onStart before onResume.
     */
    @Override
    public void onStart() {
        super.onStart();

        setupActionBar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The save button and title belong to the host activity, so they are shown on resume and
        // hidden again in onStop.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("SAVE");

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Add Address");

    }

    @Override
    public void onStop() {
        super.onStop();
        saveButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
    }

    /**
     * Skipped when the fragment has no activity. It turns off the default up arrow and uses
     * BaseActivity's own back button and title view.
     */
    private void setupActionBar(Activity activity) {
        if (activity != null) {

            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // INITIALISE THE TOOLBAR
            ((BaseActivity) getActivity()).showBackButton();
            toolbarTitle = ((BaseActivity)getActivity()).getToolBarTitle();

        }
    }


    /**
     * Each city tap clears the inputs, restores the saved address only when its city id matches
     * the tapped city, then selects and highlights that city. For example, with a saved city id
     * "4", tapping Mumbai refills the fields and tapping Delhi leaves them empty. Once the
     * locality watcher exists, the refilled locality text also runs it, so localityId stays empty
     * until a suggestion is picked or matched on focus loss.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city_mumbai:

                clearFields();
                if (latestAddress != null) {
                    if (AppUtils.isStringDataValid(latestAddress.getCityId()) &&
                            4 == Integer.parseInt(latestAddress.getCityId())) {
                        refillFromLatest();
                    }
                }

                selectCity(4);
                highlightCity(4);
                break;

            case R.id.ll_city_delhi:

                clearFields();
                if (latestAddress != null) {
                    if (AppUtils.isStringDataValid(latestAddress.getCityId()) && 3 ==
                            Integer.parseInt(latestAddress.getCityId())) {
                        refillFromLatest();
                    }
                }

                selectCity(3);
                highlightCity(3);
                break;

            case R.id.ll_city_hyderabad:

                clearFields();
                if (latestAddress != null) {
                    if (AppUtils.isStringDataValid(latestAddress.getCityId()) &&
                            1 == Integer.parseInt(latestAddress.getCityId())) {
                        refillFromLatest();
                    }
                }

                selectCity(1);
                highlightCity(1);
                break;

            case R.id.ll_city_bangalore:

                clearFields();
                if (latestAddress != null) {
                    if (AppUtils.isStringDataValid(latestAddress.getCityId()) &&
                            2 == Integer.parseInt(latestAddress.getCityId())) {
                        refillFromLatest();
                    }
                }

                selectCity(2);
                highlightCity(2);
                break;

            case R.id.ll_city_pune:

                clearFields();
                if (latestAddress != null) {
                    if (AppUtils.isStringDataValid(latestAddress.getCityId()) &&
                            7 == Integer.parseInt(latestAddress.getCityId())) {
                        refillFromLatest();
                    }
                }

                selectCity(7);
                highlightCity(7);
                break;

            default:
                break;
        }
    }

    /**
     * Once the watchers are attached, these calls set addressLine and landmark to "" and clear
     * localityId, so the save button becomes disabled.
     */
    public void clearFields() {
        localityInput.setText("");
        addressInput.setText("");
        landmarkInput.setText("");
        pinInput.setText("");
    }

    /**
     * Restores only the visible text. addressLine and landmark follow through their watchers, but
     * localityId is not restored here, unlike in initFields.
     */
    public void refillFromLatest() {
        if (latestAddress != null) {
            if (AppUtils.isStringDataValid(latestAddress.getLocalityName()))
                localityInput.setText(latestAddress.getLocalityName());

            if (AppUtils.isStringDataValid(latestAddress.getAddress()))
                addressInput.setText(latestAddress.getAddress());

            if (AppUtils.isStringDataValid(latestAddress.getLandmark()))
                landmarkInput.setText(latestAddress.getLandmark());

            if (AppUtils.isStringDataValid(latestAddress.getPincode()))
                pinInput.setText(latestAddress.getPincode());
        }
    }

    /**
     * Saving needs a locality id, an address line and a landmark; the pin is optional. When
     * enabled, the button gets a green outline and text. When disabled, the stroke set first is
     * overwritten by one of the two branches below: gray when the user has no selected plan data,
     * black_54_percent otherwise.
     */
    public void updateSaveButtonState() {
        if (AppUtils.isStringDataValid(localityId) &&
                AppUtils.isStringDataValid(addressLine) &&
                AppUtils.isStringDataValid(landmark)) {
            // save
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5);
            gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.green_color));
            saveButton.setBackgroundDrawable(gd);
            saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_color));
            saveButton.setEnabled(true);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5);
            gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.gray_20_percent));

            if (User.getInstance() == null || User.getInstance().getSelectedPlanData() == null) {
                gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.gray_20_percent));

                saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_20_percent));
            } else {
                gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));

            }

            saveButton.setBackgroundDrawable(gd);
            saveButton.setEnabled(false);
        }
    }

    /**
     * The city id is stored as a string in searchParams. Because of the null check the watcher is
     * attached only once; later calls only change city_id, which the next search picks up.
     */
    public void selectCity(int cityId) {
        searchParams.put("city_id", cityId + "");

        if (localityWatcher == null) {
            localityWatcher = new TextWatcher() {

                // Created when selectCity first runs, so the delayed searches run on that thread's
                // looper.
                final Handler handler = new Handler();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    // Any edit makes the chosen locality invalid until a suggestion is picked or
                    // matched again.
                    localityId = "";
                    localityErrorView.setVisibility(View.GONE);
                    lastLocalityQuery = s;
                    // Searches start at three characters. Typing "And" queues a search, while
                    // cutting it back to "An" only closes the dropdown.
                    if (s.length() > 2) {
                        searchParams.put("locality_term", s.toString());
                        // Debounce: each keystroke cancels the pending search and queues a new
                        // one, so a request is sent only 500 ms after the last edit. Typing "And"
                        // and then quickly "Andh" sends one request, for "Andh".
                        if (localitySearchRunnable != null)
                            handler.removeCallbacks(localitySearchRunnable);

                        // Debounce the locality search request
                        localitySearchRunnable = new Runnable() {
                            public void run() {
                                if (!skipNextSearch) {
                                    fragmentRequestSet.add(ApiRequestFacade.getInstance().getLocalitySuggestions(searchParams));
                                    Log.d(TAG, "call for " + searchParams.get("locality_term") + " done");
                                    // Cleared only when a request was actually sent; a skipped run
                                    // leaves the field pointing at itself.
                                    localitySearchRunnable = null;
                                }
                                skipNextSearch = false;
                            }
                        };
                        handler.postDelayed(localitySearchRunnable, 500);
                    } else {
                        localityInput.dismissDropDown();
                    }

                    updateSaveButtonState();
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // On focus loss the typed text is matched against the last suggestion names,
                    // ignoring case, after trimming and collapsing runs of whitespace. For
                    // example, "  andheri   east " becomes "andheri east" and matches "Andheri
                    // East". If several names match, the last one wins, and the error shows when
                    // no id results.
                    localityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean focus) {
                            if (!focus) {
                                updateSaveButtonState();
                                if (localityNames != null && localityIds != null) {
                                    for (int i = 0; i < localityNames.size(); i++) {
                                        if (localityNames.get(i).equalsIgnoreCase(editable.toString().trim().replaceAll("\\s+", " "))) {
                                            localityId = localityIds.get(i);
                                        }
                                    }
                                }
                                if (AppUtils.isStringDataValid(localityId)) {
                                    localityErrorView.setVisibility(View.GONE);
                                } else {
                                    localityErrorView.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    });
                }
            };
            localityInput.addTextChangedListener(localityWatcher);
        }
    }

    /**
     * Any call enables all four inputs. An id outside the five cases changes no icon or label.
     */
    public void highlightCity(int cityId) {
        localityInput.setEnabled(true);
        addressInput.setEnabled(true);
        landmarkInput.setEnabled(true);
        pinInput.setEnabled(true);

        switch (cityId) {
            case 3: // Delhi
                hyderabadIcon.setImageResource(R.drawable.ic_city_hyderabad);
                bangaloreIcon.setImageResource(R.drawable.ic_city_bangalore);
                delhiIcon.setImageResource(R.drawable.ic_city_delhi_selected);
                mumbaiIcon.setImageResource(R.drawable.ic_city_mumbai);
                puneIcon.setImageResource(R.drawable.ic_city_pune);

                hyderabadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                bangaloreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                delhiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_yellow));
                mumbaiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                puneLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));

                break;
            case 2: // Bangalore
                hyderabadIcon.setImageResource(R.drawable.ic_city_hyderabad);
                bangaloreIcon.setImageResource(R.drawable.ic_city_bangalore_selected);
                delhiIcon.setImageResource(R.drawable.ic_city_delhi);
                mumbaiIcon.setImageResource(R.drawable.ic_city_mumbai);
                puneIcon.setImageResource(R.drawable.ic_city_pune);

                hyderabadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                bangaloreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_yellow));
                delhiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                mumbaiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                puneLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                break;
            case 1: // Hyderabad
                hyderabadIcon.setImageResource(R.drawable.ic_city_hyderabad_selected);
                bangaloreIcon.setImageResource(R.drawable.ic_city_bangalore);
                delhiIcon.setImageResource(R.drawable.ic_city_delhi);
                mumbaiIcon.setImageResource(R.drawable.ic_city_mumbai);
                puneIcon.setImageResource(R.drawable.ic_city_pune);

                hyderabadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_yellow));
                bangaloreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                delhiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                mumbaiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                puneLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));

                break;
            case 4: // Mumbai
                hyderabadIcon.setImageResource(R.drawable.ic_city_hyderabad);
                bangaloreIcon.setImageResource(R.drawable.ic_city_bangalore);
                delhiIcon.setImageResource(R.drawable.ic_city_delhi);
                mumbaiIcon.setImageResource(R.drawable.ic_city_mumbai_selected);
                puneIcon.setImageResource(R.drawable.ic_city_pune);

                hyderabadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                bangaloreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                delhiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                mumbaiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_yellow));
                puneLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));

                break;
            case 7: // Pune
                hyderabadIcon.setImageResource(R.drawable.ic_city_hyderabad);
                bangaloreIcon.setImageResource(R.drawable.ic_city_bangalore);
                delhiIcon.setImageResource(R.drawable.ic_city_delhi);
                mumbaiIcon.setImageResource(R.drawable.ic_city_mumbai);
                puneIcon.setImageResource(R.drawable.ic_city_pune_selected);

                hyderabadLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                bangaloreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                delhiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                mumbaiLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                puneLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_yellow));
                break;
        }
    }

    /**
     * Both lists are cleared and refilled in the same loop so that their indexes stay aligned. A
     * null response or null list leaves them empty, which gives an empty dropdown.
     */
    public void onEvent(LocalitySuggestionVO localitySuggestionVO) {

        this.localityIds.clear();
        this.localityNames.clear();
        Log.d(TAG, "Response for " + searchParams.get("locality_term") + " "
                + (localitySuggestionVO != null && localitySuggestionVO.getLocalitySuggestionDatas() != null
                ? localitySuggestionVO.getLocalitySuggestionDatas().size() : 0));

        if (localitySuggestionVO != null && localitySuggestionVO.getLocalitySuggestionDatas() != null) {

            for (int i = 0; i < localitySuggestionVO.getLocalitySuggestionDatas().size(); i++) {
                this.localityIds.add(localitySuggestionVO.getLocalitySuggestionDatas().get(i).getLocalityId());
                this.localityNames.add(localitySuggestionVO.getLocalitySuggestionDatas().get(i).getLocalityName());
            }

        }
        this.localityAdapter = new ArrayAdapter(getActivity(), R.layout.autocomplete_textview_suggestion, this.localityNames);
        localityInput.setAdapter(localityAdapter);
        // A response that arrives after the text was cut below three characters updates the
        // adapter without opening the dropdown.
        if (lastLocalityQuery.length() > 2)
            localityInput.showDropDown();

    }

    /**
     * On success, a returned address replaces the one stored on User, a toast is shown and the
     * screen is closed through the activity's back handling. On failure only an error toast is
     * shown and the form stays as it is.
     */
    public void onEvent(AddAddressResponseVO addAddressResponseVO) {
        if (addAddressResponseVO.isResult()) {

            if (addAddressResponseVO.getLatestAddressVO() != null)
                User.getInstance().setLatestAddressVO(addAddressResponseVO.getLatestAddressVO());

            ((BaseActivity) getActivity()).showToast(getString(R.string.success_address_added), Toast.LENGTH_LONG);
            getActivity().onBackPressed();
        } else {
            ((BaseActivity) getActivity()).showToast(getString(R.string.error_failed_to_add_address), Toast.LENGTH_LONG);
        }
    }

    /**
     * An error with an empty message shows nothing; the form and save button stay as they were.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        if (AppUtils.isStringDataValid(errorVO.getErrorMessage())) {
            ((BaseActivity) getActivity()).showToast(errorVO.getErrorMessage(), Toast.LENGTH_LONG);
        }
    }
}
