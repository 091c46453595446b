/*
 * Mutable holder of one site item row, read and written through DatabaseHelper. The setters let
 * name, URL, visibility and order be changed before the item is saved, while the backup fields
 * keep their own values.
 */
package com.ixtedex.thailand.news.Model;

/** A section of a site: one feed URL, with the name and URL it was seeded with kept as backups. */
public class SiteItem {
    private int id;
    /**
     * The ID of the owning Site, which MainActivity passes to getSiteItemsBySiteID.
     */
    private int siteID;
    private String siteItemName;
    private String siteItemURL;
    private String siteItemNameBackup;
    private String siteItemURLBackup;
    private int isDefault;
    private int isHide;
    /**
     * Sort index among the site's items; SiteItemDynamicListView rewrites it to each item's list
     * index after a drag.
     */
    private int position;

    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public int getSiteID() { return siteID; }
    public void setSiteID(int siteID) { this.siteID = siteID; }
    public String getSiteItemName() { return siteItemName; }
    public void setSiteItemName(String siteItemName) { this.siteItemName = siteItemName; }
    public String getSiteItemURL() { return siteItemURL; }
    public void setSiteItemURL(String siteItemURL) { this.siteItemURL = siteItemURL; }
    public String getSiteItemNameBackup() { return siteItemNameBackup; }
    public void setSiteItemNameBackup(String backup) { this.siteItemNameBackup = backup; }
    public String getSiteItemURLBackup() { return siteItemURLBackup; }
    public void setSiteItemURLBackup(String backup) { this.siteItemURLBackup = backup; }
    public int getIsDefault() { return isDefault; }
    public void setIsDefault(int isDefault) { this.isDefault = isDefault; }
    public int getIsHide() { return isHide; }
    public void setIsHide(int isHide) { this.isHide = isHide; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
