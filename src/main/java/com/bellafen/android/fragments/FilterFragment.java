/*
 * Presents a filter screen for search results (source 1) or offers (source 2) and turns the user's
 * choices into a saved JSON selection. onStart parses the filter definition JSON and loads the
 * last applied selection from preferences into selectedFilters. applySavedFilters marks the
 * matching FilterValue objects, and buildFilterCards inflates a header and a card per group. Click
 * and check handlers keep selectedFilters (group id to value id to state) and the FilterValue
 * flags in step, and slide in the apply panel on the first change. Apply saves the JSON, calls
 * FilterApplyListener with the gender and pops the back stack; reset rebuilds from defaults.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.GenericHashMap;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.FilterValue;
import com.bellafen.android.model.GenericFilter;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiGenericFilterVo;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.FilterPageParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements the three listener interfaces so that cards can pass this fragment to
 * setOnClickListener and FilterServiceFragment can report services back. The class-level
 * onCheckedChanged is empty; checkboxes get their own anonymous listeners in buildFilterCards.
 */
public class FilterFragment extends BaseFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener, FilterServiceFragment.OnFilterSelectedListener {

	/**
	 * Becomes true on the first change and is never set back to false. It gates the one-time
	 * slide-in of the apply panel, and onResume reads it to decide the panel's visibility.
	 */
	private boolean panelShown = false;
	public static final String TAG = FilterFragment.class.getSimpleName();
	/**
	 * Read from the arguments in onCreate: 1 selects the search definition and preference key, 2
	 * the offer ones. For any other value getFilterJson returns "" and getAppliedFilter returns
	 * null.
	 */
	int filterSource = 0;
	Gson gson = new Gson();

	View rootView, cardView;
	LinearLayout filterContainer, sortFirstLayout, sortSecondLayout,sortThirdLayout;
	LinearLayout couponLayout, packageLayout;
	LinearLayout hairLayout, hairRemovalLayout, faceLayout, nailLayout, bodyLayout, spaLayout, makeupLayout, mensOnlyLayout, checkboxLayout;
	RelativeLayout firstPriceIndexLayout, secondPriceIndexLayout, thirdPriceIndexLayout, fourthPriceIndexLayout, walletLayout,serviceLayout;
	RelativeLayout applyLayout;
	ImageView sortFirstIcon, sortSecondIcon,sortThirdIcon, couponIcon, packageIcon;
	ImageView hairIcon, hairRemovalIcon, faceIcon, nailIcon, bodyIcon, spaIcon, makeupIcon, mensOnlyIcon;
	ImageView firstPriceIndexIcon, secondPriceIndexIcon, thirdPriceIndexIcon, fourthPriceIndexIcon, serviceArrowIcon;
	TextView sortFirstText, sortSecondText, sortThirdText, couponText, packageText;
	TextView hairText, hairRemovalText, faceText, nailText, bodyText, spaText, makeupText, mensOnlyText, walletNameText, serviceText;
	CheckBox walletCheckBox;
	LinearLayout maleLayout, femaleLayout;
	TextView maleText, femaleText;
	String gender;

	/**
	 * JSON form of the selection, read from preferences in onStart and rebuilt from
	 * selectedFilters when Apply is pressed.
	 */
	String savedFilterJson;
	TextView headerText;

	ArrayList<GenericFilter> genericFilters;
	LayoutInflater inflater;

	Hashtable<String, ArrayList<FilterValue>> filterValuesByGroup = new Hashtable<String, ArrayList<FilterValue>>();
	/**
	 * Receives the Gson parse of the saved JSON in onStart, so its inner maps hold Double values
	 * rather than Integer values.
	 */
	GenericHashMap savedFilters = new GenericHashMap();
	/**
	 * The working selection: group id string to a map of value id string to an int state. Toggle
	 * handlers remove a group once its inner map becomes empty, so the serialized JSON lists only
	 * groups with choices.
	 */
	GenericHashMap selectedFilters = new GenericHashMap();
	ArrayList<GenericFilter> genericFilterList = new ArrayList<>();
	ArrayList<GenericFilter> genericFilterBackup = new ArrayList<>();

	boolean sortChanged = false, filterChanged = false, servicesChanged = false, priceChanged = false;
	/**
	 * Created in onCreateView and moved to a 50dp offset at once. Each reverse() slides the apply
	 * panel back into view.
	 */
	ObjectAnimator panelAnimator;
	Context context = getActivity();
	/**
	 * Set only by newInstance, so a fragment the system recreates from its arguments has a null
	 * listener.
	 */
	public FilterApplyListener listener;
	/**
	 * Event properties collected across clicks and card building, then sent when Apply is pressed.
	 * Reset clears the map and refills it with "NA" values.
	 */
	HashMap<String, Object> trackingProperties = new HashMap<>();

	// HashMap to track categories
	HashMap<String, Integer> selectedCategories = new HashMap<>();

	// Amenity labels selected under "Others", used for tracking
	HashMap<String, Integer> selectedOthers = new HashMap<>();

	/**
	 * The filter source travels in the arguments Bundle, while the listener is set directly on the
	 * field.
	 */
	public static FilterFragment newInstance(int filterSource, FilterApplyListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("filter_source", filterSource);
		FilterFragment filterFragment = new FilterFragment();
		filterFragment.listener = listener;
		filterFragment.setArguments(bundle);
		return filterFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the tracking maps so a new instance starts without earlier choices.
		trackingProperties.clear();
		selectedCategories.clear();
		selectedOthers.clear();

		// getArguments() must be non-null here, so the fragment has to be created through
		// newInstance.
		filterSource = getArguments().getInt("filter_source");

		// Records the screen under a different tracking name for each source; other sources are
		// not tracked.
		if (filterSource == 1) {
			MixPanelHelper.setUserLastScreen(TAG);
			ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("salon_filter"));
		} else if (filterSource == 2) {
			MixPanelHelper.setUserLastScreen(TAG);
			ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("offer_filter"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Adds this screen to the navigation path that MixPanelStorage keeps.
		MixPanelStorage.getInstance().addScreenTagToPathArray("Filter");
		// Inflated without attaching; the fragment manager adds the root view to the container.
		rootView = inflater.inflate(R.layout.filter_fragment, container, false);
		filterContainer = (LinearLayout) rootView.findViewById(R.id.filter_ll);
		this.inflater = inflater;
		applyLayout = (RelativeLayout) rootView.findViewById(R.id.rel_apply_layout);
		applyLayout.setOnClickListener(this);
		// Refreshed from the attached activity; the service card in buildFilterCards uses this
		// context for its arrow icon.
		context = getActivity();
		// Moves the apply panel 50dp down, out of view. A later reverse() plays the animator
		// back to 0 and slides the panel up. The animator is created only while the panel is
		// hidden, so every later reverse() relies on it having run.
		if (!panelShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Example: on a screen where dpToPx(50) returns 150, the panel starts 150px below its
			// layout position.
			int height = ((BaseActivity)getActivity()).dpToPx(50);
			panelAnimator = ObjectAnimator.ofFloat(applyLayout, View.TRANSLATION_Y, height );
			panelAnimator.start();
		}

		// Gender views are bound on every view creation.
		initGenderViews();

		return rootView;
	}


	/**
	 * Gender is single-choice. Each click replaces group "26" with a one-entry map, {"1":1} for
	 * male or {"2":1} for female, so the two values never appear together.
	 */
	private void initGenderViews(){

		maleLayout = (LinearLayout) rootView.findViewById(R.id.ll_gender_male);
		femaleLayout = (LinearLayout) rootView.findViewById(R.id.ll_gender_female);
		maleText = (TextView) rootView.findViewById(R.id.tv_gender_male);
		femaleText = (TextView) rootView.findViewById(R.id.tv_gender_female);

		maleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				maleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
				// Pairs the selected colour on one label with a fixed grey on the other, so only
				// one label looks active.
				femaleText.setTextColor(Color.parseColor("#686868"));

				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("1", 1);
				selectedFilters.put("26", map);
				// A gender tap counts as a change, so it reveals the apply panel like any card
				// click.
				showApplyPanel();

				gender = "male";
			}
		});

		femaleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				femaleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
				maleText.setTextColor(Color.parseColor("#686868"));


				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("2", 1);
				selectedFilters.put("26", map);
				showApplyPanel();

				gender = "female";
			}
		});
	}

	/**
	 * Guarded by panelShown, so repeated calls reverse the animator only once.
	 */
	private void showApplyPanel(){
		if (!panelShown) {
			panelShown = true;
			applyLayout.setVisibility(View.VISIBLE);
			panelAnimator.reverse();
		}
	}


	/**
	 * Runs after the cards are built. If the selection has no gender group, it seeds one from the
	 * user's gender, and then paints the labels from whichever gender is stored. A profile gender
	 * other than "male" maps to female. Any exception, such as a failed cast, is printed and
	 * leaves the labels as they were.
	 */
	private void restoreGenderSelection(){
		try {
			Map<String, Object> map = selectedFilters.getMap();
			if (!map.containsKey("26") && User.getInstance().getGender() != null) {
				HashMap<String, Integer> filterMap = new HashMap<String, Integer>();
				if (User.getInstance().getGender().equalsIgnoreCase("male")) {
					filterMap.put("1", 1);
					gender = "male";
				} else {
					filterMap.put("2", 1);
					gender = "female";
				}
				map.put("26", filterMap);
			}

			if (map.containsKey("26")) {
				// Entries in group "26" come from the gender handlers or from onStart's
				// Double-to-int conversion, so they are HashMaps keyed by value id.
				Map<String, Integer> genderMap = (Map<String, Integer>) map.get("26");
				if (genderMap.containsKey("1")) {
					gender = "male";
					maleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
					femaleText.setTextColor(Color.parseColor("#686868"));
				} else if (genderMap.containsKey("2")) {
					gender = "female";
					femaleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
					maleText.setTextColor(Color.parseColor("#686868"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		// Sends the start event before the lifecycle call and before the definition is parsed.
		MixpanelProperties mixpanelProperties = new MixpanelProperties();
		MixPanelStorage.getInstance().sendMixPanelProperties("FilterStart",mixpanelProperties);
		super.onStart();
		// Re-installs the reset button each time the fragment starts, including on return from the
		// services screen.
		setupToolbar(getActivity());

		// The definition comes from the network cache when present, otherwise from the bundled
		// string resource.
		FilterPageParser filterParser = new FilterPageParser(getFilterJson());
		ZiffiGenericFilterVo filterDefinition = filterParser.parse();

		// instanceof is false for null, so a failed parse skips loading, marking and building
		// altogether.
		if (filterDefinition instanceof ZiffiGenericFilterVo) {

			// The stored selection is loaded only when the in-memory selection is empty. On return
			// from the services screen, selectedFilters still holds the user's choices and
			// genericFilters keeps its earlier select flags.
			if (selectedFilters == null || selectedFilters.isEmpty()) {
				genericFilters = filterDefinition.getGenericFilters();
				savedFilterJson = getAppliedFilter();
				if (savedFilterJson != null) {

					savedFilters.clear();
					// Gson maps JSON numbers inside an untyped map to Double. Each group is
					// therefore rebuilt below as a HashMap of Integer so that applySavedFilters
					// can cast its values.
					savedFilters = gson.fromJson(savedFilterJson, GenericHashMap.class);
					for (Map.Entry<String, Object> entry : savedFilters.entrySet()) {
						Iterator iterator = ((Map<String, Double>) savedFilters.get(entry.getKey())).entrySet().iterator();
						HashMap<String, Integer> filterMap = new HashMap<>();
						Map.Entry mapElement;
						while (iterator.hasNext()) {

							mapElement = (Map.Entry) iterator.next();
							// Entries whose state is 0 are dropped. Example:
							// {"25":{"1":1.0,"2":0.0}} becomes "25" -> {"1":1}.
							if (((Double) mapElement.getValue()).intValue() != 0)
								filterMap.put(mapElement.getKey().toString(), ((Double) mapElement.getValue()).intValue());

						}

						// An inner map that ends up empty is still put under its group key here.
						selectedFilters.put(entry.getKey().toString(), filterMap);
					}

				} else {


					// With nothing saved, the selection starts from a single default sort entry,
					// {"1":2}, under group "28" for search or group "5" for offers.
					selectedFilters.getMap().clear();
					HashMap<String, Integer> filterMap = new HashMap<>();
					filterMap.put("1", 2);
					if (filterSource == 1) {

						selectedFilters.put("28", filterMap);

					} else if (filterSource == 2) {

						selectedFilters.put("5", filterMap);

					}

				}
			}

			// Marks FilterValue objects from the selection before the cards are built, because
			// buildFilterCards paints the selected state from those flags.
			if (!selectedFilters.isEmpty()) // means we have the saved filters
				applySavedFilters(genericFilters, selectedFilters);

			buildFilterCards(genericFilters);
			// Called after the cards so that the gender labels are painted last; the gender views
			// themselves were bound in onCreateView.
			restoreGenderSelection();

		}
	}

	@Override
	public void onResume() {
		// showCrossIcon is called on the activity cast to BaseActivity, so the host must be a
		// BaseActivity.
		super.onResume();
		((BaseActivity)getActivity()).showCrossIcon();
		// Restores the apply panel to match panelShown after the view is recreated.
		if (panelShown) {
			applyLayout.setVisibility(View.VISIBLE);
		} else {
			applyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Single-choice marking within one group: the matching value becomes selected and every other
	 * value in that group is cleared. Example: selectFilterValue("28","4") selects distance and
	 * unselects the popularity and cost values.
	 */
	public void selectFilterValue(String groupId, String valueId) {
		for (int i = 0; i < genericFilters.size(); i++) {
			if (genericFilters.get(i).getGroupId().equals(groupId)) {
				for (int j = 0; j < genericFilters.get(i).getFilterValues().size(); j++) {
					if (genericFilters.get(i).getFilterValues().get(j).getId().equals(valueId)) {
						genericFilters.get(i).getFilterValues().get(j).setIsSelect(true);

					} else {
						genericFilters.get(i).getFilterValues().get(j).setIsSelect(false);
					}
				}
			}
		}
	}

	/**
	 * Flips only the value whose id matches and leaves the others as they are, which suits
	 * multi-choice groups such as categories, price index, amenities and wallet. An unknown group
	 * or value id changes nothing.
	 */
	public void toggleFilterValue(String groupId, String valueId) {
		for (int i = 0; i < genericFilters.size(); i++) {
			if (genericFilters.get(i).getGroupId().equals(groupId)) {
				for (int j = 0; j < genericFilters.get(i).getFilterValues().size(); j++) {

					if (genericFilters.get(i).getFilterValues().get(j).getId().equals(valueId) && genericFilters.get(i).getFilterValues().get(j).isSelect()) {

						genericFilters.get(i).getFilterValues().get(j).setIsSelect(false);
					} else if (genericFilters.get(i).getFilterValues().get(j).getId().equals(valueId) && !genericFilters.get(i).getFilterValues().get(j).isSelect()) {

						genericFilters.get(i).getFilterValues().get(j).setIsSelect(true);
					}
				}
			}
		}
	}

	/**
	 * Works by position, not by id: valueId "1" flips index 0 and clears index 1, and any other
	 * valueId flips index 1 and clears index 0. Group "7" must hold at least two values in that
	 * order.
	 */
	public void selectDiscountType(String valueId) {
		for (int i = 0; i < genericFilters.size(); i++) {
			if (genericFilters.get(i).getGroupId().equals("7")) {
				if (valueId.equals("1")) {
					if (genericFilters.get(i).getFilterValues().get(0).isSelect()) {
						genericFilters.get(i).getFilterValues().get(0).setIsSelect(false);
					} else {
						genericFilters.get(i).getFilterValues().get(0).setIsSelect(true);
					}

					genericFilters.get(i).getFilterValues().get(1).setIsSelect(false);
				} else {

					if (genericFilters.get(i).getFilterValues().get(1).isSelect()) {
						genericFilters.get(i).getFilterValues().get(1).setIsSelect(false);
					} else {
						genericFilters.get(i).getFilterValues().get(1).setIsSelect(true);
					}

					genericFilters.get(i).getFilterValues().get(0).setIsSelect(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!panelShown && v.getId() != R.id.rel_filter_select_service) {
			panelShown = true;
			applyLayout.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				panelAnimator.reverse();
			}
		}

		// A new map is made for each click. Once it is stored in selectedFilters, that map is the
		// one later clicks read and copy.
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		switch (v.getId()) {

			// Apply turns the collected choices into tracking properties, saves the selection
			// JSON, notifies the listener and leaves the screen.
			case R.id.rel_apply_layout:
				if (panelShown) {
					// Set tracking properties for the selected others
					if (AppUtils.isStringDataValid(AppUtils.mapToString(selectedOthers)))
						trackingProperties.put("others", AppUtils.mapToString(selectedOthers));

					// Set tracking properties for selected categories
					if (AppUtils.isStringDataValid(AppUtils.mapToString(selectedCategories)))
						trackingProperties.put("Categories", AppUtils.mapToString(selectedCategories));

					if (!selectedFilters.isEmpty()) {
						// The price-index property uses AppUtils.hashMapTOOrderedString so that
						// the chosen indexes are reported in a fixed order.
						if (selectedFilters.get("25") != null && AppUtils.isStringDataValid(AppUtils.mapToString((HashMap) selectedFilters.get("25"))))
							trackingProperties.put("Price Index", AppUtils.hashMapTOOrderedString((HashMap) selectedFilters.get("25")));

						// Serializes the whole selection. Services, gender and sort keys are all
						// included.
						savedFilterJson = gson.toJson(selectedFilters);
						// "Filter" is reported as "no" when the selection holds only the search
						// sort group with key "1", or when the offer sort group has key "1".
						// Example: {"28":{"1":2}} gives "no", while {"28":{"1":2},"25":{"2":1}}
						// gives "yes".
						if ((selectedFilters.size() == 1 && selectedFilters.get("28") != null && ((HashMap<String, Integer>) selectedFilters.get("28")).get("1") != null) || (selectedFilters.get("5") != null && ((HashMap<String, Integer>) selectedFilters.get("5")).get("1") != null)) {
							trackingProperties.put("Filter", "no");
						} else
							trackingProperties.put("Filter", "yes");
					} else {
						// An empty selection is saved as null, so the next onStart finds no saved
						// JSON and falls back to the default sort.
						savedFilterJson = null;
						trackingProperties.put("Filter", "no");
					}

					// The filter is saved before the listener runs, so the listener sees the new
					// selection. The gender passed on may be null if none was chosen or restored.
					// The listener is set only in newInstance, so a recreated fragment has none.
					saveAppliedFilter(savedFilterJson);
					if (listener != null)
						listener.onFilterApplied(gender);
					if (filterSource == 1) {
						MixPanelStorage.getInstance().addMixPanelEventData(trackingProperties, "SalonCollectionView", false);
						ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Apply", null);
					} else if (filterSource == 2) {
						MixPanelStorage.getInstance().addMixPanelEventData(trackingProperties, "OfferListView", false);
						ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Apply", null);
					}

					// Returns to the previous screen only after the save and the callbacks have
					// run.
					getFragmentManager().popBackStack();
				}


				break;

			// Category cards are multi-select within group "1". If the value is present, it is
			// removed, along with the group when that leaves it empty. Otherwise the existing
			// entries are copied into a new map with the value added. Example: {"1":1} plus a face
			// tap gives {"1":1,"2":1}.
			case R.id.filter_ll_hair:

				// The presence of key "1" in group "1" decides whether this tap selects or clears
				// hair.
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("1") != null) {
					hairIcon.setBackgroundResource(R.drawable.default_state_hair);
					hairText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("1");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						// Removing the empty group keeps "1":{} out of the saved JSON.
						selectedFilters.remove("1");
					}
					// Kept in step with the selection so that the Categories tracking property
					// lists only current picks.
					selectedCategories.remove("hair");
				} else {
					hairIcon.setBackgroundResource(R.drawable.select_state_hair);
					hairText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						// Copies the earlier picks because the new map replaces the stored one
						// under group "1".
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("1", 1);
					// The toggleFilterValue call that follows this switch flips the matching
					// FilterValue flag to match.
					selectedFilters.put("1", map);


					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Hair");
					selectedCategories.put("hair", 1);
				}
				// Update the filter values.
				toggleFilterValue("1", "1");

				break;

			// Same toggle pattern as hair, for value "8" of group "1".
			case R.id.filter_ll_hair_removal:

				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("8") != null) {
					hairRemovalIcon.setBackgroundResource(R.drawable.default_state_hair_removal);
					hairRemovalText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("8");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("hair_removal");
				} else {
					hairRemovalIcon.setBackgroundResource(R.drawable.select_state_hair_removal);
					hairRemovalText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("8", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Hair-removal");
					selectedCategories.put("hair_removal", 1);
				}

				// Update the filter values.
				toggleFilterValue("1", "8");
				break;

			// Same toggle pattern, for value "2" of group "1".
			case R.id.filter_ll_face:
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("2") != null) {
					faceIcon.setBackgroundResource(R.drawable.default_state_face);
					faceText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("2");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("face");
				} else {
					faceIcon.setBackgroundResource(R.drawable.select_state_face);
					faceText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("2", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Face");
					selectedCategories.put("face", 1);
				}
				// Update the filter values.
				toggleFilterValue("1", "2");

				break;

			// Same toggle pattern, for value "3" of group "1".
			case R.id.filter_ll_nail:
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("3") != null) {
					nailIcon.setBackgroundResource(R.drawable.default_state_nail);
					nailText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("3");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("nail");
				} else {
					nailIcon.setBackgroundResource(R.drawable.select_state_nail);
					nailText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("3", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Nail");
					selectedCategories.put("nail", 1);
				}
				// Update the filter values.
				toggleFilterValue("1", "3");

				break;

			// Same toggle pattern, for value "4" of group "1".
			case R.id.filter_ll_body:

				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("4") != null) {
					bodyIcon.setBackgroundResource(R.drawable.default_state_body);
					bodyText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("4");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("body");
				} else {
					bodyIcon.setBackgroundResource(R.drawable.select_state_body);
					bodyText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("4", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Body");
					selectedCategories.put("body", 1);
				}

				// Update the filter values.
				toggleFilterValue("1", "4");

				break;

			// Same toggle pattern, for value "5" of group "1"; the tracking key is "massage_spa".
			case R.id.filter_ll_spa:
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("5") != null) {
					spaIcon.setBackgroundResource(R.drawable.default_state_spa);
					spaText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("5");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("massage_spa");
				} else {
					spaIcon.setBackgroundResource(R.drawable.select_state_spa);
					spaText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("5", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Spa");
					selectedCategories.put("massage_spa", 1);
				}

				// Update the filter values.
				toggleFilterValue("1", "5");

				break;

			// Same toggle pattern, for value "6" of group "1".
			case R.id.filter_ll_makeup:
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("6") != null) {
					makeupIcon.setBackgroundResource(R.drawable.default_state_makeup);
					makeupText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("6");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("make_up");
				} else {
					makeupIcon.setBackgroundResource(R.drawable.select_state_makeup);
					makeupText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("6", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "MakeUp");
					selectedCategories.put("make_up", 1);
				}

				// Update the filter values.
				toggleFilterValue("1", "6");

				break;

			// Same toggle pattern, for value "7" of group "1".
			case R.id.filter_ll_mens_only:
				if (selectedFilters.get("1") != null && ((HashMap) selectedFilters.get("1")).get("7") != null) {
					mensOnlyIcon.setBackgroundResource(R.drawable.default_state_mens_only);
					mensOnlyText.setTextColor(getResources().getColor(R.color.filter_default_state));
					((HashMap) selectedFilters.get("1")).remove("7");
					if (((HashMap) selectedFilters.get("1")).isEmpty()) {
						selectedFilters.remove("1");
					}
					selectedCategories.remove("mens_only");
				} else {
					mensOnlyIcon.setBackgroundResource(R.drawable.select_state_mens_only);
					mensOnlyText.setTextColor(getResources().getColor(R.color.filter_select_state));

					map.clear();

					if (selectedFilters.get("1") != null) {
						map.putAll((HashMap) selectedFilters.get("1"));
					}

					map.put("7", 1);
					selectedFilters.put("1", map);

					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Category", "Men's only");
					selectedCategories.put("mens_only", 1);
				}

				// Update the filter values.
				toggleFilterValue("1", "7");

				break;

			// Offer sort is single-choice. Each sort click repaints all three options and replaces
			// group "5" with one entry: popularity {"1":1}, distance {"5":1} or discount {"4":1}.
			case R.id.filter_ll_offer_popularity:
				ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Sorting", "popularity");
				sortFirstIcon.setBackgroundResource(R.drawable.default_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortSecondIcon.setBackgroundResource(R.drawable.select_state_popularity);
				sortSecondText.setTextColor(getResources().getColor(R.color.filter_select_state));
				sortThirdIcon.setBackgroundResource(R.drawable.default_state_discount);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_default_state));
				selectedFilters.remove("5");
				map.clear();
				map.put("1", 1);
				// Marks value "1" selected and the other sort values unselected, so a rebuild
				// shows the same option.
				selectFilterValue("5", "1");
				selectedFilters.put("5", map);
				trackingProperties.put("Sort","popularity");
				break;

			// The offer card binds its distance row to the first sort slot.
			case R.id.filter_ll_distance:
				ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Sorting", "distance");
				sortFirstIcon.setBackgroundResource(R.drawable.select_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_select_state));
				sortSecondIcon.setBackgroundResource(R.drawable.default_state_popularity);
				sortSecondText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortThirdIcon.setBackgroundResource(R.drawable.default_state_discount);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_default_state));

				selectedFilters.remove("5");
				selectFilterValue("5", "5");
				map.clear();
				map.put("5", 1);
				selectedFilters.put("5", map);

				trackingProperties.put("Sort","distance");
				break;

			// Discount is the third slot of the offer sort card and is stored as value "4".
			case R.id.filter_ll_discount:
				ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Sorting", "discount");
				sortFirstIcon.setBackgroundResource(R.drawable.default_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortSecondIcon.setBackgroundResource(R.drawable.default_state_popularity);
				sortSecondText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortThirdIcon.setBackgroundResource(R.drawable.select_state_discount);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_select_state));
				selectedFilters.remove("5");
				map.clear();
				map.put("4", 1);
				selectFilterValue("5", "4");
				selectedFilters.put("5", map);
				trackingProperties.put("Sort","discount");
				break;


			// Coupon and package are mutually exclusive in group "7". Selecting coupon clears the
			// package look and replaces the group with {"1":1}, and a second tap removes the whole
			// group.
			case R.id.filter_ll_coupon:
				if (selectedFilters.get("7") != null && ((HashMap)selectedFilters.get("7")).get("1") != null) {

					couponIcon.setBackgroundResource(R.drawable.normal_state_coupon);
					couponText.setTextColor(getResources().getColor(R.color.filter_default_state));
					selectedFilters.remove("7");
					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "coupon", "UnCheck");
					trackingProperties.remove("DiscountType");

				} else {

					couponIcon.setBackgroundResource(R.drawable.select_state_coupon);
					couponText.setTextColor(getResources().getColor(R.color.filter_select_state));

					packageIcon.setBackgroundResource(R.drawable.normal_state_package);
					packageText.setTextColor(getResources().getColor(R.color.filter_default_state));
					selectedFilters.remove("7");
					map.clear();
					map.put("1", 1);
					selectedFilters.put("7", map);
					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "coupon", "Check");
					trackingProperties.put("DiscountType","coupon");
				}

				// selectDiscountType mirrors the same toggle on the FilterValue flags by position.
				selectDiscountType("1");
				break;

			// The mirror of the coupon case: selecting package stores {"2":1} and repaints coupon
			// as unselected.
			case R.id.filter_ll_package:
				if (selectedFilters.get("7") != null && ((HashMap)selectedFilters.get("7")).get("2") != null) {

					packageIcon.setBackgroundResource(R.drawable.normal_state_package);
					packageText.setTextColor(getResources().getColor(R.color.filter_default_state));
					selectedFilters.remove("7");
					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Package", "UnCheck");
					trackingProperties.remove("DiscountType");
				} else {

					couponIcon.setBackgroundResource(R.drawable.normal_state_coupon);
					couponText.setTextColor(getResources().getColor(R.color.filter_default_state));

					packageIcon.setBackgroundResource(R.drawable.select_state_package);
					packageText.setTextColor(getResources().getColor(R.color.filter_select_state));
					selectedFilters.remove("7");
					map.clear();
					map.put("2", 1);
					selectedFilters.put("7", map);
					trackingProperties.put("DiscountType","package");
					ZiffiAnalytics.trackSingleValueEvent("Offers Filter", "Package", "Check");
				}

				selectDiscountType("2");
				break;

			// Price indexes are multi-select in group "25" and follow the category toggle pattern.
			// Example: {"1":1} plus a tap on the third index gives {"1":1,"3":1}.
			case R.id.rel_filter_first_price_index:
				if (selectedFilters.get("25") != null && ((HashMap) selectedFilters.get("25")).get("1") != null) {
					firstPriceIndexIcon.setBackgroundResource(R.drawable.default_state_price_index_1);
					((HashMap) selectedFilters.get("25")).remove("1");

					if (((HashMap) selectedFilters.get("25")).isEmpty()) {
						selectedFilters.remove("25");
					}
					// Only the icon changes with the price index state; there is no label to
					// recolour.
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "1 unchecked");
				} else {
					firstPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_1);

					map.clear();

					if (selectedFilters.get("25") != null) {
						map.putAll((HashMap) selectedFilters.get("25"));
					}

					map.put("1", 1);
					selectedFilters.put("25", map);
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "1 checked");
				}

				// Update the filter values.
				toggleFilterValue("25", "1");

				break;

			// Same toggle pattern, for value "2" of group "25".
			case R.id.rel_filter_second_price_index:

				if (selectedFilters.get("25") != null && ((HashMap) selectedFilters.get("25")).get("2") != null) {
					secondPriceIndexIcon.setBackgroundResource(R.drawable.default_state_price_index_2);
					((HashMap) selectedFilters.get("25")).remove("2");

					if (((HashMap) selectedFilters.get("25")).isEmpty()) {
						selectedFilters.remove("25");
					}
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "2 unchecked");
				} else {
					secondPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_2);

					map.clear();

					if (selectedFilters.get("25") != null) {
						map.putAll((HashMap) selectedFilters.get("25"));
					}

					map.put("2", 1);
					selectedFilters.put("25", map);
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "2 checked");
				}

				// Update the filter values.
				toggleFilterValue("25", "2");

				break;

			// Same toggle pattern, for value "3" of group "25".
			case R.id.rel_filter_third_price_index:
				if (selectedFilters.get("25") != null && ((HashMap) selectedFilters.get("25")).get("3") != null) {
					thirdPriceIndexIcon.setBackgroundResource(R.drawable.default_state_price_index_3);
					((HashMap) selectedFilters.get("25")).remove("3");
					if (((HashMap) selectedFilters.get("25")).isEmpty()) {
						selectedFilters.remove("25");
					}
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "3 unchecked");
				} else {
					thirdPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_3);
					map.clear();

					if (selectedFilters.get("25") != null) {
						map.putAll((HashMap) selectedFilters.get("25"));
					}

					map.put("3", 1);
					selectedFilters.put("25", map);
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "3 checked");
				}

				// Update the filter values.
				toggleFilterValue("25", "3");

				break;

			// Same toggle pattern, for value "4" of group "25".
			case R.id.rel_filter_fourth_price_index:
				if (selectedFilters.get("25") != null && ((HashMap) selectedFilters.get("25")).get("4") != null) {
					fourthPriceIndexIcon.setBackgroundResource(R.drawable.default_state_price_index_4);
					((HashMap) selectedFilters.get("25")).remove("4");
					if (((HashMap) selectedFilters.get("25")).isEmpty()) {
						selectedFilters.remove("25");
					}
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "4 unchecked");
				} else {
					fourthPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_4);
					map.clear();

					if (selectedFilters.get("25") != null) {
						map.putAll((HashMap) selectedFilters.get("25"));
					}

					map.put("4", 1);
					selectedFilters.put("25", map);
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Price Index", "4 checked");
				}

				// Update the filter values.
				toggleFilterValue("25", "4");

				break;

			// Search popularity stores {"1":2} under group "28", the same entry onStart uses as
			// its default.
			case R.id.filter_ll_search_popularity:
				selectFilterValue("28", "1");
				sortFirstIcon.setBackgroundResource(R.drawable.default_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortSecondIcon.setBackgroundResource(R.drawable.default_state_cost);
				sortSecondText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortThirdIcon.setBackgroundResource(R.drawable.select_state_popularity);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_select_state));
				selectedFilters.remove("28");
				map.clear();
				map.put("1", 2);
				selectedFilters.put("28", map);
				ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Sorting", "Popularity");
				trackingProperties.put("Sort","popularity");
				break;

			// Cost cycles between two states. With no cost entry it stores {"2":1} and shows
			// ascending. A stored 1 becomes {"2":2}, descending, and a stored 2 goes back to
			// {"2":1}. If group "28" holds another sort, such as {"1":2}, the else branch applies.
			case R.id.filter_ll_cost:
				sortFirstIcon.setBackgroundResource(R.drawable.default_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortThirdIcon.setBackgroundResource(R.drawable.default_state_popularity);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_default_state));
				// Only the isSelect flag is updated here. The value's selectedStateId is set later
				// by applySavedFilters, and buildFilterCards reads it to choose the arrow.
				selectFilterValue("28", "2");
				if (selectedFilters.get("28") != null && ((HashMap<String, Integer>) selectedFilters.get("28")).get("2") != null) {
					if (((HashMap<String, Integer>) selectedFilters.get("28")).get("2").intValue() == 1) {
						sortSecondIcon.setBackgroundResource(R.drawable.select_state_descending_cost);
						sortSecondText.setTextColor(getResources().getColor(R.color.filter_select_state));
						map.clear();
						map.put("2", 2);
						// Only the descending branch sends an analytics event; the return to
						// ascending just sets the tracking property.
						ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Sorting", "Cost Descending");
						trackingProperties.put("Sort","cost descending");
					} else if (((HashMap<String, Integer>) selectedFilters.get("28")).get("2").intValue() == 2) {
						sortSecondIcon.setBackgroundResource(R.drawable.select_state_ascending_cost);
						sortSecondText.setTextColor(getResources().getColor(R.color.filter_select_state));
						map.clear();
						map.put("2", 1);
						trackingProperties.put("Sort","cost ascending");
					}

				} else {
					sortSecondIcon.setBackgroundResource(R.drawable.select_state_ascending_cost);
					sortSecondText.setTextColor(getResources().getColor(R.color.filter_select_state));
					map.clear();
					map.put("2", 1);
					ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Sorting", "Cost Ascending");
					trackingProperties.put("Sort","cost ascending");
				}

				// Group "28" is replaced by the map built above, so only one sort option is ever
				// stored.
				selectedFilters.remove("28");
				selectedFilters.put("28", map);
				break;

			// Search distance is stored as {"4":1} in group "28".
			case R.id.filter_ll_search_distance:
				sortFirstIcon.setBackgroundResource(R.drawable.select_state_distance);
				sortFirstText.setTextColor(getResources().getColor(R.color.filter_select_state));
				sortSecondIcon.setBackgroundResource(R.drawable.default_state_cost);
				sortSecondText.setTextColor(getResources().getColor(R.color.filter_default_state));
				sortThirdIcon.setBackgroundResource(R.drawable.default_state_popularity);
				sortThirdText.setTextColor(getResources().getColor(R.color.filter_default_state));
				selectedFilters.remove("28");
				map.clear();
				map.put("4", 1);
				selectFilterValue("28", "4");
				selectedFilters.put("28", map);
				ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Sorting", "distance");
				trackingProperties.put("Sort","distance");
				break;


			// Opens the services picker in place of this fragment and hands it the current group
			// "21" map, which may be null. Replacing the fragment triggers onStop, which clears
			// the cards; onStart rebuilds them from the in-memory selection when the user comes
			// back.
			case R.id.rel_filter_select_service:
				ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Services", null);
				getFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.lnr_data_container, FilterServiceFragment.newInstance(this, (HashMap<String, Integer>) selectedFilters.get("21")))
						.commit();

				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the cards so that the rebuild in the next onStart does not add a second copy of
		// each one.
		filterContainer.removeAllViews();
		((BaseActivity)getActivity()).mToolbarIconLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Called by FilterServiceFragment with the chosen services. An empty map removes group "21",
	 * and otherwise the map is stored as given. The service label is refreshed when
	 * buildFilterCards runs on return.
	 */
	@Override
	public void onFiltersSelected(HashMap map) {

		if (map.isEmpty()) {
			selectedFilters.remove("21");
		} else {
			selectedFilters.put("21", map);
		}

		if (!panelShown) {
			panelShown = true;
			// This callback shows the service row but does not animate the apply panel.
			serviceLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Hides the title and back arrow and turns the right toolbar icon into a reset button. Reset
	 * clears every selection and tracking map, re-seeds the defaults, and rebuilds the cards from
	 * a fresh parse of the definition.
	 */
	public void setupToolbar(Activity activity) {

		if (activity != null) {
			((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			((BaseActivity) activity).getToolBarTitle().setVisibility(View.GONE);
			((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.VISIBLE);

			((BaseActivity) activity).txtRightIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset counts as a change, so it reveals the apply panel the first time it is
					// used.
					if (!panelShown) {
						panelShown = true;
						if (filterSource == 1) {
							ZiffiAnalytics.trackSingleValueEvent("SearchResultFilterScreen", "Reset", null);
						} else if (filterSource == 2) {
							ZiffiAnalytics.trackSingleValueEvent("OffersFilterScreen", "Reset", null);
						}
						applyLayout.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							panelAnimator.reverse();
						}
					}
					selectedFilters.clear();
					// Also clears the map returned by getMap(), which restoreGenderSelection
					// writes into.
					selectedFilters.getMap().clear();
					trackingProperties.clear();
					selectedOthers.clear();  // this resets the "Others" selected state.
					selectedCategories.clear();  // this resets the "Categories" selected state.

					// The default sort entry after reset is {"1":1}, placed under "28" for search
					// or "5" for offers.
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					map.put("1", 1);

					HashMap<String, Integer> resetGenderSelectMap = new HashMap<String, Integer>();
					// The gender from the user's main profile becomes the selected gender, and the
					// labels are repainted to match.
					if (User.getInstance().getMainProfile().getGender().equalsIgnoreCase("male")) {
						resetGenderSelectMap.put("1", 1);
						gender = "male";
						maleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
						femaleText.setTextColor(Color.parseColor("#686868"));
					} else {
						resetGenderSelectMap.put("2", 1);
						gender = "female";
						femaleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
						maleText.setTextColor(Color.parseColor("#686868"));
					}

					if (filterSource == 1) {
						// Fills the tracking keys with "NA" before the default selection is
						// stored.
						resetSearchTracking();
						selectedFilters.put("28", map);
						// Only the search source stores the reset gender in group "26"; the offer
						// source keeps the gender field but no gender group.
						selectedFilters.put("26", resetGenderSelectMap);
					} else if (filterSource == 2) {
						resetOfferTracking();
						selectedFilters.put("5", map);
					}

					// genericFilters is replaced by this fresh parse so that only the reset
					// selection gets marked, instead of the flags left from earlier taps.
					FilterPageParser filterParser = new FilterPageParser(getFilterJson());
					ZiffiGenericFilterVo filterDefinition = filterParser.parse();

					if (filterDefinition instanceof ZiffiGenericFilterVo) {
						genericFilters = filterDefinition.getGenericFilters();
						// The old cards are removed before the rebuild, since buildFilterCards
						// only appends.
						filterContainer.removeAllViews();
						applySavedFilters(genericFilters, selectedFilters);
						buildFilterCards(genericFilters);
					}
				}
			});

			((BaseActivity) activity).showCrossIcon();
		}
	}

	/**
	 * Prefers the cached definition for the source and falls back to the string resource bundled
	 * with the app. Any source other than 1 or 2 yields "".
	 */
	public String getFilterJson() {
		String filterJson = "";
		if (filterSource == 2) {
			filterJson = ApiRequestFacade.getInstance().getCachedValue("ziffi_offer_filter") != null ? ApiRequestFacade.getInstance().getCachedValue("ziffi_offer_filter") : getString(R.string.offer_filter_json_string);
		} else if (filterSource == 1) {
			filterJson = ApiRequestFacade.getInstance().getCachedValue("ziffi_search_filter") != null ? ApiRequestFacade.getInstance().getCachedValue("ziffi_search_filter") : getString(R.string.search_filter_json_string);
		}

		return filterJson;
	}

	/**
	 * Marks FilterValue objects from a selection map. For each group except services, it finds the
	 * matching GenericFilter by group id. It then finds each value with a non-zero state by
	 * trimmed id, records the state as selectedStateId and sets isSelect. Unknown groups and
	 * values are skipped, and no flag is ever cleared here.
	 */
	public void applySavedFilters(ArrayList<GenericFilter> genericFilters, GenericHashMap savedFilters) {

		for (Map.Entry<String, Object> entry : savedFilters.entrySet()) {

			// Group "21" has no values in the definition to mark; the service card reads its count
			// directly from selectedFilters.
			if (entry.getKey().equals("21")) { // services are not part of the filter cards
				continue;
			}

			// The cast to Integer below requires int values, which is why onStart converts the
			// Doubles that Gson produces.
			Iterator iterator = ((Map<String, Integer>) savedFilters.get(entry.getKey())).entrySet().iterator();
			Map.Entry mapElement;
			// Stays -1 when no definition group matches the key, and the group is then skipped.
			int positionInFilterList = -1;

			for (int i = 0; i < genericFilters.size(); i++) {
				if (entry.getKey().equals(genericFilters.get(i).getGroupId())) {
					positionInFilterList = i;
					break;
				}
			}
			if (positionInFilterList != -1) {
				ArrayList<FilterValue> filterValuesList = genericFilters.get(positionInFilterList).getFilterValues();
				while (iterator.hasNext()) {

					mapElement = (Map.Entry) iterator.next();

					// Example: "28" -> {"2":2} marks the cost value as selected with state "2",
					// which buildFilterCards draws as the descending arrow.
					if (((Integer) mapElement.getValue()).intValue() != 0) {

						int filterIndex = -1;
						for (int j = 0; j < filterValuesList.size(); j++) {
							if (mapElement.getKey().equals(filterValuesList.get(j).getId().trim())) {
								filterIndex = j;
								break;
							}
						}

						if (filterIndex != -1) {
							// The state is kept as a string because buildFilterCards compares it
							// with "1" to choose between the ascending and descending cost icons.
							genericFilters.get(positionInFilterList).getFilterValues().get(filterIndex).setSelectedStateId(mapElement.getValue().toString());
							genericFilters.get(positionInFilterList).getFilterValues().get(filterIndex).setIsSelect(true);
						}
					}

				}
			}
		}
	}

	/**
	 * Appends a header and a card for each group, choosing the card layout by trimmed group id and
	 * painting selections from the FilterValue flags. Each card's views are stored in fields that
	 * the click handlers use later, so the most recently built card of a kind is the one those
	 * fields refer to.
	 */
	public void buildFilterCards(ArrayList<GenericFilter> filters) {
		if (filters != null) {
			for (int i = 0; i < filters.size(); i++) {

				// Here comes the header card
				View headerView = inflater.inflate(R.layout.filter_header, filterContainer, false);
				headerText = (TextView) headerView.findViewById(R.id.txt_filter_header);
				// Headers show the group's display text in upper case.
				headerText.setText(filters.get(i).getDisplayText().toUpperCase());

				switch (filters.get(i).getGroupId().trim()) {
					case "1":
						// Category card for group "1"; its eight rows all go to onClick.
						cardView = inflater.inflate(R.layout.filter_offer_category_card, filterContainer, false);

						hairLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_hair);
						hairRemovalLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_hair_removal);
						faceLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_face);
						nailLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_nail);
						bodyLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_body);
						spaLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_spa);
						makeupLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_makeup);
						mensOnlyLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_mens_only);

						hairIcon = (ImageView) cardView.findViewById(R.id.img_filter_hair);
						hairRemovalIcon = (ImageView) cardView.findViewById(R.id.img_filter_hair_removal);
						faceIcon = (ImageView) cardView.findViewById(R.id.img_filter_face);
						nailIcon = (ImageView) cardView.findViewById(R.id.img_filter_nail);
						bodyIcon = (ImageView) cardView.findViewById(R.id.img_filter_body);
						spaIcon = (ImageView) cardView.findViewById(R.id.img_filter_spa);
						makeupIcon = (ImageView) cardView.findViewById(R.id.img_filter_makeup);
						mensOnlyIcon = (ImageView) cardView.findViewById(R.id.img_filter_mens_only);

						hairText = (TextView) cardView.findViewById(R.id.txt_filter_hair);
						hairRemovalText = (TextView) cardView.findViewById(R.id.txt_filter_hair_removal);
						faceText = (TextView) cardView.findViewById(R.id.txt_filter_face);
						nailText = (TextView) cardView.findViewById(R.id.txt_filter_nail);
						bodyText = (TextView) cardView.findViewById(R.id.txt_filter_body);
						spaText = (TextView) cardView.findViewById(R.id.txt_filter_spa);
						makeupText = (TextView) cardView.findViewById(R.id.txt_filter_makeup);
						mensOnlyText = (TextView) cardView.findViewById(R.id.txt_filter_mens_only);

						// Paints every selected category and seeds selectedCategories, so tracking
						// covers choices restored from preferences as well as new taps.
						for (int k = 0; k < filters.get(i).getFilterValues().size(); k++) {
							if (filters.get(i).getFilterValues().get(k).isSelect()) {
								switch (filters.get(i).getFilterValues().get(k).getId().trim()) {

									case "1":
										hairIcon.setBackgroundResource(R.drawable.select_state_hair);
										hairText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("hair", 1);
										break;
									case "8":
										hairRemovalIcon.setBackgroundResource(R.drawable.select_state_hair_removal);
										hairRemovalText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("hair_removal", 1);
										break;
									case "2":
										faceIcon.setBackgroundResource(R.drawable.select_state_face);
										faceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("face", 1);
										break;
									case "3":
										nailIcon.setBackgroundResource(R.drawable.select_state_nail);
										nailText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("nail", 1);
										break;
									case "4":
										bodyIcon.setBackgroundResource(R.drawable.select_state_body);
										bodyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("body", 1);
										break;
									case "5":
										spaIcon.setBackgroundResource(R.drawable.select_state_spa);
										spaText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("massage_spa", 1);
										break;
									case "6":
										makeupIcon.setBackgroundResource(R.drawable.select_state_makeup);
										makeupText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("make_up", 1);
										break;
									case "7":
										mensOnlyIcon.setBackgroundResource(R.drawable.select_state_mens_only);
										mensOnlyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
										selectedCategories.put("mens_only", 1);
										break;


								}
							}
						}
						// The listeners are attached after painting, so restoring the selected
						// look triggers no click handling.
						hairLayout.setOnClickListener(this);
						hairRemovalLayout.setOnClickListener(this);
						faceLayout.setOnClickListener(this);
						nailLayout.setOnClickListener(this);
						bodyLayout.setOnClickListener(this);
						spaLayout.setOnClickListener(this);
						makeupLayout.setOnClickListener(this);
						mensOnlyLayout.setOnClickListener(this);

						break;

					case "5":
						// Offer sort card for group "5": value "5" is distance, "4" is discount
						// and "1" is popularity.
						cardView = inflater.inflate(R.layout.filter_offer_sortby_card, filterContainer, false);

						sortFirstLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_distance);
						sortSecondLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_offer_popularity);
						sortThirdLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_discount);

						sortFirstIcon = (ImageView) cardView.findViewById(R.id.img_filter_distance);
						sortSecondIcon = (ImageView) cardView.findViewById(R.id.img_filter_offer_popularity);
						sortThirdIcon = (ImageView) cardView.findViewById(R.id.img_filter_discount);
						sortFirstText = (TextView) cardView.findViewById(R.id.txt_filter_distance);
						sortSecondText = (TextView) cardView.findViewById(R.id.txt_filter_offer_popularity);
						sortThirdText = (TextView) cardView.findViewById(R.id.txt_filter_discount);

						sortFirstLayout.setOnClickListener(this);
						sortSecondLayout.setOnClickListener(this);
						sortThirdLayout.setOnClickListener(this);

						for (int k = 0; k < filters.get(i).getFilterValues().size(); k++) {
							if (filters.get(i).getFilterValues().get(k).isSelect()) {
								if (filters.get(i).getFilterValues().get(k).getId().trim().equals("5")) {
									sortFirstIcon.setBackgroundResource(R.drawable.select_state_distance);
									sortFirstText.setTextColor(getResources().getColor(R.color.filter_select_state));
									trackingProperties.put("Sort", "distance");
								} else if (filters.get(i).getFilterValues().get(k).getId().trim().equals("4")) {
									sortThirdIcon.setBackgroundResource(R.drawable.select_state_discount);
									sortThirdText.setTextColor(getResources().getColor(R.color.filter_select_state));
									trackingProperties.put("Sort", "discount");
								} else if (filters.get(i).getFilterValues().get(k).getId().trim().equals("1")) {
									sortSecondIcon.setBackgroundResource(R.drawable.select_state_popularity);
									sortSecondText.setTextColor(getResources().getColor(R.color.filter_select_state));
									trackingProperties.put("Sort", "popularity");
								}
								// Only the first selected value is painted, which matches the
								// single-choice sort.
								break;
							}
						}

						break;
					case "28":
						// Search sort card for group "28". The first, second and third slots map
						// to distance, cost and popularity, and the shared sort fields now point
						// at these views.
						cardView = inflater.inflate(R.layout.filter_search_sortby_card, filterContainer, false);

						//  Store reference to those corresponding views for future use
						sortFirstLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_search_distance);
						sortSecondLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_cost);
						sortThirdLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_search_popularity);

						sortFirstIcon = (ImageView) cardView.findViewById(R.id.img_filter_search_distance);
						sortSecondIcon = (ImageView) cardView.findViewById(R.id.img_filter_cost);
						sortThirdIcon = (ImageView) cardView.findViewById(R.id.img_filter_search_popularity);
						sortFirstText = (TextView) cardView.findViewById(R.id.txt_filter_rating);
						sortSecondText = (TextView) cardView.findViewById(R.id.txt_filter_cost);
						sortThirdText = (TextView) cardView.findViewById(R.id.txt_filter_search_popularity);

						sortFirstLayout.setOnClickListener(this);
						sortSecondLayout.setOnClickListener(this);
						sortThirdLayout.setOnClickListener(this);

						for (int k = 0; k < filters.get(i).getFilterValues().size(); k++) {
							if (filters.get(i).getFilterValues().get(k).isSelect()) {

								// For the distance filter
								if (filters.get(i).getFilterValues().get(k).getId().trim().equals("4")) {
									sortFirstIcon.setBackgroundResource(R.drawable.select_state_distance);
									sortFirstText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
									trackingProperties.put("Sort", "distance");
								}

								// For the cost filter
								else if (filters.get(i).getFilterValues().get(k).getId().trim().equals("2")) {
									// The cost label is highlighted in both states.
									// selectedStateId "1" draws the ascending arrow, and any other
									// state draws the descending one.
									sortSecondText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
									if (filters.get(i).getFilterValues().get(k).getSelectedStateId().trim().equals("1")) {
										sortSecondIcon.setBackgroundResource(R.drawable.select_state_ascending_cost);
										trackingProperties.put("Sort", "cost ascending");
									} else {
										sortSecondIcon.setBackgroundResource(R.drawable.select_state_descending_cost);
										trackingProperties.put("Sort", "cost descending");
									}
								}

								// For the popularity filter
								else if (filters.get(i).getFilterValues().get(k).getId().trim().equals("1")) {
									sortThirdIcon.setBackgroundResource(R.drawable.select_state_popularity);
									sortThirdText.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
									trackingProperties.put("Sort", "popularity");
								}
								break;
							}
						}

						break;

					case "21":
						// Service card for group "21": a row that opens the services picker, plus
						// a label showing how many services are chosen.
						cardView = inflater.inflate(R.layout.filter_service_card, filterContainer, false);

						serviceLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_select_service);
						serviceText = (TextView) cardView.findViewById(R.id.txt_filter_select_service);
						serviceArrowIcon = (ImageView) cardView.findViewById(R.id.img_service_select_arrow);

						// Builds a right-angle arrow icon with Iconify, tinted in a 20 percent
						// black.
						serviceArrowIcon.setImageDrawable(new IconDrawable(context, Iconify.IconValue.fa_angle_right).color(ContextCompat.getColor(context, R.color.black_20_percent)));
						serviceLayout.setOnClickListener(this);

						// Sets the label from the current group "21" map.
						updateServiceLabel(serviceText);

						break;

					case "27":
						// Amenity card for group "27": one checkbox row per value, with a divider
						// between rows.
						cardView = inflater.inflate(R.layout.filter_checkbox_card, filterContainer, false);
						checkboxLayout = (LinearLayout) cardView.findViewById(R.id.filter_checkbox_layout);
						ArrayList<FilterValue> values = filters.get(i).getFilterValues();
						if (values != null) {

							View divider = new View(getActivity());
							float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
							divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
							divider.setBackgroundColor(Color.parseColor("#979797"));

							for (int k = 0; k < values.size(); k++) {
								// Inflate the filter checkbox item inside the checkbox layout
								View v = inflater.inflate(R.layout.filter_checkbox_item, checkboxLayout, false);
								View d = inflater.inflate(R.layout.horizontal_divider, checkboxLayout, false);

								RelativeLayout checkboxItemLayout = (RelativeLayout) v.findViewById(R.id.rel_filter_checkbox_item);
								ImageView checkBoxIcon = (ImageView) v.findViewById(R.id.filter_checkbox_icon);

								TextView facilityName = (TextView) v.findViewById(R.id.txt_filter_checkbox_name);
								facilityName.setText(values.get(k).getDisplayText());

								// The icon is chosen by the raw value id; ids other than "1" to
								// "5" leave the icon without a background.
								switch (values.get(k).getId()) {
									case "1":
										checkBoxIcon.setBackgroundResource(R.drawable.icon_wifi);
										break;
									case "2":
										checkBoxIcon.setBackgroundResource(R.drawable.icon_ac);
										break;
									case "3":
										checkBoxIcon.setBackgroundResource(R.drawable.icon_card);
										break;
									case "4":
										checkBoxIcon.setBackgroundResource(R.drawable.icon_car_parking);
										break;
									case "5":
										checkBoxIcon.setBackgroundResource(R.drawable.icon_tv);
										break;

								}

								CheckBox checkbox = (CheckBox) v.findViewById(R.id.chk_filter_checkbox);

								// The checkbox is checked before its listener is attached further
								// down, so restoring the state does not run the toggle logic a
								// second time.
								if (values.get(k).isSelect()) {
									checkbox.setChecked(true);

									// The amenity label for tracking is looked up by the position
									// k+1.
									if(AppUtils.isStringDataValid(getAmenityLabel(Integer.valueOf(k+1)))) {
										selectedOthers.put(getAmenityLabel(Integer.valueOf(k+1)), 1);
									}
								}


								// The tag carries the card position times 100 plus the value id; % 100 recovers the id
								int typeCode = i * 100;
								checkbox.setTag(Integer.valueOf(Integer.parseInt(values.get(k).getId().trim()) + typeCode));

								// Tapping anywhere on the row flips the checkbox, which in turn
								// runs the checkbox listener below.
								checkboxItemLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										CheckBox checkBox = (CheckBox) v.findViewById(R.id.chk_filter_checkbox);
										checkBox.setChecked(!checkBox.isChecked());
									}
								});
								checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										// Reads only the tag set above; a checkbox without a tag
										// is ignored.
										if (buttonView.getTag() != null) {
											if (!panelShown) {
												panelShown = true;
												applyLayout.setVisibility(View.VISIBLE);
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
													panelAnimator.reverse();
												}
											}

											// Recovers the value id from the tag, which also
											// becomes the key in group "27".
											int tag = ((Integer) buttonView.getTag()) % 100;

											String amenity = getAmenityLabel(tag);

											toggleFilterValue("27", tag + "");

											// A check copies the existing group "27" entries into
											// a new map and adds this id. Example: {"1":1} plus id
											// 4 gives {"1":1,"4":1}.
											if (isChecked) {
												HashMap<String, Integer> map = new HashMap<>();

												if (selectedFilters.get("27") == null) {
													map.clear();
													map.put(Integer.toString(tag), 1);
												} else {
													map.clear();
													map.putAll((HashMap) selectedFilters.get("27"));
													map.put(Integer.toString(tag), 1);
												}

												selectedFilters.put("27", map);
												if(AppUtils.isStringDataValid(amenity))
													selectedOthers.put(amenity, 1);

												ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "Others", amenity);
											} else {
												// An uncheck removes the id, and removes the group
												// once it is empty. If the id was not stored, the
												// selection is left untouched.
												if (selectedFilters.get("27") != null && ((HashMap) selectedFilters.get("27")).get(Integer.toString(tag)) != null) {
													((HashMap) selectedFilters.get("27")).remove(Integer.toString(tag));

													if (((HashMap) selectedFilters.get("27")).isEmpty()) {
														selectedFilters.remove("27");
													}
													selectedOthers.remove(amenity);
												}
											}
										}
									}
								});
								checkboxLayout.addView(v);

								if (k < values.size() - 1)
									checkboxLayout.addView(d);
							}
						}

						break;

					case "29":
						// Wallet card for group "29", which uses only its first value, so that
						// group must hold at least one value.
						cardView = inflater.inflate(R.layout.filter_search_wallet_card, filterContainer, false);
						walletLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_wallet_checkbox);
						walletNameText = (TextView) cardView.findViewById(R.id.txt_filter_wallet_name);
						walletCheckBox = (CheckBox) cardView.findViewById(R.id.chk_filter_wallet);

						// Restored before the listener is attached, so the restore triggers no
						// toggle. Tracking records "no" up front when the wallet filter is off.
						if (filters.get(i).getFilterValues().get(0).isSelect())
							walletCheckBox.setChecked(true);
						else
							trackingProperties.put("Wallet accepts", "no");

						walletLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								walletCheckBox.setChecked(!walletCheckBox.isChecked());
							}
						});

						// Toggles by whether group "29" is present, not by isChecked: a present
						// group is removed and an absent one is stored as {"1":1}.
						walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (!panelShown) {
									panelShown = true;
									applyLayout.setVisibility(View.VISIBLE);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
										panelAnimator.reverse();
									}
								}
								toggleFilterValue("29", "1");

								if (selectedFilters.get("29") != null) {
									selectedFilters.remove("29");
									trackingProperties.put("Wallet accepts", "no");
								} else {
									HashMap<String, Integer> map = new HashMap<String, Integer>();
									map.put("1", 1);
									selectedFilters.put("29", map);
									// panelShown has just been set above, so this branch records
									// "yes" together with the checked event.
									if (panelShown) {
										trackingProperties.put("Wallet accepts", "yes");
										ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "WalletPayment", "checked");
									} else {
										ZiffiAnalytics.trackSingleValueEvent("Search Result Filter", "WalletPayment", "unchecked");
									}

								}
							}
						});

						break;

					case "25":
						// Price index card for group "25"; the four rows go to onClick, which
						// toggles values "1" to "4".
						cardView = inflater.inflate(R.layout.filter_search_price_index_card, filterContainer, false);

						firstPriceIndexLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_first_price_index);
						secondPriceIndexLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_second_price_index);
						thirdPriceIndexLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_third_price_index);
						fourthPriceIndexLayout = (RelativeLayout) cardView.findViewById(R.id.rel_filter_fourth_price_index);

						firstPriceIndexIcon = (ImageView) cardView.findViewById(R.id.img_filter_first_price_index);
						secondPriceIndexIcon = (ImageView) cardView.findViewById(R.id.img_filter_second_price_index);
						thirdPriceIndexIcon = (ImageView) cardView.findViewById(R.id.img_filter_third_price_index);
						fourthPriceIndexIcon = (ImageView) cardView.findViewById(R.id.img_filter_fourth_price_index);

						for (int k = 0; k < filters.get(i).getFilterValues().size(); k++) {

							if (filters.get(i).getFilterValues().get(k).isSelect()) {
								switch (filters.get(i).getFilterValues().get(k).getId().trim()) {

									case "1":
										firstPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_1);
										break;

									case "2":
										secondPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_2);
										break;

									case "3":
										thirdPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_3);
										break;

									case "4":
										fourthPriceIndexIcon.setBackgroundResource(R.drawable.select_state_price_index_4);
										break;
								}
							}
						}

						firstPriceIndexLayout.setOnClickListener(this);
						secondPriceIndexLayout.setOnClickListener(this);
						thirdPriceIndexLayout.setOnClickListener(this);
						fourthPriceIndexLayout.setOnClickListener(this);

						break;


					case "7":
						// Discount-type card for group "7"; value "1" is coupon and "2" is
						// package.
						cardView = inflater.inflate(R.layout.filter_offer_type_card, filterContainer, false);
						couponLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_coupon);
						packageLayout = (LinearLayout) cardView.findViewById(R.id.filter_ll_package);

						couponIcon = (ImageView) cardView.findViewById(R.id.img_filter_coupon);
						packageIcon = (ImageView) cardView.findViewById(R.id.img_filter_package);

						couponText = (TextView) cardView.findViewById(R.id.txt_filter_coupon);
						packageText = (TextView) cardView.findViewById(R.id.txt_filter_package);

						couponLayout.setOnClickListener(this);
						packageLayout.setOnClickListener(this);

						for (int k = 0; k < filters.get(i).getFilterValues().size(); k++) {
							if (filters.get(i).getFilterValues().get(k).isSelect()) {
								if (filters.get(i).getFilterValues().get(k).getId().trim().equals("1")) {
									couponIcon.setBackgroundResource(R.drawable.select_state_coupon);
									couponText.setTextColor(getResources().getColor(R.color.filter_select_state));
									trackingProperties.put("DiscountType", "coupon");
								} else if (filters.get(i).getFilterValues().get(k).getId().trim().equals("2")) {
									packageIcon.setBackgroundResource(R.drawable.select_state_package);
									packageText.setTextColor(getResources().getColor(R.color.filter_select_state));
									trackingProperties.put("DiscountType", "package");
								}
							}
						}
						break;

				}

				// The header is added before its card, so each card appears under its title.
				filterContainer.addView(headerView);
				filterContainer.addView(cardView);
			}
		}

	}

	/**
	 * Stores the selection JSON under a separate preference key for each source. Sources other
	 * than 1 and 2 use a shared fallback key. The value may be null when the selection was empty.
	 */
	public void saveAppliedFilter(String filterJson) {
		if (filterSource == 2) {
			ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Offer_Filter ", filterJson);
		} else if (filterSource == 1) {
			ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", filterJson);
		} else {
			ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Filter ", filterJson);
		}
	}

	/**
	 * Reads the key that saveAppliedFilter writes for sources 1 and 2 only; any other source gets
	 * null, and onStart then applies the default sort.
	 */
	public String getAppliedFilter() {
		String filterJson = null;
		if (filterSource == 2) {
			filterJson = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Offer_Filter ");
		} else if (filterSource == 1) {
			filterJson = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");
		}

		return filterJson;
	}

	/**
	 * Shows "1 service selected", "N services selected" or the "Select Services" prompt, based on
	 * the size of the group "21" map.
	 */
	public void updateServiceLabel(TextView innerServiceTextView) {

		if (selectedFilters.get("21") != null && ((HashMap<String, Integer>) selectedFilters.get("21")).size() != 0) {
			int serviceCount = ((HashMap<String, Integer>) selectedFilters.get("21")).size();
			if (serviceCount == 1) {
				innerServiceTextView.setText("1 service selected");
			} else {
				innerServiceTextView.setText(serviceCount + " services selected");
			}
			innerServiceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.filter_select_state));
		} else {
			innerServiceTextView.setText("Select Services");
			innerServiceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.greyish_black));
		}
	}

	/**
	 * Maps amenity ids 1 to 5 to their tracking labels. Any other id gives an empty string, which
	 * callers check with AppUtils.isStringDataValid before storing it.
	 */
	public static String getAmenityLabel(Integer id) {
		String amenity = "";
		switch (id) {
			case 1:

				amenity = "WIFI";

				break;
			case 2:

				amenity = "AC";

				break;
			case 3:

				amenity = "CARD";

				break;
			case 4:

				amenity = "CAR PARKING";

				break;
			case 5:

				amenity = "TV";

				break;
		}

		return amenity;
	}

	/**
	 * Called once Apply has saved the selection. The gender argument may be null if no gender was
	 * chosen or restored.
	 */
	public interface FilterApplyListener {
		void onFilterApplied(String gender);
	}

	/**
	 * Marks each search tracking property as "NA" after a reset; later choices overwrite these
	 * values before Apply.
	 */
	public void resetSearchTracking(){
		trackingProperties.put("Filter", "NA");
		trackingProperties.put("Sort","NA");
		trackingProperties.put("others","NA");
		trackingProperties.put("Price Index","NA");
		trackingProperties.put("Wallet accepts","NA");
		trackingProperties.put("selected services","NA");
	}

	/**
	 * The offer version of the reset, covering sort, discount type and categories.
	 */
	public void resetOfferTracking(){
		trackingProperties.put("Filter", "NA");
		trackingProperties.put("Sort","NA");
		trackingProperties.put("DiscountType","NA");
		trackingProperties.put("Categories",  "NA");
	}
}
