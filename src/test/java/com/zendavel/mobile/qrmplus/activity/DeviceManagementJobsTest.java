package com.zendavel.mobile.qrmplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.DashboardJobsTest;
import com.zendavel.mobile.qrmplus.fragment.DevicesJobsTest;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device management, opened from a Devices row's Manage: summary, ping, traceroute, remote desktop, power, browse. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceManagementJobsTest {

    /**
     * The main page of this test's login, reused by later manage calls and for going back to the
     * dashboard.
     */
    private BasePageActivity main;

    private DeviceManagementActivity manage(StandInServer server, String hostname) {
        // Logs in only on the first call of a test. JUnit makes a new instance for each test, so
        // every test starts with its own login.
        if (main == null) {
            main = AppDriver.logIn(server, "admin", "admin123");
        }
        // Opens the Devices tab, then the host's row menu, and picks its device management entry.
        DevicesJobsTest.rowMenu(DevicesJobsTest.devicesTab(main, 5), hostname, R.id.txt_popover_devicemg);
        DeviceManagementActivity manage = AppDriver.follow(main, DeviceManagementActivity.class);
        // Waiting for the summary row means the list has loaded before the caller taps anything.
        shows(manage, manage.getString(R.string.device_summary));
        return manage;
    }

    /** Waits until the screen shows the text and returns what it shows. */
    public static String shows(final DeviceManagementActivity manage, final String text) {
        // The label puts the awaited text in quotes for the timeout message. The screen is read
        // again after the wait, so the result is what was shown once the text appeared.
        AppDriver.waitUntil("\"" + text + "\"", () -> AppDriver.textOf(manage.getWindow().getDecorView()).contains(text));
        return AppDriver.textOf(manage.getWindow().getDecorView());
    }

    /** The row that shows the text. */
    private static View row(DeviceManagementActivity manage, String text) {
        View view = AppDriver.findByText(manage.findViewById(R.id.device_management_container), text);
        // The label itself has no click listener, so the climb stops at the first ancestor that
        // reacts to taps.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row that shows the text. */
    public static void tap(DeviceManagementActivity manage, String text) {
        AppDriver.click(row(manage, text));
    }

    @Test
    public void summaryOfAnAgentAndAnIpmiDevice() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Each pair is a host and the text expected under the matching entry of category.
            // Entries 0 to 2 belong to web-01 and entries 3 and 4 to bmc-rack1.
            String[][] expected = {{"web-01", "Generic"}, {"web-01", "Microsoft Windows Server 2016"}, {"web-01", "00:1B:21:3A:4F:05"},
                    {"bmc-rack1", "BMC-1"}, {"bmc-rack1", "127.0.0.12"}};
            int[] category = {R.string.device_information, R.string.operating_system_information, R.string.network_information,
                    R.string.device_information, R.string.network_information};
            DeviceManagementActivity manage = null;
            for (int i = 0; i < expected.length; i++) {
                // At index 0 and 3 the host changes. For the second host, two Backs step out of
                // the previous host's screens before the new one is opened.
                if (i == 0 || i == 3) {
                    if (manage != null) {
                        AppDriver.back(manage);
                        AppDriver.back(manage);
                    }
                    manage = manage(server, expected[i][0]);
                    tap(manage, manage.getString(R.string.device_summary));
                }
                // Worked case i = 4: bmc-rack1's network information page must contain 127.0.0.12.
                shows(manage, manage.getString(category[i]));
                tap(manage, manage.getString(category[i]));
                assertTrue(expected[i][1], shows(manage, expected[i][1]).contains(expected[i][1]));
                // Back returns from the category to the summary list so the next category can be
                // tapped.
                AppDriver.back(manage);
            }
        }
    }

    @Test
    public void pingTenProbesAndTracerouteHopByHop() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DeviceManagementActivity manage = manage(server, "web-01");
            tap(manage, manage.getString(R.string.ping));
            // Waiting for probe 10 means all ten replies are shown. The first probe is then
            // checked in the same text.
            String out = shows(manage, "icmp_seq=10 from 127.0.0.5 time=");
            assertTrue(out, out.contains("icmp_seq=1 from 127.0.0.5 time="));

            AppDriver.back(manage);
            tap(manage, manage.getString(R.string.traceroute));
            out = shows(manage, manage.getString(R.string.completed));
            assertTrue(out, out.contains(" 1  gateway (127.0.0.1)") && out.contains(" 2  web-01 (127.0.0.5)"));

            // db-01 is up but drops pings: each probe shows the timeout
            DeviceManagementActivity quiet = manage(server, "db-01");
            tap(quiet, quiet.getString(R.string.ping));
            // db-01 answers nothing, so every probe line ends with the timeout string instead of a
            // time.
            out = shows(quiet, "icmp_seq=10 from 127.0.0.6 " + quiet.getString(R.string.timeout));
            assertTrue(out, out.contains("icmp_seq=1 from 127.0.0.6 " + quiet.getString(R.string.timeout)));
        }
    }

    @Test
    public void remoteDesktopLoginOpensTheStationPageWithSessionAndToken() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Each case lists the host, the string resource name of the remote type, the user name
            // to enter, and the protocol text the page shows. An empty user name means the
            // username field is hidden. Null means no login dialog appears at all, as for IPMI
            // KVM.
            String[][] cases = {{"web-01", "rdp", "web-01", "windowsnla"}, {"web-01", "vnc", "", "windowsvnc"}, {"db-01", "ssh", "db-01", "linuxssh"},
                    {"bmc-rack1", "ipmi_kvm", null, "IPMI"}};
            for (String[] c : cases) {
                DeviceManagementActivity manage = manage(server, c[0]);
                // The resource is looked up by name at runtime, so the tapped label matches
                // whatever the app shows for it.
                String type = manage.getString(manage.getResources().getIdentifier(c[1], "string", manage.getPackageName()));
                tap(manage, type);
                if (c[2] != null) {
                    AlertDialog login = (AlertDialog) AppDriver.dialog(manage);
                    assertEquals(c[2].isEmpty() ? View.GONE : View.VISIBLE, login.findViewById(R.id.username).getVisibility());
                    AppDriver.click(login.getButton(AlertDialog.BUTTON_POSITIVE));
                    // OK with empty fields must leave the dialog showing. It closes only after the
                    // fields are filled.
                    assertTrue("empty fields keep the dialog", login.isShowing());
                    ((EditText) login.findViewById(R.id.username)).setText(c[2]);
                    ((EditText) login.findViewById(R.id.password)).setText("secret");
                    AppDriver.click(login.getButton(AlertDialog.BUTTON_POSITIVE));
                    assertFalse(login.isShowing());
                }
                final DeviceManagementRawActivity raw = AppDriver.follow(manage, DeviceManagementRawActivity.class);
                // The web view's URL is polled until set, since the page is loaded after the
                // screen opens.
                AppDriver.waitUntil("the remote desktop page", () -> shadowOf(raw.rawWebView).getLastLoadedUrl() != null);
                String url = shadowOf(raw.rawWebView).getLastLoadedUrl();
                assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port + "/qrmplus/remote_desktop.html?&qid="));
                // The stored token carries a Bearer prefix. The cookie set for the page holds it
                // bare, after loginToken= and a space.
                String token = AppPreferences.getAppPreferences(raw).getString("authorization_token", "").replace("Bearer ", "");
                assertEquals("loginToken= " + token, CookieManager.getInstance().getCookie(url));
                String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
                assertTrue(page, page.contains("Remote desktop: " + c[0]) && page.contains("<p>" + c[3] + " "));
                AppDriver.back(raw);
                AppDriver.back(manage);
            }
        }
    }

    @Test
    public void ipmiKvmIsUnavailableOnAnArmNas() throws Exception {
        try (StandInServer server = new StandInServer(AppDriver.data("\"platform\": \"x86_64\"", "\"platform\": \"arm_64\""))) {
            DeviceManagementActivity manage = manage(server, "bmc-rack1");
            // On that platform the IPMI KVM row is still shown but cannot be clicked.
            assertFalse(row(manage, manage.getString(R.string.ipmi_kvm)).isClickable());
        }
    }

    @Test
    public void powerOffConfirmedThenReloadedOnTheSocketsDone() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DeviceManagementActivity manage = manage(server, "db-01");
            // Before the action, db-01 shows the On state.
            assertTrue(shows(manage, manage.getString(R.string.power_control)).contains(manage.getString(R.string.on)));
            tap(manage, manage.getString(R.string.power_control));
            shows(manage, manage.getString(R.string.restart));
            tap(manage, manage.getString(R.string.power_off));
            AppDriver.clickInDialog(manage, manage.getString(R.string.yes));
            // The latest dialog after Yes is the loading one. It stays up until the station's done
            // arrives.
            final Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            AppDriver.waitUntil("the station's done", () -> !loading.isShowing());
            // After the reload the state reads Off and the Restart entry is gone.
            String reloaded = shows(manage, manage.getString(R.string.off));
            assertFalse(reloaded, reloaded.contains(manage.getString(R.string.restart)));

            // the dashboard's shutdown list tells when each went off: backup-01 120 minutes ago (its status change), db-01 now
            AppDriver.back(manage);
            AppDriver.click(main.findViewById(R.id.navigation_dashboard));
            DashboardJobsTest.pullToRefresh(main);
            AppDriver.waitUntil("db-01 in the shutdown list", () -> DashboardJobsTest.cardText(main, 20).contains("db-01"));
            String shutdown = DashboardJobsTest.cardText(main, 20);
            assertEquals(shutdown, 120, minutesAgo(shutdown, "backup-01"), 1);
            assertEquals(shutdown, 0, minutesAgo(shutdown, "db-01"), 1);
        }
    }

    /** The station's done that comes while the screen is stopped reloads the device once it is back. */
    @Test
    public void powerDoneWhileAwayReloadsOnReturn() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final DeviceManagementActivity manage = manage(server, "db-01");
            tap(manage, manage.getString(R.string.power_control));
            shows(manage, manage.getString(R.string.restart));
            tap(manage, manage.getString(R.string.power_off));
            AppDriver.clickInDialog(manage, manage.getString(R.string.yes));
            Dialog loading = ShadowDialog.getLatestDialog();
            // Pause, save state and stop run in the order the system uses when the screen goes to
            // the background, so the power result arrives while stopped.
            Instrumentation system = new Instrumentation();
            system.callActivityOnPause(manage);
            system.callActivityOnSaveInstanceState(manage, new Bundle());
            system.callActivityOnStop(manage);
            // Waits for the activity's powerDone field to turn true while it is stopped.
            AppDriver.waitUntil("the station's done while stopped", () -> manage.powerDone);
            // Restart, start and resume bring it back. By then the loading dialog must be closed
            // and the device reloaded.
            system.callActivityOnRestart(manage);
            system.callActivityOnStart(manage);
            system.callActivityOnResume(manage);
            assertFalse(loading.isShowing());
            String reloaded = shows(manage, manage.getString(R.string.off));
            assertFalse(reloaded, reloaded.contains(manage.getString(R.string.restart)));
        }
    }

    /** How long ago the time shown on a device's row of a list's text was, in minutes. */
    private static long minutesAgo(String rows, String hostname) throws Exception {
        // The row text runs host name, one other line, then the time, so group 1 is the line two
        // below the name.
        Matcher time = Pattern.compile(hostname + "\\n.*\\n(.*)").matcher(rows);
        assertTrue(rows, time.find());
        // Parses the time in the default time zone and divides elapsed milliseconds by 60000.
        // Integer division floors, so 119.9 minutes gives 119, which is within the tolerance of 1.
        return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.group(1)).getTime()) / 60000;
    }

    @Test
    public void browseOpensTheAddressAndSingleDashboardReturnsTheDevice() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DeviceManagementActivity manage = manage(server, "web-01");
            tap(manage, manage.getString(R.string.browse_device));
            // Browse starts an ACTION_VIEW intent with the device's address instead of opening an
            // in-app screen.
            Intent browse = shadowOf(manage).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals("http://127.0.0.5", browse.getDataString());

            tap(manage, manage.getString(R.string.single_device_dashboard));
            AppDriver.back(manage);
            // Single-device dashboard leads back to the main page. Its dashboard fragment must
            // hold 4 items for web-01, and the action bar subtitle must name web-01.
            AppDriver.waitUntil("web-01's dashboard", () -> main.getNowFragment() == main.getDashboardFragment()
                    && main.getDashboardFragment().getAdapter().getItemCount() == 4);
            assertEquals("web-01", ((TextView) main.findViewById(R.id.txt_actionbar_subtitle)).getText().toString());
        }
    }

    @Test
    public void failedSummaryClosesItsSpinner() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DeviceManagementActivity manage = manage(server, "web-01");
            // Closing the server before the tap makes the summary request fail.
            server.close();
            tap(manage, manage.getString(R.string.device_summary));
            final View list = manage.findViewById(R.id.device_management_container).findViewById(R.id.device_management_list);
            // Once the list is visible again, the loading progress bar must be gone too.
            AppDriver.waitUntil("the list back", () -> list.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, manage.findViewById(R.id.device_management_container).findViewById(R.id.custom_loading_progressbar).getVisibility());
        }
    }

    @Test
    public void failedRemoteDesktopCallClosesItsSpinner() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DeviceManagementActivity manage = manage(server, "bmc-rack1");
            server.close();
            tap(manage, manage.getString(R.string.ipmi_kvm));
            // With the server closed, IPMI KVM still opens the raw page, whose spinner must hide
            // after its request fails.
            final View spinner = AppDriver.follow(manage, DeviceManagementRawActivity.class).findViewById(R.id.custom_loading_progressbar);
            AppDriver.waitUntil("the spinner closed", () -> spinner.getVisibility() == View.GONE);
        }
    }
}
