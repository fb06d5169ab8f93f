// Stand-in for the ad network SDK: an ad slot with no ad network behind it, so every request ends in no fill.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    private AdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        final boolean registered = AdRegistration.isRegistered();
        final AdListener target = listener;
        if (target != null) {
            final String reason = registered ? "No fill" : "App not registered";
            post(new Runnable() {
                @Override
                public void run() {
                    target.onAdFailedToLoad(AdLayout.this, reason);
                }
            });
        }
        return registered;
    }
}
