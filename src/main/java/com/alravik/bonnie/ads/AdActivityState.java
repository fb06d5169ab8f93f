package com.alravik.bonnie.ads;

/**
 * Whether a screen of the app is in front, so that ads may refresh.
 */
public class AdActivityState {
    public static volatile boolean active;

    public static void deactivate() {
        active = false;
    }
}
