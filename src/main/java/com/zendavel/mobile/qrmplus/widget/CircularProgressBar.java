/*
 * Draws a square-fitted ring into whatever box the view is given. The ring is a full background
 * oval plus a progress arc that starts at the top, with an optional centred percentage. The
 * setters change only paint settings or flags and then call invalidate, and onDraw recomputes the
 * geometry from the current size on every draw.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress view: a background ring and, from the top clockwise, an arc of progress percent,
 * optionally with the percentage in the middle.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always kept within 0..100 by setProgress.
     */
    private int progress;
    private boolean showText = true;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        // Both strokes start 10 px wide.
        setProgressWidth(10);
        setmBackgroundWidth(10);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void useRoundedCorners(boolean rounded) {
        progressPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void showProgressText(boolean show) {
        showText = show;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the background ring (the view itself stays transparent).
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Sets the stroke width of the background ring only; onDraw insets by the wider of the two
     * strokes.
     */
    public void setmBackgroundWidth(int width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the wider stroke is inset so neither ring's stroke is clipped at the view's
        // edge.
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is centred in the view. Example with width 200, height 100 and strokes of 10:
        // size 100, inset 5, left 55, top 5, giving the rect (55, 5, 145, 95).
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        rect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(rect, backgroundPaint);
        // Angle -90 is twelve o'clock, and the arc sweeps clockwise; progress 25 gives a sweep of
        // 90 degrees. The float factor keeps the division from truncating.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, progressPaint);
        if (showText) {
            // The text height follows a quarter of the ring's side, so it scales with the view.
            textPaint.setTextSize(size / 4);
            // The ascent is negative and the descent positive. Subtracting half their sum moves
            // the baseline so that the glyphs, not the baseline, sit on the centre.
            canvas.drawText(progress + "%", rect.centerX(), rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
