/*
 * Keeps one offline flag per application context in a synchronized singleton; readers poll
 * isOfflineMode, and registered Listener objects are called in turn on the thread that calls
 * setOfflineMode.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Whether the device has no connection; sections then show what the offline store holds.
 */
public class OfflineModeHandler {

    public interface Listener {
        void onOfflineModeChanged(boolean offline);
    }

    private static OfflineModeHandler instance;

    private final Context context;
    /**
     * Copy-on-write: a listener may remove itself while it is being called, and adding the same
     * listener twice keeps one entry.
     */
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private boolean offlineMode;

    private OfflineModeHandler(Context context) {
        this.context = context;
    }

    public static synchronized OfflineModeHandler getInstance(Context context) {
        // A different application context gets a fresh instance, which starts online and has no
        // listeners.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OfflineModeHandler(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /** Tells the listeners only when the mode changes. */
    public void setOfflineMode(boolean offline) {
        if (offline != offlineMode) {
            offlineMode = offline;
            for (Listener listener : listeners) {
                listener.onOfflineModeChanged(offline);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
