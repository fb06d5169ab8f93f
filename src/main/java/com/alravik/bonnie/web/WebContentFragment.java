/*
 * Hosts one WebView that loads the URL from its arguments and restores its history from saved
 * state when recreated. Text zoom follows AppSettings: it is set when the view is made and, while
 * the fragment is started, reapplied whenever the text size key changes. The WebContentHost
 * methods let the container drive back navigation and scrolling.
 */
package com.alravik.bonnie.web;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.bonnie.utils.AppSettings;

/**
 * Shows a page of the web service, in the article text size of the settings.
 */
public class WebContentFragment extends Fragment implements WebContentHost, SharedPreferences.OnSharedPreferenceChangeListener {
    private WebView webView;

    /**
     * Keeping the URL in the arguments lets it survive when the system recreates the fragment.
     */
    public static WebContentFragment newInstance(String url) {
        WebContentFragment fragment = new WebContentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setTextZoom(AppSettings.getInstance(getActivity()).getTextSize());
        // restoreState returns null when it cannot restore, so the URL is then loaded fresh, as it
        // is on first creation.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so text size changes are applied only while the
        // fragment is started.
        AppSettings.getInstance(getActivity()).getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        AppSettings.getInstance(getActivity()).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null if onCreateView never ran.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys in the same preferences file are ignored.
        if (AppSettings.TEXT_SIZE.equals(key) && webView != null) {
            webView.getSettings().setTextZoom(AppSettings.getInstance(getActivity()).getTextSize());
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack() {
        // Expects the caller to check canGoBack first, which also confirms that the view exists.
        webView.goBack();
    }

    @Override
    public boolean canScrollUp() {
        // True once the page is scrolled down at all; 0 means it is at the top.
        return webView != null && webView.getScrollY() > 0;
    }

    @Override
    public void scrollToTop() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
