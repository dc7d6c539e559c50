/*
 * Shows a list of ReviewVO items in a RecyclerView. A review whose status is UPLOADING or FAILED
 * gets a progress card, and any other review gets a full review card. Layout resource ids serve as
 * view types, so onCreateViewHolder can inflate the view type directly. Binding fills in rating
 * stars, section headers where the status changes, up-vote text and up to four image slots, which
 * come either from server URLs or from MediaStore thumbnails loaded in the background. Edit,
 * delete and retry taps go to OnReviewActionListener with an action string, the review and its
 * current adapter position. All holders share the adapter's reviews list and context; a non-null
 * context must be an Activity, because screen density is read from its window manager to size the
 * looping progress animations.
 */
package com.bellafen.android.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CustomNetworkImageView;

import java.util.ArrayList;

/**
 * Adapter for the list of user reviews.
 */
public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, held by reference, so changes the caller makes to it are seen here.
     * getItemCount treats null as empty, but getItemViewType and onBindViewHolder index it
     * directly and call getStatus() on each item, so each status must be non-null.
     */
    ArrayList<ReviewVO> reviews;
    /** Context in which the adapter is to be used. */
    Context context;
    /**
     * Receives "reviewEdit", "reviewDelete" and "reviewRetry" taps; it is called without a null
     * check, so a card with buttons needs a non-null listener.
     */
    OnReviewActionListener listener;
    boolean editable;

    /**
     * Constructor.
     *
     * @param reviews   list of all reviews
     * @param context   Android context
     * @param listener  OnReviewActionListener object
     */
    public ReviewAdapter(ArrayList<ReviewVO> reviews, Context context, OnReviewActionListener listener,
                         boolean editable) {

        // Only references are stored; nothing is copied or checked here.
        this.reviews = reviews;
        this.context = context;
        this.listener = listener;
        this.editable = editable;
    }

    /**
     * Creates a new view holder that contains a view to display a ReviewVO
     *
     * @param viewGroup View group
     * @param viewType  View type of the new view
     * @return the created view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // viewType is a layout id chosen by getItemViewType, which is why it can be passed
        // straight to inflate.
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.layout.reviews_progress_card) {
            // attachToRoot is false because RecyclerView attaches the item view itself; passing
            // viewGroup still gives the inflated root its layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
            holder = new ProgressViewHolder(view);
        } else if (viewType == R.layout.review_card) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
            holder = new ReviewViewHolder(view);
        } else {
            // getItemViewType returns only the two card layouts above, so this branch is taken
            // only for some other view type; LoadingViewHolder binds nothing.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.review_loading_card, viewGroup, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    /**
     * Binds the view at specified position to a ReviewVO object.
     *
     * @param holder        view holder to be updated
     * @param position      position of the holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A FAILED status shows the bottom layout and the failed marker, hides both bars and
        // colours the status red; any other status shows the bars in green. This check is
        // case-sensitive, while getItemViewType matches "failed" in any case, so a lower-case
        // "failed" gets a progress card but takes the green branch.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).heading.setText(reviews.get(position).getDisplayName());
            ((ProgressViewHolder) holder).status.setText(reviews.get(position).getStatus());
            if (reviews.get(position).getStatus().equals("FAILED")) {
                ((ProgressViewHolder) holder).bottomLayout.setVisibility(View.VISIBLE);
                ((ProgressViewHolder) holder).progressForeground.setVisibility(View.GONE);
                ((ProgressViewHolder) holder).progressForeground2.setVisibility(View.GONE);
                ((ProgressViewHolder) holder).failedView.setVisibility(View.VISIBLE);
                ((ProgressViewHolder) holder).status.setTextColor(ContextCompat.getColor(context, R.color.red_color_87));
            } else {
                ((ProgressViewHolder) holder).bottomLayout.setVisibility(View.GONE);
                ((ProgressViewHolder) holder).progressForeground.setVisibility(View.VISIBLE);
                ((ProgressViewHolder) holder).progressForeground2.setVisibility(View.VISIBLE);
                ((ProgressViewHolder) holder).failedView.setVisibility(View.GONE);
                ((ProgressViewHolder) holder).status.setTextColor(ContextCompat.getColor(context, R.color.green_color));
            }
        } else if (holder instanceof ReviewViewHolder) {
            ReviewViewHolder viewHolder = (ReviewViewHolder) holder;

            // Holders are recycled, so the else branch matters: it drops a pending overlay that a
            // previous review on this holder may have scheduled.
            if (reviews.get(position).isDelete()) {
                viewHolder.showOverlayAnimated();
            } else {
                viewHolder.hideOverlay();
            }

            viewHolder.text.setText(reviews.get(position).getReviewTxt());
            // If AppUtils.isStringDataValid rejects the rating text, zero stars are filled; text
            // that passes the check but is not numeric makes Integer.parseInt throw
            // NumberFormatException.
            if (AppUtils.isStringDataValid(reviews.get(position).getReviewRating())) {
                viewHolder.setRating(Integer.parseInt(reviews.get(position).getReviewRating()));
            } else {
                viewHolder.setRating(0);
            }
            // A header shows on the first item and wherever the status differs from the one before
            // it, ignoring case. For statuses [DRAFTS, drafts, PUBLISHED], headers appear at 0
            // ("DRAFTS") and 2 ("PUBLISHED"). Interleaved statuses repeat a header at each change.
            if (position == 0 || !reviews.get(position).getStatus().equalsIgnoreCase(reviews.get(position - 1).getStatus())) {
                viewHolder.category.setText(reviews.get(position).getStatus().toUpperCase());
                viewHolder.category.setVisibility(View.VISIBLE);
            } else {
                viewHolder.category.setVisibility(View.GONE);
            }

            // Case-sensitive: only the exact text "DRAFTS" hides the time.
            if (reviews.get(position).getStatus().equals("DRAFTS")) {
                viewHolder.displayTime.setVisibility(View.GONE);
            } else {
                viewHolder.displayTime.setVisibility(View.VISIBLE);
            }

            // The up-vote line appears only for status code "1", and getUpVotes() must then be
            // non-null. "0" leaves the view visible with empty text, "1" gives the singular
            // wording, and "12" gives "12 People find it useful".
            if(reviews.get(position).getStatusCode() != null && reviews.get(position).getStatusCode().equals("1")){
                viewHolder.upVotesCount.setVisibility(View.VISIBLE);
                String upVotes = reviews.get(position).getUpVotes();
                if(upVotes.equals("0")){
                    viewHolder.upVotesCount.setText("");
                }else if(upVotes.equals("1")){
                    viewHolder.upVotesCount.setText(upVotes + " Person finds it useful");
                }else {
                    viewHolder.upVotesCount.setText(upVotes + " People find it useful");
                }
            }else {
                viewHolder.upVotesCount.setVisibility(View.GONE);
            }

            viewHolder.displayTime.setText(reviews.get(position).getPrettyCreationTime());
            viewHolder.heading.setText(reviews.get(position).getDisplayName());

            // At bind time actualLayout may report 0 or the previous item's height.
            // showOverlayAnimated re-reads the height after its delay for this reason.
            int height = viewHolder.actualLayout.getHeight();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            viewHolder.overlayLayout.setLayoutParams(lp);
            // This hides the overlay even right after showOverlayAnimated was called above. That
            // call only posts the show, so its runnable makes the overlay visible again 100 ms
            // later.
            viewHolder.overlayLayout.setVisibility(View.GONE);

            if (reviews.get(position).getReviewImages() != null
                    && reviews.get(position).getReviewImages().size() > 0) {

                viewHolder.uploadedImagesLayout.setVisibility(View.VISIBLE);

                //remove deleted images
                ArrayList<ReviewImageVO> images = new ArrayList<>();
                for (int i = 0; i < reviews.get(position).getReviewImages().size(); i++) {
                    if (!(AppUtils.isStringDataValid(reviews.get(position).getReviewImages().get(i).getStatus())
                            && reviews.get(position).getReviewImages().get(i).getStatus().equalsIgnoreCase("delete"))) {

                            images.add(reviews.get(position).getReviewImages().get(i));
                    }
                }

                // More than four images fill all four slots and show a counter of size minus 3.
                // For 6 images, slots 0 to 3 show images 0 to 3 and the text reads "+3" over
                // "More".
                if (images.size() > 4) {
                    //hide all
                    for (int i = 0; i < 4; i++) {
                        // Clearing the tag invalidates the token of any thumbnail task still
                        // running for this slot, so a late result from a recycled binding is not
                        // written into it.
                        viewHolder.images[i].setTag(null);
                        viewHolder.images[i].setVisibility(View.INVISIBLE);
                    }
                    //display first four
                    for (int i = 0; i < 4; i++) {
                        viewHolder.images[i].setVisibility(View.VISIBLE);
                        // A server image needs both an id and a URL, and is loaded through the
                        // shared Volley ImageLoader with the gradient shape as placeholder and
                        // error image. Otherwise a pathId is parsed as a MediaStore image id for a
                        // local thumbnail; with neither, the slot is cleared.
                        if (AppUtils.isStringDataValid(images.get(i).getImageId())
                                && AppUtils.isStringDataValid(images.get(i).getImageUrl())) {
                            viewHolder.images[i].setImageUrl(images.get(i).getImageUrl(),
                                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext())
                                            .getImageLoader());
                            viewHolder.images[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
                            viewHolder.images[i].setErrorImageResId(R.drawable.shape_gradient_profile);
                        } else {
                            if (AppUtils.isStringDataValid(images.get(i).getPathId())) {
                                loadThumbnail(viewHolder.images[i],
                                        Integer.parseInt(images.get(i).getPathId()));
                            } else {
                                viewHolder.images[i].setImageUrl(null, null);
                            }
                        }
                    }
                    int morePhotos = images.size() - 3;
                    viewHolder.morePhotosText.setVisibility(View.VISIBLE);
                    viewHolder.morePhotosText.setText("+" + morePhotos + "\nMore");
                } else {
                    // Four or fewer images: all slots are made INVISIBLE, which keeps their space,
                    // then only the first images.size() are shown. For 2 images, slots 0 and 1
                    // show and 2 and 3 stay blank.
                    viewHolder.morePhotosText.setVisibility(View.GONE);

                    for (int i = 0; i < 4; i++) {
                        viewHolder.images[i].setTag(null);
                        viewHolder.images[i].setVisibility(View.INVISIBLE);
                    }
                    // images.size() is at most 4 here, so images[i] stays in range. If every image
                    // was filtered out, the loop does nothing and the row stays visible with four
                    // blank slots.
                    for (int i = 0; i < images.size(); i++) {
                        viewHolder.images[i].setVisibility(View.VISIBLE);
                        if (AppUtils.isStringDataValid(images.get(i).getImageId())
                                && AppUtils.isStringDataValid(images.get(i).getImageUrl())) {
                            viewHolder.images[i].setImageUrl(images.get(i).getImageUrl(),
                                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext())
                                            .getImageLoader());
                            viewHolder.images[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
                            viewHolder.images[i].setErrorImageResId(R.drawable.shape_gradient_profile);
                        } else {
                            if (AppUtils.isStringDataValid(images.get(i).getPathId())) {
                                loadThumbnail(viewHolder.images[i],
                                        Integer.parseInt(images.get(i).getPathId()));
                            } else {
                                viewHolder.images[i].setImageUrl(null, null);
                            }
                        }
                    }
                    viewHolder.morePhotosText.setVisibility(View.GONE);
                }
            } else {
                // With a null or empty image list, the whole image row is removed from layout.
                viewHolder.uploadedImagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the number of items in the list.
     *
     * @return size of the list
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return reviews != null ? reviews.size() : 0;
    }

    /**
     * Returns resource id of the layout in which the created view is to be inflated.
     *
     * @param position  position of the view
     * @return resource id of the layout
     */
    @Override
    public int getItemViewType(int position) {

        // A status of UPLOADING or FAILED, in any case, selects the progress card; a position at
        // or past the end falls back to the review card instead of throwing.
        return (position < reviews.size()
                && (reviews.get(position).getStatus().equalsIgnoreCase("UPLOADING")
                || reviews.get(position).getStatus().equalsIgnoreCase("FAILED"))) ?
                R.layout.reviews_progress_card : R.layout.review_card;
    }

    /**
     * Interface for listening to the click actions on the reviews.
     */
    public interface OnReviewActionListener {
        /**
         * action is one of "reviewEdit", "reviewDelete" or "reviewRetry"; position is the adapter
         * position read at tap time.
         */
        public void onReviewAction(String action, ReviewVO review, int position);
    }

    /**
     * View holder for the reviews list item.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        /** Rating icons. */
        ImageView ratingStars[];
        /**
         * Header of the section. Displayed only for the first review in the section.
         * Hidden for other reviews.
         */
        TextView category;
        /** TextView for a review title. */
        TextView heading;
        /** A TextView to display the time of review posting. */
        TextView displayTime;
        /** TextView for a review text. */
        TextView text;
        /** TextView for editing the review. */
        TextView editButton;
        /** TextView for deleting the review. */
        TextView deleteButton;

        /**
         * Four image slots; onBindViewHolder never writes past index 3.
         */
        CustomNetworkImageView[] images;

        LinearLayout uploadedImagesLayout;

        /**
         * Shown only when there are more than four images.
         */
        TextView morePhotosText;

        /** A TextView to display the up-vote count. */
        TextView upVotesCount;

        /**
         * Review content whose measured height the overlay copies.
         */
        LinearLayout actualLayout;

        /**
         * Overlay shown over a review marked for deletion; it holds the two progress bars below.
         */
        RelativeLayout overlayLayout;

        /**
         * Bars inside the overlay; they use the same ids as the progress card's bars, and the
         * animators change their widths.
         */
        View progressForeground;
        View progressForeground2;

        /**
         * These field initialisers run after super(itemView) but before the constructor body, and
         * getDensity reads the outer adapter's context. Each animator runs from 0 to 200 dp in
         * pixels, for example 0 to 400 px at density 2.0. Each holder owns one pair and reuses it
         * across binds.
         */
        final ValueAnimator firstAnimator = ValueAnimator.ofInt((int)(0 * getDensity()), (int)(200 * getDensity()));
        final ValueAnimator secondAnimator = ValueAnimator.ofInt((int)(0 * getDensity()), (int)(200 * getDensity()));

        /**
         * Used only to delay the overlay show; hideOverlay and each new show clear its pending
         * callbacks.
         */
        final Handler overlayHandler = new Handler();

        /**
         * Constructor.
         *
         * @param itemView  view instance
         */
        public ReviewViewHolder(View itemView) {
            super(itemView);

            // Array sizes match the loops: five stars in setRating and four image slots in
            // onBindViewHolder.
            ratingStars = new ImageView[5];
            images = new CustomNetworkImageView[4];

            category = (TextView) itemView.findViewById(R.id.review_category);
            displayTime = (TextView) itemView.findViewById(R.id.review_display_time);
            heading = (TextView) itemView.findViewById(R.id.review_heading);
            text = (TextView) itemView.findViewById(R.id.review_text);
            editButton = (TextView) itemView.findViewById(R.id.review_edit);
            deleteButton =(TextView) itemView.findViewById(R.id.review_delete);
            upVotesCount = (TextView) itemView.findViewById(R.id.tv_upvotes_count);
            // Hidden until a bind with status code "1" shows it.
            upVotesCount.setVisibility(View.GONE);
            ratingStars[0] = (ImageView) itemView.findViewById(R.id.review_rating_1);
            ratingStars[1] = (ImageView) itemView.findViewById(R.id.review_rating_2);
            ratingStars[2] = (ImageView) itemView.findViewById(R.id.review_rating_3);
            ratingStars[3] = (ImageView) itemView.findViewById(R.id.review_rating_4);
            ratingStars[4] = (ImageView) itemView.findViewById(R.id.review_rating_5);

            actualLayout = (LinearLayout) itemView.findViewById(R.id.actual_layout);
            overlayLayout = (RelativeLayout) itemView.findViewById(R.id.overlay_layout);
            progressForeground = itemView.findViewById(R.id.review_progress_status_foreground);
            progressForeground2 = itemView.findViewById(R.id.review_progress_status_foreground2);

            uploadedImagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_reviewer_uploaded_image);
            images[0] = (CustomNetworkImageView) itemView.findViewById(R.id.cniv_reviewer_image1);
            images[1] = (CustomNetworkImageView) itemView.findViewById(R.id.cniv_reviewer_image2);
            images[2] = (CustomNetworkImageView) itemView.findViewById(R.id.cniv_reviewer_image3);
            images[3] = (CustomNetworkImageView) itemView.findViewById(R.id.cniv_reviewer_image4);
            morePhotosText = (TextView) itemView.findViewById(R.id.tv_reviewer_more_photos);

            // The position is read when the tap happens rather than at bind time. NO_POSITION,
            // which RecyclerView returns for a removed item or one awaiting layout, is ignored, so
            // reviews.get is never called with -1.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onReviewAction("reviewEdit", reviews.get(position), position);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onReviewAction("reviewDelete", reviews.get(position), position);
                }
            });
        }

        /**
         * Removing the pending runnable stops a delayed show from making the overlay visible again
         * after the holder has been rebound to another review.
         */
        public void hideOverlay() {
            overlayHandler.removeCallbacksAndMessages(null);
            overlayLayout.setVisibility(View.GONE);
        }

        /**
         * Listeners are cleared first because the same animators serve every bind; otherwise each
         * bind would add another pair and the update and end callbacks would multiply.
         */
        public void showOverlayAnimated() {
            firstAnimator.removeAllUpdateListeners();
            firstAnimator.removeAllListeners();
            secondAnimator.removeAllUpdateListeners();
            secondAnimator.removeAllListeners();
            firstAnimator.setDuration(1000);
            // The first bar widens from 0 to 200 dp over one second.
            firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressForeground.getLayoutParams().width = value.intValue();
                    progressForeground.requestLayout();
                }
            });

            secondAnimator.setDuration(1000);
            secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressForeground2.getLayoutParams().width = value.intValue();
                    progressForeground2.requestLayout();
                }
            });

            // When the first bar finishes, the second bar appears and grows.
            firstAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressForeground2.setVisibility(View.VISIBLE);
                    secondAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            secondAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                // When the second bar finishes, both widths reset to 0, the second bar hides and
                // the first restarts, giving an endless two-second cycle. No layout is requested
                // here; the first animator's next update does that.
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressForeground.getLayoutParams().width = 0;
                    progressForeground2.getLayoutParams().width = 0;
                    progressForeground2.setVisibility(View.GONE);
                    firstAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The 100 ms delay lets the bind pass end first, and the height is read then rather
            // than at bind time. overlayHandler posts to the looper of the thread that built the
            // holder, which is the main thread.
            overlayHandler.removeCallbacksAndMessages(null);
            // After 100 ms the overlay is shown, sized to the content's height at that moment, and
            // the loop is started.
            overlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayLayout.setVisibility(View.VISIBLE);
                    int height = actualLayout.getHeight();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    overlayLayout.setLayoutParams(lp);
                    firstAnimator.start();
                }
            }, 100);

        }

        /**
         * Returns the display density from the Activity's window manager, so a non-null context
         * must be an Activity or the cast throws ClassCastException. With a null context, a
         * freshly built DisplayMetrics is returned, and its density field is 0, which makes both
         * animator ranges run from 0 to 0.
         */
        public float getDensity() {
            DisplayMetrics metrics = new DisplayMetrics();
            if (context != null) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            return metrics.density;
        }

        /**
         * Sets the rating for the review.
         *
         * @param rating    rating (out of 5)
         */
        public void setRating(int rating) {
            // Expects a rating of at least 0; values above 5 are clamped to 5. For rating 3, stars
            // 0 to 2 get the filled drawable and stars 3 and 4 the default one.
            if (rating > 5) {
                rating = 5;
            }

            for (int i = 0; i < rating; i++) {
                ratingStars[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_review_rating_card));
            }

            for (int i = rating; i < 5; i++) {
                ratingStars[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_review_rating_default));
            }
        }
    }

    /**
     * Card for reviews that are uploading or failed. It starts its own endless two-bar animation
     * in the constructor and keeps it running for the holder's lifetime, whatever review it is
     * later bound to; binding only changes the bars' visibility.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        TextView statusHeading;
        TextView heading;
        TextView status;
        View progressForeground;
        View progressForeground2;
        /**
         * Marker made visible only for a FAILED status.
         */
        View failedView;
        /**
         * Holds the edit and retry buttons; onBindViewHolder shows it only for a FAILED status.
         */
        RelativeLayout bottomLayout;
        TextView editButton;
        TextView retryButton;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            statusHeading = (TextView) itemView.findViewById(R.id.review_status_heading);
            heading = (TextView) itemView.findViewById(R.id.review_heading);
            status = (TextView) itemView.findViewById(R.id.review_status);
            progressForeground = itemView.findViewById(R.id.review_progress_status_foreground);
            progressForeground2 = itemView.findViewById(R.id.review_progress_status_foreground2);

            failedView = itemView.findViewById(R.id.review_progress_status_failed);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.review_upload_card_bottom_layout);
            editButton = (TextView) itemView.findViewById(R.id.review_edit);
            retryButton = (TextView) itemView.findViewById(R.id.review_retry);

            // Same position guard as the review card's buttons.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onReviewAction("reviewEdit", reviews.get(position), position);
                }
            });

            // Retry sends "reviewRetry" with the review at the current adapter position.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onReviewAction("reviewRetry", reviews.get(position), position);
                }
            });

            // Same density lookup as ReviewViewHolder.getDensity, with the same Activity cast and
            // the same density of 0 when context is null.
            DisplayMetrics metrics = new DisplayMetrics();
            if (context != null) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            final float density = metrics.density;

            // Unlike ReviewViewHolder, these animators live only in local variables captured by
            // their listeners.
            final ValueAnimator firstAnimator = ValueAnimator.ofInt((int)(0 * density), (int)(200 * density));
            firstAnimator.setDuration(1000);
            firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressForeground.getLayoutParams().width = value.intValue();
                    progressForeground.requestLayout();
                }
            });

            final ValueAnimator secondAnimator = ValueAnimator.ofInt((int)(0 * density), (int)(200 * density));
            secondAnimator.setDuration(1000);
            secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressForeground2.getLayoutParams().width = value.intValue();
                    progressForeground2.requestLayout();
                }
            });

            // Same cycle as the review card: the first animator's end starts the second, and the
            // second's end resets both widths and restarts the first.
            firstAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressForeground2.setVisibility(View.VISIBLE);
                    secondAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            secondAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressForeground.getLayoutParams().width = 0;
                    progressForeground2.getLayoutParams().width = 0;
                    progressForeground2.setVisibility(View.GONE);
                    firstAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Started once at construction; the end listeners keep it going from then on.
            firstAnimator.start();

        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loads a MediaStore thumbnail off the main thread. A fresh token is tagged on the view, and
     * the result is applied only if that same token is still the tag. A later loadThumbnail on the
     * same slot, or the setTag(null) in the bind loops, makes an older result get dropped.
     */
    private void loadThumbnail(final CustomNetworkImageView imageView, final int pathId) {
        final Object token = new Object();
        imageView.setTag(token);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Uses the micro thumbnail size; whatever getThumbnail returns, including null, is
                // passed unchanged to onPostExecute.
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(), pathId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Identity comparison: only this call's own token object matches.
                if (imageView.getTag() == token) {
                    imageView.setLocalImageBitmap(bitmap);
                }
            }
        }.execute();
    }

}
