/*
 * Stores the ids of bookmarked cards as a string set in the private "bookmarks" preferences under
 * "ids", so they last across launches. One instance exists per application context.
 */
package com.alravik.bonnie.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.bonnie.models.cards.Card;

import java.util.HashSet;
import java.util.Set;

/**
 * The bookmarked cards, kept by id across launches.
 */
public class BookmarkManager {
    private static BookmarkManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private BookmarkManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BookmarkManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBookmarked(Card card) {
        return preferences.getStringSet("ids", new HashSet<String>()).contains(card.id);
    }

    /** Adds the card when it isn't bookmarked, else removes it; true when it is now bookmarked. */
    public boolean toggleBookmark(Card card) {
        // The stored set is copied before editing, since the set that getStringSet returns is not
        // to be modified.
        Set<String> ids = new HashSet<>(preferences.getStringSet("ids", new HashSet<String>()));
        // If add succeeds the id was absent and the result is true; if add fails, remove then
        // succeeds and the result is false.
        boolean bookmarked = ids.add(card.id) || !ids.remove(card.id);
        preferences.edit().putStringSet("ids", ids).apply();
        return bookmarked;
    }
}
