/*
 * Base of ActivityHelper. The drawer-opened flag is stored in its own preferences file and lasts
 * across launches. The selected slide is kept only in memory and is lost along with the instance.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;

/**
 * Remembers what the user picked: whether the drawer was ever opened, and the gallery slide last
 * selected.
 */
public class DrawerStateHelper {
    /**
     * The application context, which ActivityHelper_ compares to decide whether to reuse its
     * instance.
     */
    protected final Context context;
    private final SharedPreferences preferences;
    private Slide selectedSlide;

    DrawerStateHelper(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("drawer_state", Context.MODE_PRIVATE);
    }

    public void markDrawerOpened() {
        preferences.edit().putBoolean("drawerOpened", true).apply();
    }

    public void selectSlide(Slide slide, GalleryCard galleryCard) {
        selectedSlide = slide;
    }

    public Slide getSelectedSlide() {
        return selectedSlide;
    }
}
