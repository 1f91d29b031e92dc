package com.lanmetro.common.library.sdcard;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File operations on removable storage through the Storage Access Framework: a path under a
 * granted volume is walked from the volume's tree URI, one folder name at a time.
 */
public class QCL_SAFFunc {

    /** The storage volumes of the device, found from the app's external files folders. */
    public static List<QCL_StorageInfo> getStorageInfo(Context context) {
        List<QCL_StorageInfo> list = new ArrayList<QCL_StorageInfo>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null)
                continue;
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            list.add(new QCL_StorageInfo(cut > 0 ? path.substring(0, cut) : path, Environment.isExternalStorageEmulated(dir)));
        }
        return list;
    }

    /** The volumes the user granted write access to; a volume "XXXX-XXXX" is at /storage/XXXX-XXXX. */
    public static List<QCL_ExternalStoragePermissionInfo> getExternalStoragePermissionInfo(Context context) {
        List<QCL_ExternalStoragePermissionInfo> list = new ArrayList<QCL_ExternalStoragePermissionInfo>();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission())
                continue;
            String volume = DocumentsContract.getTreeDocumentId(permission.getUri()).split(":")[0];
            list.add(new QCL_ExternalStoragePermissionInfo("/storage/" + volume, permission.getUri()));
        }
        return list;
    }

    /** The folder at dir (created on the way when create), or null. */
    private static DocumentFile folder(Context context, QCL_ExternalStoragePermissionInfo info, String dir, boolean create) {
        DocumentFile current = DocumentFile.fromTreeUri(context, info.mTreeUri);
        String relative = dir.startsWith(info.mAbsolutePath) ? dir.substring(info.mAbsolutePath.length()) : dir;
        for (String name : relative.split("/")) {
            if (current == null || name.isEmpty())
                continue;
            DocumentFile next = current.findFile(name);
            current = (next == null && create) ? current.createDirectory(name) : next;
        }
        return current;
    }

    private static DocumentFile file(Context context, QCL_ExternalStoragePermissionInfo info, String dir, String name) {
        DocumentFile folder = folder(context, info, dir, false);
        return folder == null ? null : folder.findFile(name);
    }

    public static boolean existExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, boolean isDirectory, String dir, String name) {
        DocumentFile file = file(context, info, dir, name);
        return file != null && (!isDirectory || file.isDirectory());
    }

    public static boolean deleteExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String dir, String name) {
        DocumentFile file = file(context, info, dir, name);
        return file != null && file.delete();
    }

    public static boolean renameExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String dir, String name, String newName) {
        DocumentFile file = file(context, info, dir, name);
        return file != null && file.renameTo(newName);
    }

    /** Creates the folder name in dir (and the folders up to dir); false when it is there already. */
    public static boolean mkdirExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String dir, String name) {
        DocumentFile folder = folder(context, info, dir, true);
        return folder != null && folder.findFile(name) == null && folder.createDirectory(name) != null;
    }

    /** Opens the file at path for writing (appending when append), creating it; null on failure. */
    public static QCL_DocumentFile openExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String path, boolean append) {
        try {
            int slash = path.lastIndexOf('/');
            DocumentFile folder = folder(context, info, path.substring(0, Math.max(slash, 0)), true);
            if (folder == null)
                return null;
            String name = path.substring(slash + 1);
            DocumentFile file = folder.findFile(name);
            if (file == null)
                file = folder.createFile("application/octet-stream", name);
            OutputStream out = file == null ? null : context.getContentResolver().openOutputStream(file.getUri(), append ? "wa" : "wt");
            return out == null ? null : new QCL_DocumentFile(out);
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }
}
