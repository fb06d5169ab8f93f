/*
 * Shows a splash screen while the config loads, then opens the main screen. onCreate starts the
 * load with the override URL and this screen as callback. On success it starts BonnieActivity_ and
 * finishes; on failure it shows a long toast and stays put.
 */
package com.alravik.bonnie;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;

/**
 * Shows the sponsor while the config loads, then opens the main screen.
 */
public class SplashScreenActivity extends BaseActivity implements ArticleSessionFactory.ConfigCallback {
    ArticleSessionFactory articleSessionFactory;
    String configOverrideUrl;
    View sponsorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback gets the result later; onCreate does not wait for it.
        articleSessionFactory.loadConfig(configOverrideUrl, this);
    }

    void initSponsor() {
        // The layout may have no sponsor container, hence the null check.
        if (sponsorContainer != null) {
            sponsorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigLoaded(AppConfig config) {
        BonnieActivity_.intent(this).start();
        // Finishing removes the splash screen, so going back does not return to it.
        finish();
    }

    @Override
    public void onConfigError(Exception error) {
        Toast.makeText(this, getString(R.string.config_error, error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
