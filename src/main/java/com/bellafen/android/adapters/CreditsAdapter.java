/*
 * Shows a paged list of credit transactions in a RecyclerView. The first row doubles as a header:
 * it carries the list title and total amount alongside the first transaction. The rows after it
 * show one transaction each, and a trailing progress row appears while more pages may follow.
 * Further pages arrive through addCredits, which appends to the shared list and updates the
 * last-page flag. getItemCount and getItemViewType derive the row count and row kinds from that
 * list size and flag, while onCreateViewHolder picks a holder by matching the view type against
 * layout resource IDs and onBindViewHolder fills the holder by its class.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.ZiffiCreditsListDataVO;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class CreditsAdapter extends RecyclerView.Adapter{

    /**
     * Holds the caller's list itself, not a copy, so rows appended by addCredits also appear in
     * the list the caller passed in.
     */
    ArrayList<ZiffiCreditsListDataVO> credits;
    /**
     * When false, one extra progress row is counted after the last credit.
     */
    boolean isLastPage;
    Context context;
    /**
     * Shown on the header row after the rupee symbol and a space, used exactly as given with no
     * formatting.
     */
    String totalAmount;
    String title;

    public CreditsAdapter(Context context, ArrayList<ZiffiCreditsListDataVO> credits, boolean lastPage, String totalAmount, String title) {
        this.credits = credits;
        this.isLastPage = lastPage;
        this.context = context;
        this.totalAmount = totalAmount;
        this.title = title;
    }

    /**
     * A null page is ignored entirely, and isLastPage is then left unchanged too. Otherwise the
     * page is appended and the whole list is redrawn, which also removes the progress row once
     * lastPage is true.
     */
    public void addCredits(ArrayList<ZiffiCreditsListDataVO> newCredits, boolean lastPage) {
        if (newCredits != null) {
            credits.addAll(newCredits);
            isLastPage = lastPage;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // View types are the layout resource IDs themselves, so the matching layout can be
        // inflated directly. Any other type falls through to the progress holder, and
        // getItemViewType only ever returns the progress layout for that case.
        if (viewType == R.layout.credits_top_item) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.credits_top_item,
                    parent, false);
            viewHolder = new CreditsTopViewHolder(itemView);
        }
        else if (viewType == R.layout.credits_list_item) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.credits_list_item,
                    parent, false);
            viewHolder = new CreditsItemViewHolder(itemView);
        }
        else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_progress_bar, parent, false);
            viewHolder = new ProgressViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 binds both the header fields (title and total) and the first credit's fields.
        // Progress holders need no data and are left as inflated.
        if (holder instanceof CreditsTopViewHolder) {
            final CreditsTopViewHolder salonTopViewHolder = (CreditsTopViewHolder) holder;

            salonTopViewHolder.listTitleText.setText(credits.get(position).getTransactionDescription());
            salonTopViewHolder.timingsText.setText(credits.get(position).getTransactionDate());
            salonTopViewHolder.salonNameText.setText(credits.get(position).getTransactionSource());
            salonTopViewHolder.headerTitleText.setText(title);
            salonTopViewHolder.ziffiCreditsText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + totalAmount);

            // Transaction type "0" marks a debit, shown with a minus sign in red. Every other
            // type, including unexpected values, is shown as a credit with a plus sign in green.
            // For example, type "0" with amount "150" reads "- ", then the rupee symbol, then "
            // 150".
            if (credits.get(position).getTransactionType().equals("0")) {
                salonTopViewHolder.amountText.setText("- " + context.getResources().getString(R.string.rupee_symbol) + " " +
                        credits.get(position).getTransactionAmount());
                salonTopViewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.red_color_87));
            }
            else {
                salonTopViewHolder.amountText.setText("+ " + context.getResources().getString(R.string.rupee_symbol) + " " +
                        credits.get(position).getTransactionAmount());
                salonTopViewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.green_87_percent));
            }

            // Without a valid icon URL the image URL is set to null, so a recycled holder does not
            // keep the icon of the row it showed before.
            if (AppUtils.isStringDataValid(credits.get(position).getTransactionTypeIconUrl()))
                salonTopViewHolder.imageView.setImageUrl(credits.get(position).getTransactionTypeIconUrl(),
                        VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            else {
                salonTopViewHolder.imageView.setImageUrl(null, null);
            }
        }
        else if (holder instanceof CreditsItemViewHolder) {
            final CreditsItemViewHolder creditsItemViewHolder = (CreditsItemViewHolder) holder;

            creditsItemViewHolder.titleText.setText(credits.get(position).getTransactionDescription());
            creditsItemViewHolder.timingsText.setText(credits.get(position).getTransactionDate());
            creditsItemViewHolder.salonNameText.setText(credits.get(position).getTransactionSource());

            if (credits.get(position).getTransactionType().equals("0")) {
                creditsItemViewHolder.amountText.setText("- " + context.getResources().getString(R.string.rupee_symbol) + " " +
                        credits.get(position).getTransactionAmount());
                creditsItemViewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.red_color_87));
            }
            else {
                creditsItemViewHolder.amountText.setText("+ " + context.getResources().getString(R.string.rupee_symbol) + " " +
                        credits.get(position).getTransactionAmount());
                creditsItemViewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.green_87_percent));
            }

            if (AppUtils.isStringDataValid(credits.get(position).getTransactionTypeIconUrl())) {
                creditsItemViewHolder.imageView.setImageUrl(credits.get(position).getTransactionTypeIconUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            }
            else {
                creditsItemViewHolder.imageView.setImageUrl(null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; otherwise one progress row is added while more pages can
        // follow. For example, 3 credits with isLastPage false gives 4 rows, and the fourth is the
        // progress row.
        return (credits != null ? (!isLastPage ? credits.size() + 1: credits.size()) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, positions below the list size are plain credits, and
        // the position just past the end is the progress row. With 3 credits, position 3 maps to
        // card_progress_bar.
        return (position == 0 ? (R.layout.credits_top_item) :
                (position < credits.size() ? R.layout.credits_list_item : R.layout.card_progress_bar));
    }

    public class CreditsItemViewHolder extends RecyclerView.ViewHolder {

        TextView amountText, titleText, timingsText, salonNameText;
        NetworkImageView imageView;

        public CreditsItemViewHolder(View itemView) {
            super(itemView);

            amountText = (TextView) itemView.findViewById(R.id.credits_item_list_amount);
            titleText = (TextView) itemView.findViewById(R.id.credits_item_list_title);
            timingsText = (TextView) itemView.findViewById(R.id.credits_item_list_timings);
            salonNameText = (TextView) itemView.findViewById(R.id.credits_item_list_salon_name);
            imageView = (NetworkImageView) itemView.findViewById(R.id.credits_item_list_image);
        }
    }

    /**
     * Holds the views of both the header area and the first credit's row, since the top layout
     * combines the two.
     */
    public class CreditsTopViewHolder extends RecyclerView.ViewHolder {

        TextView ziffiCreditsText, headerTitleText, amountText, listTitleText, timingsText, salonNameText;
        NetworkImageView imageView;

        public CreditsTopViewHolder(View itemView) {
            super(itemView);

            ziffiCreditsText = (TextView) itemView.findViewById(R.id.credits_top_item_top_layout_ziffi_credits);
            headerTitleText = (TextView) itemView.findViewById(R.id.txt_credit_title);
            amountText = (TextView) itemView.findViewById(R.id.credits_top_item_list_amount);
            listTitleText = (TextView) itemView.findViewById(R.id.credits_top_item_list_title);
            timingsText = (TextView) itemView.findViewById(R.id.credits_top_item_list_timings);
            salonNameText = (TextView) itemView.findViewById(R.id.credits_top_item_list_salon_name);
            imageView = (NetworkImageView) itemView.findViewById(R.id.credits_top_item_list_image);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        RelativeLayout progressLayout;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.pb_loading_indicator_more_data);
            progressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
        }
    }
}
