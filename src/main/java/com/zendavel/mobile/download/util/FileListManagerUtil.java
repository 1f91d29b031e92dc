/*
 * Static helpers for the download folder and its files. The folder path comes from a saved
 * preference and falls back to a folder named after the app under external storage, which is
 * created on demand; the path is made to end in a slash. The two size checks use that same folder
 * and compare its free space from StatFs and its reported size with a limit chosen by a saved
 * index. Opening a file sends a view intent typed from the name's extension and reports failure
 * through a callback.
 */
package com.zendavel.mobile.download.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import com.zendavel.mobile.R;
import com.zendavel.mobile.qrmplus.openintent.util.FileSizeConvert;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class FileListManagerUtil implements AppConstants {
	/**
	 * Held by reference: setFileList stores the caller's list itself, so later changes to that
	 * list show through getFileList.
	 */
	private static ArrayList<QCL_FileItem> fileList;
	/**
	 * Path segments are joined in order with no separator added, so each segment carries its own
	 * slashes; this must be set before getCurrentFolderPath iterates it.
	 */
	public static LinkedList<String> currentFolderPath ;
	public static ArrayList<QCL_FileItem> getFileList() {
		return fileList;
	}
	public static String getDownloadPath(Context context){
		String defaultPath = FileListManagerUtil.getDefaultDownloadPath(context);
		// getDefaultDownloadPath runs first, so the default folder is created on every call, even
		// when a saved path is used.
		String downloadPath = AppPreferences.getAppPreferences(context).getString("download_folder_path",defaultPath);
		// Normalises the saved value, e.g. "/sdcard/Dl" becomes "/sdcard/Dl/", and writes it back
		// so later reads already end in a slash.
		if(downloadPath !=null && !downloadPath.equals("") && !downloadPath.endsWith("/")){
			downloadPath +="/";
			AppPreferences.getAppPreferences(context).putString("download_folder_path",downloadPath);
		}
		return downloadPath;
	}
	public static String getDefaultDownloadPath(Context context){
		String defaultFolderName=context.getString(R.string.no_symbol_app_name);
		// The leading and trailing slashes let this be appended straight to the storage root,
		// giving root + "/Name/".
		String defaultPath = "/"+defaultFolderName+"/";	
		FileListManagerUtil.createFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), defaultFolderName);	
		FileListManagerUtil.createFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), defaultPath);
		defaultPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + defaultPath;
		return defaultPath;
	}
	/**
	 * mkdir makes only the last level and its result is ignored, so the returned File may name a
	 * folder that does not exist.
	 */
	private static File createFolder(String parentFolder, String folderName){
		File file= new File(parentFolder, folderName);
		if(!file.exists()){
			file.mkdir();
		}
		return file;
	}
	public static void setCurrentFolderPath(LinkedList<String> tempcurrentFolderPath) {
		currentFolderPath = tempcurrentFolderPath;
	}
	public static String getCurrentFolderPath() {
		String folderPath = "";
		// E.g. the segments "/" and "Music/" give "/Music/".
		for(String folderName : currentFolderPath){
			folderPath = folderPath + folderName ;
		}
		return folderPath;
	}
	public static void setFileList(ArrayList<QCL_FileItem> fileList) {
		FileListManagerUtil.fileList = fileList;
	}

	public static File getFile(String foldername,String filename){
		String separator = "";
		// A slash is added only when missing, so ("/a", "b.txt") and ("/a/", "b.txt") both give
		// /a/b.txt.
		if(!foldername.endsWith("/")){
			separator = "/";
		}
		File file = new File(foldername+separator+filename);
		return file;
	}

	public static void intentFile(Context context,String filename,IntentCallback callback){
		Uri uri = Uri.parse(filename);
        // substring(1) drops the leading dot. A name without a dot has no extension, so fileExt
        // returns null and the callback is told.
        String ext = fileExt(filename);
        if (ext == null) {
            callback.onError();
            return;
        }
        String fileExt= ext.substring(1);
        // This is null for an extension MimeTypeMap does not know, and the intent is then sent
        // with a null type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read the URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			callback.onError();
		}
	}
	/**
	 * Returns the lowercase extension with its dot, cut at a query '?', a '%' or a '/'; e.g.
	 * "a.MP4?x=1" gives ".mp4", and "/d.v2/file" gives ".v2" because the last dot is in a folder
	 * name.
	 */
	private static String fileExt(String url) {  
        if (url.indexOf("?") > -1) {  
            url = url.substring(0, url.indexOf("?"));  
        }  
        if (url.lastIndexOf(".") == -1) {  
            return null;  
        } else {  
            String ext = url.substring(url.lastIndexOf(".")); 
            if (ext.indexOf("%") > -1) {  
                ext = ext.substring(0, ext.indexOf("%"));  
            }  
            if (ext.indexOf("/") > -1) {  
                ext = ext.substring(0, ext.indexOf("/"));  
            }  
            return ext.toLowerCase();  
  
        }  
    }  
	// Returns 3 if no free space, 2 if free space is below the configured limit,
	// 1 if the download would exceed the configured limit, otherwise 0.
	public static int checkDownloadFolderAvailableSize(Context context,long size){
		File pathFile = new File(getDownloadPath(context));
		if(pathFile.exists()){
			// Index into limit_value from a saved preference, default 0; the string there is
			// parsed as the limit, and a limit of 0 turns off checks 2 and 1.
			int counter = AppPreferences.getAppPreferences(context).getInt("folder_size", 0);
			String[] usedSpaceArray = context.getResources().getStringArray(R.array.limit_value);
			long time = Long.parseLong(usedSpaceArray[counter]);
			StatFs stat = new StatFs(pathFile.getPath());
			// Cast to long so the product with the block count is done in long arithmetic.
			long blockSize = (long)stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long pathSize = 0;
			try {
				// A failure leaves the folder size at 0 and is only logged.
				pathSize = FileSizeConvert.getFileSize(pathFile);
			} catch (Exception e) {
				DebugLog.log(e);
			}
			// Order matters: zero free space comes first, then free space under the limit, then
			// folder plus download over it; e.g. limit 1000, free 5000, folder 600 and download
			// 500 return 1.
			if(blockSize*availableBlocks==0){
				return 3;
			}else if(blockSize*availableBlocks < time && time != 0){
				return 2;
			}else if((size+pathSize) > time && time != 0){
				return 1;
			}			
		}
		return 0;
	}	
	public static boolean checkAvailableSize(Context context,long size){
		File pathFile = new File(getDownloadPath(context));
		if(pathFile.exists()){
			int counter = AppPreferences.getAppPreferences(context).getInt("folder_size", 0);
			String[] usedSpaceArray = context.getResources().getStringArray(R.array.limit_value);
			long time = Long.parseLong(usedSpaceArray[counter]);
			StatFs stat = new StatFs(pathFile.getPath());
			long blockSize = (long)stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long available = blockSize*availableBlocks;
			// When a limit is set, available becomes the smaller of free space and limit.
			if(time != 0 && time < available){
				available = time;
			}
			long pathSize = 0;
			try {
				pathSize = FileSizeConvert.getFileSize(pathFile);
			} catch (Exception e) {
				DebugLog.log(e);
			}
			// E.g. free 2000, limit 1000, folder 600, download 500: 1100 > 1000, so false; when
			// available is 0 the check is skipped and true is returned.
			if((size+pathSize) > available && available != 0){			
				DebugLog.log("size: "+size +", pathSize: "+pathSize+", available: "+available);
				return false;
			}		
		}
		return true;
	}
	/**
	 * Told when the name has no extension or no activity can open the intent.
	 */
	public interface IntentCallback{
		void onError();
	}
}
