/*
 * Robolectric tests for creating and editing alert settings in CreateAlertActivity, each against
 * its own StandInServer. The private helpers build a setting step by step: row opens a page of the
 * activity's main list by its title text, each page is confirmed with the done button, and
 * cpuAlert chains them into a complete agent alert. Tests open the alert list with
 * AlertJobsTest.alerts first, because the add option is clicked on the main activity's menu from
 * there. Outcomes are checked through the activity finishing, dialogs and toasts, the alert list
 * text, and AlertJobsTest.station.
 */
package com.zendavel.mobile.qrmplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating and editing an alert setting (CreateAlertActivity) from the alert settings list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateAlertJobsTest {

    /**
     * The title is resolved from its string resource before the row is looked up, so the row's
     * shown text must match the resource.
     */
    private static void row(CreateAlertActivity add, int title) {
        NotificationsJobsTest.tap(add.findViewById(R.id.alert_main_list), add.getString(title));
    }

    /**
     * If the name is refused, the error is read from the same field afterwards, which the first
     * test relies on.
     */
    private static void name(CreateAlertActivity add, String name) {
        row(add, R.string.alert_name);
        ((EditText) add.findViewById(R.id.alert_name)).setText(name);
        AppDriver.click(add.findViewById(R.id.done));
    }

    /** Checks a choice of a radio page (type, metric, condition) and confirms it. */
    private static void choose(CreateAlertActivity add, int title, int choice) {
        // The page opened by title must contain qrm_alert_group; the choice is the radio button id
        // to check.
        row(add, title);
        ((RadioGroup) add.findViewById(R.id.qrm_alert_group)).check(choice);
        AppDriver.click(add.findViewById(R.id.done));
    }

    /** An agent alert on CPU usage over 0 for the hosts found by the search. */
    private static CreateAlertActivity cpuAlert(BasePageActivity main, String name, String search) {
        // The add option belongs to the main activity's menu, so the alert list must already be
        // open. follow returns the CreateAlertActivity that the click started.
        shadowOf(main).clickMenuItem(R.id.option_add_alert);
        CreateAlertActivity add = AppDriver.follow(main, CreateAlertActivity.class);
        name(add, name);
        choose(add, R.string.alert_type, R.id.qrm_alert);
        choose(add, R.string.metric, R.id.cpu_utilization);
        row(add, R.string.devices);
        final RecyclerView devices = (RecyclerView) add.findViewById(R.id.devices_list);
        // Waits until the adapter exists and holds three devices, the count this server returns
        // before any search.
        AppDriver.waitUntil("devices", () -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 3);
        ((SearchView) shadowOf(add).getOptionsMenu().findItem(R.id.option_search).getActionView()).setQuery(search, false);
        // Layout is redone after the search so child 0 is the first matching device, which is then
        // selected and confirmed with the select button.
        AlertJobsTest.layout(devices);
        AppDriver.click(devices.getChildAt(0));
        AppDriver.click(add.findViewById(R.id.select));
        return add;
    }

    @Test
    public void createWithNameRulesTypeMetricConditionAndDevices() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            RecyclerView list = AlertJobsTest.alerts(main);
            shadowOf(main).clickMenuItem(R.id.option_add_alert);
            CreateAlertActivity add = AppDriver.follow(main, CreateAlertActivity.class);
            // A fresh form has nothing set, so its save button starts disabled.
            assertFalse(add.findViewById(R.id.add_new_alert).isEnabled());
            // "abc12" and then "disk;alert" are each refused with a different error on the field;
            // "disk alert 80" is accepted.
            name(add, "abc12");
            EditText field = (EditText) add.findViewById(R.id.alert_name);
            assertEquals(add.getString(R.string.alert_name_limited), field.getError().toString());
            field.setText("disk;alert");
            AppDriver.click(add.findViewById(R.id.done));
            assertEquals(add.getString(R.string.alert_name_symbol), field.getError().toString());
            field.setText("disk alert 80");
            AppDriver.click(add.findViewById(R.id.done));
            choose(add, R.string.alert_type, R.id.qrm_alert);
            choose(add, R.string.metric, R.id.disk_utilization);
            row(add, R.string.condition);
            ((SeekBar) add.findViewById(R.id.seekbar)).setProgress(16);
            AppDriver.click(add.findViewById(R.id.done));
            row(add, R.string.devices);
            final RecyclerView devices = (RecyclerView) add.findViewById(R.id.devices_list);
            AppDriver.waitUntil("devices", () -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 3);
            SearchView search = (SearchView) shadowOf(add).getOptionsMenu().findItem(R.id.option_search).getActionView();
            search.setQuery("db", false);
            // The adapter count is read without layout: the search "db" leaves 1 of the 3 devices.
            assertEquals(1, devices.getAdapter().getItemCount());
            search.setQuery("", false);
            // With the query cleared, the select-all checkbox picks all three devices, and the
            // select button then counts them.
            AppDriver.click(add.findViewById(R.id.checkbox));
            assertEquals("Done (3)", AppDriver.textOf(add.findViewById(R.id.select)).trim());
            AppDriver.click(add.findViewById(R.id.select));
            String rows = AppDriver.textOf(add.findViewById(R.id.alert_main_list));
            assertTrue(rows, rows.contains("Condition\n> 80\nDevices\n3\n"));
            AppDriver.click(add.findViewById(R.id.add_new_alert));
            // Saving finishes the activity. After back, the list is polled until the new row shows
            // the three hosts joined by commas and the metric with its condition.
            AppDriver.waitUntil("saved", () -> add.isFinishing());
            AppDriver.back(add);
            AppDriver.waitUntil("the new setting", () -> AppDriver.textOf(list).contains(
                    "disk alert 80\n127.0.0.5, 127.0.0.6, 127.0.0.7\nDisk usage > 80(Agent alert)\n"));
        }
    }

    @Test
    public void aUsedNameIsRefusedAndAnOverlapAsksThenSavesWithForce() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            AlertJobsTest.alerts(main);
            // The name of an existing setting is reused on purpose. Save is answered with the
            // "already exists" dialog, and after OK the page stays open for a new name.
            CreateAlertActivity add = cpuAlert(main, "web cpu high", "web");
            AppDriver.click(add.findViewById(R.id.add_new_alert));
            AppDriver.dialogWith(add.getString(R.string.alert_already_exists));
            AppDriver.clickInDialog(add, add.getString(R.string.ok));
            assertFalse(add.isFinishing());

            name(add, "web cpu again");
            AppDriver.click(add.findViewById(R.id.add_new_alert));
            // The new name passes, but the chosen device overlaps another setting, so a second
            // dialog asks; OK then saves.
            AppDriver.dialogWith(add.getString(R.string.update_alert));
            AppDriver.clickInDialog(add, add.getString(R.string.ok));
            AppDriver.waitUntil("saved", () -> add.isFinishing());
            // the new setting took device 5 from "web cpu high", which was left with none
            String station = AlertJobsTest.station(server, AlertJobsTest.token(main));
            assertTrue(station, station.contains("web cpu again") && !station.contains("web cpu high"));
        }
    }

    @Test
    public void aCheckThatCannotReachTheStationClosesItsLoadingDialog() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            AlertJobsTest.alerts(main);
            // The search "db" selects the one db device. The server is then closed so the check on
            // save cannot reach it.
            CreateAlertActivity add = cpuAlert(main, "cpu of db-01", "db");
            server.close();
            ShadowToast.reset();
            AppDriver.click(add.findViewById(R.id.add_new_alert));
            // The latest dialog at this point is the loading dialog the save opened; the test
            // needs it closed, a toast shown, and the page left open.
            AppDriver.waitUntil("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
    }

    @Test
    public void editThenDeleteFromTheEditPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            final RecyclerView list = AlertJobsTest.alerts(main);
            // Row 1 is "web cpu high"; its popup's edit entry opens the same CreateAlertActivity
            // in edit mode.
            AppDriver.click(list.getChildAt(1).findViewById(R.id.btn_more));
            AppDriver.click(NotificationsJobsTest.popup().findViewById(R.id.txt_popover_edit));
            CreateAlertActivity edit = AppDriver.follow(main, CreateAlertActivity.class);
            choose(edit, R.string.condition, R.id.smaller);
            AppDriver.click(edit.findViewById(R.id.add_new_alert));
            AppDriver.waitUntil("saved", () -> edit.isFinishing());
            AppDriver.back(edit);
            // Only the symbol was changed, so the station must keep the condition value 80 next to
            // "<".
            assertTrue(AlertJobsTest.station(server, AlertJobsTest.token(main)).contains("\"condition_symbol\":\"<\",\"condition_value\":80"));

            AppDriver.click(list.getChildAt(1).findViewById(R.id.btn_more));
            AppDriver.click(NotificationsJobsTest.popup().findViewById(R.id.txt_popover_edit));
            CreateAlertActivity again = AppDriver.follow(main, CreateAlertActivity.class);
            // The delete field is expected to be visible when editing an existing setting.
            assertEquals(View.VISIBLE, again.findViewById(R.id.delete_alert_field).getVisibility());
            AppDriver.click(again.findViewById(R.id.delete_alert_field));
            AppDriver.clickInDialog(again, again.getString(R.string.ok));
            AppDriver.waitUntil("deleted", () -> again.isFinishing());
            AppDriver.back(again);
            // The list is polled because the deletion reaches it only after the edit page closes.
            AppDriver.waitUntil("the list without it", () -> !AppDriver.textOf(list).contains("web cpu high"));
        }
    }
}
