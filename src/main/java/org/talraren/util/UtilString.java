/*
 * Holds three integer codes and fixed folder paths, and builds the local folder path from the
 * app's name string when a context is given.
 */
package org.talraren.util;

import android.content.Context;

import com.agilie.R;

public class UtilString {
   public static final int PICK_FOLDER = 0;
   public static final int LOCAL_LIST = 1;
   public static final int SYNC_LIST = 2;
   public static final String LOCAL_FOLDER_PATH = "/SplashActivity/localfolder/";
   public static final String SYNC_FOLDER_PATH = "/SplashActivity/syncfolder/";
   public static final String FB_FOLDER_PATH = "/SplashActivity/FBfolder/";

   public static String getLocalFolderPath(Context context) {
      // An app name such as "Foo" yields "/Foo/localfolder/", while a null context falls back to a
      // literal equal to LOCAL_FOLDER_PATH.
      return context != null ? '/' + context.getString(R.string.app_name) + "/localfolder/" : "/SplashActivity/localfolder/";
   }
}
