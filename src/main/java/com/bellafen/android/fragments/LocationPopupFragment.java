/*
 * Shows a non-cancellable dialog that lists cities from a parcelled popup payload and records the
 * tapped city as the selected location. onCreate reads the payload into popupData, which must
 * happen before onCreateDialog, because bindViews then fills the header image and text and builds
 * the rows of city buttons from it. Each city button turns its comma-separated coordinate string
 * into a LocationObject, stores it, and dismisses the dialog. onStart recolours the dialog window
 * and widens the views above rootView to wrap their content. showScreen clears the user's popup
 * data before leaving for another activity.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;

public class LocationPopupFragment extends BaseFragment  implements View.OnClickListener ,NotificationDLHelper.DataResolverListener {
    /**
     * Payload read from the "location_popup" argument. It stays null when the arguments lack that
     * key, and then the header stays empty and no city rows are built.
     */
    PopupDataVO popupData ;
    View rootView;
    NetworkImageView headerImage;
    TextView headingView ;
    TextView descriptionView ;
    LinearLayout citiesContainer ;

    /**
     * Ids of five fixed city views. Their order gives the positions 0 to 4 that onClick passes to
     * getCityLocation.
     */
    int[] cityViewIds =new int[]{
            R.id.location_popup_cities_one
            ,R.id.location_popup_cities_two
            ,R.id.location_popup_cities_three
            ,R.id.location_popup_cities_four
            ,R.id.location_popup_cities_five
    };
    /**
     * When args is null, no arguments are attached, so onCreate leaves popupData null.
     */
    public static LocationPopupFragment newInstance(Bundle args) {
        LocationPopupFragment fragment = new LocationPopupFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public LocationPopupFragment() {
        // Empty constructor required for DialogFragment

    }

    /**
     * Runs before onCreateDialog, so popupData is set by the time bindViews reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if(getArguments().containsKey("location_popup")){
                popupData = getArguments().getParcelable("location_popup");

            }

        }
    }
    /**
     * By now the dialog window exists and rootView is attached to it, so fitParentsToContent has a
     * parent chain to walk.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(getDialog()!=null) {
            if(getDialog().getWindow()!=null)
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#757575")));
        }

        fitParentsToContent(rootView);
    }

    /**
     * The layout is inflated with a null parent because the AlertDialog supplies the container.
     * Touches outside the dialog do not close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("LocDialog");
        rootView = getActivity().getLayoutInflater().inflate(R.layout.location_popup_fragment, null);
        bindViews();
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
    /**
     * Needs rootView to be inflated first, since every lookup and the city list read from it.
     */
    public void bindViews(){
        headerImage = (NetworkImageView)rootView.findViewById(R.id.location_popup_network_image);
        headingView = (TextView)rootView.findViewById(R.id.location_popup_heading);
        descriptionView = (TextView)rootView.findViewById(R.id.location_popup_description);
        bindPopupData();
        buildCityList();


    }
    public void bindPopupData(){
        if(popupData !=null) {
            // A null image URL only skips the network image load. The heading and description are
            // still set.
            if(popupData.getImageUrl()!=null) {
                headerImage.setImageUrl(popupData.getImageUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            }
            headingView.setText(popupData.getPopupHeading());
            descriptionView.setText(popupData.getPopUpDescription());
        }

    }
    /**
     * Maps the five fixed ids to positions 0 to 4. Any other id selects nothing but still
     * dismisses. A position beyond the size of the city list makes getCityLocation throw.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_popup_cities_one:
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(0));
                break;
            case R.id.location_popup_cities_two:
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(1));
                break;
            case R.id.location_popup_cities_three:
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(2));
                break;
            case R.id.location_popup_cities_four:
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(3));
                break;
            case R.id.location_popup_cities_five:
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(4));
                break;
        }
        dismiss();

    }
    /**
     * Expects "latitude,longitude". For example, "12.97,77.59" gives latitude 12.97 and longitude
     * 77.59. A string without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    public Location parseLocation(String arg){
        String[] coordinates = arg.split(",");

        Location returnLocation = new Location("");
        returnLocation.setLatitude(Double.valueOf(coordinates[0]));
        returnLocation.setLongitude(Double.valueOf(coordinates[1]));

        return returnLocation;
    }
    /**
     * The city name is used as both the city and the title. The doubles go back to strings through
     * concatenation, so 12.97 becomes "12.97". This needs popupData to be non-null and pos to be
     * within the size of the city list.
     */
    public LocationObject getCityLocation(int pos){
        LocationObject locationObject = new LocationObject();
        locationObject.setCity(popupData.getCities().get(pos).getName());
        locationObject.setLocationTitle(popupData.getCities().get(pos).getName());
        Location location = parseLocation(popupData.getCities().get(pos).getCoordinate());
        locationObject.setLatitude(location.getLatitude()+"");
        locationObject.setLongitude(location.getLongitude()+"");
        return locationObject;
    }
    /**
     * Walks up from v and sets each View ancestor's width to WRAP_CONTENT. It stops at the first
     * parent that is not a View, which ends in the ClassCastException break, or at the top of the
     * chain. requestLayout is then called on the highest View reached. If v has no parent, only v
     * itself is relaid out.
     */
    protected void fitParentsToContent(View v)
    {
        View previous = v;
        do {
            ViewParent hisParent = previous.getParent();
            if (hisParent != null) {
                try {
                    View p = (View)hisParent;
                    p.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    previous = p;
                } catch (ClassCastException e) {
                    break;
                }
            }
            // Repeat until there is no more parent.
        } while (previous.getParent() != null);
        // We need to make sure all is well displayed.
        previous.requestLayout();
    }

    /**
     * Called back by NotificationDLHelper. It clears the stored popup data so it is not offered
     * again, closes the dialog, and then starts the target activity with the "data_holder" and
     * "displayFragment" extras.
     */
    @Override
    public void showScreen(Class activityClass, String displayFragment,GCMDataHolder dataHolder) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", displayFragment);
        User.getInstance().setPopupDataVO(null);
        dismiss();
        startActivity(intent);
    }
    /**
     * The number of rows is the city count divided by three, rounded up. For example, 7 cities
     * gives 7/3+1 = 3 rows holding 3, 3 and 1 cities. cityCount carries over between rows, so each
     * city index is used exactly once. An empty or missing list gives zero rows.
     */
    public void buildCityList(){
        LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        citiesContainer=(LinearLayout) rootView.findViewById(R.id.location_popup_cities_holder);
        // A single params object with weight 2.0 is shared by every city item, so the margins that
        // styleCityItem sets apply to all of them.
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
        LinearLayout.LayoutParams layoutParamsForEachRow =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsForEachContainer =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int citySize =0;
        if(popupData!=null&&popupData.getCities()!=null){
            citySize=popupData.getCities().size();
        }
        int numRows = citySize%3==0?citySize/3:citySize/3+1;
        int cityCount=0;
        for(int i=0; i< numRows; i++){
            LinearLayout linearLayout= new LinearLayout(getActivity());
            // Stops after three items or at the end of the list, whichever comes first.
            for(int j=0; j<3&&cityCount<citySize;j++,cityCount++){
                View v = vi.inflate(R.layout.cities_item, null);
                TextView cityView = (TextView) v.findViewById(R.id.location_popup_city_item);
                // The inflated root of cities_item is itself cast to TextView and styled.
                styleCityItem(layoutParams,(TextView) v,cityCount);
                linearLayout.addView(v);
                styleCityRow(layoutParamsForEachRow,linearLayout);
            }
            // The container is placed below the description with 12 px margins on every side.
            styleCitiesContainer(layoutParamsForEachContainer,citiesContainer);
            citiesContainer.addView(linearLayout);

        }

    }
    /**
     * The margins are in pixels and the text size is 12 dip. index is final so the click listener
     * can capture it. A click sets the selected location, saves it to file, and dismisses the
     * dialog. It calls getCityLocation twice, which builds two equal objects.
     */
    public void styleCityItem(LinearLayout.LayoutParams layoutParams,TextView textView,final int index){
        layoutParams.setMargins(16,10,16,10);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(popupData.getCities().get(index).getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationInstance.getInstance().setSelectedLocation(getCityLocation(index));
                LocationUtils.getInstance().storeUserLocationInFile(getCityLocation(index));
                dismiss();
            }
        });
    }
    /**
     * The horizontal orientation puts up to three city items side by side within a row.
     */
    public void styleCityRow(LinearLayout.LayoutParams layoutParams,LinearLayout cityItrem){
        cityItrem.setLayoutParams(layoutParams);
        cityItrem.setOrientation(LinearLayout.HORIZONTAL);
    }
    /**
     * This places the holder below the description and stacks the rows vertically. It runs once
     * per row with the same values each time.
     */
    public void styleCitiesContainer(RelativeLayout.LayoutParams layoutParams,LinearLayout cityItrem){
        layoutParams.setMargins(12,12,12,12);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.location_popup_description);
        cityItrem.setLayoutParams(layoutParams);
        cityItrem.setOrientation(LinearLayout.VERTICAL);
    }


}
