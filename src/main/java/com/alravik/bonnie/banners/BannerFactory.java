/*
 * Makes banners; each breaking-news banner gets a random UUID as its id, so two banners with the
 * same text stay distinct.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.models.config.banners.BannerResult;

import java.util.UUID;

/**
 * Makes the app's banners.
 */
public class BannerFactory {
    protected final Context context;

    /**
     * Package-private, so outside this package instances come from BannerFactory_.
     */
    BannerFactory(Context context) {
        this.context = context;
    }

    public BannerResult createBreakingNewsBanner(String message) {
        return new BannerResult(UUID.randomUUID().toString(), BannerResult.Type.BREAKING_NEWS, message);
    }
}
