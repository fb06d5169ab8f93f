/*
 * Lays a RecyclerView out as a plain grid. The column count comes from a resource, every item is
 * one column wide, and an item decoration adds spacing between cells. It makes no demands on the
 * adapter, which may be set before or after.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Spartans.R;

public class PodcastGridLayout extends CardLayoutStrategies.RecyclerLayoutStrategy {

    @Override
    public void applyLayout(RecyclerView view) {
        Context context = view.getContext();

        int spanCount = context.getResources().getInteger(R.integer.num_podcast_columns);
        int spacing = (int) context.getResources().getDimension(R.dimen.grid_spacing);

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        view.setLayoutManager(layoutManager);
        view.addItemDecoration(new GridSpacingDecoration(layoutManager, spacing, false));
    }

}
