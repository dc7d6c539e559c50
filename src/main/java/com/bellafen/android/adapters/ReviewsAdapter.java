/*
 * Binds reviews from a ReviewResponseVO into RecyclerView rows: reviewer, time, text, star rating,
 * uploaded thumbnails, upvote count and button state. Taps on the image strip or thumbs-up button
 * go to a ReviewActionListener; the adapter records the clicked position and blocks further
 * thumbs-up taps until setThumbsUpInProgress(false). After a vote, a caller can notify a row with
 * a new ReviewResponseVO as payload: the payload bind swaps in that response and sets
 * skipNextBind, so the full bind it delegates to refreshes only the vote text and icon. addReviews
 * appends further reviews.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.ReviewResponseVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {

    ReviewResponseVO reviewResponse;

    boolean reviewsExpanded = false;

    boolean imagesExpanded = false;

    /**
     * Adapter positions of the last image-strip tap and the last accepted thumbs-up tap, written
     * in ReviewViewHolder.onClick before the listener is called.
     */
    int clickedImagesPosition;
    int thumbsUpPosition;

    String placeholder = "";

    ReviewActionListener listener;

    /**
     * Set by the payload bind and cleared by the very next full bind, so it affects exactly one
     * call; while set, only the upvote text and icon are rebound and the rest of the row keeps its
     * earlier content.
     */
    boolean skipNextBind = false;

    /**
     * Set by the thumbs-up click handler and cleared only through setThumbsUpInProgress, so while
     * it is true thumbs-up taps on every row are ignored.
     */
    boolean thumbsUpInProgress = false;

    public ReviewsAdapter(ReviewResponseVO response, ReviewActionListener listener) {
        this.reviewResponse = response;
        this.listener = listener;

        if(this.reviewResponse!=null && reviewResponse.getReviews()!=null && reviewResponse.getReviews().size()>0)
        {
        }
    }

    /**
     * Callers clear this once their vote request finishes; until then no further thumbs-up tap
     * reaches the listener.
     */
    public void setThumbsUpInProgress(boolean thumbsUpInProgress) {
        this.thumbsUpInProgress = thumbsUpInProgress;
    }

    /**
     * Appends to the list inside the current response, so the response and its review list must
     * already be non-null; notifyDataSetChanged then rebinds all rows, not only the new ones.
     */
    public void addReviews(List<ReviewVO> reviewList)
    {
        reviewResponse.getReviews().addAll(reviewList);
        Log.e("added Reviews","yes");
        notifyDataSetChanged();

    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View reviewView = inflater.inflate(R.layout.salon_review_item,parent,false);

        ReviewViewHolder holder = new ReviewViewHolder(reviewView);

        return holder;

    }

    /**
     * Only the first payload is read and it must be a ReviewResponseVO; it replaces the whole
     * stored response used by every row, not just this one. With no payload this is the same as
     * the plain bind.
     */
    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position, List<Object> payloads) {

        // A payload carries the updated response; only the vote state is rebound then
        if(payloads.size()>0)
        {
            reviewResponse = (ReviewResponseVO) payloads.get(0);
            skipNextBind = true;
        }

        onBindViewHolder(holder,position);

    }

    /**
     * Upvote text and icon are set on every call; all other fields are set only when skipNextBind
     * is false, and a skipped call resets the flag so the next bind is full again.
     */
    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {


        Log.e("onBindViewHolder : ",""+position);

        if(reviewResponse.getReviews()!=null && reviewResponse.getReviews().size()>0)
        {
            holder.itemView.setVisibility(View.VISIBLE);

            String upVotes = reviewResponse.getReviews().get(position).getUpVotes();
            // upVotes is compared as a string and must be non-null: "0" invites a like, "1" uses
            // the singular, and any other value such as "12" reads "12 People find it useful".
            if(upVotes.equals("0"))
            {
                holder.totalLikesText.setText("Like if you find it useful");
            }else if(upVotes.equals("1"))
            {
                holder.totalLikesText.setText(upVotes+" Person finds it useful");
            }
            else
            {
                holder.totalLikesText.setText(upVotes+" People find it useful");
            }

            if(reviewResponse.getReviews().get(position).isUpVoted())
            {
                holder.thumbsUpButton.setImageResource(R.drawable.review_upvote_active);
            }else
            {
                holder.thumbsUpButton.setImageResource(R.drawable.review_upvote_inactive);
            }

           if(!skipNextBind) {
               //Bind Reviewer Name
               holder.reviewerName.setText(reviewResponse.getReviews().get(position).getReviewerName());

               //Bind Review time
               holder.reviewTime.setText(reviewResponse.getReviews().get(position).getPrettyCreationTime());

               //Set review Text

               holder.reviewText.setText(Html.fromHtml(reviewResponse.getReviews().get(position).getReviewTxt()));



               // Runs after the review text is set so it works on the final text of this row.
               AppUtils.makeTextViewResizable(holder.reviewText, 5, "More", true, -1);

               holder.reviewText.invalidate();

               //Bind Reviewer profile pic
               holder.reviewerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
               if (AppUtils.isStringDataValid(reviewResponse.getReviews().get(position).getReviewerImage()))
                   holder.reviewerImage.setImageUrl(reviewResponse.getReviews().get(position).getReviewerImage(), VolleyManager
                           .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
               else
                   holder.reviewerImage.setImageUrl(null, null);

               holder.reviewerImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
               holder.reviewerImage
                       .setErrorImageResId(R.drawable.ziffi_cutie_img);

               //bind Review Star rating

               int rating = Integer.parseInt(reviewResponse.getReviews().get(position).getReviewRating());

               // The rating string must parse as an integer from 0 to 5: all five stars are reset
               // first, then the first rating stars are lit, so a rating of 3 lights stars 0 to 2
               // and clears 3 and 4 even when the row was recycled from a five-star review.
               for (int i = 0; i < 5; i++) {
                   holder.starViews[i].setImageResource(R.drawable.review_star_inactive);
               }

               for (int i = 0; i < rating; i++) {
                   holder.starViews[i].setImageResource(R.drawable.review_star_active);
               }

               //Bind Reviewer Images
               if (reviewResponse.getReviews().get(position).getReviewImages() != null && reviewResponse.getReviews().get(position).getReviewImages().size() > 0) {

                   // The thumbnail strip appears only when the review has at least one image and
                   // is set to GONE otherwise.
                   holder.uploadedImagesLayout.setVisibility(View.VISIBLE);

                   // With more than four images all four slots are filled from the first four
                   // images and the count label is shown.
                   if (reviewResponse.getReviews().get(position).getReviewImages().size() > 4) {

                       for (int i = 0; i < 4; i++)
                           holder.reviewImageViews[i].setVisibility(View.INVISIBLE);

                       for (int i = 0; i < 4; i++) {
                           holder.reviewImageViews[i].setVisibility(View.VISIBLE);

                           if (AppUtils.isStringDataValid(reviewResponse.getReviews().get(position).getReviewImages().get(i).getThumbnailUrl()))
                               holder.reviewImageViews[i].setImageUrl(reviewResponse.getReviews().get(position).getReviewImages().get(i).getThumbnailUrl(), VolleyManager
                                       .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                           else
                               holder.reviewImageViews[i].setImageUrl(null, null);

                           holder.reviewImageViews[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
                           holder.reviewImageViews[i]
                                   .setErrorImageResId(R.drawable.shape_gradient_profile);
                       }

                       int morePhotos = reviewResponse.getReviews().get(position).getReviewImages().size() - 3;

                       holder.morePhotosText.setVisibility(View.VISIBLE);
                       holder.morePhotosText.setText("+" + morePhotos + "\nMore");
                   } else {
                       // With one to four images, all slots are first made INVISIBLE, which keeps
                       // their space, then the first n are shown: two images fill slots 0 and 1
                       // and leave 2 and 3 blank, and the reset clears thumbnails left over from a
                       // recycled row.
                       holder.morePhotosText.setVisibility(View.GONE);
                       for (int i = 0; i < 4; i++)
                           holder.reviewImageViews[i].setVisibility(View.INVISIBLE);

                       for (int i = 0; i < reviewResponse.getReviews().get(position).getReviewImages().size(); i++) {
                           holder.reviewImageViews[i].setVisibility(View.VISIBLE);

                           if (AppUtils.isStringDataValid(reviewResponse.getReviews().get(position).getReviewImages().get(i).getThumbnailUrl()))
                               holder.reviewImageViews[i].setImageUrl(reviewResponse.getReviews().get(position).getReviewImages().get(i).getThumbnailUrl(), VolleyManager
                                       .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                           else
                               holder.reviewImageViews[i].setImageUrl(null, null);

                           holder.reviewImageViews[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
                           holder.reviewImageViews[i]
                                   .setErrorImageResId(R.drawable.shape_gradient_profile);
                       }

                       holder.morePhotosText.setVisibility(View.GONE);
                   }
               } else {
                   holder.uploadedImagesLayout.setVisibility(View.GONE);
               }

           }else
           {
               skipNextBind=false;
           }


        }
        else
        {
            holder.itemView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {

        // A null response, null list or empty list all give zero rows.
        if(reviewResponse!=null && reviewResponse.getReviews()!=null && reviewResponse.getReviews().size()>0)
            return reviewResponse.getReviews().size();
        else
            return 0;
    }

    /**
     * Looks up every row view once, keeping five star views and four thumbnail views in fixed
     * arrays that the bind code indexes by star or image number, and routes taps on the image
     * strip and thumbs-up button to onClick.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CircularNetworkImageView reviewerImage;
        TextView reviewerName;
        ImageView starViews[];
        TextView reviewTime;
        TextView reviewText;
        LinearLayout uploadedImagesLayout;
        NetworkImageView reviewImageViews[];
        RelativeLayout moreImagesLayout;
        TextView morePhotosText;
        ImageView thumbsUpButton;
        TextView totalLikesText;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            reviewerImage = (CircularNetworkImageView) itemView.findViewById(R.id.cniv_user_reviewed_dp);
            reviewerName=(TextView) itemView.findViewById(R.id.tv_user_reviewed_name);
            starViews = new ImageView[5];
            starViews[0] = (ImageView) itemView.findViewById(R.id.iv_review_star1);
            starViews[1] = (ImageView) itemView.findViewById(R.id.iv_review_star2);
            starViews[2] = (ImageView) itemView.findViewById(R.id.iv_review_star3);
            starViews[3] = (ImageView) itemView.findViewById(R.id.iv_review_star4);
            starViews[4] = (ImageView) itemView.findViewById(R.id.iv_review_star5);

            reviewTime = (TextView) itemView.findViewById(R.id.tv_review_time);
            reviewText = (TextView) itemView.findViewById(R.id.tv_review_text);
            uploadedImagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_reviewer_uploaded_image);
            reviewImageViews = new NetworkImageView[4];
            reviewImageViews[0]= (NetworkImageView) itemView.findViewById(R.id.niv_reviewer_image1);
            reviewImageViews[1]= (NetworkImageView) itemView.findViewById(R.id.niv_reviewer_image2);
            reviewImageViews[2]= (NetworkImageView) itemView.findViewById(R.id.niv_reviewer_image3);
            reviewImageViews[3]= (NetworkImageView) itemView.findViewById(R.id.niv_reviewer_image4);
            moreImagesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more_reviewer_images);
            morePhotosText = (TextView) itemView.findViewById(R.id.tv_reviewer_more_photos);

            thumbsUpButton = (ImageView) itemView.findViewById(R.id.iv_thumbsup);
            totalLikesText = (TextView) itemView.findViewById(R.id.tv_total_likes);

            uploadedImagesLayout.setOnClickListener(this);
            thumbsUpButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition gives the row's current position at tap time and is passed to the
            // listener as returned.
            switch(view.getId())
            {

                case R.id.ll_reviewer_uploaded_image:
                    clickedImagesPosition = getAdapterPosition();
                    listener.onImagesClicked(clickedImagesPosition);
                    break;

                case R.id.iv_thumbsup:
                    // The flag is set before the listener runs, so a second tap during the call or
                    // the request it starts is dropped until setThumbsUpInProgress(false).
                    if(!thumbsUpInProgress) {
                        thumbsUpInProgress = true;
                        thumbsUpPosition = getAdapterPosition();
                        listener.onThumbsUpClick(thumbsUpPosition, view);
                    }
                break;

            }

        }
    }


    /**
     * onThumbsUpClick receives the row position and the tapped button view; onImagesClicked
     * receives only the row position.
     */
    public interface ReviewActionListener{

        public void onThumbsUpClick(int position,View view);

        public void onImagesClicked(int position);

    }

}
