package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LAN search of the first run finds the stand-in NAS; choosing it opens the add page filled in, and
 * logging in from it opens the main page; the page's menu is on its action bar. */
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

    /** The search page's action bar holds its menu: search again, cloud sign-in and About (which opens). */
    @Test
    public void menuIsReachedFromTheActionBar() {
        SearchNasActivity search = AppDriver.firstRunToSearch();
        Toolbar bar = (Toolbar) search.findViewById(com.lanmetro.base.ui.R.id.qbu_toolbar);
        assertTrue(bar.isShown());
        Menu menu = bar.getMenu();
        assertEquals(3, menu.size());
        assertEquals(search.getString(R.string.about), menu.getItem(2).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(2).getItemId(), 0);
        AppDriver.follow(search, AboutCommActivity.class);
    }
}
