/*
 * Binds a paged list of discount offers into RecyclerView cards, with one trailing loading row
 * while more pages are expected. The caller supplies the offers, a parallel list of chosen branch
 * indices and the more-pages flag, and addOffers appends each later page and pads the branch list
 * so both stay the same length. A bind with an Integer payload sets the shared selectedBranch
 * field and then runs the full bind. The full bind reconciles that value with the stored index,
 * then fills the card from that branch and from the offer's type, styled texts and tags. Card taps
 * record Mixpanel events and go to OfferClickListener together with sectionId. A per-position
 * expanded flag drives the collapsible details panel, which each bind snaps into place and each
 * arrow tap animates.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.HeightAnimation;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.fragments.OfferSearchResultsFragment;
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
import java.util.Locale;

/**
 * Two view types exist, and each is identified by the layout resource it inflates.
 */
public class OfferSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * sectionId is passed back unchanged in every listener call. defaultFlag is the number of
     * loader rows added to the count. selectedBranch is shared by all binds and carries a branch
     * index from the payload overload into the full bind.
     */
    private int sectionId, defaultCount = 0, defaultFlag = 1, selectedBranch = 0;
    /**
     * branchFromPayload is true only between a payload bind and the reconciliation step that
     * follows it, which resets it. hasMoreItems adds the trailing loader row.
     */
    private boolean branchFromPayload = false, hasMoreItems = false;
    /**
     * Highest position that has played the entry animation so far. It starts at -1 so that
     * position 0 animates.
     */
    private int lastAnimatedPosition = -1;
    private DiscountCategoryVO category;
    private ArrayList<DiscountDetailsVO> offers;
    private Context context;
    private HashMap searchParams;
    private OfferSearchAdapter.OfferClickListener listener;
    /**
     * One entry per offer, holding an index into that offer's location-provider list. A stored 0
     * is treated as "not chosen yet" when binding.
     */
    private ArrayList<Integer> branchIndices;
    /**
     * Created lazily on the first bind and padded to offers.size(). Entry i tells whether card i's
     * details panel is expanded.
     */
    private ArrayList<Boolean> expandedStates;

    /**
     * Keeps the passed lists by reference and does not copy them, so addOffers also grows the
     * caller's offers and branchIndices lists. The Boolean hasMoreItems is auto-unboxed here, so
     * it must not be null.
     */
    public OfferSearchAdapter(int id, DiscountCategoryVO category, ArrayList<DiscountDetailsVO> offers,
                              Context context, OfferSearchAdapter.OfferClickListener listener,
                              ArrayList<Integer> branchIndices,
                              Boolean hasMoreItems, HashMap searchParams) {
        this.sectionId = id;
        this.category = category;
        this.offers = offers;
        this.context = context;
        this.listener = listener;
        this.branchIndices = branchIndices;
        this.hasMoreItems = hasMoreItems;
        this.searchParams = searchParams;
    }
    /**
     * Appends a page. Passing false for hasMoreItems removes the loader row on the refresh that
     * follows.
     */
    public void addOffers(List<DiscountDetailsVO> newItems,Boolean hasMoreItems) {
        // Add new items to the dataset
        offers.addAll(newItems);
        this.hasMoreItems = hasMoreItems;
        // Adds one 0 for each new offer so that branchIndices stays index-aligned with offers.
        // Later binds and clicks look an offer's branch up by position.
        for (int i = 0; i < newItems.size(); i++) {
            branchIndices.add(0);
        }
        // Rebinds every visible row, because the row count changes by the page size and may also
        // change by the loader row.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // viewType is the layout id returned by getItemViewType. Any value other than the offer
        // layout inflates the progress card.
        if (viewType == R.layout.new_offer_list_item) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_offer_list_item, parent, false);
            viewHolder = new OfferViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is used, and it is cast to Integer. Every notifyItemChanged
        // payload sent to this adapter must therefore be a branch index. Example:
        // notifyItemChanged(3, 2) sets selectedBranch to 2 and flags it as coming from a payload.
        if (payloads.size() > 0) {
            selectedBranch = (Integer) payloads.get(0);
            branchFromPayload = true;
        } else {
            // A plain bind starts from branch 0. The reconciliation step then replaces this with
            // the stored index when one is set.
            selectedBranch = 0;
        }
        // The full bind reads selectedBranch and branchFromPayload, so both must be set before
        // this call.
        onBindViewHolder(holder, position);
    }

    /**
     * Reached through the payload overload, which prepares selectedBranch first. Offer rows get
     * their fields filled and the entry animation. The loader row only gets the animation.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OfferSearchAdapter.OfferViewHolder) {
            if (offers != null && offers.size() > 0) {
                // position is always below offers.size() here, because getItemViewType gives the
                // loader type only at position == offers.size().
                final DiscountDetailsVO offerDetails = offers.get(position);
                // An offer with no provider list skips all field binding and only gets the entry
                // animation.
                if (offerDetails.getLocationProviderDataArrayList() != null && offerDetails.getLocationProviderDataArrayList().size() > 0) {
                    // Reconciles the stored choice with selectedBranch. A stored 0 takes
                    // selectedBranch, which is 0 on a plain bind. A stored non-zero value wins on
                    // a plain bind, so a chosen branch survives scrolling. A payload overwrites
                    // it. Example: if 2 is stored, a plain bind shows branch 2, and a payload of 0
                    // stores and shows 0.
                    if (branchIndices != null && branchIndices.size() > position) {
                        if (branchIndices.get(position) == 0) {
                            branchIndices.set(position, selectedBranch);
                        } else {
                            if (!branchFromPayload) {
                                selectedBranch = branchIndices.get(position);
                            } else {
                                branchIndices.set(position, selectedBranch);
                            }
                        }
                    }
                    // Cleared so that the next plain bind is not mistaken for a payload bind.
                    branchFromPayload = false;
                    // An out-of-range branch binds nothing. Example: with 2 providers, a
                    // selectedBranch of 2 leaves the card's views as they were.
                    if (offerDetails.getLocationProviderDataArrayList().size() > selectedBranch) {

                        if (offerDetails.getLocationProviderDataArrayList().get(selectedBranch) != null) {
                            LocationProviderData currentLocationProvider = offerDetails.getLocationProviderDataArrayList().get(selectedBranch);


                            // Lazy creation on the first offer bind. onClick's arrow case relies
                            // on this list already being filled.
                            if (expandedStates == null) {
                                expandedStates = new ArrayList<>();
                            }

                            // Grows until it has as many entries as offers. Each new card starts
                            // collapsed (false).
                            while (expandedStates != null && expandedStates.size() < offers.size()) {
                                expandedStates.add(false);
                            }

                            // Duration 0 snaps the panel and arrow to this position's stored
                            // state, so a recycled holder does not keep another card's expanded
                            // height.
                            toggleDetails(((OfferSearchAdapter.OfferViewHolder) holder).extraInfoLayout, position, 0, ((OfferSearchAdapter.OfferViewHolder) holder).arrowImage);
                            ((OfferSearchAdapter.OfferViewHolder) holder).salonNameText.setText(currentLocationProvider.getBranchName());

                            ((OfferSearchAdapter.OfferViewHolder) holder).salonNameText.setVisibility(View.GONE);
                            ((OfferSearchAdapter.OfferViewHolder) holder).salonNameLayout.removeAllViews();
                            ((OfferSearchAdapter.OfferViewHolder) holder).salonNameLayout.setVisibility(View.VISIBLE);

                            // The name is shown through a fresh TextView placed in
                            // salonNameLayout, after that layout is cleared. Without the clear,
                            // names would pile up on recycled holders. The static salonNameText is
                            // hidden.
                            TextView salonName = new TextView(context);
                            salonName.setText(currentLocationProvider.getBranchName());
                            salonName.setTypeface(null, Typeface.BOLD);
                            salonName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            salonName.setTextColor(Color.parseColor("#4a4a4a"));

                            // The query is read from a static field at bind time, so a rebind
                            // picks up the fragment's current query.
                            String searchText = OfferSearchResultsFragment.searchQuery;

                            if (AppUtils.isStringDataValid(searchText)) {
                                // Highlight the text when we have a search query
                                salonName = highlightMatches(salonName, searchText, currentLocationProvider.getBranchName());
                                ((OfferSearchAdapter.OfferViewHolder) holder).salonNameLayout.addView(salonName);
                            } else {
                                ((OfferSearchAdapter.OfferViewHolder) holder).salonNameLayout.addView(salonName);
                            }
                            ((OfferSearchAdapter.OfferViewHolder) holder).salonLocationText.setText(currentLocationProvider.getLocation());
                            // Counts the branches other than the one shown. Example: 3 providers
                            // give "+2 other branches", and 2 give "+1 other branch".
                            if (offerDetails.getLocationProviderDataArrayList().size() > 1) {
                                int size = offerDetails.getLocationProviderDataArrayList().size();
                                ((OfferSearchAdapter.OfferViewHolder) holder).otherBranchText.setVisibility(View.VISIBLE);
                                String text1 = "+" + (size - 1) + " other " + (size - 1 > 1 ? "branches" : "branch");
                                ((OfferSearchAdapter.OfferViewHolder) holder).otherBranchText.setText(text1);
                            } else {
                                ((OfferSearchAdapter.OfferViewHolder) holder).otherBranchText.setVisibility(View.GONE);
                            }
                            ((OfferSearchAdapter.OfferViewHolder) holder).distanceText.setText(currentLocationProvider.getDistance());
                            // A rating of "0" or an empty rating counts as missing. INVISIBLE,
                            // unlike GONE, keeps the rating's space so the row layout does not
                            // shift.
                            if (AppUtils.isStringDataValid(currentLocationProvider.getRating()) && !currentLocationProvider.getRating().equals("0")) {
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingText.setText(currentLocationProvider.getRating());
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingText.setBackgroundResource(R.drawable.profile_rating_background);
                            } else {
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingLayout.setVisibility(View.INVISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingText.setText("--");
                                ((OfferSearchAdapter.OfferViewHolder) holder).ratingText.setBackgroundResource(R.drawable.profile_rating_not_available_background);
                            }
                            try {
                                // The price index is a count of filled currency marks out of 4.
                                // For example, "2" gives "₹ ₹ " filled plus "₹ ₹ " fallback. A
                                // value of 4 or more leaves the fallback empty. A non-numeric
                                // value is logged, and both texts are cleared.
                                int priceIndex = Integer.parseInt(currentLocationProvider.getPriceIndex());
                                String priceIndexText = "";
                                for (int i = 0; i < priceIndex; i++) {
                                    priceIndexText += "₹ ";
                                }
                                ((OfferSearchAdapter.OfferViewHolder) holder).priceIndexText.setText(priceIndexText);
                                String fallbackText = "";
                                // Starts at priceIndex, so a negative value such as -1 produces
                                // five fallback marks and no filled ones.
                                for (int i = priceIndex; i < 4; i++) {
                                    fallbackText += "₹ ";
                                }
                                ((OfferSearchAdapter.OfferViewHolder) holder).priceIndexFallbackText.setText(fallbackText);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                ((OfferSearchAdapter.OfferViewHolder) holder).priceIndexText.setText("");
                                ((OfferSearchAdapter.OfferViewHolder) holder).priceIndexFallbackText.setText("");
                            }

                            // The type must not be null, because equalsIgnoreCase is called on it.
                            // "percentage" and "flat" render the same way. "fixed" shows prices,
                            // "special" builds styled lines, and any other type shows getValue()
                            // without "OFF".
                            if (offerDetails.getType().equalsIgnoreCase("percentage")) {
                                ((OfferSearchAdapter.OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).discountPercentageText.setText(offerDetails.getDiscountValue());
                                ((OfferSearchAdapter.OfferViewHolder) holder).offText.setText("OFF");
                                ((OfferSearchAdapter.OfferViewHolder) holder).offText.setVisibility(View.VISIBLE);
                            } else if (offerDetails.getType().equalsIgnoreCase("flat")) {
                                ((OfferSearchAdapter.OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).discountPercentageText.setText(offerDetails.getDiscountValue());
                                ((OfferSearchAdapter.OfferViewHolder) holder).offText.setText("OFF");
                                ((OfferSearchAdapter.OfferViewHolder) holder).offText.setVisibility(View.VISIBLE);
                            } else if (offerDetails.getType().equalsIgnoreCase("fixed")) {
                                ((OfferSearchAdapter.OfferViewHolder) holder).flatOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).packageOfferLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                                // The base price is shown only when it parses to a number above 0.
                                // If it fails to parse, it is hidden.
                                if (AppUtils.isStringDataValid(offerDetails.getBasePrice())) {
                                    try {
                                        // Example: "499" is shown as the original string, "0"
                                        // hides the view, and "abc" throws and is hidden in the
                                        // catch.
                                        double basePrice = Double.parseDouble(offerDetails.getBasePrice());
                                        if (basePrice > 0.0) {
                                            ((OfferSearchAdapter.OfferViewHolder) holder).basePriceView.setVisibility(View.VISIBLE);
                                            ((OfferSearchAdapter.OfferViewHolder) holder).basePriceView.setText(offerDetails.getBasePrice());
                                        } else {
                                            ((OfferSearchAdapter.OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                                        }
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                        ((OfferSearchAdapter.OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                                    }
                                } else {
                                    ((OfferSearchAdapter.OfferViewHolder) holder).basePriceView.setVisibility(View.GONE);
                                }
                                ((OfferSearchAdapter.OfferViewHolder) holder).actualPriceView.setText(offerDetails.getDiscountedValue());
                            } else if (offerDetails.getType().equalsIgnoreCase("special")) {
                                ((OfferSearchAdapter.OfferViewHolder) holder).flatOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.removeAllViews();
                                // The layout was cleared just above, so each bind rebuilds exactly
                                // one TextView per special-offer value.
                                if (offerDetails.getSpecialOfferValueArrayList() != null && offerDetails.getSpecialOfferValueArrayList().size() > 0) {
                                    for (int i = 0; i < offerDetails.getSpecialOfferValueArrayList().size(); i++) {
                                        SpecialOfferValue specialOfferObj = offerDetails.getSpecialOfferValueArrayList().get(i);
                                        TextView offerTextView = new TextView(context);
                                        offerTextView.setText(specialOfferObj.getText());
                                        // Bold and italic flags are on only for the exact string
                                        // "1", and both must be non-null.
                                        if (specialOfferObj.getBold().equals("1") && specialOfferObj.getItalic().equals("1"))
                                            offerTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                                        else if (specialOfferObj.getBold().equals("1"))
                                            offerTextView.setTypeface(null, Typeface.BOLD);
                                        else if (specialOfferObj.getItalic().equals("1"))
                                            offerTextView.setTypeface(null, Typeface.ITALIC);
                                        else
                                            offerTextView.setTypeface(null, Typeface.NORMAL);

                                        // Size names map to 12, 14 and 24 sp. Any other value,
                                        // including different letter case, gets 16 sp.
                                        if (specialOfferObj.getSize().equals("small"))
                                            offerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        else if (specialOfferObj.getSize().equals("medium"))
                                            offerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        else if (specialOfferObj.getSize().equals("large"))
                                            offerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                        else
                                            offerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                                        // Color.parseColor throws IllegalArgumentException for an
                                        // unrecognised string. The catch then leaves the view's
                                        // default text colour. An empty colour uses the green
                                        // default.
                                        try {
                                            if (AppUtils.isStringDataValid(specialOfferObj.getColor()))
                                                offerTextView.setTextColor(Color.parseColor(specialOfferObj.getColor()));
                                            else
                                                offerTextView.setTextColor(Color.parseColor("#25c51b"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.addView(offerTextView);
                                    }
                                }
                            } else {
                                ((OfferSearchAdapter.OfferViewHolder) holder).flatOfferLayout.setVisibility(View.VISIBLE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).packageOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).specialOfferLayout.setVisibility(View.GONE);
                                ((OfferSearchAdapter.OfferViewHolder) holder).discountPercentageText.setText(offerDetails.getValue());
                                ((OfferSearchAdapter.OfferViewHolder) holder).offText.setVisibility(View.GONE);
                            }
                            ((OfferSearchAdapter.OfferViewHolder) holder).placeholderTagsLayout.removeAllViews();
                            // Placeholders and tags share placeholderTagsLayout, which is cleared
                            // once above. Placeholders are added first and tags after them.
                            if (offerDetails.getOffersPlaceholderArrayList() != null && offerDetails.getOffersPlaceholderArrayList().size() > 0) {
                                for (int i = 0; i < offerDetails.getOffersPlaceholderArrayList().size(); i++) {
                                    OffersPlaceholder placeholderObj = offerDetails.getOffersPlaceholderArrayList().get(i);
                                    TextView placeholderTextView = new TextView(context);

                                    placeholderTextView.setText(placeholderObj.getText());
                                    if (placeholderObj.getBold().equals("1") && placeholderObj.getItalic().equals("1"))
                                        placeholderTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                                    else if (placeholderObj.getBold().equals("1"))
                                        placeholderTextView.setTypeface(null, Typeface.BOLD);
                                    else if (placeholderObj.getItalic().equals("1"))
                                        placeholderTextView.setTypeface(null, Typeface.ITALIC);
                                    else
                                        placeholderTextView.setTypeface(null, Typeface.NORMAL);

                                    // Same size names as special offers but on a smaller scale:
                                    // 11, 12 and 14 sp, and 12 sp for anything else.
                                    if (placeholderObj.getSize().equals("small"))
                                        placeholderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                    else if (placeholderObj.getSize().equals("medium"))
                                        placeholderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    else if (placeholderObj.getSize().equals("large"))
                                        placeholderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    else
                                        placeholderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                                    // An empty colour gets the grey default. A colour that fails
                                    // to parse keeps the view's default colour.
                                    try {
                                        if (AppUtils.isStringDataValid(placeholderObj.getColor()))
                                            placeholderTextView.setTextColor(Color.parseColor(placeholderObj.getColor()));
                                        else
                                            placeholderTextView.setTextColor(Color.parseColor("#757575"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only placeholder texts are highlighted. Tags below are added
                                    // without highlighting.
                                    String searchText2 = OfferSearchResultsFragment.searchQuery;

                                    if (AppUtils.isStringDataValid(searchText2)) {
                                        // highlightMatches keeps the typeface, size and colour set
                                        // above and replaces only the text, with a spanned copy
                                        // when the query occurs.
                                        TextView highlightedTextView = highlightMatches(placeholderTextView, searchText2, placeholderObj.getText());
                                        ((OfferSearchAdapter.OfferViewHolder) holder).placeholderTagsLayout.addView(highlightedTextView);
                                    }
                                    else {
                                        ((OfferSearchAdapter.OfferViewHolder) holder).placeholderTagsLayout.addView(placeholderTextView);
                                    }
                                }
                            }
                            // Tags are always bold at 12 sp. Only their colour comes from the
                            // data, with a pink default when it is empty.
                            if (offerDetails.getOffersTagsArrayList() != null && offerDetails.getOffersTagsArrayList().size() > 0) {
                                for (int i = 0; i < offerDetails.getOffersTagsArrayList().size(); i++) {
                                    OffersTags tagsObj = offerDetails.getOffersTagsArrayList().get(i);
                                    TextView placeholderTextView = new TextView(context);
                                    placeholderTextView.setText(tagsObj.getText());
                                    placeholderTextView.setTypeface(null, Typeface.BOLD);
                                    placeholderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    try {
                                        if (AppUtils.isStringDataValid(tagsObj.getColor()))
                                            placeholderTextView.setTextColor(Color.parseColor(tagsObj.getColor()));
                                        else
                                            placeholderTextView.setTextColor(Color.parseColor("#f31258"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ((OfferSearchAdapter.OfferViewHolder) holder).placeholderTagsLayout.addView(placeholderTextView);
                                }
                            }
                            // Falls back to a fixed label when the offer has no booking text.
                            if (AppUtils.isStringDataValid(offerDetails.getBookingText()))
                                ((OfferSearchAdapter.OfferViewHolder) holder).bookText.setText(offerDetails.getBookingText());
                            else
                                ((OfferSearchAdapter.OfferViewHolder) holder).bookText.setText("APPLY THIS OFFER");
                        }
                    }
                }
                // Runs only when the offer list is not empty.
                animateItemEntry(((OfferSearchAdapter.OfferViewHolder) holder).itemView, position);
            }
        } else {
            animateItemEntry(((OfferSearchAdapter.LoadingViewHolder) holder).itemView, position);
        }
    }

    /**
     * Lowercases both strings with Locale.US for a case-insensitive search and marks every match
     * with a background span. It then returns the same TextView it received, mutated. Example:
     * query "sal" in "Glow Salon" matches at 5 and spans [5, 8).
     */
    private TextView highlightMatches(TextView restaurantName, String query, String query_text) {
        boolean matchFound = false;

        SpannableString spannableString = new SpannableString(query_text);
        int startIndex = -1;
        // Each search resumes one character after the last match start, so overlapping matches are
        // all marked. Example: "aa" in "aaa" marks [0, 2) and [1, 3).
        while ((startIndex = query_text.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US), startIndex + 1)) != -1) {
            matchFound = true;
            int endIndex = startIndex + query.length();

            // Highlight all occurrences of the search text
            if (startIndex != -1) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match outside
                // the highlight.
                spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.camel_color_20op)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (matchFound) {
            // The text is set from the spannable only when at least one span was added.
            restaurantName.setText(spannableString);
        } else {
            // If no match found, set the plain text
            restaurantName.setText(query_text);
        }

        return restaurantName;
    }

    private void animateItemEntry(View itemView, int position) {
        // Apply animation only to newly added items (avoid re-animating when scrolled)
        if (position > lastAnimatedPosition) {
            // Example: binding positions 0 to 4 animates each one. Scrolling back and rebinding 2
            // does nothing, because 2 is not above 4.
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_recycler_item);
            itemView.startAnimation(slideUp);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Stops any slide-up still running when a row leaves the window, so a recycled view does not
     * carry a half-finished animation. Only two holder types exist, so the else branch is always
     * the loader.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof OfferViewHolder) {
            ((OfferViewHolder) holder).clearAnimations();
        } else {
            ((LoadingViewHolder) holder).clearAnimations();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 offers with more pages expected give 11 rows, and row 10 is the loader.
        return hasMoreItems? offers.size() + defaultFlag : offers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns layout ids as view types. The loader appears only at the index just past the
        // last offer, and only while hasMoreItems is true.
        return position == offers.size() && hasMoreItems ? R.layout.card_progress_bar : R.layout.new_offer_list_item;
    }

    /**
     * Measures the panel's full content height with an unspecified height, so the target is known
     * even while collapsed. Before the first layout the width is 0, so the width is left
     * unspecified too.
     */
    public void toggleDetails(View view, int position, int duration, ImageView image) {
        // Measure the view to determine its full height
        int widthSpec = view.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();

        // Create the height animation
        HeightAnimation animation;
        // No analytics are sent here; the arrow tap in onClick sends OfferCardDetailView when it
        // expands a card.
        if (expandedStates != null && expandedStates.size() > position && expandedStates.get(position)) {
            // Expanding
            animation = new HeightAnimation(view, 1, targetHeight);

            // Animates between a 1 px height and the measured height, opening from 1 px or closing
            // to 1 px. It also swaps the arrow icon.
            image.setImageResource(R.drawable.ic_up_arrow);
        } else {
            // Collapsing
            animation = new HeightAnimation(view, targetHeight, 1);
            image.setImageResource(R.drawable.ic_down_arrow);
        }

        // Set animation duration
        animation.setDuration(duration);

        // Start the animation
        view.startAnimation(animation);
    }

    /**
     * Holder for the trailing progress card. It sets its fixed label once, when created.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            loadingText = view.findViewById(R.id.loading_text);
            loadingText.setText("Loading Offers...");
        }

        public void clearAnimations() {
            itemView.clearAnimation();
        }
    }

    /**
     * Looks up every card view once. Five views share this holder as their click listener, and
     * onClick tells them apart by view id.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout salonNameLayout, offerDescriptionLayout, packageOfferLayout, flatOfferLayout, placeholderTagsLayout, ratingLayout;
        LinearLayout specialOfferLayout, extraInfoLayout;
        TextView salonNameText, salonLocationText, otherBranchText, priceIndexText, priceIndexFallbackText, ratingText, distanceText, knowMoreText, discountPercentageText, offText, bookText;
        CurrencyTextView basePriceView, actualPriceView;
        ImageView arrowImage;

        public OfferViewHolder(@NonNull View itemView) {
            super(itemView);
            salonNameLayout = itemView.findViewById(R.id.ll_salon_name);
            salonNameText = itemView.findViewById(R.id.tv_salon_name);
            salonLocationText = itemView.findViewById(R.id.tv_salon_location);
            otherBranchText = itemView.findViewById(R.id.tv_salon_other_branch);
            priceIndexText = itemView.findViewById(R.id.tv_price_index);
            priceIndexFallbackText = itemView.findViewById(R.id.tv_price_index_fallback);
            ratingText = itemView.findViewById(R.id.tv_rating);
            distanceText = itemView.findViewById(R.id.tv_distance_value);
            knowMoreText = itemView.findViewById(R.id.tv_know_more);
            basePriceView = itemView.findViewById(R.id.ctv_base_price);
            discountPercentageText = itemView.findViewById(R.id.tv_discount_percentage);
            offText = itemView.findViewById(R.id.tv_off);
            bookText = itemView.findViewById(R.id.tv_book);
            actualPriceView = itemView.findViewById(R.id.ctv_actual_price);
            arrowImage = itemView.findViewById(R.id.iv_up_down_arrow);
            extraInfoLayout = itemView.findViewById(R.id.ll_extra_info);
            offerDescriptionLayout = itemView.findViewById(R.id.ll_offer_description);
            packageOfferLayout = itemView.findViewById(R.id.ll_package_offer);
            flatOfferLayout = itemView.findViewById(R.id.ll_flat_offer);
            placeholderTagsLayout = itemView.findViewById(R.id.ll_placeholder_tags);
            specialOfferLayout = itemView.findViewById(R.id.ll_special_offer_placeholder);
            // Starts hidden, and the bind shows it only for "special" offers.
            specialOfferLayout.setVisibility(View.GONE);
            ratingLayout = itemView.findViewById(R.id.ll_rating);

            otherBranchText.setOnClickListener(this);
            arrowImage.setOnClickListener(this);
            knowMoreText.setOnClickListener(this);
            bookText.setOnClickListener(this);
            offerDescriptionLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a holder that no longer has an adapter position are ignored, so none of the
            // position-based lookups below run.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.tv_salon_other_branch: {
                    HashMap eventData = new HashMap();
                    // Reads the stored branch without a bounds check. It relies on branchIndices
                    // having an entry for every offer, which the constructor's caller and
                    // addOffers must keep.
                    int selectedBranchIndex = branchIndices.get(getAdapterPosition());
                        // The event is sent only when a category is set and the selected branch
                        // exists. The listener call below runs either way.
                        if (category != null && offers != null && offers.size() > getAdapterPosition() && offers.get(getAdapterPosition()) != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList() != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().size() > selectedBranchIndex && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex) != null) {
                            eventData.put("Screen", "OfferCategoryListingPage");
                            eventData.put("ProviderId", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getId());
                            eventData.put("ProviderName", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getBranchName());
                            eventData.put("ProviderLocation", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getLocation());
                            eventData.put("OfferCategory", category.getCategoryName());
                            eventData.put("OfferId", offers.get(getAdapterPosition()).getId());
                            eventData.put("DistanceFromUser", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getDistance());
                            eventData.put("Rating", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getRating());
                            // Rank is the 0-based adapter position, sent as a string.
                            eventData.put("OfferRank", "" + getAdapterPosition());
                            eventData.put("Price Index", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getPriceIndex());
                            eventData.put("Is_package", offers.get(getAdapterPosition()).getIsPackage());
                            if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("percentage")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("flat")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("fixed")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountedValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("special")) {
                                // Each non-empty special text overwrites "OfferValue", so the last
                                // one wins. Example: "Buy 1" and then "Get 1 free" sends "Get 1
                                // free".
                                if (offers.get(getAdapterPosition()).getSpecialOfferValueArrayList() != null && offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().size() > 0) {
                                    for (int i = 0; i < offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().size(); i++) {
                                        SpecialOfferValue specialOfferObj = offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().get(i);
                                        if (AppUtils.isStringDataValid(specialOfferObj.getText().toString()))
                                            eventData.put("OfferValue", specialOfferObj.getText().toString());
                                    }
                                }
                            }
                            // Also last-wins: "OfferServices" ends up holding the final non-empty
                            // placeholder text.
                            if (offers.get(getAdapterPosition()).getOffersPlaceholderArrayList() != null && offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().size() > 0) {
                                for (int i = 0; i < offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().size(); i++) {
                                    OffersPlaceholder placeholderObj = offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().get(i);
                                    if (AppUtils.isStringDataValid(placeholderObj.getText().toString()))
                                        eventData.put("OfferServices", placeholderObj.getText().toString());
                                }
                            }
                            // The event is queued under a name, and then everything queued under
                            // that name is sent.
                            MixPanelStorage.getInstance().addMixPanelEventData(eventData, "OfferBranchChangeTap", false);
                            MixPanelStorage.getInstance().sendMixPanelEventData("OfferBranchChangeTap");
                        }

                    // Passes the tapped view and the branch action id. Any branch change that
                    // follows is not applied here.
                    listener.onOfferViewAction(sectionId, getAdapterPosition(), v, R.id.tv_salon_other_branch);
                    break;
                }
                case R.id.iv_up_down_arrow: {
                    // Assumes the bind has already created expandedStates and sized it past this
                    // position.
                    if (expandedStates.get(getAdapterPosition())) {
                        expandedStates.set(getAdapterPosition(), false);
                    } else {
                        expandedStates.set(getAdapterPosition(), true);
                    }
                    // Animates for 300 ms in the direction of the flag just flipped.
                    toggleDetails(extraInfoLayout, getAdapterPosition(), 300, arrowImage);

                    HashMap eventData = new HashMap();
                    int selectedBranchIndex = branchIndices.get(getAdapterPosition());
                        // Sends the event only when the tap expanded the card. Collapsing sends
                        // nothing.
                        if (expandedStates.get(getAdapterPosition()) && category != null && offers != null && offers.size() > getAdapterPosition() && offers.get(getAdapterPosition()) != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList() != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().size() > selectedBranchIndex && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex) != null) {
                            eventData.put("Screen", "OfferSearchPage");
                            eventData.put("ProviderId", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getId());
                            eventData.put("ProviderName", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getBranchName());
                            eventData.put("ProviderLocation", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getLocation());
                            eventData.put("OfferCategory", category.getCategoryName());
                            eventData.put("OfferId", offers.get(getAdapterPosition()).getId());
                            eventData.put("DistanceFromUser", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getDistance());
                            eventData.put("Rating", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getRating());
                            eventData.put("OfferRank", "" + getAdapterPosition());
                            eventData.put("Price Index", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getPriceIndex());
                            eventData.put("Is_package", offers.get(getAdapterPosition()).getIsPackage());
                            if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("percentage")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("flat")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("fixed")) {
                                eventData.put("OfferValue", offers.get(getAdapterPosition()).getDiscountedValue());
                            } else if (offers.get(getAdapterPosition()).getType().equalsIgnoreCase("special")) {
                                if (offers.get(getAdapterPosition()).getSpecialOfferValueArrayList() != null && offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().size() > 0) {
                                    for (int i = 0; i < offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().size(); i++) {
                                        SpecialOfferValue specialOfferObj = offers.get(getAdapterPosition()).getSpecialOfferValueArrayList().get(i);
                                        if (AppUtils.isStringDataValid(specialOfferObj.getText().toString()))
                                            eventData.put("OfferValue", specialOfferObj.getText().toString());
                                    }
                                }
                            }
                            if (offers.get(getAdapterPosition()).getOffersPlaceholderArrayList() != null && offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().size() > 0) {
                                for (int i = 0; i < offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().size(); i++) {
                                    OffersPlaceholder placeholderObj = offers.get(getAdapterPosition()).getOffersPlaceholderArrayList().get(i);
                                    if (AppUtils.isStringDataValid(placeholderObj.getText().toString()))
                                        eventData.put("OfferServices", placeholderObj.getText().toString());
                                }
                            }
                            MixPanelStorage.getInstance().addMixPanelEventData(eventData, "OfferCardDetailView", false);
                            MixPanelStorage.getInstance().sendMixPanelEventData("OfferCardDetailView");
                        }
                    break;
                }
                case R.id.tv_know_more: {
                    // Runs only when the offer has at least one provider. The view intent comes
                    // from the selected branch, or from branch 0 when that entry is null.
                    if (offers != null && offers.size() > getAdapterPosition() && offers.get(getAdapterPosition()).getLocationProviderDataArrayList() != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().size() > 0) {
                        String viewIntent;
                        int selectedBranchIndex = branchIndices.get(getAdapterPosition());
                        if(offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex)!=null)
                            viewIntent = offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(selectedBranchIndex).getViewIntent();
                        else
                            viewIntent =  offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(0).getViewIntent();

                        MixpanelProperties properties = new MixpanelProperties();

                        properties.addProperty("Screen", "OfferSearch");
                        // SalonId is taken from the first provider entry, whichever branch is
                        // selected.
                        properties.addProperty("SalonId", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(0).getId());
                        properties.addProperty("OfferId", offers.get(getAdapterPosition()).getId());

                        MixPanelStorage.getInstance().sendMixPanelProperties("SalonKnowMoreClick", properties);

                        // The analytics event is always sent. The listener is called only when
                        // there is a non-empty intent.
                        if (AppUtils.isStringDataValid(viewIntent))
                            listener.onOfferIntentAction(sectionId, getAdapterPosition(), viewIntent, R.id.tv_know_more);
                    }
                    break;
                }
                // A tap on the description area and a tap on the book button take the same path.
                case R.id.ll_offer_description:
                case R.id.tv_book: {
                    if (offers != null && offers.size() > getAdapterPosition() && offers.get(getAdapterPosition()).getLocationProviderDataArrayList() != null && offers.get(getAdapterPosition()).getLocationProviderDataArrayList().size() > 0) {
                        String bookIntent;
                        int branchIndex = 0;
                        // Falls back to branch 0 when branchIndices has no entry for this
                        // position.
                        if (branchIndices != null && branchIndices.size() > getAdapterPosition())
                            branchIndex = branchIndices.get(getAdapterPosition());
                        if(offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(branchIndex)!=null)
                            bookIntent = offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(branchIndex).getBookIntent();
                        else
                            bookIntent =  offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(0).getBookIntent();
                        // As in the know-more case, SalonId comes from provider 0 and the event
                        // goes out before the intent is checked.
                        MixpanelProperties properties = new MixpanelProperties();
                        properties.addProperty("Screen", "OfferSearch");
                        properties.addProperty("SalonId", offers.get(getAdapterPosition()).getLocationProviderDataArrayList().get(0).getId());
                        properties.addProperty("OfferId", offers.get(getAdapterPosition()).getId());
                        MixPanelStorage.getInstance().sendMixPanelProperties("SeeServicesClick", properties);
                        if (AppUtils.isStringDataValid(bookIntent))
                            listener.onOfferIntentAction(sectionId, getAdapterPosition(), bookIntent, R.id.tv_book);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        public void clearAnimations() {
            // Called from onViewDetachedFromWindow.
            itemView.clearAnimation(); // Stop animation when view is detached
        }
    }

    /**
     * Callback for card taps. The first method receives the tapped view for in-place actions. The
     * second receives a provider's intent string. In both, action is the id of the tapped view,
     * and sectionId comes from the constructor.
     */
    public interface OfferClickListener {
        void onOfferViewAction(int sectionId, int offerPosition, View view, int action);
        void onOfferIntentAction(int sectionId, int offerPosition, String intent, int action);
    }
}
