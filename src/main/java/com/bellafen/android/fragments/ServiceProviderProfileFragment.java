/*
 * Shows one service provider's profile, which may be a salon, a doctor or a diagnostic center, as
 * a header above a collapsible list of services (or hospitals and doctor facts), and lets the user
 * pick services and go on to choose a time. The provider comes straight from the arguments or,
 * when only an offer, a past booking or notification data is passed, from a search request whose
 * answer reaches the search-results onEvent overload. Salons and diagnostic centers then need a
 * second services request, while a doctor carries its hospital list itself. bindViews builds the
 * header and the MultiLevelAdapter tree once both searchResult and servicesVO are set. Each node
 * toggle reaches onNodeChanged, which refreshes the total and the summary text that onClick,
 * openAppointments and proceedToTimeSlot later read.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.MultiLevelAdapter;
import com.bellafen.android.adapters.ProfileImagePagerAdapter;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.SearchResultDiagnosticsVO;
import com.bellafen.android.model.SearchResultDoctorVO;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.SearchResultVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.model.ZiffiServicesVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the proceed button, the directions card and the distance text,
 * as the adapter's toggle listener, and as the gallery's auto-scroll task posted on
 * autoScrollHandler.
 */
public class ServiceProviderProfileFragment extends BaseFragment implements OnClickListener,
        MultiLevelAdapter.OnNodeToggleListener, Runnable {

    /**
     * The simple class name, recorded as the user's last screen in onCreate.
     */
    public static final String TAG = ServiceProviderProfileFragment.class.getSimpleName();
    TextView proceedButton;
    RelativeLayout summaryLayout;
    /**
     * Row renderer created together with the adapter in bindViews. It is handed to every tree item
     * and reattached to the current ListView on each bind.
     */
    MultiLevelAdapter.RowRenderer treeBinder;
    /**
     * Built on the first bindViews and reused on later binds, so selections survive a rebuilt
     * view. It stays null until then, which updateProceedButton checks before touching the button.
     */
    MultiLevelAdapter accordionAdapter;
    TextView selectedServicesText;
    /**
     * Replaced on each initBooking call. proceedToTimeSlot stores the chosen services in it and
     * passes it to the time-slot screen.
     */
    BookingObject booking;
    ViewPager galleryPager;
    /**
     * Created once, with the first salon header, and cleared of pending scroll posts in onDestroy.
     */
    Handler autoScrollHandler;
    /**
     * Gallery image count. run wraps to page 0 after page imageCount - 1, and onPageSelected
     * resets that many dots.
     */
    int imageCount;
    /**
     * Text color of the dots for pages other than the current one.
     */
    private int unselectedDotColor = Color.parseColor("#ffffff");
    /**
     * Text color of the dot for the current gallery page.
     */
    private int selectedDotColor = Color.parseColor("#f31258");
    /**
     * One bullet TextView per gallery image, indexed by page. refreshDots re-adds them in this
     * order.
     */
    private TextView[] dotViews;
    /**
     * The provider on display. It is read from the arguments in onCreateView or onStart, or taken
     * as the first search result in onEvent. Its subclass picks the vertical, the header layout,
     * the list view and the toolbar title.
     */
    SearchResultVO searchResult;
    /**
     * Shows the running total of the selected services; bindViews and onNodeChanged rewrite it.
     */
    IconTextView servicesTotal;
    /**
     * Provider coordinates set by initBooking and read by onClick to open maps.
     */
    String latitude, longitude;
    /**
     * Filled in onCreate only when a notification key preference is present. onStart then requests
     * a salon list with it if neither an offer nor a booking was passed.
     */
    HashMap<String, String> bundleData;

    /**
     * Services List and Details for respective location Provider
     */
    private ZiffiServicesVO servicesVO;

    /**
     * The host activity, cast in onAttach and cleared in onDetach. bindViews passes it as the
     * Context of the row renderer.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Packs all three parcelables under the keys that onStart and onCreateView read back; any of
     * them may be null. onStart checks searchResult first, then the offer, then the booking.
     */
    public static ServiceProviderProfileFragment newInstance(SearchResultVO locationInstance,
            ZiffiOffer offer, BookedAppointmentVO myBooking) {
        ServiceProviderProfileFragment fragment = new ServiceProviderProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("searchResult", locationInstance);
        args.putParcelable("clickedOffer", offer);
        args.putParcelable("clickedMyBookings", myBooking);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment;
     * state comes only through newInstance's arguments.
     */
    public ServiceProviderProfileFragment() {
    }

    /**
     * Count text built from a plurals resource in onNodeChanged. It is null until a first
     * selection, and bindViews hides the summary while it is null. onClick only sends the proceed
     * analytics event once it is set.
     */
    String servicesSummaryText = null;
    /**
     * Sum of the selected services' costs truncated to an int, for example 250.5 + 100 gives 350.
     * proceedToTimeSlot compares it with the salon's minimum bill.
     */
    int totalCost = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as the user's last screen through the analytics helper.
        MixPanelHelper.setUserLastScreen(TAG);

        // Arguments are copied into bundleData, and the stored coordinates preference is cleared,
        // only when arguments exist and the notification key preference is non-null.
        if (getArguments()!=null && ZiffiApplication.getZiffiStringPreferences("key_from_notification") != null) {
            bundleData = AppUtils.getDataFromBundle(getArguments());
            ZiffiApplication.setZiffiStringPreference("coordinates", null);
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        // The title follows the provider subclass. While the search for the provider is still
        // pending, searchResult is null and the generic title is used.
        if (searchResult instanceof SearchResultSalonVO) {
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Salon Details");
        } else if (searchResult instanceof SearchResultDoctorVO) {
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Doctor Details");
        } else if (searchResult instanceof SearchResultDiagnosticsVO) {
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Diagnostic Center Details");
        } else {
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Details");
        }
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view under a fixed screen name.
        ZiffiAnalytics.trackScreen("serviceProviderProfileFragment");
        // Does nothing before the adapter exists. After a return from the back stack, it restores
        // the button state from the kept adapter.
        updateProceedButton();
        HashMap<String, String> params = new HashMap<>();
        // Hides the up arrow and shows the menu icon on the host's action bar.
        configureActionBar(getActivity());
        if (getArguments() != null) {
            // The argument is read only while no provider is known, so a provider found by an
            // earlier search is kept across restarts.
            if (searchResult == null) {
                searchResult = getArguments().getParcelable("searchResult");
            }
            // With no provider, or with a doctor, a search is requested from the offer first, else
            // from the booking, else from notification data. Any other provider goes straight to
            // loadServices. A doctor with none of these three gets no request here, because
            // onCreateView already bound its own hospital list.
            if (searchResult == null || searchResult instanceof SearchResultDoctorVO) {
                if (getArguments().getParcelable("clickedOffer") != null) {
                    ZiffiOffer clickedOffer = getArguments().getParcelable("clickedOffer");
                    if (clickedOffer != null) {
                        SearchResultsVO searchResults = new SearchResultsVO();
                        searchResults.setCity_id(clickedOffer.getCityId());
                        searchResults.setVertical(clickedOffer.getVerticalId());
                        // The query is the offer's term or, without one, "l-" followed by the
                        // first location provider's id; for id 42 that gives "l-42".
                        if (clickedOffer.getQueryTerm() != null) {
                            searchResults.setQ(clickedOffer.getQueryTerm());
                        } else {
                            searchResults.setQ("l-" + clickedOffer.getLocationProviderData().get(0).getProviderId());
                        }
                        // Coordinates are set as "latitude,longitude" from the first location
                        // provider, and only when that list is non-empty.
                        if (clickedOffer.getLocationProviderData() != null && clickedOffer.getLocationProviderData().size() != 0) {
                            searchResults.setCoordinates(clickedOffer.getLocationProviderData().get(0).getLatitude() + "," + clickedOffer.getLocationProviderData().get(0).getLongitude());
                        }
                        // Chooses the animated progress bar on newer API levels and the plain
                        // fragment bar otherwise; the onEvent handlers hide it when a reply
                        // arrives.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            showAnimatedProgressBar();
                        }else {
                            showFragmentProgressBar();
                        }
                        if (searchResults.getCity_id() != null) {
                            params.put("city_id", searchResults.getCity_id());
                        }
                        // A missing or empty vertical falls back to "salons-spas", so the request
                        // always carries a vertical.
                        if (searchResults.getVertical() != null) {
                            if (searchResults.getVertical().length() != 0) {
                                params.put("vertical", searchResults.getVertical());
                            }else{
                                params.put("vertical", "salons-spas");
                            }
                        }else{
                            params.put("vertical", "salons-spas");
                        }
                        if(searchResults.getQ() != null) {
                            params.put("q", searchResults.getQ());
                        }
                        if (searchResults.getPage() != null) {
                            params.put("page", searchResults.getPage());
                        }
                        // The request parameters take coordinates from the shared location
                        // instance, while the search object keeps the offer's own coordinates.
                        params.put("coordinates", LocationInstance.getInstance().getCoordinates());
                        // The request is added to fragmentRequestSet with the other requests this
                        // fragment starts; its reply goes to one of the onEvent overloads.
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().searchResults(searchResults, params));
                    }
                } else if (getArguments().getParcelable("clickedMyBookings") != null) {
                    BookedAppointmentVO myBooking = getArguments().getParcelable("clickedMyBookings");
                    if (myBooking != null) {
                        SearchResultsVO searchResults = new SearchResultsVO();
                        searchResults.setCity_id(myBooking.getCityId());
                        searchResults.setVertical(myBooking.getVertical());
                        searchResults.setQ(myBooking.getQueryTerm());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            showAnimatedProgressBar();
                        } else {
                            showFragmentProgressBar();
                        }
                        updateVertical(myBooking.getVertical());
                        if (searchResults.getCity_id() != null) {
                            params.put("city_id", searchResults.getCity_id());
                        }
                        // Unlike the offer path, vertical and q are put even when null.
                        params.put("vertical", searchResults.getVertical());
                        params.put("q", searchResults.getQ());
                        if (searchResults.getPage() != null) {
                            params.put("page", searchResults.getPage());
                        }
                        // Coordinates are preferred; a location string is sent only when there are
                        // no coordinates and the string passes AppUtils.isStringDataValid.
                        if (searchResults.getCoordinates() != null) {
                            params.put("coordinates", searchResults.getCoordinates());
                        } else if (AppUtils.isStringDataValid(searchResults.getLocation())) {
                            params.put("location", searchResults.getLocation());
                        }
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().searchResults(searchResults, params));
                    }
                } else if (bundleData != null) {
                    // The notification path asks for a salon list using the raw bundle data as
                    // parameters.
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().getSalonList(bundleData));
                }
            } else {
                loadServices(searchResult);
            }
            // Runs on every start, so any earlier booking object is replaced. If the provider is
            // still being searched for, this booking has no vertical or id, and the search-results
            // onEvent builds it again.
            initBooking();
        }
    }

    private void updateVertical(String vertical) {
    }

    /**
     * Each call replaces booking with a new object, which drops any services set earlier. Latitude
     * and longitude are taken from the search result for each vertical.
     */
    private void initBooking() {
        booking = new BookingObject();
        if (searchResult != null) {
            if (searchResult instanceof SearchResultSalonVO) {
                booking.setVertical("salons-spas");
                SearchResultSalonVO salon = (SearchResultSalonVO) searchResult;
                latitude = salon.getLatitude();
                longitude = salon.getLongitude();
            }
            else if (searchResult instanceof SearchResultDoctorVO) {
                booking.setVertical("doctors");
                latitude = searchResult.getLatitude();
                longitude = searchResult.getLongitude();
            }
            else if (searchResult instanceof SearchResultDiagnosticsVO) {
                booking.setVertical("diagnostic-centers");
                SearchResultDiagnosticsVO diagnosticsVO = (SearchResultDiagnosticsVO) searchResult;
                latitude = diagnosticsVO.getLatitude();
                longitude = diagnosticsVO.getLongitude();
            }
            // The provider id is set for any subclass. For a subclass that matches none of the
            // three branches, latitude and longitude keep their earlier values.
            booking.setLocationProviderId(searchResult.getId());
        }
    }

    /**
     * Requests the service list only for a non-doctor provider and only while servicesVO is null,
     * so a retained list is not fetched again. The reply reaches the services onEvent overload.
     * Callers pass searchResult, and the body reads the field directly.
     */
    private void loadServices(SearchResultVO user) {
        if (!(user instanceof SearchResultDoctorVO) && servicesVO == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                showAnimatedProgressBar();
            } else {
                showFragmentProgressBar();
            }
            ZiffiServicesVO services = new ZiffiServicesVO();
            if (searchResult instanceof SearchResultSalonVO) {
                services.setVertical("salons-spas");
            }
            else if (searchResult instanceof SearchResultDoctorVO) {
                services.setVertical("doctors");
            }
            else if (searchResult instanceof SearchResultDiagnosticsVO) {
                services.setVertical("diagnostic-centers");
            }
            services.setLocationProviderId(searchResult.getId());
            // The services endpoint comes from the provider's own services link, not from a fixed
            // path.
            services.setServiceURL(searchResult.getServices());
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getServices(services));
        }
    }

    /**
     * Stores the fetched services and builds the whole profile on the current view.
     */
    public void onEvent(ZiffiServicesVO event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideAnimatedProgressBar();
        }
        // The fragment bar is hidden on every API level, because either bar may have been shown.
        hideFragmentProgressBar();
        servicesVO = event;
        bindViews(getView());
    }

    /**
     * Acts only while no provider is known, so later search replies are ignored. The first list
     * entry becomes the provider. A doctor binds at once with its hospitals, and any other
     * provider triggers the services request.
     */
    public void onEvent(SearchResultsVO searchResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideAnimatedProgressBar();
        }
        if (searchResult == null && !(searchResults == null)) {
            if (searchResults.getSearchResultList() != null && searchResults.getSearchResultList().size() > 0) {
                searchResult = searchResults.getSearchResultList().get(0);
            }
            if (searchResult instanceof SearchResultDoctorVO) {
                servicesVO = ((SearchResultDoctorVO) searchResult).getHospitals();
                bindViews(getView());
            } else {
                loadServices(searchResult);
            }
            // The provider is known now, so the booking is rebuilt with its vertical, id and
            // coordinates.
            initBooking();
        }
    }

    /**
     * Only when no provider has loaded does the proceed button become a no-service notice and the
     * summary disappear. An error after the profile is shown leaves the view as it is.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideAnimatedProgressBar();
        }
        if (searchResult == null) {
            proceedButton = (TextView) getView().findViewById(
                    R.id.salon_profile_proceed_button);
            proceedButton.setText(getString(R.string.no_service_available));
            getView().findViewById(R.id.container_services_summary).setVisibility(View.GONE);
        }
    }

    /**
     * A doctor passed in the arguments binds at once, because its hospital list is part of the
     * result. Others bind here only if servicesVO was kept from an earlier view, as after a return
     * from the back stack, and otherwise wait for the services reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.salon_profile_layout, container, false);
        if (searchResult == null && getArguments() != null) {
            searchResult = getArguments().getParcelable(
                    "searchResult");
        }
        if (searchResult != null && searchResult instanceof SearchResultDoctorVO) {
            servicesVO = ((SearchResultDoctorVO) searchResult).getHospitals();
        }
        if (searchResult != null && servicesVO != null) {
            bindViews(view);
        }
        return addToBaseFragment(view);
    }

    /**
     * May run more than once for the same fragment, after a services reply or on a freshly created
     * view. Each run rebuilds the header and the button state, and the tree model is built only on
     * the first run.
     */
    private void bindViews(View view) {

        proceedButton = (TextView) view.findViewById(R.id.salon_profile_proceed_button);
        summaryLayout = (RelativeLayout) view.findViewById(R.id.container_services_summary);
        proceedButton.setOnClickListener(this);
        proceedButton.setText(getString(R.string.pick_a_time));
        // The button starts grey and not clickable; updateProceedButton enables it once a
        // selection exists.
        proceedButton.setBackgroundColor(getActivity().getResources().getColor(R.color.button_disabled_gray));
        proceedButton.setClickable(false);

        selectedServicesText = (TextView) view.findViewById(R.id.salon_profile_services_selected_text);
        // The summary stays hidden until a selection has produced summary text; after that the
        // stored text is shown with its link again.
        if (servicesSummaryText == null) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            linkServicesSummary();
        }
        servicesTotal = (IconTextView) view.findViewById(R.id.salon_profile_services_total);
        // A positive total is shown as a currency amount: rs_iconify formats totalCost, and
        // Iconify.compute turns its icon tokens into glyphs.
        if (totalCost > 0) {
            summaryLayout.setVisibility(View.VISIBLE);
            servicesTotal.setText("Total : " + Iconify.compute(getString(R.string.rs_iconify, totalCost)));
        } else {
            summaryLayout.setVisibility(View.GONE);
            servicesTotal.setText("Total : " + getActivity().getString(R.string.not_available));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View serviceHeaderView = null;
        // For doctors and diagnostic centers the summary is hidden whatever totalCost is.
        if (searchResult instanceof SearchResultSalonVO) {
            serviceHeaderView = buildSalonHeader(view, layoutInflater);
        }
        else if (searchResult instanceof SearchResultDoctorVO) {
            serviceHeaderView = buildDoctorHeader(layoutInflater);
            summaryLayout.setVisibility(View.GONE);
        }
        else if (searchResult instanceof SearchResultDiagnosticsVO) {
            serviceHeaderView = buildDiagnosticsHeader(layoutInflater);
            summaryLayout.setVisibility(View.GONE);
        }
        TextView serviceMenuHeader = (TextView) layoutInflater.inflate(R.layout.service_header, null, false);

        // Salons use their own ListView id, while doctors and diagnostic centers share the other
        // one.
        ListView listView = null;
        if (searchResult instanceof SearchResultSalonVO) {
            listView = (ListView) view.findViewById(R.id.salon_services_accordion_view_salon);
            serviceMenuHeader.setText(getString(R.string.choose_your_service));
        } else if (searchResult instanceof SearchResultDoctorVO) {
            listView = (ListView) view.findViewById(R.id.salon_services_accordion_view_others);
            serviceMenuHeader.setText(getString(R.string.select_hospital));
        }
        else if (searchResult instanceof SearchResultDiagnosticsVO) {
            listView = (ListView) view.findViewById(R.id.salon_services_accordion_view_others);
            serviceMenuHeader.setText(getString(R.string.diagnostic_test));
        }
        // Headers are added before setAdapter below; on older Android releases a ListView accepts
        // header views only before an adapter is set.
        listView.addHeaderView(serviceHeaderView);
        listView.addHeaderView(serviceMenuHeader);
        listView.setVisibility(View.VISIBLE);
        // The tree is built once. Rebinding reuses the adapter, which keeps the user's selections
        // and expanded nodes.
        if (accordionAdapter == null) {
            accordionAdapter = new MultiLevelAdapter();
            // The renderer gets the host activity through listener as its Context, so onAttach
            // must already have run.
            treeBinder = accordionAdapter.new DefaultRowRenderer((Context) listener, listView);
            List<MultiLevelAdapter.TreeItem> model = new ArrayList<>();
            // Six flat-color drawables are made and passed to SimpleTreeItem in pairs: g1/g2 for
            // first-level rows, and g3/g4 or g5/g6 for deeper rows.
            int[] colors = {Color.parseColor("#f5f5f5"), Color.parseColor("#f5f5f5")};
            GradientDrawable g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            g1.setShape(GradientDrawable.RECTANGLE);
            int[] colors2 = {Color.parseColor("#6cd2d2"), Color.parseColor("#6cd2d2")};
            GradientDrawable g2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
            g2.setShape(GradientDrawable.RECTANGLE);

            int[] colors3 = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
            GradientDrawable g3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
            g3.setShape(GradientDrawable.RECTANGLE);

            int[] colors4 = {Color.parseColor("#D5D5D5"), Color.parseColor("#D5D5D5")};
            GradientDrawable g4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors4);
            g4.setShape(GradientDrawable.RECTANGLE);

            int[] colors5 = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
            GradientDrawable g5 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors5);
            g3.setShape(GradientDrawable.RECTANGLE);

            int[] colors6 = {Color.parseColor("#D5D5D5"), Color.parseColor("#D5D5D5")};
            GradientDrawable g6 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors6);
            g4.setShape(GradientDrawable.RECTANGLE);
            // Flattens the service list into a three-level tree by comparing each service with the
            // previous one, so the list must arrive grouped by category and then by name. For
            // example, (A, x, c1), (A, x, c2), (A, y, empty) give first-level A, second-level x
            // with children c1 and c2, then second-level y with no child.
            if (servicesVO instanceof ZiffiServicesVO) {
                String previousCategory = null;
                String previousSubCategory = null;
                MultiLevelAdapter.SimpleTreeItem firstLevel = null;
                MultiLevelAdapter.SimpleTreeItem secondLevel = null;
                for (ZiffiService service : servicesVO.getServices()) {
                    // A service with a null category joins the current first-level node.
                    if (service.getCategory() != null) {
                        if (!service.getCategory().equals(previousCategory)) {//First Level
                            firstLevel = accordionAdapter.new SimpleTreeItem(service, null, treeBinder, 1,g1,g2,
                                    Color.BLACK,Color.WHITE,Color.BLACK,Color.WHITE);
                            model.add(firstLevel);
                            previousCategory = service.getCategory();
                            // Resetting the name means the same name under a new category starts a
                            // new second-level node.
                            previousSubCategory = null;
                        }
                    }
                    // Services that come before any category are skipped entirely.
                    if (firstLevel != null) {
                        if (service.getName() != null) {
                            if (!service.getName().equals(previousSubCategory)) {//Second Level
                                if(service.getSelectableLevel() == "2") {
                                    secondLevel = accordionAdapter.new SimpleTreeItem(service, firstLevel, treeBinder, 2, g3, g4,
                                            Color.BLACK,Color.BLACK,Color.BLACK,Color.BLACK);
                                }
                                else {
                                    secondLevel = accordionAdapter.new SimpleTreeItem(service, firstLevel, treeBinder, 2, g5, g6,
                                            Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE);
                                }
                                model.add(secondLevel);
                                previousSubCategory = service.getName();
                            }
                        }
                        if (secondLevel != null) {
                            // Each service with a non-empty child name adds a third-level node
                            // under the latest second-level node.
                            if (!service.getChildName().isEmpty()) {//Third Level
                                if(service.getSelectableLevel() == "3") {
                                    model.add(accordionAdapter.new SimpleTreeItem(service, secondLevel, treeBinder, 3, g3, g4,
                                            Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK));
                                }
                                else {
                                    model.add(accordionAdapter.new SimpleTreeItem(service, secondLevel, treeBinder, 3, g5, g6,
                                            Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE));
                                }
                            }
                        }
                    }
                }
                // Expands the first node so the first category shows open.
                if (model.size() != 0) {
                    model.get(0).toggle();
                }
            }

            // A doctor's profile facts are appended after the hospital tree. Each non-empty array
            // becomes its own section, in a fixed order from languages to research.
            if (searchResult instanceof SearchResultDoctorVO) {
                SearchResultDoctorVO doctor = (SearchResultDoctorVO) searchResult;

                String[] languages = doctor.getLanguages();
                model.addAll(buildInfoItems(getString(R.string.languages), languages, g1, g2, g3, g4));

                String[] expertise = doctor.getExpertise();
                model.addAll(buildInfoItems(getString(R.string.expertise), expertise, g1, g2, g3, g4));

                String[] qualifications = doctor.getProfessional_qualifications();
                model.addAll(buildInfoItems(getString(R.string.professional_qualification), qualifications, g1, g2, g3, g4));

                qualifications = doctor.getEducational_qualifications();
                model.addAll(buildInfoItems(getString(R.string.educational_qualification), qualifications, g1, g2, g3, g4));

                qualifications = doctor.getAwards();
                model.addAll(buildInfoItems(getString(R.string.awards), qualifications, g1, g2, g3, g4));

                qualifications = doctor.getResearch_qualifications();
                model.addAll(buildInfoItems(getString(R.string.research), qualifications, g1, g2, g3, g4));

            }

            // The listener is registered so that each toggle reaches onNodeChanged.
            accordionAdapter.setItems(model);
            accordionAdapter.notifyDataSetChanged();
            accordionAdapter.setOnNodeToggleListener(this);
        }
        // The renderer is pointed at the current ListView, which may be a new one after a rebind.
        if (treeBinder != null) {
            ((MultiLevelAdapter.DefaultRowRenderer) treeBinder).attachListView(listView);
        }
        listView.setAdapter(accordionAdapter);
    }

    /**
     * Builds a read-only section: one first-level title node, then one level-3 node per value.
     * Null or empty input gives an empty list. Each value gets its own NodeRules, and the title
     * node reuses the first value's rules, whose level-1 text is the title. For example,
     * "Languages" with two values gives three items.
     */
    private List<MultiLevelAdapter.TreeItem> buildInfoItems(final String title, final String[] values, Drawable g1, Drawable g2, Drawable g3, Drawable g4) {
        List<MultiLevelAdapter.TreeItem> items = new ArrayList<>();

        MultiLevelAdapter.SimpleTreeItem parent = null;
        if (title != null && values != null) {
            if(values.length > 0) {
                for (final String value : values) {
                    // isReadOnly is false only for view type 1, so just the title row is not
                    // read-only. isSelectable is false for every type, so these rows never count
                    // as chosen services.
                    MultiLevelAdapter.NodeRules nodeRules = new MultiLevelAdapter.NodeRules() {
                        @Override
                        public String getDisplayText(int viewType) {
                            return viewType == 1 ? title : value;
                        }

                        @Override
                        public String getSubText(int viewType) {
                            return "";
                        }

                        @Override
                        public boolean collapseSiblings(int viewType) {
                            return false;
                        }

                        @Override
                        public boolean collapseSameLevelElements(int viewType) {
                            return false;
                        }

                        @Override
                        public boolean isReadOnly(int viewType) {
                            return viewType != 1;
                        }

                        @Override
                        public boolean isSelectable(int viewType) {
                            return false;
                        }

                        @Override
                        public boolean isDescription(int viewType) {
                            return viewType == 3;
                        }
                    };
                    // The title node is created once, from the first value, and each later value
                    // hangs below it.
                    if (parent == null) {
                        parent = accordionAdapter.new SimpleTreeItem(nodeRules, null, treeBinder, 1, g1, g2,
                                Color.BLACK,Color.WHITE,Color.BLACK,Color.WHITE);
                        items.add(parent);
                    }
                    items.add(accordionAdapter.new SimpleTreeItem(nodeRules, parent, treeBinder, 3, g3, g4,
                            Color.BLACK,Color.WHITE,Color.BLACK,Color.WHITE));
                }
            }
        }
        return items;
    }

    /**
     * Fills the salon header and wires its offer link, directions card, gallery pager, page dots
     * and auto-scroll.
     */
    private View buildSalonHeader(View view, LayoutInflater layoutInflater) {
        View serviceHeaderView;
        serviceHeaderView = layoutInflater.inflate(R.layout.new_profile_header_salon, null, false);
        final SearchResultSalonVO salon = (SearchResultSalonVO) searchResult;

        TextView salonType = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_type);
        salonType.setText(salon.getType());

        TextView offerAvailable = (TextView) serviceHeaderView.findViewById(R.id.salon_offers_txt);
        // The offer count picks singular or plural, so 1 gives "1 offer available." and 3 gives "3
        // offers available."
        if (servicesVO.getDiscounts() != null && servicesVO.getDiscounts().size() != 0) {
            if (servicesVO.getDiscounts().size() > 1) {
                offerAvailable.setText(servicesVO.getDiscounts().size() + " offers available.");
            } else {
                offerAvailable.setText(servicesVO.getDiscounts().size() + " offer available.");
            }
            offerAvailable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping the offers text opens a coupon dialog for the same discounts in the
                    // child fragment manager.
                    CouponDialogFragment dialog = CouponDialogFragment.newInstance(servicesVO.getDiscounts());
                    dialog.show(getChildFragmentManager(),"ProfileOfferCouponDialog");
                }
            });
        } else {
            offerAvailable.setVisibility(View.GONE);
        }
        // A home-service salon shows "At Home" where the distance would be. Otherwise the distance
        // is shown with " km", or the text is blank when there is none.
        if (salon.getHome_service()) {
            TextView homeService = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_location_txt);
            homeService.setText("At Home");
        } else {
            if (salon.getDistanceFormatted() != null && salon.getDistanceFormatted().length() > 0) {
                TextView locationTxt = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_location_txt);
                locationTxt.setText(salon.getDistanceFormatted() + " km");
            } else
                ((TextView) serviceHeaderView.findViewById(R.id.salon_profile_location_txt)).setText("");
        }

        TextView salonName = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_name);
        salonName.setText(salon.getName());

        TextView locationAddress = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_address);
        locationAddress.setText(salon.getLocation());

        // The directions card is clickable only when the salon has both coordinates and is not
        // home-service.
        if (salon.getLatitude() != null && salon.getLongitude() != null && !salon.getHome_service()) {
            LinearLayout locationCard = (LinearLayout) serviceHeaderView.findViewById(R.id.salon_profile_get_dir_card);
            locationCard.setOnClickListener(this);
        }
        ArrayList<String> images = salon.getGalleryImages();
        imageCount = images.size();
        galleryPager = (ViewPager) serviceHeaderView.findViewById(R.id
                .salon_profile_vpager);
        if (images != null) {
            galleryPager.setAdapter(new ProfileImagePagerAdapter(images, getActivity()
                    .getBaseContext()));
        }
        // The handler is created, and the first scroll posted, only once, so later binds do not
        // stack extra scroll tasks.
        if (autoScrollHandler == null) {
            autoScrollHandler = new Handler();
            autoScrollHandler.postDelayed(this, 4000);
        }

        // The first touch stops auto-scroll for good and removes this listener. Returning true
        // consumes that one touch, and later touches reach the pager normally.
        galleryPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                galleryPager.setOnTouchListener(null);
                autoScrollHandler.removeCallbacks(ServiceProviderProfileFragment.this);
                return true;
            }
        });
        final LinearLayout dotLayout = (LinearLayout) serviceHeaderView.findViewById(R.id.dots_layout);
        // One dot per image; dot 0 starts with the selected color to match the pager's first page.
        dotViews = new TextView[images.size()];
        for (int i = 0; i < images.size(); i++) {
            dotViews[i] = new TextView(getActivity());
            if (i == 0) {
                dotViews[i].setTextColor(selectedDotColor);
            } else {
                dotViews[i].setTextColor(unselectedDotColor);
            }
            // Each dot is the HTML bullet entity, rendered at text size 30.
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(30);
        }
        refreshDots(dotLayout);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            // Resets every dot, colors the one for the new page, then re-adds them all through
            // refreshDots.
            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < imageCount; i++) {
                    dotViews[i].setTextColor(unselectedDotColor);
                }
                dotViews[pos].setTextColor(selectedDotColor);
                refreshDots(dotLayout);
            }
        };
        galleryPager.addOnPageChangeListener(pageChangeListener);
        // A rating of exactly "0" hides the rating block; any other value is shown as text.
        if (salon.getRating().equals("0")) {
            FrameLayout rateLay = (FrameLayout) serviceHeaderView.findViewById(R.id.salon_profile_rating_layout);
            rateLay.setVisibility(View.GONE);
        } else {
            TextView rating = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_rating_txt);
            rating.setText(salon.getRating());
        }

        ImageView walletIcon = (ImageView) serviceHeaderView.findViewById(R.id.salon_profile_wallet_availability);
        TextView walletTxt= (TextView) serviceHeaderView.findViewById(R.id.wallet_payment_availability_txt);
        // The wallet icon and label follow the salon's accepts-wallets flag.
        if(salon.isAccepts_wallets()){
            walletIcon.setImageResource(R.drawable.ic_wallet_available);
            walletTxt.setText("AVAILABLE");
        }
        else {
            walletIcon.setImageResource(R.drawable.ic_no_wallet);
            walletTxt.setText("NOT AVAILABLE");
        }


        ImageView homeServIcon = (ImageView) serviceHeaderView.findViewById(R.id.salon_profile_home_service_availability);
        TextView homeServTxt= (TextView) serviceHeaderView.findViewById(R.id.salon_profile_home_service_txt);
        // The home-service icon and label follow the same flag that chose "At Home" above.
        if(salon.getHome_service()){
            homeServIcon.setImageResource(R.drawable.ic_has_home_service);
            homeServTxt.setText("AVAILABLE");
        }
        else {
            homeServIcon.setImageResource(R.drawable.ic_no_home_service);
            homeServTxt.setText("NOT AVAILABLE");
        }

        TextView salonTimingsDays = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_timings_days);
        TextView salonTimingsHours = (TextView) serviceHeaderView.findViewById(R.id.salon_profile_timings_hours);
        // Working status and hours are shown as given by the salon.
        salonTimingsDays.setText(salon.getWorkingStatus());
        salonTimingsHours.setText(salon.getWorkingTime());
        return serviceHeaderView;
    }

    /**
     * Clears the dot layout and re-adds every entry of dotViews in page order. dotViews must
     * already hold the dots that buildSalonHeader made.
     */
    void refreshDots(LinearLayout dotLayout) {
        dotLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotLayout.addView(dotViews[i]);
        }
    }

    /**
     * Fills the doctor header; its own book-now button is hidden, and booking goes through this
     * fragment's proceed button.
     */
    private View buildDoctorHeader(LayoutInflater layoutInflater) {
        View serviceHeaderView;
        serviceHeaderView = layoutInflater.inflate(R.layout.profile_header_doctors, null, false);
        final SearchResultDoctorVO user = (SearchResultDoctorVO) searchResult;
        serviceHeaderView.findViewById(R.id.btn_book_now).setVisibility(View.GONE);

        // Loads the photo through Volley's shared image loader when the URL is valid; otherwise
        // the image URL is cleared.
        final NetworkImageView picture = (NetworkImageView) serviceHeaderView.findViewById(R.id.img_doc_pic);
        if (AppUtils.isStringDataValid(user.getImageURL())) {
            picture.setImageUrl(user.getImageURL(), VolleyManager.getInstance
                    (ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            picture.setImageUrl(null, null);
        }

        // The rating is rounded to whole stars out of five. "3.6" becomes 4, which gives four
        // filled-star tokens and one outline token. An invalid rating counts as "0", which gives
        // five outline tokens.
        int rating = Math.round(Float.parseFloat(AppUtils.isStringDataValid(user.getRating()) ? user.getRating() : "0"));
        StringBuilder approxStar = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (i < rating) {
                approxStar.append("{fa-star} ");
            } else {
                approxStar.append("{fa_star_o} ");
            }
        }

        ((IconTextView) serviceHeaderView.findViewById(R.id.txt_rating)).setText(approxStar.toString());
        ((TextView) serviceHeaderView.findViewById(R.id.txt_name)).setText(user.getName());
        ((TextView) serviceHeaderView.findViewById(R.id.txt_type)).setText(user.getType());
        // Degrees joined by ", " replace the type text, so ["MBBS", "MD"] shows "MBBS, MD".
        if (user.getDegree() != null) {
                StringBuilder degrees = new StringBuilder();
                String[] degreesArray = user.getDegree();
                for (int i = 0; i < user.getDegree().length; i++) {
                    degrees.append(degreesArray[i]);
                    if (i != user.getDegree().length - 1) {
                        degrees.append(", ");
                    }
                }
                ((TextView) serviceHeaderView.findViewById(R.id.txt_type)).setText(degrees.toString());
        }
        // 0 gives "0 years", 1 gives "1 year" and 5 gives "5 years"; a negative value shows
        // "N.A.".
        int experience = user.getExperienceInt();
        if (experience >= 0) {
            ((TextView) serviceHeaderView.findViewById(R.id.txt_experience)).setText("Experience: " + experience + " year" + (experience > 1 || experience == 0 ? "s" : ""));
        } else {
            ((TextView) serviceHeaderView.findViewById(R.id.txt_experience)).setText("Experience: N.A.");
        }
        // The distance appears, and opens maps through onClick, only when a valid distance string
        // exists.
        if (AppUtils.isStringDataValid(user.getDistanceFormatted())) {
            ((IconTextView) serviceHeaderView.findViewById(R.id.txt_distance)).setText(
                    getActivity().getString(R.string.kms, user.getDistanceFormatted())
            );
            serviceHeaderView.findViewById(R.id.txt_distance).setOnClickListener(this);
        }
        TextView offer = (TextView) serviceHeaderView.findViewById(R.id.txt_offer_banner);
        if (AppUtils.isStringDataValid(user.getOffer_text())) {
            offer.setVisibility(View.VISIBLE);
            offer.setText(user.getOffer_text());

        } else {
            offer.setVisibility(View.GONE);
        }
        final TextView minRates = (TextView) serviceHeaderView.findViewById(R.id.txt_min_rates);
        // Only the first hospital name is shown.
        if (user.getHospital_names() != null) {
            minRates.setVisibility(View.VISIBLE);
            minRates.setText(user.getHospital_names()[0]);
        } else {
            minRates.setVisibility(View.GONE);
        }

        TextView working_at = (TextView) serviceHeaderView.findViewById(R.id.txt_working_at);
        if (AppUtils.isStringDataValid(user.getWorking_at())) {
            working_at.setVisibility(View.VISIBLE);
            working_at.setText(user.getWorking_at());
        } else {
            working_at.setVisibility(View.GONE);
        }

        // The wallet line swaps both text and color according to the accepts-wallets flag.
        TextView hasWallet = (TextView) serviceHeaderView.findViewById(R.id.txt_has_wallet);
        if (user.isAccepts_wallets()) {
            hasWallet.setText(getActivity().getResources().getString(R.string.user_wallet_available));
            hasWallet.setTextColor(getActivity().getResources().getColor(R.color.login_btn_bg));
        } else {
            hasWallet.setText(getActivity().getResources().getString(R.string.user_wallet_not_available));
            hasWallet.setTextColor(getActivity().getResources().getColor(R.color.book_now_red_color));
        }
        return serviceHeaderView;
    }

    /**
     * Fills the diagnostics header with the same star, offer and wallet rules as the doctor
     * header, plus a package line and an address line, each hidden when empty.
     */
    private View buildDiagnosticsHeader(LayoutInflater layoutInflater) {
        View serviceHeaderView = layoutInflater.inflate(R.layout.profile_header_diagnostics, null, false);
        serviceHeaderView.findViewById(R.id.btn_book_now).setVisibility(View.GONE);
        SearchResultDiagnosticsVO user = (SearchResultDiagnosticsVO) searchResult;

        // Same rounding as the doctor header: "4.4" gives four filled and one outline token.
        int rating = Math.round(Float.parseFloat(AppUtils.isStringDataValid(user.getRating()) ? user.getRating() : "0"));
        StringBuilder approxStar = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (i < rating) {
                approxStar.append("{fa-star} ");
            } else {
                approxStar.append("{fa_star_o} ");
            }
        }

        ((IconTextView) serviceHeaderView.findViewById(R.id.txt_rating)).setText(approxStar.toString());
        ((TextView) serviceHeaderView.findViewById(R.id.txt_name)).setText(user.getName());
        TextView package_txt = (TextView) serviceHeaderView.findViewById(R.id.txt_package);
        if (AppUtils.isStringDataValid(user.getDiagnosticPackage())) {
            package_txt.setVisibility(View.VISIBLE);
            package_txt.setText(user.getDiagnosticPackage());
        } else {
            package_txt.setVisibility(View.GONE);
        }
        if (AppUtils.isStringDataValid(user.getDistanceFormatted())) {
            ((IconTextView) serviceHeaderView.findViewById(R.id.txt_distance)).setText(
                    getActivity().getString(R.string.kms, user.getDistanceFormatted())
            );
            serviceHeaderView.findViewById(R.id.txt_distance).setOnClickListener(this);
        }
        TextView offer = (TextView) serviceHeaderView.findViewById(R.id.txt_offer_banner);
        if (AppUtils.isStringDataValid(user.getOffer_text())) {
            offer.setVisibility(View.VISIBLE);
            offer.setText(user.getOffer_text());

        } else {
            offer.setVisibility(View.GONE);
        }
        final TextView txt_locations = (TextView) serviceHeaderView.findViewById(R.id.txt_locations);
        if (AppUtils.isStringDataValid(user.getAddress())) {
            txt_locations.setVisibility(View.VISIBLE);
            txt_locations.setText(user.getAddress());
        } else {
            txt_locations.setVisibility(View.GONE);
        }

        TextView hasWallet = (TextView) serviceHeaderView.findViewById(R.id.txt_has_wallet);
        if (user.isAccepts_wallets()) {
            hasWallet.setText(getActivity().getResources().getString(R.string.user_wallet_available));
            hasWallet.setTextColor(getActivity().getResources().getColor(R.color.login_btn_bg));
        } else {
            hasWallet.setText(getActivity().getResources().getString(R.string.user_wallet_not_available));
            hasWallet.setTextColor(getActivity().getResources().getColor(R.color.book_now_red_color));
        }
        return serviceHeaderView;
    }


    /**
     * The host must implement the listener interface, or attaching fails with a ClassCastException
     * that names the activity. The interface declares no methods, and bindViews uses the reference
     * as a Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference, so a bind after detach cannot build a renderer.
        listener = null;
    }

    @Override
    public void onDestroy() {
        // Removes any pending gallery scroll, so run never fires after the fragment is destroyed.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(this);
        }
        super.onDestroy();
    }

    /**
     * Runs after every toggle. It refreshes the button, sums the selected costs into totalCost and
     * rebuilds the summary. Every selected item's rules are cast to the service model, so only
     * service nodes may be selectable. Costs "200" and "150.75" give 350.75, which is stored as
     * 350.
     */
    @Override
    public void onNodeChanged(MultiLevelAdapter.TreeItem node, boolean isExpand) {
        updateProceedButton();
        List<MultiLevelAdapter.TreeItem> selectedItems = accordionAdapter.getSelectedItems();
        String servicesSelected = "";
        String comboServicesSelected = "";
        double sum = 0;
        for (MultiLevelAdapter.TreeItem item : selectedItems) {
            ZiffiService service = (ZiffiService) item.getRules();
            if (service.isComboService()) {
                if (comboServicesSelected.isEmpty()) {
                    comboServicesSelected = String.valueOf(service.getId());
                } else {
                    comboServicesSelected += "," + service.getId();
                }
            } else {
                if (servicesSelected.isEmpty()) {
                    servicesSelected = String.valueOf(service.getId());
                } else {
                    servicesSelected += "," + service.getId();
                }
            }
            sum += AppUtils.returnStringDataAsDouble(service.getCost());
        }
        totalCost = (int) sum;
        if (totalCost > 0) {
            servicesTotal.setText("Total: " + Iconify.compute(getString(R.string.rs_iconify, totalCost)));
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            summaryLayout.setVisibility(View.GONE);
            servicesTotal.setText("Total: " + getActivity().getString(R.string.not_available));
        }
        // A non-empty selection gets a plurals count text, which is linked to the selection popup;
        // an empty one hides the text but keeps the old servicesSummaryText.
        if (selectedItems.size() > 0) {
            selectedServicesText.setVisibility(View.VISIBLE);
            servicesSummaryText = getResources().getQuantityString(R.plurals.services_count, selectedItems.size(), selectedItems.size());
            linkServicesSummary();
        } else {
            selectedServicesText.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the whole summary one clickable span that opens the selection popup.
     * LinkMovementMethod is what routes taps to the ClickableSpan, and the transparent highlight
     * hides the press color.
     */
    private void linkServicesSummary() {
        if (servicesSummaryText != null) {
            Spannable spannableText = new SpannableString(servicesSummaryText);
            selectedServicesText.setMovementMethod(LinkMovementMethod.getInstance());
            spannableText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openAppointments();
                }
            }, 0, servicesSummaryText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            selectedServicesText.setHighlightColor(Color.TRANSPARENT);
            selectedServicesText.setText(spannableText);
        }
    }

    /**
     * The directions card and the distance text both open maps with the latitude and longitude
     * fields, which initBooking sets.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.salon_profile_get_dir_card:
                Log.e("latitude ",latitude+" "+longitude);
                ZiffiApplication.openMapsIntent(latitude,longitude);
                break;

            // When a summary exists, the selection is sent to analytics as Service_0, Service_1
            // and so on, with the count and total, and totalCost is recomputed. proceedToTimeSlot
            // runs either way and does its own checks.
            case R.id.salon_profile_proceed_button:
                HashMap<String, String> params = new HashMap<>();
                if (servicesSummaryText != null) {
                    List<MultiLevelAdapter.TreeItem> selectedItems = accordionAdapter.getSelectedItems();
                    List servicesList = new ArrayList();
                    double sum = 0;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        ZiffiService service = ((ZiffiService) selectedItems.get(i).getRules());
                        sum += AppUtils.returnStringDataAsDouble(service.getCost());
                        params.put("Service_" + i, service.getName());
                    }
                    totalCost = (int) sum;
                    params.put("Number Of services", String.valueOf(selectedItems.size()));
                    params.put("Total Price", String.valueOf(totalCost));
                    ZiffiAnalytics.trackEvent("pickATime", params);
                }
                proceedToTimeSlot();
                break;
            case R.id.txt_distance:
                ZiffiApplication.openMapsIntent(latitude, longitude);
                break;
        }
    }

    /**
     * Collects the selected services and their truncated total, and shows them in the static
     * services popup when at least one is selected.
     */
    private void openAppointments() {
        List<MultiLevelAdapter.TreeItem> selectedItems = accordionAdapter.getSelectedItems();
        ArrayList<ZiffiService> servicesList = new ArrayList<>();
        String servicesSelected = "";
        String comboServicesSelected = "";
        double sum = 0;
        for (MultiLevelAdapter.TreeItem item : selectedItems) {
            ZiffiService service = (ZiffiService) item.getRules();
            sum += AppUtils.returnStringDataAsDouble(service.getCost());
            servicesList.add(service);
            if (service.isComboService()) {
                if (comboServicesSelected.isEmpty()) {
                    comboServicesSelected = String.valueOf(service.getId());
                } else {
                    comboServicesSelected += "," + service.getId();
                }
            } else {
                if (servicesSelected.isEmpty()) {
                    servicesSelected = String.valueOf(service.getId());
                } else {
                    servicesSelected += "," + service.getId();
                }
            }
        }
        totalCost = (int) sum;
        if (selectedItems.size() > 0) {
            AppointmentsActivity activity = (AppointmentsActivity) getActivity();
            AppointmentsActivity.showServicesPopup(servicesList, totalCost,getActivity());
        }
    }

    /**
     * Checks run in order: an empty selection shows an alert, then for a salon a total below the
     * minimum bill shows an alert. Only after both pass are the services stored in booking and the
     * time-slot screen opened.
     */
    private void proceedToTimeSlot() {
        ZiffiService tempData = null;
        List<MultiLevelAdapter.TreeItem> selectedItems = accordionAdapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() == 0) {
            ((BaseActivity) getActivity()).showInstructionAlert("Select Service", "Please select a service before you proceed", getActivity(), null, null);
            return;
        }

        //Check for Minimum Amount to proceed
        if(searchResult instanceof SearchResultSalonVO) {
            SearchResultSalonVO salon = (SearchResultSalonVO) searchResult;
            // The minimum bill is trimmed and parsed on each call. With a minimum of " 500 " and a
            // total of 350, the alert is shown and the method returns.
            if (selectedItems != null && totalCost < Integer.parseInt(salon.getMinBill().trim())) {
                ((BaseActivity) getActivity()).showCustomInstructionAlert("Add More Services!", "Please select services minimum of ", Integer.parseInt(salon.getMinBill().trim()), getActivity(), null, null, true, "OK");
                return;
            }
        }

        ArrayList<ZiffiService> servicesList = new ArrayList<>();
        String servicesSelected = "";
        String comboServicesSelected = "";
        HashMap<String, String> params = new HashMap<>(1);
        for (MultiLevelAdapter.TreeItem item : selectedItems) {
            tempData = (ZiffiService) item.getRules();
            params.put("servicesSelected", tempData.getName());
            servicesList.add(tempData);
            // Ids are split into two comma lists. Normal ids 7 and 12 and combo id 9 give "7,12"
            // and "9".
            if (tempData.isComboService()) {
                if (comboServicesSelected.isEmpty()) {
                    comboServicesSelected = String.valueOf(tempData.getId());
                } else {
                    comboServicesSelected += "," + tempData.getId();
                }
            } else {
                if (servicesSelected.isEmpty()) {
                    servicesSelected = String.valueOf(tempData.getId());
                } else {
                    servicesSelected += "," + tempData.getId();
                }
            }
        }
        ZiffiAnalytics.trackEvent("services", params);
        // The chosen services go into booking, which is handed whole to the time-slot fragment.
        booking.setSelectedZiffiServices(servicesList);
        // Navigation happens only when at least one id was collected.
        if (tempData != null && (!servicesSelected.isEmpty() || !comboServicesSelected.isEmpty())) {
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.lnr_data_container,
                    AppointmentTimeFragment.newInstance(booking.getVertical(),servicesSelected, comboServicesSelected,
                    booking));
            // On the back stack, Back returns here. The fragment keeps its adapter and servicesVO,
            // so onCreateView rebinds with the earlier selections.
            fragmentTransaction.addToBackStack("Ziffi");
            fragmentTransaction.commit();
        }
    }

    /**
     * Turns off the up arrow and shows the hamburger icon on the host's support action bar.
     */
    private void configureActionBar(Activity context) {
        if (context != null) {
            AppCompatActivity actionBarActivity = (AppCompatActivity) context;
            actionBarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) context).showHamburgerIcon();
        }
    }

    /**
     * Does nothing before the adapter exists. With no selection the button is grey and not
     * clickable; otherwise it is clickable and red.
     */
    public void updateProceedButton() {
        if (accordionAdapter != null) {
            List<MultiLevelAdapter.TreeItem> selectedItems = accordionAdapter.getSelectedItems();
            if (selectedItems != null && selectedItems.size() == 0) {
                proceedButton.setClickable(false);
                proceedButton.setBackgroundColor(getActivity().getResources().getColor(R.color.button_disabled_gray));
                return;
            } else {
                proceedButton.setClickable(true);
                proceedButton.setBackgroundColor(getActivity().getResources().getColor(R.color.book_now_red_color));
            }
        }
    }

    /**
     * Advances the gallery one page and reposts itself every 4000 ms. After the last page it wraps
     * to the first, so with 3 images the pages go 0, 1, 2, 0. This stops when the gallery's
     * touch listener removes the callback or the fragment is destroyed.
     */
    @Override
    public void run() {
        // The >= test also covers galleries of zero or one image, which stay on page 0.
        if (galleryPager.getCurrentItem() >= imageCount - 1) {
            galleryPager.setCurrentItem(0);
        } else {
            galleryPager.setCurrentItem(galleryPager.getCurrentItem() + 1);
        }
        autoScrollHandler.postDelayed(this, 4000);
    }

    /**
     * Declares no methods; onAttach only requires the host activity to implement it.
     */
    public interface OnFragmentInteractionListener {
    }
}
