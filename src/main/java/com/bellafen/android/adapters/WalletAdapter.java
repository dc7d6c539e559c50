/*
 * Lists payment wallets in a RecyclerView, with each row showing a logo and name plus one of four
 * states. That state is a balance, a failure message with a retry prompt, a loading spinner, or a
 * link prompt, chosen by whether the wallet is linked, whether its balance is known and whether a
 * fetch is running. Wallet ID "999" is the cash option and gets its own prompt instead of a
 * balance. In read-only mode, a tap on a usable wallet is only reported to the listener. Otherwise
 * taps keep at most one wallet selected, redraw the list and then report the tap. Context and the
 * rupee symbol are captured when a holder is created, and binding and clicks rely on them
 * afterwards.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.WalletData;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletViewHolder> {

    /**
     * Each WalletData carries its own selection and loading flags, which binding reads and onClick
     * rewrites in place.
     */
    ArrayList<WalletData> wallets;
    WalletListener listener;
    Context context;
    /**
     * Filled from resources in createWalletViewHolder, so it stays empty until the first holder is
     * created.
     */
    String rupeeSymbol = "";
    /**
     * Records whether the most recently tapped wallet was selected before the tap; it is only read
     * inside onClick.
     */
    boolean isSelected = false;
    /**
     * Switches both the row layout and the click behaviour. Read-only rows hide the checkbox for
     * linked non-cash wallets, and read-only taps never change selection flags.
     */
    boolean readOnly = false;

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWalletViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        bindWalletViewHolder(holder, position);
    }

    public WalletAdapter(ArrayList<WalletData> wallets, WalletListener listener, boolean readOnly) {
        this.wallets = wallets;
        this.listener = listener;
        this.readOnly = readOnly;
    }

    public WalletViewHolder createWalletViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_item,
                parent, false);
        // Context and rupee symbol come from the parent here and are reused by every bind and
        // click, so they are set before any row is bound.
        context = parent.getContext();
        rupeeSymbol = context.getResources().getString(R.string.rupee);
        // Return a new holder instance
        return new WalletViewHolder(itemView);
    }

    public void bindWalletViewHolder(WalletViewHolder holder, int position) {
        WalletData walletItem = wallets.get(position);

        // The name is made visible first because the read-only cash row hides it and holders are
        // reused across positions.
        holder.nameText.setText(walletItem.getPrettyName());
        holder.nameText.setVisibility(View.VISIBLE);

        // The cash option never shows a balance; a prompt text takes its place.
        if (walletItem.getWalletId().equalsIgnoreCase("999")) {

            if (readOnly) {
                holder.balanceText.setText(R.string.cash_option_prompt);
                // The colours captured from the layout are restored here because a reused holder
                // may still carry the red failure colour.
                holder.balanceText.setTextColor(holder.balanceColors);
                holder.balanceText.setVisibility(View.VISIBLE);
                holder.linkText.setVisibility(View.GONE);
                holder.balanceProgress.setVisibility(View.GONE);
                holder.addMoneyText.setVisibility(View.GONE);

                holder.nameText.setVisibility(View.GONE);
                holder.itemLine.setVisibility(View.VISIBLE);
            }
            else {
                holder.balanceText.setText(R.string.cash_option_prompt_recharge);
                holder.balanceText.setTextColor(holder.balanceColors);
                holder.balanceText.setVisibility(View.VISIBLE);
                holder.linkText.setVisibility(View.GONE);
                holder.balanceProgress.setVisibility(View.GONE);
                holder.addMoneyText.setVisibility(View.GONE);
                holder.selectedCheckBox.setVisibility(View.VISIBLE);
                // The checkbox mirrors the wallet's own selection flag, which onClick keeps to at
                // most one wallet.
                if (walletItem.isWalletSelected()) {
                    holder.selectedCheckBox.setChecked(true);
                }
                else {
                    holder.selectedCheckBox.setChecked(false);
                }
            }
        }
        else {
            if (readOnly) {
                if (walletItem.isLinked()) {
                    // A balance that is null, empty or the literal text "null" counts as a failed
                    // fetch, unless a fetch is still running. In that case the else branch runs
                    // and shows the spinner instead.
                    if ((walletItem.getBalance() == null || walletItem.getBalance().isEmpty() || walletItem.getBalance().equalsIgnoreCase("null")) && !walletItem.isLoading()) {
                        holder.linkText.setVisibility(View.GONE);
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setTextColor(context.getResources().getColor(R.color.red_color_87));
                        holder.balanceText.setText(context.getResources().getString(R.string.failure_message_fetch_balance));
                        holder.addMoneyText.setText(R.string.fetch_balance_retry_prompt);
                        holder.selectedCheckBox.setVisibility(View.GONE);
                        holder.balanceProgress.setVisibility(View.GONE);
                    }
                    else {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(rupeeSymbol + " " + walletItem.getBalance());
                        holder.balanceText.setTextColor(holder.balanceColors);
                        // Restores the label captured from the layout, since the failure branch
                        // may have replaced it with the retry prompt on this reused holder.
                        holder.addMoneyText.setText(holder.addMoneyLabel);
                        holder.linkText.setVisibility(View.GONE);
                        holder.selectedCheckBox.setVisibility(View.GONE);
                        if(walletItem.getWalletId().equalsIgnoreCase("999")){  // 999 is walletId for CASH Type
                            holder.addMoneyText.setVisibility(View.GONE);
                        }
                        else holder.addMoneyText.setVisibility(View.VISIBLE);
                        // While loading, the balance text set above is hidden behind the spinner,
                        // so a still-missing balance is never shown as text.
                        if (walletItem.isLoading() && !walletItem.getWalletId().equals("999")) {
                            holder.balanceText.setVisibility(View.GONE);
                            holder.balanceProgress.setVisibility(View.VISIBLE);

                        }
                        else {
                            holder.balanceText.setVisibility(View.VISIBLE);
                            holder.balanceProgress.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // Unlinked wallets show only the link prompt. Tapping it reaches onClick,
                    // where a null balance leads to onWalletLinkRequested.
                    holder.linkText.setVisibility(View.VISIBLE);
                    holder.linkText.setTextColor(context.getResources().getColor(R.color.black_38_percent));
                    holder.balanceText.setVisibility(View.GONE);
                    holder.linkText.setClickable(true);
                    holder.selectedCheckBox.setVisibility(View.GONE);
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.addMoneyText.setVisibility(View.GONE);
                }
            }
            else {
                if (walletItem.isLinked()) {
                    if ((walletItem.getBalance() == null || walletItem.getBalance().isEmpty() ||
                            walletItem.getBalance().equalsIgnoreCase("null")) && !walletItem.isLoading()) {
                        holder.linkText.setVisibility(View.GONE);
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setTextColor(context.getResources().getColor(R.color.red_color_87));
                        holder.balanceText.setText(context.getResources().getString(R.string.failure_message_fetch_balance));
                        // Unlike the read-only failure branch, this one makes the retry prompt
                        // visible explicitly.
                        holder.addMoneyText.setText(R.string.fetch_balance_retry_prompt);
                        holder.selectedCheckBox.setVisibility(View.GONE);
                        holder.balanceProgress.setVisibility(View.GONE);
                        holder.addMoneyText.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(rupeeSymbol + " " + walletItem.getBalance());
                        holder.balanceText.setTextColor(holder.balanceColors);
                        holder.addMoneyText.setVisibility(View.GONE);
                        holder.linkText.setVisibility(View.GONE);
                        // Linked wallets in selectable mode always show the checkbox, checked
                        // according to the wallet's flag.
                        if (walletItem.isWalletSelected()) {
                            holder.selectedCheckBox.setVisibility(View.VISIBLE);
                            holder.selectedCheckBox.setChecked(true);
                        } else {
                            holder.selectedCheckBox.setVisibility(View.VISIBLE);
                            holder.selectedCheckBox.setChecked(false);
                        }

                        if (walletItem.isLoading() && !walletItem.getWalletId().equals("999")) {
                            holder.balanceText.setVisibility(View.GONE);
                            holder.balanceProgress.setVisibility(View.VISIBLE);

                        }
                        else {
                            holder.balanceText.setVisibility(View.VISIBLE);
                            holder.balanceProgress.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    holder.linkText.setVisibility(View.VISIBLE);
                    holder.balanceText.setVisibility(View.GONE);
                    holder.linkText.setClickable(true);
                    holder.selectedCheckBox.setVisibility(View.GONE);
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.addMoneyText.setVisibility(View.GONE);
                }
            }
        }

        // With no image URL, the cash drawable becomes the default and the URL is cleared, so a
        // reused holder drops any earlier logo.
        if (walletItem.getImageUrl() == null || walletItem.getImageUrl().equalsIgnoreCase("")) {
            holder.logoImage.setDefaultImageResId(R.drawable.ic_pay_cash);
            holder.logoImage.setImageUrl(null,
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        else {
            holder.logoImage.setImageUrl(walletItem.getImageUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    public interface WalletListener {
        void onWalletLinkRequested(WalletData wallet, int position);
        void onWalletSelected(WalletData wallet, int position);
    }


    public class WalletViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        View itemLine;
        NetworkImageView logoImage;
        TextView nameText, balanceText, linkText, addMoneyText;
        CheckBox selectedCheckBox;
        ProgressBar balanceProgress;
        /**
         * The layout's original balance colours and add-money label are read once here, so binds
         * can restore them after failure styling has replaced them on a reused holder.
         */
        ColorStateList balanceColors;
        CharSequence addMoneyLabel;

        public WalletViewHolder(View itemView) {
            super(itemView);
            itemLine = itemView.findViewById(R.id.wallet_list_item_line);
            addMoneyText = (TextView) itemView.findViewById(R.id.text_add_money);
            logoImage = (NetworkImageView) itemView.findViewById(R.id.wallet_logo);
            nameText = (TextView) itemView.findViewById(R.id.wallet_name_info);
            balanceText = (TextView) itemView.findViewById(R.id.wallet_balance_info);
            linkText = (TextView) itemView.findViewById(R.id.text_link_wallet);
            balanceProgress = (ProgressBar) itemView.findViewById(R.id.wallet_balance_progress);
            selectedCheckBox = (CheckBox) itemView.findViewById(R.id.wallet_selected_checkbox);
            balanceColors = balanceText.getTextColors();
            addMoneyLabel = addMoneyText.getText();

            // Every tappable part of the row, and the row itself, routes to the same onClick.
            linkText.setOnClickListener(this);
            selectedCheckBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
            addMoneyText.setOnClickListener(this);
            balanceText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Clicks are ignored when there is no listener, when the list is empty, or when the
            // holder has no adapter position (-1).
            if (listener != null) {

                int position = getAdapterPosition();

                if (wallets != null && wallets.size() > 0 && position >= 0) {

                    final WalletData walletItem = wallets.get(position);

                    // A linked non-cash wallet that is still fetching its balance cannot be
                    // chosen. The checkbox is unchecked again because a click on it has already
                    // toggled it. Showing the toast requires the parent's context to be a
                    // BaseActivity.
                    if (walletItem.isLinked() && !walletItem.getWalletId().equals("999") &&
                            walletItem.isLoading()) {
                        ((BaseActivity) context).showToast(context.getString(R.string.error_wallet_fetching_balance));
                        selectedCheckBox.setChecked(false);
                    }
                    else if (wallets.get(position).getBalance() == null) { // should link
                        listener.onWalletLinkRequested(wallets.get(position), position);
                    }
                    else { // should select or un-select

                        isSelected = wallets.get(position).isWalletSelected();

                        // In read-only mode the selection flags are left untouched, and the
                        // listener alone decides what the tap means.
                        if (readOnly) {
                            listener.onWalletSelected(wallets.get(position), position);
                        }

                        else {

                            // Tapping the selected wallet clears every flag, while tapping another
                            // wallet selects it and clears the rest. For example, with A selected,
                            // tapping B leaves only B selected, and tapping B again leaves none.
                            // In both cases the list is redrawn before the listener is told.
                            if (isSelected) { // should un-select

                                for (int i = 0; i < wallets.size(); i++) {
                                    wallets.get(i).setIsWalletSelected(false);
                                }
                                notifyDataSetChanged();
                                listener.onWalletSelected(wallets.get(position), position);

                            } else { // should select

                                wallets.get(position).setIsWalletSelected(true);

                                for (int i = 0; i < wallets.size(); i++) {
                                    if (i != position)
                                        wallets.get(i).setIsWalletSelected(false);
                                }
                                notifyDataSetChanged();
                                listener.onWalletSelected(wallets.get(position), position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made through it show in the rows after the next refresh.
     */
    public ArrayList<WalletData> getWallets() {
        return wallets;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so callers must trigger a refresh
     * themselves.
     */
    public void setWallets(ArrayList<WalletData> wallets){
        this.wallets=wallets;
    }

    /**
     * The position must already exist in the list, and the whole list is redrawn, not just the
     * changed row.
     */
    public void updateWallet(WalletData walletData, int position) {
        wallets.set(position, walletData);
        notifyDataSetChanged();
    }
}
