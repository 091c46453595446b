/*
 * Drives the site-item editor for site 2 through Robolectric. It checks that adds and edits are
 * validated against feeds served by a loopback server, that deletes and resets ask for
 * confirmation first, and that dragging a row reorders the stored rows. Each test starts a fresh
 * TestSupport before building the activity, acts through dialogs, menus and touch events, and
 * reads stored rows back through DatabaseHelper. Background work is awaited with
 * TestSupport.waitFor, while main-thread work is flushed by idling the main looper.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditSiteActivityTest {
    TestSupport server;
    EditSiteActivity activity;
    ListView list;
    DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // Created before the activity so the api_base_url preference already names this server
        // when the activity starts.
        server = new TestSupport();
        // The SITE_ID extra selects which site's items the editor loads; every helper below
        // assumes site 2.
        activity = Robolectric.buildActivity(EditSiteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSiteActivity.class).putExtra("SITE_ID", 2))
                .setup().get();
        list = activity.findViewById(R.id.editSiteList);
        db = DatabaseHelper.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Frees the server's port and thread so they do not outlive the test.
        server.stop();
    }

    String feedUrl(String name) {
        // Builds a loopback URL on the server's chosen port; for example, name bangkok-sport.xml
        // is answered from stubs/server/feeds/bangkok-sport.xml.
        return "http://127.0.0.1:" + server.server.getAddress().getPort() + "/feeds/" + name;
    }

    /** Fills the open add/edit dialog and saves it. */
    AlertDialog save(String title, String url) {
        // Always works on the dialog that opened last, so after a failed check it fills the
        // reopened dialog rather than the first one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the click posted; the background feed check may still be
        // pending, so callers await it with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    void confirm() {
        // Presses the positive button of the newest alert, so it must be called right after the
        // action that raised the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<SiteItem> visible() {
        // Reads site 2's rows straight from the database, so assertions see what was stored rather
        // than what the adapter currently shows.
        return db.getSiteItemsBySiteID(2);
    }

    /** Opens a row's popup menu and picks the item at the given index. */
    void popup(int row, int index) {
        // Inflates a detached row view for the position and clicks its popup button; the idle lets
        // the popup window appear before its content is read.
        list.getAdapter().getView(row, null, list).findViewById(R.id.button_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup content is treated as a ListView of menu entries, so the index picks an entry
        // by its place in that list.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content).performItemClick(null, index, index);
    }

    @Test
    public void addChecksFieldsAndFeedThenInsertsAfterHighestPosition() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // An empty title is rejected before any network call, and the rejection appears as an
        // alert titled Empty.
        save("", feedUrl("bangkok-sport.xml"));
        assertEquals("Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AlertDialog first = save("Broken", feedUrl("missing.xml"));
        // The feed check runs off the main thread and reopens a new dialog on failure, which is
        // detected once the latest dialog is no longer the one just saved.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != first);
        assertEquals(feedUrl("missing.xml") + " is not a valid feed", ShadowToast.getTextOfLatestToast());
        EditText reopened = ShadowAlertDialog.getLatestDialog().findViewById(R.id.url);
        // The reopened dialog keeps the rejected URL, and nothing was inserted, so site 2 still
        // has its two rows.
        assertEquals(feedUrl("missing.xml"), reopened.getText().toString());
        assertEquals(2, visible().size());

        // Fills the reopened dialog rather than a new add dialog.
        save("Sport", feedUrl("bangkok-sport.xml"));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        SiteItem added = visible().get(2);
        assertEquals("Sport", added.getSiteItemName());
        // The new row is at list index 2 but has stored position 3, so its position is computed
        // from stored positions and not from the row count.
        assertEquals(3, added.getPosition());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowTapEditsItem() throws Exception {
        // Tapping row 1 opens the edit dialog prefilled with that row's stored URL.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(visible().get(1).getSiteItemURL(), ((EditText) dialog.findViewById(R.id.url)).getText().toString());
        save("Trips", feedUrl("chiangmai-travel.xml"));
        // The edit passes through the same background feed check, so the rename is awaited rather
        // than asserted at once.
        TestSupport.waitFor(() -> "Trips".equals(visible().get(1).getSiteItemName()));
    }

    @Test
    public void popupDeleteHidesItemAfterConfirming() throws Exception {
        // Picks entry 1 from row 0's popup and confirms the alert it raises, which leaves Travel
        // as the only row.
        popup(0, 1);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Travel", visible().get(0).getSiteItemName());
    }

    @Test
    public void dragMovesItemAndSavesPositions() throws Exception {
        // Flushes layout so the list has child views with real sizes before touch coordinates are
        // taken from them.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y0 = first.getTop() + first.getHeight() / 2f;
        // Targets the vertical centre of the second row, using the first row's height for both
        // rows.
        float y1 = list.getChildAt(1).getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Holding for a second of looper time lets the long-press timeout fire, which starts the
        // drag before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, y1, 0));
        List<SiteItem> items = visible();
        assertEquals("Travel", items.get(0).getSiteItemName());
        // After the first row is dropped onto the second, Travel leads and the second row's stored
        // position is 1, which shows positions are saved on release.
        assertEquals(1, items.get(1).getPosition());
    }

    @Test
    public void resetRestoresDefaults() throws Exception {
        SiteItem added = new SiteItem();
        added.setSiteID(2);
        added.setSiteItemName("Extra");
        added.setSiteItemURL(feedUrl("bangkok-top.xml"));
        added.setPosition(0);
        // Adds an extra row and alters an existing one directly in the database, so the reset has
        // both an insertion and an edit to undo.
        db.InsertSiteItem(added);
        SiteItem local = visible().get(1);
        local.setSiteItemName("Renamed");
        local.setSiteItemURL("http://elsewhere/");
        local.setIsHide(1);
        local.setPosition(5);
        db.UpdateSiteItem(local);

        // action_undo only raises a confirmation, and confirm() accepts it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_undo));
        confirm();
        List<SiteItem> items = visible();
        // Only the two default rows remain: Extra is gone, and Local is back with its original
        // name, feed URL and position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Local", items.get(0).getSiteItemName());
        assertEquals(0, items.get(0).getPosition());
        assertTrue(items.get(0).getSiteItemURL().endsWith("/feeds/chiangmai-local.xml"));
        assertEquals("Travel", items.get(1).getSiteItemName());
        assertEquals(1, items.get(1).getPosition());
    }
}
