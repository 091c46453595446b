/*
 * Turns a ListView into a drag-to-reorder list. A long press records the pressed row, and while
 * that record is set, this view handles every touch itself instead of scrolling or clicking. The
 * caller must pass the same list the adapter shows to setSiteList, because rows are moved in that
 * list and the adapter is only told to redraw.
 */
package com.ixtedex.thailand.news.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtedex.thailand.news.database.DatabaseHelper;

import java.util.List;

/**
 * A list of site items that can be reordered: a long press picks a row up, dragging it over other
 * rows moves it there, and on release every item's Position is saved as its new index.
 */
public class SiteItemDynamicListView extends ListView {
    private List<SiteItem> siteList;
    private DatabaseHelper databaseHelper;
    /**
     * The index of the row being dragged, or INVALID_POSITION when no drag is under way.
     */
    private int dragPosition = INVALID_POSITION;

    public SiteItemDynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            dragPosition = position;
            return true;
        });
    }

    /** The list the adapter shows, reordered in place while dragging. */
    public void setSiteList(List<SiteItem> siteList, DatabaseHelper databaseHelper) {
        this.siteList = siteList;
        this.databaseHelper = databaseHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION || siteList == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int over = pointToPosition((int) event.getX(), (int) event.getY());
                if (over != INVALID_POSITION && over != dragPosition) {
                    // Moves the row with one remove and one insert. Dragging index 1 over index 3
                    // in A, B, C, D gives A, C, D, B, with B now at index 3.
                    siteList.add(over, siteList.remove(dragPosition));
                    dragPosition = over;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                // Every item is saved, not just the moved one, because a move shifts the indexes
                // of all rows in between.
                for (int i = 0; i < siteList.size(); i++) {
                    siteList.get(i).setPosition(i);
                    databaseHelper.UpdateSiteItem(siteList.get(i));
                }
                break;
        }
        return true;
    }
}
