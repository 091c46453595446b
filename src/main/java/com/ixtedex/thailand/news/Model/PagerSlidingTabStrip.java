/*
 * Registers itself as the ViewPager's page listener. onPageScrolled records the page and the
 * scroll fraction, and onDraw uses those two values to slide the indicator between tabs while the
 * strip scrolls to keep the current tab in view. Every page event is passed on to the delegate
 * listener after the strip's own handling. setViewPager must be called after the pager has its
 * adapter, because the tabs are built from it only at that point.
 */
package com.ixtedex.thailand.news.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager. A tap selects that page; the selected tab is
 * underlined, with dividers between the tabs. The listener set here is told of every page event.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child; each of its children is one tab TextView, in page order.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Colors are ARGB ints, and indicatorHeight is in pixels.
     */
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int indicatorHeight = 8;
    /**
     * The page index and the fraction from 0 to 1 toward the next page, both from the last
     * onPageScrolled; onDraw reads them.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, and
        // setWillNotDraw(false) makes onDraw run for the indicator and dividers.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page of the pager's current adapter. */
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from any previous pager, so a replaced pager no longer moves the indicator.
        if (pager != null) pager.removeOnPageChangeListener(this);
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives no tabs, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp of side padding converted to pixels by screen density; for example, 24 px at
        // density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(textColor);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Places the indicator under the pager's current page without waiting for a scroll event.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /**
     * Recolors the existing tabs directly, and also applies to tabs that setViewPager builds
     * later.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
        }
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Draws nothing before tabs exist or when the stored position is past the last tab.
        if (count == 0 || currentPosition >= count) return;
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates linearly toward the next tab. With offset 0.25, the current tab spanning 0
        // to 100 and the next spanning 100 to 160, the indicator spans 25 to 115.
        if (currentPositionOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        // Draws one-pixel dividers at the right edge of every tab but the last, covering the
        // middle half of the height.
        for (int i = 0; i < count - 1; i++) {
            int x = tabsContainer.getChildAt(i).getRight();
            canvas.drawRect(x, height / 4f, x + 1, height * 3 / 4f, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so that the current tab's left edge, advanced by the same fraction of its width,
        // lines up with the strip's left edge.
        if (tab != null) scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        invalidate();
        if (delegateListener != null) delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (delegateListener != null) delegateListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegateListener != null) delegateListener.onPageScrollStateChanged(state);
    }
}
