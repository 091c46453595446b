/*
 * A process-wide SQLiteOpenHelper over "news.db" holding sites, site items, feed rows and
 * notification topics, whose schema and seed rows are made the first time the file is opened. The
 * tables carry no foreign keys: SiteItem.SiteID and FeedData.SiteItemID are plain integers the
 * queries match on, and notifications are FeedData rows under an item id that no SiteItem row need
 * have. Reads map cursor columns by position through querySiteItems and queryFeedData, and writes
 * build their values through itemValues and feedValues.
 */
package com.ixtedex.thailand.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtedex.thailand.news.Model.FCMTopic;
import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.Model.Site;
import com.ixtedex.thailand.news.Model.SiteItem;
import com.ixtedex.thailand.news.R;
import com.ixtedex.thailand.news.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database: sites, their items (sections), stored feed rows and notification
 * topics. The default sites are seeded on create from res/raw/default_sites.txt.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /** Site item id under which pushed notifications are stored. */
    public static final int NOTIFICATION_SITE_ITEM_ID = 7777777;

    /**
     * querySiteItems reads these columns by index 0 to 8 in exactly this order, so changing one
     * means changing the other.
     */
    private static final String ITEM_COLUMNS = "ID, SiteID, SiteItemName, SiteItemURL, SiteItemNameBackup, "
            + "SiteItemURLBackup, IsDefault, IsHide, Position";
    /**
     * queryFeedData reads these by index 0 to 7 in this order.
     */
    private static final String FEED_COLUMNS = "ID, SiteItemID, Title, Link, Description, ImageURL, Date, IsRead";

    /**
     * Replaced whenever getInstance receives a different application context, as happens between
     * Robolectric tests; within one app process a single helper is kept.
     */
    private static DatabaseHelper instance;
    private final Context context;

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by identity; in a running app it is always the same
        // object, so the helper is built once.
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // A null factory selects the default cursor factory; version 1 means onCreate runs only
        // when news.db does not exist yet.
        super(context, "news.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses deleted ones, so "ORDER BY ID DESC" in
        // the feed queries gives newest first.
        db.execSQL("CREATE TABLE Site (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteName TEXT)");
        db.execSQL("CREATE TABLE SiteItem (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteID INTEGER, SiteItemName TEXT, "
                + "SiteItemURL TEXT, SiteItemNameBackup TEXT, SiteItemURLBackup TEXT, IsDefault INTEGER, "
                + "IsHide INTEGER DEFAULT 0, Position INTEGER)");
        db.execSQL("CREATE TABLE FeedData (ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteItemID INTEGER, Title TEXT, "
                + "Link TEXT, Description TEXT, ImageURL TEXT, Date TEXT, IsRead INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE FCMTopic (ID INTEGER PRIMARY KEY AUTOINCREMENT, CountryCode TEXT, Name TEXT, "
                + "Topic TEXT, Subscribed INTEGER DEFAULT 0)");
        // Seeding uses the db handed to onCreate; calling getWritableDatabase from here would make
        // SQLiteOpenHelper fail with a recursive open.
        seedDefaultSites(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Each line of the data file: site name, item name, feed path on the API server, tab-separated. */
    private void seedDefaultSites(SQLiteDatabase db) {
        // Read once, so every seeded URL is this base plus the path from the file.
        String baseUrl = new Settings(context).getApiBaseUrl();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.default_sites), StandardCharsets.UTF_8))) {
            String line;
            String siteName = null;
            long siteID = 0;
            int position = 0;
            // Consecutive lines with the same site name share one Site row; a name that comes back
            // after another site's lines gets a second Site. For example, lines A/Top, A/Biz,
            // B/Top give site A with items at positions 0 and 1 and site B with one item at
            // position 0.
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                // Lines with fewer than three tab-separated fields, blank lines included, are
                // skipped; fields past the third are ignored.
                if (parts.length < 3) continue;
                if (!parts[0].equals(siteName)) {
                    siteName = parts[0];
                    ContentValues site = new ContentValues();
                    site.put("SiteName", siteName);
                    // A failed insert returns -1, which would then be stored as the SiteID of the
                    // following items.
                    siteID = db.insert("Site", null, site);
                    position = 0;
                }
                SiteItem item = new SiteItem();
                item.setSiteID((int) siteID);
                item.setSiteItemName(parts[1]);
                item.setSiteItemURL(baseUrl + parts[2]);
                item.setIsDefault(1);
                // Position counts from 0 within each site, which sets the tab order that
                // getSiteItemsBySiteID returns.
                item.setPosition(position++);
                db.insert("SiteItem", null, itemValues(item));
            }
        } catch (IOException e) {
            // The exception escapes onCreate before its transaction is committed, so nothing is
            // created and the next open tries again.
            throw new IllegalStateException("Cannot read the default sites", e);
        }
    }

    public List<Site> getAllSites() {
        List<Site> sites = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT ID, SiteName FROM Site ORDER BY ID", null)) {
            while (c.moveToNext()) sites.add(new Site(c.getInt(0), c.getString(1)));
        }
        return sites;
    }

    public Site getSiteByID(int siteID) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT ID, SiteName FROM Site WHERE ID = ?",
                new String[]{String.valueOf(siteID)})) {
            // Null when no site has this id.
            return c.moveToFirst() ? new Site(c.getInt(0), c.getString(1)) : null;
        }
    }

    /** The site's visible items in position order. */
    public List<SiteItem> getSiteItemsBySiteID(int siteID) {
        // Items with equal Position fall back to ID order.
        return querySiteItems("SiteID = ? AND IsHide = 0 ORDER BY Position, ID", String.valueOf(siteID));
    }

    /** Every item of the site, hidden ones too, by ID. */
    public List<SiteItem> getAllSiteItemsBySiteID(int siteID) {
        return querySiteItems("SiteID = ? ORDER BY ID", String.valueOf(siteID));
    }

    public SiteItem getSiteItemsByID(int id) {
        List<SiteItem> items = querySiteItems("ID = ?", String.valueOf(id));
        // ID is the primary key, so at most one row matches.
        return items.isEmpty() ? null : items.get(0);
    }

    public int GetMaxSitePosition() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(Position) FROM SiteItem", null)) {
            // The maximum is taken over every site, not just one. With no rows MAX is NULL and
            // getInt reads it as 0, the same as a single item at position 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** A new item's name and URL are also its backups unless it has its own. */
    public void InsertSiteItem(SiteItem item) {
        // The new row id is written back into the item so a later UpdateSiteItem can target it; a
        // failed insert stores -1.
        item.setID((int) getWritableDatabase().insert("SiteItem", null, itemValues(item)));
    }

    public void UpdateSiteItem(SiteItem item) {
        // Every column is rewritten, so the caller must pass a fully populated item.
        getWritableDatabase().update("SiteItem", itemValues(item), "ID = ?", new String[]{String.valueOf(item.getID())});
    }

    private List<SiteItem> querySiteItems(String where, String arg) {
        List<SiteItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + ITEM_COLUMNS + " FROM SiteItem WHERE " + where,
                new String[]{arg})) {
            while (c.moveToNext()) {
                SiteItem item = new SiteItem();
                item.setID(c.getInt(0));
                item.setSiteID(c.getInt(1));
                item.setSiteItemName(c.getString(2));
                item.setSiteItemURL(c.getString(3));
                item.setSiteItemNameBackup(c.getString(4));
                item.setSiteItemURLBackup(c.getString(5));
                item.setIsDefault(c.getInt(6));
                item.setIsHide(c.getInt(7));
                item.setPosition(c.getInt(8));
                items.add(item);
            }
        }
        return items;
    }

    private static ContentValues itemValues(SiteItem item) {
        ContentValues v = new ContentValues();
        v.put("SiteID", item.getSiteID());
        v.put("SiteItemName", item.getSiteItemName());
        v.put("SiteItemURL", item.getSiteItemURL());
        // A null backup takes the current name here, and the current URL on the next line, so
        // every stored item has backups; a non-null backup is written as given.
        v.put("SiteItemNameBackup", item.getSiteItemNameBackup() == null ? item.getSiteItemName() : item.getSiteItemNameBackup());
        v.put("SiteItemURLBackup", item.getSiteItemURLBackup() == null ? item.getSiteItemURL() : item.getSiteItemURLBackup());
        v.put("IsDefault", item.getIsDefault());
        v.put("IsHide", item.getIsHide());
        v.put("Position", item.getPosition());
        return v;
    }

    /** The item's stored rows, newest first. */
    public ArrayList<FeedData> getFeedDatabySiteItemID(int siteItemID) {
        return queryFeedData("SiteItemID = ? ORDER BY ID DESC", String.valueOf(siteItemID));
    }

    public FeedData getFeedDatabySiteItemIDAndUrl(int siteItemID, String link) {
        // Link is not unique, so the first match is returned; NewsMessagingService checks here
        // before inserting to avoid duplicates.
        List<FeedData> rows = queryFeedData("SiteItemID = ? AND Link = ?", String.valueOf(siteItemID), link);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stored rows of every item whose title contains the query, newest first. */
    public ArrayList<FeedData> searchFeedData(String query) {
        // The "%" on both sides matches anywhere in the title. A "%" or "_" inside the query also
        // acts as a wildcard, and SQLite's LIKE ignores case only for ASCII letters.
        return queryFeedData("Title LIKE ? ORDER BY ID DESC", "%" + query + "%");
    }

    public void InsertFeedData(FeedData feed) {
        // The row id is written back into the feed, so UpdateFeedData can target it later.
        feed.setID((int) getWritableDatabase().insert("FeedData", null, feedValues(feed)));
    }

    public void UpdateFeedData(FeedData feed) {
        // Overwrites the whole row, IsRead included, from the object's current fields.
        getWritableDatabase().update("FeedData", feedValues(feed), "ID = ?", new String[]{String.valueOf(feed.getID())});
    }

    public void MarkAllNotifyToRead() {
        // Only notification rows change; the read flags of other items are left alone.
        getWritableDatabase().execSQL("UPDATE FeedData SET IsRead = 1 WHERE SiteItemID = ?",
                new Object[]{NOTIFICATION_SITE_ITEM_ID});
    }

    public void DeleteAllNotification() {
        // Removes the stored notification rows only; no SiteItem row is involved.
        getWritableDatabase().delete("FeedData", "SiteItemID = ?", new String[]{String.valueOf(NOTIFICATION_SITE_ITEM_ID)});
    }

    private ArrayList<FeedData> queryFeedData(String where, String... args) {
        ArrayList<FeedData> rows = new ArrayList<>();
        // The number of "?" in where must equal args.length.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + FEED_COLUMNS + " FROM FeedData WHERE " + where, args)) {
            while (c.moveToNext()) {
                FeedData feed = new FeedData();
                feed.setID(c.getInt(0));
                feed.setSiteItemID(c.getInt(1));
                feed.setTitle(c.getString(2));
                feed.setLink(c.getString(3));
                feed.setDescription(c.getString(4));
                feed.setImageURL(c.getString(5));
                feed.setDate(c.getString(6));
                // IsRead is 0 unless it has been set, through the column default.
                feed.setIsRead(c.getInt(7));
                rows.add(feed);
            }
        }
        return rows;
    }

    private static ContentValues feedValues(FeedData feed) {
        ContentValues v = new ContentValues();
        v.put("SiteItemID", feed.getSiteItemID());
        v.put("Title", feed.getTitle());
        v.put("Link", feed.getLink());
        v.put("Description", feed.getDescription());
        v.put("ImageURL", feed.getImageURL());
        v.put("Date", feed.getDate());
        v.put("IsRead", feed.getIsRead());
        return v;
    }

    public List<FCMTopic> getFCMTopicByCountryCode(String countryCode) {
        List<FCMTopic> topics = new ArrayList<>();
        // Topics come back in insertion order.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT CountryCode, Name, Topic, Subscribed FROM FCMTopic WHERE CountryCode = ? ORDER BY ID",
                new String[]{countryCode})) {
            while (c.moveToNext()) {
                FCMTopic topic = new FCMTopic();
                topic.setCountryCode(c.getString(0));
                topic.setName(c.getString(1));
                topic.setTopic(c.getString(2));
                topic.setSubscribed(c.getInt(3));
                topics.add(topic);
            }
        }
        return topics;
    }

    public void InsertFCMTopic(FCMTopic topic) {
        ContentValues v = new ContentValues();
        v.put("CountryCode", topic.getCountryCode());
        v.put("Name", topic.getName());
        v.put("Topic", topic.getTopic());
        v.put("Subscribed", topic.getSubscribed());
        // There is no duplicate check: inserting one topic twice gives two rows, and
        // UpdateFCMTopicSubscribed then changes both.
        getWritableDatabase().insert("FCMTopic", null, v);
    }

    /** Stores whether the user subscribed to the topic. */
    public void UpdateFCMTopicSubscribed(FCMTopic topic) {
        ContentValues v = new ContentValues();
        v.put("Subscribed", topic.getSubscribed());
        // Rows are matched on country code and topic rather than ID, since FCMTopic objects built
        // here carry no ID.
        getWritableDatabase().update("FCMTopic", v, "CountryCode = ? AND Topic = ?",
                new String[]{topic.getCountryCode(), topic.getTopic()});
    }
}
