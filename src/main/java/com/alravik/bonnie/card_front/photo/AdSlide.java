package com.alravik.bonnie.card_front.photo;

import com.alravik.bonnie.models.cards.Slide;

/**
 * A gallery slide that shows an ad from the named ad unit.
 */
public class AdSlide extends Slide {
    public final String adUnit;

    public AdSlide(String adUnit) {
        this.adUnit = adUnit;
    }
}
