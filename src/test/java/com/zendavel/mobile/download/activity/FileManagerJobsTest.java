/*
 * Drives the local folder screen from the server list through shared test helpers. Image files are
 * written into the app's download folder, the folder is opened from the list, the permission
 * request is answered as granted, and the test follows into the file manager. The first test opens
 * a file on the annotate screen, cancels one delete, shares a file through the system chooser,
 * deletes that file after a confirm, and then deletes the rest in edit mode until the empty notice
 * shows. The second test switches to the grid and reopens the folder to see that the grid stays.
 * Rows are found by name rather than by fixed position.
 */
package com.zendavel.mobile.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.qrmplus.activity.ScreenShotActivity;
import com.zendavel.mobile.qrmplus.activity.SettingJobsTest;
import com.zendavel.mobile.standin.AppDriver;
import com.lanmetro.common.library.datastruct.QCL_FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The local folder, opened from the server list: saved files listed (list or grid), opened, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileManagerJobsTest {

    /**
     * Writes a real 8×8 PNG under the given name, so there is image data to decode even though the
     * name ends in .jpg.
     */
    private static File save(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Scans the adapter for the item with that name and returns its position, or -1 when no item
     * matches.
     */
    private static int rowOf(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((QCL_FileItem) rows.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The system's answer to the screen's last permission request: granted. */
    public static void grantAsked(android.app.Activity activity) {
        // Answers with a single GRANTED result, so it fits a request for one permission. The
        // result goes straight to the activity's callback, as the system would deliver it.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsOpensSharesAndDeletes() throws Exception {
        // The files go into the folder the screen lists, and the wait below expects exactly these
        // three.
        File folder = new File(FileListManagerUtil.getDownloadPath(RuntimeEnvironment.getApplication()));
        File shot = save(folder, "a-shot.jpg");
        File second = save(folder, "b-shot.jpg");
        File third = save(folder, "c-shot.jpg");
        NasLogin list = SettingJobsTest.serverList();
        AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.localfolder));
        grantAsked(list);
        final FileManagerActivity local = AppDriver.follow(list, FileManagerActivity.class);
        final ListView rows = (ListView) local.findViewById(R.id.media_center_listview);
        // Waits rather than asserting at once, since the adapter may be set or filled after the
        // screen opens.
        AppDriver.waitUntil("three files listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertTrue(AppDriver.textOf(rows).contains("a-shot.jpg"));

        // open: the image goes to the annotate screen
        rows.performItemClick(rows.getChildAt(0), rowOf(rows, "a-shot.jpg"), 0);
        // The annotate screen receives the clicked item as a parcelable "fileitem" extra, which is
        // read back here to check which file was opened.
        ScreenShotActivity annotate = AppDriver.follow(local, ScreenShotActivity.class);
        QCL_FileItem opened = (QCL_FileItem) annotate.getIntent().getParcelableExtra("fileitem");
        assertEquals("a-shot.jpg", opened.getName());
        // its image decoded in NATIVE graphics (the mode of the README's start command)
        assertNotNull(annotate.findViewById(R.id.fabric_view).getBackground());

        // a delete cancelled on one row is not carried into the next row's delete
        AppDriver.click(rows.getChildAt(rowOf(rows, "b-shot.jpg")).findViewById(R.id.ButtonLayout));
        // Delete is chosen on b's row and then cancelled. The later delete of a must name only a,
        // which the dialog text check below confirms.
        AppDriver.clickInDialog(local, local.getString(R.string.delete));
        AppDriver.clickInDialog(local, local.getString(android.R.string.cancel));

        // share and delete one through the row's options
        AppDriver.click(rows.getChildAt(rowOf(rows, "a-shot.jpg")).findViewById(R.id.ButtonLayout));
        // Share opens a chooser that wraps a send intent. The stream URI in that intent must have
        // the file's absolute path as its path.
        AppDriver.clickInDialog(local, local.getString(R.string.share_file));
        Intent chooser = shadowOf(local).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shot.getAbsolutePath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        AppDriver.click(rows.getChildAt(rowOf(rows, "a-shot.jpg")).findViewById(R.id.ButtonLayout));
        AppDriver.clickInDialog(local, local.getString(R.string.delete));
        // The dialog names one file, which is where a leftover from the cancelled delete on b
        // would show.
        assertTrue(AppDriver.dialogText(local).contains("Delete a-shot.jpg?"));
        AppDriver.clickInDialog(local, local.getString(android.R.string.ok));
        // Passes only when the file is gone from disk and the list has dropped to two rows.
        AppDriver.waitUntil("one deleted", () -> !shot.exists() && rows.getAdapter().getCount() == 2);

        // delete several: Edit, tick both rows, Delete, confirm
        shadowOf(local).clickMenuItem(R.id.action_edit);
        // In edit mode an item click ticks its row rather than opening it. Positions 0 and 1 are
        // the two remaining files.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The Delete control is found by its label anywhere in the window's view tree.
        AppDriver.click(AppDriver.findByText(local.getWindow().getDecorView(), local.getString(R.string.delete)));
        assertTrue(AppDriver.dialogText(local).contains("Delete 2 selected items?"));
        AppDriver.clickInDialog(local, local.getString(android.R.string.ok));
        final View empty = local.findViewById(R.id.no_such_type_file_notice_layout);
        // With both files deleted the list is empty, so the no-file notice must show.
        AppDriver.waitUntil("several deleted", () -> !second.exists() && !third.exists() && empty.getVisibility() == View.VISIBLE);
    }

    /** The menu's list / grid switch shows the grid, and the folder opens as a grid next time. */
    @Test
    public void switchesToGrid() throws Exception {
        save(new File(FileListManagerUtil.getDownloadPath(RuntimeEnvironment.getApplication())), "a-shot.jpg");
        NasLogin list = SettingJobsTest.serverList();
        AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.localfolder));
        grantAsked(list);
        FileManagerActivity local = AppDriver.follow(list, FileManagerActivity.class);
        // The menu switch hides the list view, which shows that the grid has taken its place.
        shadowOf(local).clickMenuItem(R.id.action_view_type);
        assertEquals(View.GONE, local.findViewById(R.id.media_center_listview).getVisibility());
        // Going back and reopening creates a new file manager, so the grid it shows comes from a
        // kept setting rather than from the old screen.
        AppDriver.back(local);
        AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.localfolder));
        // The new opening makes its own permission request, so that request is answered too.
        grantAsked(list);
        final GridView grid = (GridView) AppDriver.follow(list, FileManagerActivity.class).findViewById(R.id.media_center_gridview);
        AppDriver.waitUntil("the file in the grid", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertTrue(AppDriver.textOf(grid).contains("a-shot.jpg"));
    }
}
