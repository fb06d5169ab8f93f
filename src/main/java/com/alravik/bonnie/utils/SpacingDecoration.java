package com.alravik.bonnie.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same gap around every item; with includeEdge the list's outer edges get it too.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    protected final int spacing;
    protected final boolean includeEdge;

    public SpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
        if (includeEdge) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
