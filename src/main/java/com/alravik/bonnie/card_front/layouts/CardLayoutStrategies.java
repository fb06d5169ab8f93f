package com.alravik.bonnie.card_front.layouts;

import android.support.v7.widget.RecyclerView;

/**
 * The ways a front's cards can be laid out.
 */
public class CardLayoutStrategies {

    public abstract static class RecyclerLayoutStrategy {

        /** Lays the list out anew: decorations of an earlier layout are removed first. */
        public void applyTo(RecyclerView view) {
            while (view.getItemDecorationCount() > 0) {
                view.removeItemDecorationAt(0);
            }
            applyLayout(view);
        }

        public abstract void applyLayout(RecyclerView view);
    }
}
