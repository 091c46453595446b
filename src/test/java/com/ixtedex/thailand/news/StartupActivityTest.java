/*
 * Checks that StartupActivity forwards to the main screen chosen by the full_layout preference,
 * and that this screen lists the sites stored in the database. The started intent is replayed into
 * MainActivity so that its extras reach the screen as they would on a real launch.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void startOpensMainScreenListingSeededSitesAndTapOpensSite() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent main = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView list = activity.findViewById(R.id.listSites);
        // Two sites are listed, and row 1 shows its name in text1.
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("Chiang Mai Times", row.getText().toString());

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailSiteActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping row 1 opens that site's details with SITE_ID 2, the same site the editor tests
        // use.
        assertEquals(2, detail.getIntExtra("SITE_ID", 0));
    }

    @Test
    public void compactLayoutSettingOpensCompactScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("full_layout", 0).commit();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(CompactSiteActivity.class.getName(),
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }
}
