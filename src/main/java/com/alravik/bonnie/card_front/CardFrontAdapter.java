/*
 * Binds a front's cards to a RecyclerView. A Card with a scoreboard gets the scoreboard module
 * view, built in code; any other card gets the inflated card layout with click listener, headline,
 * lock icon and image. The section, click listener and layout provider are set from outside and
 * must be in place before views are created and bound.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.card_front.layouts.CardLayoutStrategies;
import com.alravik.bonnie.card_front.layouts.PodcastGridLayout;
import com.alravik.bonnie.card_front.scoreboard.ScoreboardModuleBase;
import com.alravik.bonnie.card_front.scoreboard.ScoreboardModuleView;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.dolly.Spartans.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a front: a scoreboard card shows the scoreboard module, any other card its image,
 * headline and lock. Podcast tiles show no image.
 */
public class CardFrontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CARD = 0;
    private static final int TYPE_SCOREBOARD = 1;

    private final Context context;
    /**
     * Holds the list it is given, not a copy.
     */
    private List<CardBase> cards = new ArrayList<>();
    private View.OnClickListener clickListener;
    private CardFrontSectionModel section;
    private CardLayoutStrategies.RecyclerLayoutStrategy layoutProvider;

    public CardFrontAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSection(CardFrontSectionModel section) {
        this.section = section;
    }

    public void setCards(List<CardBase> cards) {
        // Nothing is notified here; the caller must tell the view the data changed.
        this.cards = cards;
    }

    public void setLayoutProvider(CardLayoutStrategies.RecyclerLayoutStrategy layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    /** The card at the position, or null outside the list. */
    public CardBase getItem(int position) {
        // Unlike the other lookups, this one returns null instead of throwing for a position
        // outside the list.
        return position >= 0 && position < cards.size() ? cards.get(position) : null;
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the card id's hash.
        return cards.get(position).id.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        CardBase card = cards.get(position);
        // Only a Card with a scoreboard takes the scoreboard type; any other CardBase counts as a
        // plain card.
        return card instanceof Card && ((Card) card).scoreboard != null ? TYPE_SCOREBOARD : TYPE_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_SCOREBOARD) {
            view = ScoreboardModuleView.build(context);
            // The module is not inflated against the parent, so it gets full-width, wrap-height
            // layout params here.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
            // Only plain cards take the click listener; scoreboard modules do not.
            view.setOnClickListener(clickListener);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bound item is cast to Card, so the list may hold only Card items when bound.
        Card card = (Card) cards.get(position);
        if (holder.getItemViewType() == TYPE_SCOREBOARD) {
            ((ScoreboardModuleBase) holder.itemView).setScoreboard(card.scoreboard);
            return;
        }
        // Reads as section name, colon, headline, such as "Sports: Team wins"; the section must be
        // set first.
        holder.itemView.setContentDescription(section.getUtf8Name() + ": " + card.headline);
        ((TextView) holder.itemView.findViewById(R.id.card_headline)).setText(card.headline);
        holder.itemView.findViewById(R.id.card_lock).setVisibility(card.shouldShowLockIcon() ? View.VISIBLE : View.GONE);
        ImageView image = holder.itemView.findViewById(R.id.card_image);
        // Podcast grid tiles hide the image.
        image.setVisibility(layoutProvider instanceof PodcastGridLayout ? View.GONE : View.VISIBLE);
        if (card.image != null) {
            Glide.with(context).load(card.image).into(image);
        }
    }
}
