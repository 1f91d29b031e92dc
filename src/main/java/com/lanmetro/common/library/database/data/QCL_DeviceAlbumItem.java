/*
 * Plain holder of one album or photo entry, with no logic of its own. Text fields start as "" and
 * the ints at 0, so an entry never filled reads as an empty album name and a count of 0. Setters
 * store their argument as given, null included.
 */
package com.lanmetro.common.library.database.data;

/** A photo album of the device, or one photo in it (itemType tells which). */
public class QCL_DeviceAlbumItem {

    /**
     * albumId and bucketId are separate fields; neither is derived from the other.
     */
    private String albumId = "";
    private String albumName = "";
    private String bucketId = "";
    private String date = "";
    private String prefix = "";
    private String mimeType = "";
    private String thumbnailPath = "";
    /**
     * Width and height are kept as text, not as numbers.
     */
    private String width = "";
    private String height = "";
    /**
     * Kept as set; nothing here counts photos.
     */
    private int count;
    private int itemType;
    private int orientation;

    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public String getBucketId() { return bucketId; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setAlbumId(String albumId) { this.albumId = albumId; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public void setWidth(String width) { this.width = width; }
    public void setHeight(String height) { this.height = height; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
