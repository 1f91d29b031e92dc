package com.lanmetro.common.library.sdcard;

import android.net.Uri;

/** A storage volume the user granted the app through the Storage Access Framework: its root path and tree URI. */
public class QCL_ExternalStoragePermissionInfo {

    public String mAbsolutePath;
    public Uri mTreeUri;

    public QCL_ExternalStoragePermissionInfo(String absolutePath, Uri treeUri) {
        mAbsolutePath = absolutePath;
        mTreeUri = treeUri;
    }
}
