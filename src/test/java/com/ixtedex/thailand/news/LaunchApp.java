/*
 * Starts the app as the launcher does and prints the main screen's title and site rows to standard
 * output, as a way to look at the screen's data rather than to assert on it. StartupActivity only
 * forwards to a main screen, so the intent it started is replayed into the screen it names.
 */
package com.ixtedex.thailand.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does and prints the main screen (README; not a test). */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent main = shadowOf(startup).getNextStartedActivity();
        // Only CompactSiteActivity is matched by name; any other target is built as MainActivity
        // from the same intent.
        Class<? extends MainActivity> destination = main.getComponent().getClassName()
                .equals(CompactSiteActivity.class.getName()) ? CompactSiteActivity.class : MainActivity.class;
        MainActivity screen = Robolectric.buildActivity(destination, main).setup().get();
        System.out.println("== " + screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.listSites);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            // A row without a text2 view prints only its title.
            TextView sections = row.findViewById(android.R.id.text2);
            System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText()
                    + (sections == null ? "" : "  (" + sections.getText() + ")"));
        }
    }
}
