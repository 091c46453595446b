/*
 * Lists every stored site with a row layout that subclasses can swap through getRowLayout. When
 * that layout has a second line, it is filled with the site's item names joined by commas. A tap
 * starts DetailSiteActivity with the site's ID, and the menu opens the notification and topic
 * screens.
 */
package com.ixtedex.thailand.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixtedex.thailand.news.Model.Site;
import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.util.EdgeToEdgeHelper;
import com.ixtedex.thailand.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the sites, each row with its sections; a tap opens the site's news. */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the adapter is built; the adapter queries it each time a row is
     * bound.
     */
    DatabaseHelper databaseHelper;

    /** The row: the site's name over its sections' names. */
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EdgeToEdgeHelper.apply(this, R.id.layout_main);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        setSupportActionBar(findViewById(R.id.toolbar));

        databaseHelper = DatabaseHelper.getInstance(this);
        // The same list backs the adapter and the click listener, so a position means the same
        // site in both.
        List<Site> sites = databaseHelper.getAllSites();
        ListView listView = findViewById(R.id.listSites);
        listView.setAdapter(new ArrayAdapter<Site>(this, getRowLayout(), android.R.id.text1, sites) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and writes the Site's toString into
                // text1, which the next line replaces with the site name.
                View row = super.getView(position, convertView, parent);
                Site site = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(site.GetSiteName());
                TextView sections = row.findViewById(android.R.id.text2);
                // simple_list_item_1 has no text2, so compact rows skip the item query altogether.
                if (sections != null) {
                    List<String> names = new ArrayList<>();
                    // Queried each time a row is bound, so changed items show on the next redraw.
                    for (SiteItem item : databaseHelper.getSiteItemsBySiteID(site.getID())) {
                        names.add(item.getSiteItemName());
                    }
                    // For example, items named Politics and Sport give "Politics, Sport"; a site
                    // with no items gets an empty second line.
                    sections.setText(String.join(", ", names));
                }
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, DetailSiteActivity.class);
            intent.putExtra("SITE_ID", sites.get(position).getID());
            Utils.CustomStartActivity(this, intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled choices return true to end the event here; any other item falls through to
        // the superclass.
        if (item.getItemId() == R.id.action_notifications) {
            Utils.CustomStartActivity(this, new Intent(this, NotificationActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_topics) {
            Utils.CustomStartActivity(this, new Intent(this, NotificationTopicActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
