/*
 * Sets up a RecyclerView whose adapter must be a CardFrontAdapter as a grid. The column count
 * comes from a resource, each card's width comes from its own pattern, and the spacing between
 * cells comes from an item decoration. applyLayout reads the adapter from the view, so the adapter
 * must be attached before it is called.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.card_front.CardFrontAdapter;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Spartans.R;

public class CardFrontGridLayout extends CardLayoutStrategies.RecyclerLayoutStrategy {

    @Override
    public void applyLayout(RecyclerView view) {
        Context context = view.getContext();

        RecyclerView.Adapter adapter = view.getAdapter();

        // The instanceof test alone already rejects null. Any call made before setAdapter, or with
        // a different adapter type, throws here, before the view is changed.
        if (adapter == null || !(adapter instanceof CardFrontAdapter)) {
            throw new IllegalArgumentException("Adapter null or not CardFrontAdapter");
        }

        int spanCount = context.getResources().getInteger(R.integer.num_card_columns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        // The lookup reads items from the same adapter instance the view shows, so span sizes
        // follow that adapter's current contents.
        gridLayoutManager.setSpanSizeLookup(new CardSpanSizeLookup((CardFrontAdapter)adapter));

        int spacing = (int) context.getResources().getDimension(R.dimen.grid_spacing);

        view.setLayoutManager(gridLayoutManager);
        // Decorations add up on a view, so calling applyLayout a second time on the same view adds
        // this spacing again.
        view.addItemDecoration(new GridSpacingDecoration(gridLayoutManager, spacing, false));
    }


    private class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final CardFrontAdapter adapter;

        public CardSpanSizeLookup(CardFrontAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {

            CardBase item = adapter.getItem(position);

            if (item == null) {
                return 0;
            }

            // A card's width in columns is its pattern's colSpan. For example, with
            // num_card_columns at 2, a card with colSpan 2 takes a full row and two colSpan-1
            // cards share a row.
            return item.getCardPattern().colSpan;
        }

    }

}
