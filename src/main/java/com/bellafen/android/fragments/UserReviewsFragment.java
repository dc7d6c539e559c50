/*
 * Lists the signed-in user's reviews and lets the user edit, delete or upload them, keeping the
 * list in step with local draft storage and with server replies. loadReviews builds the list; when
 * no server reviews are held yet, it sends a request whose reply comes back through
 * onEvent(ReviewResponseVO). Row actions go through onReviewAction, which checks storage
 * permission, and then through handleReviewAction, which records selectedPosition and
 * pendingEditPosition. The delete dialog callbacks, the delete response event and syncReviewStatus
 * later read those positions. Upload results come back as EventBusVO events, and the reloadPending
 * and reloadOnResume flags put reloads off until onResume.
 */
package com.bellafen.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.UploadReviewService;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ReviewAdapter;
import com.bellafen.android.model.DeleteReviewResponseVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.ReviewResponseVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.LocalDataStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the user's reviews as one list: locally stored drafts first (draftReviews, loaded from
 * LocalDataStore), then reviews fetched from the server (fetchedReviews). An adapter position p at
 * or past the draft count maps to fetchedReviews index p minus the number of drafts.
 */
public class UserReviewsFragment extends BaseFragment implements ReviewAdapter.OnReviewActionListener, ReviewDeleteDialogFragment.ReviewDeleteListener {

    /**
     * Used as the log tag and as the back stack name when the edit screen is pushed.
     */
    public static final String TAG = UserReviewsFragment.class.getSimpleName();
    View rootView;
    RecyclerView reviewsList;
    /**
     * Query for the reviews request. It starts from the fragment arguments, loadReviews adds the
     * fixed filter keys, and the onResume refetches reuse it unchanged.
     */
    HashMap requestParams;
    /**
     * Adapter position of the row last acted on, set in handleReviewAction, and -1 until then. The
     * delete and draft callbacks index displayedReviews with it.
     */
    int selectedPosition = -1;
    private ArrayList<ReviewVO> draftReviews;
    private ArrayList<ReviewVO> fetchedReviews;
    private ReviewAdapter reviewAdapter;
    LinearLayout emptyStateLayout;
    RelativeLayout headerToolbar;
    TextView categoryText;
    /**
     * The same list object is handed to ReviewAdapter. Handlers clear and refill it in place, so
     * an existing adapter keeps seeing the current rows.
     */
    private ArrayList<ReviewVO> displayedReviews = new ArrayList<>();
    /**
     * Kept up to date by the scroll listener. onDraftDeleted reuses it to refresh the status
     * header.
     */
    int firstVisiblePosition;
    /**
     * The arguments of the last row action are kept so that onResume can replay the action after
     * the storage permission flow sets reloadOnResume.
     */
    String reviewAction;
    ReviewVO pendingReview;
    int pendingPosition;
    /**
     * Index into fetchedReviews of the review opened for edit, or -1. syncReviewStatus replaces
     * that entry with the copy from loadSingleMyReview. Deletes reset it to -1.
     */
    int pendingEditPosition = -1;
    /**
     * Set when the delete dialog reports a server delete. onResume refetches unless the delete
     * response event clears it first.
     */
    boolean reloadPending = false;
    ReviewDeleteDialogFragment deleteDialog;
    int initialPage = 1;

    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * Set by the storage permission event. onResume then replays the stored action.
     */
    boolean reloadOnResume = false;

    /**
     * Arguments are attached only when non-null. onCreate turns them into the first request
     * parameters.
     */
    public static UserReviewsFragment newInstance(Bundle data) {
        UserReviewsFragment fragment = new UserReviewsFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty map comes first so that loadReviews can add keys even when there are no
        // arguments. Arguments, when present, replace it.
        if (requestParams == null) {
            requestParams = new HashMap();
        }

        if (getArguments() != null) {
            requestParams = AppUtils.getDataFromBundle(getArguments());

        }

        // Sends the list-view analytics event with an empty property map.
        HashMap map = new HashMap();
        MixPanelStorage.getInstance().addMixPanelEventData(map, "ReviewListView", true);
        MixPanelStorage.getInstance().sendMixPanelEventData("ReviewListView");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("UserReviews");
        // bindViews needs rootView to be set. The view returned is the wrapper from
        // addToBaseFragment, not rootView itself.
        rootView = inflater.inflate(R.layout.user_reviews_fragment, container, false);
        bindViews();

        View view = addToBaseFragment(rootView);
        return view;
    }

    @Override
    public void onDestroy() {
        // Saves every stored draft again, turning FAILED ones back to DRAFTS so that a failed
        // upload is listed as an ordinary draft later. Drafts with any other status are saved
        // unchanged.
        super.onDestroy();
        draftReviews = LocalDataStore.getInstance().loadReviewDrafts();
        if (draftReviews != null) {

            for (int i = 0; i < draftReviews.size(); i++) {
                if(draftReviews.get(i).getStatus().equals("FAILED"))
                {
                    draftReviews.get(i).setStatus("DRAFTS");
                }
                LocalDataStore.getInstance().saveReviewDraft(draftReviews.get(i), false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // loadReviews is skipped in this case. The BaseActivity branch of the EventBusVO handler
        // both loads the list and makes the view visible again.
        if (!isDraftDialogShown) {
            loadReviews();
        }
        // Hide content while the draft dialog is shown
        else {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs inside loadReviews after the drafts are reloaded. If a row was picked for edit, the
     * edited copy replaces its fetchedReviews entry; for example, with 2 drafts and row 5 edited,
     * index 3 is replaced. After that, any server review whose id matches an UPLOADING draft is
     * dropped, so a review being uploaded appears once, as a draft row.
     */
    private void syncReviewStatus() {
        if (selectedPosition != -1 && draftReviews != null && fetchedReviews != null && fetchedReviews.size() > 0 && pendingEditPosition >= 0) {
            fetchedReviews.set(pendingEditPosition, LocalDataStore.getInstance().loadSingleMyReview());
            pendingEditPosition = -1;
        }
        if(draftReviews != null && fetchedReviews != null){

            for(int i =0;i<draftReviews.size();i++){
                for(int j =0;j<fetchedReviews.size();j++){
                    // Only non-empty ids are compared. The break stops at the first match for each
                    // draft.
                    if(AppUtils.isStringDataValid(fetchedReviews.get(j).getReviewId()) && fetchedReviews.get(j).getReviewId().equalsIgnoreCase(draftReviews.get(i).getReviewId())){
                        if(draftReviews.get(i).getStatus().equals("UPLOADING"))
                        {
                            fetchedReviews.remove(j);
                            break;
                        }
                    }
                }
            }
        }

        if (reviewAdapter != null) {
            reviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any delete dialog that handleReviewAction opened once the fragment pauses.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Reuses fetchedReviews when it is already set. Otherwise it requests them and keeps the
     * content hidden until onEvent(ReviewResponseVO) arrives. The adapter is bound to the
     * displayedReviews field list refilled below, and later handlers change that same list in place.
     */
    public void loadReviews() {
        // Fetching the locally stored reviews from LocalDataStore
        draftReviews = LocalDataStore.getInstance().loadReviewDrafts();

        // If draftReviews != null, displayedReviews will contain the locally stored reviews, uploading ones first
        ArrayList<ReviewVO> displayedReviews = new ArrayList<>();
        // Uploading drafts go to the front, so the draft rows and draftReviews share one order
        // with uploads on top.
        if (draftReviews != null) {
            draftReviews = sortUploadingFirst(draftReviews);
            displayedReviews.addAll(draftReviews);
        }
        // This runs before fetchedReviews is appended, so server copies of uploading drafts are
        // already gone from it.
        syncReviewStatus();
        if (fetchedReviews != null) {
            displayedReviews.addAll(fetchedReviews);
        } else {
            // Fixed filters: this user's pending and published reviews, sorted by status, in one
            // page of up to 10000.
            requestParams.put("user_id", User.getInstance().getId());
            requestParams.put("reviews_per_page", "10000");
            requestParams.put("status[0]", "pending");
            requestParams.put("status[1]", "published");
            requestParams.put("sort_by", "status");
            requestParams.put("appointment_id", "0");
            requestParams.put("page", "1");

            rootView.setVisibility(View.INVISIBLE);
            showAnimatedProgressBar();
            ApiRequestFacade.getInstance().getReviews(requestParams);
        }

        this.displayedReviews.clear();
        this.displayedReviews.addAll(displayedReviews);
        // With no rows yet, no adapter is made here; onEvent(ReviewResponseVO) creates one when
        // the reply arrives.
        if (this.displayedReviews != null && this.displayedReviews.size() > 0) {
            reviewAdapter = new ReviewAdapter(this.displayedReviews, getActivity(), this, true);

            reviewsList.setAdapter(reviewAdapter);

            // When the first row is uploading, the list jumps to the top so that row is in view.
            if (this.displayedReviews.get(0).getStatus().equals("UPLOADING")) {
                reviewsList.scrollToPosition(0);
            }
        }
    }

    /**
     * Stable split: reviews whose non-empty status is UPLOADING (any case) come first and keep
     * their order, followed by all others. Example: [DRAFTS a, UPLOADING b, FAILED c, uploading d]
     * becomes [b, d, a, c]. A null input gives an empty list.
     */
    private ArrayList<ReviewVO> sortUploadingFirst(ArrayList<ReviewVO> reviews) {
        ArrayList<ReviewVO> uploadings = new ArrayList<>();
        ArrayList<ReviewVO> others = new ArrayList<>();

        if(reviews != null){
            for (int i=0 ; i < reviews.size(); i++){
                if (AppUtils.isStringDataValid(reviews.get(i).getStatus()) && reviews.get(i).getStatus().equalsIgnoreCase("UPLOADING")){
                    uploadings.add(reviews.get(i));
                }else{
                    others.add(reviews.get(i));
                }
            }
        }

        ArrayList<ReviewVO> sortedAppointments = new ArrayList<>();

        sortedAppointments.addAll(uploadings);
        sortedAppointments.addAll(others);

        return sortedAppointments;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setText("Reviews");
        // A deferred row action is replayed before the reload checks below.
        if (reloadOnResume) {
            handleReviewAction(reviewAction, pendingReview, pendingPosition);
        }

        // A PENDING value in the ReviewStatus preference forces a refetch. The preference is then
        // cleared so that the fetch happens only once. Otherwise a delete that left reloadPending
        // set triggers the refetch.
        if(ZiffiApplication.getZiffiStringPreferences("ReviewStatus") != null && ZiffiApplication.getZiffiStringPreferences("ReviewStatus").equals("PENDING"))
        {
            rootView.setVisibility(View.INVISIBLE);
            showAnimatedProgressBar();
            ApiRequestFacade.getInstance().getReviews(requestParams);
            ZiffiApplication.setZiffiStringPreference("ReviewStatus", null);
        }
        else
        {
            if(reloadPending)
            {
                rootView.setVisibility(View.INVISIBLE);
                showAnimatedProgressBar();
                ApiRequestFacade.getInstance().getReviews(requestParams);
                reloadPending = false;
            }
        }
    }

    /**
     * Replaces fetchedReviews with the reply and rebuilds displayedReviews as drafts followed by
     * server reviews, so drafts keep positions 0 to draftReviews.size()-1. The empty state shows
     * only when both are empty, and an existing adapter is reused.
     */
    public void onEvent(ReviewResponseVO reviewResponse) {
        rootView.setVisibility(View.VISIBLE);
        hideAnimatedProgressBar();
        // fetched review data
        fetchedReviews = reviewResponse.getReviews();
        displayedReviews.clear();
        if (reviewAdapter != null) {
            reviewAdapter.notifyDataSetChanged();
        }
        if (draftReviews != null) {
            displayedReviews.addAll(draftReviews);
        }
        displayedReviews.addAll(fetchedReviews);
        if (displayedReviews.size() == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
            if (reviewAdapter == null) {
                reviewAdapter = new ReviewAdapter(displayedReviews, getActivity(), this, true);
            }
            reviewsList.setAdapter(reviewAdapter);
        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        rootView.setVisibility(View.VISIBLE);
        hideAnimatedProgressBar();
    }

    public void bindViews() {
        reviewsList = (RecyclerView) rootView.findViewById(R.id.user_reviews_list);
        reviewsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerToolbar = (RelativeLayout) rootView.findViewById(R.id.rl_review_status_header_toolbar);
        categoryText = (TextView) rootView.findViewById(R.id.tv_review_category);
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.review_empty_state);
        // Shows a header with the status of the top visible row in upper case, for example
        // PUBLISHED for 'published'. The header is hidden when that row is uploading or failed.
        reviewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no item
                // is visible, hence the range check.
                if (displayedReviews.size() > firstVisiblePosition && firstVisiblePosition >= 0) {
                    if (!displayedReviews.get(firstVisiblePosition).getStatus().equalsIgnoreCase("uploading") && !displayedReviews.get(firstVisiblePosition).getStatus().equalsIgnoreCase("FAILED")) {
                        headerToolbar.setVisibility(View.VISIBLE);
                        categoryText.setVisibility(View.VISIBLE);
                        categoryText.setText(displayedReviews.get(firstVisiblePosition).getStatus().toUpperCase());
                    } else {
                        headerToolbar.setVisibility(View.GONE);
                        categoryText.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Created here, so onReviewAction depends on bindViews having run.
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);
    }

    // Handling the bus event for deletion
    public void onEvent(DeleteReviewResponseVO data) {
        reloadPending = false;
        Log.d(TAG, "Review Deleted");
        displayedReviews.remove(selectedPosition);
        if (selectedPosition == 0){
            reviewsList.scrollToPosition(0);
        }
        if(draftReviews != null){
            fetchedReviews.remove(selectedPosition - draftReviews.size());
        }else {
            fetchedReviews.remove(selectedPosition);
        }
        reviewAdapter.notifyItemRemoved(selectedPosition);

        // If a row moved up into selectedPosition it is rebound. When the last row was removed,
        // the size equals selectedPosition and nothing is rebound.
        if (displayedReviews.size() != selectedPosition) {
            reviewAdapter.notifyItemChanged(selectedPosition);
        }

        // With no rows left, the status header goes too and the empty state shows.
        if(displayedReviews.size() == 0){
            emptyStateLayout.setVisibility(View.VISIBLE);
            headerToolbar.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
        }
    }

    // Handling the bus event for upload service
    public void onEvent(EventBusVO eventBusVO) {
        ZiffiApplication.setZiffiStringPreference("ReviewStatus", null);
        if (eventBusVO != null) {
            if (eventBusVO.getTag().equals(UploadReviewService.TAG)) {
                if (eventBusVO.getData() != null && eventBusVO.getData() instanceof ReviewVO) {
                    final ReviewVO review = (ReviewVO) eventBusVO.getData();
                    // On success the draft is removed right away. After 1000 ms the review is
                    // re-added as the first server review, at position draftReviews.size(). Any
                    // older row with the same id is removed first in both lists.
                    if (review.getStatus().equals("PENDING")){
                        // Row 0 is treated as the uploaded draft, which matches the
                        // uploading-first order that loadReviews gives the drafts.
                        draftReviews.remove(0);
                        displayedReviews.remove(0);
                        reviewAdapter.notifyItemRemoved(0);
                        reviewsList.scrollToPosition(0);
                        // Created when no fetch has finished, so the delayed task has a list to
                        // insert into.
                        if (fetchedReviews == null){
                            fetchedReviews = new ArrayList<>();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int count = 0; count < displayedReviews.size(); count++){
                                    if (displayedReviews.get(count).getReviewId().equals(review.getReviewId())){
                                        displayedReviews.remove(count);
                                        reviewAdapter.notifyItemRemoved(count);
                                    }
                                }
                                // draftReviews.size() is the first server row. For example, with 1
                                // draft left, the review lands at row 1 and at fetchedReviews
                                // index 0.
                                displayedReviews.add(draftReviews.size(), review);

                                for (int count = 0; count < fetchedReviews.size(); count++){
                                    if (fetchedReviews.get(count).getReviewId().equals(review.getReviewId())){
                                        fetchedReviews.remove(count);
                                    }
                                }
                                fetchedReviews.add(0, review);

                                reviewAdapter.notifyItemInserted(draftReviews.size());
                                try {
                                    // The row after the inserted one is rebound unless the new
                                    // review is the last row.
                                    if (!(displayedReviews.size() - 1 == draftReviews.size())) {
                                        reviewAdapter.notifyItemChanged(draftReviews.size()+1);
                                    }
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                                reviewsList.scrollToPosition(draftReviews.size());
                            }
                        }, 1000);
                    }
                    else if (review.getStatus().equals("FAILED")){
                        // A failed upload keeps its row; only the data behind row 0 is swapped.
                        displayedReviews.set(0, (ReviewVO) eventBusVO.getData());
                        reviewAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (eventBusVO.getTag().equals("BaseActivity")){
                // loadReviews reuses fetchedReviews when it is set, so it refetches only if no
                // reply has arrived yet.
                loadReviews();
                rootView.setVisibility(View.VISIBLE);
            }
        }

        // 114 is the storage permission request code
        if(eventBusVO.getTag().equals(114 +""))
        {
            // The stored action then runs from onResume once the permission flow returns.
            reloadOnResume = true;

        }
    }

    @Override
    public void onReviewAction(String action, ReviewVO review, int position) {
        reviewAction = action;
        pendingReview = review;
        pendingPosition = position;

        int storagePermission = runtimePermissionChecker.IsPermissionAllowed(getActivity(),getContext(),new String[]{permissionsList.READ_EXTERNAL_STORAGE}, 114 , "donnot_show_storage_request",
                "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");

        if(storagePermission == 1)
        {
            handleReviewAction(action,review,position);
        }
        else if(storagePermission == -1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Permission Required!");
            builder.setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
            builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(getActivity() != null){
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI with this app's name opens its details page in the system
                        // settings.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Refuses any action while a stored draft is UPLOADING. Otherwise it records selectedPosition
     * and sets pendingEditPosition to the fetchedReviews index, for example position 5 with 2
     * drafts gives 3. It then opens the delete dialog or the edit screen, or starts the upload
     * service for any other action string.
     */
    public void handleReviewAction(String action, ReviewVO review, int position)
    {
        ArrayList<ReviewVO> cachedDataReviews = LocalDataStore.getInstance().loadReviewDrafts();

        int pos = 0;
        if (cachedDataReviews != null){
            pos = 0;
            // pos stops at the first UPLOADING draft, or at the list size when there is none.
            while (pos < cachedDataReviews.size()) {
                if (cachedDataReviews.get(pos) != null && cachedDataReviews.get(pos).getStatus() != null
                        && cachedDataReviews.get(pos).getStatus().equals("UPLOADING")) {
                    break;
                }
                pos++;
            }
        }

        if((cachedDataReviews != null) && pos!= cachedDataReviews.size()){
            Toast.makeText(getActivity(), "Please wait, a review is already uploading", Toast.LENGTH_SHORT).show();
            return;
        }

        // If either Delete or Edit is clicked, storing the position in selectedPosition
        selectedPosition = position;
        if (draftReviews != null) {
            pendingEditPosition = selectedPosition - draftReviews.size();
        }
        else{
            pendingEditPosition = selectedPosition;
        }

        if (action.equals("reviewDelete")) {
            // A delete leaves no edit slot, so syncReviewStatus will not overwrite an entry
            // afterwards.
            pendingEditPosition = -1;
            Bundle bundle = new Bundle();
            // Empty ids are left out of the dialog arguments.
            if (review.getReviewId() != null && !review.getReviewId().equals("")) {
                bundle.putString("review_id", review.getReviewId());
            }
            if (review.getObjectId() != null && !review.getObjectId().equals("")) {
                bundle.putString("object_id", review.getObjectId());
            }
            bundle.putString("review_status", review.getStatus());
            deleteDialog = ReviewDeleteDialogFragment.newInstance(bundle);
            deleteDialog.setListener(this);
            deleteDialog.show(getChildFragmentManager(), ReviewDeleteDialogFragment.TAG);
        } else if (action.equals("reviewEdit")) {
            // Saved before the edit screen opens; syncReviewStatus reads it back through
            // loadSingleMyReview when this list reloads.
            LocalDataStore.getInstance().saveSingleMyReview(review);
            Bundle data = new Bundle();
            data.putParcelable("review", review);
            getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, AddReviewFragment.newInstance(data), AddReviewFragment.TAG).addToBackStack(TAG).commit();
        }
        else {
            // Upload service called when uploading review
            Intent uploadService = new Intent(getActivity(), UploadReviewService.class);
            // The UPLOADING status is stored before the service starts, so the check at the top of
            // this method refuses other actions until the service reports back.
            review.setStatus("UPLOADING");
            LocalDataStore.getInstance().saveReviewDraft(review, false);
            reviewAdapter.notifyDataSetChanged();
            uploadService.putExtra("data", review);
            getActivity().startService(uploadService);
        }
        // Cleared after a completed action, so a replay from onResume runs once.
        reloadOnResume = false;
    }

    @Override
    public void onReviewDeleted() {
        Log.d(TAG, "Review Deleted");
        reloadPending = true;
        displayedReviews.get(selectedPosition).setDelete(true);
        reviewAdapter.notifyItemChanged(selectedPosition);

    }

    @Override
    public void onDraftDeleted() {

        // Drafts fill the first rows, so selectedPosition is also the draft's index in
        // draftReviews.
        draftReviews.remove(selectedPosition);
        displayedReviews.remove(selectedPosition);

        reviewAdapter.notifyItemRemoved(selectedPosition);

        if (displayedReviews.size() != selectedPosition) {
            reviewAdapter.notifyItemChanged(selectedPosition);
        }

        if(displayedReviews.size()>firstVisiblePosition)
        {
            if(displayedReviews.get(firstVisiblePosition).getStatus().equalsIgnoreCase("uploading") || displayedReviews.get(firstVisiblePosition).getStatus().equalsIgnoreCase("FAILED"))
            {
                headerToolbar.setVisibility(View.GONE);
                categoryText.setVisibility(View.GONE);
            }
            else
            {
                headerToolbar.setVisibility(View.VISIBLE);
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(displayedReviews.get(firstVisiblePosition).getStatus().toUpperCase());
            }
        }

        if(displayedReviews.size() == 0){
            emptyStateLayout.setVisibility(View.VISIBLE);
            headerToolbar.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
        }
    }

}
