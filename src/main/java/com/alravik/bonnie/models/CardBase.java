package com.alravik.bonnie.models;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

/**
 * An item of a card front. Two items with the same id are the same card.
 */
public abstract class CardBase implements Serializable {

    /** How many of the front's columns a card takes. */
    public enum CardPattern {
        FULL(2), HALF(1);

        public final int colSpan;

        CardPattern(int colSpan) {
            this.colSpan = colSpan;
        }
    }

    public String id;

    public CardPattern pattern = CardPattern.HALF;

    public CardPattern getCardPattern() {
        return pattern;
    }

    /**
     * Opens the item; cards are the front's items, so a pager can page through them.
     */
    public abstract void handleClick(Activity activity, List<CardBase> cards);

    @Override
    public boolean equals(Object o) {
        return o instanceof CardBase && id != null && id.equals(((CardBase) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
