/*
 * show builds one chooser per dialog and wires the list, its click listener and the OK button to
 * it. They all share the chooser's current folder, which open replaces and relists. Tapping ".."
 * moves to the parent, and any other entry moves into that sub folder. OK reports the folder on
 * display at that moment as a one-element list; cancel reports nothing.
 */
package com.zendavel.mobile.download.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.mobile.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker on the device storage. It opens at the current folder (or the default one when
 * that is gone), lists the sub folders plus ".." up to the storage root, and on OK hands the shown
 * folder to the listener.
 */
public class ChooseSDCardSubFolderDialog {
    private static final String PARENT = "..";

    public interface OnChooseFolderDialogListener {
        void onChooseFolder(List<String> lsFileItem);
    }

    /**
     * The ".." entry disappears once the shown folder's absolute path equals this storage root.
     */
    private final File mRoot = Environment.getExternalStorageDirectory();
    private File mFolder;
    private TextView mPathText;
    private ArrayAdapter<String> mAdapter;

    public static void show(Context context, String currentPath, String defaultPath, final OnChooseFolderDialogListener listener) {
        final ChooseSDCardSubFolderDialog chooser = new ChooseSDCardSubFolderDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_sdcard_sub_folder, null);
        chooser.mPathText = (TextView) view.findViewById(R.id.choose_folder_current_path);
        chooser.mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.choose_folder_list);
        list.setAdapter(chooser.mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String name = chooser.mAdapter.getItem(position);
                // Entries hold only names, so a sub folder is rebuilt against the current folder.
                // ".." yields a non-null parent, because open lists that row only when a parent
                // exists.
                chooser.open(PARENT.equals(name) ? chooser.mFolder.getParentFile() : new File(chooser.mFolder, name));
            }
        });
        // A null current path becomes an empty path, which is not a directory, so the dialog opens
        // at defaultPath as given.
        File start = new File(currentPath == null ? "" : currentPath);
        chooser.open(start.isDirectory() ? start : new File(defaultPath));
        new AlertDialog.Builder(context).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChooseFolder(Collections.singletonList(chooser.mFolder.getAbsolutePath()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void open(File folder) {
        mFolder = folder;
        mPathText.setText(folder.getAbsolutePath());
        mAdapter.clear();
        // Outside the storage root, ".." is offered while a parent exists; the filesystem root "/"
        // has none.
        if (!folder.getAbsolutePath().equals(mRoot.getAbsolutePath()) && folder.getParentFile() != null) {
            mAdapter.add(PARENT);
        }
        // listFiles gives null for an unreadable or missing folder, and the list then shows at
        // most "..".
        File[] subFolders = folder.listFiles();
        if (subFolders != null) {
            // Sorting compares path names, so folders appear in name order; plain files and hidden
            // folders are left out.
            Arrays.sort(subFolders);
            for (File sub : subFolders) {
                if (sub.isDirectory() && !sub.isHidden()) {
                    mAdapter.add(sub.getName());
                }
            }
        }
    }
}
