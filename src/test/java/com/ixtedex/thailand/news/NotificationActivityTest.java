/*
 * Follows a pushed message from the messaging service to a stored notification row, and from there
 * to NotificationActivity, which opens the linked article and keeps read state. push() plays the
 * service's message callback and returns the intent behind the posted notification. open() builds
 * NotificationActivity from any intent, so a test can either follow the notification or open the
 * list directly. Rows are read back through DatabaseHelper under NOTIFICATION_SITE_ITEM_ID, apart
 * from rows belonging to sites.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    static final String LINK = "https://bangkokdaily.example/top/pushed";
    DatabaseHelper db;

    @Before
    public void setUp() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    Intent push() {
        // Feeds the service a data message carrying only title and link keys.
        Robolectric.setupService(NewsMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("title", "Pushed news", "link", LINK)));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Takes the first posted notification and returns the intent held by its PendingIntent,
        // which is what a tap would launch.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    NotificationActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    @Test
    public void pushStoresUnreadRowAndNotificationOpensIt() {
        Intent tap = push();
        List<FeedData> rows = db.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
        assertEquals("Pushed news", rows.get(0).getTitle());
        // The row is stored as unread (0) as soon as the message arrives, before it is opened.
        assertEquals(0, rows.get(0).getIsRead());
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // Opening the tap intent counts one launch from a notification, marks the row read and
        // passes the link to an ACTION_VIEW intent.
        NotificationActivity activity = open(tap);
        assertEquals(1, new Settings(activity).getLaunchAppFromNotifyCount());
        assertEquals(1, db.getFeedDatabySiteItemIDAndUrl(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID, LINK).getIsRead());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());

        // With quick_read on, the same tap opens ArticleDetailActivity instead of a viewer intent;
        // commit writes the preference before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("quick_read", true).commit();
        activity = open(push());
        assertEquals(ArticleDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsRowsAndTapOpensWebViewOrShowsEmptyText() {
        // An intent without extras opens the plain list, and with no rows txtError is shown.
        NotificationActivity empty = open(new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtError).getVisibility());

        push();
        NotificationActivity activity = open(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.txtError).getVisibility());
        ListView list = activity.findViewById(R.id.listFeedNotification);
        // Tapping a row opens ShowWebViewActivity with the link under FEED_URL and also marks that
        // row read.
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(LINK, web.getStringExtra("FEED_URL"));
        assertEquals(1, db.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID).get(0).getIsRead());
    }

    @Test
    public void menuMarksAllReadAndDeletesAllAfterConfirming() {
        push();
        // Adds a row for site 1 so the checks below show that menu actions touch only notification
        // rows.
        FeedData other = new FeedData();
        other.setSiteItemID(1);
        other.setTitle("Site row");
        other.setLink("https://bangkokdaily.example/top/other");
        db.InsertFeedData(other);
        NotificationActivity activity = open(new Intent());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.readAll));
        assertEquals(1, db.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID).get(0).getIsRead());
        assertEquals(0, db.getFeedDatabySiteItemID(1).get(0).getIsRead());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete_all));
        // delete_all only raises a confirmation, and the row survives until the positive button is
        // clicked.
        assertEquals(1, db.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID).size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getFeedDatabySiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID).size());
        // The site 1 row is still stored after all notification rows are deleted.
        assertEquals(1, db.getFeedDatabySiteItemID(1).size());
    }

    @Test
    public void upOpensMainScreenOfLayoutSetting() {
        // full_layout 0 selects the compact layout, so Up goes to CompactSiteActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("full_layout", 0).commit();
        NotificationActivity activity = open(new Intent());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(CompactSiteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No second start was queued, so Up opens exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
