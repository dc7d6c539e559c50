/*
 * Displays a scrolling list of offer cards between fixed spacer rows, and adds a loading row while
 * more offers can be fetched or an empty-state row when there are none. Offers occupy adapter
 * positions from 2 upward, so every data index is the adapter position minus 2, and getItemCount,
 * getItemViewType, binding and the click handlers all depend on that shift. Each card shows one
 * branch of its offer, chosen through selectedBranchIndices, a list kept parallel to discounts;
 * the payload overload of onBindViewHolder passes a newly chosen branch into the plain overload
 * through the selectedBranch and branchChanged fields. Expanded and collapsed card states live in
 * expandedStates and are applied through animateExpansion. User actions go out through
 * OfferActionListener, and analytics events go through MixPanelStorage.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.HeightAnimation;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.fragments.OffersListingFragment;
import com.bellafen.android.model.DiscountCategoryVO;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.LocationProviderData;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.SpecialOfferValue;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Offers in display order; index i is shown at adapter position i + 2. The list passed to the
     * constructor is used directly, so appendOffers grows the caller's list.
     */
    private ArrayList<DiscountDetailsVO> discounts;
    /**
     * Binding shows offer cards only when this is non-null and reports discounts as available.
     */
    private DiscountCategoryVO category;
    /**
     * Expanded flag per offer, indexed by data position. It is created on the first bind and
     * padded with false there, and the arrow click toggles entries in it.
     */
    private ArrayList<Boolean> expandedStates;
    /**
     * Branch index shown for each offer, kept the same length as discounts; 0 means the first
     * branch and is also the value that onBindViewHolder replaces with the incoming selection.
     */
    private ArrayList<Integer> selectedBranchIndices;
    private int headerPosition = 0,firstItemPosition = 1;
    /**
     * Receives every click as a data index (adapter position minus 2) together with categoryId.
     */
    private OfferActionListener listener;
    /**
     * Passed unchanged to each listener call so the receiver can tell which category the click
     * came from.
     */
    private int categoryId;
    /**
     * Hand-off from the payload overload of onBindViewHolder to the plain overload: the payload's
     * branch index, or 0 when there is no payload.
     */
    private int selectedBranch=0;
    /**
     * True only between a payload bind and the point where the plain overload consumes it; it
     * makes the payload's branch replace a stored non-zero selection.
     */
    private boolean branchChanged = false;
    /**
     * Becomes true once any offer card has been bound and is never set back to false in this
     * class; it decides whether OffersListingFragment.errorText is shown.
     */
    private boolean hasBound = false;
    /**
     * With more than one offer, true turns the last row into a progress row instead of the bottom
     * spacer.
     */
    private boolean hasMore = false;
    /**
     * Only the entry under the key "filters" is used; its toString value is attached to the
     * card-expansion analytics event.
     */
    private HashMap filters;



    /**
     * Stores the references it is given without copying. selectedBranchIndices is expected to hold
     * one entry per offer in discounts, because binding and the click handlers index it by data
     * position.
     */
    public OffersAdapter(int categoryId,DiscountCategoryVO category, ArrayList<DiscountDetailsVO> discounts, Context context, OfferActionListener listener, ArrayList<Integer> selectedBranchIndices,Boolean hasMore,HashMap filters)
    {
        this.categoryId = categoryId;
        this.category = category;
        this.discounts = discounts;
        this.context = context;
        this.listener = listener;
        this.selectedBranchIndices = selectedBranchIndices;
        this.hasMore = hasMore;
        this.filters = filters;
    }

    /**
     * Appends a page of offers and keeps selectedBranchIndices aligned by adding a 0 (first
     * branch) for each new offer. The new hasMore value decides whether the last row becomes a
     * progress row, and notifyDataSetChanged rebinds every row.
     */
    public void appendOffers(List discountDetailsVOList, Boolean hasOffersIsMore)
    {
        discounts.addAll(discountDetailsVOList);
        hasMore = hasOffersIsMore;
        // Without these entries, binding a newly appended offer would read past the end of
        // selectedBranchIndices.
        for(int i=0;i<discountDetailsVOList.size();i++)
        {
            selectedBranchIndices.add(0);
        }
        notifyDataSetChanged();
    }

    /**
     * getItemViewType returns layout resource ids, so the view type is inflated directly and only
     * chooses which holder wraps the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == R.layout.new_offer_list_item)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new OfferViewHolder(view);
        }
        else if(viewType == R.layout.new_offer_header_space_item)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new HeaderSpaceViewHolder(view);
        }
        else if(viewType == R.layout.new_offer_under_tab_space)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new UnderTabSpaceViewHolder(view);
        }
        else if(viewType == R.layout.new_offer_list_bottom_space)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new BottomSpaceViewHolder(view);
        }
        else if(viewType == R.layout.new_offer_empty_state)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new EmptyStateViewHolder(view);
        }
        else if(viewType == R.layout.card_progress_bar)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
            viewHolder = new LoadingViewHolder(view);
        }
        else
        {
            // Any unknown view type falls back to the empty-state layout and holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_offer_empty_state,parent,false);
            viewHolder = new EmptyStateViewHolder(view);
        }
        return viewHolder;
    }

    // overridden onBindViewHolder to receive the selected branch index as payload
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // Only the first payload is read, and it must be an Integer branch index or the cast
        // fails. Example: notifyItemChanged(5, 2) binds adapter position 5 (offer 3) with
        // selectedBranch 2 and branchChanged true.
        if(payloads.size()>0)
        {
            selectedBranch = (int) payloads.get(0);
            branchChanged = true;
        }
        else
        {
            // A bind without payload starts from branch 0; the plain overload then replaces it
            // with the stored selection if that is non-zero.
            selectedBranch = 0;
        }
        // The selection travels through fields rather than arguments, so the plain overload has to
        // run right after they are set.
        onBindViewHolder(holder,position);
    }

    /**
     * Fills one row. Only offer cards carry data; spacer rows need nothing, and the empty-state
     * row is only made visible. An offer card stays hidden, as its constructor left it, unless the
     * category and offer data pass the checks below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // the first two rows are the header and under-tab spaces
        int dataPosition = position-2;
        // Offer cards are the only rows that change OffersListingFragment.errorText; it is hidden
        // once any card has been bound and shown while none has.
        if(holder instanceof OfferViewHolder)
        {
            // An empty or missing list, a null category, or a category without available discounts
            // leaves the card hidden and the error text visible until some card binds.
            if(discounts!=null && discounts.size()>0 && category!=null && category.isDiscountsAvailable())
            {
                // dataPosition is at least 0 here, because getItemViewType gives the offer layout
                // only to positions 2 and above.
                DiscountDetailsVO discountDetailsVO = discounts.get(dataPosition);

                // An offer with no branches is not filled, animated or made visible.
                if (discountDetailsVO.getLocationProviderDataArrayList() != null && discountDetailsVO.getLocationProviderDataArrayList().size() > 0)
                {
                    if(selectedBranchIndices!=null && selectedBranchIndices.size()>0)
                    {
                        // Branch choice per offer: a stored 0 takes the incoming selection; a
                        // stored non-zero index wins over a plain rebind and is replaced only by a
                        // payload. Example: stored 2 and no payload gives selectedBranch 2; stored
                        // 2 with payload 1 stores and shows 1.
                        if (selectedBranchIndices.get(dataPosition)==0)
                        {
                            selectedBranchIndices.set(dataPosition,selectedBranch);
                        }
                        else
                        {
                            // Reading the stored index back into selectedBranch is what makes a
                            // rebind without payload show the branch chosen earlier.
                            if(!branchChanged) {
                                selectedBranch = selectedBranchIndices.get(dataPosition);
                            }
                            else
                            {
                                selectedBranchIndices.set(dataPosition,selectedBranch);
                            }
                        }

                    }
                    // Cleared here so that a later bind without payload does not overwrite a
                    // stored selection.
                    branchChanged = false;


                    // A null entry at the selected index leaves the card text as the recycled view
                    // had it, but the card is still animated and made visible below.
                    if (discountDetailsVO.getLocationProviderDataArrayList().get(selectedBranch) != null) {

                        LocationProviderData locationProviderData = discountDetailsVO.getLocationProviderDataArrayList().get(selectedBranch);
                        // Created lazily on the first bind, so the arrow click handler can rely on
                        // it only after a card has been bound.
                        if (expandedStates == null)
                        {
                            expandedStates = new ArrayList<>();
                        }
                        // expandedStates is padded with false up to this offer's index, so every
                        // bound offer has an entry. animateExpansion treats an index past its end
                        // as collapsed.
                        while (expandedStates != null && expandedStates.size() <= dataPosition)
                        {
                            expandedStates.add(false);
                        }


                        // Duration 0 applies the stored expanded or collapsed state at once, so a
                        // recycled view does not keep the expansion of the offer it showed before.
                        animateExpansion(((OfferViewHolder) holder).extraInfoLayout, dataPosition, 0, ((OfferViewHolder) holder).expandArrow);

                        ((OfferViewHolder) holder).salonName.setText(locationProviderData.getBranchName());
                        ((OfferViewHolder) holder).salonLocation.setText(locationProviderData.getLocation());

                        // Counts the branches other than the one shown. Example: 3 branches give
                        // "+2 other branches", and 2 give "+1 other branch".
                        if(discountDetailsVO.getLocationProviderDataArrayList().size()>1) {
                            int totalBranches = discountDetailsVO.getLocationProviderDataArrayList().size();
                            ((OfferViewHolder) holder).otherBranchText.setVisibility(View.VISIBLE);
                            String otherBranchText = "+" + (totalBranches - 1) + " other " + ((totalBranches - 1) > 1 ? "branches" : "branch");
                            ((OfferViewHolder) holder).otherBranchText.setText(otherBranchText);
                        }
                        else
                        {
                            ((OfferViewHolder) holder).otherBranchText.setVisibility(View.GONE);
                        }

                        ((OfferViewHolder) holder).distanceText.setText(locationProviderData.getDistance());

                        // A missing rating or "0" counts as unrated; the rating layout turns
                        // INVISIBLE, which keeps its space in the layout, and the text becomes
                        // "--" on the not-available background.
                        if (AppUtils.isStringDataValid(locationProviderData.getRating()) && !locationProviderData.getRating().equals("0"))
                        {
                            ((OfferViewHolder) holder).ratingLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).ratingText.setText(locationProviderData.getRating());
                            ((OfferViewHolder) holder).ratingText.setBackgroundResource(R.drawable.profile_rating_background);
                        }
                        else
                        {
                            ((OfferViewHolder) holder).ratingLayout.setVisibility(View.INVISIBLE);
                            ((OfferViewHolder) holder).ratingText.setText("--");
                            ((OfferViewHolder) holder).ratingText.setBackgroundResource(R.drawable.profile_rating_not_available_background);
                        }

                        // priceIndex gets one rupee sign per price level, and priceIndexFallback
                        // gets the rest up to 4. Example: "3" gives "₹ ₹ ₹ " and "₹ ". Above 4 the
                        // fallback text is empty. A non-numeric index empties both views.
                        try {
                            int priceCount = Integer.parseInt(locationProviderData.getPriceIndex());
                            String priceText = "";
                            for (int i = 0; i < priceCount; i++)
                            {
                                priceText = priceText + '\u20B9' + " ";
                            }
                            ((OfferViewHolder) holder).priceIndex.setText(priceText);
                            String priceTextFallback = "";
                            for (int i = priceCount; i < 4; i++) {
                                priceTextFallback = priceTextFallback + '\u20b9' + " ";
                            }
                            ((OfferViewHolder) holder).priceIndexFallback.setText(priceTextFallback);
                        } catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                            ((OfferViewHolder) holder).priceIndex.setText("");
                            ((OfferViewHolder) holder).priceIndexFallback.setText("");
                        }

                        ((OfferViewHolder) holder).offText.setVisibility(View.VISIBLE);
                        // Offer type picks which of the three price layouts is visible, compared
                        // without regard to case: "percentage" and "flat" show the discount value
                        // with "OFF", "fixed" shows base and discounted prices, "special" builds
                        // styled lines, and any other type shows getValue() and hides "OFF".
                        // offText is made visible first because the last branch hides it on a
                        // recycled view.
                        if (discountDetailsVO.getType().equalsIgnoreCase("percentage"))
                        {
                            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).discountPercentageText.setText(discountDetailsVO.getDiscountValue());
                            ((OfferViewHolder) holder).offText.setText("OFF");
                        }
                        else if (discountDetailsVO.getType().equalsIgnoreCase("flat"))
                        {
                            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).discountPercentageText.setText(discountDetailsVO.getDiscountValue());
                            ((OfferViewHolder) holder).offText.setText("OFF");
                        }
                        else if (discountDetailsVO.getType().equalsIgnoreCase("fixed"))
                        {
                            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                            // The base price shows only when it parses to a number above 0. A
                            // value that does not parse hides the view.
                            if (AppUtils.isStringDataValid(discountDetailsVO.getBasePrice()))
                            {
                                try
                                {
                                    double basePrice = Double.parseDouble(discountDetailsVO.getBasePrice());
                                    if (basePrice > 0)
                                    {
                                        ((OfferViewHolder) holder).basePriceView.setVisibility(View.VISIBLE);
                                        ((OfferViewHolder) holder).basePriceView.setText(discountDetailsVO.getBasePrice());
                                    }
                                    else
                                    {
                                        ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                                    }

                                } catch (NumberFormatException e)
                                {
                                    e.printStackTrace();
                                    ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                ((OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                            }
                            ((OfferViewHolder) holder).actualPriceView.setText(discountDetailsVO.getDiscountedValue());
                        }
                        else if (discountDetailsVO.getType().equalsIgnoreCase("special"))
                        {
                            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).specialOfferLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).specialOfferLayout.removeAllViews();
                            // Special lines are rebuilt on every bind, and removeAllViews just
                            // above drops the lines of the offer this view showed before.
                            if (discountDetailsVO.getSpecialOfferValueArrayList() != null && discountDetailsVO.getSpecialOfferValueArrayList().size() > 0)
                            {
                                for (int i = 0; i < discountDetailsVO.getSpecialOfferValueArrayList().size(); i++)
                                {
                                    SpecialOfferValue specialOfferValue = discountDetailsVO.getSpecialOfferValueArrayList().get(i);
                                    TextView tvSpecialPlaceholder = new TextView(context);
                                    tvSpecialPlaceholder.setText(specialOfferValue.getText());
                                    // A style flag counts as set only when it is exactly "1"; both
                                    // flags together give bold italic.
                                    if (specialOfferValue.getBold().equals("1") && specialOfferValue.getItalic().equals("1"))
                                    {
                                        tvSpecialPlaceholder.setTypeface(null, Typeface.BOLD_ITALIC);
                                    }
                                    else if (specialOfferValue.getBold().equals("1"))
                                    {
                                        tvSpecialPlaceholder.setTypeface(null, Typeface.BOLD);
                                    }
                                    else if (specialOfferValue.getItalic().equals("1"))
                                    {
                                        tvSpecialPlaceholder.setTypeface(null, Typeface.ITALIC);
                                    }
                                    else
                                    {
                                        tvSpecialPlaceholder.setTypeface(null, Typeface.NORMAL);
                                    }

                                    // Size names map to 12, 14 and 24 sp, and anything else to 16
                                    // sp.
                                    if (specialOfferValue.getSize().equals("small"))
                                    {
                                        tvSpecialPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    }
                                    else if (specialOfferValue.getSize().equals("medium"))
                                    {
                                        tvSpecialPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    }
                                    else if (specialOfferValue.getSize().equals("large"))
                                    {
                                        tvSpecialPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                    }
                                    else
                                    {
                                        tvSpecialPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    }

                                    // Color.parseColor throws on text it cannot parse; the
                                    // exception is caught and the line keeps the TextView's
                                    // default colour. A missing colour uses the fixed fallback
                                    // colour.
                                    try {
                                        if (AppUtils.isStringDataValid(specialOfferValue.getColor()))
                                        {
                                            tvSpecialPlaceholder.setTextColor(Color.parseColor(specialOfferValue.getColor()));
                                        }
                                        else
                                        {
                                            tvSpecialPlaceholder.setTextColor(Color.parseColor("#25c51b"));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    ((OfferViewHolder) holder).specialOfferLayout.addView(tvSpecialPlaceholder);
                                }
                            }
                        }
                        else
                        {
                            ((OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                            ((OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                            ((OfferViewHolder) holder).discountPercentageText.setText(discountDetailsVO.getValue());
                            ((OfferViewHolder) holder).offText.setVisibility(View.GONE);
                        }

                        ((OfferViewHolder) holder).placeholderTagsLayout.removeAllViews();

                        // Placeholders and then tags go into the same layout, which is cleared
                        // once just before this check, so tags always follow the placeholders.
                        if (discountDetailsVO.getOffersPlaceholderArrayList() != null && discountDetailsVO.getOffersPlaceholderArrayList().size() > 0)
                        {
                            for (int i = 0; i < discountDetailsVO.getOffersPlaceholderArrayList().size(); i++)
                            {
                                OffersPlaceholder offersPlaceholder = discountDetailsVO.getOffersPlaceholderArrayList().get(i);
                                TextView tvOffersPlaceholder = new TextView(context);
                                tvOffersPlaceholder.setText(offersPlaceholder.getText());
                                if (offersPlaceholder.getBold().equals("1") && offersPlaceholder.getItalic().equals("1"))
                                {
                                    tvOffersPlaceholder.setTypeface(null, Typeface.BOLD_ITALIC);
                                }
                                else if (offersPlaceholder.getBold().equals("1"))
                                {
                                    tvOffersPlaceholder.setTypeface(null, Typeface.BOLD);
                                }
                                else if (offersPlaceholder.getItalic().equals("1"))
                                {
                                    tvOffersPlaceholder.setTypeface(null, Typeface.ITALIC);
                                }
                                else
                                {
                                    tvOffersPlaceholder.setTypeface(null, Typeface.NORMAL);
                                }

                                // Placeholder sizes are smaller than special lines: small 11 sp,
                                // medium 12 sp, large 14 sp, and anything else 12 sp.
                                if (offersPlaceholder.getSize().equals("small"))
                                {
                                    tvOffersPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                }
                                else if (offersPlaceholder.getSize().equals("medium"))
                                {
                                    tvOffersPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                }
                                else if (offersPlaceholder.getSize().equals("large"))
                                {
                                    tvOffersPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                }
                                else
                                {
                                    tvOffersPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                }

                                // As with special lines, an unparseable colour is caught and
                                // leaves the default colour; a missing one uses the placeholder
                                // fallback colour.
                                try {
                                    if (AppUtils.isStringDataValid(offersPlaceholder.getColor()))
                                    {
                                        tvOffersPlaceholder.setTextColor(Color.parseColor(offersPlaceholder.getColor()));
                                    }
                                    else
                                    {
                                        tvOffersPlaceholder.setTextColor(Color.parseColor("#757575"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                ((OfferViewHolder) holder).placeholderTagsLayout.addView(tvOffersPlaceholder);
                            }
                        }

                        // Tags take no style or size from the data: they are always bold at 12 sp,
                        // with only the colour coming from the tag.
                        if (discountDetailsVO.getOffersTagsArrayList() != null && discountDetailsVO.getOffersTagsArrayList().size() > 0)
                        {
                            for (int i = 0; i < discountDetailsVO.getOffersTagsArrayList().size(); i++)
                            {
                                OffersTags offersTags = discountDetailsVO.getOffersTagsArrayList().get(i);
                                TextView tvOffersTags = new TextView(context);
                                tvOffersTags.setText(offersTags.getText());
                                tvOffersTags.setTypeface(null, Typeface.BOLD);
                                tvOffersTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                try {
                                    if (AppUtils.isStringDataValid(offersTags.getColor()))
                                    {
                                        tvOffersTags.setTextColor(Color.parseColor(offersTags.getColor()));
                                    }
                                    else
                                    {
                                        tvOffersTags.setTextColor(Color.parseColor("#f31258"));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                ((OfferViewHolder) holder).placeholderTagsLayout.addView(tvOffersTags);
                            }
                        }

                        // A missing booking text falls back to the fixed label, so a recycled
                        // button does not keep the previous offer's text.
                        if (AppUtils.isStringDataValid(discountDetailsVO.getBookingText()))
                        {
                            ((OfferViewHolder) holder).bookButton.setText(discountDetailsVO.getBookingText());
                        }
                        else
                        {
                            ((OfferViewHolder) holder).bookButton.setText("APPLY THIS OFFER");
                        }
                    }
                    // Runs for every offer with at least one branch, even when the selected branch
                    // entry was null, and uses the adapter position rather than the data index.
                    startItemAnimation(((OfferViewHolder) holder).itemView,position);
                    // The first bound card makes hasBound true, so the error text stays hidden
                    // from then on.
                    hasBound = true;
                    // OffersListingFragment.errorText is a static view; binding changes it
                    // directly, without going through the listener.
                    OffersListingFragment.errorText.setVisibility(View.GONE);
                    ((OfferViewHolder) holder).itemView.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every offer card, including one whose data failed the checks, so the text
            // is shown only while no card has ever bound.
            if(!hasBound)
            {
                OffersListingFragment.errorText.setVisibility(View.VISIBLE);
            }
            else
            {
                OffersListingFragment.errorText.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof HeaderSpaceViewHolder)
        {
        }
        else if (holder instanceof UnderTabSpaceViewHolder)
        {
        }
        else if (holder instanceof BottomSpaceViewHolder)
        {
        }
        else if (holder instanceof  EmptyStateViewHolder)
        {
            // With no offers the empty-state row is always position 2, the only position
            // getItemViewType gives it.
            if (position == 2)
            {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays the slide-up animation only for positions beyond the furthest one animated so far, so
     * rows appear animated while scrolling down but not when scrolling back up. Example: after
     * position 6 has animated, binding 4 does nothing and binding 7 animates.
     */
    private void startItemAnimation(View item,int position)
    {
        if (position > lastAnimatedPosition)
        {
            item.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_up_recycler_item));
            lastAnimatedPosition = position;
        }
    }

    /**
     * Starts at -1 so position 0 would also qualify; only startItemAnimation changes it, and it
     * only ever grows.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Stops a running animation on an offer card or loading row as it leaves the window, so the
     * view is not still animating when it is recycled for another position.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof OfferViewHolder)
        {
            ((OfferViewHolder) holder).clearAnimation();
        }
        else if (holder instanceof LoadingViewHolder)
        {
            ((LoadingViewHolder) holder).clearAnimation();
        }
    }

    /**
     * Two leading spacer rows plus one trailing row around the offers. A single offer gets one
     * more trailing row. Example: 5 offers give 8 rows, 1 offer gives 5 rows, and no offers give 3
     * rows (two spacers and the empty state).
     */
    @Override
    public int getItemCount()
    {
        if (discounts != null && discounts.size() > 0)
        {
            // Must match getItemViewType, which gives positions 2 to size + 1 to offers and
            // position size + 2 to the trailing row.
            if(discounts.size()>1)
            {
                return discounts.size() + 3;
            }
            else
            {
                // For one offer: 0 header, 1 under-tab spacer, 2 the offer, 3 bottom spacer, and 4
                // a second header spacer.
                return discounts.size() + 4;
            }
        }
        else
        {
            // Empty or null list: header spacer, under-tab spacer, and the empty-state row at
            // position 2.
            return 3;
        }
    }

    /**
     * Returns a layout resource id that onCreateViewHolder inflates directly. The layout in each
     * branch has to agree with getItemCount or the offer rows would be indexed wrongly.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Default used only if no branch below matches; every position within getItemCount is
        // matched by some branch.
        int viewType = R.layout.new_offer_under_tab_space;
        if(discounts != null && discounts.size()>0)
        {
            if(discounts.size()==1)
            {
                // With one offer, position 4 (size + 3) reuses the header spacer as an extra
                // trailing row, and hasMore is not consulted, so no progress row appears.
                if (position == 0 || position == (discounts.size()+3))
                {
                    viewType = R.layout.new_offer_header_space_item;
                }
                else if(position == 1)
                {
                    viewType = R.layout.new_offer_under_tab_space;
                }
                else if (position == (discounts.size() + 2))
                {
                    viewType = R.layout.new_offer_list_bottom_space;
                }
                else
                {
                    viewType = R.layout.new_offer_list_item;
                }
            }
            else
            {
                if (position == 0)
                {
                    viewType = R.layout.new_offer_header_space_item;
                }
                else if(position == 1)
                {
                    viewType = R.layout.new_offer_under_tab_space;
                }
                else if (position == (discounts.size() + 2))
                {
                    // The progress row takes the trailing slot while more offers can be loaded;
                    // appendOffers updates hasMore and turns it back into the bottom spacer.
                    if(hasMore)
                    {
                        viewType = R.layout.card_progress_bar;
                    }
                    else
                    {
                        viewType = R.layout.new_offer_list_bottom_space;
                    }
                }
                else
                {
                    viewType = R.layout.new_offer_list_item;
                }
            }
        }
        else
        {
            // Positions 0 and 1 keep their spacers, and position 2 is the empty state;
            // getItemCount gives no higher position in this case.
            if (position == 0)
            {
                viewType = R.layout.new_offer_header_space_item;
            }
            else if(position == 1)
            {
                viewType = R.layout.new_offer_under_tab_space;
            }
            else
            {
                viewType = R.layout.new_offer_empty_state;
            }
        }

        return viewType;
    }

    /**
     * One offer card. The constructor hides the whole card and the special-offer layout until
     * binding fills them, and every clickable part reports through this holder's onClick.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView salonName,salonLocation,otherBranchText,priceIndex,priceIndexFallback,ratingText,distanceText,knowMoreText,discountPercentageText,offText,bookButton;
        CurrencyTextView basePriceView,actualPriceView;
        ImageView expandArrow;
        LinearLayout extraInfoLayout,offerDescriptionLayout,packageOfferLayout,flatOfferLayout,placeholderTagsLayout,ratingLayout,specialOfferLayout;



        /**
         * Looks up the card's views once, so binding only sets values; each lookup is cast to the
         * type the code expects for that id.
         */
        public OfferViewHolder(View itemView)
        {
            super(itemView);
            salonName = (TextView) itemView.findViewById(R.id.tv_salon_name);
            salonLocation = (TextView) itemView.findViewById(R.id.tv_salon_location);
            otherBranchText = (TextView) itemView.findViewById(R.id.tv_salon_other_branch);
            priceIndex = (TextView) itemView.findViewById(R.id.tv_price_index);
            priceIndexFallback = (TextView) itemView.findViewById(R.id.tv_price_index_fallback);
            ratingText = (TextView) itemView.findViewById(R.id.tv_rating);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance_value);
            knowMoreText = (TextView) itemView.findViewById(R.id.tv_know_more);
            basePriceView = (CurrencyTextView) itemView.findViewById(R.id.ctv_base_price);
            discountPercentageText = (TextView) itemView.findViewById(R.id.tv_discount_percentage);
            offText = (TextView) itemView.findViewById(R.id.tv_off);
            bookButton = (TextView) itemView.findViewById(R.id.tv_book);
            actualPriceView = (CurrencyTextView) itemView.findViewById(R.id.ctv_actual_price);
            expandArrow = (ImageView) itemView.findViewById(R.id.iv_up_down_arrow);
            extraInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_extra_info);
            offerDescriptionLayout = (LinearLayout) itemView.findViewById(R.id.ll_offer_description);
            packageOfferLayout = (LinearLayout) itemView.findViewById(R.id.ll_package_offer);
            flatOfferLayout = (LinearLayout) itemView.findViewById(R.id.ll_flat_offer);
            placeholderTagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_placeholder_tags);
            specialOfferLayout = (LinearLayout) itemView.findViewById(R.id.ll_special_offer_placeholder);
            // Hidden by default; binding shows it only for "special" offers.
            specialOfferLayout.setVisibility(View.GONE);
            ratingLayout = (LinearLayout) itemView.findViewById(R.id.ll_rating);
            // The card stays GONE until binding finds usable offer data and makes it visible.
            itemView.setVisibility(View.GONE);

            // Five views share this holder as their click handler, and onClick tells them apart by
            // view id.
            otherBranchText.setOnClickListener(this);
            expandArrow.setOnClickListener(this);
            knowMoreText.setOnClickListener(this);
            bookButton.setOnClickListener(this);
            offerDescriptionLayout.setOnClickListener(this);
        }

        /**
         * Every branch converts the adapter position to a data index by subtracting 2, and all
         * except the change-filter handler skip clicks while the holder has no adapter position.
         */
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.tv_salon_other_branch:
                    // NO_POSITION is -1, which would become data index -3 below.
                    if(getAdapterPosition()==RecyclerView.NO_POSITION) break;
                    HashMap otherBranchClickArgs = new HashMap();
                    int selectedIndex = selectedBranchIndices.get(getAdapterPosition()-2);
                    // Only the data index and the clicked view are passed on; the listener decides
                    // how to offer the other branches.
                    listener.onViewAction(categoryId,getAdapterPosition()-2,view,R.id.tv_salon_other_branch);
                  break;

                case R.id.iv_up_down_arrow:
                    if(getAdapterPosition()==RecyclerView.NO_POSITION) break;
                    // Reads the entry padded in by binding for this index, flips it, and replays
                    // the animation below.
                    if(expandedStates.get(getAdapterPosition()-2))
                    {
                        expandedStates.set(getAdapterPosition()-2,false);
                    }
                    else
                    {
                        expandedStates.set(getAdapterPosition()-2,true);
                    }
                    // A duration of 300 makes the change visible, and a duration above 0 is also
                    // what makes animateExpansion send the expansion analytics event.
                    animateExpansion(extraInfoLayout,getAdapterPosition()-2,300,expandArrow);
                    break;

                case R.id.tv_know_more:
                    // The click is ignored unless the offer exists at this index and has at least
                    // one branch.
                    if(getAdapterPosition()!=RecyclerView.NO_POSITION && discounts!=null && discounts.size()>getAdapterPosition()-2 && discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList()!=null && discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList().size()>0)
                    {
                        int selectedIndices = selectedBranchIndices.get(getAdapterPosition()-2);
                        String intentString = "";
                        // Uses the selected branch's view intent, or the first branch's when the
                        // selected entry is null.
                        if(discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList().get(selectedIndices) != null)
                        {
                            intentString = discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList().get(selectedIndices).getViewIntent();
                        }
                        else
                        {
                            intentString = discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList().get(0).getViewIntent();
                        }

                        MixpanelProperties mixpanelProperties = new MixpanelProperties();
                        mixpanelProperties.addProperty("Screen","Offer");

                        // SalonId is taken from the first branch, whichever branch is selected.
                        String idString = discounts.get(getAdapterPosition()-2).getLocationProviderDataArrayList().get(0).getId();
                        String offerIdString = discounts.get(getAdapterPosition()-2).getId();
                        mixpanelProperties.addProperty("SalonId",idString);
                        mixpanelProperties.addProperty("OfferId", offerIdString);

                        // The event is sent before the intent check, so it is sent even when no
                        // intent follows.
                        MixPanelStorage.getInstance().sendMixPanelProperties("SalonKnowMoreClick",mixpanelProperties);

                        // An empty or missing intent string sends the analytics event but no
                        // action to the listener.
                        if (AppUtils.isStringDataValid(intentString))
                        {
                            listener.onIntentAction(categoryId,getAdapterPosition()-2,intentString,R.id.tv_know_more);
                        }
                    }
                    break;

                case R.id.tv_book:
                case R.id.ll_offer_description:
                    int position = getAdapterPosition();
                    // Clicks at RecyclerView.NO_POSITION are ignored. The
                    // button and the description both open the book intent of the selected branch,
                    // falling back to the first branch when that entry is null.
                    if(position!=RecyclerView.NO_POSITION && discounts!=null && discounts.size()>position-2 && discounts.get(position-2).getLocationProviderDataArrayList()!=null && discounts.get(position-2).getLocationProviderDataArrayList().size()>0)
                    {
                        int selectedIndices = selectedBranchIndices.get(position-2);
                        String intentString = "";
                        if(discounts.get(position-2).getLocationProviderDataArrayList().get(selectedIndices) != null)
                        {
                            intentString = discounts.get(position-2).getLocationProviderDataArrayList().get(selectedIndices).getBookIntent();
                        }
                        else
                        {
                            intentString = discounts.get(position-2).getLocationProviderDataArrayList().get(0).getBookIntent();
                        }
                        if (AppUtils.isStringDataValid(intentString))
                        {
                            // Both the book button and the description area report R.id.tv_book,
                            // so the listener cannot tell these two clicks apart.
                            listener.onIntentAction(categoryId,position-2,intentString,R.id.tv_book);
                        }
                    }
                    break;
            }
        }

        /**
         * Called from onViewDetachedFromWindow to stop the slide-up animation on a card leaving
         * the window.
         */
        public void clearAnimation()
        {
            itemView.clearAnimation();
        }
    }

    /**
     * Holder for the header spacer; it looks up its Space view and binding does nothing with it.
     */
    public class HeaderSpaceViewHolder extends RecyclerView.ViewHolder
    {
        Space headerSpace;
        public HeaderSpaceViewHolder(View itemView)
        {
            super(itemView);
            headerSpace = (Space) itemView.findViewById(R.id.space_empty);
        }
    }

    /**
     * Holder for the spacer at position 1 below the tabs; binding leaves it unchanged.
     */
    public class UnderTabSpaceViewHolder extends RecyclerView.ViewHolder
    {
        Space underTabSpace;
        public UnderTabSpaceViewHolder(View itemView)
        {
            super(itemView);
            underTabSpace = (Space) itemView.findViewById(R.id.space_under_tab);
        }
    }

    /**
     * Holder for the trailing spacer after the offers; binding leaves it unchanged.
     */
    public class BottomSpaceViewHolder extends RecyclerView.ViewHolder
    {
        Space bottomSpace;
        public BottomSpaceViewHolder(View itemView)
        {
            super(itemView);
            bottomSpace = (Space) itemView.findViewById(R.id.space_bottom_list);
        }
    }

    /**
     * Holder for the row shown when there are no offers; its only action is the change-filter
     * link.
     */
    public class EmptyStateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout emptyStateContainer;
        TextView changeFilterText;

        public EmptyStateViewHolder(View itemView)
        {
            super(itemView);
            emptyStateContainer = (LinearLayout) itemView.findViewById(R.id.ll_empty_state_container);
            changeFilterText = (TextView) itemView.findViewById(R.id.tv_change_filter);
            changeFilterText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_change_filter:
                    // The empty state sits at position 2, so the reported position is 0; unlike
                    // the card clicks, there is no NO_POSITION check.
                    listener.onViewAction(categoryId,getAdapterPosition()-2,v,R.id.tv_change_filter);
                    break;
            }
        }
    }

    /**
     * Callbacks for user actions on the list. In every call the position is a data index (adapter
     * position minus 2), and resId is the id of the view that triggered it.
     */
    public interface OfferActionListener
    {
        /**
         * Used for actions the receiver handles with the clicked view: the other-branches link and
         * the change-filter link.
         */
        void onViewAction(int categoryId,int position,View view,int resId);

        /**
         * Used for actions that carry an intent string from the chosen branch: know-more and book.
         */
        void onIntentAction(int categoryId,int position,String intent,int resId);
    }

    /**
     * Sets the height of a card's extra-info section and its arrow icon to match expandedStates
     * for this index. The section's full height is measured first, then a HeightAnimation is run
     * with the given duration; 0 applies the state at once during binding, and 300 animates an
     * arrow click.
     */
    public void animateExpansion(View view, int position,int duration, ImageView logo)
    {
        // Uses the view's laid-out width when it has one; before layout the width is 0, so the
        // content is measured without a width limit.
        int widthSpec = view.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is measured with no limit, so it is the content's full natural height, which
        // the animation uses as the expanded size.
        int actualHeight = view.getMeasuredHeight();

        HeightAnimation heightAnimation = null;

        // Binding calls this with duration 0; OfferCardDetailView is sent only for an arrow tap.
        if (expandedStates != null && expandedStates.size() > position && expandedStates.get(position))
        {
            // The expanded case passes 1 and the measured height; the collapsed case below passes
            // them in reverse order.
            heightAnimation = new HeightAnimation(view,1,actualHeight);
            logo.setImageResource(R.drawable.ic_up_arrow);
            MixpanelProperties mixpanelProperties =  new MixpanelProperties();

            // Read for the SalonId property; it relies on selectedBranchIndices holding an entry
            // at this index, as the constructor and appendOffers keep it.
            int selectedIndex = selectedBranchIndices.get(position);
            mixpanelProperties.addProperty("Screen","Offer");
            if(category!=null && discounts!=null && discounts.size()>position && discounts.get(position)!=null)
            {
                if(discounts.get(position).getLocationProviderDataArrayList()!=null && discounts.get(position).getLocationProviderDataArrayList().size()>selectedIndex && discounts.get(position).getLocationProviderDataArrayList().get(selectedIndex)!=null)
                {
                    mixpanelProperties.addProperty("SalonId",discounts.get(position).getLocationProviderDataArrayList().get(selectedIndex).getId());
                }
                mixpanelProperties.addProperty("OfferId",discounts.get(position).getId());
            }

            // The filter property is added only when the filters map has the key "filters".
            if (filters != null && filters.containsKey("filters"))
            {
                mixpanelProperties.addProperty("Filter",filters.get("filters").toString());
            }

            if (duration > 0)
            {
                MixPanelStorage.getInstance().sendMixPanelProperties("OfferCardDetailView",mixpanelProperties);
            }
        }
        else
        {
            // A collapsed index, including one with no entry yet in expandedStates, gets the
            // collapse animation and the down arrow.
            heightAnimation = new HeightAnimation(view,actualHeight,1);
            logo.setImageResource(R.drawable.ic_down_arrow);
        }
        // The animation is built above for both states, so it is never null here.
        heightAnimation.setDuration(duration);
        view.startAnimation(heightAnimation);
    }

    /**
     * Holder for the progress row shown while more offers can be loaded; its label text is set in
     * the constructor rather than during binding.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        TextView loadingText;
        public LoadingViewHolder(View itemView)
        {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loading_text);
            loadingText.setText("Loading Offers...");
        }

        /**
         * Called from onViewDetachedFromWindow so a progress row leaving the window stops any
         * animation on its view.
         */
        public void clearAnimation()
        {
            itemView.clearAnimation();
        }
    }
}
