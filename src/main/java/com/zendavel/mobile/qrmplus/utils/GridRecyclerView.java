package com.zendavel.mobile.qrmplus.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list of one page of a grid widget. A page shows a fixed number of rows, so the list does
 * not scroll on its own and leaves scrolling to the dashboard and swipes to the pager.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
