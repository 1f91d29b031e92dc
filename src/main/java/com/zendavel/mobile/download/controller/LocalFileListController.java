/*
 * Builds a list of QCL_FileItem entries for the direct children of one local folder, filling in
 * name, modified time, byte size and a coarse media type for each. Hidden entries are dropped
 * unless requested, and extensions are classified through the lookup maps in FileUtils.
 */
package com.zendavel.mobile.download.controller;

import android.content.Context;
import android.os.Handler;

import com.zendavel.mobile.download.util.FileUtils;
import com.lanmetro.common.library.datastruct.QCL_FileItem;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LocalFileListController {

    /**
     * Returns null when the path is not a directory or its listing is empty or unreadable; the
     * list can still come back empty if every entry was hidden and skipped.
     */
    public static ArrayList<QCL_FileItem> getFileListInFolder(String folderPath, Context context, Handler handler, boolean isShowHiddenFile) {
        File folder = new File(folderPath);
        if (!folder.isDirectory())
            return null;
        File[] tmpFileList = folder.listFiles();
        if (tmpFileList != null && tmpFileList.length > 0) {
            ArrayList<QCL_FileItem> fileList = new ArrayList<QCL_FileItem>();
            // This fixed, zero-padded, year-first pattern makes the time strings sort in date
            // order as plain text, which is how the time sort in BaseFileListFragment compares
            // them.
            Format formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            for (File localFile : tmpFileList) {
                if (!isShowHiddenFile && localFile.isHidden())
                    continue;
                QCL_FileItem tmpFileItem = new QCL_FileItem();
                tmpFileItem.setLocalFile(true);
                tmpFileItem.setPath(folderPath);
                tmpFileItem.setOriginalPath(folderPath);
                String fileName = localFile.getName();
                tmpFileItem.setName(fileName);
                tmpFileItem.setTime(formatter.format(new Date(localFile.lastModified())).toString());
                tmpFileItem.setSize(String.valueOf(localFile.length()));
                tmpFileItem.setHasSubFolder(localFile.isDirectory());
                if (localFile.isDirectory()) {
                    tmpFileItem.setType("Folder");
                } else {
                    // Takes everything after the last dot; a name with no dot yields the whole
                    // name, e.g. "README" gives "README", while "a.tar.gz" gives "gz".
                    final String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                    tmpFileItem.setExtention(suffix);
                    tmpFileItem.setType(filterType(suffix));
                }
                fileList.add(tmpFileItem);
            }
            return fileList;
        }
        return null;
    }

    /**
     * Lower-cases the extension and checks the audio, video, photo and document maps in that
     * order, returning the label of the first map that has it, or "" when none does.
     */
    private static String filterType(String statement) {

        statement = statement.toLowerCase();
        if(FileUtils.AUDIO_TYPE_LIST.get(statement) != null) {
            return "audio";
        } else if(FileUtils.VIDEO_TYPE_LIST.get(statement) != null) {
            return "video";
        } else if(FileUtils.PHOTO_TYPE_LIST.get(statement) != null) {
            return "image";
        } else if(FileUtils.DOCUMENT_TYPE_LIST.get(statement) != null) {
            return "document";
        } else {
            return "";
        }
    }
}
