/*
 * Carries one file browser entry between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because the Parcel is read purely by
 * position. A field added to one and not the other shifts every later value.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

/** A file or folder row of the local file browser (type "Folder" for a folder); Parcelable for intents. */
public class QCL_FileItem implements Parcelable {

    /**
     * Fields start as "" and setters store their argument as given, null included.
     */
    private String name = "";
    private String path = "";
    private String originalPath = "";
    private String size = "";
    private String time = "";
    private String type = "";
    private String extention = "";
    private boolean hasSubFolder;
    private boolean localFile;

    public QCL_FileItem() {
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them; a null string that was
     * written comes back null and replaces the "" default.
     */
    protected QCL_FileItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        originalPath = in.readString();
        size = in.readString();
        time = in.readString();
        type = in.readString();
        extention = in.readString();
        // Any int other than 1 reads as false; writeToParcel writes only 1 or 0.
        hasSubFolder = in.readInt() == 1;
        localFile = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(size);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(extention);
        // Booleans go as ints 1/0, after all the strings.
        dest.writeInt(hasSubFolder ? 1 : 0);
        dest.writeInt(localFile ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcel.
        return 0;
    }

    /**
     * Android unpacks QCL_FileItem extras through this field, so it must stay public static final
     * and named CREATOR.
     */
    public static final Creator<QCL_FileItem> CREATOR = new Creator<QCL_FileItem>() {
        @Override
        public QCL_FileItem createFromParcel(Parcel in) {
            return new QCL_FileItem(in);
        }

        @Override
        public QCL_FileItem[] newArray(int size) {
            // Array of nulls of the requested size.
            return new QCL_FileItem[size];
        }
    };

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setExtention(String extention) { this.extention = extention; }
    public void setHasSubFolder(boolean hasSubFolder) { this.hasSubFolder = hasSubFolder; }
    public void setLocalFile(boolean localFile) { this.localFile = localFile; }
}
