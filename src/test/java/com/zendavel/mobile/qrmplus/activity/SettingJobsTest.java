package com.zendavel.mobile.qrmplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.activity.SearchNasActivity;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.common.library.util.QCL_RegionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, opened from the server list (no login needed) and from the main page's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingJobsTest {

    /** First run to the server list, leaving the region page and the LAN search it opens by Back. */
    public static NasLogin serverList() {
        NasLogin list = AppDriver.firstRunToServerList();
        AppDriver.collect(list);
        Activity region = AppDriver.follow(list, QBU_RegionSettingActivity.class);
        AppDriver.dialog(region).dismiss();
        AppDriver.back(region);
        AppDriver.back(AppDriver.follow(list, SearchNasActivity.class));
        return list;
    }

    /** The server list's Settings button. */
    public static SettingActivity settings() {
        NasLogin list = serverList();
        AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.settings));
        return AppDriver.follow(list, SettingActivity.class);
    }

    /** Taps the drawer row with the given title. */
    static void drawer(BasePageActivity main, int title) {
        View list = main.findViewById(R.id.drawer_menu_list);
        View row = AppDriver.findByText(list, main.getString(title));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        AppDriver.click(row);
    }

    @Test
    public void switchesCacheFolderAndRegion() throws Exception {
        final File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        final SettingActivity setting = settings();
        final TextView cache = (TextView) setting.findViewById(R.id.cache_size);
        AppDriver.waitUntil("cache size", () -> cache.getText().toString().equals("Used 2 KB"));

        // switches: stored where the app reads them
        AppDriver.click(setting.findViewById(R.id.auto_login));
        AppDriver.click(setting.findViewById(R.id.crash_setting));
        assertTrue(setting.getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE).getBoolean("auto_login", false));
        assertTrue(AppPreferences.getAppPreferences(setting).getBoolean("is_send_crash", false));

        // clear cache: confirm, the file is gone and the size shown again
        AppDriver.click(setting.findViewById(R.id.clear_cache_btn));
        AppDriver.clickInDialog(setting, setting.getString(R.string.ok));
        AppDriver.waitUntil("cache cleared", () -> !cached.exists() && cache.getText().toString().equals("Used 0"));

        // download folder: the picker goes into a sub folder, OK stores it with a trailing "/"
        File sub = new File(android.os.Environment.getExternalStorageDirectory(), "Shots");
        assertTrue(sub.mkdirs());
        AppDriver.click(setting.findViewById(R.id.folder_path));
        Dialog picker = AppDriver.dialog(setting);
        ListView folders = (ListView) picker.findViewById(com.zendavel.mobile.R.id.choose_folder_list);
        folders.performItemClick(null, 0, 0); // ".." to the storage root
        int shots = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            shots = "Shots".equals(folders.getAdapter().getItem(i)) ? i : shots;
        }
        folders.performItemClick(null, shots, shots);
        AppDriver.clickInDialog(setting, setting.getString(android.R.string.ok));
        assertEquals(sub.getAbsolutePath() + "/", AppPreferences.getAppPreferences(setting).getString("download_folder_path", ""));
        assertEquals(sub.getAbsolutePath() + "/", ((TextView) setting.findViewById(R.id.textView_download_folderpath)).getText().toString());

        // size limit: the chosen entry is stored and shown
        AppDriver.click(setting.findViewById(R.id.folder_size));
        AppDriver.clickInDialog(setting, "2 GB");
        assertEquals(2, AppPreferences.getAppPreferences(setting).getInt("folder_size", 0));
        assertTrue(((TextView) setting.findViewById(R.id.local_folder_size_text)).getText().toString().startsWith("2 GB / "));

        // region: its screen's dialog, China chosen, shown back on the settings
        AppDriver.click(setting.findViewById(R.id.region_view));
        QBU_RegionSettingActivity region = AppDriver.follow(setting, QBU_RegionSettingActivity.class);
        AppDriver.click(AppDriver.dialog(region).findViewById(R.id.radio_china));
        AppDriver.back(region);
        assertTrue(QCL_RegionUtil.isInChina(setting));
        assertEquals(setting.getString(R.string.qbu_region_china), ((TextView) setting.findViewById(R.id.region_text)).getText().toString());
    }

    /** Auto-login switched on in the drawer's Settings: the next start logs in to the NAS by itself. */
    @Test
    public void autoLoginOnNextStart() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            drawer(main, R.string.settings);
            SettingActivity setting = AppDriver.follow(main, SettingActivity.class);
            AppDriver.click(setting.findViewById(R.id.auto_login_switch));
            NasLogin list = AppDriver.follow(AppDriver.launch(), NasLogin.class);
            assertEquals("admin", AppDriver.textOf(AppDriver.follow(list, BasePageActivity.class)
                    .findViewById(R.id.header_server_name)).trim());
        }
    }
}
