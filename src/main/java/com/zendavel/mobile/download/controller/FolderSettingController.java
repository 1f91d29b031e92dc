/*
 * Drives the download-settings screen: it shows the download folder path and a limit/used size
 * line, lets the user pick a new folder or a size limit, and warns when space runs out. bindView
 * wires both rows' click handlers and then fills the labels, so it must run after the activity's
 * layout is set and before updateDownloadFolderPathLayout is called. The chosen folder and the
 * limit index are kept in AppPreferences under "download_folder_path" and "folder_size", and each
 * label refresh reads them back from there. Folder measuring and space checks run on background
 * threads, which post text and out-of-space dialogs back through runOnUiThread.
 */
package com.zendavel.mobile.download.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.dialog.ChooseSDCardSubFolderDialog;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.qrmplus.openintent.util.FileSizeConvert;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.List;

public class FolderSettingController {
    /**
     * Activity
     */
    private AppCompatActivity appCompatActivity;
    /**
     * Folder Path TextView
     */
    private TextView mFolderPathTextView;
    /**
     * Folder Size TextView
     */
    private TextView mFolderSizeTextView;

    /**
     * Holds the last space-check worker so that at most one such check runs at a time; a request
     * made while it is alive is dropped rather than queued.
     */
    private Thread mCheckFolderSizeThread = null;

    /**
     * 初始化
     *
     * @param appCompatActivity
     */

    public FolderSettingController(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * 從Layout綁定View
     */
    public void bindView() {
        mFolderPathTextView = (TextView) appCompatActivity.findViewById(R.id.textView_download_folderpath);
        mFolderSizeTextView = (TextView) appCompatActivity.findViewById(R.id.local_folder_size_text);
        appCompatActivity.findViewById(R.id.folder_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default path is passed to the chooser alongside the current one, and the
                // chooser decides how each is used.
                final String defaultPath = FileListManagerUtil.getDefaultDownloadPath(appCompatActivity);
                String currentFolderPath = FileListManagerUtil.getDownloadPath(appCompatActivity);
                ChooseSDCardSubFolderDialog.show(appCompatActivity, currentFolderPath, defaultPath, new ChooseSDCardSubFolderDialog.OnChooseFolderDialogListener() {
                    @Override
                    public void onChooseFolder(List<String> lsFileItem) {
                        // A null or empty result means nothing was picked, so the stored path and
                        // the labels stay as they are.
                        if (lsFileItem == null || lsFileItem.size() == 0)
                            return;

                        final String choosedFolderPath = lsFileItem.get(0);
                        String strChoosedFolderPath = "";
                        // Stored paths end with '/', e.g. "/storage/Download" is saved as
                        // "/storage/Download/", so later code can append file names directly.
                        if (choosedFolderPath.charAt(choosedFolderPath.length() - 1) != '/') {
                            strChoosedFolderPath = choosedFolderPath + "/";
                        } else {
                            strChoosedFolderPath = choosedFolderPath;
                        }
                        AppPreferences.getAppPreferences(appCompatActivity).putString("download_folder_path", strChoosedFolderPath);
                        // Refreshes the path label, the size label and the space check for the
                        // newly stored folder.
                        updateDownloadFolderPathLayout();
                    }
                });

            }
        });
        appCompatActivity.findViewById(R.id.folder_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index marks the current entry in the limit list, defaulting to 0 when
                // it was never set.
                final int prevSelected = AppPreferences.getAppPreferences(appCompatActivity).getInt("folder_size", 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
                builder.setTitle(R.string.folder_size);
                builder.setSingleChoiceItems(R.array.limit_droplist, prevSelected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the entry that is already selected does nothing and leaves the
                        // dialog open; only a different entry is saved and closes it.
                        if (prevSelected != which) {
                            checkDownloadFolderSelectedSize(which);
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });
        // Starts the background measurement first, then fills the path label and runs the
        // synchronous size refresh, so the size label can be written by both.
        initFolderSize();
        updateDownloadFolderPathLayout();
    }

    private void initFolderSize() {
        int selectedSize = AppPreferences.getAppPreferences(appCompatActivity).getInt("folder_size", 0);
        startGetDownloadFolderSizeThread(selectedSize);
    }

    /**
     * Requires bindView to have run, since it writes to the TextViews found there; it re-reads the
     * download path and the stored limit on each call.
     */
    public void updateDownloadFolderPathLayout() {
        mFolderPathTextView.setText(FileListManagerUtil.getDownloadPath(appCompatActivity));
        mFolderPathTextView.setSelected(true);
        showDownloadFolderSize();
        checkDownloadFolderSelectedSize(AppPreferences.getAppPreferences(appCompatActivity).getInt("folder_size", 0));
    }

    /**
     * Measures the folder on the calling thread, here the UI thread, and writes "<limit> / <used
     * label> <size>"; any exception is logged and the label keeps its previous text.
     */
    private void showDownloadFolderSize() {
        String localFolderPath = FileListManagerUtil.getDownloadPath(appCompatActivity);
        File directory = new File(localFolderPath);
        try {
            String localFolderMaxSize = getFolderSize(appCompatActivity, 0);
            String localUsedSize = (appCompatActivity.getString(R.string.used)) + " ";
            long localFolderUseSize = FileSizeConvert.getFileSize(directory);
            localUsedSize += FileSizeConvert.convertToStringRepresentation(localFolderUseSize);
            String localMaxSize = localFolderMaxSize + " / " + localUsedSize;
            mFolderSizeTextView.setText(localMaxSize);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Maps a stored limit index to its display text in R.array.limit_droplist; type 0 reads the
     * "folder_size" key, type 1 reads "sync_size", and any other type uses index 0.
     */
    public static String getFolderSize(Context context, int type) {
        int selectedSize = 0;
        switch (type) {
            case 0: // Download Folder Size
                selectedSize = AppPreferences.getAppPreferences(context).getInt("folder_size", 0);
                break;
            case 1:
                selectedSize = AppPreferences.getAppPreferences(context).getInt("sync_size", 0);
                break;
        }

        String[] items = context.getResources().getStringArray(R.array.limit_droplist);
        return items[selectedSize];
    }

    /**
     * Saves the new limit index, then patches only the limit part of the size label instead of
     * measuring the folder again.
     */
    private void checkDownloadFolderSelectedSize(int selectedSize) {
        (AppPreferences.getAppPreferences(appCompatActivity)).putInt("folder_size", selectedSize);
        final int index = AppPreferences.getAppPreferences(appCompatActivity).getInt("folder_size", 0);
        String currentBarText = mFolderSizeTextView.getText().toString();
        int splitIndex = currentBarText.indexOf("/");
        // When the slash is absent or at position 0, the label has not been filled yet and is left
        // alone; otherwise the text from the slash on is kept, e.g. "A / <used> 3 MB" with new
        // entry "B" becomes "B / <used> 3 MB".
        if (splitIndex > 0) {
            String maxSize = getFolderSize(appCompatActivity, 0);
            maxSize += (" " + currentBarText.substring(splitIndex, currentBarText.length()));
            mFolderSizeTextView.setText(maxSize);
        }
        startCheckDownloadFolderAvailableSizeThread(index);
    }

    private void startCheckDownloadFolderAvailableSizeThread(int selectedSize) {
        // A new worker is created only when none exists or the previous one has finished.
        if (mCheckFolderSizeThread == null || !mCheckFolderSizeThread.isAlive()) {
            mCheckFolderSizeThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    int ret = FileListManagerUtil.checkDownloadFolderAvailableSize(appCompatActivity, 0L);
                    // A return value of 1 from the utility is treated as out of space and triggers
                    // the warning dialog.
                    if (ret == 1) {
                        appCompatActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The dialog is built on the UI thread and skipped while the
                                // activity is finishing, so no dialog is attached to an activity
                                // that is closing.
                                if (appCompatActivity.isFinishing())
                                    return;
                                AlertDialog alertDialog = new AlertDialog.Builder(appCompatActivity)
                                        .setMessage(R.string.str_out_of_space)
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                            }
                        });
                    }
                }
            });
            mCheckFolderSizeThread.start();
        }
    }

    private void startGetDownloadFolderSizeThread(final int selectedSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localFolderPath = null;
                // Fallback text used when the path lookup or the measurement throws, so the label
                // still gets a complete limit/used string.
                String localFolderSizeStr = "0KB";
                try {
                    localFolderPath = FileListManagerUtil.getDownloadPath(appCompatActivity);
                    long localFolderUseSize = FileSizeConvert.getFileSize(new File(localFolderPath));
                    localFolderSizeStr = FileSizeConvert.convertToStringRepresentation(localFolderUseSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String localFolderMaxSize = getFolderSize(appCompatActivity, 0);

                final String localMaxSize = localFolderMaxSize + " / " + (appCompatActivity.getString(R.string.used)) + " " + localFolderSizeStr;
                // TextViews may only be touched on the UI thread, so the composed string is posted
                // there.
                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFolderSizeTextView.setText(localMaxSize);
                    }
                });

                // After the label is posted, a second space check runs on this same worker and
                // shows the same out-of-space dialog when it reports false.
                if (!FileListManagerUtil.checkAvailableSize(appCompatActivity, 0L)) {
                    appCompatActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (appCompatActivity.isFinishing())
                                return;
                            new AlertDialog.Builder(appCompatActivity)
                                    .setMessage(R.string.str_out_of_space)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }
                    });
                }
            }
        }).start();

    }
}
