package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LAN search of the first run finds the stand-in NAS; choosing it opens the add page filled in, and
 * logging in from it opens the main page. */
@RunWith(RobolectricTestRunner.class)
public class SearchNasJobsTest {

    @Test
    public void searchFindsTheNasAndFillsTheAddPage() throws Exception {
        try (StandInServer server = new StandInServer(null, true)) {
            AppDriver.searchOn(server);
            EditServer edit = AppDriver.pickFound(AppDriver.firstRunToSearch(), "StandInNAS", "127.0.0.1");
            assertEquals("StandInNAS", ((EditText) edit.findViewById(R.id.server_name_edit)).getText().toString());
            assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.server_host_edit)).getText().toString());
            assertEquals("admin", ((EditText) edit.findViewById(R.id.user_name_edit)).getText().toString());

            AppDriver.fillServer(edit, null, null, 0, null, "admin123", true);
            AppDriver.done(edit);
            AppDriver.follow(edit, BasePageActivity.class);
        }
    }
}
