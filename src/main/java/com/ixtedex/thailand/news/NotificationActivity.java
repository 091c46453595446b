/*
 * Lists the stored notification feed items, the ones kept under
 * DatabaseHelper.NOTIFICATION_SITE_ITEM_ID. When the activity is launched with a
 * "PUSH_NOTIFICATION_URL" extra, it first counts that launch and opens the matching item. Each
 * time the list is reloaded, it is read again from the database and given to a new FeedAdapter;
 * this happens in onCreate, onResume, after mark-all-read and after delete-all. Tapping a row
 * marks the item read and opens it in ShowWebViewActivity. Leaving through up or back starts
 * CompactSiteActivity when settings.getFullLayout() is 0 and MainActivity otherwise, then finishes
 * this activity.
 */
package com.ixtedex.thailand.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtedex.thailand.news.Model.FeedAdapter;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;
import com.ixtedex.thailand.news.util.EdgeToEdgeHelper;
import com.ixtedex.thailand.news.util.LocaleHelper;
import com.ixtedex.thailand.news.util.Utils;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    public static InterstitialAd interstitial;
    LinearLayout adsLayout;
    private FeedAdapter listAdapter;
    DatabaseHelper databaseHelper;
    /**
     * The row click listener reads this field at click time, so a position always indexes the list
     * from the most recent reload.
     */
    ArrayList<FeedData> arrayList =new ArrayList<>();
    ListView listView;
    TextView textViewEmpty;
    Settings settings;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of any layout inflation in this method.
        Utils.setAutoDarkMode(this);

        super.onCreate(savedInstanceState);
        // If anything below throws, the exception is swallowed and every later step, such as the
        // list and toolbar setup, is skipped without any message.
        try {

            activity =this;
            settings = new Settings(activity);
            databaseHelper = DatabaseHelper.getInstance(this);
            Intent intent = getIntent();
            if(intent.hasExtra("PUSH_NOTIFICATION_URL")){

                // The launch counter is raised before the item is opened, so it counts even if
                // opening then fails inside openBrowserFromNotificationClick.
                int notifyCount =  settings.getLaunchAppFromNotifyCount();
                notifyCount++;
                settings.setLaunchAppFromNotifyCount(notifyCount);
                // This runs before setContentView, so the article or custom tab is started while
                // this activity still goes on to build its own list underneath.
                openBrowserFromNotificationClick(activity, intent);

            }
            setContentView(R.layout.activity_notification);
            EdgeToEdgeHelper.apply(this, R.id.layout_main);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));



            adsLayout = findViewById(R.id.adsLayout);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.default_notification_channel_name));

            listView = findViewById(R.id.listFeedNotification);
            textViewEmpty = findViewById(R.id.txtError);
            arrayList = databaseHelper.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
            // R.layout.feed_list_rows is the row layout; the same arguments are used at every
            // reload in this class.
            listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, arrayList, databaseHelper,90);
            listView.setAdapter(listAdapter);



            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FeedData item = arrayList.get(position);
                    item.setIsRead(1);
                    // The read flag is saved to the database so it survives the reload in onResume
                    // when the user returns from ShowWebViewActivity.
                    databaseHelper.UpdateFeedData(item);
                        Intent intent = new Intent(activity, ShowWebViewActivity.class);
                        intent.putExtra("FEED_URL", item.getLink());
                        intent.putExtra("FEED_TITLE_KEY", item.getTitle());
                        Utils.CustomStartActivity(activity, intent);

                }
            });

            // The empty-state text is set here and after delete all. The reloads in onResume and
            // mark-all-read leave its visibility as it was.
            if(arrayList.size() ==0){
                textViewEmpty.setVisibility(View.VISIBLE);
            }else{
                textViewEmpty.setVisibility(View.GONE);
            }
        }catch (Exception ex){

        }


    }

    private void openBrowserFromNotificationClick(Activity ac, Intent intent) {
        try {
            String link = intent.getStringExtra("PUSH_NOTIFICATION_URL");
            // The extra is removed from this activity's own intent, so any later getIntent() check
            // in this instance no longer sees the URL.
            intent.removeExtra("PUSH_NOTIFICATION_URL");

            // The item is looked up by notification site id and URL. If no row is found, the
            // setIsRead call throws, the catch below ends the method quietly, and nothing is
            // opened.
            FeedData feedData  = databaseHelper.getFeedDatabySiteItemIDAndUrl(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID, link);
            feedData.setIsRead(1);
            databaseHelper.UpdateFeedData(feedData);
            Intent i;
            // Quick read sends the item to ArticleDetailActivity unless its link contains
            // "news.google.com". For example, a link under news.google.com always opens in a
            // custom tab, even with quick read on.
            if (settings.getIsQuickRead() && !feedData.getLink().contains("news.google.com")) {
                i = new Intent(ac, ArticleDetailActivity.class);
                i.putExtra("SITE_ITEM_ID_KEY", feedData.getSiteItemID());
                i.putExtra("FEED_URL", feedData.getLink());
                i.putExtra("FEED_TITLE_KEY", feedData.getTitle());
                Utils.CustomStartActivity(ac, i);
            } else {
                CustomTabHelper customTabHelper = new CustomTabHelper();
                customTabHelper.openCustomTab(ac,feedData.getLink());
            }

        }catch (Exception e){

        }

    }


    @Override
    protected void onResume() {
        super.onResume();


        // The list is rebuilt on every resume, including just after onCreate, so read flags
        // changed while another activity was in front are shown.
        arrayList = databaseHelper.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
        listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, arrayList, databaseHelper,90);
        listView.setAdapter(listAdapter);





    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            // Both branches start the same destination. A task-root instance only finishes, while
            // any other instance also removes its task with finishAndRemoveTask().
            if(isTaskRoot()){
                Class destination = settings.getFullLayout() ==0 ? CompactSiteActivity.class : MainActivity.class;
                Intent intent = new Intent(activity, destination);
                Utils.CustomStartActivity(activity,intent);
                finish();
            }else{
                Class destination = settings.getFullLayout() ==0 ? CompactSiteActivity.class : MainActivity.class;
                Intent intent = new Intent(activity, destination);
                Utils.CustomStartActivity(activity,intent);
                finishAndRemoveTask();
            }
            return true;
        }else if (id == R.id.readAll) {
            // Every notification is marked read in the database first; the list is then re-read so
            // the rows show the new flags.
            databaseHelper.MarkAllNotifyToRead();
            arrayList = databaseHelper.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
            listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, arrayList, databaseHelper,90);
            listView.setAdapter(listAdapter);

            return true;
        } else if(id == R.id.delete_all){
            // Deletion happens only from the positive button. Cancel just dismisses the dialog,
            // leaving the list and database untouched.
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete)
                    .setMessage(getResources().getString( R.string.delete_all_confirm))
                    .setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    databaseHelper.DeleteAllNotification();
                                    arrayList = databaseHelper.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
                                    listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, arrayList, databaseHelper,90);
                                    listView.setAdapter(listAdapter);
                                    // This is the only place besides onCreate where the
                                    // empty-state visibility is recomputed.
                                    textViewEmpty.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);

                                    dialog.dismiss();


                                    Toast.makeText(activity, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    dialog.dismiss();
                                }
                            }).create();
            alertDialog.show();
            return true;
        } else{
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            return super.onOptionsItemSelected(item);

        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onBackPressed() {
        // The default back handling runs first. The destination activity is started afterward,
        // chosen by the same full-layout rule as the up button.
        super.onBackPressed();
        if(isTaskRoot()){
            Class destination = settings.getFullLayout() ==0 ? CompactSiteActivity.class : MainActivity.class;
            Intent intent = new Intent(activity, destination);
            Utils.CustomStartActivity(activity,intent);
            finish();
        }else{
            Intent i = settings.getFullLayout() ==0 ? new Intent(this, CompactSiteActivity.class) :  new Intent(this, MainActivity.class);

            Utils.CustomStartActivity(activity,i);
            finishAndRemoveTask();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources and strings for this activity are resolved from the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }





}
