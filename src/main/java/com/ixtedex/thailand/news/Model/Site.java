/*
 * Immutable pair of a site's database ID and its name; MainActivity lists these and passes the ID
 * on.
 */
package com.ixtedex.thailand.news.Model;

/** A newspaper; its sections are SiteItems. */
public class Site {
    private final int id;
    private final String siteName;

    public Site(int id, String siteName) {
        this.id = id;
        this.siteName = siteName;
    }

    public int getID() {
        return id;
    }

    public String GetSiteName() {
        return siteName;
    }
}
