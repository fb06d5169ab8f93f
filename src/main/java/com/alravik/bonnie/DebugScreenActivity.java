/*
 * Runs a debug screen that shows the config cache, config version, web service version and build
 * revision, and lets a tester choose the web service and the sign-in environment, reset the config
 * and try banners. refreshDebugInfo fills the two spinners and the local info at once, then
 * fetches the two versions on a background thread and hands them to showVersions, which writes
 * them on the UI thread. Choosing a new web service saves it and resets the config, which runs
 * refreshDebugInfo again.
 */
package com.alravik.bonnie;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.bonnie.banners.BannerController;
import com.alravik.bonnie.banners.BannerFactory;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.models.Environment;

import org.androidannotations.api.BackgroundExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Shows and resets the config, picks the web service and the sign-in environment, and tries
 * banners.
 */
public class DebugScreenActivity extends BaseActivity {
    BannerController bannerController;
    ClipboardManager clipboardManager;
    ArticleSessionFactory articleSessionFactory;
    ActivityHelper activityHelper;
    AppSettings appSettings;
    BannerFactory bannerFactory;

    TextView configCacheTv;
    TextView configVersionTv;
    Button resetConfigButton;
    TextView webServiceVersionTv;
    TextView gitRevTv;
    Spinner webServiceSpinner;
    Spinner samEnvironmentSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void refreshDebugInfo() {
        String[] webServices = getResources().getStringArray(R.array.web_services);
        webServiceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, webServices));
        // indexOf gives -1 when the saved URL is not in the list; max turns that into 0. With the
        // list [a, b] and a saved c, the first entry is selected.
        webServiceSpinner.setSelection(Math.max(Arrays.asList(webServices).indexOf(appSettings.getWebServiceUrl()), 0));
        samEnvironmentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Environment.values()));
        // The adapter lists Environment.values() in order, so an ordinal is also its spinner
        // position.
        samEnvironmentSpinner.setSelection(appSettings.getSamEnvironment().ordinal());
        gitRevTv.setText(getGitRevision());
        configCacheTv.setText(articleSessionFactory.getConfigCacheInfo());
        // Placeholders shown until the background fetch answers.
        configVersionTv.setText("…");
        webServiceVersionTv.setText("…");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as null so that the catch block can tell whether getConfig failed or only
                // the web service fetch did.
                String configVersion = null;
                String webServiceVersion;
                try {
                    configVersion = articleSessionFactory.getConfig().getVersion();
                    webServiceVersion = articleSessionFactory.fetchWebServiceVersion();
                } catch (Exception e) {
                    // If getConfig succeeded and only the version fetch failed, the loaded config
                    // version is still shown.
                    configVersion = configVersion == null ? getString(R.string.not_loaded) : configVersion;
                    webServiceVersion = getString(R.string.unreachable, e.getMessage());
                }
                showVersions(configVersion, webServiceVersion);
            }
        });
    }

    void showVersions(final String configVersion, final String webServiceVersion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configVersionTv.setText(configVersion);
                webServiceVersionTv.setText(webServiceVersion);
                // The cache info is read again because getConfig may have loaded or refreshed the
                // config.
                configCacheTv.setText(articleSessionFactory.getConfigCacheInfo());
            }
        });
    }

    /** The revision the build was made from, as the build wrote it. */
    String getGitRevision() {
        try (InputStream in = getClass().getResourceAsStream("/gitrev.txt")) {
            // The \A delimiter makes the whole stream one token, so next() returns the full file;
            // a missing resource gives "Unknown".
            return in == null ? "Unknown" : new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        } catch (IOException e) {
            return "Unknown";
        }
    }

    void resetConfig() {
        articleSessionFactory.resetConfig();
        refreshDebugInfo();
    }

    void showBreakingNewsBanner() {
        bannerController.showBanner(bannerFactory.createBreakingNewsBanner(getString(R.string.breaking_news_test)));
    }

    void resetBanners() {
        bannerController.resetBanners();
    }

    void copyGitRev() {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(getString(R.string.git_revision), gitRevTv.getText()));
        // Shows the message as a short toast.
        runOnMainThread(getString(R.string.git_revision_copied));
    }

    void runOnMainThread(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    void onWebServiceSelected(boolean selected, String webServiceUrl) {
        // Selecting the entry already saved does nothing, so filling the spinner does not reset
        // the config.
        if (selected && !webServiceUrl.equals(appSettings.getWebServiceUrl())) {
            appSettings.setWebServiceUrl(webServiceUrl);
            resetConfig();
        }
    }

    void onEnvironmentSelected(boolean selected, Environment environment) {
        if (selected) {
            appSettings.setSamEnvironment(environment);
            // Applies the environment to the account manager as soon as it is picked, as well as
            // saving it.
            SamAccountManager.setEnvironment(environment);
        }
    }

    void navigateUp() {
        finish();
    }
}
