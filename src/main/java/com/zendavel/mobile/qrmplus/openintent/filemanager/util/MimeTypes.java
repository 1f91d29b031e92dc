package com.zendavel.mobile.qrmplus.openintent.filemanager.util;

import android.webkit.MimeTypeMap;

import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
	
	private Map<String, String>	mMimeTypes	= new HashMap<String, String>();
	
	public void put(String ext, String mimetype) {
		mimetype = mimetype.toLowerCase();
		mMimeTypes.put(ext, mimetype);
	}
	
	public String getMimeType(String name) {
		String ext = FileUtils.getExtension(name);
		
		DebugLog.log("[QNAP]---getMimeType extension:" + ext);
		
		String mimetype = "*/*";
		
		if (ext.length() > 0) {
			mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
			
			if (mimetype != null) return mimetype;
		}
		
		// Only this table lookup lowercases the extension, so keys passed to put must be lowercase
		// to match; put lowercases only the values.
		ext = ext.toLowerCase();
		mimetype = mMimeTypes.get(ext);
		if (mimetype == null) {
			
			mimetype = "*/*";
			
		}
		return mimetype;
	}
	
}
