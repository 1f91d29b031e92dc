/*
 * Robolectric tests that drive the alert settings screens of a logged-in app against a local
 * StandInServer, checking both what the list shows and what the station then holds. The static
 * helpers are shared with other test classes. alerts opens the list and waits for its rows. layout
 * gives a view fixed bounds so RecyclerView rows exist for getChildAt and textOf. station and
 * token read the settings back over HTTP with the app's own authorization header. Each test opens
 * its own server in try-with-resources, so the server closes even when an assertion fails.
 */
package com.zendavel.mobile.qrmplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Alert settings (list, search, switch, delete) and one setting's detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlertJobsTest {

    /** Logs in and opens the alert settings from the notifications menu; returns their list once shown. */
    static RecyclerView alerts(BasePageActivity main) {
        // The notifications tab has to be selected before the alert option is clicked in the
        // activity's options menu. idle then lets the fragment switch run, so getAlertFragment has
        // a view to search.
        AppDriver.click(main.findViewById(R.id.navigation_notifications));
        shadowOf(main).clickMenuItem(R.id.option_alert);
        AppDriver.idle();
        final RecyclerView list = (RecyclerView) main.getAlertFragment(false).getView().findViewById(R.id.alert_list);
        // Position 0 is the "All alerts (n)" header row, as the texts asserted below show, so a
        // count above one means at least one setting has loaded.
        AppDriver.waitUntil("alert settings", () -> list.getAdapter().getItemCount() > 1);
        layout(list);
        return list;
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0. layout then fixes the bounds at 720 by
     * 1280 pixels, which is 360dp by 640dp at xhdpi's 2x density, matching the class qualifiers.
     * Tests call this again after every search or reload so the rows are rebound before being
     * read.
     */
    static void layout(View view) {
        view.measure(0, 0);
        view.layout(0, 0, 720, 1280);
    }

    /** The settings as the station holds them now (GET alert/setting with the app's token). */
    static String station(StandInServer server, String token) throws Exception {
        // Plain GET on loopback, using the port the server was started on.
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + "/qrmplusapi/api/v1/alert/setting").openConnection();
        get.setRequestProperty("Authorization", token);
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one token; an empty body makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(get.getInputStream()).useDelimiter("\\A")) {
            return in.next();
        }
    }

    static String token(Activity activity) {
        // Falls back to "" when no token is stored, which sends an empty Authorization header.
        return com.zendavel.mobile.qrmplus.utils.AppPreferences.getAppPreferences(activity).getString("authorization_token", "");
    }

    @Test
    public void listSearchSwitchAndDelete() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            final RecyclerView list = alerts(main);
            String shown = AppDriver.textOf(list);
            assertTrue(shown, shown.startsWith("All alerts (2)\nweb cpu high\n127.0.0.5\nCPU usage > 80(Agent alert)\n")
                    && shown.contains("bmc power\n127.0.0.12\nIPMI event\n"));
            SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.option_search).getActionView();
            search.setQuery("127.0.0.12", false);
            layout(list);
            assertTrue(AppDriver.textOf(list).startsWith("All alerts (1)\nbmc power\n"));
            search.setQuery("WEB", false);
            layout(list);
            assertTrue(AppDriver.textOf(list).startsWith("All alerts (1)\nweb cpu high\n"));
            search.setQuery("", false);
            layout(list);

            // switch "web cpu high" off: the station keeps it, and the reloaded row shows it
            AppDriver.click(list.getChildAt(1).findViewById(R.id.enable_switch));
            // Polls the station until that setting's JSON shows it off. The substring match
            // depends on the field order the server writes.
            AppDriver.waitUntil("switched off", () -> station(server, token(main)).contains("\"alert_name\":\"web cpu high\",\"alert_type\":\"qagent\",\"alert_status\":false"));
            layout(list);
            // Row 1 is read again after layout because the reload may have rebound the row views.
            assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.enable_switch)).isChecked());

            // Row 2 is "bmc power". Its more button opens a popup whose delete entry asks for
            // confirmation, which OK accepts.
            AppDriver.click(list.getChildAt(2).findViewById(R.id.btn_more));
            AppDriver.click(NotificationsJobsTest.popup().findViewById(R.id.txt_popover_delete));
            AppDriver.clickInDialog(main, main.getString(R.string.ok));
            // Two items remain: the header and "web cpu high".
            AppDriver.waitUntil("deleted", () -> list.getAdapter().getItemCount() == 2);
            assertFalse(station(server, token(main)).contains("bmc power"));
        }
    }

    /**
     * The setting with id 1 is deleted on the station without the app knowing, and the first
     * setting row's switch is then tapped. The update fails, a toast is expected, and the switch
     * must end up checked again.
     */
    @Test
    public void switchOfASettingRemovedElsewhereTurnsBack() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            final RecyclerView list = alerts(main);
            HttpURLConnection delete = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + "/qrmplusapi/api/v1/alert/setting").openConnection();
            delete.setRequestMethod("DELETE");
            delete.setRequestProperty("Authorization", token(main));
            // setDoOutput is needed before getOutputStream can send the JSON body with the DELETE.
            delete.setDoOutput(true);
            delete.getOutputStream().write("{\"delete_alert_settings\":[{\"alert_setting_id\":1}]}".getBytes());
            // getResponseCode sends the request and blocks, so the deletion is done before the
            // switch is tapped.
            assertEquals(200, delete.getResponseCode());
            // Clears earlier toasts so the wait below only passes on a toast raised by this tap.
            ShadowToast.reset();
            AppDriver.click(list.getChildAt(1).findViewById(R.id.enable_switch));
            AppDriver.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
            layout(list);
            assertTrue(((SwitchCompat) list.getChildAt(1).findViewById(R.id.enable_switch)).isChecked());
        }
    }

    @Test
    public void detailShowsTheSettingSwitchesItAndEdits() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            // Row 1 is the "web cpu high" setting; tapping the row itself, not its switch, opens
            // the detail fragment.
            AppDriver.click(alerts(main).getChildAt(1));
            final RecyclerView detail = (RecyclerView) main.getAlertDetailFragment(false).getView().findViewById(R.id.detail_list);
            layout(detail);
            String shown = AppDriver.textOf(detail);
            assertTrue(shown, shown.startsWith("web cpu high\nAgent alert\nCPU usage > 80(Agent alert)\n"));
            assertTrue(shown, shown.endsWith("127.0.0.5\n"));
            // In the detail list the switch sits in row 0, above the fields checked in the text.
            AppDriver.click(detail.getChildAt(0).findViewById(R.id.enable_switch));
            // The match relies on "alert_status" being written just before "sensor_id" in the
            // station's JSON.
            AppDriver.waitUntil("switched off", () -> station(server, token(main)).contains("\"alert_status\":false,\"sensor_id\":1"));

            // Edit, then Back: the detail stays; Edit and Done: back to the list
            shadowOf(main).clickMenuItem(R.id.option_edit_alert);
            // Leaving the edit page with back, without saving, must return to the detail fragment.
            AppDriver.back(AppDriver.follow(main, CreateAlertActivity.class));
            assertTrue(main.getNowFragment().isAlertDetailFragment());
            shadowOf(main).clickMenuItem(R.id.option_edit_alert);
            CreateAlertActivity edit = AppDriver.follow(main, CreateAlertActivity.class);
            // Saving the edit page unchanged finishes it. After back, the alert list fragment is
            // shown instead of the detail.
            AppDriver.click(edit.findViewById(R.id.add_new_alert));
            AppDriver.waitUntil("saved", () -> edit.isFinishing());
            AppDriver.back(edit);
            assertTrue(main.getNowFragment().isAlertFragment());
        }
    }
}
