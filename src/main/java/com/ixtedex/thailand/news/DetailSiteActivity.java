/*
 * Shows one news site as swipeable tab pages, one per site item, with a left drawer listing the
 * same items that jumps the pager to the tapped one. onCreate binds the toolbar, pager, tab strip
 * and drawer to empty lists first. loadDataInBackground then reads the site and its items from the
 * database on an executor. updateUI builds the drawer rows there and swaps in fresh pager and
 * drawer adapters on the main thread. Opening and closing the drawer hides or shows the optional
 * banner ad and informs the visible page fragment, and the options menu offers search, site
 * editing and three display settings kept in Settings.
 */
package com.ixtedex.thailand.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtedex.thailand.news.Model.NavDrawerItem;
import com.ixtedex.thailand.news.Model.PagerSlidingTabStrip;
import com.ixtedex.thailand.news.Model.Site;
import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.encypt.NativeEndpoints;
import com.ixtedex.thailand.news.util.EdgeToEdgeHelper;
import com.ixtedex.thailand.news.util.LocaleHelper;
import com.ixtedex.thailand.news.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetailSiteActivity extends AppCompatActivity {

    String TAG = "Newspapers_Admob";
    Activity activity;
    private AdView adView;
    private LinearLayout detai_site_main_layout;
    /**
     * Taken from the "SITE_ID" intent extra, falling back to the ID stored in this activity's
     * preferences, or 1 if none is stored.
     */
    int siteSelectedID = 0;
    Settings settings;
    /**
     * Stays null until the background database load assigns it, so every reader checks for null.
     */
    Site siteSelected;
    /**
     * Starts empty and is replaced by a new list from the database rather than filled in place, so
     * an adapter built over the earlier list keeps seeing the empty one.
     */
    List<SiteItem> siteItemList = new ArrayList<>();
    DatabaseHelper databaseHelper;

    // Executor service for background tasks
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Returns the executor service, recreating it if it was shut down
     */
    private ExecutorService createExecutor() {
        // Makes a new cached pool when the field is null or has been shut down, for example by
        // onDestroy, so later execute calls do not hit a dead executor.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    // Header Layout
    ImageView imgMenu;

    // Navigation Drawer
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavDrawerListAdapter adapter;
    /**
     * One row per site item, in the same order as the pager pages; rebuilt from siteItemList in
     * updateUI.
     */
    private ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

    private PagerSlidingTabStrip tabs;
    private SafeViewPager pager;
    private ViewPageAdapter viewPageAdapter;

    /**
     * Empty until the site is loaded; it is used as the toolbar title.
     */
    String siteTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_site_pager);

        activity = this;
        
        // Enable edge-to-edge layout
        EdgeToEdgeHelper.apply(this, R.id.detai_site_main);
        
        // Set status bar color
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        settings = new Settings(activity);
        // Ensures a live executor before any background work in this method is queued.
        executorService = createExecutor();

        databaseHelper = DatabaseHelper.getInstance(this);

        Intent intent = getIntent();
        // The same lookup is repeated in the background load, which is what actually fetches the
        // site for this ID.
        siteSelectedID = intent.getIntExtra("SITE_ID", getDefaultSiteIDSelected());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // siteSelected is only assigned by the background load, so at this point it is still null
        // and the title starts empty; updateUI later sets the real site name.
        if(siteSelected != null && siteSelected.GetSiteName() != null) {
            siteTitle = siteSelected.GetSiteName();
        }
        getSupportActionBar().setTitle(siteTitle);

        detai_site_main_layout = findViewById(R.id.detai_site_main);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // An adapter over the still-empty list lets the pager and tab strip be bound now, before
        // the data arrives.
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);

        // Drawer toggle menu
        imgMenu = findViewById(R.id.ic_menu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the left drawer: it opens it when closed and closes it
                // otherwise.
                if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                else
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        pager.setAdapter(viewPageAdapter);
        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px between
        // pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.grid_header));
        tabs.setDividerColor(getResources().getColor(R.color.feed_footer));
        tabs.setTextColor(getResources().getColor(R.color.text_color));

        final int indicatorHeight = (int) getResources().getDimension(R.dimen.tabstrip_indicator_height);
        tabs.setIndicatorHeight(indicatorHeight);

        // The tab strip forwards pager events to this listener. mDrawerLayout is assigned further
        // down but is only read when these callbacks fire, after onCreate has returned.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Any page scroll, including a swipe in progress, closes an open drawer so it does
                // not cover the new page.
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
            }

            // Keeps the drawer highlight in step with the page. This works because drawer row i
            // and page i come from the same siteItemList entry.
            @Override
            public void onPageSelected(int i) {
                // Highlight selected item in drawer list
                mDrawerList.setItemChecked(i, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //slideout menu
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawer position maps directly to the page index, for the same ordering reason
                // that the page listener relies on.
                pager.setCurrentItem(position);
            }
        });

        mDrawerList.setDivider(new ColorDrawable(Color.WHITE));

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The menu icon turns 90 degrees while the drawer is open and goes back to 0 when
                // it closes.
                imgMenu.setRotation(90.0f);
                // Drawer callbacks arrive on the main thread, where runOnUiThread runs the block
                // immediately.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                        
                        // Refreshes the drawer rows so any list swapped in by updateUI is drawn.
                        adapter.notifyDataSetChanged();
                        
                        // Set drawer open on current fragment only
                        if (viewPageAdapter != null && pager != null) {
                            int currentItem = pager.getCurrentItem();
                            // This is the tag FragmentPagerAdapter gives the fragment it has
                            // attached at a position, so the lookup finds the page on screen. For
                            // example, pager ID 42 at position 3 gives "android:switcher:42:3".
                            String fragmentTag = "android:switcher:" + pager.getId() + ":" + currentItem;
                            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                            if (currentFragment == null) {
                                // If no tagged fragment is found, getItem creates a fresh fragment
                                // that is not attached. The isAdded check below then skips it, so
                                // only a live page is told about the drawer.
                                currentFragment = viewPageAdapter.getItem(currentItem);
                            }
                            if (currentFragment instanceof DetailSitePageFragment && currentFragment.isAdded()) {
                                ((DetailSitePageFragment) currentFragment).setDrawerOpen(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                imgMenu.setRotation(0.0f);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restore ads first
                        if (adView != null) {
                            // Shows the banner again once the drawer closes, mirroring the hide in
                            // onDrawerOpened.
                            adView.setVisibility(View.VISIBLE);
                        }
                        
                        // Close drawer on current fragment only
                        if (viewPageAdapter != null && pager != null) {
                            int currentItem = pager.getCurrentItem();
                            String fragmentTag = "android:switcher:" + pager.getId() + ":" + currentItem;
                            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                            if (currentFragment == null) {
                                currentFragment = viewPageAdapter.getItem(currentItem);
                            }
                            // Only an attached DetailSitePageFragment for the current page
                            // receives the closed state.
                            if (currentFragment instanceof DetailSitePageFragment && currentFragment.isAdded()) {
                                ((DetailSitePageFragment) currentFragment).setDrawerOpen(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // set item as selected to persist highlight
        mDrawerList.setItemChecked(0, true);

        // The ad view is created and a banner requested only when ads are not blocked in Settings;
        // otherwise adView stays null, and the drawer handlers check for that.
        if(!settings.getIsAdsBlocked()) {
            // Initial AdsView
            initialAdsView();

            // Load Banner
            loadBannerAsync();
        }

        // Runs last so the views the load updates are already bound when its results are posted
        // back.
        loadDataInBackground();
    }

    private void initialAdsView() {
        // Creating and adding the banner only when adView is null keeps a second call from adding
        // another view to the layout.
        if (adView == null) {
            //Initial ads load
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(NativeEndpoints.getAdMobBannerAdsUnitId());
            // Hidden until the listener reports a loaded ad, so an empty banner never takes space.
            adView.setVisibility(View.GONE);

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            adParams.gravity = Gravity.BOTTOM;
            // Added to the root layout with bottom gravity so it sits under the pager.
            detai_site_main_layout.addView(adView, adParams);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "Ad failed to load: " + loadAdError.getMessage());
                // On a failed load the banner stays hidden and only the error message is logged
                // under TAG.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void loadBannerAsync() {
        // The request is built on the executor, but loadAd is posted to the main thread.
        // initialAdsView must have run first, because adView is dereferenced here.
        createExecutor().execute(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            activity.runOnUiThread(() -> adView.loadAd(adRequest));
        });
    }

    private void loadDataInBackground() {
        // Load data in background thread
        createExecutor().execute(() -> {
            // Any database failure is logged and the screen keeps its empty lists, since updateUI
            // is then never posted.
            try {
                // Load all data in background
                Intent bgIntent = getIntent();
                // Re-reads the ID on the executor; the two assignments below hand their results to
                // updateUI through the shared fields.
                siteSelectedID = bgIntent.getIntExtra("SITE_ID", getDefaultSiteIDSelected());
                siteSelected = databaseHelper.getSiteByID(siteSelectedID);
                // Replaces the list field; the adapters built in onCreate still hold the old empty
                // list, which is why updateUI builds new ones.
                siteItemList = databaseHelper.getSiteItemsBySiteID(siteSelectedID);

                // Update UI on main thread
                runOnUiThread(() -> updateUI());
            } catch (Exception e) {
                Log.e(TAG, "Error loading data from database", e);
            }
        });
    }

    private void updateUI() {
        // Build drawer items in background, then apply UI changes on main thread
        createExecutor().execute(() -> {
            try {
                // Prepare navigation drawer items in background
                navDrawerItems = new ArrayList<NavDrawerItem>();
                // Each row carries only the item name, with icon 0 and the other constructor
                // arguments fixed.
                for (SiteItem siteItemInfo : siteItemList) {
                    navDrawerItems.add(new NavDrawerItem(siteItemInfo.getSiteItemName(), 0, true, ""));
                }

                // Apply all UI changes in single main thread call
                runOnUiThread(() -> {
                    try {
                        // Keeps the previous title when the site or its name is missing.
                        if (siteSelected != null && siteSelected.GetSiteName() != null) {
                            siteTitle = siteSelected.GetSiteName();
                        }
                        getSupportActionBar().setTitle(siteTitle);

                        // Create new adapters with data
                        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);
                        // A new pager adapter is needed because the old one holds the earlier list
                        // reference; the tab strip is then re-bound so its tabs are rebuilt from
                        // the new titles.
                        pager.setAdapter(viewPageAdapter);
                        tabs.setViewPager(pager);

                        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                        // The drawer gets a new adapter over the freshly built rows, which stay in
                        // the same order as the pages.
                        mDrawerList.setAdapter(adapter);
                    } catch (Exception e) {
                        Log.e("DetailSiteActivity", "Error updating UI", e);
                    }
                });
            } catch (Exception e) {
                Log.e("DetailSiteActivity", "Error processing data", e);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases the banner before the activity goes away; it is null when ads were blocked.
        if (adView != null) {
            adView.destroy();
        }
        // Shutdown executor service
        if (executorService != null && !executorService.isShutdown()) {
            // Stops the pool from taking new tasks. createExecutor would make a new one if it were
            // asked again.
            executorService.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            // Plays the exit transition after the default back handling has finished the activity.
            Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private int getDefaultSiteIDSelected() {
        // Find Active Site ID.
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        // Reads the last site saved on search submit from this activity's own preferences, with 1
        // as the default when nothing has been saved.
        return sharedPref.getInt("com.ixtedex.thailand.news.PREFERENCE_FILE_KEY", 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_site_menu_main, menu);
        SearchView searchView;

        // Associate searchable configuration with the SearchView
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The action view is the SearchView declared for the search item in the menu resource.
        searchView = (SearchView) searchMenuItem.getActionView();

        // Look up the searchable configuration in background
        new Thread(() -> {
            // The searchable configuration is looked up on a separate thread, then applied to the
            // SearchView on the main thread. When no SearchManager is available, the view is left
            // without one.
            SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
            if(searchManager != null) {
                SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
                runOnUiThread(() -> {
                    searchView.setSearchableInfo(info);
                    searchView.setSubmitButtonEnabled(true);
                });
            }
        }).start();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Store selected site for search
                SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Stores the current site ID under the same key that getDefaultSiteIDSelected
                // reads, so a later launch without "SITE_ID" opens this site.
                editor.putInt("com.ixtedex.thailand.news.PREFERENCE_FILE_KEY", siteSelectedID);
                editor.apply();
                // Returning false lets the SearchView carry out its default submit action.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Editing needs a loaded site with a positive ID; otherwise the item is reported as not
        // handled.
        if (item.getItemId() == R.id.action_edit) {
            // Open the site editor
            if (siteSelected == null || siteSelected.getID() <= 0)
                return false;
            Intent intent = new Intent(activity, EditSiteActivity.class);
            intent.putExtra("SITE_ID", siteSelected.getID());
            Utils.CustomStartActivity(activity, intent);
            return true;
        }
        else if (item.getItemId() == R.id.action_edit_fontsize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] textSizeArray = getResources().getStringArray(R.array.textSizeArrayValue);
            int selected = settings.getTextSize();
            int checkedItem = 0;
            // Finds the row whose stored value equals the current setting. For example, with
            // values {"12","14","16"} and a setting of 14, checkedItem becomes 1; with no match,
            // it stays 0.
            for(int i = 0; i < textSizeArray.length; i++){
               if(textSizeArray[i].equals(String.valueOf(selected))){
                   checkedItem = i;
                   break;
               }
            }
            builder.setTitle(R.string.text_size)
                    .setSingleChoiceItems(R.array.textSizeArray, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The label array and the value array are matched by index, so "which"
                            // picks the numeric value that sits at the tapped label's position.
                            settings.setTextSize(Integer.parseInt(textSizeArray[which]));
                            dialog.dismiss();
                        }
                    });
            // Create and show the AlertDialog
            builder.create();
            // show builds and displays the dialog itself, so the separate create call's result is
            // not needed.
            builder.show();
            return true;
        }
        else if(item.getItemId() == R.id.action_edit_downloadimage){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] chooseImageArray = getResources().getStringArray(R.array.chooseImageArrayValue);
            int selected = settings.getChooseImage();
            int checkedItem = 0;
            for(int i = 0; i < chooseImageArray.length; i++){
                // Same index search as for text size, comparing the stored image choice with each
                // value string.
                if(chooseImageArray[i].equals(String.valueOf(selected))){
                    checkedItem = i;
                    break;
                }
            }
            builder.setTitle(R.string.load_image)
                    .setSingleChoiceItems(R.array.chooseImageArray, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the numeric value at the chosen position and closes the dialog
                            // at once, so one tap both picks and confirms.
                            settings.setChooseImage(Integer.parseInt(chooseImageArray[which]));
                            dialog.dismiss();
                        }
                    });
            // Create and show the AlertDialog
            builder.create();
            builder.show();
            return true;
        }
        else if(item.getItemId() == R.id.action_edit_collapse_expand){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] collapse_expand_Array = getResources().getStringArray(R.array.CollapseExpandArrayValue);
            int selected = settings.getCollapseExpand();
            int checkedItem = 0;
            for(int i = 0; i < collapse_expand_Array.length; i++){
                // Same index search, using the collapse or expand setting.
                if(collapse_expand_Array[i].equals(String.valueOf(selected))){
                    checkedItem = i;
                    break;
                }
            }
            builder.setTitle(R.string.collapse_expand)
                    .setSingleChoiceItems(R.array.CollapseExpandArray, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the picked collapse or expand value, which again pairs the
                            // two arrays by position.
                            settings.setCollapseExpand(Integer.parseInt(collapse_expand_Array[which]));
                            dialog.dismiss();
                        }
                    });
            // Create and show the AlertDialog
            builder.create();
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ViewPageAdapter
    private class ViewPageAdapter extends FragmentPagerAdapter {

        private List<SiteItem> siteItemList;

        public ViewPageAdapter(FragmentManager fragmentManager, List<SiteItem> sites) {
            super(fragmentManager);
            this.siteItemList = sites;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title for a page is the name of the site item at that index.
            return siteItemList.get(position).getSiteItemName();
        }

        @Override
        public int getCount() {
            return siteItemList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page fragment gets the item's database ID and its page position.
            // FragmentPagerAdapter only calls this when it has no attached fragment for that
            // position.
            return DetailSitePageFragment.newInstance(siteItemList.get(i).getID(), i);
        }
    }

    // NavDrawerListAdapter
    private class NavDrawerListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<NavDrawerItem> navDrawerItems;

        public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
            this.context = context;
            this.navDrawerItems = navDrawerItems;
        }

        @Override
        public int getCount() {
            return navDrawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return navDrawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable IDs, so the position serves as the ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflate a new row when there is no view to reuse
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A row is inflated only when no recycled view is offered, and it is not attached
                // to a parent.
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView txtTitle = convertView.findViewById(R.id.title);
            TextView txtCount = convertView.findViewById(R.id.counter);

            // Only the title is set on each row.
            txtTitle.setText(navDrawerItems.get(position).getTitle());

            return convertView;
        }
    }

    /**
     * Wraps the base context with the saved language before any resources are resolved, so layouts
     * and strings use that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply saved language settings
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
