package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries state between screens: the cards of the front that a card was opened from.
 */
public class ActivityHelper extends DrawerStateHelper {
    private ArrayList<Card> cards = new ArrayList<>();

    ActivityHelper(Context context) {
        super(context);
    }

    public static ActivityHelper getInstance(Context context) {
        return ActivityHelper_.getInstance_(context);
    }

    /** Keeps the front's cards that open as pages. */
    public void setCards(List<CardBase> frontCards) {
        cards = new ArrayList<>();
        for (CardBase card : frontCards) {
            if (card instanceof Card && ((Card) card).scoreboard == null) {
                cards.add((Card) card);
            }
        }
    }

    public ArrayList<Card> getCards() {
        return cards;
    }
}
