/*
 * Feeds a RecyclerView from one mixed list of salon, service, cashback and footer objects, picking
 * a layout for each row from the item's runtime class and the listType string. getItemViewType
 * returns a layout resource id, and onCreateViewHolder uses that id both as the view type and to
 * choose which layout to inflate and which holder to wrap it in. onBindViewHolder then dispatches
 * on the holder class and checks the item class again before binding. Expanded state is stored on
 * the SalonVO and FooterVO items, so a toggle made in a holder is read back on later binds even
 * after recycling. Holder click handlers read items by adapter position and report through
 * SalonCardListener; while noMoreItems is false, one trailing loading row is added after the real
 * items.
 */
package com.bellafen.android.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.CashbackCardVO;
import com.bellafen.android.model.FooterVO;
import com.bellafen.android.model.ImageVO;
import com.bellafen.android.model.LookDescriptionVO;
import com.bellafen.android.model.SalonServiceVO;
import com.bellafen.android.model.SalonVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class SalonListAdapter extends RecyclerView.Adapter {

    /**
     * The list shared with the caller and with every holder's click handler; handlers cast
     * items.get(getAdapterPosition()) to the type implied by the row's view type, so each position
     * must keep the class it had when it was bound.
     */
    ArrayList<Object> items;
    SalonCardListener     listener;
    /**
     * Read only when a salon card is bound at position 0; null means no card shows the look
     * banner.
     */
    LookDescriptionVO lookDescription;
    /**
     * Starts false, so a newly built adapter shows the loading row until setNoMoreItems(true) is
     * called.
     */
    boolean noMoreItems;
    /**
     * Compared with equals against "services" and "default" in getItemViewType; with any other
     * value a SalonVO falls through to the cashback layout and then binds nothing, and a null
     * value throws when a SalonVO is classified.
     */
    String listType;
    /**
     * Shows the view-all-services link in footers and also keeps a footer's lower layout visible
     * when it has no membership or cashback content.
     */
    boolean showServicesLink;
    /**
     * Used only when a salon card is expanded, to choose between the view-profile row and a plain
     * divider.
     */
    boolean showProfileLayout;
    /**
     * Gates the review text on salon cards only; bindSalonRow does not read it.
     */
    boolean showReviews;

    /**
     * Positions passed here come from getAdapterPosition(); only some call sites check for
     * RecyclerView.NO_POSITION first, so implementations can receive it.
     */
    public interface SalonCardListener {
        void onLookClicked();

        void onImageClicked(int position);

        /**
         * Called by a footer after its FooterVO expanded flag has already been flipped and its
         * arrow redrawn; the adapter does not add or remove rows itself.
         */
        void onExpandedChanged(boolean isExpanded, int position);

        void onSeeServicesClicked(int position);

        void onViewSalonClicked(int position);

        /**
         * Gets the service id of the SalonServiceVO at that position together with the position.
         */
        void onServiceClicked(String serviceId,int position);
    }

    /**
     * Stores the caller's list reference without copying it, so items the caller adds later appear
     * once the RecyclerView is notified.
     */
    public SalonListAdapter(ArrayList<Object> items, SalonCardListener listener, LookDescriptionVO lookVO,
            String listType, boolean showServicesLink, boolean showProfileLayout, boolean showReviews) {
        this.items = items;
        this.listener = listener;
        this.lookDescription = lookVO;
        this.listType = listType;
        this.showServicesLink = showServicesLink;
        this.showProfileLayout = showProfileLayout;
        this.showReviews = showReviews;
    }

    /**
     * Only sets the flag; getItemCount changes by one as a result, so the caller must notify the
     * RecyclerView for the loading row to disappear or come back.
     */
    public void setNoMoreItems(boolean noMoreItems){
        this.noMoreItems = noMoreItems;
    }




    /**
     * viewType is a layout id from getItemViewType, so each branch inflates the same layout it
     * compared against; any id that matches none of the five, including
     * R.layout.salon_list_card_progress, falls through to the loading row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == R.layout.salon_header_list_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_header_list_item, parent, false);
            viewHolder = new SalonCardViewHolder(view);
        }
        else if (viewType == R.layout.salon_services_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_services_item, parent, false);
            viewHolder = new ServiceViewHolder(view);
        }
        else if (viewType == R.layout.salon_footer_list_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_footer_list_item, parent, false);
            viewHolder = new FooterViewHolder(view);
        }
        else if (viewType == R.layout.salon_cashback_list_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_cashback_list_item, parent, false);
            viewHolder = new CashbackViewHolder(view);
        }
        else if (viewType == R.layout.salon_default_list_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_default_list_item, parent, false);
            viewHolder = new SalonViewHolder(view);
        }

        else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.salon_list_card_progress, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SalonCardViewHolder) {
            if (items.get(position)instanceof SalonVO){
            SalonCardViewHolder salonCardViewHolder = (SalonCardViewHolder) holder;
            SalonVO salonVO = (SalonVO) items.get(position);
                // Only the first row can show the look banner; every other card hides the filler,
                // image and overlay so that a holder recycled from row 0 does not carry them
                // along.
                if (position == 0 && lookDescription!= null){
                    // An empty or missing url list hides the look image.
                    if (lookDescription.getImageUrls() != null && !lookDescription.getImageUrls().isEmpty() && AppUtils.isStringDataValid(lookDescription.getImageUrls().get(0).getImageUrl())) {
                        // lookOverlay is left untouched in this branch, so it keeps the visibility
                        // set by the layout or by a previous bind.
                        salonCardViewHolder.fillerView.setVisibility(View.VISIBLE);
                        salonCardViewHolder.lookImage.setVisibility(View.VISIBLE);
                        salonCardViewHolder.lookImage.setImageUrl(lookDescription.getImageUrls().get(0).getImageUrl(),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                        salonCardViewHolder.lookImage.setDefaultImageResId(R.drawable.default_state_popularity);
                        salonCardViewHolder.lookImage.setErrorImageResId(R.drawable.default_state_popularity);
                    }
                    else {
                        salonCardViewHolder.fillerView.setVisibility(View.GONE);
                        salonCardViewHolder.lookImage.setVisibility(View.GONE);
                        salonCardViewHolder.lookOverlay.setVisibility(View.GONE);
                    }
                }
                else{
                    salonCardViewHolder.fillerView.setVisibility(View.GONE);
                    salonCardViewHolder.lookImage.setVisibility(View.GONE);
                    salonCardViewHolder.lookOverlay.setVisibility(View.GONE);
                }
                // Banner visibility is settled first; the shared salon fields are filled the same
                // way for every position.
                bindSalonCard(salonCardViewHolder, salonVO);
            }
        }
        else if (holder instanceof ServiceViewHolder) {
            if (items.get(position)instanceof SalonServiceVO) {
                bindService((ServiceViewHolder)holder,(SalonServiceVO) items.get(position));
            }
        }
        else if (holder instanceof CashbackViewHolder) {
            if (items.get(position)instanceof CashbackCardVO) {
                CashbackViewHolder cashbackViewHolder = (CashbackViewHolder) holder;
                CashbackCardVO cashbackCardVO = (CashbackCardVO) items.get(position);
                cashbackViewHolder.cashbackText.setText(cashbackCardVO.getText());
                cashbackViewHolder.cashbackSubtext.setText(cashbackCardVO.getSubText());

            }
        }
        else if (holder instanceof FooterViewHolder) {
            if (items.get(position) instanceof FooterVO) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                FooterVO footerVO = (FooterVO) items.get(position);
                // The view-more arrow and text follow the item's own flag, while the services link
                // follows the adapter-wide showServicesLink.
                if (footerVO.isShowViewMoreServices()){
                    footerViewHolder.viewMoreArrow.setVisibility(View.VISIBLE);
                    footerViewHolder.viewMoreText.setVisibility(View.VISIBLE);
                }
                else{
                    footerViewHolder.viewMoreArrow.setVisibility(View.GONE);
                    footerViewHolder.viewMoreText.setVisibility(View.GONE);
                }
                if (showServicesLink){
                    footerViewHolder.viewAllServicesText.setVisibility(View.VISIBLE);
                }
                else{
                    footerViewHolder.viewAllServicesText.setVisibility(View.GONE);
                }

                // Resets the arrow drawable from this footer's expanded flag, because the holder
                // may have been bound to another footer before.
                footerViewHolder.updateArrow(position);

                // Two complementary branches: without a membership offer or without a selected
                // plan the footer shows cashback, otherwise it shows the plan logo and a benefits
                // line. The cashback views hide when the text is missing, blank or exactly "0", so
                // "0" hides them and "50" shows "50".
                if (!footerVO.isMembershipAvailable() || User.getInstance().getSelectedPlanData() == null) {
                    footerViewHolder.membershipIcon.setVisibility(View.GONE);

                    if (!AppUtils.isStringDataValid(footerVO.getCashbackText()) || !AppUtils
                            .isStringDataValid(footerVO.getCashbackText()) || footerVO.getCashbackText().equals("0")) {
                        footerViewHolder.cashbackText.setVisibility(View.GONE);
                        footerViewHolder.cashbackText.setVisibility(View.GONE);
                        footerViewHolder.cashbackSubtext.setVisibility(View.GONE);
                    }
                    else {
                        footerViewHolder.cashbackText.setText(footerVO.getCashbackText());
                        footerViewHolder.cashbackText.setVisibility(View.VISIBLE);
                        footerViewHolder.cashbackText.setVisibility(View.VISIBLE);
                        footerViewHolder.cashbackSubtext.setVisibility(View.VISIBLE);
                    }
                }
                else if (footerVO.isMembershipAvailable() && User.getInstance().getSelectedPlanData() != null) {
                    footerViewHolder.membershipIcon.setVisibility(View.VISIBLE);


                    if (User.getInstance().getSelectedPlanData() != null && AppUtils
                            .isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {
                        footerViewHolder.membershipIcon.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext())
                                        .getImageLoader());
                    }
                    else {
                        // A null URL drops any logo this recycled view was loading or showing for
                        // an earlier row.
                        footerViewHolder.membershipIcon.setImageUrl(null, null);
                    }

                    footerViewHolder.membershipIcon.setDefaultImageResId(R.drawable.ic_zooty_member_star);
                    footerViewHolder.membershipIcon.setErrorImageResId(R.drawable.ic_zooty_member_star);
                    // Builds the line from the plan title; a plan titled "Gold" gives "Get Gold
                    // benefits".
                    footerViewHolder.cashbackText.setText("Get " + User.getInstance().getSelectedPlanData().getPlanTitle() + " benefits");
                    footerViewHolder.cashbackText.setVisibility(View.VISIBLE);
                    footerViewHolder.cashbackSubtext.setVisibility(View.VISIBLE);
                }


                // Hides the lower footer only when all three parts are empty: no membership
                // display, no cashback text and no services link. This test does not treat "0" as
                // empty, so a cashback text of "0" with nothing else keeps the layout visible
                // while the cashback views inside it stay hidden.
                if ((!footerVO.isMembershipAvailable() || User.getInstance().getSelectedPlanData() == null) && !AppUtils.isStringDataValid(footerVO.getCashbackText())  && !showServicesLink) {
                    footerViewHolder.footerLayout.setVisibility(View.GONE);
                }
                else {
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                }

            }

        }
        else if (holder instanceof SalonViewHolder){
            if (items.get(position)instanceof SalonVO) {
                bindSalonRow((SalonViewHolder)holder,(SalonVO)items.get(position));
            }
        }

    }

    /**
     * Fills the collapsible salon card used when listType is "services". Each view is set in both
     * branches of every condition, because the same holder is reused for different salons.
     */
    private void bindSalonCard(SalonCardViewHolder holder,SalonVO salonVO){
        holder.salonName.setText(salonVO.getName());

        // Only the first image's thumbnail URL decides whether the main image and the photo count
        // appear.
        if (salonVO.getSalonImages() != null  && AppUtils.isStringDataValid(salonVO.getSalonImages().get(0).getThumbnailUrl())) {
            // Picks singular or plural from the list size: one image gives "1 PHOTO", four give "4
            // PHOTOS".
            if (salonVO.getSalonImages().size() == 1){
                holder.imageCount.setText(salonVO.getSalonImages().size() + " PHOTO");
            }
            else{
                holder.imageCount.setText(salonVO.getSalonImages().size() + " PHOTOS");
            }
            holder.salonListImage.setImageUrl(salonVO.getSalonImages().get(0).getThumbnailUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        else{
            // Clears the image and the count so a recycled card does not keep another salon's
            // photo.
            holder.salonListImage.setImageUrl(null,null);
            holder.imageCount.setText("");
        }
        holder.salonListImage.setDefaultImageResId(R.drawable.image_gradient_default);
        holder.salonListImage.setErrorImageResId(R.drawable.image_gradient_default);

        // A rating of exactly "0" hides the rating with INVISIBLE, which keeps its space so the
        // rest of the row does not shift.
        if (!salonVO.getRating().equals("0")) {
            holder.rating.setText(salonVO.getRating());
            holder.rating.setVisibility(View.VISIBLE);
        }
        else {
            holder.rating.setVisibility(View.INVISIBLE);
        }

        holder.salonType.setText(salonVO.getType().toUpperCase());

        // A distance of "2.5" shows "2.5 kms away"; when there is none, the divider dot is hidden
        // too, so no dot is left hanging.
        if (AppUtils.isStringDataValid(salonVO.getDistance())){
            holder.distance.setText(salonVO.getDistance() + " kms away");
            holder.distance.setVisibility(View.VISIBLE);
            holder.dividerDot.setVisibility(View.VISIBLE);
        }
        else{
            holder.distance.setVisibility(View.GONE);
            holder.dividerDot.setVisibility(View.GONE);
        }

        holder.address.setText(salonVO.getLocation());

        holder.paymentMode.setText(salonVO.getPaymentModeText());
        holder.workingHours.setText(salonVO.getWorkingAt());

        // Price index n gives n dark rupee marks and 4 - n light ones, so "3" gives three dark and
        // one light. Above 4 the light text is empty because the loop never runs. A non-numeric
        // index is caught and printed, and both texts keep whatever an earlier bind set.
        try {
            holder.priceDark.setText(holder.buildPriceIndex(Integer.parseInt(salonVO.getPriceIndex())));
            holder.priceLight.setText(holder.buildPriceIndex(4 - Integer.parseInt(salonVO.getPriceIndex())));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Needs both a non-empty review count and showReviews; the count only gates, and the text
        // shown is getReviewText().
        if (AppUtils.isStringDataValid(salonVO.getReviewCount()) && showReviews) {
                holder.reviewCount.setText(salonVO.getReviewText());
                holder.reviewCount.setVisibility(View.VISIBLE);
        }
        else{
            holder.reviewCount.setVisibility(View.INVISIBLE);
        }

        // Expanded cards show the info section, then either the profile row or the dummy divider,
        // and swap the arrow to point up. Collapsed cards hide the info and profile row but do not
        // touch dummyDivider.
        if (salonVO.isExpanded()) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            if (showProfileLayout) {
                holder.viewSalonProfileLayout.setVisibility(View.VISIBLE);
                holder.dummyDivider.setVisibility(View.GONE);
            }
            else{
                holder.viewSalonProfileLayout.setVisibility(View.GONE);
                holder.dummyDivider.setVisibility(View.VISIBLE);
            }
            holder.detailsArrow.setImageDrawable(ContextCompat.getDrawable(ZiffiApplication.getZiffiApplicationContext(),
                        R.drawable.salon_list_arrow_up));
        }
        else {
            holder.infoLayout.setVisibility(View.GONE);
            holder.viewSalonProfileLayout.setVisibility(View.GONE);
            holder.detailsArrow.setImageDrawable(ContextCompat.getDrawable(ZiffiApplication.getZiffiApplicationContext(),
                        R.drawable.salon_list_arrow_down));
        }

    }

    /**
     * Fills the always-open salon row used when listType is "default": details, then a membership
     * or cashback line, offer count and up to three thumbnails, resetting each view so recycled
     * rows carry nothing over.
     */
    private void bindSalonRow(SalonViewHolder holder, SalonVO salonVO){
        holder.salonName.setText(salonVO.getName());

        if (!salonVO.getRating().equals("0")) {
            holder.rating.setText(salonVO.getRating());
            holder.rating.setVisibility(View.VISIBLE);
        }
        else {
            holder.rating.setVisibility(View.INVISIBLE);
        }

        holder.salonType.setText(salonVO.getType().toUpperCase());

        if (AppUtils.isStringDataValid(salonVO.getDistance())){
            holder.distance.setText(salonVO.getDistance() + " kms away");
            holder.distance.setVisibility(View.VISIBLE);
        }
        else{
            holder.distance.setVisibility(View.GONE);
        }

        holder.address.setText(salonVO.getLocation());

        holder.paymentMode.setText(salonVO.getPaymentModeText());
        holder.workingHours.setText(salonVO.getWorkingAt());

        try {
            holder.priceDark.setText(holder.buildPriceIndex(Integer.parseInt(salonVO.getPriceIndex())));
            holder.priceLight.setText(holder.buildPriceIndex(4 - Integer.parseInt(salonVO.getPriceIndex())));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the card, this row also needs the count to parse to a positive number: "12" shows
        // the review text, while "0" hides it.
        if (AppUtils.isStringDataValid(salonVO.getReviewCount())) {
            if (Integer.parseInt(salonVO.getReviewCount()) > 0) {
                holder.reviewCount.setText(salonVO.getReviewText());
                holder.reviewCount.setVisibility(View.VISIBLE);
            }
            else{
                holder.reviewCount.setVisibility(View.INVISIBLE);
            }
        }
        else{
            holder.reviewCount.setVisibility(View.INVISIBLE);
        }



        // The membership line takes the place of cashback when the user has a selected plan and
        // the salon has membership info.
        boolean hasMembershipInfo = AppUtils.isStringDataValid(salonVO.getMembershipInfo());
        if (!(User.getInstance().getSelectedPlanData() == null) & hasMembershipInfo) {
            holder.membershipIcon.setVisibility(View.VISIBLE);


            if (User.getInstance().getSelectedPlanData() != null && AppUtils
                    .isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {
                holder.membershipIcon.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(),
                        VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext())
                                .getImageLoader());
            }
            else {
                holder.membershipIcon.setImageUrl(null, null);
            }

            holder.membershipIcon.setDefaultImageResId(R.drawable.ic_zooty_member_star);
            holder.membershipIcon.setErrorImageResId(R.drawable.ic_zooty_member_star);
            // Same wording as the footer's membership line: the plan title wrapped as "Get <title>
            // benefits".
            holder.cashbackText.setText("Get " + User.getInstance().getSelectedPlanData().getPlanTitle() + " benefits");
            holder.cashbackText.setVisibility(View.VISIBLE);
            holder.cashbackSubtext.setVisibility(View.VISIBLE);
        }
        else {
            holder.membershipIcon.setVisibility(View.GONE);

            // Cashback shows only when both the text and the value are present and the value is
            // not "0"; the value only gates, and the text is what is displayed.
            if (!AppUtils.isStringDataValid(salonVO.getCashBackText()) || !AppUtils
                    .isStringDataValid(salonVO.getCashBackValue()) || salonVO.getCashBackValue().equals("0")) {
                holder.cashbackSubtext.setVisibility(View.GONE);
                holder.cashbackText.setVisibility(View.GONE);
            }
            else {
                holder.cashbackText.setText(salonVO.getCashBackText());
                holder.cashbackSubtext.setVisibility(View.VISIBLE);
                holder.cashbackText.setVisibility(View.VISIBLE);
            }
        }

        // Offer text is shown in upper case; when it is missing the view is hidden rather than
        // left with old text.
        if (AppUtils.isStringDataValid(salonVO.getOfferCountText())){
            holder.offerCount.setVisibility(View.VISIBLE);
            holder.offerCount.setText(salonVO.getOfferCountText().toUpperCase());
        }
        else{
            holder.offerCount.setVisibility(View.GONE);
        }

        // at most three thumbnails are shown; the rest are summarised as "+N more"
        int imageCount = 0;
        // Reset before counting so a recycled row never keeps a stale "+N more". For example, five
        // images fill three slots and show "+2 more", while two images fill slots 0 and 1 and hide
        // slot 2.
        holder.morePhotos.setVisibility(View.GONE);
        if (salonVO.getSalonImages() != null) {
            if (salonVO.getSalonImages().size() >= 3) {
                imageCount = 3;
                if (salonVO.getSalonImages().size() > 3) {
                    holder.morePhotos.setVisibility(View.VISIBLE);
                    holder.morePhotos.setText("+" + String.valueOf(salonVO.getSalonImages().size() - 3) + " more");
                }
            }
            else if (salonVO.getSalonImages().size() < 3) {
                imageCount = salonVO.getSalonImages().size();
                holder.morePhotos.setVisibility(View.GONE);
            }

            for (int i = 0; i < imageCount; i++) {
                // A null entry skips the image calls, but its slot is still made visible below.
                if (salonVO.getSalonImages().get(i) != null) {
                    if (AppUtils.isStringDataValid(salonVO.getSalonImages().get(i).getThumbnailUrl())) {
                        holder.thumbnails[i].setImageUrl(salonVO.getSalonImages().get(i).getThumbnailUrl(),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext())
                                        .getImageLoader());
                    }
                    else {
                        holder.thumbnails[i].setImageUrl(null, null);
                    }

                    holder.thumbnails[i].setDefaultImageResId(R.drawable.image_gradient_default);
                    holder.thumbnails[i].setErrorImageResId(R.drawable.image_gradient_default);
                }
                holder.thumbnails[i].setVisibility(View.VISIBLE);
            }
            // Hides the slots from imageCount up to index 2; when imageCount is 3 the loop does
            // not run.
            for (int i = imageCount; i <= 2; i++) {
                holder.thumbnails[i].setVisibility(View.GONE);
            }
        }
        else {
            // With no image list at all, all three slots are hidden.
            for (int i = 0; i <= 2; i++) {
                holder.thumbnails[i].setVisibility(View.GONE);
            }

        }

    }

    /**
     * Formats the price as the rupee symbol, a space, then the price, and the duration with a "
     * mins" suffix, so 45 gives "45 mins".
     */
    private void bindService(ServiceViewHolder serviceViewHolder,SalonServiceVO salonServiceVO){
        serviceViewHolder.serviceCost.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+" "+salonServiceVO.getPrice());
        serviceViewHolder.serviceDuration.setText(salonServiceVO.getDuration()+" mins");
        serviceViewHolder.serviceName.setText(salonServiceVO.getServiceName());
    }

    /**
     * With 10 items and noMoreItems false this returns 11, the last row being the loader; a null
     * list gives 0 whatever the flag.
     */
    @Override
    public int getItemCount() {
        // one extra row for the loading indicator while more items may follow
        if (items != null && !noMoreItems) {
            return items.size() + 1;
        }
        else if (items != null && noMoreItems){
            return items.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Checked in order: any position past the list is the loader; a SalonVO becomes a header card
     * for "services" or a default row for "default"; then service, then footer; anything else gets
     * the cashback layout. Returning layout ids keeps each view type distinct and lets
     * onCreateViewHolder inflate it directly.
     */
    @Override
    public int getItemViewType(int position) {
        return (position >= items.size())
                ? R.layout.salon_list_card_progress : (items.get(position)instanceof SalonVO && listType.equals("services"))
                        ? R.layout.salon_header_list_item : (items.get(position)instanceof SalonVO && listType.equals("default"))
                                ? R.layout.salon_default_list_item : (items.get(position)instanceof SalonServiceVO)
                                        ? R.layout.salon_services_item : (items.get(position)instanceof FooterVO)
                                                ? R.layout.salon_footer_list_item : R.layout.salon_cashback_list_item;
    }


    /**
     * Holder for the trailing row; its text is set once when created and nothing is bound to it
     * later.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loading_text);
            loadingText.setText("Loading More...");
        }
    }

    /**
     * Collapsible salon card; clicks on five child views are routed to the shared onClick below by
     * view id.
     */
    public class SalonCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView salonName;
        TextView salonType;
        TextView address;
        TextView distance;
        TextView rating;
        TextView reviewCount;
        TextView viewSalonText;
        RelativeLayout infoLayout;
        ImageView detailsArrow;
        TextView priceDark;
        TextView priceLight;
        TextView workingHours;
        TextView paymentMode;
        NetworkImageView salonListImage;
        TextView imageCount;
        NetworkImageView lookImage;
        View fillerView;
        View lookOverlay;
        View dividerDot;
        RelativeLayout viewSalonProfileLayout;
        TextView viewSalonProfileText;
        View dummyDivider;

        public SalonCardViewHolder(View view) {
            super(view);
            salonName = (TextView) view.findViewById(R.id.salon_name);
            salonType = (TextView) view.findViewById(R.id.salon_type);
            address = (TextView) view.findViewById(R.id.address_txt);
            distance = (TextView) view.findViewById(R.id.salon_distance);
            rating = (TextView) view.findViewById(R.id.salon_rating);
            reviewCount = (TextView) view.findViewById(R.id.salon_review_count);
            viewSalonText = (TextView) view.findViewById(R.id.view_salon_txt);
            infoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
            detailsArrow = (ImageView) view.findViewById(R.id.salon_details_arrow);
            priceDark = (TextView) view.findViewById(R.id.price_index_dark);
            priceLight = (TextView) view.findViewById(R.id.price_index_light);
            workingHours = (TextView) view.findViewById(R.id.working_hours);
            paymentMode = (TextView) view.findViewById(R.id.paymode);
            salonListImage = (NetworkImageView) view.findViewById(R.id.salon_list_image);
            imageCount = (TextView) view.findViewById(R.id.salon_image_count);
            lookImage = (NetworkImageView) view.findViewById(R.id.look_image);
            fillerView = view.findViewById(R.id.filler_view);
            lookOverlay = view.findViewById(R.id.look_overlay);
            dividerDot = view.findViewById(R.id.divider_dot);
            viewSalonProfileLayout = (RelativeLayout) view.findViewById(R.id.view_salon_profile_layout);
            viewSalonProfileText = (TextView) view.findViewById(R.id.view_salon_profile_txt);
            dummyDivider = view.findViewById(R.id.dummy_divider_view);
            detailsArrow.setOnClickListener(this);
            viewSalonText.setOnClickListener(this);
            lookImage.setOnClickListener(this);
            viewSalonProfileText.setOnClickListener(this);
            salonListImage.setOnClickListener(this);
        }

        /**
         * Adds one rupee symbol and a space per unit, so 2 gives two symbol-space pairs, and zero
         * or a negative count gives an empty string.
         */
        private String buildPriceIndex(int priceIndex){
            String price = "";
            for (int i=1; i<=priceIndex; i++){
                price = price + ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+" ";
            }
            return price;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The view-salon text and the arrow both toggle the item's expanded flag;
                // notifyItemChanged then rebinds the row so bindSalonCard redraws the info section
                // and the arrow.
                case R.id.view_salon_txt:
                case R.id.salon_details_arrow:
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    if (!((SalonVO) items.get(getAdapterPosition())).isExpanded()) {
                        ((SalonVO) items.get(getAdapterPosition())).setExpanded(true);
                    }
                    else {
                        ((SalonVO) items.get(getAdapterPosition())).setExpanded(false);

                    }
                    // Needed because expanded state shows only through bindSalonCard; changing the
                    // flag alone does not update the view.
                    notifyItemChanged(getAdapterPosition());
                    break;


                // Passes the adapter position straight to the listener, without the NO_POSITION
                // check used by the other cases.
                case R.id.salon_list_image:
                    listener.onImageClicked(getAdapterPosition());
                    break;

                case R.id.view_salon_profile_txt:
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    // Records source properties with the salon id before notifying the listener.
                    MixPanelStorage.getInstance().setSourceProperties("SalonListingScreen", ((SalonVO) items.get(getAdapterPosition())).getId(), "ViewSalonClick");
                    listener.onViewSalonClicked(getAdapterPosition());
                    break;

                case R.id.look_image:
                    // Carries no position, since only the card at position 0 can show the look
                    // image.
                    listener.onLookClicked();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Service row; the whole item view is clickable and reports the item's service id.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView serviceRadio;
        TextView serviceCost;
        TextView serviceName;
        TextView serviceDuration;

        public ServiceViewHolder(View view) {
            super(view);
            serviceRadio = (ImageView) view.findViewById(R.id.service_radio);
            serviceCost = (TextView) view.findViewById(R.id.service_cost);
            serviceName = (TextView) view.findViewById(R.id.service_name);
            serviceDuration = (TextView) view.findViewById(R.id.service_duration);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Notifies the listener first, then records source properties tagged "Home"
                    // with the same service id.
                    listener.onServiceClicked(((SalonServiceVO)items.get(getAdapterPosition())).getServiceId(),getAdapterPosition());
                    MixPanelStorage.getInstance().setSourceProperties("Home", ((SalonServiceVO)items.get(getAdapterPosition())).getServiceId(), "ServiceClick");
                }
            });

        }
    }

    /**
     * Holder for cashback rows; it only holds two text views and has no click handling.
     */
    public class CashbackViewHolder extends RecyclerView.ViewHolder {
        TextView cashbackText;
        TextView cashbackSubtext;

        public CashbackViewHolder(View view) {
            super(view);
            cashbackText = (TextView) view.findViewById(R.id.cashback_text);
            cashbackSubtext = (TextView) view.findViewById(R.id.cashback_subtext);

        }
    }

    /**
     * Footer holder; the view-more text and the arrow both toggle expansion, and the services link
     * reports the footer's position.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView membershipIcon;
        TextView viewMoreText;
        ImageView viewMoreArrow;
        TextView cashbackText;
        TextView cashbackSubtext;
        TextView viewAllServicesText;
        RelativeLayout footerLayout;

        public FooterViewHolder(View view) {
            super(view);
            membershipIcon = (NetworkImageView) view.findViewById(R.id.membership_icon);
            viewMoreText = (TextView) view.findViewById(R.id.view_more_txt);
            viewMoreArrow = (ImageView) view.findViewById(R.id.view_more_arrow);
            cashbackText = (TextView) view.findViewById(R.id.cashback_txt);
            cashbackSubtext = (TextView) view.findViewById(R.id.cashback_subtext);
            viewAllServicesText = (TextView) view.findViewById(R.id.view_all_services_txt);
            footerLayout = (RelativeLayout) view.findViewById(R.id.footer_lower_layout);
            viewMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleExpanded();
                }
            });

            viewAllServicesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSeeServicesClicked(getAdapterPosition());
                }
            });

            viewMoreArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleExpanded();
                }
            });
        }

        /**
         * Flips the FooterVO flag in place and redraws only this arrow without rebinding, then
         * passes the new state and the position to the listener. It returns early when the holder
         * is no longer bound to a position.
         */
        private void toggleExpanded(){
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (((FooterVO)items.get(getAdapterPosition())).isExpanded()){
                ((FooterVO)items.get(getAdapterPosition())).setExpanded(false);
                updateArrow(getAdapterPosition());
                listener.onExpandedChanged(false, getAdapterPosition());
            }
            else {
                ((FooterVO)items.get(getAdapterPosition())).setExpanded(true);
                updateArrow(getAdapterPosition());
                listener.onExpandedChanged(true, getAdapterPosition());
            }
        }

        /**
         * Takes the position as a parameter because onBindViewHolder calls it with the position
         * being bound, before getAdapterPosition() is relied on.
         */
        public void updateArrow(int position){
            if (((FooterVO)items.get(position)).isExpanded()){
                viewMoreArrow.setImageDrawable(ContextCompat.getDrawable(ZiffiApplication.getZiffiApplicationContext(),R.drawable.salon_list_arrow_up));
            }
            else {
                viewMoreArrow.setImageDrawable(ContextCompat.getDrawable(ZiffiApplication.getZiffiApplicationContext(),R.drawable.salon_list_arrow_down));
            }
        }


    }

    /**
     * Always-open salon row: a click on the row opens the salon, a click on any thumbnail reports
     * an image click, and the see-services text has its own handler.
     */
    public class SalonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView salonName;
        TextView salonType;
        TextView address;
        TextView distance;
        TextView rating;
        TextView reviewCount;
        TextView priceDark;
        TextView priceLight;
        TextView workingHours;
        TextView paymentMode;
        TextView cashbackText;
        TextView cashbackSubtext;
        TextView offerCount;
        NetworkImageView[] thumbnails;
        TextView morePhotos;
        TextView seeServicesText;
        NetworkImageView membershipIcon;


        public SalonViewHolder(View view) {
            super(view);
            salonName = (TextView) view.findViewById(R.id.salon_name);
            salonType = (TextView) view.findViewById(R.id.salon_type);
            address = (TextView) view.findViewById(R.id.address_txt);
            distance = (TextView) view.findViewById(R.id.salon_distance);
            rating = (TextView) view.findViewById(R.id.salon_rating);
            reviewCount = (TextView) view.findViewById(R.id.salon_review_count);
            priceDark = (TextView) view.findViewById(R.id.price_index_dark);
            priceLight = (TextView) view.findViewById(R.id.price_index_light);
            workingHours = (TextView) view.findViewById(R.id.working_hours);
            paymentMode = (TextView) view.findViewById(R.id.paymode);
            cashbackText = (TextView) view.findViewById(R.id.cashback_txt);
            cashbackSubtext = (TextView) view.findViewById(R.id.cashback_subtext);
            offerCount = (TextView) view.findViewById(R.id.offer_count);
            // Fixed at three slots; bindSalonRow relies on indexes 0 to 2 existing.
            thumbnails = new NetworkImageView[3];
            thumbnails[0] = (NetworkImageView) view.findViewById(R.id.imv1);
            thumbnails[1] = (NetworkImageView) view.findViewById(R.id.imv2);
            thumbnails[2] = (NetworkImageView) view.findViewById(R.id.imv3);
            morePhotos = (TextView) view.findViewById(R.id.provider_more_photos);
            seeServicesText = (TextView) view.findViewById(R.id.see_services_txt);
            membershipIcon = (NetworkImageView) view.findViewById(R.id.membership_icon);



            // Every thumbnail reports the row's position, not which of the three was tapped.
            for (int i=0; i<thumbnails.length; i++){
                thumbnails[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onImageClicked(getAdapterPosition());
                    }
                });
            }

            seeServicesText.setOnClickListener(this);
            // Records the rank as position + 1, so the first row is logged as "1", before
            // notifying the listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        MixPanelStorage.getInstance().setSourceProperties("SalonListingScreen", ((SalonVO) items.get(position)).getId(), "CardClicked", String.valueOf(position + 1));
                        listener.onViewSalonClicked(position);
                    }
                }
            });
        }

        /**
         * Same rupee-mark builder as on the card: n units give n symbol-space pairs, and zero or
         * less gives "".
         */
        private String buildPriceIndex(int priceIndex){
            String price = "";
            for (int i=1; i<=priceIndex; i++){
                price = price + ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+" ";
            }
            return price;
        }

        @Override
        public void onClick(View view) {
            // Only the see-services text is wired to this handler; it notifies the listener and
            // then records the salon id with a 1-based rank.
            switch (view.getId()) {
                case R.id.see_services_txt:
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onSeeServicesClicked(position);
                        MixPanelStorage.getInstance().setSourceProperties("SalonListingScreen", ((SalonVO) items.get(position)).getId(), "SeeServicesClicked", String.valueOf(position + 1));
                    }
                    break;

                default:
                    break;
            }


        }
    }

}
