/*
 * Creates a BitmapDrawable through the Resources-taking constructor in BitmapDrawable_SDK_1_6 when
 * the platform accepts it, and falls back to the bitmap-only constructor otherwise.
 */
package com.zendavel.mobile.qrmplus.openintent.filemanager.compatibility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapDrawable_Compatible {
	
	/**
	 * Cleared after the first VerifyError so that later calls skip the attempt.
	 */
	private static boolean use_SDK_1_6 = true;
	
	public static BitmapDrawable getNewBitmapDrawable(Resources res, Bitmap bitmap) {
		BitmapDrawable result;
		if (use_SDK_1_6) {
			try {
				result = BitmapDrawable_SDK_1_6.getNewBitmapDrawable(res, bitmap);
			} catch (VerifyError e) {
				use_SDK_1_6 = false;
				result = new BitmapDrawable(bitmap);
			}
		} else {
			result = new BitmapDrawable(bitmap);
		}
		return result;
	}
	
}
