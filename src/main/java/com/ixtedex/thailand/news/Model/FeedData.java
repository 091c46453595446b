/*
 * Mutable holder of one feed entry, filled by Utitlites.parseFeed and stored through
 * DatabaseHelper. The link and the site item ID together identify an entry, both in the duplicate
 * check and when the entry is opened.
 */
package com.ixtedex.thailand.news.Model;

/** One news entry of a site item's feed, or a pushed one under site item 7777777. */
public class FeedData {
    /**
     * The row ID from the database; entries straight from parseFeed keep 0.
     */
    private int id;
    private int siteItemID;
    private String title;
    private String link;
    private String description;
    private String imageURL;
    private String date;
    /**
     * Set to 1 by openFeed when the entry is opened, and 0 otherwise.
     */
    private int isRead;

    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public int getSiteItemID() { return siteItemID; }
    public void setSiteItemID(int siteItemID) { this.siteItemID = siteItemID; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImageURL() { return imageURL; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
}
