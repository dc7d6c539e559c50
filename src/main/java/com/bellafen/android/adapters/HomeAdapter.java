/*
 * Turns a list of home cards into RecyclerView rows and hands a tapped card's intent string to a
 * ScreenListener. onCreateViewHolder inflates a row, and HomeCardViewHolder looks up its views and
 * registers for clicks. onBindViewHolder passes the card to bindCardHolder. That method shows or
 * hides each field through setImage and setOptionalText, and rebuilds the sub card strip. Card,
 * button and sub card taps all go through sendIntent. The holder's click handler reads the same
 * cards list that binding uses, indexed by adapter position.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.HomeCardData;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

/**
 * Home story cards. A card shows its image, title and content, and, when the server sends them,
 * the salon and time of an appointment, a rating line and a button. Sub cards are laid out in a
 * horizontal strip inside their card. A tap on a card, its button or a sub card hands that card's
 * intent string to the listener.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Receives only intent strings that pass AppUtils.isStringDataValid, because sendIntent
     * filters the others out.
     */
    public interface ScreenListener {
        void onDataReceived(String data);
    }

    /**
     * Kept as passed in. Holder clicks index it by adapter position, so it must stay in step with
     * what the RecyclerView has been told about its contents.
     */
    ArrayList<HomeCardData> cards;
    ScreenListener listener;

    public HomeAdapter(ArrayList<HomeCardData> cards, ScreenListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item, parent, false);
        return new HomeCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeCardViewHolder.
        bindCardHolder((HomeCardViewHolder) holder, cards.get(position));
    }

    public void bindCardHolder(HomeCardViewHolder holder, HomeCardData card) {
        setImage(holder.image, card.getImageUrl());
        setOptionalText(holder.title, card.getTitle());
        setOptionalText(holder.content, card.getContent());
        setOptionalText(holder.salonName, card.getSalonName());
        setOptionalText(holder.apptTime, card.getApptTime());
        setOptionalText(holder.button, card.getBtnText());

        // The rating line reads like "4.5 Loved it"; either part may be missing.
        String rating = "";
        if (AppUtils.isStringDataValid(card.getRating())) {
            rating = card.getRating();
        }
        // Example: rating "4.5" and text "Loved it" give "4.5 Loved it". Text alone gives " Loved
        // it", which trim turns into "Loved it". Neither gives "", which setOptionalText hides.
        if (AppUtils.isStringDataValid(card.getRatingText())) {
            rating = (rating + " " + card.getRatingText()).trim();
        }
        setOptionalText(holder.rating, rating);

        // Sub cards are rebuilt on every bind, since a recycled holder may carry another card's.
        holder.subCardsLayout.removeAllViews();
        if (card.getSubCards() != null && card.getSubCards().size() > 0) {
            holder.subCardsScroll.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
            for (final HomeCardData subCard : card.getSubCards()) {
                // Inflated with attachToRoot false so that the parent's layout params apply, then
                // added explicitly below.
                View subCardView = inflater.inflate(R.layout.home_sub_card_item, holder.subCardsLayout, false);
                setImage((NetworkImageView) subCardView.findViewById(R.id.home_sub_card_image), subCard.getImageUrl());
                setOptionalText((TextView) subCardView.findViewById(R.id.home_sub_card_title), subCard.getTitle());
                setOptionalText((TextView) subCardView.findViewById(R.id.home_sub_card_content), subCard.getContent());
                // Each listener captures its own final subCard, so a tap sends that sub card's
                // intent rather than the parent card's.
                subCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendIntent(subCard);
                    }
                });
                holder.subCardsLayout.addView(subCardView);
            }
        } else {
            holder.subCardsScroll.setVisibility(View.GONE);
        }
    }

    private void setImage(NetworkImageView imageView, String imageUrl) {
        if (AppUtils.isStringDataValid(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(imageUrl, VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            // Clearing the URL and loader keeps a recycled view from keeping or later loading the
            // previous card's image.
            imageView.setImageUrl(null, null);
            imageView.setVisibility(View.GONE);
        }
    }

    private void setOptionalText(TextView textView, String text) {
        if (AppUtils.isStringDataValid(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            // The old text stays on the hidden view; only visibility changes, so every bind must
            // call this for every field.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Cards without an intent do nothing when tapped.
     */
    private void sendIntent(HomeCardData card) {
        if (listener != null && card != null && AppUtils.isStringDataValid(card.getIntent())) {
            listener.onDataReceived(card.getIntent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (cards != null ? cards.size() : 0);
    }

    public class HomeCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NetworkImageView image;
        TextView title;
        TextView content;
        TextView salonName;
        TextView apptTime;
        TextView rating;
        TextView button;
        HorizontalScrollView subCardsScroll;
        LinearLayout subCardsLayout;

        public HomeCardViewHolder(View itemView) {
            super(itemView);
            image = (NetworkImageView) itemView.findViewById(R.id.home_card_image);
            title = (TextView) itemView.findViewById(R.id.home_card_title);
            content = (TextView) itemView.findViewById(R.id.home_card_content);
            salonName = (TextView) itemView.findViewById(R.id.home_card_salon_name);
            apptTime = (TextView) itemView.findViewById(R.id.home_card_appt_time);
            rating = (TextView) itemView.findViewById(R.id.home_card_rating);
            button = (TextView) itemView.findViewById(R.id.home_card_button);
            subCardsScroll = (HorizontalScrollView) itemView.findViewById(R.id.home_card_sub_cards_scroll);
            subCardsLayout = (LinearLayout) itemView.findViewById(R.id.home_card_sub_cards);

            // The whole card and its button share one handler, so both send the same card's
            // intent.
            itemView.setOnClickListener(this);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or is waiting for layout. Such
            // taps are ignored so that cards.get is never called with -1.
            if (cards != null && position != RecyclerView.NO_POSITION) {
                sendIntent(cards.get(position));
            }
        }
    }
}
