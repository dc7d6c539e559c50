/*
 * Shows popular amounts as clickable currency text and passes the tapped amount, converted by
 * AppUtils.returnStringDataAsInteger, to the listener. The amounts come from a
 * PopularDenominationsVO, first in the constructor and later through setDenominations. A null or
 * missing array shows an empty list instead of failing.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.PopularDenominationsVO;
import com.bellafen.android.widget.CurrencyTextView;

public class DenominationAdapter extends RecyclerView.Adapter {

    private PopularDenominationsVO denomination;
    private DenominationListener listener;
    private String[] amounts;
    private Context context;
    public DenominationAdapter(PopularDenominationsVO denomination, Context context, DenominationListener listener) {
        // A null denomination leaves amounts null, so getItemCount returns 0 and nothing is bound.
        if (denomination != null) {
            this.denomination = denomination;
            amounts = denomination.getAmounts();
        }
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.popular_denomination_list_item, parent, false);
        viewHolder = new DenominationViewHolder(convertView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DenominationViewHolder itemHolder = (DenominationViewHolder) holder;
        if (amounts != null) {
            itemHolder.amountView.setText(amounts[position]);
        }
    }

    @Override
    public int getItemCount() {
        return amounts != null ? amounts.length : 0;
    }

    /**
     * Passing null stores the null but keeps the old amounts and skips the refresh, so the
     * previous amounts stay on screen.
     */
    public void setDenominations(PopularDenominationsVO denomination) {
        this.denomination = denomination;
        if (denomination != null) {
            amounts = denomination.getAmounts();
            notifyDataSetChanged();
        }
    }
    public class DenominationViewHolder extends  RecyclerView.ViewHolder {
        public CurrencyTextView amountView;

        public DenominationViewHolder(View itemView) {
            super(itemView);
            amountView = (CurrencyTextView) itemView.findViewById(R.id.txt_popular_denomination);

            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The amount is looked up in the current amounts array at tap time, using
                        // the holder's position, and sent only when a listener was given.
                        listener.onDenominationSelected(AppUtils.returnStringDataAsInteger(amounts[getPosition()]));
                    }
                }
            });
        }
    }
    public interface DenominationListener {
        public void onDenominationSelected(Integer amount);
    }
}
