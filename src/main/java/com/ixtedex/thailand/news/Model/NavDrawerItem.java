/*
 * Immutable holder of a drawer row's title, icon resource, counter visibility and counter text;
 * only the title has a getter.
 */
package com.ixtedex.thailand.news.Model;

/** A row of DetailSiteActivity's drawer. */
public class NavDrawerItem {
    private final String title;
    private final int icon;
    private final boolean isCounterVisible;
    private final String count;

    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }
}
