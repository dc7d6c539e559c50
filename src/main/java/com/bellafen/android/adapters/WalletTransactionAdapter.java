/*
 * Feeds a ListView with wallet transactions followed by one footer row. The footer reads "None."
 * when the list is empty and "Loading..." otherwise, and setHidden can collapse it. Transactions
 * arrive in batches through addTransactions and clear empties the list; each of these calls
 * refreshes the view. View type 1 marks a transaction and type 0 the footer, and isEnabled,
 * getItemId and getTransaction all key off that type.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellafen.android.R;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.WalletTransaction;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.List;

public class WalletTransactionAdapter extends BaseAdapter {
    private Context context;
    private List<WalletTransaction> transactions;
    /**
     * When true, the footer row is built with visibility GONE.
     */
    private boolean hidden = false;

    public WalletTransactionAdapter(Context context) {
        this.context = context;
        this.transactions = new ArrayList<>();
    }
    public void clear(){
        this.transactions.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends to the adapter's own list, so the caller's list is not kept; a null argument throws
     * from addAll.
     */
    public void addTransactions(List<WalletTransaction> transactions) {
        this.transactions.addAll(transactions);
        notifyDataSetChanged();
    }

    public void setHidden(boolean hidden)
    {
        this.hidden=hidden;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only transaction rows can be clicked; the footer is disabled.
        return (getItemViewType(position)==1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Always one more than the number of transactions. With 3 transactions the count is 4, and
        // position 3 is the footer.
        return transactions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the list is the footer, type 0.
        return (position>=transactions.size() ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return getTransaction(position);
    }

    @Override
    public long getItemId(int position) {
        // Transaction rows use their position as their ID, and the footer gets -1.
        return (getItemViewType(position)==1 ? position : -1);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public WalletTransaction getTransaction(int position) {
        // Returns null for the footer position instead of reading past the end of the list.
        return (getItemViewType(position)==1 ? transactions.get(position) : null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (getItemViewType(position) == 0) {
            // The footer TextView is built anew on every call; convertView is never reused for it.
            TextView progressView = new TextView(context);
            view = progressView;
            if (transactions.size() == 0) {
                progressView.setHint("None.");
            } else {
                progressView.setHint("Loading...");
            }
            progressView.setGravity(Gravity.CENTER);
            if (hidden) {
                progressView.setVisibility(View.GONE);
            }
        }
        else {

            // With two view types declared, ListView only passes back a recycled transaction row
            // here, so an existing view can be filled in again.
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.wallet_transaction_row, parent, false);
            }

            WalletTransaction transaction = transactions.get(position);

            // Only a type named exactly "CR" gets the up arrow and teal colour. Every other type,
            // including "cr" in lowercase, gets the down arrow and red.
            if(transaction.getTypePrettyName().equals("CR")){
                ((TextView) view.findViewById(R.id.iconTextViewTransactionType)).setText("{fa-arrow-up} " +
                        transaction.getTypePrettyName());
                ((TextView) view.findViewById(R.id.iconTextViewTransactionType)).setTextColor(Color.parseColor("#0ab4b4"));
            }
            else {
                ((TextView) view.findViewById(R.id.iconTextViewTransactionType)).setText("{fa-arrow-down} " +
                        transaction.getTypePrettyName());
                ((TextView) view.findViewById(R.id.iconTextViewTransactionType)).setTextColor(Color.parseColor("#ff0000"));
            }
            ((CurrencyTextView) view.findViewById(R.id.textViewTransactionAmount)).setText(ZiffiApplication.getFormattedAmount(transaction.getAmount(), true));

            ((TextView) view.findViewById(R.id.textViewTransactionBalance)).setText("Balance " + Iconify.compute(context.getString(
                    R.string.rs_iconify,ZiffiApplication.getFormattedAmount(transaction.getBalance(),true))));

            ((TextView) view.findViewById(R.id.textViewTransactionDate)).setText(transaction.getTransactionDateTime());
            ((TextView) view.findViewById(R.id.textViewTransactionNarration)).setText(transaction.getNarration());

        }
        return view;
    }
}
