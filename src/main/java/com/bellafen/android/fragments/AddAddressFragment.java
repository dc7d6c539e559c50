/*
 * Collects a home-service address (locality, street address, name, phone and gender) and sends it
 * with ApiRequestFacade.addAddress when the hosting BaseActivity's save button is tapped. onStart
 * asks for the localities of the pre-booking's location provider, and the HomeServiceLocalityVO
 * event fills index-aligned name and id lists that feed both the autocomplete field and a
 * searchable picker dialog. Every field watcher, gender change and locality pick calls
 * updateSaveButton, which re-derives gender and localityId from the inputs and enables saving only
 * when everything is filled and a locality id is resolved. localityId is shared state: any edit of
 * the locality text clears it, and an exact name match, an autocomplete pick or a dialog pick sets
 * it again. The server reply comes back as an AddAddressResponseVO or ErrorVO event.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.LocalityAdapter;
import com.bellafen.android.model.AddAddressResponseVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.HomeServiceAvailableLocalities;
import com.bellafen.android.model.HomeServiceLocalityVO;
import com.bellafen.android.model.PreBookingSummaryVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class AddAddressFragment extends BaseFragment implements View.OnClickListener,
        LocalityAdapter.LocalityListener {
    private RadioGroup genderGroup;
    private RadioButton maleButton,
            femaleButton;
    RecyclerView localitiesList;
    Dialog localityDialog;
    private LocalityAdapter localityAdapter;
    private LinearLayoutManager layoutManager;
    TextWatcher localityWatcher,
            addressWatcher, nameWatcher,
            phoneWatcher, localitySearchWatcher;
    /**
     * Snapshots of the inputs, refreshed by updateHomeImage and updateSaveButton. gender holds "1"
     * or "2" and stays null until one of those is chosen. localityId stays null while the locality
     * text matches no loaded name.
     */
    String selectedLocality, nameText,
            addressText, phoneText,
            gender, localityId, localityText;
    PreBookingSummaryVO preBookingSummary;
    BookingObject bookingObject;
    TextView saveButton;
    FrameLayout saveButtonContainer;
    ImageView homeImage;
    AutoCompleteTextView localityInput;
    EditText addressInput, phoneInput,
            nameInput;
    /**
     * localities, localityNames and localityIds share indexes, so index i of localityNames maps
     * back to localities.get(i); populateLocalities rebuilds all three together.
     */
    ArrayList<HomeServiceAvailableLocalities> localities = new ArrayList();
    ArrayList<String> localityNames = new ArrayList();
    ArrayList<String> localityIds = new ArrayList();
    /**
     * Scratch list for the dialog's search box, cleared and refilled on every keystroke.
     */
    ArrayList<String> filteredLocalityNames = new ArrayList();
    TextView toolbarTitle, localityError, availableLocalityButton;

    /**
     * Both objects go into the arguments bundle under the keys that bindViews reads back.
     */
    public static AddAddressFragment newInstance(PreBookingSummaryVO preBookingSummaryVO, BookingObject bookingObject) {
        AddAddressFragment addAddressFragment = new AddAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PreBook", preBookingSummaryVO);
        bundle.putParcelable("bookingObject", bookingObject);
        addAddressFragment.setArguments(bundle);
        return addAddressFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("AddAddress");
        View view = inflater.inflate(R.layout.add_address_fragment, container, false);
        // The save button and its container belong to the activity's toolbar, not to this layout,
        // so onResume shows the container and onStop hides it again.
        saveButtonContainer = ((BaseActivity) getActivity()).getSaveAddressButton();
        saveButton = ((BaseActivity) getActivity()).getBtnSaveAddress();
        MixPanelHelper.setUserLastScreen("AddAddressFragment");
        bindViews(view);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the fields hold at tap time. The button is only enabled when
                // updateSaveButton's checks pass. The reply is delivered to one of the onEvent
                // handlers below.
                fragmentRequestSet.add(ApiRequestFacade.getInstance().addAddress(User.getInstance().getProfileId(),
                        localityId,
                        addressInput.getText().toString(),
                        nameInput.getText().toString(),
                        gender,
                        phoneInput.getText().toString()));
            }
        });
        return addToBaseFragment(view);
    }

    /**
     * Besides finding views, this reads the arguments, prefills name, phone and gender from the
     * main profile, and installs the watchers. It runs from onCreateView, so preBookingSummary is
     * set before onStart uses it.
     */
    public void bindViews(View view) {
        homeImage = (ImageView) view.findViewById(R.id.iv_home_image);
        localityInput = (AutoCompleteTextView) view.findViewById(R.id.et_locality);
        addressInput = (EditText) view.findViewById(R.id.et_address);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        localityError = (TextView) view.findViewById(R.id.tv_error_locality);
        availableLocalityButton = (TextView) view.findViewById(R.id.tv_available_locality);
        availableLocalityButton.setOnClickListener(this);
        // A placeholder dialog. onClick replaces it with a fully built one each time the picker
        // opens.
        localityDialog = new Dialog(getActivity());

        genderGroup = (RadioGroup) view.findViewById(R.id.rg_gender);
        maleButton = (RadioButton) view.findViewById(R.id.rb_male);
        femaleButton = (RadioButton) view.findViewById(R.id.rb_female);

        preBookingSummary = getArguments().getParcelable("PreBook");
        bookingObject = getArguments().getParcelable("bookingObject");

        nameInput.setText(User.getInstance().getMainProfile().getName());
        phoneInput.setText(User.getInstance().getMainProfile().getPhone());

        String userGender = User.getInstance().getMainProfile().getGender();

        // Gender is sent as a code: "male" gives "1" and "female" gives "2". Any other profile
        // value leaves no button checked and gender null, which keeps saving disabled until the
        // user picks one.
        if (userGender.equalsIgnoreCase("male")) {
            genderGroup.check(maleButton.getId());
            gender = "1";
        } else if (userGender.equalsIgnoreCase("female")) {
            genderGroup.check(femaleButton.getId());
            gender = "2";
        }

        // At this point no localities are loaded, so localityId is null and the button starts
        // disabled.
        updateSaveButton();

        localityWatcher = new TextWatcher() {

            // A focus listener is set here so that leaving the field checks the typed text against
            // the loaded names. Setting it again on each change just replaces the previous one.
            public void afterTextChanged(final Editable s) {

                localityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        if (!hasFocus) {
                            updateHomeImage();
                            for(int i=0;i<localityNames.size();i++){
                                // Input is trimmed and inner runs of whitespace collapse to one
                                // space before a case-insensitive compare, so "  park   road "
                                // matches "Park Road". The loop has no break, so if two names
                                // match, the later one's id wins.
                                if(localityNames.get(i).equalsIgnoreCase(s.toString().trim().replaceAll("\\s+"," "))){
                                    localityId = localities.get(i).getLocalityId();
                                }
                            }
                            // The error label shows only when the text on focus loss matches no
                            // loaded locality.
                            if (localityId != null){
                                localityError.setVisibility(View.GONE);
                            }
                            else{
                                localityError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                updateSaveButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit drops the resolved id first, so an id never stays paired with text it no
            // longer matches. updateSaveButton then resolves it again if the new text is an exact
            // name.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                localityId = null;
                localityError.setVisibility(View.GONE);
                updateSaveButton();
            }
        };
        localityInput.addTextChangedListener(localityWatcher);
        addressWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Losing focus on the address field redraws the progress image, because the image
                // depends on whether an address is present.
                addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        if (!hasFocus) {
                            updateHomeImage();
                        }
                    }
                });
                updateSaveButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }
        };
        addressInput.addTextChangedListener(addressWatcher);
        nameWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }
        };
        nameInput.addTextChangedListener(nameWatcher);
        phoneWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);
        // updateSaveButton reads the checked button and turns it into the gender code.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateSaveButton();
                if (checkedId == R.id.rb_male) {
                    Log.d("selected........... :", "male");
                } else if (checkedId == R.id.rb_female) {
                    Log.d("selected........... :", "female");
                }
            }
        });

    }

    /**
     * Runs after onCreateView, so the views and arguments are ready. With no pre-booking summary,
     * only a toast is shown and the name lists stay empty, so no locality can resolve.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).removeNavFromFragment();
        configureActionBar(getActivity());
        updateSaveButton();
        if (preBookingSummary != null) {
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getHomeSalonLocalities(preBookingSummary.getLocationProviderId()));
        } else {
            Toast.makeText(getActivity(), "Unable to fetch available localities, please try again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the whole locality list with the server's reply and rebuilds the lookups that
     * depend on it.
     */
    public void onEvent(HomeServiceLocalityVO event) {

        localities = event.getHomeServiceAvailableLocalities();
        populateLocalities();
    }
    /**
     * The id and name lists are cleared before refilling so they stay index-aligned with
     * localities. The autocomplete adapter shows localityNames.
     */
    public void populateLocalities(){
        localityIds.clear();
        localityNames.clear();
        for(int i=0;i<localities.size();i++){
            localityIds.add(localities.get(i).getLocalityId());
            localityNames.add(localities.get(i).getLocalityName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter
                (getActivity(),android.R.layout.select_dialog_item,localityNames);
        localityInput.setThreshold(1);//will start working from first character
        localityInput.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is within the filtered suggestions, so map back through the name
                String name = (String) parent.getItemAtPosition(position);
                // position points into the filtered suggestions, so the id is found by name
                // instead. indexOf gives the first match; an unknown name gives -1 and leaves
                // localityId unchanged.
                int index = localityNames.indexOf(name);
                if (index >= 0) {
                    localityId = localities.get(index).getLocalityId();
                }
                updateSaveButton();
            }
        });

    }

    /**
     * Chooses one of four images from two facts: the locality is resolved (non-empty text and a
     * non-null id) and the address is non-empty. Both true gives ic_home_2, locality only gives
     * ic_home_4, address only gives ic_home_3, and neither gives ic_home_1.
     */
    public void updateHomeImage() {
        localityText = localityInput.getText().toString();
        addressText = addressInput.getText().toString();

        if ((!localityText.equals("") && localityText != null && localityId != null) ||
                (!addressText.equals("") && addressText != null)){
            if ((!localityText.equals("") && localityText != null && localityId != null) &&
                    (addressText.equals("") || addressText == null)) {
                homeImage.setBackgroundResource(R.drawable.ic_home_4);
            }
            else if ((!localityText.equals("") && localityText != null && localityId != null) &&
                    (!addressText.equals("") && addressText != null)){
                homeImage.setBackgroundResource(R.drawable.ic_home_2);
            } else {
                homeImage.setBackgroundResource(R.drawable.ic_home_3);
            }
        }
        else {
            homeImage.setBackgroundResource(R.drawable.ic_home_1);
        }
    }

    /**
     * Central state refresh, called by every watcher and selection handler. If no gender button is
     * checked, gender keeps its earlier value.
     */
    public void updateSaveButton() {
        localityText = localityInput.getText().toString();
        addressText = addressInput.getText().toString();
        nameText = nameInput.getText().toString();
        phoneText = phoneInput.getText().toString();

        int selectedGenderId = genderGroup.getCheckedRadioButtonId();
        if (selectedGenderId == maleButton.getId()) {
            gender = "1";
        } else if (selectedGenderId == femaleButton.getId()) {
            gender = "2";
        }
        // Resolution is tried only while the id is null, so an id picked from a list is kept. Text
        // edits clear it first through localityWatcher.
        if (localityId == null){
            for (int i=0;i<localityNames.size();i++){
                if (localityNames.get(i).equalsIgnoreCase(localityText.toString().trim().replaceAll("\\s+"," "))){
                    localityId = localities.get(i).getLocalityId();
                }
            }
        }
        // The checks compare only against the empty string, so whitespace-only address, name or
        // phone values count as filled. The locality must still resolve to an id.
        if (localityId != null && !localityText.equals("") && localityText != null && !addressText.equals("") && addressText != null &&
                !nameText.equals("") && nameText != null &&
                !phoneText.equals("") && phoneText != null &&
                gender != null) {
            // The text colour changes together with the enabled state, so the button looks
            // disabled when it cannot be tapped.
            saveButton.setTextColor(getResources().getColor(R.color.coupon_applied_bg));
            saveButton.setEnabled(true);
        } else {
            saveButton.setTextColor(getResources().getColor(R.color.gray_20_percent));
            saveButton.setEnabled(false);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the "available localities" label is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_available_locality: {
                // A fresh dialog is built on every open, and localityAdapter is reset to the full
                // list of names, so no earlier filter carries over between openings.
                localityDialog = new Dialog(getActivity());
                localityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                localityDialog.setContentView(R.layout.homeservice_locality_list_dailog);
                localitiesList = (RecyclerView) localityDialog.findViewById(R.id.rv_localities_list);

                layoutManager = new LinearLayoutManager(getActivity());

                localityAdapter = new LocalityAdapter(localityNames, this);
                localitiesList.setLayoutManager(layoutManager);
                localitiesList.setAdapter(localityAdapter);
                EditText typeLocality = (EditText)localityDialog.findViewById(R.id.et_type_locality);
                localitySearchWatcher = new TextWatcher() {
                    public void afterTextChanged(Editable s) {


                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Keeps names that contain the typed text as a case-insensitive substring, so
                    // typing "NAG" keeps every name containing "nag". Both branches install a new
                    // adapter over the filtered list, so no match shows an empty list, and
                    // clearing the box restores every name.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        filteredLocalityNames.clear();
                        for (int i = 0; i < localityNames.size(); i++) {
                            if (localityNames.get(i).toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredLocalityNames.add(localityNames.get(i));

                            }
                        }
                        if (filteredLocalityNames != null && filteredLocalityNames.size() != 0) {
                            localityAdapter = new LocalityAdapter(filteredLocalityNames, AddAddressFragment.this);
                            localitiesList.setAdapter(localityAdapter);
                        }

                        else {
                            localityAdapter = new LocalityAdapter(filteredLocalityNames, AddAddressFragment.this);
                            localitiesList.setAdapter(localityAdapter);                        }


                    }
                };
                typeLocality.addTextChangedListener(localitySearchWatcher);
                TextView cancelDialog = (TextView) localityDialog.findViewById(R.id.tv_cancel_dialog);
                cancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localityDialog.dismiss();
                    }
                });
                localityDialog.show();
                break;
            }
        }
    }

    /**
     * On success the fragment leaves through the activity's back handling. On failure the form
     * stays as it was so the user can retry.
     */
    public void onEvent(final AddAddressResponseVO addAddressResponse) {
        if (addAddressResponse.isResult()) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.success_address_added), Toast.LENGTH_LONG);
            getActivity().onBackPressed();
        } else {
            ((BaseActivity) getActivity()).showToast(getString(R.string.error_failed_to_add_address), Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows the error's message text as given.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {

        ((BaseActivity) getActivity()).showToast(errorVO.getErrorMessage(), Toast.LENGTH_LONG);

    }

    /**
     * Also caches toolbarTitle, which onResume and onStop use, so onStart must run this with a
     * non-null activity first. setElevation exists only from API 21 (Lollipop), hence the version
     * check.
     */
    private void configureActionBar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) getActivity()).showBackButton();
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((BaseActivity) activity).getActionBarToolBar().setElevation(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Add Address");
        saveButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses what onStart and onResume changed: restores the navigation and hides the title and
     * save container.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).addNavToFragment();
        toolbarTitle.setVisibility(View.GONE);
        saveButtonContainer.setVisibility(View.GONE);
    }

    /**
     * Called by LocalityAdapter when a dialog row is tapped. setText fires localityWatcher, which
     * clears localityId, so the lookup loop below must run after it to set the id again from the
     * exact name.
     */
    @Override
    public void onLocalitySelected(String localityString) {
        selectedLocality = localityString;
        localityInput.setText(selectedLocality);
        addressInput.requestFocus();
        localityDialog.dismiss();
        for(int i=0;i<localityNames.size();i++){
            if(localityNames.get(i).equalsIgnoreCase(localityInput.getText().toString().trim().replaceAll("\\s+"," "))){
                localityId = localities.get(i).getLocalityId();
            }
        }
        updateHomeImage();
        updateSaveButton();
    }
}
