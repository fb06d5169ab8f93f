package com.alravik.bonnie.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.photo.AdSlide;
import com.alravik.bonnie.models.cards.AdCard;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;

/**
 * Makes ads for the app's ad slots and loads them from the ad network.
 */
public class AdCardFactory {
    private final Context context;

    private AdCardFactory(Context context) {
        this.context = context;
    }

    public static AdCardFactory getInstance(Context context) {
        return new AdCardFactory(context);
    }

    public AdCard createAdCard(AdSlide slide) {
        return new AdCard(slide.adUnit);
    }

    /** The ad joins the container once served; on no fill the container stays empty. */
    public void loadAd(AdCard adCard, final ViewGroup container) {
        AdLayout adLayout = new AdLayout(context);
        adLayout.setContentDescription(adCard.adUnit);
        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLayout ad) {
                container.addView(ad);
            }

            @Override
            public void onAdFailedToLoad(AdLayout ad, String reason) {
                container.removeAllViews();
            }
        });
        adLayout.loadAd();
    }
}
