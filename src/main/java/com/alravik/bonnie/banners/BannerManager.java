/*
 * Holds the banners received from the event bus in a list and tells listeners of them. onBanner,
 * run on the main thread, adds each posted banner; clear empties the list; both then call
 * onBannersUpdated on every listener. refresh instead calls onBannersLoaded with the current list.
 * One instance exists per application context.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.models.config.banners.BannerResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the banners posted on the event bus and hands them to its listeners.
 */
public class BannerManager {

    public interface BannerListener {
        void onBannersLoaded(List<BannerResult> banners);

        void onBannersUpdated(List<BannerResult> banners);
    }

    private static BannerManager instance;

    private final Context context;
    private final List<BannerResult> banners = new ArrayList<>();
    /**
     * A copy-on-write set, so listeners may add or remove themselves during a callback, and adding
     * the same listener twice keeps one entry.
     */
    private final Set<BannerListener> listeners = new CopyOnWriteArraySet<>();

    private BannerManager(Context context) {
        this.context = context;
    }

    public static synchronized BannerManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BannerManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(BannerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BannerListener listener) {
        listeners.remove(listener);
    }

    /** Hands the current banners to every listener. */
    public void refresh() {
        for (BannerListener listener : listeners) {
            // Each listener gets its own copy, so nothing a listener does to the list touches the
            // stored banners.
            listener.onBannersLoaded(new ArrayList<>(banners));
        }
    }

    /**
     * The main thread mode keeps every change to the list on the main thread when banners arrive
     * from the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBanner(BannerResult banner) {
        banners.add(banner);
        onBannersChanged();
    }

    /** Forgets every banner. */
    public void clear() {
        banners.clear();
        // Listeners are told with an empty list.
        onBannersChanged();
    }

    private void onBannersChanged() {
        for (BannerListener listener : listeners) {
            listener.onBannersUpdated(new ArrayList<>(banners));
        }
    }
}
