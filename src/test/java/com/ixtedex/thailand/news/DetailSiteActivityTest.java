/*
 * Robolectric tests driving DetailSiteActivity against a TestSupport server that each test starts
 * and stops. The expectations rely on the data that server and the seed file provide: site 1
 * "Bangkok Daily" shows three items and two rows on its first page, and site 2 "Chiang Mai Times"
 * shows two. The helpers open a site and wait for its pager, find a page's fragment by
 * FragmentPagerAdapter tag, pick dialog items and slide the drawer.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shadow replaces SearchManager for every test in this class, so the toolbar's SearchView gets
 * searchable info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailSiteActivityTest.ManifestSearchManager.class)
public class DetailSiteActivityTest {

    /** Robolectric's SearchManager has no searchable info; this one reads the manifest as Android does. */
    @Implements(SearchManager.class)
    public static class ManifestSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager pm = context.getPackageManager();
            String target = pm.getActivityInfo(component, PackageManager.GET_META_DATA).metaData
                    .getString("android.app.default_searchable");
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context,
                    context.getPackageName() + target), PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(context, info, 0);
        }
    }
    /**
     * setUp creates a fresh server for each test, so status overrides set in one test do not carry
     * into the next.
     */
    TestSupport server;
    DetailSiteActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    DetailSiteActivity open(int siteID) throws Exception {
        activity = Robolectric.buildActivity(DetailSiteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailSiteActivity.class).putExtra("SITE_ID", siteID))
                .setup().get();
        // The pager's adapter is filled after setup returns, so the helper waits until it has
        // pages.
        TestSupport.waitFor(() -> pager().getAdapter().getCount() > 0);
        return activity;
    }

    SafeViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    ListView pageList(int page) throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
        // wait covers the fragment not yet being attached when the pager is first laid out.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return fragment.requireView().findViewById(R.id.listFeed);
    }

    @Test
    public void showsPageTabAndDrawerRowPerVisibleItem() throws Exception {
        open(1);
        assertEquals("Bangkok Daily", activity.getSupportActionBar().getTitle());
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("Business", pager().getAdapter().getPageTitle(1));
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        assertEquals(3, drawer.getAdapter().getCount());
        // The tab strip's first child holds one view per tab.
        assertEquals(3, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());

        drawer.performItemClick(null, 2, 2);
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void pageShowsFetchedFeedAndKeepsStoredRowsWhenFetchFails() throws Exception {
        open(1);
        ListView list = pageList(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Skytrain extension opens to riders", ((FeedData) list.getAdapter().getItem(0)).getTitle());

        // A 500 status for site 2's first feed makes that page's fetch fail.
        server.statuses.put("/feeds/chiangmai-local.xml", 500);
        FeedData stored = new FeedData();
        // Item 4 must be site 2's first page for the assertion below to see this row.
        stored.setSiteItemID(4);
        stored.setTitle("Stored before");
        stored.setLink("https://chiangmaitimes.example/stored");
        DatabaseHelper.getInstance(activity).InsertFeedData(stored);
        open(2);
        ListView failed = pageList(0);
        View error = ((View) failed.getParent()).findViewById(R.id.txtError);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The failed fetch shows the error text yet keeps the one stored row.
        assertEquals(1, failed.getAdapter().getCount());
    }

    @Test
    public void editMenuOpensSiteEditor() throws Exception {
        open(2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSiteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("SITE_ID", 0));
    }

    AlertDialog choose(int menuId, int which) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        // ShadowAlertDialog records the dialog the menu action just showed, and clickOnItem taps
        // the item at index which.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        return dialog;
    }

    @Test
    public void dialogsStoreChoicesThatRowsApply() throws Exception {
        open(1);
        ListView list = pageList(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        Settings settings = new Settings(activity);
        View row = list.getAdapter().getView(0, null, list);
        // With the defaults (choose_image 0, collapse_expand 0) the description is collapsed to 91
        // characters and the image is shown.
        assertEquals(91, ((TextView) row.findViewById(R.id.txtDescription)).getText().length());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgFeed).getVisibility());

        // Font item 3 stores 22 sp, download-image item 1 stores 1 (no images) and collapse item 1
        // stores 1 (whole descriptions).
        choose(R.id.action_edit_fontsize, 3);
        assertEquals(22, settings.getTextSize());
        choose(R.id.action_edit_downloadimage, 1);
        assertEquals(1, settings.getChooseImage());
        choose(R.id.action_edit_collapse_expand, 1);
        assertEquals(1, settings.getCollapseExpand());

        // A fresh getView with no recycled view reads the new settings.
        row = list.getAdapter().getView(0, null, list);
        TextView title = row.findViewById(R.id.txtTitle);
        // getTextSize returns pixels, so the expected value is 22 sp times scaledDensity.
        assertEquals(22 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.imgFeed).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.txtDescription)).getText().toString().endsWith("weekdays."));
    }

    @Test
    public void rowTapMarksReadAndOpensQuickReadOrCustomTab() throws Exception {
        open(1);
        ListView list = pageList(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // With quick_read off, tapping row 1 starts ACTION_VIEW on its link and marks it read;
        // get(1) matches because both the list and getFeedDatabySiteItemID are newest first.
        list.performItemClick(null, 1, 1);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://bangkokdaily.example/top/rain", tab.getDataString());
        assertEquals(1, DatabaseHelper.getInstance(activity).getFeedDatabySiteItemID(1).get(1).getIsRead());

        // commit() writes synchronously, so the next tap sees quick_read as true.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("quick_read", true).commit();
        list.performItemClick(null, 0, 0);
        Intent quick = shadowOf(activity).getNextStartedActivity();
        // Building ArticleDetailActivity from the captured intent checks that it carries the
        // tapped row's title.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, quick).setup().get();
        assertEquals("Skytrain extension opens to riders", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void searchStoresSiteAndListsMatchingRows() throws Exception {
        open(2);
        ListView list = pageList(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The submit button turns on only once the SearchView has searchable info, which comes
        // from the shadow above.
        TestSupport.waitFor(() -> search.isSubmitButtonEnabled());
        search.setQuery("market", true);
        // Submitting stores site 2 in the activity's own preferences, the site that Up from the
        // results later reopens.
        assertEquals(2, activity.getPreferences(0).getInt("com.ixtedex.thailand.news.PREFERENCE_FILE_KEY", 0));
        Intent query = shadowOf(activity).getNextStartedActivity();
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, query).setup().get();
        ListView found = results.findViewById(R.id.listFeed);
        // "market" matches one stored title across all items.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Night market moves to a new street", ((FeedData) found.getAdapter().getItem(0)).getTitle());

        results.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up from the results starts DetailSiteActivity, which reopens site 2 from the stored
        // preference.
        Intent up = shadowOf(results).getNextStartedActivity();
        activity = Robolectric.buildActivity(DetailSiteActivity.class, up).setup().get();
        TestSupport.waitFor(() -> "Chiang Mai Times".equals(activity.getSupportActionBar().getTitle()));
    }

    /** Taps the drawer button and lets the drawer slide as frames would; Robolectric draws none. */
    void toggleDrawer(boolean open) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.ic_menu).performClick();
        TestSupport.waitFor(() -> {
            // computeScroll advances the drawer's slide by one step per poll; the wait ends once
            // both the open state and the visibility match.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT) == open && drawer.isDrawerVisible(Gravity.LEFT) == open;
        });
    }

    @Test
    public void bannerHidesWithDrawerAndBlockedAdsShowNoneYetPageTapsWorkAfterDrawer() throws Exception {
        open(1);
        ViewGroup main = activity.findViewById(R.id.detai_site_main);
        View banner = main.getChildAt(main.getChildCount() - 1);
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        toggleDrawer(true);
        assertEquals(View.GONE, banner.getVisibility());

        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("ads_blocked", true).commit();
        open(1);
        main = activity.findViewById(R.id.detai_site_main);
        assertEquals(R.id.pager, main.getChildAt(main.getChildCount() - 1).getId());
        ListView list = pageList(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        toggleDrawer(true);
        toggleDrawer(false);
        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
