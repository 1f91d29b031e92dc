/*
 * Lookup tables that map lowercase file extensions, without a leading dot, to a category string,
 * filled once by a static initializer when the class loads. Every value in a table is that table's
 * one category, so membership is decided by key. No extension appears in more than one of the six
 * category tables, and the two narrower video tables hold only keys also in VIDEO_TYPE_LIST.
 */
package com.zendavel.mobile.download.util;

import com.lanmetro.debugtools.DebugLog;

public class FileUtils
{
    /**
     * Same value as code 1 from FileListManagerUtil.checkDownloadFolderAvailableSize, returned
     * when the folder size plus the download exceeds the configured limit.
     */
    public static final int CONFIG_SIZE_LESS_THAN_DOWNLOAD_FOLDER_USED_SIZE = 1;

    public static final String DOCUMENT_TYPE = "document";
    public static final String AUDIO_TYPE = "audio";
    public static final String PHOTO_TYPE = "image";
    public static final String MUSIC_TYPE = "music";
    public static final String VIDEO_TYPE = "video";
    public static final String ARCHIVE_TYPE = "archive";
    /**
     * Subtitle entries are tagged "text", not a value of their own.
     */
    public static final String SUBTITLE_TYPE = "text";

    /**
     * These tables are public, static and mutable, so a put or remove by any caller changes them
     * for every reader; keys must be looked up in lowercase with no dot.
     */
    public static java.util.HashMap<String, String> AUDIO_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> PHOTO_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> VIDEO_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> DOCUMENT_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> ARCHIVE_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> SUBTITLE_TYPE_LIST = new java.util.HashMap<String, String>();
    /**
     * A narrower video table holding only 3gp and mp4.
     */
    public static java.util.HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new java.util.HashMap<String, String>();
    public static java.util.HashMap<String, String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new java.util.HashMap<String, String>();

    static { {
            AUDIO_TYPE_LIST.put("mp3", AUDIO_TYPE);
            AUDIO_TYPE_LIST.put("m4a", AUDIO_TYPE);
            AUDIO_TYPE_LIST.put("aac", AUDIO_TYPE);
            AUDIO_TYPE_LIST.put("wav", AUDIO_TYPE);
            AUDIO_TYPE_LIST.put("flac", AUDIO_TYPE);
        }

        {

            PHOTO_TYPE_LIST.put("jpg", PHOTO_TYPE);
            PHOTO_TYPE_LIST.put("jpeg", PHOTO_TYPE);
            PHOTO_TYPE_LIST.put("png", PHOTO_TYPE);
            PHOTO_TYPE_LIST.put("gif", PHOTO_TYPE);
            PHOTO_TYPE_LIST.put("bmp", PHOTO_TYPE);
            PHOTO_TYPE_LIST.put("webp", PHOTO_TYPE);
        }

        {

            // E.g. VIDEO_TYPE_LIST.get("mkv") returns "video", while "MKV" or ".mkv" returns null.
            VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("avi", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mpg", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mpeg", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("ts", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("m2ts", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("wmv", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("divx", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mov", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mkv", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("flv", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("rm", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("rmvb", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("vob", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("m4v", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("asf", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("trp", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("m1v", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("m2t", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mts", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("mod", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("tod", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("m2v", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("tp", VIDEO_TYPE);
            VIDEO_TYPE_LIST.put("rmp4", VIDEO_TYPE);
        }

        {
            SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
            SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);
        }

        {
            DOCUMENT_TYPE_LIST.put("txt", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("doc", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("docx", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("xls", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("xlsx", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("pdf", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("htm", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("html", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("ppt", DOCUMENT_TYPE);
            DOCUMENT_TYPE_LIST.put("pptx", DOCUMENT_TYPE);
        }

        {
            // Long and short archive suffixes are both listed, so "gzip" and "gz" each map to
            // "archive".
            ARCHIVE_TYPE_LIST.put("7z", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("gzip", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("gz", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("zip", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("bzip2", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("bz2", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("tar", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("rar", ARCHIVE_TYPE);
            ARCHIVE_TYPE_LIST.put("tgz", ARCHIVE_TYPE);
        }

        {
            SUBTITLE_TYPE_LIST.put("sub", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("sst", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("son", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("srt", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("ssa", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("ass", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("smi", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("psb", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("pjs", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("stl", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("tts", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("vsf", SUBTITLE_TYPE);
            SUBTITLE_TYPE_LIST.put("zeg", SUBTITLE_TYPE);
        }

        {
            // Each array entry is put with the video category; with only mp4 here the table holds
            // one key.
            String[] supported_video_type = new String[]{"mp4"};
            for (String type : supported_video_type) {
                CHROMECAST_SUPPORT_VIDEO_TYPE_LIST.put(type, VIDEO_TYPE);
            }
        }

        // Logged once, after every table above has been filled.
        DebugLog.log("com.zendavel.qfilehd.activity.welcomepage.common.CommonResource has been initialized!!!");
    }
}
