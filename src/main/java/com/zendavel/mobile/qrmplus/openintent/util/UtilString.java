/*
 * Holds shared constants: two list type codes, a PICK_FOLDER code and folder paths under one root.
 */
package com.zendavel.mobile.qrmplus.openintent.util;

public class UtilString {
	public static final int		LOCAL_LIST					= 1;
	public static final int		SYNC_LIST					= 2;
	
	public static final int		PICK_FOLDER					= 0;
	
	public static final String	LOCAL_FOLDER_PATH			= "/QRM/";
	/**
	 * Both subfolder paths build on LOCAL_FOLDER_PATH, giving "/QRM/syncfolder/" and
	 * "/QRM/FBfolder/", so changing the root moves them too.
	 */
	public static final String	SYNC_FOLDER_PATH			= LOCAL_FOLDER_PATH + "syncfolder/";
	public static final String	FB_FOLDER_PATH				= LOCAL_FOLDER_PATH + "FBfolder/";
	
	public UtilString() {
		
	}
}
