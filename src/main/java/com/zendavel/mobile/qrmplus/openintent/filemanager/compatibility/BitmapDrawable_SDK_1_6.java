/*
 * Calls the BitmapDrawable constructor that takes Resources; BitmapDrawable_Compatible calls it
 * and catches a VerifyError if the platform rejects it.
 */
package com.zendavel.mobile.qrmplus.openintent.filemanager.compatibility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapDrawable_SDK_1_6 {
	
	public static BitmapDrawable getNewBitmapDrawable(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}
	
}
