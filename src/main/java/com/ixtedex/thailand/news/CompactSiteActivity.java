/*
 * Reuses all of MainActivity with a single-line row layout; that layout has no text2, so the
 * sections line is never filled.
 */
package com.ixtedex.thailand.news;

/** The main screen with a one-line row per site. */
public class CompactSiteActivity extends MainActivity {

    @Override
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_1;
    }
}
