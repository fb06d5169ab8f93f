/*
 * Hides the constructor behind getInstance, which makes a new adapter for the given context on
 * each call.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;

/**
 * Creates a SlideAdapter for a screen.
 */
public final class SlideAdapter_ extends SlideAdapter {

    private SlideAdapter_(Context context) {
        super(context);
    }

    public static SlideAdapter_ getInstance(Context context) {
        return new SlideAdapter_(context);
    }
}
