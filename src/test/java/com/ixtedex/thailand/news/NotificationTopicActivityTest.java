/*
 * Tests the screen that loads push topics from the server, stores them per country code and
 * subscribes to a topic when it is checked. open() grants the notification permission first so the
 * activity goes straight to loading topics. shownTopics() waits until the list adapter holds the
 * three topics served for country th. The server's request count lets a test show that a second
 * visit is served from the database. The remaining tests cover the permission prompt, the Done
 * button, the device settings menu and Back.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTopicActivityTest {
    TestSupport server;
    DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    NotificationTopicActivity open(Intent intent) {
        // Granting before setup means the activity finds the permission already held; the
        // permission test builds the activity without this step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(NotificationTopicActivity.class, intent).setup().get();
    }

    ListView shownTopics(NotificationTopicActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.listTopicNotification);
        // Loading is asynchronous and the adapter may not exist yet, which is why the wait checks
        // for null first.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void fetchesShowsAndStoresTopicsOnceAndReportsErrors() throws Exception {
        shownTopics(open(new Intent()));
        // Topics for th are stored separately from being shown, so the test waits for the stored
        // rows before the second visit.
        TestSupport.waitFor(() -> db.getFCMTopicByCountryCode("th").size() == 3);
        shownTopics(open(new Intent()));
        // The second visit used the stored topics, since the server saw only the first request.
        assertEquals(1, server.requests);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("country_code", "xx").commit();
        // No topics are served for country code xx, so the load fails with a toast and nothing is
        // stored for xx.
        open(new Intent());
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not load the news. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getFCMTopicByCountryCode("xx").size());
    }

    @Test
    public void permissionGrantedShowsTopicsAndDeniedLeaves() throws Exception {
        NotificationTopicActivity activity = Robolectric.buildActivity(NotificationTopicActivity.class).setup().get();
        // Without a prior grant the activity asks for the permission, and the recorded request is
        // answered by hand to stand for the user's choice.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shownTopics(activity);

        activity = Robolectric.buildActivity(NotificationTopicActivity.class).setup().get();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkingTopicSubscribesAndStoresIt() throws Exception {
        ListView list = shownTopics(open(new Intent()));
        TestSupport.waitFor(() -> db.getFCMTopicByCountryCode("th").size() == 3);
        CheckBox check = list.getAdapter().getView(0, null, list).findViewById(R.id.chkTopic);
        // Checking the first topic subscribes to th_breaking and stores subscribed 1, and
        // unchecking it reverses both.
        check.performClick();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("th_breaking"));
        assertEquals(1, db.getFCMTopicByCountryCode("th").get(0).getSubscribed());
        check.performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("th_breaking"));
        assertEquals(0, db.getFCMTopicByCountryCode("th").get(0).getSubscribed());
    }

    @Test
    public void doneMenuAndBackLeaveAsAsked() {
        // With SelectNewsPaper true, Done starts MainActivity with CLEAR_TASK set and finishes
        // this screen.
        NotificationTopicActivity activity = open(new Intent().putExtra("SelectNewsPaper", true));
        activity.findViewById(R.id.btDone).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking leaves out any other flags on the intent, so only CLEAR_TASK is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        activity.findViewById(R.id.btDone).performClick();
        // Without the extra, Done only finishes and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.device_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The package name goes under the platform's app-package extra so the settings screen
        // opens this app's notification page.
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // Back on this screen starts StartupActivity rather than only closing.
        activity.onBackPressed();
        assertEquals(StartupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
