package com.bellafen.android.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Views of one review row (salon_review_item) built by hand outside a list. The arrays are
 * created here and filled by the caller: five rating stars and four uploaded images.
 */
public class ReviewItemHolder {

	public CircularNetworkImageView reviewerImage;
	public TextView reviewerName;
	public ImageView[] stars = new ImageView[5];
	public TextView reviewTime;
	public TextView reviewText;
	public LinearLayout imagesLayout;
	public NetworkImageView[] images = new NetworkImageView[4];
	public RelativeLayout moreImagesLayout;
	public TextView morePhotos;
	public ImageView thumbsUp;
	public TextView likes;
	public RelativeLayout statusContainer;
	public TextView statusText;
}
