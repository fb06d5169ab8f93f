package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.card_front.layouts.CardFrontGridLayout;
import com.alravik.bonnie.card_front.layouts.CardLayoutStrategies;
import com.alravik.bonnie.card_front.layouts.PodcastGridLayout;
import com.alravik.dolly.Spartans.R;

/**
 * What kind of front a card list is: it picks the list's layout and the view shown when empty.
 */
public enum Classification {
    DEFAULT(R.id.empty_swipe_refresh, new CardFrontGridLayout()),
    ALERT(R.id.empty_swipe_refresh, new CardFrontGridLayout()),
    PODCAST(R.id.podcast_empty_swipe_refresh, new PodcastGridLayout());

    public final int emptyErrorResId;
    public final CardLayoutStrategies.RecyclerLayoutStrategy layoutProvider;

    Classification(int emptyErrorResId, CardLayoutStrategies.RecyclerLayoutStrategy layoutProvider) {
        this.emptyErrorResId = emptyErrorResId;
        this.layoutProvider = layoutProvider;
    }
}
