/*
 * Static helpers that pair activity starts and finishes with fixed framework animations and set
 * the app-wide night mode.
 */
package com.ixtedex.thailand.news.util;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

/** Screen helpers shared by the activities. */
public class Utils {

    /** Starts the intent with the app's enter animation. */
    public static void CustomStartActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it must come right
        // after startActivity.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /** The app's exit animation, for a screen that is closing. */
    public static void ApplyExitActivityAnimation(Activity activity) {
        // Call right after finish(), so the animation applies to the closing transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** Dark mode follows the system's setting. */
    public static void setAutoDarkMode(Activity activity) {
        // The mode is process-wide; AppCompat recreates running activities whose night mode
        // changes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
