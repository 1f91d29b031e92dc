package com.lanmetro.common.library.sdcard;

/** A storage volume: its root path and whether it is the emulated (internal) one ("Yes"/"No"). */
public class QCL_StorageInfo {

    public String mAbsolutePath;
    public String mIsEmulated;

    public QCL_StorageInfo(String absolutePath, boolean isEmulated) {
        mAbsolutePath = absolutePath;
        mIsEmulated = isEmulated ? "Yes" : "No";
    }
}
