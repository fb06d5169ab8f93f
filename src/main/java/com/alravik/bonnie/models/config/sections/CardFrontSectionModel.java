package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.CardFrontFragment_;

/**
 * A section that shows a front of cards.
 */
public class CardFrontSectionModel extends SectionModel {

    @Override
    public Fragment getFrontFragment() {
        return CardFrontFragment_.builder().section(this).build();
    }
}
