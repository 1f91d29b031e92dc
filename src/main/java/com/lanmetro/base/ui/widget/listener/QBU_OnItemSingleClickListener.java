/*
 * Wraps an item click listener and drops a click that comes less than
 * QBU_OnSingleClickListener.MIN_CLICK_INTERVAL milliseconds after the last click it let through,
 * timed with elapsedRealtime.
 */
package com.lanmetro.base.ui.widget.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click counterpart of QBU_OnSingleClickListener: a tap that follows the previous one too
 * quickly is dropped.
 */
public class QBU_OnItemSingleClickListener implements AdapterView.OnItemClickListener {
    private final AdapterView.OnItemClickListener mListener;
    private long mLastClickTime = 0;

    public QBU_OnItemSingleClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet; with 600, clicks at 1000 and 1500 pass only the first, and a
        // dropped click does not restart the window, so a click at 1700 passes.
        if (mLastClickTime != 0 && now - mLastClickTime < QBU_OnSingleClickListener.MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }
}
