package com.bellafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.UploadReviewService;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.HintsPagerAdapter;
import com.bellafen.android.adapters.ReviewImageAdapter;
import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.LocalDataStore;

import java.util.ArrayList;

/**
 * Review editor for one salon: a rating, the review text and up to five photos. The review comes
 * in the arguments ("review"); it is new (only the salon's name and id), a local draft, or the
 * user's published review. Photos are picked in GalleryFragment, which hands them back through
 * addSelectedImages. Submit saves the review as an UPLOADING draft and starts
 * UploadReviewService. Leaving with unsaved edits saves the review as a draft.
 */
public class AddReviewFragment extends BaseFragment implements View.OnClickListener, ReviewImageAdapter.OnImageRemovedListener {

    public static final String TAG = AddReviewFragment.class.getSimpleName();
    private static final int MAX_IMAGES = 5;
    private static final String[] REVIEW_HINTS = {
            "How was the service you took?",
            "Was the staff friendly and skilled?",
            "How clean and comfortable was the place?",
            "Was it worth the price?"
    };

    /**
     * Photos picked in GalleryFragment wait here until this screen starts again.
     */
    private static ArrayList<ReviewImageVO> pendingImages;

    View rootView;
    TextView salonNameText, addPhotosButton, submitButton;
    RatingBar ratingBar;
    ViewPager hintsPager;
    EditText reviewInput;
    RecyclerView imagesList;
    ReviewVO review;
    boolean submitted = false;
    boolean openingGallery = false;

    public static AddReviewFragment newInstance(Bundle data) {
        AddReviewFragment fragment = new AddReviewFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Called by GalleryFragment with the picked photos, each marked "upload".
     */
    public static void addSelectedImages(ArrayList<ReviewImageVO> selectedImages) {
        if (pendingImages == null) {
            pendingImages = new ArrayList<>();
        }
        pendingImages.addAll(selectedImages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            review = getArguments().getParcelable("review");
        }
        if (review == null) {
            review = new ReviewVO();
        }
        if (review.getReviewImages() == null) {
            review.setReviewImages(new ArrayList<ReviewImageVO>());
        }
        // Photos left over from an earlier editor must not join this review.
        pendingImages = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("AddReview");
        rootView = inflater.inflate(R.layout.add_review_fragment, container, false);
        bindViews();
        return addToBaseFragment(rootView);
    }

    public void bindViews() {
        salonNameText = (TextView) rootView.findViewById(R.id.tv_add_review_salon_name);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_add_review_rating);
        hintsPager = (ViewPager) rootView.findViewById(R.id.vp_add_review_hints);
        reviewInput = (EditText) rootView.findViewById(R.id.et_add_review_text);
        imagesList = (RecyclerView) rootView.findViewById(R.id.rv_add_review_images);
        addPhotosButton = (TextView) rootView.findViewById(R.id.tv_add_review_add_photos);
        submitButton = (TextView) rootView.findViewById(R.id.tv_add_review_submit);

        imagesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        hintsPager.setAdapter(new HintsPagerAdapter(REVIEW_HINTS, getActivity()));

        if (AppUtils.isStringDataValid(review.getDisplayName())) {
            salonNameText.setText(review.getDisplayName());
        }
        ratingBar.setRating(parseRating(review.getReviewRating()));
        if (review.getReviewTxt() != null) {
            reviewInput.setText(review.getReviewTxt());
        }

        // The listeners are set after the saved values, so restoring them marks nothing edited.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (fromUser) {
                    review.setReviewRating(String.valueOf((int) rating));
                    ZiffiApplication.setBooleanZiffiPreference("review_edited", true);
                }
            }
        });
        reviewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A restored view sets the same text again, which is no edit.
                if (!s.toString().equals(review.getReviewTxt())) {
                    review.setReviewTxt(s.toString());
                    ZiffiApplication.setBooleanZiffiPreference("review_edited", true);
                }
            }
        });

        addPhotosButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        openingGallery = false;
        addPendingImages();
        showImages();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // The salon profile hides the action bar; the title and the gallery's DONE button
            // live in it.
            ((BaseActivity) getActivity()).showActionBar();
            ((BaseActivity) getActivity()).showBackButton();
            ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Write a Review");
        }
    }

    /**
     * Leaving for the gallery keeps the editor as it is. Leaving any other way with unsaved edits
     * stores the review as a draft.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!submitted && !openingGallery && ZiffiApplication.getBooleanZiffiPreference("review_edited")) {
            saveDraft();
        }
    }

    public void saveDraft() {
        review.setStatus(ReviewVO.REVIEW_DRAFTED);
        review.setPrettyCreationTime("Just now");
        LocalDataStore.getInstance().saveReviewDraft(review, false);
        ZiffiApplication.setBooleanZiffiPreference("review_edited", false);
    }

    /**
     * Picked photos already on the review (same MediaStore id) are not added twice, and the
     * total stays within five.
     */
    private void addPendingImages() {
        if (pendingImages == null) {
            return;
        }
        for (ReviewImageVO image : pendingImages) {
            if (getVisibleImages().size() >= MAX_IMAGES) {
                break;
            }
            if (!hasLocalImage(image.getPathId())) {
                review.getReviewImages().add(image);
            }
        }
        pendingImages = null;
    }

    private boolean hasLocalImage(String pathId) {
        if (!AppUtils.isStringDataValid(pathId)) {
            return false;
        }
        for (ReviewImageVO image : review.getReviewImages()) {
            if (pathId.equals(image.getPathId()) && !"delete".equals(image.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Images marked for deletion stay on the review, so UploadReviewService can delete them on
     * the server, but are no longer shown.
     */
    private ArrayList<ReviewImageVO> getVisibleImages() {
        ArrayList<ReviewImageVO> visibleImages = new ArrayList<>();
        for (ReviewImageVO image : review.getReviewImages()) {
            if (!"delete".equals(image.getStatus())) {
                visibleImages.add(image);
            }
        }
        return visibleImages;
    }

    private void showImages() {
        ArrayList<ReviewImageVO> visibleImages = getVisibleImages();
        imagesList.setAdapter(new ReviewImageAdapter(visibleImages, getActivity(), this));
        imagesList.setVisibility(visibleImages.size() > 0 ? View.VISIBLE : View.GONE);
        addPhotosButton.setVisibility(visibleImages.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    /**
     * A photo already uploaded (it has a server image id) is marked "delete"; a photo picked
     * from the device is only dropped from the review.
     */
    @Override
    public void onImageRemoved(ReviewImageVO image) {
        if (AppUtils.isStringDataValid(image.getImageId())) {
            image.setStatus("delete");
        } else {
            review.getReviewImages().remove(image);
        }
        ZiffiApplication.setBooleanZiffiPreference("review_edited", true);
        addPhotosButton.setVisibility(getVisibleImages().size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
        if (getVisibleImages().size() == 0) {
            imagesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_review_add_photos:
                openGallery();
                break;

            case R.id.tv_add_review_submit:
                submitReview();
                break;
        }
    }

    private void openGallery() {
        openingGallery = true;
        Bundle bundle = new Bundle();
        bundle.putString("selected_images", String.valueOf(getVisibleImages().size()));
        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, GalleryFragment.newInstance(bundle), GalleryFragment.TAG)
                .addToBackStack(TAG).commit();
    }

    /**
     * Needs a rating and some text. The review is stored as UPLOADING before the service starts,
     * as UserReviewsFragment does, so the list shows it at the top while it uploads.
     */
    private void submitReview() {
        String reviewText = reviewInput.getText().toString().trim();
        if (parseRating(review.getReviewRating()) == 0) {
            showAlertSnackBar("Please rate the salon");
            return;
        }
        if (reviewText.length() == 0) {
            showAlertSnackBar("Please write a few words about your visit");
            return;
        }
        review.setReviewTxt(reviewText);
        if (User.getInstance() != null && AppUtils.isStringDataValid(User.getInstance().getName())) {
            review.setReviewerName(User.getInstance().getName());
        }
        review.setStatus(ReviewVO.REVIEW_UPLOADING);
        review.setPrettyCreationTime("Just now");
        LocalDataStore.getInstance().saveReviewDraft(review, false);

        Intent uploadService = new Intent(getActivity(), UploadReviewService.class);
        uploadService.putExtra("data", review);
        getActivity().startService(uploadService);

        submitted = true;
        ZiffiApplication.setBooleanZiffiPreference("review_edited", false);
        getFragmentManager().popBackStack();
    }

    private int parseRating(String rating) {
        if (!AppUtils.isStringDataValid(rating)) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(rating);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
