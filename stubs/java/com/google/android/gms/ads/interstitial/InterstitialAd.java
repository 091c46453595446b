/* Stand-in for the Google Mobile Ads (AdMob) SDK, whose ad service cannot be had here. */
package com.google.android.gms.ads.interstitial;

/** A full-screen ad; no code here shows one. */
public abstract class InterstitialAd {
}
