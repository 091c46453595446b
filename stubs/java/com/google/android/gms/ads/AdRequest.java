/* Stand-in for the Google Mobile Ads (AdMob) SDK, whose ad service cannot be had here. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
