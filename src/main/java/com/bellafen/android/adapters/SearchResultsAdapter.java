/*
 * Feeds a RecyclerView of search results for salons and spas, doctors or diagnostic centres. The
 * list can include a gender toggle row at the top, wallet info cards mixed into the results, and a
 * loading footer while the server still has more results. The toggle is a null entry at index 0 of
 * searchResultList, so position lookups share one index space with that row; updateResults appends
 * or replaces pages and puts the placeholder back. View types are layout ids, and the card layout
 * and binder are picked from the vertical string of the latest results. Card taps open appointment
 * screens, a service menu, a gallery or offer details, either as activities or as fragment
 * transactions into R.id.lnr_data_container, and salon taps first stage analytics through
 * trackSalonEvent.
 */
package com.bellafen.android.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.fragments.OfferDetailsFragment;
import com.bellafen.android.fragments.ServiceListingFragment;
import com.bellafen.android.fragments.ServicesFragment;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.SearchResultCashBackVO;
import com.bellafen.android.model.SearchResultDiagnosticsVO;
import com.bellafen.android.model.SearchResultDoctorVO;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.SearchResultVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.parser.SalonProfileImagesFragment;
import com.bellafen.android.widget.IconTextView;
import com.bellafen.android.widget.TooltipBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultsAdapter extends RecyclerView.Adapter implements NotificationDLHelper.DataResolverListener, PackageCardAdapter.PackageSelectListener {

    /**
     * Last page handed in: its vertical picks card layouts and binders, and its total_results
     * drives the loading footer. Each non-null updateResults call replaces it.
     */
    private SearchResultsVO results;
    /**
     * All loaded rows across pages, in display order. With the toggle shown, index 0 holds null,
     * so result i sits at position i + 1 and list indexes match adapter positions directly.
     */
    private ArrayList<SearchResultVO> searchResultList;
    /**
     * Used for resources, colour lookups and starting AppointmentsActivity; the activity field is
     * used instead for the tooltip, the toolbar title and deep-link screens.
     */
    private Context context;
    Activity activity;
    /**
     * Set by whichever GenderToggleHolder was created last and read by updateResults. It stays
     * null until a toggle row has been created; updateResults wraps its use in a try block, which
     * absorbs that case.
     */
    public RelativeLayout genderToggleLayout;
    /**
     * Told of each gender change, both from the two labels and from the sliding switch.
     */
    GenderSelectionListener listener;
    /**
     * Used for every fragment transaction in this adapter; each one replaces
     * R.id.lnr_data_container.
     */
    FragmentManager fragmentManager;
    /**
     * The gender is compared with equalsIgnoreCase when the toggle binds and on every toggle tap;
     * a null gender counts as female there.
     */
    String gender;
    /**
     * Fixed for the adapter's lifetime. When true, the constructor, updateResults and the toggle
     * switch re-insert the null placeholder at index 0 whenever they rebuild the list.
     */
    boolean showGenderToggle;
    /**
     * Only the exact, case-sensitive strings Salons, Offers and Spas are echoed in the toggle
     * caption; any other value, or null, gives the generic caption.
     */
    String filterLabel;
    /**
     * Gender index string taken from the results and passed on to the service and appointment
     * screens. A value of 1 is labelled Male and anything else Female; a page without an index
     * keeps the previous value.
     */
    String selectedGender;
    String sourceScreen;
    String sourceScreenId;
    /**
     * Reassigned to a fresh map on each trackSalonEvent call, so it only ever holds the latest
     * tapped salon's properties.
     */
    HashMap<String, Object> mixpanelData = new HashMap<>();

    /**
     * Stores the inputs and, when the toggle is shown, inserts the null placeholder at index 0 of
     * searchResultList before anything is bound. searchResults and its result list must be
     * non-null, since both are dereferenced here. A null selected gender index leaves
     * selectedGender null, so taps then add no gender extras.
     */
    public SearchResultsAdapter(Activity activity, FragmentManager fragmentManager,
                                SearchResultsVO searchResults, Context context,
                                GenderSelectionListener listener, String gender, boolean showGenderToggle,
                                String filterLabel, String sourceScreen, String sourceScreenId) {
        super();
        this.results = searchResults;
        this.listener = listener;
        this.activity = activity;
        this.sourceScreen = sourceScreen;
        this.sourceScreenId = sourceScreenId;
        this.fragmentManager = fragmentManager;
        this.searchResultList = searchResults.getSearchResultList();
        if (showGenderToggle) {
            searchResultList.add(0, null);
        }
        this.gender = gender;
        this.context = context;
        this.showGenderToggle = showGenderToggle;
        this.filterLabel = filterLabel;
        if (searchResults.getSelectedGenderIndex() != null) {
            selectedGender = searchResults.getSelectedGenderIndex();
        }
    }

    /**
     * Merges a new page into the list and rebinds everything. With the toggle shown and [null, A,
     * B] loaded, a page [C, D] gives [null, A, B, C, D] when clearExistin is false, and [null, C,
     * D] when it is true. A null page empties the list back to the placeholder but keeps the old
     * results, so the footer still follows the previous total_results. An empty or null page list
     * appends nothing but still replaces results.
     */
    public void updateResults(SearchResultsVO data, String gender, boolean clearExistin) {

        this.gender = gender;
        // Clearing first makes the size check below always true, so with the toggle shown the list
        // becomes exactly [null].
        if (data == null) {
            searchResultList.clear();
            if (searchResultList.size() == 0 && showGenderToggle) {
                searchResultList.add(0, null);
            }
        } else {
            // Guards against a list that is empty while the toggle is shown, so the placeholder is
            // in place before anything is appended.
            if (searchResultList.size() == 0 && showGenderToggle) {
                searchResultList.add(0, null);
            }
            this.results = data;
            // Replaces rather than appends, e.g. for a fresh search; the placeholder goes back
            // first so results start again at position 1.
            if (clearExistin) {
                searchResultList.clear();
                if (showGenderToggle) {
                    searchResultList.add(0, null);
                }
            }
            if (data.getSearchResultList() != null && data.getSearchResultList().size() > 0) {
                searchResultList.addAll(data.getSearchResultList());
            }
        }
        // A page without a gender index keeps the previous selectedGender.
        if (data != null && data.getSelectedGenderIndex() != null) {
            selectedGender = data.getSelectedGenderIndex();
        }
        notifyDataSetChanged();
        // Re-enables the switch that the toggle's tap handler disabled while the new gender's
        // results load. Any exception, such as genderToggleLayout still being null before a toggle
        // row exists, is printed and ignored.
        try {
            genderToggleLayout.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns layout resource ids as view types. For example, with the toggle on, list [null, A,
     * cashback, B] and total 10, positions 0 to 4 get the toggle, item, wallet, item and footer
     * types. All result cards share the salon item id; the actual layout is chosen from the
     * vertical in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int layout = 0;
        if (position == 0 && showGenderToggle) {
            layout = R.layout.male_female_layout;
        } else if (position < searchResultList.size()) {
            if (searchResultList.get(position) instanceof SearchResultCashBackVO) {
                layout = R.layout.wallet_info_card;
            } else {
                layout = R.layout.search_list_item_salon;
            }
        } else {
            layout = R.layout.card_progress_bar;
        }
        return layout;
    }

    /**
     * Inflates the layout for the view type. Result cards ignore their type's own layout and
     * switch on results.getVertical() instead: salons-spas, doctors and diagnostic-centers each
     * get their own layout and holder, compared case-sensitively. Any other vertical, or a null
     * results, yields no holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == R.layout.card_progress_bar) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_progress_bar, parent, false);
            holder = new ProgressHolder(v);
        } else if (viewType == R.layout.male_female_layout) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.male_female_layout, parent, false);
            holder = new GenderToggleHolder(v);
        } else if (viewType == R.layout.wallet_info_card) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallet_info_card, parent, false);
            holder = new CashBackHolder(v);
        } else {
            if (results != null && "salons-spas".equals(results.getVertical())) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_list_item_salons_spas, parent, false);
                holder = new SalonHolder(v);
            } else if (results != null && "doctors".equals(results.getVertical())) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_list_item_doctors, parent, false);
                holder = new DoctorHolder(v);
            } else if (results != null && "diagnostic-centers".equals(results.getVertical())) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_list_item_diagnostics, parent, false);
                holder = new DiagnosticsHolder(v);
            } else {
                holder = null;
            }
        }

        return holder;
    }

    /**
     * Branches on holder class rather than on view type. Toggle, wallet and footer rows are bound
     * here or through bindCashBackHolder. Result cards go to the binder for the vertical, which
     * must be the one used in onCreateViewHolder so the holder cast inside each binder matches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProgressHolder || holder instanceof GenderToggleHolder || holder instanceof CashBackHolder) {
            if (holder instanceof GenderToggleHolder) {
                GenderToggleHolder genderToggleHolder = (GenderToggleHolder) holder;
                // Offers gives the caption Showing Offers for, while null or any other label, such
                // as Doctors, gives Showing Salons and Spas for.
                if (filterLabel != null) {
                    if (filterLabel.equals("Salons") || filterLabel.equals("Offers") || filterLabel.equals("Spas")) {
                        genderToggleHolder.filterText.setText("Showing " + filterLabel + " for");
                    } else {
                        genderToggleHolder.filterText.setText("Showing Salons and Spas for");
                    }
                } else {
                    genderToggleHolder.filterText.setText("Showing Salons and Spas for");
                }
                // Only a case-insensitive male shows the male icon and Men. The other icon is made
                // INVISIBLE, keeping its space, whereas the holder constructor uses GONE.
                if ("male".equalsIgnoreCase(gender)) {
                    genderToggleHolder.maleIcon.setVisibility(View.VISIBLE);
                    genderToggleHolder.femaleIcon.setVisibility(View.INVISIBLE);
                    genderToggleHolder.genderText.setText(" Men");
                } else {
                    genderToggleHolder.femaleIcon.setVisibility(View.VISIBLE);
                    genderToggleHolder.maleIcon.setVisibility(View.INVISIBLE);
                    genderToggleHolder.genderText.setText(" Women");
                }
            } else if (holder instanceof CashBackHolder) {
                bindCashBackHolder(holder, position);
            } else {
                // The footer lands at position 1 when the list holds a single entry, e.g. only the
                // toggle placeholder after a switch tap or a null updateResults while
                // total_results is still above zero. Its layout is hidden there and shown at every
                // later position.
                ProgressHolder phol = (ProgressHolder) holder;
                if (position == 1) {
                    phol.progressLayout.setVisibility(View.GONE);
                } else {
                    phol.progressLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // results is dereferenced here, so a results page must be set by the time result cards
            // bind.
            if ("salons-spas".equals(results.getVertical())) {
                bindSalonHolder(holder, position);
            } else if ("doctors".equals(results.getVertical())) {
                bindDoctorHolder(holder, position);
            } else if ("diagnostic-centers".equals(results.getVertical())) {
                bindDiagnosticsHolder(holder, position);
            }
        }
    }


    /**
     * Fills a recycled salon card from the SearchResultSalonVO at the position. Every optional
     * part is explicitly shown or hidden on each bind, because the holder may still carry the
     * previous salon's state. showBadge becomes true when there is membership, cashback, an offer
     * list or offer text, and at the end it decides whether lowerLayout is shown.
     */
    private void bindSalonHolder(RecyclerView.ViewHolder holder, int position) {

        boolean showBadge = false;

        SearchResultSalonVO searchResult = (SearchResultSalonVO) searchResultList.get(position);
        SalonHolder salonHolder = (SalonHolder) holder;
        salonHolder.addressText.setText(searchResult.getLocation());
        salonHolder.salonNameText.setText(searchResult.getName());
        salonHolder.typeText.setText(searchResult.getType());
        salonHolder.timingText.setText(searchResult.getWorking_at());
        salonHolder.paymentModeText.setText(searchResult.getPaymentText());

        // getDistanceFormatted must be non-null. An empty string hides the distance, while e.g.
        // 2.4 shows 2.4 km away.
        if (searchResult.getDistanceFormatted().length() == 0) {
            salonHolder.distanceText.setVisibility(View.GONE);
        } else {
            salonHolder.distanceText.setText(searchResult.getDistanceFormatted() + " km away");
            salonHolder.distanceText.setVisibility(View.VISIBLE);
        }

        // The review count arrives as a string: 0 and negative values hide the label, 1 gives 1
        // REVIEW and 12 gives 12 REVIEWS. A value that does not parse, such as 12+, throws
        // NumberFormatException, and the catch turns that into a hidden label.
        try {
            if (searchResult.getReviewCount() != null) {
                int reviewsCount = Integer.parseInt(searchResult.getReviewCount());
                if (reviewsCount == 0) {
                    salonHolder.reviewCountText.setVisibility(View.GONE);
                } else if (reviewsCount == 1) {
                    salonHolder.reviewCountText.setVisibility(View.VISIBLE);
                    salonHolder.reviewCountText.setText(reviewsCount + " REVIEW");
                } else if (reviewsCount > 1) {
                    salonHolder.reviewCountText.setVisibility(View.VISIBLE);
                    salonHolder.reviewCountText.setText(reviewsCount + " REVIEWS");
                } else {
                    salonHolder.reviewCountText.setVisibility(View.GONE);
                }
            } else {
                salonHolder.reviewCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            salonHolder.reviewCountText.setVisibility(View.GONE);
        }

        // A valid price index shows all four currency icons and darkens the first n of them. A
        // value of 2 gives two black_87_percent icons followed by two currency_black_color ones,
        // and 4 or more darkens all four. For 0 or a negative value the icons stay visible with
        // whatever colours they already had. The index must parse as an int, since these parses
        // are not caught.
        if (AppUtils.isStringDataValid(searchResult.getPriceIndex())) {
            salonHolder.priceIcon1.setVisibility(View.VISIBLE);
            salonHolder.priceIcon2.setVisibility(View.VISIBLE);
            salonHolder.priceIcon3.setVisibility(View.VISIBLE);
            salonHolder.priceIcon4.setVisibility(View.VISIBLE);
            if (Integer.parseInt(searchResult.getPriceIndex()) == 1) {
                salonHolder.priceIcon1.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon2.setTextColor(context.getResources().getColor(R.color.currency_black_color));
                salonHolder.priceIcon3.setTextColor(context.getResources().getColor(R.color.currency_black_color));
                salonHolder.priceIcon4.setTextColor(context.getResources().getColor(R.color.currency_black_color));
            } else if (Integer.parseInt(searchResult.getPriceIndex()) == 2) {
                salonHolder.priceIcon1.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon2.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon3.setTextColor(context.getResources().getColor(R.color.currency_black_color));
                salonHolder.priceIcon4.setTextColor(context.getResources().getColor(R.color.currency_black_color));
            } else if (Integer.parseInt(searchResult.getPriceIndex()) == 3) {
                salonHolder.priceIcon1.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon2.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon3.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon4.setTextColor(context.getResources().getColor(R.color.currency_black_color));
            } else if (Integer.parseInt(searchResult.getPriceIndex()) >= 4) {
                salonHolder.priceIcon4.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon1.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon2.setTextColor(context.getResources().getColor(R.color.black_87_percent));
                salonHolder.priceIcon3.setTextColor(context.getResources().getColor(R.color.black_87_percent));
            }
        } else {
            salonHolder.priceIcon1.setVisibility(View.GONE);
            salonHolder.priceIcon2.setVisibility(View.GONE);
            salonHolder.priceIcon3.setVisibility(View.GONE);
            salonHolder.priceIcon4.setVisibility(View.GONE);
        }

        // getRating must be non-null; only the exact string 0 hides the rating, so 0.0 is still
        // shown.
        if (searchResult.getRating().equals("0")) {
            salonHolder.ratingText.setVisibility(View.GONE);
        } else {
            salonHolder.ratingText.setVisibility(View.VISIBLE);
            salonHolder.ratingText.setText(searchResult.getRating());
        }
        // Member salons show the member logo and member text and hide the cashback line; other
        // salons hide both and show it. The cashback block below then settles cashbackText's
        // visibility on its own.
        if (searchResult.isMemberShip()) {

            showBadge = true;

            salonHolder.privePhoto.setVisibility(View.VISIBLE);

            salonHolder.priveText.setVisibility(View.VISIBLE);
            salonHolder.priveText.setText(searchResult.getMemberShipText());

            salonHolder.cashbackText.setVisibility(View.GONE);

        } else {

            salonHolder.privePhoto.setVisibility(View.GONE);
            salonHolder.priveText.setVisibility(View.GONE);

            salonHolder.cashbackText.setVisibility(View.VISIBLE);
            salonHolder.cashbackText.setVisibility(View.VISIBLE);
        }


        // Runs after the membership block, so a member salon with cashback still shows its
        // cashback text.
        if (searchResult.isCashBack()) {
            showBadge = true;
            salonHolder.cashbackText.setText(searchResult.getCashBackText());
            salonHolder.cashbackText.setVisibility(View.VISIBLE);
        } else {
            salonHolder.cashbackText.setVisibility(View.GONE);
        }

        if (AppUtils.isStringDataValid(searchResult.getPaymentInfo())) {
            salonHolder.paymentInfoLayout.setVisibility(View.GONE);
        } else {
            salonHolder.paymentInfoLayout.setVisibility(View.GONE);
        }
        // Thumbnails and the more-photos label are rebound from the small gallery list; tapping a
        // thumbnail opens the full gallery.
        bindGalleryImages(salonHolder, searchResult);

        // The offer pager starts collapsed with a down arrow on every bind, since a recycled
        // holder may have been left expanded. offersExpanded is reset with it so the first header
        // tap expands.
        salonHolder.offerPager.setVisibility(View.GONE);
        salonHolder.offersExpanded = false;
        salonHolder.offerArrow.setText("{fa_angle_down}");
        // An offer list makes the header tappable and gives the pager a fresh PackageCardAdapter
        // with this adapter as its select listener, so picking a card reaches onPackageSelected.
        // Without a list, any valid offer text is shown as plain text and the header is not
        // clickable.
        if (searchResult.getSearchListOffers() != null && searchResult.getSearchListOffers().size() > 0) {
            showBadge = true;
            salonHolder.offerTextLayout.setVisibility(View.VISIBLE);
            salonHolder.offersCountText.setText("OFFERS");
            salonHolder.offersCountText.setVisibility(View.VISIBLE);
            salonHolder.offerArrow.setVisibility(View.VISIBLE);
            salonHolder.offerTextLayout.setClickable(true);
            if (searchResult.getSearchListOffers().size() == 1) {
                salonHolder.offerPager.setPadding(0, 0, 0, 0);
            } else {
                // Records the pager's current page in the holder before its adapter is replaced.
                salonHolder.savedPage = salonHolder.offerPager.getCurrentItem();
                salonHolder.offerPager.setPadding(0, 0, 0, 0);
            }
            salonHolder.offerPager.requestFocus();
            salonHolder.offerPager.setAdapter(new PackageCardAdapter(searchResult.getSearchListOffers(), activity, this));
        } else {
            if (AppUtils.isStringDataValid(searchResult.getOffer_text())) {
                salonHolder.offersCountText.setText(searchResult.getOffer_text());
                salonHolder.offersCountText.setVisibility(View.VISIBLE);
                showBadge = true;
            } else {
                salonHolder.offersCountText.setVisibility(View.GONE);
            }
            salonHolder.offerArrow.setVisibility(View.GONE);
            salonHolder.offerTextLayout.setClickable(false);
        }

        if (showBadge) {
            salonHolder.lowerLayout.setVisibility(View.VISIBLE);
        } else {
            salonHolder.lowerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles a tapped offer card. An intent string that is present and is not the literal text
     * null is resolved by NotificationDLHelper, with this adapter as the resolver listener, so the
     * target screen opens through showScreen. Otherwise OfferDetailsFragment opens only when the
     * offer lists services and its package flag is 1; any other offer is ignored.
     */
    @Override
    public void onPackageSelected(ZiffiOffer data) {
        if (data.getIntent() != null && !data.getIntent().equalsIgnoreCase("null")) {
            NotificationDLHelper dlHelper = new NotificationDLHelper(null, this);
            GCMDataHolder gcmData = dlHelper.resolveStringData(data.getIntent());
            dlHelper.resolveHolder(gcmData);
        } else {

            // getIsPackage is only read when services are present, and it must then be non-null.
            if (data.getServices() != null && data.getServices().length() != 0 && data.getIsPackage().equalsIgnoreCase("1")) {
                OfferDetailsFragment fragment = OfferDetailsFragment.newInstance(data);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Tracking runs before the commit, so the funnel name and screen event are
                // recorded even though fragment commits take effect later.
                TrackingHelper.setParentTrackingFunnelName("offer_package_funnel");
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("offer_listing"));
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The four animations cover entering and leaving on both push and back-stack pop;
                // the back-stack entry lets back return to the results.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.addToBackStack("OfferFragment")
                        .replace(R.id.lnr_data_container, fragment, "OfferDetailsFragment").commit();
            }
        }
    }

    /**
     * Callback from NotificationDLHelper once a deep link resolves. It starts the given activity
     * class from the host activity, passing the resolved holder as data_holder and the fragment
     * name as displayFragment.
     */
    @Override
    public void showScreen(Class clazz, String fragment, GCMDataHolder dataHolder) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", fragment);
        activity.startActivity(intent);
    }

    /**
     * Fills a doctor card from a SearchResultDoctorVO. The rating becomes five icon tokens that
     * IconTextView renders, and a missing rating counts as 0. Coordinates are stored on the holder
     * only when a distance is shown, so a distance tap opens maps only in that case.
     */
    private void bindDoctorHolder(RecyclerView.ViewHolder holder, int position) {

        SearchResultDoctorVO searchDoctorResult = (SearchResultDoctorVO) searchResultList.get(position);
        DoctorHolder doctorHolder = (DoctorHolder) holder;

        if (AppUtils.isStringDataValid(searchDoctorResult.getImageURL())) {
            doctorHolder.photo.setImageUrl(searchDoctorResult.getImageURL(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            // A null URL clears any image the previous doctor left in this recycled view.
            doctorHolder.photo.setImageUrl(null, null);
        }

        String rating = searchDoctorResult.getRating();
        // Math.round on a float rounds half up: 3.6 gives four filled stars and one outline star,
        // and 2.5 gives three filled stars. A non-numeric rating throws here.
        int ratingValue = Math.round(Float.parseFloat(AppUtils.isStringDataValid(rating) ? rating : "0"));
        StringBuilder stringRating = new StringBuilder();
        for (int index = 0; index < 5; index++) {
            if (index < ratingValue) {
                stringRating.append("{fa-star} ");
            } else {
                stringRating.append("{fa_star_o} ");
            }
        }
        doctorHolder.ratingIcon.setText(stringRating.toString());
        doctorHolder.nameText.setText(searchDoctorResult.getName());

        // Degrees are joined with commas, so MBBS and MD give MBBS, MD; no separator follows the
        // last entry.
        if (searchDoctorResult.getDegree() != null) {
            StringBuilder degreeBuilder = new StringBuilder();
            String[] searchResultDoctorVOArray = searchDoctorResult.getDegree();
            for (int counter = 0; counter < searchDoctorResult.getDegree().length; counter++) {
                degreeBuilder.append(searchResultDoctorVOArray[counter]);
                if (counter != searchDoctorResult.getDegree().length - 1) {
                    degreeBuilder.append(", ");
                }
            }
            doctorHolder.degreeText.setText(degreeBuilder.toString());
        }

        // Experience wording: 0 gives 0 years, 1 gives 1 year, 7 gives 7 years, and any negative
        // value gives N.A.
        int yearsExperience = searchDoctorResult.getExperienceInt();
        if (yearsExperience >= 0) {
            doctorHolder.experienceText.setText("Experience: " + yearsExperience + " year" + ((yearsExperience <= 1 && yearsExperience != 0) ? "" : "s"));
        } else {
            doctorHolder.experienceText.setText("Experience: N.A.");
        }
        doctorHolder.experienceText.setVisibility(View.VISIBLE);

        doctorHolder.typeText.setText(searchDoctorResult.getType());
        if (AppUtils.isStringDataValid(searchDoctorResult.getDistanceFormatted())) {
            doctorHolder.setLatitude(searchDoctorResult.getLatitude());
            doctorHolder.setLongitude(searchDoctorResult.getLongitude());
            // The kms string resource formats the distance. Without a distance the coordinates are
            // cleared, so a tap on the distance text falls through to the appointment screen.
            String distanceWithUnit = context.getString(R.string.kms, searchDoctorResult.getDistanceFormatted());
            doctorHolder.distanceText.setText(distanceWithUnit);
        } else {
            doctorHolder.setLatitude(null);
            doctorHolder.setLongitude(null);
            doctorHolder.distanceText.setText("");
        }

        if (AppUtils.isStringDataValid(searchDoctorResult.getOffer_text())) {
            doctorHolder.offerBanner.setVisibility(View.VISIBLE);
            doctorHolder.offerBanner.setText(searchDoctorResult.getOffer_text());
        } else {
            doctorHolder.offerBanner.setVisibility(View.GONE);
        }

        // The fee goes through getFormattedAmount and the rs_iconify string, then Iconify.compute
        // turns its icon tokens into characters.
        if (AppUtils.isStringDataValid(searchDoctorResult.getFees_min())) {
            doctorHolder.minRatesIcon.setVisibility(View.VISIBLE);
            doctorHolder.minRatesIcon.setText("Fees " +
                    Iconify.compute(context.getString(R.string.rs_iconify,
                            ZiffiApplication.getFormattedAmount(searchDoctorResult.getFees_min(), false))));
        } else {
            doctorHolder.minRatesIcon.setVisibility(View.GONE);
        }

        // Only the first hospital name is shown, so a non-null array must have at least one entry.
        if (searchDoctorResult.getHospital_names() != null) {
            doctorHolder.locationText.setVisibility(View.VISIBLE);
            String[] searchResultDoctorVOLocations = searchDoctorResult.getHospital_names();
            doctorHolder.locationText.setText(searchResultDoctorVOLocations[0]);
        } else {
            doctorHolder.locationText.setVisibility(View.GONE);
        }

        if (AppUtils.isStringDataValid(searchDoctorResult.getWorking_at())) {
            doctorHolder.workingAtText.setVisibility(View.VISIBLE);
            doctorHolder.workingAtText.setText(searchDoctorResult.getWorking_at());
        } else {
            doctorHolder.workingAtText.setVisibility(View.GONE);
        }

        // Wallet text and colour switch together: login_btn_bg when wallets are accepted,
        // book_now_red_color otherwise.
        if (searchDoctorResult.isAccepts_wallets()) {
            doctorHolder.walletText.setText(context.getResources().getString(R.string.user_wallet_available));
            doctorHolder.walletText.setTextColor(context.getResources().getColor(R.color.login_btn_bg));
        } else {
            doctorHolder.walletText.setText(context.getResources().getString(R.string.user_wallet_not_available));
            doctorHolder.walletText.setTextColor(context.getResources().getColor(R.color.book_now_red_color));
        }

    }

    /**
     * Fills a diagnostics card the same way as doctor cards: rounded five-star rating, optional
     * package and location lines, distance text with coordinates for the maps tap, an offer banner
     * and a wallet line. Each optional line is hidden when its value is not valid, so recycled
     * views do not keep old text.
     */
    private void bindDiagnosticsHolder(RecyclerView.ViewHolder holder, int position) {

        SearchResultDiagnosticsVO searchDiagnosticsResult = (SearchResultDiagnosticsVO)
                searchResultList.get(position);
        DiagnosticsHolder diagnosticsHolder = (DiagnosticsHolder) holder;

        String diagnosticsRatingValue = searchDiagnosticsResult.getRating();
        // Same rounding as doctor cards: 4.4 gives four filled stars, and a missing rating gives
        // five outline stars.
        int intRatingValue = Math.round(Float.parseFloat(AppUtils.isStringDataValid(diagnosticsRatingValue) ? diagnosticsRatingValue : "0"));
        StringBuilder stringRating = new StringBuilder();
        for (int index = 0; index < 5; index++) {
            if (index < intRatingValue) {
                stringRating.append("{fa-star} ");
            } else {
                stringRating.append("{fa_star_o} ");
            }
        }
        diagnosticsHolder.ratingIcon.setText(stringRating.toString());
        diagnosticsHolder.nameText.setText(searchDiagnosticsResult.getName());

        if (AppUtils.isStringDataValid(searchDiagnosticsResult.getDiagnosticPackage())) {
            diagnosticsHolder.packageText.setVisibility(View.VISIBLE);
            diagnosticsHolder.packageText.setText(searchDiagnosticsResult.getDiagnosticPackage());
        } else {
            diagnosticsHolder.packageText.setVisibility(View.GONE);
        }

        if (AppUtils.isStringDataValid(searchDiagnosticsResult.getLocation())) {
            diagnosticsHolder.locationText.setVisibility(View.VISIBLE);
            diagnosticsHolder.locationText.setText(searchDiagnosticsResult.getLocation());
        } else {
            diagnosticsHolder.locationText.setVisibility(View.GONE);
        }

        // Coordinates are kept only alongside a distance. Otherwise they are cleared, so a
        // distance tap opens the appointment screen instead of maps.
        if (AppUtils.isStringDataValid(searchDiagnosticsResult.getDistanceFormatted())) {
            diagnosticsHolder.setLatitude(searchDiagnosticsResult.getLatitude());
            diagnosticsHolder.setLongitude(searchDiagnosticsResult.getLongitude());
            String distanceWithUnit = context.getString(R.string.kms, searchDiagnosticsResult.getDistanceFormatted());
            diagnosticsHolder.distanceIcon.setText(distanceWithUnit);
        } else {
            diagnosticsHolder.setLatitude(null);
            diagnosticsHolder.setLongitude(null);
            diagnosticsHolder.distanceIcon.setText("");
        }

        if (AppUtils.isStringDataValid(searchDiagnosticsResult.getOffer_text())) {
            diagnosticsHolder.offerBanner.setVisibility(View.VISIBLE);
            diagnosticsHolder.offerBanner.setText(searchDiagnosticsResult.getOffer_text());
        } else {
            diagnosticsHolder.offerBanner.setVisibility(View.GONE);
        }

        if (searchDiagnosticsResult.isAccepts_wallets()) {
            diagnosticsHolder.walletText.setText(context.getResources().getString(R.string.user_wallet_available));
            diagnosticsHolder.walletText.setTextColor(context.getResources().getColor(R.color.login_btn_bg));
        } else {
            diagnosticsHolder.walletText.setText(context.getResources().getString(R.string.user_wallet_not_available));
            diagnosticsHolder.walletText.setTextColor(context.getResources().getColor(R.color.book_now_red_color));
        }

    }

    /**
     * Fills a wallet info card. Header and info each hide when their text is not valid, so either
     * one can be absent.
     */
    private void bindCashBackHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultCashBackVO cashBackVO = (SearchResultCashBackVO) searchResultList.get(position);
        CashBackHolder cashBackHolder = (CashBackHolder) holder;

        if (AppUtils.isStringDataValid(cashBackVO.getHeader())) {
            cashBackHolder.headerText.setVisibility(View.VISIBLE);
            cashBackHolder.headerText.setText(cashBackVO.getHeader());
        } else {
            cashBackHolder.headerText.setVisibility(View.GONE);
        }

        if (AppUtils.isStringDataValid(cashBackVO.getInfo())) {
            cashBackHolder.infoText.setVisibility(View.VISIBLE);
            cashBackHolder.infoText.setText(cashBackVO.getInfo());
        } else {
            cashBackHolder.infoText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The loading footer is one extra row past the end of the list, shown while total_results
        // is greater than the number of loaded results. The toggle placeholder is not counted: with
        // a total of 20, 19 results plus the placeholder still show the footer. total_results must
        // parse as an int once it is non-empty.
        int loadedCount = showGenderToggle ? searchResultList.size() - 1 : searchResultList.size();
        if (AppUtils.isStringDataValid(results.getTotal_results()) &&
                Integer.parseInt(results.getTotal_results()) > loadedCount) {
            return searchResultList.size() + 1;
        }
        return searchResultList.size();

    }

    /**
     * Receives male or female, from either the two toggle labels or the sliding switch.
     */
    public interface GenderSelectionListener {

        void onGenderSelected(String gender);

    }

    /**
     * Holds a salon card's views and routes its taps. Click handling looks up the salon at
     * getAdapterPosition() when the tap happens, so a recycled holder always acts on the row it
     * currently shows.
     */
    public class SalonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView reviewCountText;
        TextView typeText;
        TextView salonNameText;
        TextView distanceText;
        TextView addressText;
        TextView ratingText;
        IconTextView priceIcon1;
        IconTextView priceIcon2;
        IconTextView priceIcon3;
        IconTextView priceIcon4;
        TextView cashbackText;
        TextView timingText;
        TextView paymentModeText;
        TextView offersCountText;
        RelativeLayout lowerLayout;
        RelativeLayout serviceLayout;
        NetworkImageView[] galleryImages;
        String latitude;
        String longitude;
        TextView morePhotosText;
        RelativeLayout paymentInfoLayout;
        NetworkImageView privePhoto;
        TextView priveText;
        ViewPager offerPager;
        /**
         * True while the offer pager is shown; bindSalonHolder resets it to false and each header
         * tap flips it.
         */
        boolean offersExpanded = false;
        LinearLayout offerTextLayout;
        IconTextView offerArrow;

        /**
         * Pager page captured during binding when a salon has more than one offer; -1 until then.
         */
        int savedPage = -1;
        int savedIndex = 0;


        /**
         * Looks up the card's views once and registers this holder for taps on the service area,
         * the three thumbnails, the member logo, the payment info icon, the offer header and the
         * card itself. The member logo comes from the current user's selected plan as read when
         * the holder is created, with a star drawable as both default and error image.
         */
        public SalonHolder(View itemView) {
            super(itemView);

            reviewCountText = (TextView) itemView.findViewById(R.id.review_count);
            typeText = (TextView) itemView.findViewById(R.id.type);
            salonNameText = (TextView) itemView.findViewById(R.id.salon_name);
            distanceText = (TextView) itemView.findViewById(R.id.distance);
            addressText = (TextView) itemView.findViewById(R.id.address);
            ratingText = (TextView) itemView.findViewById(R.id.rating);
            priceIcon1 = (IconTextView) itemView.findViewById(R.id.price_index_1);
            priceIcon2 = (IconTextView) itemView.findViewById(R.id.price_index_2);
            priceIcon3 = (IconTextView) itemView.findViewById(R.id.price_index_3);
            priceIcon4 = (IconTextView) itemView.findViewById(R.id.price_index_4);
            cashbackText = (TextView) itemView.findViewById(R.id.txt_cashback_value);
            timingText = (TextView) itemView.findViewById(R.id.txt_timing);
            paymentModeText = (TextView) itemView.findViewById(R.id.txt_payment_mode);
            offersCountText = (TextView) itemView.findViewById(R.id.txt_offers_count);
            lowerLayout = (RelativeLayout) itemView.findViewById(R.id.lower_layout);
            serviceLayout = (RelativeLayout) itemView.findViewById(R.id.rel_service_layout);
            galleryImages = new NetworkImageView[3];
            galleryImages[0] = (NetworkImageView) itemView.findViewById(R.id.image1);
            galleryImages[1] = (NetworkImageView) itemView.findViewById(R.id.image2);
            galleryImages[2] = (NetworkImageView) itemView.findViewById(R.id.image3);
            morePhotosText = (TextView) itemView.findViewById(R.id.provider_more_photos);
            paymentInfoLayout = (RelativeLayout) itemView.findViewById(R.id.img_payment_info);
            privePhoto = (NetworkImageView) itemView.findViewById(R.id.img_prive);
            priveText = (TextView) itemView.findViewById(R.id.txt_prive);
            offerPager = (ViewPager) itemView.findViewById(R.id.package_view_pager);
            offerTextLayout = (LinearLayout) itemView.findViewById(R.id.offer_text_layout);
            offerArrow = (IconTextView) itemView.findViewById(R.id.ic_offer_arrow);
            privePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {
                privePhoto.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(),
                        VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            } else {
                privePhoto.setImageUrl(null, null);
            }
            privePhoto.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            privePhoto.setErrorImageResId(R.drawable.ic_zooty_member_star);

            serviceLayout.setOnClickListener(this);

            galleryImages[0].setOnClickListener(this);
            galleryImages[1].setOnClickListener(this);
            galleryImages[2].setOnClickListener(this);

            privePhoto.setOnClickListener(this);

            paymentInfoLayout.setOnClickListener(this);
            offerTextLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // Sets a 10-pixel margin between pager pages and turns off clipping to padding, so
            // pages may draw into the pager's padding.
            offerPager.setPageMargin(10);
            offerPager.setClipToPadding(false);

        }

        /**
         * Routes a tap by view id, dropping taps that arrive while the holder has no adapter
         * position, e.g. during a layout change. Thumbnail and more-photos taps open the gallery
         * fragment, the service area opens the service list, the info icon shows a tooltip and the
         * offer header toggles the pager. Any other tap, including one on the card body, opens
         * AppointmentsActivity.
         */
        @Override
        public void onClick(View view) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            if (view.getId() == R.id.txt_distance && latitude != null && longitude != null) {
                ZiffiApplication.openMapsIntent(latitude, longitude);
            } else if (view.getId() == R.id.image1 ||
                    view.getId() == R.id.image2 ||
                    view.getId() == R.id.image3 ||
                    view.getId() == R.id.provider_more_photos) {

                // The full gallery list, not the small one used for thumbnails, is copied into an
                // array for the fragment's bundle; a null gallery list would throw here.
                String[] gallery = new String[searchResultList.get(getAdapterPosition()).getGalleryImages().size()];
                for (int index = 0; index < searchResultList.get(getAdapterPosition()).getGalleryImages().size(); index++) {
                    gallery[index] = searchResultList.get(getAdapterPosition()).getGalleryImages().get(index);
                }
                ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "gallery", searchResultList.get(getAdapterPosition()).getName());
                Bundle bundle = new Bundle();
                bundle.putStringArray("gallery", gallery);
                // The toolbar title becomes the salon name only when the name is valid, and the
                // host activity must then be a BaseActivity.
                if (AppUtils.isStringDataValid(searchResultList.get(getAdapterPosition()).getName())) {
                    ((BaseActivity) activity).getToolBarTitle().setText(searchResultList.get(getAdapterPosition()).getName());
                }
                fragmentManager.beginTransaction().
                        replace(R.id.lnr_data_container, SalonProfileImagesFragment.newInstance(bundle))
                        .addToBackStack("SALON_PROFILE_FRAGMENT").commit();
            } else {
                // Service menu tap. The bundle carries the id and name, the optional matched
                // service id and gender index, the wallet flag, a Gender label and the salon
                // itself as a Parcelable. The list entry must be a SearchResultSalonVO, and
                // analytics properties are staged before the transaction.
                if (view.getId() == R.id.rel_service_layout) {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", searchResultList.get(getAdapterPosition()).getId());
                    bundle.putString("salon_name", searchResultList.get(getAdapterPosition()).getName());
                    ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "servicemenu", searchResultList.get(getAdapterPosition()).getName());
                    if (AppUtils.isStringDataValid(searchResultList.get(getAdapterPosition()).getMatchedServiceId())) {
                        bundle.putString("matched_service_id", searchResultList.get(getAdapterPosition()).getMatchedServiceId());
                    }
                    if (AppUtils.isStringDataValid(selectedGender)) {
                        bundle.putString("selected_gender_index", selectedGender);
                    }
                    bundle.putBoolean("accepts_wallet", searchResultList.get(getAdapterPosition()).isAccepts_wallets());
                    SearchResultSalonVO searchResultSalonVO = (SearchResultSalonVO) searchResultList.get(getAdapterPosition());
                    trackSalonEvent(searchResultSalonVO, getAdapterPosition());
                    // Gender index 1 maps to Male and any other index, e.g. 2, maps to Female.
                    if (selectedGender != null) {
                        String selectedGenderName = selectedGender.equals("1") ? "Male" : "Female";
                        bundle.putString("Gender", selectedGenderName);
                    }
                    bundle.putParcelable("SalonVO", searchResultSalonVO);
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container, ServicesFragment.newInstance(bundle), ServicesFragment.TAG)
                            .addToBackStack(ServiceListingFragment.screenName).commit();
                } else if (view.getId() == R.id.img_payment_info) {
                    // Info icon tap: the salon's payment info is shown in a green, cancellable
                    // tooltip anchored to the tapped view, fading in and out over 600 ms each.
                    ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "information_click", searchResultList.get(getAdapterPosition()).getName());

                    Point point = new Point();
                    point = getScreenLocation(view);
                    LayoutInflater layoutInflater
                            = activity
                            .getLayoutInflater();
                    View popView = layoutInflater.inflate(R.layout.simple_popup, null);
                    final TextView textView = (TextView) popView.findViewById(R.id.txt_popup);
                    textView.setText(((SearchResultSalonVO) searchResultList.get(getAdapterPosition())).getPaymentInfo());
                    new TooltipBuilder(activity).setContentView(popView)
                            .setBackgroundColor(context.getResources().getColor(R.color.green_color))
                            .setAnchorView(view).setGravity(Gravity.NO_GRAVITY).setShowAnimation(600, 0f, 1f)
                            .setHideAnimation(600, 1f, 0f).setCancelable(true).setModal(false)
                            .setArrowSize(24, 24).show();
                } else if (view.getId() == R.id.offer_text_layout) {
                    // Flips pager and arrow together; the state lasts only until the next bind
                    // resets it.
                    if (!offersExpanded) {
                        offerArrow.setText("{fa_angle_up}");
                        offerPager.setVisibility(View.VISIBLE);
                    } else {
                        offerArrow.setText("{fa_angle_down}");
                        offerPager.setVisibility(View.GONE);
                    }
                    offersExpanded = !offersExpanded;
                } else {
                    // Card body tap. Salons pass the item as salon_details and also stage
                    // analytics, while other verticals pass it as searchResult. This vertical
                    // check ignores case, unlike the binders, and getVertical must be non-null.
                    Intent intent;
                    intent = new Intent(context, AppointmentsActivity.class);

                    if (results.getVertical().equalsIgnoreCase("salons-spas")) {
                        SearchResultSalonVO searchResultSalonVO = (SearchResultSalonVO) searchResultList.get(getAdapterPosition());
                        trackSalonEvent(searchResultSalonVO, getAdapterPosition());
                        intent.putExtra("salon_details", searchResultList.get(getAdapterPosition()));
                        ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "salonClick", searchResultList.get(getAdapterPosition()).getName());
                    } else {
                        intent.putExtra("searchResult", searchResultList.get(getAdapterPosition()));
                        ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "doctorClick", searchResultList.get(getAdapterPosition()).getName());
                    }
                    if (selectedGender != null) {
                        intent.putExtra("selected_gender_index", selectedGender);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Holds a doctor card's views. Taps on the card, the book button and the distance all land in
     * onClick. A distance tap opens maps only when bindDoctorHolder stored coordinates; otherwise
     * it behaves like the other two and opens AppointmentsActivity with the item as searchResult.
     */
    public class DoctorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView photo;
        public IconTextView ratingIcon;
        public TextView nameText;
        public TextView degreeText;
        public TextView experienceText;
        public IconTextView minRatesIcon;
        public TextView typeText;
        public TextView distanceText;
        public TextView locationText;
        public TextView workingAtText;
        public Button bookButton;
        public TextView offerBanner;
        public TextView walletText;
        private String latitude;
        private String longitude;

        public DoctorHolder(View itemView) {
            super(itemView);

            photo = (NetworkImageView) itemView.findViewById(R.id.img_doc_pic);
            ratingIcon = (IconTextView) itemView.findViewById(R.id.txt_rating);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            degreeText = (TextView) itemView.findViewById(R.id.txt_degree);
            experienceText = (TextView) itemView.findViewById(R.id.txt_experience);
            minRatesIcon = (IconTextView) itemView.findViewById(R.id.txt_min_rates);
            typeText = (TextView) itemView.findViewById(R.id.txt_type);
            distanceText = (TextView) itemView.findViewById(R.id.txt_distance);
            locationText = (TextView) itemView.findViewById(R.id.txt_locations);
            workingAtText = (TextView) itemView.findViewById(R.id.txt_working_at);
            bookButton = (Button) itemView.findViewById(R.id.btn_book_now);
            offerBanner = (TextView) itemView.findViewById(R.id.txt_offer_banner);
            walletText = (TextView) itemView.findViewById(R.id.txt_has_wallet);

            itemView.setOnClickListener(this);
            bookButton.setOnClickListener(this);
            distanceText.setOnClickListener(this);
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txt_distance && latitude != null && longitude != null) {
                ZiffiApplication.openMapsIntent(latitude, longitude);
            } else {
                // The position check comes after the maps branch, so a distance tap with
                // coordinates opens maps even while the holder has no position.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, AppointmentsActivity.class);
                intent.putExtra("searchResult", searchResultList.get(position));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same tap routing as DoctorHolder, for diagnostics cards: a distance tap with stored
     * coordinates opens maps, and any other tap opens AppointmentsActivity with the item as
     * searchResult.
     */
    public class DiagnosticsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public IconTextView ratingIcon;
        public TextView nameText;
        public IconTextView distanceIcon;
        public TextView locationText;
        public TextView packageText;
        public Button bookButton;
        public TextView offerBanner;
        public TextView walletText;
        private String latitude;
        private String longitude;

        public DiagnosticsHolder(View itemView) {
            super(itemView);
            ratingIcon = (IconTextView) itemView.findViewById(R.id.txt_rating);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            distanceIcon = (IconTextView) itemView.findViewById(R.id.txt_distance);
            locationText = (TextView) itemView.findViewById(R.id.txt_locations);
            packageText = (TextView) itemView.findViewById(R.id.txt_package);
            bookButton = (Button) itemView.findViewById(R.id.btn_book_now);
            offerBanner = (TextView) itemView.findViewById(R.id.txt_offer_banner);
            walletText = (TextView) itemView.findViewById(R.id.txt_has_wallet);

            itemView.setOnClickListener(this);
            bookButton.setOnClickListener(this);
            distanceIcon.setOnClickListener(this);
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txt_distance && latitude != null && longitude != null) {
                ZiffiApplication.openMapsIntent(latitude, longitude);
            } else {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, AppointmentsActivity.class);
                intent.putExtra("searchResult", searchResultList.get(position));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Footer row shown past the last result while more remain; onBindViewHolder hides its layout
     * when it sits at position 1.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        RelativeLayout progressLayout;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading_indicator_more_data);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Views of a wallet info card, filled by bindCashBackHolder.
     */
    public class CashBackHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        ImageView walletIcon;
        TextView infoText;

        public CashBackHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txt_wallet_header);
            walletIcon = (ImageView) itemView.findViewById(R.id.img_wallet_info);
            infoText = (TextView) itemView.findViewById(R.id.txt_wallet_info);
        }
    }

    /**
     * Holds the toggle row and handles its three tap targets. Creating it publishes its toggle
     * layout into the adapter's genderToggleLayout field; a switch tap disables that layout and
     * updateResults re-enables it.
     */
    public class GenderToggleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView maleLabel;
        TextView femaleLabel;
        TextView genderText;
        ImageView maleIcon;
        ImageView femaleIcon;
        TextView filterText;

        public GenderToggleHolder(View itemView) {
            super(itemView);
            maleLabel = (TextView) itemView.findViewById(R.id.offer_male_btn1);
            femaleLabel = (TextView) itemView.findViewById(R.id.offer_female_btn1);
            genderText = (TextView) itemView.findViewById(R.id.gender_toggle_gender_txt);
            genderToggleLayout = (RelativeLayout) itemView.findViewById(R.id.toggle_layout);
            maleIcon = (ImageView) itemView.findViewById(R.id.image);
            femaleIcon = (ImageView) itemView.findViewById(R.id.image1);
            filterText = (TextView) itemView.findViewById(R.id.toggle_text1);
            // Initial icons for female: only the female icon shows and the male one is GONE.
            // onBindViewHolder sets both icons again on every bind.
            if ("female".equalsIgnoreCase(gender)) {
                femaleIcon.setVisibility(View.VISIBLE);
                maleIcon.setVisibility(View.GONE);
            }
            maleLabel.setOnClickListener(this);
            femaleLabel.setOnClickListener(this);
            genderToggleLayout.setOnClickListener(this);
        }

        /**
         * The male and female labels report their fixed gender and recolour both labels without
         * changing the gender field. The switch area flips gender, disables further switch taps
         * and notifies the listener. It also cuts the list back to the placeholder, so the old
         * gender's results disappear until updateResults brings the new page.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.offer_male_btn1:
                    listener.onGenderSelected("male");
                    maleLabel.setTextColor(context.getResources().getColor(R.color.offer_gender_selected_color));
                    femaleLabel.setTextColor(context.getResources().getColor(R.color.black_color_24op));
                    break;
                case R.id.offer_female_btn1:
                    listener.onGenderSelected("female");
                    femaleLabel.setTextColor(context.getResources().getColor(R.color.offer_gender_selected_color));
                    maleLabel.setTextColor(context.getResources().getColor(R.color.black_color_24op));
                    break;
                case R.id.toggle_layout:
                    Resources r = context.getResources();
                    genderToggleLayout.setClickable(false);
                    // 33 dp converted to pixels as the slide distance for the icon; on a screen
                    // with density 2.0 that is 66 px.
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            33, r.getDisplayMetrics());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // gender is flipped before the 400 ms slide starts, so a rebind during the
                        // slide already shows the new gender.
                        if ("male".equalsIgnoreCase(gender)) {
                            gender = "female";
                            maleIcon.animate().translationX(px).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    femaleIcon.setVisibility(View.VISIBLE);
                                    maleIcon.setVisibility(View.GONE);
                                    // After the slide the icons have swapped, and the moved icon
                                    // is returned to zero translation so it starts in place on the
                                    // next switch.
                                    maleIcon.animate().translationX(0);
                                    maleIcon.animate().setListener(null);
                                    listener.onGenderSelected(gender);
                                    // Emptying the list down to the placeholder hides stale cards.
                                    // With total_results still above zero, the footer then sits at
                                    // position 1, where it stays hidden.
                                    searchResultList.clear();
                                    searchResultList.add(0, null);
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            gender = "male";
                            femaleIcon.animate().translationX(-px).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    maleIcon.setVisibility(View.VISIBLE);
                                    femaleIcon.setVisibility(View.GONE);
                                    femaleIcon.animate().translationX(0);
                                    femaleIcon.animate().setListener(null);
                                    listener.onGenderSelected(gender);
                                    searchResultList.clear();
                                    searchResultList.add(0, null);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                    } else {
                        // Below Ice Cream Sandwich the icons swap without animation, followed by
                        // the same listener call and list reset.
                        if ("male".equalsIgnoreCase(gender)) {
                            gender = "female";
                            maleIcon.setVisibility(View.GONE);
                            femaleIcon.setVisibility(View.VISIBLE);
                            listener.onGenderSelected(gender);
                        } else {
                            gender = "male";
                            maleIcon.setVisibility(View.VISIBLE);
                            femaleIcon.setVisibility(View.GONE);
                            listener.onGenderSelected(gender);
                        }
                        searchResultList.clear();
                        searchResultList.add(0, null);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the view's top-left corner in absolute screen pixels, as filled in by
     * getLocationOnScreen.
     */
    public Point getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final Point point = new Point();
        point.x = location[0];
        point.y = location[1];

        return point;
    }

    /**
     * Cards show at most three thumbnails from the small gallery. With more than three, all three
     * slots fill and the label counts from the size minus two, so 5 images give "+3 more". With
     * three or fewer, unused slots become INVISIBLE so the row keeps its height. A null list
     * clears the images and hides the more-photos label, but leaves slot visibility as it was.
     */
    public void bindGalleryImages(SalonHolder holder, SearchResultSalonVO searchResultSalonVO) {

        if (searchResultSalonVO.getSmallGalleryImages() != null) {
            if (searchResultSalonVO.getSmallGalleryImages().size() > 3) {
                for (int counter = 0; counter < 3; counter++) {
                    holder.galleryImages[counter].setVisibility(View.VISIBLE);
                    // An invalid URL clears the slot so the gradient default shows instead of a
                    // recycled image.
                    if (AppUtils.isStringDataValid(searchResultSalonVO.getSmallGalleryImages().get(counter))) {
                        holder.galleryImages[counter].setImageUrl(searchResultSalonVO.getSmallGalleryImages().get(counter),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                    } else {
                        holder.galleryImages[counter].setImageUrl(null, null);
                    }
                    holder.galleryImages[counter].setDefaultImageResId(R.drawable.shape_gradient_profile);
                    holder.galleryImages[counter].setErrorImageResId(R.drawable.shape_gradient_profile);
                }
                holder.morePhotosText.setVisibility(View.VISIBLE);
                holder.morePhotosText.setText("+" + (searchResultSalonVO.getSmallGalleryImages().size() - 2) + " more");
            } else {
                // With one image, slot 0 is filled and slots 1 and 2 become INVISIBLE in the loop
                // below.
                for (int counter = 0; counter < searchResultSalonVO.getSmallGalleryImages().size(); counter++) {
                    holder.galleryImages[counter].setVisibility(View.VISIBLE);
                    if (AppUtils.isStringDataValid(searchResultSalonVO.getSmallGalleryImages().get(counter))) {
                        holder.galleryImages[counter].setImageUrl(searchResultSalonVO.getSmallGalleryImages().get(counter),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                    } else {
                        holder.galleryImages[counter].setImageUrl(null, null);
                    }
                    holder.galleryImages[counter].setDefaultImageResId(R.drawable.shape_gradient_profile);
                    holder.galleryImages[counter].setErrorImageResId(R.drawable.shape_gradient_profile);
                }
                for (int counter = searchResultSalonVO.getSmallGalleryImages().size(); counter < 3; counter++) {
                    holder.galleryImages[counter].setVisibility(View.INVISIBLE);
                }
                holder.morePhotosText.setVisibility(View.INVISIBLE);
            }

        } else {
            for (int counter = 0; counter < 3; counter++) {
                holder.galleryImages[counter].setImageUrl(null, null);
                holder.galleryImages[counter].setDefaultImageResId(R.drawable.shape_gradient_profile);
                holder.galleryImages[counter].setErrorImageResId(R.drawable.shape_gradient_profile);
            }
            holder.morePhotosText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Collects properties of a tapped salon and stores a separate copy under each of five event
     * names in MixPanelStorage. A null salon records nothing.
     */
    public void trackSalonEvent(SearchResultSalonVO searchResultSalonVO, int pos) {
        if (searchResultSalonVO != null) {
            // mixpanelData starts empty on each call, so a key skipped here because its value is
            // null is absent from this call's map (MixPanelStorage still merges into any map
            // already stored for the event). Each of the five event names gets its own copy.
            mixpanelData = new HashMap<>();
            if (searchResultSalonVO.getName() != null) {
                mixpanelData.put("ProviderName", searchResultSalonVO.getName());
            }
            if (searchResultSalonVO.getType() != null) {
                mixpanelData.put("ProviderType", searchResultSalonVO.getType());
            }
            if (searchResultSalonVO.getLocation() != null) {
                mixpanelData.put("ProviderLocation", searchResultSalonVO.getLocation());
            }
            if (searchResultSalonVO.getDistance_max() != null) {
                mixpanelData.put("DistanceFromUser", searchResultSalonVO.getDistance_max());
            }
            // City is added even when the preference is null.
            String selectedCity = ZiffiApplication.getZiffiStringPreferences("city_selected");
            mixpanelData.put("City", selectedCity);
            if (searchResultSalonVO.getPriceIndex() != null) {
                mixpanelData.put("Tier", searchResultSalonVO.getPriceIndex());
            }
            mixpanelData.put("CardRank", pos);
            if (searchResultSalonVO.getRating() != null) {
                mixpanelData.put("Rating", searchResultSalonVO.getRating());
            }
            if (searchResultSalonVO.getOffer_text() != null) {
                mixpanelData.put("OfferCount", searchResultSalonVO.getOffer_text());
            }
            if (searchResultSalonVO.getCashBackValue() != null) {
                mixpanelData.put("PercentageDiscount", searchResultSalonVO.getCashBackValue());
            }
            if (searchResultSalonVO.getGalleryImages() != null) {
                mixpanelData.put("ImageCount", searchResultSalonVO.getGalleryImages().size());
            }
            mixpanelData.put("Cashback", searchResultSalonVO.isCashBack());
            if (searchResultSalonVO.getCashBackSubText() != null) {
                // CashbackString joins the cashback text and subtext with a newline, and is set
                // only when the subtext is non-null.
                mixpanelData.put("CashbackString", searchResultSalonVO.getCashBackText() + "\n" + searchResultSalonVO.getCashBackSubText());
            }
            mixpanelData.put("PriveSalon", searchResultSalonVO.isMemberShip());
            if (searchResultSalonVO.getPaymentText() != null) {
                mixpanelData.put("PaymentModeAvailable", searchResultSalonVO.getPaymentText());
            }
            if (searchResultSalonVO.getWorkingStatus() != null) {
                mixpanelData.put("OpenStatus", searchResultSalonVO.getWorkingStatus());
            }
            // The final CardRank is pos + 1, overwriting the value put earlier. pos is the adapter
            // position, which counts the toggle row, so with the toggle shown the first salon, at
            // position 1, is recorded as 2.
            mixpanelData.put("CardRank", pos + 1);
            // Each event gets its own HashMap copy, so the five stored maps do not share one
            // instance.
            MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(mixpanelData), "ServiceListView", false);
            MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(mixpanelData), "SelectTime", false);
            MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(mixpanelData), "Scheduling", false);
            MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(mixpanelData), "BookingSuccess", false);
            MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(mixpanelData), "SalonProfileView", false);
        }
    }
}
