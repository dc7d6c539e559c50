/*
 * Lists the user's past bookings in a paged RecyclerView. onStart requests page 1 through
 * loadBookingHistory. Each response arrives in onEvent, which appends the appointments to the
 * adapter and keeps the response as bookingHistory; the scroll listener reads that object's page
 * and count fields to request the next page. isPageRequestPending stops the listener from asking
 * for another page while one is awaited, and onStart rolls the page number back if a request was
 * left pending. A floating button scrolls the list to the top and is scaled by an animator as the
 * last fully visible position hits 3 or 4; tapping a booking opens its details fragment.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.MyBookingAdapter;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingHistoryVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class MyBookingsFragment extends BaseFragment implements MyBookingAdapter.OnBookingClickListener {
    /**
     * BookingConfirmationFragment looks this fragment up by this tag, and onBookingSelected uses
     * it as the back stack name.
     */
    public static final String TAG = MyBookingsFragment.class.getSimpleName();
    ImageView fabButton;
    ObjectAnimator fabAnimator;
    /**
     * Written in animateFabOnScroll and read in onResume to decide whether to replay the button
     * animation.
     */
    int lastVisiblePosition;
    LinearLayout noBookingLayout;
    private LinearLayoutManager layoutManager;
    private MyBookingAdapter adapter;
    ArrayList<BookedAppointmentVO> bookedAppointments = new ArrayList<>();
    BookingHistoryVO bookingHistory;
    /**
     * True after the animator has been reversed at position 4, false after it has been started;
     * this keeps each threshold from firing twice in a row.
     */
    boolean isFabReversed = false;
    /**
     * Loaded from the "isApptCancelled" preference in onCreateView. When true it forces a new
     * empty adapter and a fresh page-1 request.
     */
    boolean isApptCancelled = false;
    boolean isPageRequestPending = false;
    private RecyclerView bookingList;
    private TextView noBookingMessage;
    private ImageView noBookingImage;

    public static MyBookingsFragment newInstance() {
        MyBookingsFragment fragment = new MyBookingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("my_bookings"));
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("MyBookings");
        View view = inflater.inflate(R.layout.my_bookings_fragment, container, false);
        // Must be read before initViews, which uses it to decide whether to replace the adapter.
        isApptCancelled = ZiffiApplication.getBooleanZiffiPreference("isApptCancelled");
        initViews(view);
        bookingList.setLayoutManager(layoutManager);
        // The adapter field outlives the view, so bookings already loaded reappear when the view
        // is recreated, without a new request.
        bookingList.setAdapter(adapter);
        bookingList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Request the next page when the list nears its end and more results remain
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // A page is requested once the last fully visible position reaches three before
                // the end or beyond, and only while no page request is still awaiting its response.
                if (!isPageRequestPending && lastVisibleItemPosition >= adapter.getItemCount() - 3) {
                    if (bookingHistory != null && AppUtils.isStringDataValid(bookingHistory.getPage()) && AppUtils.isStringDataValid(bookingHistory.getResults_per_page()) && AppUtils.isStringDataValid(bookingHistory.getTotal_results())) {
                        int currentPage = Integer.parseInt(bookingHistory.getPage());
                        int results = Integer.parseInt(bookingHistory.getResults_per_page());
                        int totalResults = Integer.parseInt(bookingHistory.getTotal_results());
                        // Example: page 2, 10 per page, 25 total gives 25 - 20 = 5 > 0, so page
                        // "3" is requested; with 20 total the result is 0 and nothing is
                        // requested.
                        if (totalResults - (results * currentPage) > 0) {
                            // The page is advanced before the call, because the request takes the
                            // VO that holds the page number; onStart subtracts one again if this
                            // request is still pending there.
                            bookingHistory.setPage(Integer.toString(currentPage + 1));
                            isPageRequestPending = true;
                            fragmentRequestSet.add(ApiRequestFacade.getInstance().getBookingHistory(bookingHistory));
                        }
                    }
                }
                // Runs on every scroll callback, whether or not a page was requested.
                animateFabOnScroll();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return addToBaseFragment(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureActionBar(getActivity());
        if (isPageRequestPending) {
            // The cancelled page request is sent again on the next scroll.
            isPageRequestPending = false;
            bookingHistory.setPage(Integer.toString(Integer.parseInt(bookingHistory.getPage()) - 1));
        }
        loadBookingHistory();
    }

    private void loadBookingHistory() {
        // A fresh request for page "1" is made when nothing is loaded yet (no history, or only
        // the placeholder of a page-1 request that got no reply) or when the isApptCancelled
        // preference (read in onCreateView) is set. Its zero counts keep the scroll paging test
        // false until a response replaces bookingHistory.
        if (bookingHistory == null || isApptCancelled || bookingHistory.getBookedAppointmentVOs() == null) {
            bookingHistory = new BookingHistoryVO();
            bookingHistory.setPage("1");
            bookingHistory.setTotal_results("0");
            bookingHistory.setResults_per_page("0");
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getBookingHistory(bookingHistory));
            // Cleared so that later onStart calls reuse the loaded history, until onCreateView
            // reads the preference again.
            isApptCancelled = false;
        } else {
            // Reached only with a loaded history; an empty appointment list shows the empty-state
            // views in place of the list.
            if (bookingHistory != null && (bookingHistory.getBookedAppointmentVOs() == null || bookingHistory.getBookedAppointmentVOs().size() == 0)) {
                noBookingImage.setVisibility(View.VISIBLE);
                noBookingMessage.setVisibility(View.VISIBLE);
                noBookingLayout.setVisibility(View.VISIBLE);
                bookingList.setVisibility(View.GONE);
            }
        }
    }

    public void initViews(View view) {
        bookingList = (RecyclerView) view.findViewById(R.id.my_booking_list);
        noBookingMessage = (TextView) view.findViewById(R.id.tv_no_booking_msg);
        noBookingImage = (ImageView) view.findViewById(R.id.iv_no_booking);
        noBookingLayout = (LinearLayout) view.findViewById(R.id.ll_no_booking);
        // The empty state stays hidden until loadBookingHistory or onEvent finds an empty list.
        noBookingLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());
        fabButton = (ImageView) view.findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingList.smoothScrollToPosition(0);
            }
        });
        // Creates a new adapter with an empty list when none exists or an appointment was
        // cancelled; otherwise it keeps the adapter and the bookings already loaded.
        if (adapter == null || isApptCancelled) {
            adapter = new MyBookingAdapter(new ArrayList<BookedAppointmentVO>(1), this);
        } else {
            adapter.notifyDataSetChanged();
        }
        initFabAnimator();
    }

    /**
     * Always hides the progress bar and clears the pending flag. Only a response with no error
     * message and a non-empty list replaces bookingHistory, so paging continues from the last page
     * that returned results. An empty list shows the empty state; a null response or an error
     * leaves the list as it is.
     */
    public void onEvent(BookingHistoryVO bookingHistoryVO) {
        hideFragmentProgressBar();
        isPageRequestPending = false;
        if (bookingHistoryVO != null && bookingHistoryVO.getErrorMessage() == null && bookingHistoryVO.getBookedAppointmentVOs() != null && bookingHistoryVO.getBookedAppointmentVOs().size() > 0) {
            bookingHistory = bookingHistoryVO;
            noBookingLayout.setVisibility(View.GONE);
            // The new page is appended both to the local list and to the adapter, after the
            // bookings already shown.
            bookedAppointments.addAll(bookingHistoryVO.getBookedAppointmentVOs());
            adapter.addBookings(bookingHistoryVO.getBookedAppointmentVOs());
        } else if (bookingHistoryVO != null && bookingHistoryVO.getBookedAppointmentVOs() != null && bookingHistoryVO.getBookedAppointmentVOs().size() == 0) {
            noBookingImage.setVisibility(View.VISIBLE);
            noBookingMessage.setVisibility(View.VISIBLE);
            noBookingLayout.setVisibility(View.VISIBLE);
            bookingList.setVisibility(View.GONE);
        }
    }

    private void configureActionBar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).showHamburgerIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Near the top of the list, the animator is started again and the adapter is reattached to
        // the list.
        if (lastVisiblePosition <= 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.start();
            }
            isFabReversed = false;
            if (adapter != null)
                bookingList.setAdapter(adapter);
        }
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity) getActivity()).getToolBarTitle().setText(getResources().getString(R.string.bookings));
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
    }

    @Override
    public void onBookingSelected(BookedAppointmentVO bookedAppointmentVO) {
        ZiffiAnalytics.trackSingleValueEvent("MyBookings", "BookingSelection", null);
        getFragmentManager();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        MyBookingDetailsFragment bookingDetailsFragment = MyBookingDetailsFragment.newInstance(bookedAppointmentVO);
        // The details fragment replaces the content container and the transaction is stored under
        // TAG, so Back returns to this list.
        ft.replace(R.id.lnr_data_container, bookingDetailsFragment, MyBookingDetailsFragment.TAG).addToBackStack(TAG);
        ft.commit();
    }

    // Hides the scroll-to-top button past the fourth item and shows it again when scrolling back
    public void animateFabOnScroll() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) bookingList.getLayoutManager();
        Log.d(TAG, "" + layoutManager.findLastCompletelyVisibleItemPosition());
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // Reversing plays the scale-to-zero animation backwards, growing the button at position 4.
        // Starting it at position 3 shrinks the button back to zero.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == 4 & !isFabReversed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.reverse();
                isFabReversed = true;
            }
        } else if (layoutManager.findLastCompletelyVisibleItemPosition() == 3 & isFabReversed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.start();
                isFabReversed = false;
            }
        }
    }

    public void initFabAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // With a single target value of 0, the start value is read from the button when the
            // animation begins. start() therefore shrinks the button to zero, and reverse() grows
            // it back to that start value. Below ICE_CREAM_SANDWICH fabAnimator stays null, and
            // every use of it checks the same version.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            fabAnimator = ObjectAnimator.ofPropertyValuesHolder(fabButton, scaleX, scaleY);
        }
    }
}
