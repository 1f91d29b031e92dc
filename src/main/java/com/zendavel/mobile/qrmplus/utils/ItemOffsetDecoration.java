/*
 * Turns one dimension resource into pixels and gives every RecyclerView item that offset on all
 * four sides.
 */
package com.zendavel.mobile.qrmplus.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same offset on every side of each dashboard card.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(Context context, @DimenRes int itemOffsetId) {
        // Resolved once at construction and rounded to whole pixels.
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add the offset, so the gap between two cards is twice the gap at
        // the list's edge.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
