/*
 * Keeps in static state every entry that can grant market access: at most one signed-in account's
 * UserData and one PurchaseRecord per sku. Each write takes the class lock, changes the set and
 * releases the lock, then hands every listener an unmodifiable snapshot. hasMarketAccess is true
 * as soon as any entry grants access.
 */
package com.alravik.bonnie.subscription;

import com.alravik.bonnie.listeners.UserDataListener;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * What the user holds: the signed-in account's data and the purchases. Listeners hear each change.
 */
public class SubscriptionManager {
    /**
     * The set keeps insertion order, so snapshots list entries in the order they were saved. Every
     * read and write holds the class lock.
     */
    private static final Set<UserDataBase> userData = new LinkedHashSet<>();
    /**
     * Copy-on-write, so notifyListeners can iterate without the class lock while listeners add or
     * remove themselves.
     */
    private static final Set<UserDataListener> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(UserDataListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(UserDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy, so later changes never show through to callers or listeners holding it.
     */
    public static synchronized Set<UserDataBase> getUserData() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(userData));
    }

    public static synchronized boolean hasMarketAccess() {
        for (UserDataBase data : userData) {
            if (data.hasMarketAccess()) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the account's data. */
    public static void saveUserData(UserData data) {
        // Removing all earlier account data first means a new sign-in replaces the old one instead
        // of adding beside it.
        synchronized (SubscriptionManager.class) {
            removeAll(UserData.class);
            userData.add(data);
        }
        // Runs outside the lock, so listener code never holds it; getUserData takes the lock again
        // only to build the snapshot.
        notifyListeners();
    }

    /** Replaces the record of the same subscription. */
    public static void savePurchase(PurchaseRecord record) {
        synchronized (SubscriptionManager.class) {
            // Iterates over a copy because removing from the set while iterating it would throw
            // ConcurrentModificationException; the same holds in refreshSubscriptions and
            // removeAll.
            for (UserDataBase data : new LinkedHashSet<>(userData)) {
                // Matching by sku lets a newer state for the same subscription replace the old
                // record.
                if (data instanceof PurchaseRecord && ((PurchaseRecord) data).sku.equals(record.sku)) {
                    userData.remove(data);
                }
            }
            userData.add(record);
        }
        notifyListeners();
    }

    public static void clearData(Class<? extends UserDataBase> type) {
        synchronized (SubscriptionManager.class) {
            removeAll(type);
        }
        notifyListeners();
    }

    /** Drops the purchases that no longer give access. */
    public static void refreshSubscriptions() {
        synchronized (SubscriptionManager.class) {
            for (UserDataBase data : new LinkedHashSet<>(userData)) {
                // Only purchase records are dropped; account data stays even when it grants no
                // access.
                if (data instanceof PurchaseRecord && !data.hasMarketAccess()) {
                    userData.remove(data);
                }
            }
        }
        notifyListeners();
    }

    /**
     * The caller must already hold the class lock.
     */
    private static void removeAll(Class<? extends UserDataBase> type) {
        for (UserDataBase data : new LinkedHashSet<>(userData)) {
            if (type.isInstance(data)) {
                userData.remove(data);
            }
        }
    }

    private static void notifyListeners() {
        Set<UserDataBase> current = getUserData();
        for (UserDataListener listener : listeners) {
            listener.onUserDataChanged(current);
        }
    }
}
