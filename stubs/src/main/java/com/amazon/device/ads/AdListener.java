// Stand-in for the ad network SDK: told how an ad request ended.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(AdLayout ad);

    void onAdFailedToLoad(AdLayout ad, String reason);
}
