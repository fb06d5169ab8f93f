/*
 * Keeps one BannerFactory per application context.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

/**
 * The single BannerFactory of the app.
 */
public final class BannerFactory_ extends BannerFactory {

    private static BannerFactory_ instance_;

    private BannerFactory_(Context context) {
        super(context);
    }

    public static synchronized BannerFactory_ getInstance_(Context context) {
        // The instance is rebuilt when the application context differs from the one it holds;
        // synchronized so concurrent callers share one instance.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new BannerFactory_(context.getApplicationContext());
        }
        return instance_;
    }
}
