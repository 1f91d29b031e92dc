/*
 * Keeps an ordered list of drawables and paints them oldest first on each draw, so later strokes
 * cover earlier ones. Touch handling builds one CPath per gesture: down creates it with a fresh
 * paint in the colour set at that moment, and move and up extend it. undo and cleanPage change the
 * list and then redraw. getDrawablesList returns the live list itself, not a copy.
 */
package com.pelbera.FabricView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbera.FabricView.DrawableObjects.CDrawable;
import com.pelbera.FabricView.DrawableObjects.CPath;

import java.util.ArrayList;

/**
 * Drawing surface over its background. In interaction mode 0 each touch draws a stroke (a CPath
 * added to the drawables list when the finger goes down) in the current colour; in any other mode
 * touches are left to the views behind it.
 */
public class FabricView extends View {
    private static final float STROKE_WIDTH_DP = 4f;

    private final ArrayList<CDrawable> mDrawableList = new ArrayList<CDrawable>();
    private int mInteractionMode = 0;
    private int mColor = Color.BLACK;
    private CPath mCurrentPath = null;

    public FabricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CDrawable drawable : mDrawableList) {
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the event to the views behind, and on a down event the rest
        // of that gesture too.
        if (mInteractionMode != 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own Paint, so a later setColor does not recolour strokes
                // already drawn.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // The width is 4 dp converted to pixels: on a screen with density 3.0 that is 4 ×
                // 3 = 12 px.
                paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
                paint.setColor(mColor);
                mCurrentPath = new CPath();
                mCurrentPath.setPaint(paint);
                mCurrentPath.moveTo(x, y);
                mDrawableList.add(mCurrentPath);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Move or up events that arrive with no stroke started are ignored rather than
                // dereferencing null.
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Dropping the reference after up means stray moves before the next down add
                    // nothing to the finished stroke.
                    mCurrentPath = null;
                }
                break;
            default:
                break;
        }
        // Redraws after every handled event, including events that changed nothing.
        invalidate();
        return true;
    }

    public ArrayList<CDrawable> getDrawablesList() {
        return mDrawableList;
    }

    public int getInteractionMode() {
        return mInteractionMode;
    }

    public void setInteractionMode(int interactionMode) {
        this.mInteractionMode = interactionMode;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Removes the newest drawable.
     */
    public void undo() {
        if (!mDrawableList.isEmpty()) {
            mDrawableList.remove(mDrawableList.size() - 1);
            invalidate();
        }
    }

    /**
     * Removes every drawable; the background stays.
     */
    public void cleanPage() {
        mDrawableList.clear();
        invalidate();
    }
}
