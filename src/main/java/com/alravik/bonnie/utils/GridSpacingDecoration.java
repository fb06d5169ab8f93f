/*
 * Computes each grid cell's offsets from the first and last column it spans and from whether it
 * sits in the first row. The spacing is spread across the columns so that every cell gives up the
 * same width.
 */
package com.alravik.bonnie.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the cells of a grid whose items may span several columns.
 */
public class GridSpacingDecoration extends SpacingDecoration {
    private final GridLayoutManager layoutManager;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, boolean includeEdge) {
        super(spacing, includeEdge);
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        // column is the first span the item takes and lastColumn its last; a full-width item in 3
        // columns gives 0 and 2.
        int column = lookup.getSpanIndex(position, spanCount);
        int lastColumn = column + lookup.getSpanSize(position) - 1;
        boolean firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        if (includeEdge) {
            // With spacing 12 and 3 columns, columns 0, 1 and 2 get left 12, 8, 4 and right 4, 8,
            // 12, so every gap is 12 and each cell gives up 16.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (lastColumn + 1) * spacing / spanCount;
            outRect.top = firstRow ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Same numbers without edges: left 0, 4, 8 and right 8, 4, 0, so the outer edges are
            // flush and the inner gaps stay 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
        }
    }
}
