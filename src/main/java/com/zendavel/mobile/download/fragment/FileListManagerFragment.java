/*
 * Lists the download folder and its subfolders in a list or grid that share one adapter, and lets
 * the user open, share or delete entries one at a time or through a multi-select action mode. The
 * current folder is held as path segments; each tap into a folder or breadcrumb jump stores them
 * in FileListManagerUtil, and these and each refresh start a BackgroundOperationTask whose
 * onPostExecute builds a new adapter and rewires click handling for the pick mode. Entering multi
 * pick starts the action mode, and ending that mode returns to single pick. init, run once from
 * onStart, finds the views and the download folder before the first listing.
 */
package com.zendavel.mobile.download.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.adapter.MultiSelectAdapter;
import com.zendavel.mobile.download.controller.LocalFileListController;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.download.view.ViewHolder;
import com.zendavel.mobile.qrmplus.activity.ScreenShotActivity;
import com.zendavel.mobile.qrmplus.openintent.filemanager.util.FileUtils;
import com.zendavel.mobile.qrmplus.openintent.filemanager.util.MimeTypeParser;
import com.zendavel.mobile.qrmplus.openintent.filemanager.util.MimeTypes;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FileListManagerFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener {
    /**
     * Page size put back into showCount whenever a listing restarts from the top (refresh or
     * entering a folder); setFileList compares showCount with totalItem to decide whether the
     * count label reads "more".
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    /**
     * Item ids for the row context menu built in onCreateContextMenuListener.
     */
    private static final int               MENU_SEND     = 3;
    private static final int               MENU_DELETE   = 4;
    private static final int               MENU_RENAME   = 5;
    private static final int               MENU_OPEN =2;

    /**
     * The number of items to show at once.
     */
    public static int showCount = DEFAULT_SHOW_ITEM_COUNT;

    /**
     * Static paging and scroll state shared by every instance of this fragment rather than held
     * per view; refresh resets showStart, showCount, cacheCount and resumePosition, while entering
     * a folder resets all of them except cacheCount.
     */
    public static int showStart = 0;
    public static int totalItem = 0;
    public static int cacheCount = 0;

    /**
     * The position of first invisible item.
     */
    public static int resumePosition = -1;

    /**
     * Filled by getMimeTypes during init and read by sendFile to choose the share type, so sharing
     * depends on init having run.
     */
    private MimeTypes                      mMimeTypes;

    /**
     * Found in init; scrollEvent enables it only while the list sits at its top, and a foreground
     * BackgroundOperationTask stops its indicator when the listing finishes.
     */
    private SwipeRefreshLayout viewFileListSwipeRefreshLayout;

    /**
     * Set by init just before it starts the first listing, so the onResume that follows skips its
     * own silent listing once and clears the flag again.
     */
    private boolean mIsOnCreateCalled = false;

    /**
     * Guards init so the view lookup and the first path segment are set up once per fragment
     * instance even though onStart runs on every return to the screen.
     */
    private boolean mInit             = false;

    /**
     * Flag for indicating refresh event.
     */
    private boolean                        refreshFlag                   = false;

    /**
     * Count of files and of selected items.
     */
    private int                            mFileCount                     = 0;
    /**
     * Written only by selectCountChanged while an action mode exists; onPrepareActionMode reads it
     * to show or hide the delete action.
     */
    private int                            mSelectCount                   = 0;

    /**
     * The default download folder.
     */
    private String                         mDownloadFolderPath            = null;

    /**
     * The ordinal is what MultiSelectAdapter receives through setMode and its constructor, so
     * single pick is sent as 0 and multi pick as 1; reordering the constants changes what the
     * adapter is told.
     */
    private enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK
    }

    /**
     * Absolute path of the folder on screen, rebuilt by initViewComponents; setPath and pathEvent
     * both split it after swapping the download folder prefix for a label, and
     * updateFileListLayout hands it to the adapter.
     */
    private String                         currentPath                    = "";
    /**
     * The current folder as segments: the first entry is the download folder path without a
     * trailing slash and each later entry is "/" plus a subfolder name, e.g. ["/x/Download", "/a",
     * "/b"]. It is passed to FileListManagerUtil.setCurrentFolderPath after each change.
     */
    private LinkedList<String> mLinkedCurrentFolderPath       = new LinkedList<String>();

    /**
     * The current pick mode.
     *
     */
    private PickMode                       currentPickMode                = PickMode.MODE_SINGLE_PICK;

    private View                           mRootView                      = null;
    private LinearLayout                   listViewLayout                 = null;
    private RelativeLayout                 noticeTextViewLayout           = null;
    private TextView                       numberofFiles                  = null;

    /**
     * Set by showMultiSelectMode and cleared in onDestroyActionMode; whether it is null decides if
     * selection counts are tracked and whether the edit menu item may start multi pick.
     */
    private ActionMode                     mActionMode = null;

    /**
     * Holds only the listing started by refresh or navigation, so the next one can cancel it
     * first; the tasks started by init and by onResume's silent branch are not stored here.
     */
    private BackgroundOperationTask        mBackgroundTask                = null;

    /**
     * Method to get the FileListManagerFragmentObject
     * @return - FileListManagerFragment - object
     */
    public static FileListManagerFragment newInstance() {
        FileListManagerFragment fm = new FileListManagerFragment();
        return fm;
    }

    /**
     * Enable the options menu and read the saved view type.
     *
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = getActivity();

        // The view type chosen earlier is stored under is_list_view; with no saved value the list
        // layout is used.
        mListViewType = mActivity.getSharedPreferences("filelist_manager_preferences", Context.MODE_PRIVATE)
                .getBoolean("is_list_view", true);
    }

    /**
     * Reloads the current folder from the top: the paging statics go back to their defaults and
     * resumePosition to -1 so onPostExecute selects row 0, and any listing still held in
     * mBackgroundTask is cancelled before a new one starts. Swipe-to-refresh, onResume and a
     * successful delete all go through here.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshFlag = true;

            resumePosition = -1;
            showStart = 0;
            showCount = DEFAULT_SHOW_ITEM_COUNT;
            cacheCount = 0;
            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            mBackgroundTask = new BackgroundOperationTask(FileListManagerUtil.getCurrentFolderPath(), null);
            mBackgroundTask.execute("doListItemsInCurrentPath");
        }
    };

    /**
     * Handles a tap on one of the four breadcrumb views by cutting mLinkedCurrentFolderPath back
     * to the tapped folder and listing it. It maps the tapped view to a segment with the same
     * arithmetic setPath used to fill the views, so the two must stay in step.
     */
    private View.OnClickListener pathEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickViewId = v.getId();

            if (currentPickMode != null)
                resetToSinglePickMode();

            String localFolder = mDownloadFolderPath;
            // Swaps the download folder prefix for "/" plus the localFolder label so the segments
            // match what setPath displayed; e.g. "/x/Download/a/b" becomes "/L/a/b" and splits
            // into ["", "L", "a", "b"], where index 0 is the empty string before the leading
            // slash.
            String tempCurrentPath = currentPath.replace(localFolder, "/" + getResources().getString(R.string.localFolder));

            String[] tempPath = tempCurrentPath.split("/");
            int[] textViewId = { R.id.txt_current_path,
                    R.id.txt_current_path2,
                    R.id.txt_current_path3,
                    R.id.txt_current_path4 };
            // index stays 4 when the clicked view is none of the four ids, and the check below
            // turns that into an early return.
            int index = textViewId.length;
            for (int i = 0; i < textViewId.length; i++) {
                if (clickViewId == textViewId[i]) {
                    index = i;
                    break;
                }
            }

            int positionOfThisFolderInTextViews = index + 1;

            // The fourth view is never a jump target: whenever it is visible it shows the current
            // folder itself.
            if (positionOfThisFolderInTextViews >= textViewId.length)
                return;

            // With four or fewer segments the views show them one-to-one, so a position equal to
            // the segment count means the current folder was tapped; tapping "b" in ["", "L", "a",
            // "b"] gives 3 == 3 and nothing happens.
            if (textViewId.length >= (tempPath.length - 1)) {
                if (positionOfThisFolderInTextViews == (tempPath.length - 1)) { //same as current position
                    return;
                }
            }

            String jumpFolderPath = "";
            if (textViewId.length >= (tempPath.length - 1)) { // less directories
                // Few segments: keeps segments 1 through index+1, so tapping "a" (index 1) in the
                // example above builds "/L/a".
                for (int i = 0; i <= index; i++) {
                    jumpFolderPath = jumpFolderPath + "/" + tempPath[i + 1];
                }
            } else { // more directories
                // Many segments: the views show only the last four, so the tapped view's segment
                // is shifted; for "/L/a/b/c/d" (length 6) the views show a, b, c, d, and tapping
                // "a" (index 0) gives tempSum 1 and builds "/L/a".
                int tempSum = (tempPath.length-1 ) - textViewId.length + index;
                for (int i = 0; i <= tempSum; i++) {
                    jumpFolderPath = jumpFolderPath + "/" + tempPath[i + 1];
                }
            }
            String[] tempFolderPath = jumpFolderPath.split("/");

            // Rebuilt from scratch: tempFolderPath[0] is empty and [1] is the label, so only
            // entries from index 2 are appended after the real download folder path; "/L/a" yields
            // [downloadPath, "/a"].
            mLinkedCurrentFolderPath.clear();
            mLinkedCurrentFolderPath.add(mDownloadFolderPath);

            for (int i = 2; i < tempFolderPath.length; i++) {
                mLinkedCurrentFolderPath.add("/" + tempFolderPath[i]);
            }

            FileListManagerUtil.setCurrentFolderPath(mLinkedCurrentFolderPath);

            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }

            mBackgroundTask = new BackgroundOperationTask(FileListManagerUtil.getCurrentFolderPath(), null);
            mBackgroundTask.execute("doListItemsInCurrentPath");
        }
    };

    /**
     * Single-pick tap: any item whose type is not "Folder" opens in ScreenShotActivity; a folder
     * is appended to the path segments and listed from the top. OptionsDialogClickListener also
     * calls this with a null view, which the handler does not read.
     */
    private AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < mFileListAdapter.getCount()) {

                if (mFileList != null && mFileList.isEmpty()) {
                    return;
                }
                QCL_FileItem item = mFileList.get(position);
                if (item == null)
                {
                    return;
                }

                DebugLog.log("fileItem.getName(): " + item.getName());

                if (!item.getType().equals("Folder")) {
                    startScreenshotActivity(item);
                }
                else {
                    mLinkedCurrentFolderPath.add("/" + item.getName());
                    FileListManagerUtil.setCurrentFolderPath(mLinkedCurrentFolderPath);

                    showStart = 0;
                    showCount = DEFAULT_SHOW_ITEM_COUNT;
                    resumePosition = -1;
                    if (mBackgroundTask != null) {
                        mBackgroundTask.cancel(true);
                        mBackgroundTask = null;
                    }

                    // start a task to read the directory.
                    mBackgroundTask = new BackgroundOperationTask(FileListManagerUtil.getCurrentFolderPath(), null);
                    mBackgroundTask.execute("doListItemsInCurrentPath");
                }
            }
        }

    };

    /**
     * Multi-pick tap: the checkbox ends up as the inverse of the adapter's stored selection for
     * that row, because setChecked overrides the toggle, and the adapter is then updated to match.
     * Both list and grid are marked so either view shows the same state, and the selected total is
     * recounted over every position rather than adjusted, then sent to the action mode title.
     */
    private AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder vdTag = (ViewHolder) view.getTag();
            vdTag.cBox.toggle();

            MultiSelectAdapter adapter   = mFileListAdapter;
            vdTag.cBox.setChecked(!adapter.isSelected(position));

            if (adapter != null) {
                int  adapterCount = adapter.getCount();
                int  totalSelecteds = 0;
                adapter.setSelected(position, vdTag.cBox.isChecked());

                for (int i = 0; i < adapterCount; i++) {
                    if (adapter.isSelected(i)) {
                        totalSelecteds++;
                    }
                }
                mListView.setItemChecked(position, vdTag.cBox.isChecked());
                mGridView.setItemChecked(position, vdTag.cBox.isChecked());

                selectCountChanged(totalSelecteds);
            }
        }
    };

    /**
     * Remembers the scroll position for the next reload and allows swipe-to-refresh only when the
     * list is at its very top.
     */
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            int topPosition = 0;
            if (firstVisibleItem > 0) {
                // Stores one past the first visible row, e.g. first visible 10 gives 11, which
                // onPostExecute later passes to setSelection; scrolling back to row 0 resets it to
                // -1 so the reload starts at the top.
                resumePosition = firstVisibleItem + 1;
            } else {
                resumePosition = -1;
            }

            DebugLog.log("resumePosition: " + resumePosition + ", " + "firstVisibleItem: " + firstVisibleItem);
            if (mListView != null && mListView.getChildCount() != 0) {
                topPosition = mListView.getChildAt(0).getTop();
            }
            // topPosition >= 0 means the first row is not partly scrolled off, so a pull-down at
            // that point refreshes instead of scrolling the list.
            viewFileListSwipeRefreshLayout.setEnabled((firstVisibleItem == 0 && topPosition >= 0) ? true : false);
        }
    };

    /**
     * A long press enters multi pick and checks the pressed row in one step; returning true marks
     * the press handled, so no context menu opens for it.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener  = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                pickModeEvent.onClick(null);
                onUpdateItemCheckedStatusEvent.onItemClick(parent, view, position, id);

                return true;
        }
    };

    /**
     * Toggles between single and multi pick; it returns without change when there is no list view,
     * no files or no adapter, so edit does nothing in an empty folder. Entering multi pick starts
     * the action mode inside showMultiSelectMode, and leaving it finishes that mode inside
     * showSingleSelectMode.
     */
    private View.OnClickListener pickModeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mListView == null)
                return;
            if (mFileList == null || mFileList.size() < 1)
                return;
            MultiSelectAdapter adapter = mFileListAdapter;
            if (adapter == null)
                return;

            switch (currentPickMode) {
                case MODE_SINGLE_PICK:
                    currentPickMode = PickMode.MODE_MULTI_PICK;
                    showMultiSelectMode();
                    break;
                case MODE_MULTI_PICK:
                    currentPickMode = PickMode.MODE_SINGLE_PICK;
                    showSingleSelectMode();
                    break;
                default:
                    break;
            }

            try {
                adapter.setMode(currentPickMode.ordinal());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };

    /**
     * Folders get rename and delete; files get send as well. The row is looked up by the menu
     * info's position in mFileList, so that list has to match the adapter's rows; a menuInfo of
     * another type is logged and no items are added.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            int id = view.getId();
            if (id == mListView.getId() || id == mGridView.getId()) {
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    QCL_FileItem item = mFileList.get(info.position);
                    File file = FileListManagerUtil.getFile(item.getPath(), item.getName());

                    menu.setHeaderTitle(item.getName());
                    if (file.isDirectory()) {
                        menu.setHeaderIcon(getResources().getDrawable(R.drawable.ico_folder));
                    } else {
                        menu.setHeaderIcon(getResources().getDrawable(R.drawable.ico_file_pic));
                        menu.add(0, MENU_SEND, 0, R.string.send);
                    }
                    menu.add(0, MENU_RENAME, 0, R.string.rename);
                    menu.add(0, MENU_DELETE, 0, R.string.delete);
                } catch (ClassCastException e) {
                    DebugLog.log(e);
                    return;
                }
            }
        }
    };

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.filelist_manager_multi_select_menu, menu);
            return true;
        }

        // Reads menu items by index, so the inflated multi-select menu must hold select-all and
        // delete in this order; delete is visible only while mSelectCount > 0, and select-all is
        // left as inflated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            int[] menuId = {
                    R.id.action_select_all,
                    R.id.action_delete
            };
            for (int i = 0; i < menuId.length; i++) {
                MenuItem item = menu.getItem(i);
                int id = menuId[i];
                if (id != R.id.action_select_all) {
                    item.setVisible(mSelectCount > 0);
                }
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returning false for any other id leaves the click for other handlers.
            switch (item.getItemId()) {
                case R.id.action_delete:
                    showDeleteMultiFileDialog();
                    break;
                case R.id.action_select_all:
                    multiAllEvent.onClick(null);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Callbacks for a mode other than the stored one are ignored. Otherwise every row is
            // unchecked in both views and in the adapter, and if still in multi pick the fragment
            // goes back to single pick through pickModeEvent before the reference is dropped.
            if (mActionMode != mode) {
                return;
            }
            int adapterCount = mFileListAdapter == null ? 0: mFileListAdapter.getCount();
            for (int i = 0; i < adapterCount; i++ ) {
                mListView.setItemChecked(i, false);
                mGridView.setItemChecked(i, false);
                mFileListAdapter.setSelected(i, false);
            }
            if (currentPickMode == PickMode.MODE_MULTI_PICK) {
                pickModeEvent.onClick(null);
            }
            mActionMode = null;
        }
    };

    /**
     * Select-all doubles as clear-all: if every row is already selected all are cleared, otherwise
     * all are selected. E.g. 5 rows with 3 selected become 5 selected and the title shows 5;
     * pressing again clears them and the title is removed. With no rows selectAll stays true and
     * the count is 0.
     */
    private View.OnClickListener multiAllEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiSelectAdapter adapter = mFileListAdapter;
            if (adapter == null)
                return;
            int totalSelecteds = 0;
            int adapterCount = adapter.getCount();
            boolean selectAll = true;
            for (int i = 0; i < adapterCount; i++) {
                if (!adapter.isSelected(i)) {
                    selectAll = false;
                }
            }
            if (selectAll) {
                for (int i = 0; i < adapterCount; i++) {
                    adapter.setSelected(i, false);
                }
            } else {
                for (int i = 0; i < adapterCount; i++) {
                    adapter.setSelected(i, true);
                }
            }
            adapter.notifyDataSetChanged();

            for (int i = 0; i < adapterCount; i++) {
                if (adapter.isSelected(i)) {
                    totalSelecteds++;
                }
            }
            for (int i = 0; i < adapterCount; i++) {
                mListView.setItemChecked(i, !selectAll);
                mGridView.setItemChecked(i, !selectAll);
            }
            selectCountChanged(totalSelecteds);
        }
    };

    /**
     * Inflate the layout of this Fragment.
     *
     * @see android.app.Fragment#onCreateView(LayoutInflater,
     *      ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Kept in mRootView because init and the view helpers later find every child view through
        // it.
        mRootView = inflater.inflate(R.layout.fragment_file_list_manager,
                container, false);
        return mRootView;
    }

    /**
     * The initial work is done in onStart().
     *
     * @see android.app.Fragment#onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

  @Override
  public void onFileInfoClick(boolean isFolder, int listPosition, QCL_FileItem item, Drawable fileIcon) {
    // Reached from the adapter's info control; it leads through openFileDetailScreen to the
    // options dialog for that row.
    openFileDetailScreen(isFolder,listPosition,item,fileIcon);
    }

  private void openFileDetailScreen(boolean isFolder, int listPosition, QCL_FileItem item, Drawable fileIcon) {
    showFileOptionDialog(isFolder,listPosition,item,fileIcon);
    }

  private void showFileOptionDialog(boolean isFolder, int listPosition, QCL_FileItem item, Drawable fileIcon) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(item.getName());
    builder.setIcon(fileIcon);
    // The order of the items fixes the which values OptionsDialogClickListener receives: 0 open, 1
    // delete, 2 share, with share offered only for items that are not folders.
    if(!isFolder){
    builder.setItems(new String[]{getString(R.string.open_file),getString(R.string.delete),getString(R.string.share_file)}, new OptionsDialogClickListener(listPosition, item));
    }
    else{
    builder.setItems(new String[]{getString(R.string.open_file),getString(R.string.delete)}, new OptionsDialogClickListener(listPosition, item));
    }
    AlertDialog fileOptionDialog = builder.create();
    fileOptionDialog.setCanceledOnTouchOutside(true);
    fileOptionDialog.show();
    }


    /**
     * Ties a dialog choice to the row position and item it was opened for. Open reuses
     * singleEvent, so folders are entered and files go to the screenshot viewer; share builds the
     * File from the item's path and name.
     */
    private class OptionsDialogClickListener implements DialogInterface.OnClickListener {
        QCL_FileItem fileItem;
        int itemPosition;
        public OptionsDialogClickListener(int listPosition, QCL_FileItem item) {
            this.itemPosition=listPosition;
            this.fileItem = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // "Open"
                    singleEvent.onItemClick(mListView, null, itemPosition, 0);
                    break;
                case 2: // "Send"
                    sendFile(new File(fileItem.getPath(), fileItem.getName()));
                    break;
                case 1: //"Delete"
                    // Clears the shared adapter selection, then marks only this row for the
                    // delete dialog.
                    for (int i = 0; i < mFileListAdapter.getCount(); i++) {
                        mFileListAdapter.setSelected(i, false);
                    }
                    mFileListAdapter.setSelected(itemPosition,true);
                    // The delete dialog and deleteMultiFile read only the adapter selection, so
                    // this single row is removed through the same steps as a multi-pick delete.
                    showDeleteMultiFileDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Do initial job once the Fragment is activated.
     *
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {

        // init waits until here because it needs the layout inflated in onCreateView.
        super.onStart();
        // Initial job is done only once when the Fragment becomes visible.
        if (!mInit)
            init();
    }

    /**
     * Do initial job of once this Fragment is shown.
     */
    @Override
    public void onResume() {
        // When init has just started the first listing this skips one extra listing and clears the
        // flag; on later resumes it starts a silent listing that leaves the views alone until its
        // result arrives. Either way the refresh handler then starts a normal listing; the silent
        // task is not stored in mBackgroundTask, so that refresh does not cancel it.
        super.onResume();
        DebugLog.log("onResume");
        try
        {
          if (!mIsOnCreateCalled)
          {
            BackgroundOperationTask backgroundTask = new BackgroundOperationTask(FileListManagerUtil.getCurrentFolderPath(), null);
            backgroundTask.mSilentMode = true;
            backgroundTask.execute("doListItemsInCurrentPath");
          }
          else
          {
            mIsOnCreateCalled = false;
          }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if (enterRefreshEvent != null) {
            enterRefreshEvent.onClick(null);
        }
    }

    /**
     * Finish the action mode when this Fragment is destroyed.
     *
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy");

        // Finishing the mode runs onDestroyActionMode, which clears the row selections.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.filelist_manager_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_edit && mActionMode == null) {
      pickModeEvent.onClick(null);
    } else if (id == R.id.action_view_type) {
      viewTypeChanged(!mListViewType);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
     * Initial job of this class.
     */
    private void init() {
        // Runs once per fragment: finds the views, wires swipe-to-refresh, loads the MIME table
        // and resolves the download folder. When that folder exists or can be created it becomes
        // the first path segment and the first listing starts; otherwise a toast naming the app is
        // shown and nothing is listed.
        mInit = true;
        viewFileListSwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.view_file_list_swipe);
        viewFileListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (enterRefreshEvent != null) {
                    enterRefreshEvent.onClick(null);
                }
            }
        });
        mListView = (ListView) mRootView.findViewById(R.id.media_center_listview);

        mGridView = (GridView) mRootView.findViewById(R.id.media_center_gridview);
        // mGridViewNumColumns is inherited; a value of 0 or less keeps the column count from the
        // layout.
        if (mGridViewNumColumns > 0) {
            mGridView.setNumColumns(mGridViewNumColumns);
        }
        displayFilesByViewType();

        numberofFiles = (TextView) mRootView.findViewById(R.id.filenumbers);

        mListView.setFooterDividersEnabled(true);

        listViewLayout = (LinearLayout) mRootView.findViewById(R.id.media_center_list_layout);

        noticeTextViewLayout = (RelativeLayout) mRootView.findViewById(R.id.no_such_type_file_notice_layout);

        showSingleSelectMode();

        getMimeTypes();

        resumePosition = -1;
        mDownloadFolderPath = FileListManagerUtil.getDownloadPath(mActivity);

        // Drops one trailing slash, e.g. "/x/Download/" becomes "/x/Download", so segment joining
        // and the prefix replacement in setPath and pathEvent match currentPath exactly.
        if (mDownloadFolderPath.length() > 0) {
            if (mDownloadFolderPath.charAt(mDownloadFolderPath.length()-1) == '/') {
                mDownloadFolderPath = mDownloadFolderPath.substring(0, mDownloadFolderPath.length()-1);
            }
        }


        if (!TextUtils.isEmpty(mDownloadFolderPath)) {
            File backupDir = new File(mDownloadFolderPath);
            // Short-circuits: an existing path skips mkdirs, and when mkdirs returns false
            // isDirectory still accepts a folder that is present.
            boolean isDirAvailable = backupDir.exists() || backupDir.mkdirs() || backupDir.isDirectory();
            if (!isDirAvailable) {
                int appNameResId = mActivity.getApplicationInfo().labelRes;
                String   appName = mActivity.getString(appNameResId);
                Toast.makeText(mActivity,
                        getString(R.string.no_available_storage,
                                appName),
                        Toast.LENGTH_SHORT).show();
            } else {

                mLinkedCurrentFolderPath.add(mDownloadFolderPath);
                FileListManagerUtil.setCurrentFolderPath(mLinkedCurrentFolderPath);

                initViewComponents();

                DebugLog.log("CommonResource.getCurrentFolderPath(): " + FileListManagerUtil.getCurrentFolderPath());
                DebugLog.log("start refreshing list: new BackgroundOperationTask().execute(\"doListItemsInCurrentPath\")");
                // Set before the task starts so the onResume that follows this onStart skips its
                // silent listing.
                mIsOnCreateCalled = true;
                new BackgroundOperationTask(FileListManagerUtil.getCurrentFolderPath(), null)
                        .execute("doListItemsInCurrentPath");
            }
        }
    }

    /**
     * Get mime types from xml resource file.
     */
    private void getMimeTypes()
    {
        // Parses the mimetypes XML into mMimeTypes; a parse or read failure is rethrown as a
        // RuntimeException, and the parser is closed in every case.
        MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = getResources().getXml(R.xml.mimetypes);
        try {
            mMimeTypes = mtp.fromXmlResource(in);
        } catch (XmlPullParserException e) {
            Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (IOException e) {
            Log.e("", "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        } finally {
            in.close();
        }
    }

    /**
     * Update and initial views of this Activity.
     */
    private void initViewComponents() {
        // Joins the segments into currentPath, e.g. ["/x/Download", "/a"] gives "/x/Download/a",
        // falling back to "/" when there are none. setPath reads currentPath, so the join has to
        // come before it.
        String tmpPath = "";
        Iterator<String> pathIterator = mLinkedCurrentFolderPath.iterator();
        while (pathIterator.hasNext()) {
            tmpPath += pathIterator.next();
        }
        if (tmpPath.equals("")) {
            tmpPath = "/";
        }
        currentPath = tmpPath;

        initListView();
        setPath();
    }

    /**
     * This method is to initial to show listview.
     */
    private void initListView() {

        DebugLog.log("show listview");
        if(listViewLayout!=null)
        listViewLayout.setVisibility(View.VISIBLE);
        if(noticeTextViewLayout!=null)
        noticeTextViewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * This method is to set the path.
     */
    private void setPath() {

        // Fills up to four breadcrumb views from currentPath, showing the download folder as the
        // localFolder label. Four or fewer segments are shown in order; with more, only the last
        // four, so "/L/a/b/c/d" shows a, b, c, d. Unused views are made INVISIBLE and keep their
        // space, and each visible one gets pathEvent, which reverses this mapping.
        int[] textViewId = { R.id.txt_current_path,
                R.id.txt_current_path2,
                R.id.txt_current_path3,
                R.id.txt_current_path4 };

        String tempCurrentPath = currentPath.replace(mDownloadFolderPath,
                "/" + getResources().getString(R.string.localFolder));

        DebugLog.log("tempCurrentPath = " + tempCurrentPath);
        String[] tempPath = tempCurrentPath.split("/");

        for (int i = 1; i <= textViewId.length; i++) {
            TextView tv = (TextView) mRootView.findViewById(textViewId[i - 1]);

            // tempPath[0] is the empty string before the leading slash, so view i shows segment i;
            // a bare "/" splits into no segments and every view is hidden.
            if (tempPath.length > 1 && i < tempPath.length) {

                tv.setVisibility(View.VISIBLE);

                if (textViewId.length >= (tempPath.length - 1)) { // less directories
                    tv.setText(tempPath[i]);
                } else { // more directories
                    tv.setText(tempPath[(tempPath.length-1) - textViewId.length + i]);
                }
                tv.setOnClickListener(pathEvent);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reset the pick mode to single mode.
     */
    private void resetToSinglePickMode() {
        // Forces single pick before a breadcrumb jump under the same guards as pickModeEvent; with
        // no files or no adapter the mode is left as it was.
        if (mListView == null) {
            return;
        }

        if (mFileList == null || mFileList.size() < 1) {
            return;
        }

        MultiSelectAdapter adapter = mFileListAdapter;
        if (adapter == null) {
            return;
        }

        currentPickMode = PickMode.MODE_SINGLE_PICK;
        showSingleSelectMode();

        try {
            adapter.setMode(currentPickMode.ordinal());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Change listview to show with single select mode.
     */
    private void showSingleSelectMode() {
        // Finishing the action mode first runs onDestroyActionMode, which clears selections. Each
        // view is then given its own adapter again so its rows are rebuilt under CHOICE_MODE_NONE,
        // and taps go back to singleEvent; views not yet assigned are looked up from mRootView.
        // Errors are logged.
        if (mActionMode != null) {
            mActionMode.finish();
        }

        try {
            if (mListView == null) {
                mListView = (ListView) mRootView.findViewById(R.id.media_center_listview);
            }

            mListView.setLongClickable(true);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            mListView.setAdapter(mListView.getAdapter());
            mListView.setOnItemClickListener(singleEvent);

            if (mGridView == null) {
                mGridView = (GridView) mRootView.findViewById(R.id.media_center_gridview);
            }

            mGridView.setLongClickable(true);
            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            mGridView.setAdapter(mGridView.getAdapter());
            mGridView.setOnItemClickListener(singleEvent);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Open the screenshot viewer for the file.
     *
     * @param fileItem
     */
    private void startScreenshotActivity(QCL_FileItem fileItem) {

        Intent intent = new Intent();
        // The whole item goes under the "fileitem" extra for ScreenShotActivity to read.
        intent.putExtra("fileitem", fileItem);
        intent.setClass(getActivity(), ScreenShotActivity.class);
        startActivity(intent);
    }

    /**
     * Show the "cancel" notice instead of the list.
     */
    private void initCancelledNoticeView() {
        // Shown when a foreground listing for the current folder is cancelled; unlike
        // initNoFileNoticeView it uses the layout fields without finding them again, so init must
        // have run.
        TextView noticetext = (TextView) mRootView.findViewById(R.id.no_such_typeof_file_textView);
        noticetext.setText(R.string.cancel);
        listViewLayout.setVisibility(View.INVISIBLE);
        noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Show "no file" notice after finished showing filelist.
     */
    private void initNoFileNoticeView() {

        DebugLog.log("show no file notice");
        // Finds the layouts again before use and null-checks them, so it works even if init never
        // assigned the fields.
        listViewLayout = (LinearLayout) mRootView.findViewById(R.id.media_center_list_layout);

        noticeTextViewLayout = (RelativeLayout) mRootView.findViewById(R.id.no_such_type_file_notice_layout);

        TextView noticetext = (TextView)mRootView.findViewById(R.id.no_such_typeof_file_textView);

        noticetext.setText(R.string.no_files_in_this_folder);
        if(listViewLayout!=null)
        listViewLayout.setVisibility(View.INVISIBLE);
        if(noticeTextViewLayout!=null)
        noticeTextViewLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Set fileList after files fetched.
     *
     * @param fileList
     * @param offset
     */
    private void setFileList(ArrayList<QCL_FileItem> fileList, int offset) {
        // Stores the listing, builds the count label and attaches long-press and context-menu
        // handlers to both views, then builds a new adapter. Only a non-empty list gets past the
        // size check; onPostExecute sends empty results to initNoFileNoticeView instead.
        mFileList = fileList;
        String filesString = "";
        DebugLog.log("fileList.size() :"+fileList.size());
        if (fileList != null && fileList.size() > 0) {
            int folders = 0;
            int files = 0;

            for (QCL_FileItem fileItem : fileList) {
                // Both "Folder" and "QSyncFolder" types count as folders for the label.
                if (fileItem.getType().equals("Folder") || fileItem.getType().equals("QSyncFolder")) {
                    ++folders;
                } else {
                    ++files;
                }
            }
            // With offset 0, 3 folders and 1 file give "3 folders, 1 file" in the resource
            // wording, and files alone give e.g. "2 files"; offset is added only to the folder
            // count.
            if (folders > 0) {
                filesString += (folders + offset);
                filesString += folders > 1 ? (" " + getResources().getString(R.string.folders)) : (" " + getResources()
                        .getString(R.string.folder));
                if (files > 0) {
                    filesString += ", ";
                    filesString += files;
                    filesString += files > 1 ? (" " + getResources().getString(R.string.files)) : (" " + getResources()
                            .getString(R.string.file));
                }
            } else if (files > 0) {
                filesString += files;
                filesString += files > 1 ? (" " + getResources().getString(R.string.files)) : (" " + getResources()
                        .getString(R.string.file));
            }



            // && binds tighter than ||, so this branch runs when cacheCount is 0, or when
            // cacheCount differs from totalItem while showCount <= totalItem. Inside it, more
            // items than showCount (e.g. totalItem 600 against 500) shows the lowercase "more"
            // text instead of the counts.
            if (cacheCount != totalItem && showCount <= totalItem || cacheCount == 0) {
                if (totalItem > showCount) {
                    numberofFiles.setText(getString(R.string.more).toLowerCase());
                } else {
                    numberofFiles.setText(filesString);
                    numberofFiles.setOnClickListener(null);
                }
            } else {
                numberofFiles.setText(filesString);

                numberofFiles.setOnClickListener(null);
            }

            numberofFiles.setPadding(0, 10, 0, 0);

            mListView.setLongClickable(false);
            mListView.setFastScrollEnabled(true);
            mListView.setOnItemLongClickListener(onItemLongClickListener);
            mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);


            mGridView.setLongClickable(false);
            mGridView.setFastScrollEnabled(true);
            mGridView.setOnItemLongClickListener(onItemLongClickListener);
            mGridView.setOnCreateContextMenuListener(onCreateContextMenuListener);

            DebugLog.log("files: " + filesString);
          updateFileListLayout();
        }
    }

    private void updateFileListLayout() {
        // A new adapter is built for every listing and shared by list and grid, so selections do
        // not survive a reload and both views show the same selection. It starts in the current
        // pick mode's ordinal and reports info taps back to this fragment.
        mFileListAdapter = new MultiSelectAdapter(mActivity, mFileList, 0, null, null, currentPickMode.ordinal());
        mFileListAdapter.setOnFileInfoClickListener(this);
        mFileListAdapter.setListViewType(mListViewType);
        mFileListAdapter.setCurrentPath(currentPath);
        mListView.setAdapter(mFileListAdapter);
        mGridView.setAdapter(mFileListAdapter);
    }

    /**
     * Show the layout of the mode of multi-select, used in refresh path or changing pick mode.
     */
    private void showMultiSelectMode() {

        // Sends taps to onUpdateItemCheckedStatusEvent, clears any adapter selection and starts
        // the support action mode, so the host activity must be an AppCompatActivity. The count is
        // set to 0 only after the mode exists, leaving the title empty and delete hidden.
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(R.id.media_center_listview);
        }
        if (mGridView == null) {
            mGridView = (GridView) mRootView.findViewById(R.id.media_center_gridview);
        }
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setLongClickable(false);
        mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);

        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mGridView.setLongClickable(false);
        mGridView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);

        if (mFileListAdapter != null) {
            int adapterCount = mFileListAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                mFileListAdapter.setSelected(i, false);
            }
        }
        mActionMode = ((AppCompatActivity) mActivity).startSupportActionMode(mActionModeCallback);
        selectCountChanged(0);
    }

    /**
     * Does nothing without an action mode, so mSelectCount keeps its last value outside multi
     * pick. A count of 0 clears the title, and invalidate re-runs onPrepareActionMode so delete's
     * visibility follows the count.
     */
    private void selectCountChanged(int selectCount) {
        if (mActionMode == null) {
            return;
        }
        mSelectCount = selectCount;
        mActionMode.setTitle(mSelectCount <= 0 ? null : String.valueOf(mSelectCount));
        mActionMode.invalidate();
    }

    /**
     * Dialog show when deleting multi-file is triggered.
     */
    private void showDeleteMultiFileDialog() {
        // The adapter and its selection array are captured here; the OK handler deletes through
        // these references even if a later listing has replaced mFileListAdapter in the meantime.
        final MultiSelectAdapter adapter = mFileListAdapter;
        final SparseBooleanArray checkedItems = adapter.getSelected();

        int totalSelecteds = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i)) {
                totalSelecteds++;
            }
        }
        if (totalSelecteds == 0) {
            return;
        }

        String alertInfo = null;

        // One selected row puts its file name in the message; more than one shows only the count.
        if (totalSelecteds == 1) {
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.get(i)) {
                    String deleteFilename = ((QCL_FileItem)adapter.getItem(i)).getName();
                    alertInfo = getString(R.string.really_delete, deleteFilename);
                    break;
                }
            }
        } else {
            alertInfo = getString(R.string.really_delete_multiselect, totalSelecteds);
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
        ad.setMessage(alertInfo);

        // OK deletes and then ends the action mode; cancel leaves the selection as it is.
        ad.setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMultiFile(checkedItems, adapter);
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        });
        ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        ad.create().show();
    }

    /**
     * Delete multi-file select.
     *
     * @param checkedItems
     * @param adapter
     */
    private void deleteMultiFile(SparseBooleanArray checkedItems, MultiSelectAdapter adapter) {
        // Turns selected positions into File objects through FileListManagerUtil.getFile and hands
        // them to RecursiveDeleteTask; an empty selection, an empty adapter or no matched rows
        // return without starting it.
        if (checkedItems == null || checkedItems.size() <= 0) {
            return;
        }
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }

        LinkedList<File> fileList = new LinkedList<File>();
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i)) {
                QCL_FileItem fileItem = (QCL_FileItem)adapter.getItem(i);
                fileList.add(FileListManagerUtil.getFile(fileItem.getPath(), fileItem.getName()));
            }
        }
        if (fileList.size() <= 0) {
            return;
        }

        new RecursiveDeleteTask().execute(fileList);
    }

    /**
     * Implement to delete file by the Method of Recursive.
     *
     */

    private class RecursiveDeleteTask extends AsyncTask<Object, Void, Integer> {

         /**
          * 0 means every deletion succeeded; any positive code stops the run, and errorFile then
          * holds the path that could not be removed.
          */
         private static final int success      = 0;

         private static final int err_deleting_folder      = 1;

         private static final int err_deleting_child_file  = 2;

         private static final int err_deleting_file        = 3;

         private File             errorFile;

         /**
          * Depth-first: a folder's children go before the folder itself, since File.delete does
          * not remove a non-empty directory. The first failure returns at once and the remaining
          * siblings are left in place; e.g. a folder holding one file that will not delete returns
          * 2 with errorFile set to that file and the folder kept.
          */
         private int recursiveDelete(File file) {
             if (file.isDirectory()) {
                 File[] files = file.listFiles();
                 if (files != null) {
                     for (File tmpFile : files) {
                         if (tmpFile.isDirectory()) {
                             int result = recursiveDelete(tmpFile);
                             if (result > 0) {
                                 return result;
                             }
                         } else {
                             if (!tmpFile.delete()) {
                                 errorFile = tmpFile;
                                 return err_deleting_child_file;
                             }
                         }
                     }
                 }
             }
             if (!file.delete()) {
                 errorFile = file;
                 // The code is chosen after the failed delete: a path that is still a file gives
                 // 3, anything else (a folder, or a path that no longer exists) gives 1.
                 return file.isFile() ? err_deleting_file : err_deleting_folder;
             }
             return success;
         }

         @Override
         protected void onPreExecute() {
             Toast.makeText(mActivity, R.string.deleting_files, Toast.LENGTH_SHORT).show();
         }

         @SuppressWarnings("unchecked")
         @Override
         protected Integer doInBackground(Object... params) {

            // Accepts either a list, as deleteMultiFile passes, or a single File; a list is
            // handled in order and stops at the first failure, so earlier entries stay deleted.
            if (params[0] instanceof java.util.List<?>) { // multi-select in FileManager
                 List<File> fileList = (List<File>) params[0];
                 for (File file : fileList) {
                     int ret = recursiveDelete(file);
                     if (ret != success) {
                         return ret;
                     }
                 }
                 return success;
             }

            return recursiveDelete((File) params[0]);
         }

         @Override
         protected void onPostExecute(Integer result) {
             // Only success starts a reload through the refresh handler; after a failure a toast
             // names the failing path for codes 1 and 2, and no reload is started.
             switch (result) {
                 case success:
                     enterRefreshEvent.onClick(null);
                     Toast.makeText(mActivity, R.string.deleteDone, Toast.LENGTH_SHORT)
                             .show();
                     break;
                 case err_deleting_folder:
                     Toast.makeText(
                             mActivity,
                             getString(R.string.error_deleting_folder, errorFile.getAbsolutePath()),
                             Toast.LENGTH_LONG).show();
                     break;
                 case err_deleting_child_file:
                     Toast.makeText(
                             mActivity,
                             getString(R.string.error_deleting_child_file, errorFile.getAbsolutePath()),
                             Toast.LENGTH_SHORT).show();
                     break;
                 case err_deleting_file:
                     Toast.makeText(mActivity, getString(R.string.error_deleting_file), Toast.LENGTH_LONG)
                             .show();
                     break;
             }
         }

     }

     /**
     * Share the file through a chooser.
     *
     * @param file
     */
    private void sendFile(File file)
    {
        // Files over 20,000,000 bytes are refused with a toast. Otherwise the MIME type comes from
        // the parsed table by file name and the URI from FileUtils.getUri, and a chooser lets the
        // user pick the target; when no activity can take it a toast says so.
        if (file.length() > 20*1000*1000)
        {
            Toast.makeText(mActivity, R.string.over20m, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType(mMimeTypes.getMimeType(file.getName()));

        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(file));

        Intent chooser = Intent.createChooser(intent, getString (R.string.menu_send));

        try
        {
            startActivity(chooser);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(mActivity, R.string.send_not_available, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Inner interface to standard doBackgroundOperation.
     */
    public interface doBackgroundOperation {
        /**
         * One named step that BackgroundOperationTask runs off the main thread; results travel
         * through the task's fields rather than a return value.
         */
        public void invoke();
    }

    /**
     * Inner class to implement BackgroundOperationTask.
     *
     */
    private class BackgroundOperationTask extends
            AsyncTask<String, Integer, ArrayList<QCL_FileItem>> {

        /**
         * The error code that indicates the permission denied error
         */
        public static final int  PERMISSION_DENIED          = 1;

        public static final int  SUCCESS                    = 0;

        public static final String PARAM_DELETE_PATH      = "deletePath";
        public static final String PARAM_DELETE_FILE      = "deleteFile";
        public static final String PARAM_RENAME_PATH      = "renamePath";
        public static final String PARAM_RENAME_OLD_FILE  = "renameOldFile";
        public static final String PARAM_RENAME_NEW_FILE  = "renameNewFile";
        public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
        public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";

        /**
         * The folder this task was created for; onPostExecute and onCancelled compare it with the
         * current folder so a task for a folder the user has left does not change the views.
         */
        private String mCurrentPath = "";
        /**
         * A silent task leaves the views alone until its result arrives: onPreExecute skips its
         * view setup, onCancelled skips the cancel notice, and onPostExecute rebuilds the
         * breadcrumb itself and leaves the swipe indicator unchanged.
         */
        private boolean mSilentMode = false;

        private Bundle mBundle = null;

        /**
         * Maps the string given to execute to its operation; an unknown name gets null from the
         * map, the resulting exception in doInBackground is logged, and the task returns no list.
         */
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();;

        /**
         * Filled by doListItemsInCurrentPath and returned from doInBackground; it stays null when
         * no listing ran.
         */
        private ArrayList<QCL_FileItem> mTaskFileList = null;

        private int                    mErrorCode     = SUCCESS;

        /**
         * The inner class for doing listing items in the currentPath.
         */
        private class doListItemsInCurrentPath implements doBackgroundOperation {

            @Override
            public void invoke() {
                // With no activity hidden files are shown; otherwise they are shown only when the
                // stored show_hidden_files value is 1, and a missing value counts as 0.
                boolean showHiddenFile = true;
                if (mActivity != null) {
                    SharedPreferences pref = mActivity.getSharedPreferences("filelist_manager_preferences", 0);
                    if (pref != null) {
                        showHiddenFile = pref.getInt("show_hidden_files", 0) == 1;
                    }
                }

                mTaskFileList = LocalFileListController.getFileListInFolder(mCurrentPath, mActivity, null, showHiddenFile);
            }

        }

        /**
         * The inner class for doing deletePath.
         */
        private class doDeletePath implements doBackgroundOperation {

            @Override
            public void invoke() {
            }

        }

        /**
         * The inner class for doing Rename.
         */
        private class doRenamePath implements doBackgroundOperation {

            @Override
            public void invoke() {
            }

        }

        /**
         * The inner class for doing delete multiple paths or files.
         *
         */
        private class doMultipleDeletion implements doBackgroundOperation {

            @Override
            public void invoke() {
            }
        }

        /**
         * Constructor.
         *
         * @param currentPath
         *            - The folder path to operate on.
         * @param bundle
         *            - A bundle of arguments to do a certain operation.
         */
        public BackgroundOperationTask(String currentPath, Bundle bundle) {
            // initial

            mCurrentPath = currentPath;
            // Every instance registers all four operations, so any of their names may be passed to
            // execute.
            mBundle = bundle;

            // construct the map of implementations for the subclass of
            // doBackgroundOperation
            mOperationMap.put("doListItemsInCurrentPath",
                    new doListItemsInCurrentPath());
            mOperationMap.put("doDeletePath", new doDeletePath());
            mOperationMap.put("doRenamePath", new doRenamePath());
            mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
        }

        /**
         * Prepare the views before loading. Files loading is done in
         * doInBackground() in order to provide a non blocked UI.
         */
        @Override
        protected void onPreExecute() {
            // A foreground task shows the list area and rebuilds the breadcrumb at once. Unless a
            // swipe refresh is in progress, scroll listeners are detached so the reload does not
            // write resumePosition; onPostExecute attaches them again. Any failure here cancels
            // the task.
            DebugLog.log("onPreExecute() called");
            super.onPreExecute();

            try {
                if (!mSilentMode) {
                    initViewComponents();
                    if (!viewFileListSwipeRefreshLayout.isRefreshing()) {
                        if (mListView != null)
                            mListView.setOnScrollListener(null);

                        if (mGridView != null)
                            mGridView.setOnScrollListener(null);

                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
            DebugLog.log("onPreExecute() left");
        }

        /**
         * Implement the abstract method of doBackgroundOperation not in main
         * thread.
         */
        @Override
        protected ArrayList<QCL_FileItem> doInBackground(String... currentOperation) {
            // Runs the named operation and returns whatever it left in mTaskFileList; exceptions
            // are logged rather than thrown, so a failed listing reaches onPostExecute as null.
            DebugLog.log("doInBackground(String... currentOperation) called");
            try {
                // look up the operation implementation by name
                if (currentOperation[0] != null) {
                    DebugLog.log("currentOperation: " + currentOperation[0]);
                    mOperationMap.get(currentOperation[0]).invoke();
                } else {
                    DebugLog.log("Shall not happen! currentOperation[0] is null!");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if (mTaskFileList != null) {
                DebugLog.log("BackgroundOperationTask.this.mTaskFileList.size(): " + mTaskFileList.size());
            }

            return mTaskFileList;
        }

        /**
         * Do initial job when doInBackground() is cancelled.
         */
        @Override
        protected void onCancelled() {
            // For a foreground task whose folder is still current, both lists are cleared and the
            // cancel notice replaces the list; refreshFlag is reset for every cancelled task.
            DebugLog.log("onCancelled() called");
            if (!mSilentMode) {
                if (mCurrentPath.equals(FileListManagerUtil.getCurrentFolderPath())) {
                    if (mTaskFileList != null && mTaskFileList.size() > 0) {
                        mTaskFileList.clear();
                    }

                    if (mFileList != null) {
                        DebugLog.log("Calling mFileList.clear()");
                        mFileList.clear();
                    }
                    initCancelledNoticeView();
                }
            }

            refreshFlag = false;
            super.onCancelled();
        }

        /**
         * Do reset the components with proceed list of files.
         *
         * @see android.os.AsyncTask#onPostExecute(Object)
         */
        @Override
        protected void onPostExecute(ArrayList<QCL_FileItem> result) {
            DebugLog.log("onPostExecute() called");

            super.onPostExecute(result);

            // If cancelled, skip updating the view.
            if (!isCancelled()) {
                // The result is handed to FileListManagerUtil even if the folder has changed since
                // the task started; only the view update below is limited to the current folder.
                FileListManagerUtil.setFileList(result);
                if (result != null) {
                    DebugLog.log("fileList.size(): " + result.size());
                }

                if (mCurrentPath.equals(FileListManagerUtil.getCurrentFolderPath())) {
                    if (mSilentMode) {
                        initViewComponents();
                    }

                    // Rewires tap handling for the current pick mode before the new adapter is
                    // built; in single pick each view is given its own adapter again, as in
                    // showSingleSelectMode.
                    switch (currentPickMode) {
                        case MODE_MULTI_PICK:
                            mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                            mListView.setLongClickable(false);
                            mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
                            mListView.setOnScrollListener(null);

                            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                            mGridView.setLongClickable(false);
                            mGridView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
                            mGridView.setOnScrollListener(null);

                            break;
                        case MODE_SINGLE_PICK:
                            mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                            mListView.setAdapter(mListView.getAdapter());
                            mListView.setLongClickable(true);
                            mListView.setOnItemClickListener(singleEvent);
                            mListView.setOnScrollListener(null);

                            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                            mGridView.setAdapter(mGridView.getAdapter());
                            mGridView.setLongClickable(true);
                            mGridView.setOnItemClickListener(singleEvent);
                            mGridView.setOnScrollListener(null);

                            break;
                        default:
                            break;
                    }

                    // Sorts in place with the inherited sortingFile before the adapter is built;
                    // an empty or null result shows the no-file notice and keeps the previous
                    // adapter.
                    if (result != null && result.size() > 0) {
                        sortingFile(result);
                        setFileList(result, 0);
                    } else {
                        initNoFileNoticeView();
                    }

                    refreshFlag = false;
                    // Outside the action mode the file count is recorded and the options menu is
                    // rebuilt.
                    if (mActionMode == null) {
                        mFileCount = result == null ? 0 : result.size();
                        mActivity.invalidateOptionsMenu();
                    }
                }

                DebugLog.log("resumePosition: " + resumePosition);
                // A resumePosition past the new row count (e.g. 11 after the folder shrank to 5
                // rows) falls back to row 0. This part runs even when the folder changed since the
                // task started.
                if (resumePosition != -1 && resumePosition < mListView.getCount()) {
                    mListView.setSelection(resumePosition);
                    mGridView.setSelection(resumePosition);
                } else {
                    mListView.setSelection(0); // set the position to the beginning when first time load folder or back to parent folder
                    mGridView.setSelection(0);
                }

                // Scroll tracking resumes only here, after the selection has been restored.
                mListView.setOnScrollListener(scrollEvent);
                mGridView.setOnScrollListener(scrollEvent);

                // Foreground tasks stop the swipe indicator; silent ones leave it as it is.
                if(!mSilentMode) {
                    viewFileListSwipeRefreshLayout.setRefreshing(false);
                }

            }

        }

        /**
         * Progress updates are not used.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // doInBackground never calls publishProgress, so no progress values arrive here.
            super.onProgressUpdate(values);
        }

    }
}
