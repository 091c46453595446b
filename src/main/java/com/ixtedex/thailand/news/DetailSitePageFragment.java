/*
 * Shows one site item's feed entries as a list. Creating the view starts a background fetch, and
 * onResume lists what the database already holds. When the fetch ends, new entries have been
 * inserted and the list is rebuilt from the database on the UI thread; an error line shows if the
 * fetch failed. A tap goes through the static openFeed, which needs only an activity and an entry.
 */
package com.ixtedex.thailand.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtedex.thailand.news.Model.FeedAdapter;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.Model.Utitlites;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.network.APIService;
import com.ixtedex.thailand.news.network.NetworkClient;
import com.ixtedex.thailand.news.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page of DetailSiteActivity: the stored rows of a site item at once, then its feed fetched,
 * the new entries stored and the list shown again.
 */
public class DetailSitePageFragment extends Fragment {
    /**
     * A single pool shared by every page instance; a cached pool adds threads as needed, so
     * several pages can fetch at the same time.
     */
    private static final ExecutorService feedLoader = Executors.newCachedThreadPool();

    private int siteItemID;
    private boolean drawerOpen;
    private DatabaseHelper databaseHelper;
    private ListView listView;
    private TextView txtError;
    /**
     * Replaced on every showStoredRows, so the click listener indexes the same list the current
     * adapter shows.
     */
    private ArrayList<FeedData> rows = new ArrayList<>();

    /**
     * The arguments survive fragment recreation, which is why onCreateView reads the site item ID
     * from them.
     */
    public static DetailSitePageFragment newInstance(int siteItemID, int index) {
        DetailSitePageFragment fragment = new DetailSitePageFragment();
        Bundle args = new Bundle();
        args.putInt("SITE_ITEM_ID", siteItemID);
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    /** While the drawer is open the page ignores row taps. */
    public void setDrawerOpen(boolean open) {
        drawerOpen = open;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_site_page, container, false);
        siteItemID = requireArguments().getInt("SITE_ITEM_ID");
        databaseHelper = DatabaseHelper.getInstance(requireContext());
        listView = view.findViewById(R.id.listFeed);
        txtError = view.findViewById(R.id.txtError);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (!drawerOpen) openFeed(requireActivity(), rows.get(position));
        });
        // onResume, which follows, shows the stored rows.
        loadFeed();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showStoredRows();
    }

    private void showStoredRows() {
        // Read fresh on every call, so read marks set by openFeed show when the page resumes.
        rows = databaseHelper.getFeedDatabySiteItemID(siteItemID);
        // 90 is the length at which FeedAdapter cuts descriptions when they are collapsed.
        listView.setAdapter(new FeedAdapter(requireActivity(), R.layout.feed_list_rows, rows, databaseHelper, 90));
    }

    /** Fetches the item's feed off the main thread and stores the entries not stored yet. */
    private void loadFeed() {
        // The service, site item and activity are obtained here on the main thread, because
        // requireContext and requireActivity throw once the fragment is detached.
        APIService apiService = NetworkClient.getRetrofit(requireContext()).create(APIService.class);
        SiteItem siteItem = databaseHelper.getSiteItemsByID(siteItemID);
        Activity activity = requireActivity();
        feedLoader.execute(() -> {
            // Null for a missing site item or a failed fetch, which later shows txtError; an empty
            // list still counts as success.
            List<FeedData> entries = siteItem == null ? null : Utitlites.fetchFeed(siteItem.getSiteItemURL(), apiService);
            if (entries != null) {
                // Oldest first, so that the newest entry gets the highest ID and is listed first.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    FeedData entry = entries.get(i);
                    // The link is the duplicate key within a site item, so fetching an unchanged
                    // feed again inserts nothing.
                    if (databaseHelper.getFeedDatabySiteItemIDAndUrl(siteItemID, entry.getLink()) == null) {
                        entry.setSiteItemID(siteItemID);
                        databaseHelper.InsertFeedData(entry);
                    }
                }
            }
            activity.runOnUiThread(() -> {
                // The fetch can finish after the page is gone; without this check, txtError and
                // the requireActivity call in showStoredRows would act on a detached fragment.
                if (!isAdded()) return;
                txtError.setVisibility(entries == null ? View.VISIBLE : View.GONE);
                showStoredRows();
            });
        });
    }

    /**
     * Marks the row read and opens it: in ArticleDetailActivity under quick read unless it is a
     * news.google.com link, else in a custom tab.
     */
    static void openFeed(Activity activity, FeedData feedData) {
        // The read mark is stored before opening, so the title shows in the read style when the
        // list is redrawn.
        feedData.setIsRead(1);
        DatabaseHelper.getInstance(activity).UpdateFeedData(feedData);
        // news.google.com links always open in a custom tab, even under quick read. Quick read
        // passes the site item ID and link, the pair that ArticleDetailActivity uses to find the
        // row.
        if (new Settings(activity).getIsQuickRead() && !feedData.getLink().contains("news.google.com")) {
            Intent intent = new Intent(activity, ArticleDetailActivity.class);
            intent.putExtra("SITE_ITEM_ID_KEY", feedData.getSiteItemID());
            intent.putExtra("FEED_URL", feedData.getLink());
            intent.putExtra("FEED_TITLE_KEY", feedData.getTitle());
            Utils.CustomStartActivity(activity, intent);
        } else {
            new CustomTabHelper().openCustomTab(activity, feedData.getLink());
        }
    }
}
