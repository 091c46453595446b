/*
 * Call after setContentView, because it finds the root view by id. The padding follows the current
 * insets each time they change, such as on rotation.
 */
package com.ixtedex.thailand.news.util;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/** Draws the screen edge to edge while its root view's padding keeps content clear of the system bars. */
public class EdgeToEdgeHelper {

    public static void apply(Activity activity, int rootViewId) {
        // Stops the window from fitting itself to the bars, so it draws behind them.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View root = activity.findViewById(rootViewId);
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // This replaces any padding the layout gave the root view.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }
}
