/*
 * Shows one stored feed entry in full. The intent's extras pick the row from the database, its
 * title fills one text view and its HTML description is rendered into another. The toolbar's up
 * arrow closes the screen.
 */
package com.ixtedex.thailand.news;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;

/** Quick read: the stored row named by SITE_ITEM_ID_KEY and FEED_URL, its title and description. */
public class ArticleDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("FEED_TITLE_KEY"));

        // The row is looked up by site item ID and link together. A missing SITE_ITEM_ID_KEY extra
        // reads as 0, and when no row matches, both text views keep their layout defaults.
        FeedData feedData = DatabaseHelper.getInstance(this).getFeedDatabySiteItemIDAndUrl(
                getIntent().getIntExtra("SITE_ITEM_ID_KEY", 0), getIntent().getStringExtra("FEED_URL"));
        if (feedData != null) {
            ((TextView) findViewById(R.id.txtTitle)).setText(feedData.getTitle());
            // A null description becomes an empty string before it reaches Html.fromHtml.
            String description = feedData.getDescription() == null ? "" : feedData.getDescription();
            ((TextView) findViewById(R.id.txtDescription)).setText(Html.fromHtml(description));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
