package com.zendavel.mobile.qrmplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zendavel.mobile.download.activity.FileManagerActivity;
import com.zendavel.mobile.download.activity.FileManagerJobsTest;
import com.zendavel.mobile.login.activity.AboutCommActivity;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.activity.QidJobsTest;
import com.zendavel.mobile.login.activity.QidLoginActivity;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;
import com.lanmetro.common.library.datastruct.QCL_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Logout and switching NAS from the main page, against stand-in NASes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BasePageJobsTest {

    /** Whether the stand-in NAS still knows the session id. */
    private static boolean sessionAlive(StandInServer nas, String sid) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + nas.port + "/cgi-bin/authLogin.cgi?sid=" + sid).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token. The session
            // counts as alive only when the body carries authPassed 1 in a CDATA section. An empty
            // body makes next() throw rather than return false.
            return new Scanner(in).useDelimiter("\\A").next().contains("<authPassed><![CDATA[1]]></authPassed>");
        }
    }

    /**
     * Returns the first saved server whose user name matches exactly.
     */
    private static QCL_Server saved(String user) {
        for (QCL_Server server : ServerRuntimeDataManager.getServerController().getServerList()) {
            if (server.getUsername().equals(user)) {
                return server;
            }
        }
        // With no match the test fails here, naming the user, instead of getting null back.
        throw new AssertionError("no saved NAS for " + user);
    }

    /** Back on a main tab asks first (Cancel stays); the drawer's About shows the NAS; its Logout, confirmed, ends the NAS session. */
    @Test
    public void logsOut() throws Exception {
        try (StandInServer nas = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(nas, "admin", "admin123");
            // The sid is kept right after login so the same session can be checked again once
            // logged out.
            String sid = CommonResource.selectedSession.getSid();
            assertTrue(sessionAlive(nas, sid));

            // the drawer's Local folder, once storage access is granted
            SettingJobsTest.drawer(main, R.string.localFolder);
            // Local folder needs storage access first, so the request is answered before the file
            // manager screen is followed and closed.
            FileManagerJobsTest.grantAsked(main);
            AppDriver.back(AppDriver.follow(main, FileManagerActivity.class));

            // the drawer's About names the NAS logged in to: its model and firmware
            SettingJobsTest.drawer(main, R.string.about);
            AboutCommActivity about = AppDriver.follow(main, AboutCommActivity.class);
            assertTrue(AppDriver.textOf(about.getWindow().getDecorView()).contains("SN-400 4.3.6"));
            AppDriver.back(about);

            // Back on the main tab does not leave at once: a confirmation built from the
            // confirm_to_logout format with the app name appears, and Cancel keeps the activity
            // running.
            AppDriver.back(main);
            String question = String.format(main.getString(R.string.confirm_to_logout), main.getString(R.string.app_name));
            assertTrue(AppDriver.dialogText(main).contains(question));
            AppDriver.clickInDialog(main, main.getString(R.string.cancel));
            assertFalse(main.isFinishing());

            SettingJobsTest.drawer(main, R.string.logout);
            AppDriver.clickInDialog(main, main.getString(R.string.ok));
            // After Logout is confirmed, the main page finishes and the server list opens.
            NasLogin list = AppDriver.follow(main, NasLogin.class);
            assertTrue(main.isFinishing());
            AppDriver.serverRow(list, 0);
            AppDriver.waitUntil("NAS session ended", () -> !sessionAlive(nas, sid));
            // Logout also leaves the saved server's last connect address as an empty string.
            assertEquals("", saved("admin").getLastConnectAddr());
        }
    }

    /** NAS A and B saved, logged in to B; the drawer header lists A. */
    private static BasePageActivity secondNas(StandInServer a, StandInServer b) {
        // Saves NAS A as admin and adds B as "second" with the viewer account on B's port. Tapping
        // that row then logs in to B.
        NasLogin list = AppDriver.addServer(AppDriver.saveServer(a, "admin", "admin123"), "second", b.port, "viewer", "viewer123");
        AppDriver.click(AppDriver.serverRow(list, "second"));
        BasePageActivity main = AppDriver.follow(list, BasePageActivity.class);
        // Expanding group 0 of the header's NAS list creates the other saved NAS rows as views.
        // idle lets the layout settle before they are searched.
        main.nasListView.expandGroup(0);
        AppDriver.idle();
        return main;
    }

    private static void tapOtherNas(BasePageActivity main, String user) {
        View row = AppDriver.findByText(main.nasListView, user);
        // findByText returns the text view. Climbing parents until the direct child of the list
        // gives the list row, so the click goes to the row itself.
        while (row.getParent() != main.nasListView) {
            row = (View) row.getParent();
        }
        AppDriver.click(row);
    }

    private static String header(BasePageActivity main) {
        return main.headerAccount.getText().toString();
    }

    @Test
    public void switchesNas() throws Exception {
        try (StandInServer a = new StandInServer(); StandInServer b = new StandInServer()) {
            final BasePageActivity main = secondNas(a, b);
            // Logged in to B with the viewer account, so the header reads viewer before the
            // switch.
            assertEquals("viewer", header(main));
            tapOtherNas(main, "admin");
            AppDriver.waitUntil("header of NAS A", () -> header(main).equals("admin"));
            // A finished switch stores A's port in the app preferences and A's unique id under
            // now_login_qcl_server in the application's store map.
            assertEquals(String.valueOf(a.port), AppPreferences.getAppPreferences(main).getString("port", ""));
            assertEquals(saved("admin").getUniqueID(), ApplicationController.getInstance().getStoreMap().get("now_login_qcl_server"));
            // the dashboard reloads from A, and its live data comes over A's socket once B is gone
            b.close();
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            AppDriver.waitUntil("live data from A", () -> {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    // Any broadcast whose action starts with QRM_socket_action: counts. Null
                    // actions are skipped before startsWith is called.
                    if (sent.getAction() != null && sent.getAction().startsWith("QRM_socket_action:")) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /** Switching to a NAS that no longer answers asks for the cloud account, then logs in where the cloud lists it. */
    @Test
    public void switchAsksForCloudAccount() throws Exception {
        try (StandInServer listed = QidJobsTest.cloud(); StandInServer a = new StandInServer(); StandInServer b = new StandInServer()) {
            AppDriver.logIn(a, "admin", "admin123");
            // relaunchToServerList restarts at the saved list, where B is added beside A.
            NasLogin list = AppDriver.addServer(AppDriver.relaunchToServerList(), "second", b.port, "viewer", "viewer123");
            AppDriver.click(AppDriver.serverRow(list, "second"));
            final BasePageActivity main = AppDriver.follow(list, BasePageActivity.class);
            main.nasListView.expandGroup(0);
            AppDriver.idle();
            // A is closed before the tap, so switching to it gets no answer and the app opens the
            // cloud sign-in instead.
            a.close();
            tapOtherNas(main, "admin");
            QidLoginActivity login = AppDriver.follow(main, QidLoginActivity.class);
            QidJobsTest.submitSignIn(login, "owner@standin.example", "cloud123", true);
            AppDriver.clickInDialog(login, "OK");
            AppDriver.back(login);
            AppDriver.waitUntil("header of the listed NAS", () -> header(main).equals("admin"));
            assertEquals(String.valueOf(listed.port), AppPreferences.getAppPreferences(main).getString("port", ""));
        }
    }
}
