/*
 * Drives the app under Robolectric against a StandInServer: log in, open the Devices tab, then act
 * on a device row through its overflow button and the popup that button opens. The static helpers
 * build on each other. The list that devicesTab returns is what rowMenu searches, and rowMenu and
 * choose each act on the latest popup or dialog, so they must run straight after the tap that
 * opens it. logsChart polls until the details container holds a chart for the wanted metric and
 * start prefix that shows data, so each test waits there before its next change. The last test
 * edits a copy of the stub data and closes the server part-way through, to check that loading
 * indicators still close.
 */
package com.zendavel.mobile.qrmplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementJobsTest;
import com.zendavel.mobile.qrmplus.activity.LogRawDataActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Devices tab: list, search, a row's menu (Manage, View logs) and the logs screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevicesJobsTest {

    /** Logs in and opens the Devices tab; returns its list once it shows the devices (or the tab's failure). */
    public static RecyclerView devicesTab(BasePageActivity main, final int rows) {
        // The fragment's view is read right after the tap, so the tab switch must have attached
        // the Devices fragment by the time the click returns.
        AppDriver.click(main.findViewById(R.id.navigation_devices));
        final RecyclerView list = main.getDevicesFragment().getView().findViewById(R.id.list);
        // Compares attached child views rather than adapter items, so rows means rows laid out on
        // screen, and the wait also covers the tab's fetch.
        AppDriver.waitUntil(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    /** Taps an item of a device row's menu (⋮). */
    public static void rowMenu(RecyclerView list, String hostname, int item) {
        AppDriver.click(DashboardJobsTest.row(list, hostname).findViewById(R.id.btn_more));
        // The item is looked up in whatever popup window was shown last, so this must follow the
        // overflow tap directly; any other popup opened in between would be searched instead.
        AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    /** The logs chart once it shows the metric's data. */
    static QRMNewAreaChart logsChart(BasePageActivity main, final String metric, final String start) {
        // A one-element array lets the polling lambda keep the container it found, since a
        // captured local must be effectively final.
        final ViewGroup[] container = new ViewGroup[1];
        // The checks short-circuit in order: container present, first child a chart, metric equal,
        // start time's string form beginning with start, then data shown; an empty start accepts
        // any start time.
        AppDriver.waitUntil(metric + " logs", () -> (container[0] = main.findViewById(R.id.widget_details_container)) != null
                && container[0].getChildAt(0) instanceof QRMNewAreaChart
                && metric.equals(((QRMNewAreaChart) container[0].getChildAt(0)).getWidget().getMetric())
                && String.valueOf(((QRMNewAreaChart) container[0].getChildAt(0)).getWidget().getStartTime()).startsWith(start)
                && DashboardJobsTest.showsData(container[0].getChildAt(0)));
        // Returns the same child that passed the last poll.
        return (QRMNewAreaChart) container[0].getChildAt(0);
    }

    /**
     * Taps a filter row to open its picker, picks the text in the dialog, then presses Apply on
     * the latest dialog, which is the picker just opened.
     */
    static void choose(BasePageActivity main, int row, String choice) {
        AppDriver.click(main.findViewById(row));
        AppDriver.clickInDialog(main, choice);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply));
    }

    @Test
    public void listSearchAndRowMenuOpensManageAndLogs() throws Exception {
        // AppDriver.data receives backup-01's hostname text and the same text with monitor_status
        // 1 added; the hidden-menu check for backup-01 below depends on that state.
        try (StandInServer server = new StandInServer(AppDriver.data("\"hostname\": \"backup-01\",", "\"hostname\": \"backup-01\", \"monitor_status\": 1,"))) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            RecyclerView list = devicesTab(main, 5);
            String shown = AppDriver.textOf(list);
            // Five rows are expected while only four hostnames are checked, so the fifth row's
            // text is left open.
            assertTrue(shown, shown.contains("web-01") && shown.contains("db-01") && shown.contains("backup-01") && shown.contains("bmc-rack1"));
            // backup-01 is not monitored: its row offers no menu
            assertEquals(View.GONE, DashboardJobsTest.row(list, "backup-01").findViewById(R.id.btn_more).getVisibility());
            assertEquals(View.VISIBLE, DashboardJobsTest.row(list, "web-01").findViewById(R.id.btn_more).getVisibility());
            // The search box is the action view of the options menu's search item, reached through
            // the activity's shadow.
            SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.option_search).getActionView();
            search.setQuery("127.0.0.6", false);
            AppDriver.idle();
            assertTrue(AppDriver.textOf(list).contains("db-01") && !AppDriver.textOf(list).contains("web-01"));
            // Clearing the query restores the full list, which the rowMenu calls below need to
            // find web-01 and db-01.
            search.setQuery("", false);
            AppDriver.idle();

            rowMenu(list, "web-01", R.id.txt_popover_devicemg);
            DeviceManagementActivity manage = AppDriver.follow(main, DeviceManagementActivity.class);
            // The management screen receives the tapped row's Device serialized under the "device"
            // extra.
            assertEquals("web-01", ((Device) manage.getIntent().getSerializableExtra("device")).getHostname());
            // back only once the screen has loaded, so no answer of its requests lands after it is gone
            DeviceManagementJobsTest.shows(manage, manage.getString(R.string.device_summary));
            AppDriver.back(manage);

            // View logs does not start a new activity; the logs chart is searched for in main
            // itself, with cpu_usage as the default metric.
            rowMenu(list, "db-01", R.id.txt_popover_log);
            logsChart(main, "cpu_usage", "");
            assertEquals(main.getString(R.string.logs), ((TextView) main.findViewById(R.id.txt_actionbar_title)).getText().toString());
        }
    }

    @Test
    public void logsSensorTypeMetricPeriodCustomDatesAndRawData() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            // bmc-rack1 is the device whose logs offer sensor types, so the first chart is its CPU
            // Temp sensor.
            rowMenu(devicesTab(main, 5), "bmc-rack1", R.id.txt_popover_log);
            // the log mode's own first load: one day
            logsChart(main, "CPU Temp", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
            choose(main, R.id.sensor_type_subtitle, "Fan");
            // After the sensor type changes, FAN1 is accepted with any start time.
            logsChart(main, "FAN1", "");
            // a period chosen after a sensor type fetches that type's sensor
            choose(main, R.id.period_subtitle, main.getString(R.string.one_week));
            // 7 × 86400000 = 604800000 ms, one week back from now.
            String weekAgo = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 7 * 86400000L));
            logsChart(main, "FAN1", weekAgo);
            choose(main, R.id.sensor_type_subtitle, "Voltage");
            choose(main, R.id.metric_name_subtitle, "12V");
            // Changing the type and then the metric keeps the week chosen before, so 12V still
            // starts a week ago.
            logsChart(main, "12V", weekAgo);

            DatePicker start = main.findViewById(R.id.period_start_datePicker);
            // Moving the start picker two days later is enough to reload the chart as a custom
            // range; no Apply is pressed.
            start.updateDate(start.getYear(), start.getMonth(), start.getDayOfMonth() + 2);
            // The prefix is unpadded and adds 1 to the zero-based month, so month index 2 with day
            // 5 gives year-3-5; this is how the chart's start time prints.
            QRMNewAreaChart custom = logsChart(main, "12V", String.format("%s-%s-%s", start.getYear(), start.getMonth() + 1, start.getDayOfMonth()));

            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_popover_view_data));
            LogRawDataActivity raw = AppDriver.follow(main, LogRawDataActivity.class);
            RecyclerView lines = raw.findViewById(R.id.raw_data_recyclerView);
            // The raw data screen must list exactly as many lines as the chart has entries in its
            // blue series.
            assertEquals(custom.getDataEntriesBlue().size(), lines.getAdapter().getItemCount());
            // Raw lines print the date zero-padded (month index 2, day 5 gives year-03-05), unlike
            // the chart's start time above.
            String first = String.format("%d-%02d-%02d", start.getYear(), start.getMonth() + 1, start.getDayOfMonth());
            assertTrue(AppDriver.textOf(lines), AppDriver.textOf(lines).startsWith(first) && AppDriver.textOf(lines).contains("Volts"));
        }
    }

    @Test
    public void failedOrEmptyCallsCloseTheirSpinners() throws Exception {
        // the station knows device 12 but returns no sensors for it
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
        data.getJSONArray("devices").getJSONObject(3).put("ipmi", new org.json.JSONArray());
        // The dashboard list is emptied as well.
        data.put("dashboard", new org.json.JSONArray());
        File file = File.createTempFile("no-sensors", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        try (StandInServer server = new StandInServer(file.getPath())) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            RecyclerView list = devicesTab(main, 5);
            rowMenu(list, "bmc-rack1", R.id.txt_popover_log);
            // The latest dialog right after the tap is the logs' loading dialog; it must close
            // even though no sensors come back.
            final Dialog loading = ShadowDialog.getLatestDialog();
            AppDriver.waitUntil("the loading dialog to close", () -> !loading.isShowing());
            // With no sensors, the app stays on the Devices fragment instead of switching to logs.
            assertTrue(main.getNowFragment() instanceof DevicesFragment);

            // With the server closed, every later request fails, which exercises the error paths
            // of the logs load and the refresh.
            server.close();
            rowMenu(list, "web-01", R.id.txt_popover_log);
            final Dialog failed = ShadowDialog.getLatestDialog();
            AppDriver.waitUntil("the loading dialog to close", () -> !failed.isShowing());
            final View progress = main.getDevicesFragment().getView().findViewById(R.id.progress_bar);
            // The progress bar is read before the refresh, so the wait watches the same view while
            // the failing request ends.
            main.getDevicesFragment().refreshDevice();
            AppDriver.waitUntil("the progress bar to go", () -> progress.getVisibility() == View.GONE);
        } finally {
            file.delete();
        }
    }
}
