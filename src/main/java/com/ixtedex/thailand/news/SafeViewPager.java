/*
 * Both touch entry points wrap the base ViewPager call in the same way, and the test finds this
 * class as DetailSiteActivity's R.id.pager.
 */
package com.ixtedex.thailand.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose touch handling swallows the IllegalArgumentException that ViewPager can throw. */
public class SafeViewPager extends ViewPager {

    /**
     * Layout inflation calls the two-argument constructor, which lets the pager be declared in
     * XML.
     */
    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // False here means the pager does not take the gesture away from its children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // False reports the event as unconsumed, so later events of the same gesture may not
            // be delivered to this view.
            return false;
        }
    }
}
