/*
 * Builds a RecyclerView list of offers, with a gender switch as the first row and an optional
 * loading row after the last offer. The offers list keeps a null at index 0 that stands for the
 * gender row, put there by the constructor, setOffers, the null-list branch of appendOffers and
 * the gender toggle, so list indexes and adapter positions line up. getItemViewType returns layout
 * resource ids, which onCreateViewHolder inflates directly. Taps on offer rows go to
 * OnOfferClickListener and may log an analytics event. Taps in the gender row update the gender
 * field and report it to OnGenderChangeListener; the toggle also cuts the offers down to the
 * header until setOffers or appendOffers brings new data.
 */
package com.bellafen.android.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.parser.DeepLinkingDataParser;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferAdapter extends RecyclerView.Adapter {

    public ArrayList<ZiffiOffer> offers;
    /**
     * Used only by the gender row, for text colors and the dp-to-pixel conversion of the toggle
     * slide.
     */
    Context context;
    OnOfferClickListener offerClickListener;
    OnGenderChangeListener genderListener;
    /**
     * "male", ignoring case, selects the men header; any other value selects women.
     * equalsIgnoreCase is called on it when the gender row binds or toggles, so it must be
     * non-null by then.
     */
    String gender;
    /**
     * Assigned only when a GenderViewHolder is created; setOffers and appendOffers re-enable it,
     * so they rely on the gender row having been created first.
     */
    RelativeLayout genderToggle;
    /**
     * When true, getItemCount leaves out the trailing loading row.
     */
    boolean endReached;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posi) {
        // The holder's class, which follows the view type chosen by getItemViewType, decides which
        // of the three bindings runs.
        if(holder instanceof OfferViewHolder) {
            OfferViewHolder viewHolder = (OfferViewHolder) holder;
            // Guards against null entries reaching the field reads below; the index 0 placeholder
            // is one.
            if(offers.get(posi)!=null) {
                if (AppUtils.isStringDataValid(offers.get(posi).getImageUrl())) {
                    viewHolder.image.setImageUrl(offers.get(posi).getImageUrl(),
                            VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                } else {
                    // Clearing the URL drops any image left over from the offer this recycled
                    // holder showed before, so the default drawable shows instead.
                    viewHolder.image.setImageUrl(null, null);
                }
                viewHolder.image.setDefaultImageResId(R.drawable.shape_gradient_profile);
                viewHolder.image.setErrorImageResId(R.drawable.shape_gradient_profile);

                // Both badges are set on every bind in each direction, so a recycled holder never
                // keeps a badge from an earlier offer.
                if (offers.get(posi).isPromoted()) {
                    viewHolder.featuredImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.featuredImage.setVisibility(View.GONE);
                }
                if (offers.get(posi).isForMembers()) {
                    viewHolder.priveImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.priveImage.setVisibility(View.GONE);
                }

                // Package offers show price fields and the package icon, while other offers show
                // the coupon icon and their value text. Each price field appears only when it is
                // non-null and not the literal text "null".
                if (offers.get(posi).getIsPackage().equals("1")) {
                    viewHolder.discountPercent.setVisibility(View.VISIBLE);
                    viewHolder.discountAmount.setVisibility(View.VISIBLE);
                    viewHolder.originalAmount.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the discount text's space in the layout
                    // while the price fields show.
                    viewHolder.discountText.setVisibility(View.INVISIBLE);
                    viewHolder.couponImage.setImageResource(R.drawable.ic_package);

                    if (offers.get(posi).getDiscountedPrice() != null && !offers.get(posi).getDiscountedPrice().equals("null")) {
                        viewHolder.discountAmount.setText(offers.get(posi).getDiscountedPrice());
                        viewHolder.discountAmount.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.discountAmount.setVisibility(View.GONE);
                    }

                    if (offers.get(posi).getDiscountPercent() != null && !offers.get(posi).getDiscountPercent().equals("null")) {
                        viewHolder.discountPercent.setVisibility(View.VISIBLE);
                        viewHolder.discountPercent.setText(offers.get(posi).getDiscountPercent() + " Off");
                    } else {
                        viewHolder.discountPercent.setVisibility(View.GONE);
                    }

                    if (offers.get(posi).getBasePrice() != null && !offers.get(posi).getBasePrice().equals("null")) {
                        viewHolder.originalAmount.setVisibility(View.VISIBLE);
                        viewHolder.originalAmount.setText(offers.get(posi).getBasePrice());
                    } else {
                        viewHolder.originalAmount.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.couponImage.setImageResource(R.drawable.ic_coupon);
                    viewHolder.discountPercent.setVisibility(View.GONE);
                    viewHolder.discountAmount.setVisibility(View.GONE);
                    viewHolder.originalAmount.setVisibility(View.GONE);
                    viewHolder.discountText.setVisibility(View.VISIBLE);
                    viewHolder.discountText.setText(offers.get(posi).getValue());
                }

                // The first location entry supplies distance and salon name; with more entries the
                // address gains a count, e.g. three entries give "<locality> + 2 others".
                if (offers.get(posi).getLocationProviderData() != null && offers.get(posi).getLocationProviderData().size() > 0) {
                    viewHolder.distance.setText(offers.get(posi).getLocationProviderData().get(0).getDistance());
                    viewHolder.salonName.setText(offers.get(posi).getLocationProviderData().get(0).getSalonName());
                    if (offers.get(posi).getLocationProviderData().size() == 1) {
                        viewHolder.address.setText(offers.get(posi).getLocationProviderData().get(0).getLocality());
                    } else {
                        viewHolder.address.setText(offers.get(posi).getLocationProviderData().get(0).getLocality() +
                                " + " + (offers.get(posi).getLocationProviderData().size() - 1) + " others");
                    }
                    viewHolder.distance.setVisibility(View.VISIBLE);
                    viewHolder.salonName.setVisibility(View.VISIBLE);
                    viewHolder.address.setVisibility(View.VISIBLE);
                    viewHolder.locationImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.distance.setVisibility(View.GONE);
                    viewHolder.salonName.setVisibility(View.GONE);
                    viewHolder.address.setVisibility(View.GONE);
                    viewHolder.locationImage.setVisibility(View.GONE);
                }

                // The title is set even when there is no location data.
                viewHolder.description.setText(offers.get(posi).getTitle());
            }

        }
        else if(holder instanceof GenderViewHolder){
            GenderViewHolder genderViewHolder = (GenderViewHolder) holder;
            // Only one icon is visible at a time; INVISIBLE keeps the hidden icon's space so the
            // toggle layout does not shift.
            if(gender.equalsIgnoreCase("male")){
                genderViewHolder.maleImage.setVisibility(View.VISIBLE);
                genderViewHolder.femaleImage.setVisibility(View.INVISIBLE);
                genderViewHolder.genderText.setText(" Men");
            }
            else {
                genderViewHolder.femaleImage.setVisibility(View.VISIBLE);
                genderViewHolder.maleImage.setVisibility(View.INVISIBLE);
                genderViewHolder.genderText.setText(" Women");
            }

        }
        else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // The loading row lands at position 1 only when offers holds nothing but the header,
            // as after a gender toggle or an empty setOffers. The spinner is therefore hidden for
            // an empty list and shown after real offers.
            if(posi == 1) {
                progressViewHolder.progressLayout.setVisibility(View.GONE);
            }else{
                progressViewHolder.progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id itself, so each branch inflates exactly the layout
        // getItemViewType named.
        if(viewType == R.layout.offer_coupon_list_item){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_coupon_list_item, parent, false);
            return new OfferViewHolder(view);
        }
        else if(viewType == R.layout.male_female_layout){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.male_female_layout, parent, false);
            return new GenderViewHolder(view);
        }
        // Any other type, in practice card_progress_bar, becomes the loading row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    public OfferAdapter(ArrayList<ZiffiOffer> offers, Context context, String gender){
        // Inserts the header placeholder into the caller's list itself. That same list is kept and
        // later changed by this adapter, and a null argument throws here.
        offers.add(0, null);
        this.offers = offers;
        this.context = context;
        this.gender = gender;
    }

    /**
     * Must run before any tap, since both click handlers call these listeners without null checks.
     */
    public void setListeners(OnOfferClickListener listener, OnGenderChangeListener gListener){
        offerClickListener = listener;
        genderListener = gListener;
    }

    @Override
    public int getItemCount() {
        // Counts the header and offers plus one loading row unless endReached is set. Three offers
        // make a list of size 4 and a count of 5, with the fifth row as the loader; with
        // endReached the count is 4.
        return offers != null ? endReached ? offers.size() : offers.size()+1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the gender row, positions 1 to offers.size()-1 are offers, and the one
        // extra position getItemCount may add is the loading row.
        return position == 0 ? R.layout.male_female_layout : position < offers.size() ? R.layout.offer_coupon_list_item : R.layout.card_progress_bar;
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        NetworkImageView image;
        TextView salonName, address, discountPercent, discountText, distance, description;
        CurrencyTextView discountAmount, originalAmount;
        ImageView locationImage, couponImage, featuredImage, priveImage;

        public OfferViewHolder(View itemView) {
            super(itemView);
            image = (NetworkImageView) itemView.findViewById(R.id.offer_list_item_image);
            salonName = (TextView) itemView.findViewById(R.id.offer_list_item_salon_name);
            address = (TextView) itemView.findViewById(R.id.offer_list_item_address);
            couponImage = (ImageView) itemView.findViewById(R.id.offer_coupon_image);
            couponImage.setVisibility(View.VISIBLE);
            distance = (TextView) itemView.findViewById(R.id.offer_list_item_distance);
            discountText = (TextView) itemView.findViewById(R.id.offer_list_item_discount_text);
            discountAmount = (CurrencyTextView) itemView.findViewById(R.id.offer_list_item_discount_amount);
            originalAmount = (CurrencyTextView) itemView.findViewById(R.id.offer_list_item_original_amount);
            discountPercent = (TextView) itemView.findViewById(R.id.offer_list_item_discount_percent);
            description = (TextView) itemView.findViewById(R.id.offer_list_item_description);
            locationImage = (ImageView) itemView.findViewById(R.id.offer_list_item_location_image);
            featuredImage = (ImageView) itemView.findViewById(R.id.offer_featured_image_view);
            priveImage = (ImageView) itemView.findViewById(R.id.offer_prive);

            // The whole card is the tap target; a single listener object, the holder itself,
            // serves it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The reported position counts the gender row, so the first offer is position 1; the
            // same value goes into the analytics map as CardRank.
            offerClickListener.onOfferClick(offers.get(getAdapterPosition()), getAdapterPosition());

            HashMap<String, Object> flurryMap = new HashMap<String, Object>();
            flurryMap.put("Source", "OfferListing");
            flurryMap.put("CardRank", getAdapterPosition());

            //Mixpanel event
            String source = DeepLinkingDataParser.parseIntent (offers.get(getAdapterPosition()).getIntent()).
                    getDataIntent();

            // The source comes from parsing the offer's intent string, and the map is built on
            // every tap, but the event is sent only when the source is "search", ignoring case.
            flurryMap.put("Intent" , source);

            if (source!=null && source.equalsIgnoreCase("search")) {
                MixPanelHelper.trackMixpanelEvent("PromoOfferListView", flurryMap);
            }
        }
    }

    public interface OnOfferClickListener{
        void onOfferClick(ZiffiOffer model, int position);
    }

    public interface OnGenderChangeListener{
        void onGenderChanged(String gender);
    }

    /**
     * Only stores the flag; getItemCount reflects it after the next notify call.
     */
    public void setEndReached(boolean isEndReached){
        endReached = isEndReached;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        RelativeLayout progressLayout;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading_indicator_more_data);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Replaces the data with the given list, or a new empty list when given null, after putting
     * the header placeholder at index 0; the list is kept, not copied. It then re-enables the
     * gender toggle that a toggle tap disabled.
     */
    public void setOffers(ArrayList<ZiffiOffer> list){
        if(list == null)
            list = new ArrayList<>();
        list.add(0, null);
        this.offers = list;
        notifyDataSetChanged();
        genderToggle.setClickable(true);
    }

    /**
     * New offers go after the existing ones without another placeholder, because the current list
     * already starts with one; null or empty input only triggers a refresh. When no list exists
     * yet, the input gets the placeholder and is copied into a new list.
     */
    public void appendOffers(ArrayList list){
        if(this.offers != null){
            if(list != null && list.size()>0){
                this.offers.addAll(list);
            }
        }
        else {
            list.add(0, null);
            this.offers = new ArrayList<ZiffiOffer>(list);
        }
        notifyDataSetChanged();
        genderToggle.setClickable(true);
    }

    public class GenderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView maleButton, femaleButton, genderText;
        ImageView maleImage, femaleImage;

        public GenderViewHolder(View itemView) {
            super(itemView);
            maleButton = (TextView) itemView.findViewById(R.id.offer_male_btn1);
            femaleButton = (TextView) itemView.findViewById(R.id.offer_female_btn1);
            genderText = (TextView) itemView.findViewById(R.id.gender_toggle_gender_txt);
            // Stored on the adapter, not the holder, so setOffers and appendOffers can re-enable
            // it.
            genderToggle = (RelativeLayout) itemView.findViewById(R.id.toggle_layout);
            maleImage = (ImageView) itemView.findViewById(R.id.image);
            femaleImage = (ImageView) itemView.findViewById(R.id.image1);
            maleButton.setOnClickListener(this);
            femaleButton.setOnClickListener(this);
            // One handler serves the two explicit buttons and the sliding toggle, told apart by
            // view id.
            genderToggle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.offer_male_btn1:
                    // The explicit buttons report the choice at once and recolor both labels;
                    // unlike the toggle, they leave the offer list untouched.
                    genderListener.onGenderChanged("male");
                    maleButton.setTextColor(context.getResources().getColor(R.color.black_color_87op));
                    femaleButton.setTextColor(context.getResources().getColor(R.color.black_color_24op));
                    gender = "male";
                    break;
                case R.id.offer_female_btn1:
                    genderListener.onGenderChanged("female");
                    femaleButton.setTextColor(context.getResources().getColor(R.color.black_color_87op));
                    maleButton.setTextColor(context.getResources().getColor(R.color.black_color_24op));
                    gender = "female";
                    break;
                case R.id.toggle_layout:
                    Resources resources = context.getResources();
                    // Stays disabled until new offers arrive through setOffers or appendOffers, so
                    // repeated taps cannot start overlapping toggles.
                    genderToggle.setClickable(false);
                    // The slide distance is 39 dp in pixels for this screen, e.g. 78 px at a
                    // density factor of 2.
                    float translation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, resources.getDisplayMetrics());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if(gender.equalsIgnoreCase("male")) {
                            // The field flips before the animation starts, so the end callback
                            // reports the new value.
                            gender = "female";
                            maleImage.animate().translationX(translation).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    femaleImage.setVisibility(View.VISIBLE);
                                    maleImage.setVisibility(View.GONE);
                                    // Resets the translation for the next toggle, and removes the
                                    // listener, which stays on the view's animator until cleared,
                                    // so it does not fire again.
                                    maleImage.animate().translationX(0);
                                    maleImage.animate().setListener(null);
                                    genderListener.onGenderChanged(gender);
                                    // Offers are cleared only after the new gender is reported,
                                    // leaving the header placeholder; the list then shows the
                                    // gender row and a hidden loading row until data returns.
                                    offers.clear();
                                    offers.add(0, null);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                                gender = "male";
                                femaleImage.animate().translationX(-translation).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        maleImage.setVisibility(View.VISIBLE);
                                        femaleImage.setVisibility(View.GONE);
                                        femaleImage.animate().translationX(0);
                                        femaleImage.animate().setListener(null);
                                        genderListener.onGenderChanged(gender);
                                        offers.clear();
                                        offers.add(0, null);
                                        notifyDataSetChanged();
                                    }
                            });
                        }
                    }
                    // compatibility for lower android versions
                    else {
                        // Without the animation API the icons swap at once, with the same
                        // reporting and clearing done after the branch.
                        if(gender.equalsIgnoreCase("male")) {
                            gender = "female";
                            maleImage.setVisibility(View.GONE);
                            femaleImage.setVisibility(View.VISIBLE);
                            genderListener.onGenderChanged(gender);
                        }
                        else {
                            gender = "male";
                            maleImage.setVisibility(View.VISIBLE);
                            femaleImage.setVisibility(View.GONE);
                            genderListener.onGenderChanged(gender);
                        }
                        offers.clear();
                        offers.add(0, null);
                        notifyDataSetChanged();
                    }
                    break;
            }

        }
    }
}
