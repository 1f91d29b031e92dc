package com.pelbera.FabricView.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Something FabricView draws, with the paint it is drawn with.
 */
public abstract class CDrawable {
    private Paint mPaint;

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public abstract void draw(Canvas canvas);
}
