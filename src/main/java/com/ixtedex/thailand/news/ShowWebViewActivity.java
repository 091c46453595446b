/*
 * Loads the page named by the FEED_URL extra into a WebView under a toolbar titled from
 * FEED_TITLE_KEY; Up just finishes back to whichever screen started it.
 */
package com.ixtedex.thailand.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** A WebView on FEED_URL, titled FEED_TITLE_KEY. */
public class ShowWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("FEED_TITLE_KEY"));

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("FEED_URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() rather than parent navigation returns to the caller, whatever it was.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
