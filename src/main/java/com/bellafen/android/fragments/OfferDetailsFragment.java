/*
 * Shows one offer passed in through the fragment arguments and lets the user either book it or
 * open one of its salons. The newInstance overloads pack the offer and a card position into the
 * arguments, and onCreate reads them back and sends a view event through trackOfferView.
 * onCreateView then calls bindViews, which fills the image, salon name, prices and services and
 * sets up the address pager. The book button goes to a branch picker or straight to
 * AppointmentsActivity, and taps in the address pager come back through onAddressSelected. The
 * toolbar title view is cached in onStart, shown in onResume and hidden in onStop, and the tag
 * added in onCreate is removed in onDestroy.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.AddressPagerAdapter;
import com.bellafen.android.adapters.BranchSelectFragment;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.OfferLocationProviderData;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferDetailsFragment extends BaseFragment implements AddressPagerAdapter.AddressListener {

    public static HashMap<String, Object> offerEventCache = new HashMap<>();


    NetworkImageView offerImage;
    TextView salonNameView;
    TextView addressView;
    TextView highlightsView;
    TextView originalPriceView;
    TextView newPriceView;
    TextView bookButton;
    ViewPager addressPager;
    TextView toolbarTitle;
    /**
     * Card rank read from the "pos" argument and reported as CardRank by trackOfferView.
     */
    int position;
    ZiffiOffer offer;
    /**
     * Set only when the arguments carry "selected_gender_index"; otherwise it stays null and is
     * left out of the extras in onAddressSelected.
     */
    String genderIndex;

    /**
     * Defaults to position 0 and a fresh arguments bundle.
     */
    public static OfferDetailsFragment newInstance(ZiffiOffer offer) {

        return newInstance(offer, null, 0);
    }

    public static OfferDetailsFragment newInstance(ZiffiOffer offer, int position) {

        return newInstance(offer, null, position);
    }


    /**
     * When args is given, the offer and position are added to that same bundle. Extra keys the
     * caller put there, such as "from_profile" or "selected_gender_index", therefore reach
     * onCreate and onAddressSelected.
     */
    public static OfferDetailsFragment newInstance(ZiffiOffer offer, Bundle args, int position) {

        OfferDetailsFragment offerDetailsFragment = new OfferDetailsFragment();
        if (args == null) {

            args = new Bundle();

        }

        args.putParcelable("offer", offer);
        args.putInt("pos", position);
        offerDetailsFragment.setArguments(args);

        return offerDetailsFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Runs every time the view is created, including when the user comes back from the branch
        // picker, because the replace transaction destroys this view.
        MixPanelStorage.getInstance().addScreenTagToPathArray("OfferDetails");
        View offerDetailsView = inflater.inflate(R.layout.offer_details_fragment, container, false);

        bindViews(offerDetailsView);

        return offerDetailsView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart always runs before onResume, so toolbarTitle is set before onResume and onStop
        // use it; the cast needs the host to be a BaseActivity.
        cacheToolbarTitle(getActivity());
        MixPanelHelper.setUserLastScreen("OfferDetails");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Paired with removeTag in onDestroy.
        MixPanelStorage.getInstance().addTag("PackageDetailsPage");
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("offer_details"));

        offer = getArguments().getParcelable("offer");
        position = getArguments().getInt("pos");
        // Fires on every onCreate, so a recreated fragment sends the view event again.
        trackOfferView(offer, position);
        if (getArguments().getString("selected_gender_index") != null) {
            genderIndex = getArguments().getString("selected_gender_index");
        }

    }

    /**
     * Expects offer to have been read in onCreate, since it builds the pager adapter from the
     * offer's locations.
     */
    public void bindViews(View offerDetailsView) {

        offerImage = (NetworkImageView)offerDetailsView.findViewById(R.id.offer_details_image);
        salonNameView = (TextView)offerDetailsView.findViewById(R.id.offer_details_salon_name);
        addressView = (TextView)offerDetailsView.findViewById(R.id.offer_details_image_address);
        // The single address line is always hidden; addresses are shown page by page in
        // addressPager instead.
        addressView.setVisibility(View.GONE);
        highlightsView =(TextView)offerDetailsView.findViewById(R.id.offer_details_highlights_services);
        originalPriceView =(TextView)offerDetailsView.findViewById(R.id.offer_details_original_price);
        newPriceView =(TextView)offerDetailsView.findViewById(R.id.offer_details_new_price);
        bookButton =(TextView)offerDetailsView.findViewById(R.id.offer_details_book_btn);
        addressPager = (ViewPager)offerDetailsView.findViewById(R.id.offer_address_view_pager);
        AddressPagerAdapter pagerAdapter = new AddressPagerAdapter(getActivity().getBaseContext(), offer.getLocationProviderData());
        // Makes address taps in the pager call onAddressSelected on this fragment.
        pagerAdapter.setListener(this);
        addressPager.setAdapter(pagerAdapter);
        // The salon name comes from the first location only; with no locations the name is blank.
        if (offer != null && offer.getLocationProviderData() != null && offer.getLocationProviderData().size() > 0) {
            salonNameView.setText(offer.getLocationProviderData().get(0).getSalonName());
        }else{
            salonNameView.setText("");
        }

        // A price counts as missing when it is null, the literal text "null" or empty. INVISIBLE
        // keeps the view's space in the layout, so the neighbouring price does not move.
        if (offer.getBasePrice() != null && !offer.getBasePrice().equals("null") && offer.getBasePrice().length() != 0) {
            originalPriceView.setText(offer.getBasePrice());
        } else {
            originalPriceView.setVisibility(View.INVISIBLE);
        }

        if (offer.getDiscountedPrice() != null && !offer.getDiscountedPrice().equals("null") && offer.getDiscountedPrice().length() != 0) {
            newPriceView.setText(offer.getDiscountedPrice());
        } else {
            newPriceView.setVisibility(View.INVISIBLE);
        }

        if(AppUtils.isStringDataValid(offer.getImageUrl())) {
            offerImage.setImageUrl(offer.getImageUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            offerImage.setImageUrl(null, null);
        }

        // The placeholder and the error drawable are the same gradient shape, so a URL that fails
        // to load looks the same as no URL.
        offerImage.setDefaultImageResId(R.drawable.shape_gradient_profile);
        offerImage.setErrorImageResId(R.drawable.shape_gradient_profile);

        highlightsView.setText(offer.getServices());

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ZiffiAnalytics.trackSingleValueEvent("OffersDetails", "Book",null);
                // The number of locations picks the path: with 3 locations the branch picker
                // opens, with 1 the booking screen opens directly, and with 0 the else branch
                // shows the "Could not load salon data" toast.
                if(offer.getLocationProviderData().size() > 1) {

                    //show salon list
                    BranchSelectFragment branchSelectFragment = BranchSelectFragment.newInstance(offer);
                    android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // fragment-open transition
                    fragmentTransaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    // Adding the transaction to the back stack lets Back return to these details
                    // from the branch picker.
                    fragmentTransaction.replace(R.id.lnr_data_container, branchSelectFragment,"OfferLocationSelectionFragment").addToBackStack("OfferDetailsFragment").commit();

                }  else  {

                    //navigate straight to booking
                    Intent intent = new Intent(getActivity(), AppointmentsActivity.class);
                    Bundle bundle = new Bundle();

                    // The BookingObject carries the vertical, the provider id of the only location
                    // and a one-element list holding the offer id as the package price id; it is
                    // passed under "clickedOfferBook".
                    BookingObject bookingObject = new BookingObject();
                    bookingObject.setVertical(offer.getVerticalId() );

                    if (offer != null && offer.getLocationProviderData() != null && offer.getLocationProviderData().size() > 0) {
                        bookingObject.setLocationProviderId(offer.getLocationProviderData().get(0).getProviderId());

                        ArrayList<String> offerIdList = new ArrayList<String>();
                        offerIdList.add(offer.getId());
                        bookingObject.setPackagePriceIds(offerIdList);

                        bundle.putParcelable("clickedOfferBook", bookingObject);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }   else {
                        Toast.makeText(getActivity(),"Could not load salon data",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        addressPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float offset, int offsetPixels) {
            }
            @Override
            public void onPageSelected(int pos) {
            }
            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
    }

    /**
     * A null activity leaves any previously cached title view unchanged.
     */
    public void cacheToolbarTitle(Activity activity) {
        if (activity != null) {
            toolbarTitle = ((BaseActivity)activity).getToolBarTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).showBackButton();
        // Depends on toolbarTitle having been cached in onStart.
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Offer Details");

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the title set in onResume once the fragment is no longer visible.
        toolbarTitle.setVisibility(View.GONE);
    }

    /**
     * With a "from_profile" argument, a tap simply acts as Back. Otherwise it opens
     * AppointmentsActivity for the tapped salon. Inside this method, position means the parameter
     * (the tapped page index), which hides the field, so the "Position" extra carries the page
     * index.
     */
    @Override
    public void onAddressSelected(OfferLocationProviderData data, int position) {

        Bundle arg = getArguments();

        if (arg != null && arg.getString("from_profile") != null) {

            ((BaseActivity)getActivity()).onBackPressed();

        } else {

            ZiffiAnalytics.trackSingleValueEvent("OfferDetails", "ViewSalon",null);
            // Provider id 42 gives the query term "l-42"; this changes the offer object held by
            // this fragment.
            offer.setQueryTerm("l-" + data.getProviderId());
            Intent intent = new Intent(getActivity(), AppointmentsActivity.class);
            Bundle bundle = new Bundle();
            if (genderIndex != null) {
                bundle.putString("selected_gender_index", genderIndex);
            }
            bundle.putParcelable("clickedOffer", offer);
            bundle.putInt("Position", position);
            bundle.putString("Source", "PackageDetails");
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /**
     * Does nothing for a null offer. It always records amount, discount and rank. Provider fields
     * come from the first location only, and only when there is at least one location.
     */
    public static void trackOfferView(ZiffiOffer offer, int position) {

        HashMap<String, Object> eventData = new HashMap<>();

        if(offer != null) {

            eventData.put("PackageAmount", offer.getDiscountedValue());
            eventData.put("Discount%", offer.getDiscountPercent());
            eventData.put("CardRank", position);

            if(offer.getLocationProviderData() != null && offer.getLocationProviderData().size() > 0) {

                eventData.put("PackageId", offer.getId());
                eventData.put("DistanceFromUser", offer.getLocationProviderData().get(0).getDistance());
                eventData.put("ProviderName", offer.getLocationProviderData().get(0).getSalonName());
                eventData.put("ProviderLocation", offer.getLocationProviderData().get(0).getLocality());
                eventData.put("Tier", offer.getLocationProviderData().get(0).getTier());
                eventData.put("ProviderGender", offer.getLocationProviderData().get(0).getType());
                eventData.put("Rating", offer.getLocationProviderData().get(0).getRatings());

                // Both calls run before the MultipleSalons key is put into the same map.
                MixPanelStorage.getInstance().addMixPanelEventData(eventData, "Scheduling", false);
                MixPanelStorage.getInstance().addMixPanelEventData(eventData, "BookingSuccess", false);
                // Two or more locations give "YES", exactly one gives "NO"; without locations the
                // key is never set.
                if (offer.getLocationProviderData().size() > 1) {

                    eventData.put("MultipleSalons","YES");

                } else {

                    eventData.put("MultipleSalons","NO");

                }

            }

            // The PackageDetails event data is stored and then sent right away by name.
            MixPanelStorage.getInstance().addMixPanelEventData(eventData, "PackageDetails", true);
            MixPanelStorage.getInstance().sendMixPanelEventData("PackageDetails");

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the tag added in onCreate.
        MixPanelStorage.getInstance().removeTag();
    }
}
