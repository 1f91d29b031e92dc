/*
 * Wraps a Path built from moveTo and lineTo calls and draws it with the paint it inherits from
 * CDrawable.
 */
package com.pelbera.FabricView.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * A free-hand stroke.
 */
public class CPath extends CDrawable {
    private final Path mPath = new Path();

    public void moveTo(float x, float y) {
        mPath.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        mPath.lineTo(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, getPaint());
    }
}
