/*
 * Shows a salon's reviews in a RecyclerView, using the ReviewResponseVO passed in the arguments or
 * fetching the first page in onStart when none was passed. Scrolling near the end requests the
 * next page, and onEvent(ReviewResponseVO) appends it and writes the page number back into the
 * arguments. A scale animator shows the scroll-to-top image once item 4 is fully visible and hides
 * it again at item 3. A thumbs-up tap flips the local upvote state at once and sends a vote while
 * voteAllowed is true, and the vote result writes the server's count and state back onto the
 * matching review.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ReviewsAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.ReviewResponseVO;
import com.bellafen.android.model.SalonReviewVoteVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.SalonProfileImagesFragment;

import java.util.HashMap;

public class SalonReviewListFragment extends BaseFragment implements ReviewsAdapter.ReviewActionListener {
    public static String TAG = SalonReviewListFragment.class.getSimpleName();
    private ImageView fab;
    /**
     * Last fully visible item index recorded by updateFabAnimation; onResume reads it to decide
     * whether the button should start collapsed.
     */
    int lastVisiblePosition;
    private LinearLayoutManager layoutManager;
    private ReviewsAdapter reviewAdapter;
    private RecyclerView recyclerView;
    ObjectAnimator fabAnimator;
    /**
     * True after the animator was reversed to show the button; it keeps start and reverse from
     * being called twice in a row.
     */
    boolean fabShown = false;
    /**
     * Data the adapter is built on; vote handling changes its reviews in place, and paging updates
     * its next-page flag.
     */
    ReviewResponseVO reviewResponse;
    /**
     * Keeps to one pending next-page request: cleared when a request is sent, set again in
     * onResume and after a page is appended.
     */
    boolean canLoadMore;
    int selectedPosition;
    View selectedView;
    String  voteCount;
    /**
     * One map reused for page loads and votes; onEvent reads the "page" entry last put here to
     * learn which page arrived.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Cleared when a vote is sent; set again by the vote result, by an error event and in
     * onResume.
     */
    boolean voteAllowed = true;

    public SalonReviewListFragment() {
    }

    /**
     * Arguments carry salon_review_vo, page, reviews_per_page, object_id and object_type, all read
     * elsewhere in this fragment.
     */
    public static SalonReviewListFragment newInstance(Bundle extras) {
        SalonReviewListFragment fragment = new SalonReviewListFragment();
        if (extras != null)
            fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("SalonReviewList");

        View rootView = inflater.inflate(R.layout.salon_review_list_fragment,
                container, false);
        /*
        * Initialize RecyclerView and Populate it
        * */
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_salon_review_list);
        fab = (ImageView) rootView.findViewById(R.id.iv_fab);
      fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // If no review data was passed, no adapter is made here and loadReviews fetches the first
        // page in onStart.
        reviewResponse = getArguments().getParcelable("salon_review_vo");
        // You can change this behavior to GridLayoutManager(getActivity())
        layoutManager = new LinearLayoutManager(getActivity());

        // Set the adapter for RecyclerView.
        if (reviewAdapter == null) {
            if(reviewResponse!=null)
                reviewAdapter = new ReviewsAdapter(reviewResponse, this);
        } else {
            // A fragment coming back from the back stack keeps its adapter, so the new
            // RecyclerView gets the existing reviews refreshed rather than rebuilt.
            reviewAdapter.notifyDataSetChanged();
        }
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(reviewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                recyclerView.setItemAnimator(null);
                reviewAdapter.notifyItemRangeChanged(0, 0);
                //fetch new data
                LinearLayoutManager layoutManager = (LinearLayoutManager) SalonReviewListFragment.this.recyclerView.getLayoutManager();
                layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires once the last fully visible item is third from the end or later.
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= reviewAdapter.getItemCount() - 3&&getArguments()!=null&&reviewResponse!=null&&reviewResponse.getReviews()!=null&&reviewResponse.getReviews().size()>0) {
                    // Example: with 20 items the block runs once the last fully visible index
                    // reaches 17.
                    int currentPage = getArguments().getInt("page");
                    int perPageResultCount = getArguments().getInt("reviews_per_page");
                    int currentResultSize = reviewResponse.getReviews().size();
                    // canLoadMore is cleared before sending, so later scroll events cannot send
                    // the same page again until onEvent sets it back.
                    if(reviewResponse.isNextPage()&&canLoadMore) {
                        canLoadMore = false;
                        // Page 1 in the arguments requests "2"; onEvent then stores 2 back, so the
                        // next trigger asks for 3.
                        requestParams.put("page", "" + (currentPage + 1));
                        requestParams.put("object_id", getArguments().getString("object_id"));
                        requestParams.put("object_type", getArguments().getString("object_type"));
                        requestParams.put("reviews_per_page", "10");
                       fragmentRequestSet.add(ApiRequestFacade.getInstance().getReviews(requestParams));
                    }
                }

                // Runs on every scroll event so the button follows the visible position.
                updateFabAnimation();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Must run after fab is found, and before onResume, which starts this animator.
        initFabAnimation();
        return addToBaseFragment(rootView);

    }

    @Override
    public void onStart() {
        super.onStart();
        setupActionBar(getActivity());
        // Only fetches when no data came in the arguments.
        loadReviews();
    }

    @Override
    public void onResume() {
        super.onResume();
        canLoadMore = true;
        voteAllowed = true;
        // Coming back near the top collapses the button and clears fabShown, so scrolling to item
        // 4 shows it again.
        if(lastVisiblePosition<=3){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                fabAnimator.start();}
            fabShown = false;
        }
        ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity) getActivity()).getToolBarTitle().setText(getResources().getString(R.string.reviews));
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);

    }

    private void loadReviews() {
        if (reviewResponse == null) {
            // The first request uses the page argument as it is, with no increment.
            requestParams.put("page", "" + getArguments().getInt("page"));
            requestParams.put("object_id", getArguments().getString("object_id"));
            requestParams.put("object_type", getArguments().getString("object_type"));
            requestParams.put("reviews_per_page", "10");
            // Shown only for this first load; onEvent hides it whatever the outcome.
            showAnimatedProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getReviews(requestParams));
        }
    }

    /**
     * A response counts as a page only when it has no error message and at least one review;
     * anything else shows the snackbar.
     */
    public void onEvent(ReviewResponseVO response) {
        hideAnimatedProgressBar();
        if ((response != null) && (response.getErrorMessage() == null) && (response.getReviews() != null) && (response.getReviews().size() > 0)) {
            Log.e("jsonResponse :", "received");
            reviewResponse.setNextPage(response.isNextPage());
            reviewAdapter.addReviews(response.getReviews());
            // Makes the stored page match the one just received, e.g. "2" becomes 2, which the
            // scroll listener adds one to.
            getArguments().putInt("page", Integer.parseInt(requestParams.get("page")));
            canLoadMore = true;
        } else {
            showAlertSnackBar("Could not find salon reviews!");
        }
    }

    private void setupActionBar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).showHamburgerIcon();
        }
    }

    /**
     * Both axes animate to 0, so start() shrinks the button away and reverse() grows it back to
     * full size.
     */
    public void initFabAnimation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            fabAnimator = ObjectAnimator.ofPropertyValuesHolder(fab, scaleX, scaleY);
        }
    }


    /**
     * Only exact positions act: a fully visible item 4 shows the button, item 3 hides it, and
     * fabShown stops repeats.
     */
    public void updateFabAnimation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        Log.d(TAG, "" + layoutManager.findLastCompletelyVisibleItemPosition());
        // Kept for onResume.
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        if (layoutManager.findLastCompletelyVisibleItemPosition() == 4 & !fabShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.reverse();
                fabShown = true;
            }
        } else if (layoutManager.findLastCompletelyVisibleItemPosition() == 3 & fabShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.start();
                fabShown = false;
            }
        }
    }

    @Override
    public void onThumbsUpClick(int position,View view) {
        selectedView =  view;
        if(reviewResponse!=null&&reviewResponse.getReviews().size()>0){
            String reviewId = reviewResponse.getReviews().get(position).getReviewId() ;
            boolean isUpvoted = reviewResponse.getReviews().get(position).isUpVoted();
            selectedPosition = position;
             /* Animation Code */
            if(!(reviewResponse.getReviews().get(selectedPosition).isUpVoted())) {
                reviewResponse.getReviews().get(selectedPosition).setUpVoted(true);
                ((ImageView) selectedView.findViewById(R.id.iv_thumbsup)).setImageResource(R.drawable.review_upvote_active);

            }else{
                reviewResponse.getReviews().get(selectedPosition).setUpVoted(false);
                ((ImageView) selectedView.findViewById(R.id.iv_thumbsup)).setImageResource(R.drawable.review_upvote_inactive);
            }
            // Both animations are set in turn on the same icon, so zoom_out replaces zoom_in as
            // the view's animation.
            Animation zoom_in = AnimationUtils.loadAnimation ( getActivity() , R.anim.zoom_in );
            Animation zoom_out = AnimationUtils.loadAnimation ( getActivity() , R.anim.zoom_out );
            ((ImageView) selectedView.findViewById(R.id.iv_thumbsup)).setAnimation( zoom_in);
            ((ImageView) selectedView.findViewById(R.id.iv_thumbsup)).setAnimation( zoom_out);
            // reviewResponse goes along as the change payload for this row.
            reviewAdapter.notifyItemChanged(position,reviewResponse);
            /* Animation code end*/

            requestParams.put("review_id", reviewId);
            requestParams.put("vote_type", "upvote");
            // A tap while a vote is pending still flips the icon locally but sends no request.
            if(voteAllowed) {
                fragmentRequestSet.add(ApiRequestFacade.getInstance().voteReview(requestParams));
                voteAllowed = false;
            }

        }
    }



    /**
     * Matches the first vote result to a review by id; if several match, the last one wins, and
     * the adapter's in-progress flag is cleared even when none match.
     */
    public void onEvent(SalonReviewVoteVO salonReviewVoteVO){
        voteAllowed = true;
        int SelReviewPos = -1;
        if(salonReviewVoteVO!=null&&salonReviewVoteVO.getSalonReviewVoteResults().size()>0){
            for(int i = 0; i<reviewResponse.getReviews().size();i++){
                if(salonReviewVoteVO.getSalonReviewVoteResults().get(0).getReviewId().equals(reviewResponse.getReviews().get(i).getReviewId()))
                    SelReviewPos = i;
            }
        }
        if(SelReviewPos != -1 && salonReviewVoteVO!=null&&salonReviewVoteVO.getSalonReviewVoteResults().size()>0){

            // The server's new count and upvote state replace the values set by the tap.
            voteCount = salonReviewVoteVO.getSalonReviewVoteResults().get(0).getNewVoteCount();
            reviewResponse.getReviews().get(SelReviewPos).setUpVotes(voteCount);
            reviewResponse.getReviews().get(SelReviewPos).setUpVoted(salonReviewVoteVO.getSalonReviewVoteResults().get(0).isUpvoteActive());
            reviewAdapter.notifyItemChanged(SelReviewPos,reviewResponse);


        }
        reviewAdapter.setThumbsUpInProgress(false);
    }

    @Override
    public void onEvent(ErrorVO errorVO) {

        super.onEvent(errorVO);
        // Lets the next tap send a vote after a failed request.
        voteAllowed = true;
        // The toast shows only when AppUtils.isStringDataValid accepts the message.
        if((errorVO!=null)&&AppUtils.isStringDataValid(errorVO.getErrorMessage())) {

            Toast.makeText(getActivity(), errorVO.getErrorMessage(),Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onImagesClicked(int position) {
        Bundle bundle = new Bundle();
        // Copies the review's image URLs in order into the "gallery" argument.
        String[] imageUrls = new String[reviewResponse.getReviews().get(position).getReviewImages().size()];
        for(int j = 0; j < imageUrls.length;j++){
            imageUrls[j] = reviewResponse.getReviews().get(position).getReviewImages().get(j).getImageUrl();
        }
        bundle.putStringArray("gallery", imageUrls);
        // Added to the back stack under TAG, so Back returns here and onCreateView runs again with
        // the kept adapter.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.lnr_data_container,
                SalonProfileImagesFragment.newInstance(bundle)).addToBackStack(TAG).commit();

    }

}
