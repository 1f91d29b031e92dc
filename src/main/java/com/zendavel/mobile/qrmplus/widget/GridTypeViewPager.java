/*
 * A ViewPager that neither takes nor handles touch gestures while swiping is off, so the user
 * cannot drag between pages. setCurrentItem is not affected by the flag.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the grid widget whose swiping can be switched off.
 */
public class GridTypeViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public GridTypeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, returning false leaves the touch stream to the page's own children
        // instead of claiming it as a drag.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
