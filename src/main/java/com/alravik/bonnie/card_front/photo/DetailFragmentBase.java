/*
 * Gives the TileView the slide's image as its single detail level at scale 1, and does nothing
 * until both the view and the slide are set.
 */
package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.cards.Slide;
import com.qozix.tileview.TileView;

/**
 * One slide's photo, zoomable in a TileView.
 */
public class DetailFragmentBase extends Fragment {
    Slide slide;
    TileView tileView;
    AppConfig appConfig;

    void loadPhoto() {
        if (tileView != null && slide != null) {
            tileView.addDetailLevel(1.0F, slide.imageUrl);
        }
    }
}
