/*
 * Reads the query from the SearchManager.QUERY extra, shows it as the toolbar title and lists
 * DatabaseHelper.searchFeedData matches through FeedAdapter. A tap hands the row to
 * DetailSitePageFragment.openFeed, the same path a site page uses, so read-marking and opening
 * behave alike.
 */
package com.ixtedex.thailand.news;

import android.app.SearchManager;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.thailand.news.Model.FeedAdapter;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The searchable activity of DetailSiteActivity: stored feed rows whose title contains the query.
 * Up returns to DetailSiteActivity, which reopens the site stored when the query was submitted.
 */
public class SearchResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String query = getIntent().getStringExtra(SearchManager.QUERY);
        getSupportActionBar().setTitle(query);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // A missing query becomes "", and searchFeedData turns that into LIKE '%%', which matches
        // every row whose title is not null.
        ArrayList<FeedData> rows = databaseHelper.searchFeedData(query == null ? "" : query);
        ListView listView = findViewById(R.id.listFeed);
        listView.setAdapter(new FeedAdapter(this, R.layout.feed_list_rows, rows, databaseHelper, 90));
        // rows is the same list the adapter shows, so position indexes exactly the tapped row.
        listView.setOnItemClickListener((parent, view, position, id) ->
                DetailSitePageFragment.openFeed(this, rows.get(position)));
    }
}
