package com.alravik.bonnie.config;

import android.content.Context;

/**
 * The single ArticleSessionFactory of the app.
 */
public final class ArticleSessionFactory_ extends ArticleSessionFactory {

    private static ArticleSessionFactory_ instance_;

    private ArticleSessionFactory_(Context context) {
        super(context);
    }

    public static synchronized ArticleSessionFactory_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new ArticleSessionFactory_(context.getApplicationContext());
        }
        return instance_;
    }

    /** The config of the single factory; it must have been created. */
    static AppConfig getCurrentConfig() {
        return instance_.getConfig();
    }
}
