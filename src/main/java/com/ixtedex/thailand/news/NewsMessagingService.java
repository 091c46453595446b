/*
 * Handles each push message: one whose data carries both "title" and "link" is saved once as a
 * FeedData row under NOTIFICATION_SITE_ITEM_ID and then shown as a notification. The link ties the
 * steps together. It dedupes the stored row, its hashCode keys both the notification and the
 * PendingIntent, and it reaches NotificationActivity as the PUSH_NOTIFICATION_URL extra.
 */
package com.ixtedex.thailand.news;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import java.util.Map;

/**
 * Receives pushed news: stores the title and link as an unread row under site item 7777777 and
 * posts a notification whose tap opens NotificationActivity on the link.
 */
public class NewsMessagingService extends FirebaseMessagingService {
    /**
     * The channel every notification posts to; on API 26 and up it is created before each notify.
     */
    private static final String CHANNEL_ID = "default";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String link = data.get("link");
        // A message missing either key is dropped, leaving no row and no notification.
        if (title == null || link == null) return;

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // The lookup by item id and link means repeated pushes of one link store one row, while
        // the notification is still posted every time.
        if (databaseHelper.getFeedDatabySiteItemIDAndUrl(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID, link) == null) {
            FeedData feedData = new FeedData();
            feedData.setSiteItemID(DatabaseHelper.NOTIFICATION_SITE_ITEM_ID);
            feedData.setTitle(title);
            feedData.setLink(link);
            databaseHelper.InsertFeedData(feedData);
        }

        NotificationManager manager = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so creating it on every
            // message is enough to have it ready before notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("PUSH_NOTIFICATION_URL", link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The link's hash as request code gives each link its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras on a repeat. Two links whose hashes collide
        // share one PendingIntent, and the later link wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, link.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same hash as notification id makes a second push of one link replace the shown
        // notification rather than add another; auto-cancel removes it when tapped.
        manager.notify(link.hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(link)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
