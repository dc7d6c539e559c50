/*
 * Renders each DiscountDetailsVO as a card in a RecyclerView and passes taps on its apply button
 * to an OfferActionListener. onBindViewHolder asks ServicesUtils for the cart's current offer to
 * label the button. It also picks a flat or package layout from the offer type and rebuilds a
 * column of styled placeholder and tag TextViews. The button's label doubles as the state the
 * click handler reads back: a tap means apply, remove or nothing, decided by comparing the
 * displayed text. The strings set during binding and those checked in OfferViewHolder must
 * therefore stay identical.
 */
package com.bellafen.android.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;

public class DiscountOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as passed and read by position in every bind and click, so changes the caller makes
     * to this list appear once the adapter is notified.
     */
    ArrayList<DiscountDetailsVO> offers;
    OfferActionListener listener;
    /**
     * Queried on every bind for the cart's applied offer, so the button labels follow the cart
     * without this adapter keeping any copy of it.
     */
    ServicesUtils servicesUtils;

    public DiscountOffersAdapter(ArrayList<DiscountDetailsVO> offers, OfferActionListener listener, ServicesUtils servicesUtils) {
        this.offers = offers;
        this.listener = listener;
        this.servicesUtils = servicesUtils;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.services_offer_item, parent, false);
        return new OfferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscountDetailsVO currentOffer = offers.get(position);

        // The last card hides its divider; the else branch is needed because a recycled holder may
        // have hidden it while showing the last row earlier.
        if (position == offers.size() - 1) {
            ((OfferViewHolder) holder).divider.setVisibility(View.GONE);
        } else {
            ((OfferViewHolder) holder).divider.setVisibility(View.VISIBLE);
        }

        // When the cart holds an offer, the card with the same id shows REMOVE THIS OFFER if the
        // offer is not for members, or OFFER APPLIED if it is. Every other card shows APPLY THIS
        // OFFER in green. With no offer in the cart this block is skipped and the label is not set
        // here.
        if(servicesUtils.getCart().getOffer() != null){
            if (servicesUtils.getCart().getOffer().getId().equals(offers.get(position).getId()) && !offers.get(position).isForMembers()) {
                ((OfferViewHolder) holder).applyButton.setText("REMOVE THIS OFFER");
                ((OfferViewHolder) holder).applyButton.setTextColor(Color.parseColor("#f31258"));
            }else if(servicesUtils.getCart().getOffer().getId().equals(offers.get(position).getId()) && offers.get(position).isForMembers()){
                ((OfferViewHolder) holder).applyButton.setText("OFFER APPLIED");
                ((OfferViewHolder) holder).applyButton.setTextColor(Color.parseColor("#f31258"));
            }else{
                ((OfferViewHolder) holder).applyButton.setText("APPLY THIS OFFER");
                ((OfferViewHolder) holder).applyButton.setTextColor(Color.parseColor("#25c51b"));
            }
        }

        // Percentage and flat offers take identical paths: the discount value goes in the flat
        // layout followed by OFF, so the type only selects the branch. Any type other than these
        // and fixed falls to the last branch, which shows getValue() and hides the OFF label.
        if (currentOffer.getType().equalsIgnoreCase("percentage")) {
            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
            ((OfferViewHolder) holder).discountPercentageView.setText(currentOffer.getDiscountValue());
            ((OfferViewHolder) holder).offTextView.setText("OFF");
            ((OfferViewHolder) holder).offTextView.setVisibility(View.VISIBLE);
        } else if (currentOffer.getType().equalsIgnoreCase("flat")) {
            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
            ((OfferViewHolder) holder).discountPercentageView.setText(currentOffer.getDiscountValue());
            ((OfferViewHolder) holder).offTextView.setText("OFF");
            ((OfferViewHolder) holder).offTextView.setVisibility(View.VISIBLE);
        } else if (currentOffer.getType().equalsIgnoreCase("fixed")) {
            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.GONE);
            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.VISIBLE);
            // Fixed offers show a base price only when it parses as a number above zero; e.g.
            // "499" shows it, while "0" or "abc" hides it. The discounted value always fills the
            // actual price.
            if (AppUtils.isStringDataValid(currentOffer.getBasePrice())) {
                try {
                    double basePrice = Double.parseDouble(currentOffer.getBasePrice());
                    if (basePrice > 0) {
                        ((OfferViewHolder) holder).basePriceView.setVisibility(View.VISIBLE);
                        ((OfferViewHolder) holder).basePriceView.setText(currentOffer.getBasePrice());
                    } else {
                        ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    // On a parse failure the base price is hidden.
                    e.printStackTrace();
                    ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                }
            } else {
                ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
            }
            ((OfferViewHolder) holder).actualPriceView.setText(currentOffer.getDiscountedValue());
        } else {
            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
            ((OfferViewHolder) holder).discountPercentageView.setText(currentOffer.getValue());
            ((OfferViewHolder) holder).offTextView.setVisibility(View.GONE);
        }

        ((OfferViewHolder) holder).placeholderTagsLayout.removeAllViews();

        // The container was emptied just above because holders are recycled; placeholders are
        // added first and tags after them, so both stack in that order in the same layout.
        if (currentOffer.getOffersPlaceholderArrayList() != null && currentOffer.getOffersPlaceholderArrayList().size() > 0) {
            for (int i = 0; i < currentOffer.getOffersPlaceholderArrayList().size(); i++) {
                OffersPlaceholder offersPlaceholder = currentOffer.getOffersPlaceholderArrayList().get(i);
                TextView placeHolderTextView = new TextView(ZiffiApplication.getZiffiApplicationContext());
                placeHolderTextView.setText(offersPlaceholder.getText());
                // Bold and italic arrive as string flags where only "1" counts as on; both on
                // gives BOLD_ITALIC.
                if (offersPlaceholder.getBold().equals("1") && offersPlaceholder.getItalic().equals("1")) {
                    placeHolderTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                } else if (offersPlaceholder.getBold().equals("1")) {
                    placeHolderTextView.setTypeface(null, Typeface.BOLD);
                } else if (offersPlaceholder.getItalic().equals("1")) {
                    placeHolderTextView.setTypeface(null, Typeface.ITALIC);
                } else {
                    placeHolderTextView.setTypeface(null, Typeface.NORMAL);
                }

                // Named sizes map to sp values: small 11, medium 12, large 14; any other value
                // falls back to 12, the same as medium.
                if (offersPlaceholder.getSize().equals("small")) {
                    placeHolderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                } else if (offersPlaceholder.getSize().equals("medium")) {
                    placeHolderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (offersPlaceholder.getSize().equals("large")) {
                    placeHolderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    placeHolderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Only the third placeholder (index 2) gets a top margin, and setMargins takes raw
                // pixels, so this is 5 px rather than 5 dp.
                if (i == 2) {
                    layoutParams.setMargins(0, 5, 0, 0);
                }
                placeHolderTextView.setLayoutParams(layoutParams);

                // Color.parseColor throws IllegalArgumentException on a malformed value such as
                // "red1"; the catch then leaves the TextView's default color instead of aborting
                // the bind. A missing color uses the grey fallback.
                try {
                    if (AppUtils.isStringDataValid(offersPlaceholder.getColor())) {
                        placeHolderTextView.setTextColor(Color.parseColor(offersPlaceholder.getColor()));
                    } else {
                        placeHolderTextView.setTextColor(Color.parseColor("#757575"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((OfferViewHolder) holder).placeholderTagsLayout.addView(placeHolderTextView);
            }
        }

        // Tags are always bold at 12sp and default to the same color as the removal label; they
        // are appended after every placeholder.
        if (currentOffer.getOffersTagsArrayList() != null && currentOffer.getOffersTagsArrayList().size() > 0) {
            for (int i = 0; i < currentOffer.getOffersTagsArrayList().size(); i++) {
                OffersTags offersTags = currentOffer.getOffersTagsArrayList().get(i);
                TextView tagTextView = new TextView(ZiffiApplication.getZiffiApplicationContext());
                tagTextView.setText(offersTags.getText());
                tagTextView.setTypeface(null, Typeface.BOLD);
                tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                try {
                    if (AppUtils.isStringDataValid(offersTags.getColor())) {
                        tagTextView.setTextColor(Color.parseColor(offersTags.getColor()));
                    } else {
                        tagTextView.setTextColor(Color.parseColor("#f31258"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((OfferViewHolder) holder).placeholderTagsLayout.addView(tagTextView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {

        View divider;
        CurrencyTextView basePriceView;
        TextView discountPercentageView;
        TextView offTextView;
        CurrencyTextView actualPriceView;
        LinearLayout packageOfferLayout;
        LinearLayout flatOfferLayout;
        LinearLayout placeholderTagsLayout;
        TextView applyButton;

        public OfferViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.service_list_divider_view);
            basePriceView = (CurrencyTextView) itemView.findViewById(R.id.ctv_base_price);
            discountPercentageView = (TextView) itemView.findViewById(R.id.tv_discount_percentage);
            offTextView = (TextView) itemView.findViewById(R.id.tv_off);
            actualPriceView = (CurrencyTextView) itemView.findViewById(R.id.ctv_actual_price);
            packageOfferLayout = (LinearLayout) itemView.findViewById(R.id.ll_package_offer);
            flatOfferLayout = (LinearLayout) itemView.findViewById(R.id.ll_flat_offer);
            placeholderTagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_placeholder_tags);
            applyButton = (TextView) itemView.findViewById(R.id.service_offer_apply);

            // The action is inferred from the label. APPLY THIS OFFER applies and REMOVE THIS
            // OFFER removes. Any other text, such as OFFER APPLIED on a member offer, sets
            // invalidAction so the listener is not called.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        boolean isRemoving = true;
                        boolean invalidAction = false;
                        if (applyButton.getText().equals("APPLY THIS OFFER")) {
                            isRemoving = false;
                        } else if (!applyButton.getText().equals("REMOVE THIS OFFER")) {
                            isRemoving = false;
                            invalidAction = true;
                        }

                        if (!invalidAction) {
                            // getAdapterPosition is read at click time, so the offer matches the
                            // row's current position rather than the one it had when bound.
                            listener.onApplyClick(offers.get(getAdapterPosition()), isRemoving);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called for apply-button taps; isRemoving is true only when the tapped card showed REMOVE
     * THIS OFFER.
     */
    public interface OfferActionListener {
        void onApplyClick(DiscountDetailsVO offer, boolean isRemoving);
    }
}
