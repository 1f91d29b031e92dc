/*
 * Stand-in for ChipRecyclerView (com.ileaf.chiprecyclerviewlibrary, served by no registry here):
 * a RecyclerView that lays its items out as chips, left to right, starting a new row when the
 * next chip does not fit; it grows to the height of its rows.
 */
package com.ileaf.chiprecyclerviewlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChipRecyclerView extends RecyclerView {

    public ChipRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new ChipLayoutManager());
    }

    private static class ChipLayoutManager extends LayoutManager {

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            detachAndScrapAttachedViews(recycler);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int rowHeight = 0;
            int right = getWidth() - getPaddingRight();
            for (int i = 0; i < state.getItemCount(); i++) {
                View chip = recycler.getViewForPosition(i);
                addView(chip);
                measureChildWithMargins(chip, 0, 0);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) chip.getLayoutParams();
                int width = getDecoratedMeasuredWidth(chip) + lp.leftMargin + lp.rightMargin;
                int height = getDecoratedMeasuredHeight(chip) + lp.topMargin + lp.bottomMargin;
                if (left + width > right && left > getPaddingLeft()) {
                    left = getPaddingLeft();
                    top += rowHeight;
                    rowHeight = 0;
                }
                layoutDecoratedWithMargins(chip, left, top, left + width, top + height);
                left += width;
                rowHeight = Math.max(rowHeight, height);
            }
        }
    }
}
