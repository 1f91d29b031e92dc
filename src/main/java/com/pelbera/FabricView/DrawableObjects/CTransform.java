/*
 * Abstract drawable that holds another drawable and leaves each subclass to apply its own change
 * to a graphics Matrix.
 */
package com.pelbera.FabricView.DrawableObjects;

import android.graphics.Matrix;

public abstract class CTransform extends CDrawable {

	private CDrawable	mDrawable;
	
	public CDrawable getDrawable() {
		return mDrawable;
	}
	
	public void setDrawable(CDrawable drawable) {
		this.mDrawable = drawable;
	}
	
	public abstract void applyTransform(Matrix matrix);
	
}
