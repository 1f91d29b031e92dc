/*
 * Stand-in for InstaDotView (com.hrskrs.instadotlib, served by no registry here): a row of page
 * dots with the current page's dot lit. At most six dots show; with more pages the row slides
 * along with the page, and a dot at an edge with further pages beyond it is drawn smaller.
 */
package com.hrskrs.instadotlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class InstaDotView extends View {

    private static final int VISIBLE_DOTS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int noOfPages;
    private int activePage;

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNoOfPages() {
        return noOfPages;
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
        activePage = Math.max(0, Math.min(activePage, noOfPages - 1));
        requestLayout();
        invalidate();
    }

    public void onPageChange(int page) {
        activePage = page;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (Math.min(noOfPages, VISIBLE_DOTS) * dp(14f)) + getPaddingLeft() + getPaddingRight();
        int height = (int) dp(14f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int visible = Math.min(noOfPages, VISIBLE_DOTS);
        int first = Math.max(0, Math.min(activePage - visible / 2, noOfPages - visible));
        int last = first + visible - 1;
        float x = (getWidth() - visible * dp(14f)) / 2f + dp(7f);
        float y = getHeight() / 2f;
        for (int i = first; i <= last; i++) {
            boolean edge = (i == first && first > 0) || (i == last && last < noOfPages - 1);
            paint.setColor(i == activePage ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x, y, edge ? dp(2f) : dp(4f), paint);
            x += dp(14f);
        }
    }
}
