/*
 * Tests the app's start-up under Robolectric, with AppDriver.launch and relaunchToServerList
 * driving the launcher and AppDriver.started reporting which activities were opened. The first run
 * goes through the four-page tutorial to NasLogin, which starts the LAN search; a relaunch must
 * skip both. Region choice and the auto-login setting are checked by the state they leave behind.
 */
package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.SettingActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.common.library.util.QCL_RegionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: first run (tutorial, server list, LAN search, region), later runs, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    @Test
    public void firstRunShowsTheTutorialAndOpensTheSearchLaterRunsTheServerList() {
        TutorialWithCommActivity tutorial = AppDriver.follow(AppDriver.launch(), TutorialWithCommActivity.class);
        TextView title = (TextView) tutorial.findViewById(R.id.qbu_tutorial_title);
        assertEquals(tutorial.getString(R.string.tutorial_title_page1), title.getText().toString());
        View next = tutorial.findViewById(R.id.qbu_tutorial_next);
        // The loop clicks next three times, taking the tutorial from page 1 to page 4; the click
        // after the check leaves the tutorial for NasLogin.
        for (int page = 2; page <= 4; page++) {
            AppDriver.click(next);
        }
        assertEquals(tutorial.getString(R.string.tutorial_title_page4), title.getText().toString());
        AppDriver.click(next);
        NasLogin list = AppDriver.follow(tutorial, NasLogin.class);
        assertTrue(AppDriver.started(list, SearchNasActivity.class));

        AppDriver.relaunchToServerList();
        assertFalse(AppDriver.started(null, TutorialWithCommActivity.class));
        assertFalse(AppDriver.started(null, SearchNasActivity.class));
    }

    @Test
    public void regionChosenOnFirstRunIsStored() {
        NasLogin list = AppDriver.firstRunToServerList();
        // On the first run the server list also opens the region page. Choosing China in its
        // dialog must make QCL_RegionUtil.isInChina true and finish the page.
        QBU_RegionSettingActivity region = AppDriver.follow(list, QBU_RegionSettingActivity.class);
        assertFalse(QCL_RegionUtil.isInChina(region));
        AppDriver.clickInDialog(region, region.getString(com.lanmetro.base.ui.R.string.qbu_region_china));
        assertTrue(QCL_RegionUtil.isInChina(region));
        assertTrue(region.isFinishing());
    }

    /**
     * Turning on auto_login in settings after one login makes the next relaunch go from the server
     * list straight to BasePageActivity, with no row tapped.
     */
    @Test
    public void autoLoginSettingLogsInOnTheNextStart() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            main.intentToSettingActivity();
            SettingActivity settings = AppDriver.follow(main, SettingActivity.class);
            AppDriver.click(settings.findViewById(com.zendavel.mobile.qrmplus.R.id.auto_login));

            NasLogin list = AppDriver.relaunchToServerList();
            AppDriver.follow(list, BasePageActivity.class);
        }
    }
}
