/*
 * Builds a custom tab intent with default options and launches the parsed URL from the given
 * activity.
 */
package com.ixtedex.thailand.news;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/** Opens a link in a custom tab of the user's browser. */
public class CustomTabHelper {

    public void openCustomTab(Activity activity, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }
}
