/*
 * Base fragment for file-list screens: it holds the list and grid views, their adapter and the
 * file list for subclasses, and routes file-detail actions through a local broadcast.
 * sendFileDetailCommandBroadcast packs a folder flag, an item index and a command code into an
 * intent, and the receiver registered in onCreate unpacks them and calls doFileDetailCommand,
 * which subclasses override. It also stores the list/grid choice, reads the grid column count from
 * a style chosen by orientation, and sorts file items by the name, time, size or type settings
 * kept in shared preferences.
 */
package com.zendavel.mobile.download.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.adapter.MultiSelectAdapter;
import com.lanmetro.common.library.datastruct.QCL_FileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BaseFileListFragment extends Fragment {

    /**
     * Command codes carried in the broadcast's FILE_DETAIL_COMMAND extra; a missing extra reads as
     * 0, which is FILE_DETAIL_CMD_OPEN.
     */
    public static final int FILE_DETAIL_CMD_OPEN = 0;
    public static final int FILE_DETAIL_CMD_SHARE_LINK = 1;
    public static final int FILE_DETAIL_CMD_SHARE_FILE = 2;
    public static final int FILE_DETAIL_CMD_DOWNLOAD = 3;
    public static final int FILE_DETAIL_CMD_OPEN_IN = 4;
    public static final int FILE_DETAIL_CMD_RENAME = 5;
    public static final int FILE_DETAIL_CMD_COPY = 6;
    public static final int FILE_DETAIL_CMD_MOVE = 7;
    public static final int FILE_DETAIL_CMD_DELETE = 8;
    public static final int FILE_DETAIL_CMD_STREAM_IN = 9;
    public static final int FILE_DETAIL_CMD_ADD_TO_TRANSCODE_QUEUE = 10;
    public static final int FILE_DETAIL_CMD_REMOVE_FROM_TRANSCODE_QUEUE = 11;
    public static final int FILE_DETAIL_CMD_FROM_NAS_TO_AIRPLAY = 12;
    public static final int FILE_DETAIL_CMD_FROM_NAS_TO_DLNA = 13;
    public static final int FILE_DETAIL_CMD_ZIP = 14;
    public static final int FILE_DETAIL_CMD_UNZIP = 15;

    public static final String FILE_DETAIL_COMMAND = "FileDetailCommand";

    public static final String FILE_DETAIL_COMMAND_BROADCAST_ACTION = "FileDetailCommandBroadcastAction";

    public static final String FILE_DETAIL_FOLDER_TYPE = "FileDetailFolderType";
    public static final String FILE_DETAIL_INDEX = "FileDetailIndex";
    protected Activity mActivity = null;
    /**
     * Set by viewTypeChanged; displayFilesByViewType uses it to show exactly one of mListView and
     * mGridView.
     */
    protected boolean mListViewType = true; //true ListView;false Grid
    protected ListView mListView = null;

    public GridView mGridView = null;
    /**
     * Zero means not yet computed; onCreate fills it from the style only while it is zero or
     * negative, so a positive value set earlier is kept.
     */
    public int mGridViewNumColumns = 0;

    protected MultiSelectAdapter mFileListAdapter = null;

    protected ArrayList<QCL_FileItem> mFileList = null;

    protected FileDetailCommandReceiver mFileDetailCommandReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mFileDetailCommandReceiver = new FileDetailCommandReceiver();
        // Registered here and removed in onDestroy, so commands reach the fragment for its whole
        // created lifetime, and every live instance listening on this action receives each
        // broadcast.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFileDetailCommandReceiver, new IntentFilter(FILE_DETAIL_COMMAND_BROADCAST_ACTION));
        if (mGridViewNumColumns <= 0) {
            mGridViewNumColumns = getGridViewNumColumns();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFileDetailCommandReceiver != null)
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFileDetailCommandReceiver);
    }

    /**
     * Empty hook that subclasses override to act on a received command; the base class ignores
     * commands.
     */
    protected void doFileDetailCommand(boolean isFolder, int index, int command) {

    }

    protected class FileDetailCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to a file, index 0 and command 0.
            if (!FILE_DETAIL_COMMAND_BROADCAST_ACTION.equalsIgnoreCase(intent.getAction()))
                return;
            boolean isFolder = intent.getBooleanExtra(FILE_DETAIL_FOLDER_TYPE, false);
            int nIndex = intent.getIntExtra(FILE_DETAIL_INDEX, 0);
            int nCommand = intent.getIntExtra(FILE_DETAIL_COMMAND, 0);
            doFileDetailCommand(isFolder, nIndex, nCommand);
        }
    }

    protected void viewTypeChanged(boolean isListView) {
        mListViewType = isListView;
        // The choice is committed synchronously to "filelist_manager_preferences" before the views
        // are switched.
        SharedPreferences settings = mActivity.getSharedPreferences("filelist_manager_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_list_view", isListView);
        editor.commit();
        displayFilesByViewType();
    }

    /**
     * Subclasses must have assigned both mListView and mGridView before this runs; the options
     * menu is rebuilt so it can reflect the current view type.
     */
    protected void displayFilesByViewType() {
        mListView.setVisibility(mListViewType ? View.VISIBLE : View.GONE);
        mGridView.setVisibility(mListViewType ? View.GONE : View.VISIBLE);
        mActivity.invalidateOptionsMenu();
    }

    public static void sendFileDetailCommandBroadcast(Context context, boolean isFolder, int index, int command) {
        Intent intent = new Intent(FILE_DETAIL_COMMAND_BROADCAST_ACTION);
        intent.putExtra(FILE_DETAIL_FOLDER_TYPE, isFolder);
        intent.putExtra(FILE_DETAIL_INDEX, index);
        intent.putExtra(FILE_DETAIL_COMMAND, command);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reads android:numColumns from the portrait or the landscape grid style and falls back to 4
     * when the style does not set it; it uses mActivity, so it works only after onCreate has
     * assigned that field.
     */
    public int getGridViewNumColumns() {
        Configuration config = getResources().getConfiguration();
        int style = R.style.FileListGridItemNumColumns_Landscape;
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            style = R.style.FileListGridItemNumColumns;
        }
        int colAttr[] = {android.R.attr.numColumns};
        TypedArray ta = mActivity.obtainStyledAttributes(style, colAttr);

        int numColumns = ta.getInt(0, 4);
        ta.recycle();
        return numColumns;
    }

    /**
     * Lists of zero or one item are left untouched; otherwise sort type 0 or any unknown type
     * orders by name, 1 by time text, 2 by numeric byte size and 3 by extension, with name as the
     * tie-breaker.
     */
    protected void sortingFile(ArrayList<QCL_FileItem> fileList) {
        if (fileList == null || fileList.size() <= 1)
            return;
        SharedPreferences settings = mActivity.getSharedPreferences("filelist_manager_preferences", Context.MODE_PRIVATE);
        final int fileSortingType = settings.getInt("file_list_sorting_type", 0);
        final int fileSortingDirection = settings.getInt("file_list_sorting_direction", 0);

        Collections.sort(fileList, new Comparator<QCL_FileItem>() {
            public int compare(QCL_FileItem o1, QCL_FileItem o2) {
                // "QSyncFolder" items go last and are ordered by name among themselves; these
                // early returns bypass the direction flip below, so they stay last even in
                // descending order.
                if (o1.getType().equals("QSyncFolder")) return o2.getType().equals("QSyncFolder") ? o1.getName().compareToIgnoreCase(o2.getName()) : 1;
                else if (o2.getType().equals("QSyncFolder")) return -1;

                boolean o1IsFolder = o1.getType().equals("Folder");
                boolean o2IsFolder = o2.getType().equals("Folder");
                int ret = 0;
                // Folders come before files in ascending order; the direction flip applies here
                // too, so a descending sort puts files first.
                if (o1IsFolder == o2IsFolder) { //both folder or both file
                    switch (fileSortingType) {
                        case 1: //time
                            ret = o1.getTime().compareToIgnoreCase(o2.getTime());
                            break;
                        case 2: //size
                            Long s1 = Long.valueOf(o1.getSize());
                            Long s2 = Long.valueOf(o2.getSize());
                            ret = s1.compareTo(s2);
                            break;
                        case 3: //type
                            if (o1IsFolder && o2IsFolder) {
                                ret = 0;
                                break;
                            }
                            String name1 = o1.getName();
                            String name2 = o2.getName();
                            int dotIndex1 = name1.lastIndexOf('.');
                            int dotIndex2 = name2.lastIndexOf('.');
                            // Names without a usable extension (no dot, or a trailing dot) sort
                            // before names that have one, e.g. "notes" before "a.txt"; two
                            // extensions compare case-insensitively, so "b.MP3" comes before
                            // "a.txt".
                            if ((dotIndex1 == -1 || dotIndex1 + 1 == name1.length()) && (dotIndex2 == -1 || dotIndex2 + 1 == name2.length()))
                                ret = 0;
                            else if (dotIndex1 + 1 == name1.length() && dotIndex2 + 1 == name2.length())
                                ret = 0;
                            else if (dotIndex1 != -1 && dotIndex1 + 1 != name1.length()) {
                                if (dotIndex2 != -1 && dotIndex2 + 1 != name2.length())
                                    ret = name1.substring(dotIndex1 + 1).compareToIgnoreCase(name2.substring(dotIndex2 + 1));
                                else
                                    ret = 1;
                            } else
                                ret = -1;
                            break;
                    }
                    if (ret == 0)
                        ret = o1.getName().compareToIgnoreCase(o2.getName());
                } else
                    ret = o1IsFolder ? -1 : 1; //folder 1st
                // Any non-zero stored direction reverses the comparison result.
                return fileSortingDirection != 0 ? (ret * -1) : ret;
            }
        });
    }
}
