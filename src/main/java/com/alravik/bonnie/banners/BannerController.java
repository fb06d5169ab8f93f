/*
 * Shows a banner as a long snackbar over the activity's content view and posts it on the default
 * event bus, where BannerManager's subscriber method stores it while registered. Resetting clears
 * the app-wide BannerManager.
 */
package com.alravik.bonnie.banners;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.alravik.bonnie.models.config.banners.BannerResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows banners on a screen and posts them to the app's BannerManager.
 */
public class BannerController {
    private final Activity activity;

    public BannerController(Activity activity) {
        this.activity = activity;
    }

    public void showBanner(BannerResult banner) {
        Snackbar.make(activity.findViewById(android.R.id.content), banner.message, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(banner);
    }

    public void resetBanners() {
        BannerManager.getInstance(activity).clear();
    }
}
