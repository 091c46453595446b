/*
 * Routes on the "full_layout" setting, sending 0 to CompactSiteActivity and anything else, the
 * default 1 included, to MainActivity, then finishes so Back from that screen does not come back
 * here.
 */
package com.ixtedex.thailand.news;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.thailand.news.util.Utils;

/** The launcher: opens the main screen that the layout setting chooses. */
public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> destination = new Settings(this).getFullLayout() == 0 ? CompactSiteActivity.class : MainActivity.class;
        Utils.CustomStartActivity(this, new Intent(this, destination));
        finish();
    }
}
