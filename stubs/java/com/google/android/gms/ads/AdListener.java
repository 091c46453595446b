/* Stand-in for the Google Mobile Ads (AdMob) SDK, whose ad service cannot be had here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
