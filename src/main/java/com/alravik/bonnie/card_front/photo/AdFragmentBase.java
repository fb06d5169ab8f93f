package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.utils.AdCardFactory;

/**
 * An ad page of a gallery: the ad of the slide's ad unit fills the container when one is served.
 */
public class AdFragmentBase extends Fragment {
    AdSlide adSlide;
    AdCard adCard;
    AdCardFactory adCardFactory;
    LinearLayout adContainer;

    void loadAd() {
        if (adCard == null) {
            adCard = adCardFactory.createAdCard(adSlide);
        }
        if (adContainer != null) {
            adCardFactory.loadAd(adCard, adContainer);
        }
    }
}
