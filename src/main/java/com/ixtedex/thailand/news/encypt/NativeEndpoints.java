/*
 * Returns the banner ad unit id held in a constant, so every caller gets the same string.
 */
package com.ixtedex.thailand.news.encypt;

/** The app's service keys, as plain values. */
public class NativeEndpoints {
    /** Google's published test banner unit; the ads SDK here is a stand-in (stubs/). */
    private static final String ADMOB_BANNER_ADS_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public static String getAdMobBannerAdsUnitId() {
        return ADMOB_BANNER_ADS_UNIT_ID;
    }
}
