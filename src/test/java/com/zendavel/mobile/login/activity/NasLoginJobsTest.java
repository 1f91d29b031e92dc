/*
 * Drives the login screens under Robolectric through AppDriver against local StandInServer
 * instances. Each test opens its servers with try-with-resources, so they close even when an
 * assertion fails. A typical path saves a server into the list, either from a search result or by
 * hand through EditServer. It then taps that row in NasLogin, answers whatever dialog the login
 * raises, and checks whether BasePageActivity was started. Refusal cases use servers built with
 * AppDriver.data field-text pairs, such as firmware 4.3.6 and 4.2.0. Some tests then read shared
 * state, CommonResource.selectedSession or AppPreferences, to see what the login stored.
 */
package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in to a saved server from the server list: NAS login, station check, main page. */
@RunWith(RobolectricTestRunner.class)
public class NasLoginJobsTest {

    /**
     * Saves the server with admin credentials and logs in from row 0. The preferences must then
     * hold the http protocol, the loopback host, the server's own port, and a token of the form
     * Bearer followed by 32 lowercase hex digits.
     */
    @Test
    public void loginStoresTheStationAndOpensTheDashboard() throws Exception {
        try (StandInServer server = new StandInServer()) {
            NasLogin list = AppDriver.saveServer(server, "admin", "admin123");
            BasePageActivity main = AppDriver.logInFromList(list, 0);

            AppPreferences preferences = AppPreferences.getAppPreferences(main);
            assertEquals("http://", preferences.getString("protocol", ""));
            assertEquals("127.0.0.1", preferences.getString("host", ""));
            assertEquals(String.valueOf(server.port), preferences.getString("port", ""));
            assertTrue(preferences.getString("authorization_token", "").matches("Bearer [0-9a-f]{32}"));
            RecyclerView widgets = (RecyclerView) main.findViewById(com.zendavel.mobile.qrmplus.R.id.main_dashboard_recyclerView);
            // Widgets arrive asynchronously, so the test polls until the dashboard RecyclerView
            // has an adapter with at least one item instead of asserting once.
            AppDriver.waitUntil("dashboard widgets", () -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() > 0);
        }
    }

    /**
     * With remember-password cleared, tapping the row opens a credentials dialog with the username
     * prefilled. The password must be typed before OK leads on to the main page.
     */
    @Test
    public void passwordNotRememberedIsAskedFor() throws Exception {
        try (StandInServer server = new StandInServer()) {
            EditServer edit = AppDriver.addByHand(AppDriver.firstRunToSearch());
            // The checkbox is cleared after fillServer, so whatever fillServer set for it is
            // overridden before done saves the server.
            AppDriver.fillServer(edit, "stand-in", "127.0.0.1", server.port, "admin", "admin123", false);
            ((CheckBox) edit.findViewById(R.id.remember_password_checkbox)).setChecked(false);
            AppDriver.done(edit);
            NasLogin list = AppDriver.follow(edit, NasLogin.class);

            AppDriver.click(AppDriver.serverRow(list, 0));
            Dialog credentials = AppDriver.dialog(list);
            assertEquals("admin", ((EditText) credentials.findViewById(R.id.editText_username)).getText().toString());
            ((EditText) credentials.findViewById(R.id.editText_userpassword)).setText("admin123");
            AppDriver.click(credentials.findViewById(R.id.btn_ok));
            AppDriver.follow(list, BasePageActivity.class);
        }
    }

    /**
     * Two servers share one list. The first, saved from a search with a wrong password, must raise
     * the wrong-credentials dialog. The second reports firmware 4.2.0, below the 4.3.0 minimum
     * named in its message, and must also be refused.
     */
    @Test
    public void wrongPasswordAndOldFirmwareAreRefused() throws Exception {
        try (StandInServer server = new StandInServer(null, true);
             StandInServer old = new StandInServer(AppDriver.data("\"firmware\": \"4.3.6\"", "\"firmware\": \"4.2.0\""))) {
            NasLogin list = AppDriver.saveFound(server, "admin", "wrong");
            list = AppDriver.addServer(list, "old", old.port, "admin", "admin123");

            AppDriver.click(AppDriver.serverRow(list, "StandInNAS"));
            AppDriver.dialogWith(list.getString(R.string.wrongUsernameorPassword));
            // The first dialog is dismissed with confirm before the second row is tapped, so the
            // next dialogWith looks for the firmware message.
            AppDriver.clickInDialog(list, list.getString(R.string.confirm));
            AppDriver.click(AppDriver.serverRow(list, "old"));
            AppDriver.dialogWith(list.getString(R.string.str_only_support_nas_firmware_version_and_above, "4.3.0"));
            // Neither refusal may start BasePageActivity.
            assertFalse(AppDriver.started(list, BasePageActivity.class));
        }
    }

    /**
     * Logging in as secure raises the security-code dialog; a six-digit code is typed and OK
     * continues to the main page.
     */
    @Test
    public void twoStepVerificationAsksForTheCode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            NasLogin list = AppDriver.saveServer(server, "secure", "secure123");
            AppDriver.click(AppDriver.serverRow(list, 0));
            Dialog verify = AppDriver.dialogWith(list.getString(R.string.qbw_enter_security_code));
            // The code field is found by searching the dialog's decor view, since no view id is
            // used for it here.
            EditText code = AppDriver.editTextOf(verify.getWindow().getDecorView());
            code.setText("246810");
            AppDriver.clickInDialog(list, list.getString(R.string.ok));
            AppDriver.follow(list, BasePageActivity.class);
        }
    }

    @Test
    public void untrustedCertificateIsAskedAbout() throws Exception {
        try (StandInServer server = new StandInServer()) {
            EditServer edit = AppDriver.addByHand(AppDriver.firstRunToSearch());
            ((CheckBox) edit.findViewById(R.id.safe_connection_checkbox)).setChecked(true);
            AppDriver.fillServer(edit, "stand-in", "127.0.0.1", server.sslPort, "admin", "admin123", false);
            AppDriver.done(edit);
            NasLogin list = AppDriver.follow(edit, NasLogin.class);

            AppDriver.click(AppDriver.serverRow(list, 0));
            AppDriver.dialogWith(list.getString(R.string.qbw_certificate_not_verified, "stand-in"));
            AppDriver.clickInDialog(list, list.getString(R.string.continue_login));
            // the NAS login goes on over https (the station's own client trusts only the system's CAs)
            AppDriver.waitUntil("the https session", () -> CommonResource.selectedSession != null
                    && "https://".equals(CommonResource.selectedSession.getSSL()) && !CommonResource.selectedSession.getSid().isEmpty());
        }
    }

    /**
     * Three servers each fail a different station check. The first has its app entry renamed, the
     * second reports version 1.0.200 instead of 1.0.201, and the third is logged in as plain, a
     * user without station rights.
     */
    @Test
    public void stationMissingTooOldOrNotForTheUserIsRefused() throws Exception {
        try (StandInServer missing = new StandInServer(AppDriver.data("\"name\": \"QPulse\"", "\"name\": \"Other\""));
             StandInServer older = new StandInServer(AppDriver.data("\"version\": \"1.0.201\"", "\"version\": \"1.0.200\""));
             StandInServer server = new StandInServer()) {
            NasLogin list = AppDriver.saveServer(missing, "admin", "admin123");
            list = AppDriver.addServer(list, "older", older.port, "admin", "admin123");
            list = AppDriver.addServer(list, "plain", server.port, "plain", "plain123");

            AppDriver.click(AppDriver.serverRow(list, "stand-in"));
            // A missing station is reported with do_not_support_install_qrm, dismissed with qbu_ok
            // before the next row is tried.
            AppDriver.dialogWith(list.getString(com.zendavel.mobile.R.string.do_not_support_install_qrm));
            AppDriver.clickInDialog(list, list.getString(R.string.qbu_ok));
            AppDriver.click(AppDriver.serverRow(list, "older"));
            // The older version gets qpkg_not_compatible_admin_string, also dismissed before
            // moving on.
            AppDriver.dialogWith(list.getString(com.zendavel.mobile.R.string.qpkg_not_compatible_admin_string));
            AppDriver.clickInDialog(list, list.getString(R.string.qbu_ok));
            AppDriver.click(AppDriver.serverRow(list, "plain"));
            // The lambda below needs an effectively final variable, and list was reassigned above,
            // so it is copied into shown.
            NasLogin shown = list;
            // The non-user case shows a toast rather than a dialog, read through ShadowToast and
            // polled because it arrives after the asynchronous check.
            AppDriver.waitUntil("the not-a-station-user message", () ->
                    shown.getString(com.zendavel.mobile.R.string.not_qrm_user).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(AppDriver.started(list, BasePageActivity.class));
        }
    }

    /**
     * The server reports the station disabled. The viewer account only gets the not-installed
     * notice. The same server saved again for admin offers qbu_enable, which goes on to the main
     * page.
     */
    @Test
    public void disabledStationIsLeftToAnAdminWhoMayEnableIt() throws Exception {
        try (StandInServer server = new StandInServer(AppDriver.data("\"enable\": \"TRUE\"", "\"enable\": \"FALSE\""))) {
            NasLogin list = AppDriver.saveServer(server, "viewer", "viewer123");
            list = AppDriver.addServer(list, "as admin", server.port, "admin", "admin123");
            // app_name fills the placeholder in both station messages, so the expected dialog text
            // matches exactly.
            String app = list.getString(R.string.app_name);

            AppDriver.click(AppDriver.serverRow(list, "stand-in"));
            AppDriver.dialogWith(list.getString(R.string.station_not_install, app));
            AppDriver.clickInDialog(list, list.getString(R.string.confirm));
            AppDriver.click(AppDriver.serverRow(list, "as admin"));
            AppDriver.dialogWith(list.getString(R.string.station_not_enable_user_is_admin, app));
            AppDriver.clickInDialog(list, list.getString(R.string.qbu_enable));
            AppDriver.follow(list, BasePageActivity.class);
        }
    }

    /**
     * A long press on the row offers a choice of connection method. The list must contain the
     * address just used, and every entry carrying a port must end with this server's port.
     */
    @Test
    public void connectionMethodChosenOnLongPress() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // a login keeps the LAN and Internet ports the NAS reports: each method offered answers
            AppDriver.logInFromList(AppDriver.saveServer(server, "admin", "admin123"), 0);
            NasLogin list = AppDriver.relaunchToServerList();
            AppDriver.serverRow(list, 0).performLongClick();
            AppDriver.clickInDialog(list, list.getString(R.string.str_select_a_connection_method));
            String here = "127.0.0.1:" + server.port;
            // The method list fills in after the dialog opens, so the test polls for a list
            // holding the loopback address before reading it.
            AppDriver.waitUntil(here, () -> AppDriver.itemOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), here) != null);
            ListView methods = AppDriver.itemOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), here);
            for (int i = 0; i < methods.getCount(); i++) {
                String method = String.valueOf(methods.getItemAtPosition(i));
                // Entries without a colon carry no port and pass; the entry text is the assertion
                // message, so a failing method is named.
                assertTrue(method, !method.contains(":") || method.endsWith(":" + server.port));
            }
            AppDriver.clickInDialog(list, here);
            AppDriver.follow(list, BasePageActivity.class);
        }
    }

    /**
     * The first server is closed midway, once the login has stored it, so it is managed by finally
     * rather than try-with-resources. Its place is taken by other, whose cloud name differs and
     * whose mac and cuid are empty.
     */
    @Test
    public void anotherNasAtTheSavedAddressIsConfirmed() throws Exception {
        StandInServer server = new StandInServer();
        try (StandInServer other = new StandInServer(AppDriver.data("standin.mycloudnas.example", "other.mycloudnas.example",
                "\"mac\": \"00089B112233\"", "\"mac\": \"\"", "\"cuid\": \"9f2c61a0c3d84e1b\"", "\"cuid\": \"\""))) {
            // "localhost": the app skips this check for 127.0.0.1 (its CloudLink tunnel address)
            EditServer add = AppDriver.addByHand(AppDriver.firstRunToSearch());
            AppDriver.fillServer(add, "stand-in", "localhost", server.port, "viewer", "viewer123", true);
            AppDriver.done(add);
            AppDriver.follow(add, BasePageActivity.class);
            // After this close only other answers, at the port set in the edit below.
            server.close();

            NasLogin list = AppDriver.relaunchToServerList();
            AppDriver.click(AppDriver.serverRow(list, 0).findViewById(R.id.button_ServerMoreEdit));
            EditServer edit = AppDriver.follow(list, EditServer.class);
            AppDriver.fillServer(edit, null, null, other.port, null, null, false);
            AppDriver.done(edit);
            BasePageActivity main = AppDriver.logInFromList(AppDriver.follow(edit, NasLogin.class), 0);
            // The login to other reaches the main page, which then starts SameNasConfirmActivity,
            // showing the wrong-NAS dialog.
            SameNasConfirmActivity confirm = AppDriver.follow(main, SameNasConfirmActivity.class);
            AppDriver.dialogWith(confirm.getString(R.string.login_wrong_nas, "myQNAPcloud"));
        } finally {
            // Closing here as well covers a failure before the midway close, and runs a second
            // close when the test passes.
            server.close();
        }
    }

    /**
     * Needs no server: the info button on the server list opens the About page, whose text must
     * contain the build's VERSION_NAME.
     */
    @Test
    public void aboutOpensFromTheServerList() {
        NasLogin list = AppDriver.firstRunToServerList();
        AppDriver.click(list.findViewById(com.zendavel.mobile.R.id.btn_info));
        AboutCommActivity about = AppDriver.follow(list, AboutCommActivity.class);
        String text = AppDriver.textOf(about.getWindow().getDecorView());
        assertTrue(text, text.contains(com.zendavel.mobile.BuildConfig.VERSION_NAME));
    }
}
