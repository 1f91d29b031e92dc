package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid of the dashboard cards that does not scroll a card into view when a view inside it takes
 * the focus (a card refreshing its chart would otherwise make the dashboard jump).
 */
public class NonAutoScrollGridLayoutManager extends GridLayoutManager {

    public NonAutoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }
}
