package com.zendavel.mobile.qrmplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationViewAdapter;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Notifications tab, its filter and a notification's detail, against the stand-in (60 more alert events, one event of a removed device). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsJobsTest {

    /** data.json with 60 older alert events of device 6 and an IPMI event of device 99, which the station no longer lists. */
    private static StandInServer server() throws Exception {
        // Reads the stub data fresh on each call, so each test gets its own file and server.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray logs = data.getJSONArray("alert_logs");
        // Alert events get minutes_ago 4000 to 4059, placing all 60 in the previous section after
        // the stub's own alerts.
        for (int i = 0; i < 60; i++) {
            logs.put(new JSONObject().put("alert_setting_id", "1").put("alert_status", "0").put("device_id", 6)
                    .put("parameter", "cpu_usage").put("description", "cpu_usage > 80").put("minutes_ago", 4000 + i));
        }
        // An IPMI Fan event for device 99, whose logs the last test expects to fail.
        data.getJSONArray("events").put(new JSONObject().put("device_id", 99).put("sensor_type", "Fan").put("metric", "FAN9")
                .put("description", "Fan stopped").put("minutes_ago", 10));
        File file = File.createTempFile("notifications", ".json");
        // The file must outlive this method because the server reads it; deleteOnExit removes it
        // when the JVM ends.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return new StandInServer(file.getPath());
    }

    private static BasePageActivity notifications(StandInServer server) throws Exception {
        BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
        AppDriver.click(main.findViewById(R.id.navigation_notifications));
        return main;
    }

    private static RecyclerView page(BasePageActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Position 0 is the Alerts page and 1 the IPMI events page; each page's fragment is
        // fetched from the adapter's registered fragments.
        return (RecyclerView) ((NotificationViewAdapter) pager.getAdapter()).getRegisteredFragment(position).getView().findViewById(R.id.list);
    }

    private static void waitRows(final RecyclerView list, final int rows) {
        // Waits on adapter items, then measures and lays out the list at 720×1280 px, which is
        // 360×640 dp at xhdpi's factor of 2. This makes rows exist as children for getChildAt and
        // textOf.
        AppDriver.waitUntil(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
    }

    /** Taps the row or item that shows the text (the nearest clickable view around it). */
    static void tap(View root, String text) {
        View view = AppDriver.findByText(root, text);
        // Climbs from the text's view through its parents until one has a click listener, so a
        // label inside a row taps the whole row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    static View popup() {
        // Only the most recently shown popup is searched, so this must follow the tap that opened
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void tabsCountNewAndPreviousAndLoadMoreAtTheEnd() throws Exception {
        try (StandInServer server = server()) {
            BasePageActivity main = notifications(server);
            final TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
            // Tab titles gain "(" only once counts load, so the exact titles are checked after
            // this wait.
            AppDriver.waitUntil("counts", () -> tabs.getTabAt(1).getText().toString().contains("("));
            // 63 is the 60 added alert events plus the stub's own 3.
            assertEquals("Alerts (63)", tabs.getTabAt(0).getText().toString());
            assertEquals("IPMI events (3)", tabs.getTabAt(1).getText().toString());
            RecyclerView alerts = page(main, 0);
            // a page of 50 under the "new" and "previous" headers
            waitRows(alerts, 52);
            String shown = AppDriver.textOf(alerts);
            // One alert is new, so the list opens with the "New messages (1)" header and then
            // web-01's row.
            assertTrue(shown, shown.startsWith("New messages (1)\nweb-01\n127.0.0.5\nCPU usage > 80\n"));
            assertTrue(shown, shown.contains("Previous messages\n"));
            // Scrolling to the last row, index 51, loads the next page: 63 alerts plus 2 headers
            // make 65.
            alerts.scrollToPosition(51);
            waitRows(alerts, 65);
            // The IPMI page has 3 rows.
            waitRows(page(main, 1), 3);
        }
    }

    @Test
    public void filterSearchesAndDefaultClears() throws Exception {
        try (StandInServer server = server()) {
            BasePageActivity main = notifications(server);
            shadowOf(main).clickMenuItem(R.id.option_filter);
            NotificationFilterDialogActivity filter = AppDriver.follow(main, NotificationFilterDialogActivity.class);
            View root = filter.getWindow().getDecorView();
            AppDriver.click(filter.findViewById(R.id.type_view));
            AppDriver.click(popup().findViewById(R.id.txt_popover_ipmi));
            AppDriver.click(filter.findViewById(R.id.device_view));
            // The device list loads from the server, so the wait lasts until bmc-rack1 shows
            // before tapping it.
            AppDriver.waitUntil("devices", () -> AppDriver.findByText(root, "bmc-rack1") != null);
            tap(root, "bmc-rack1");
            // The sensor row is tapped again on each poll because sensors for the chosen device
            // may not have arrived when it first opens.
            AppDriver.waitUntil("sensors", () -> {
                AppDriver.click(filter.findViewById(R.id.sensor_view));
                return AppDriver.findByText(root, "Temperature") != null;
            });
            tap(root, "Temperature");
            AppDriver.click(filter.findViewById(R.id.metric_view));
            tap(root, "CPU Temp");
            AppDriver.click(filter.findViewById(R.id.period_view));
            tap(root, "Custom");
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            ((DatePicker) filter.findViewById(R.id.period_start_datePicker)).updateDate(yesterday.get(Calendar.YEAR),
                    yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
            // Runs the main looper 400 ms of virtual time so the start-date text updates before it
            // is read.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            // The start-day text is unpadded with a one-based month, e.g. month index 0 and day 7
            // give year-1-7.
            assertEquals(String.format("%d-%d-%d", yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                    yesterday.get(Calendar.DAY_OF_MONTH)), ((TextView) filter.findViewById(R.id.txt_start_day_info)).getText().toString());
            AppDriver.click(filter.findViewById(R.id.positive_btn));
            // Results appear in the search fragment once the filter activity is closed.
            AppDriver.back(filter);
            AppDriver.waitUntil("results", () -> main.getNotificationSearchFragment(false) != null
                    && AppDriver.textOf(main.getNotificationSearchFragment(false).getView()).contains("Upper Non-critical going high"));
            // Only the chosen sensor's events remain: the CPU Temp event shows and a Lower
            // Critical event is left out.
            assertFalse(AppDriver.textOf(main.getNotificationSearchFragment(false).getView()).contains("Lower Critical going low"));

            // again from the results: IPMI and a device, then Default back to all agent alerts
            shadowOf(main).clickMenuItem(R.id.option_filter);
            NotificationFilterDialogActivity again = AppDriver.follow(main, NotificationFilterDialogActivity.class);
            AppDriver.click(again.findViewById(R.id.type_view));
            AppDriver.click(popup().findViewById(R.id.txt_popover_ipmi));
            // Default resets the type to Agent alert and hides the IPMI-only sensor row, undoing
            // the IPMI choice just made.
            AppDriver.click(again.findViewById(R.id.default_btn));
            assertEquals("Agent alert", ((TextView) again.findViewById(R.id.txt_type_info)).getText().toString());
            assertEquals(View.GONE, again.findViewById(R.id.sensor_view).getVisibility());
            AppDriver.click(again.findViewById(R.id.positive_btn));
            AppDriver.back(again);
            AppDriver.waitUntil("agent alerts", () -> AppDriver.textOf(main.getNotificationSearchFragment(false).getView()).contains("db-01"));
            // the agent alerts' list has their header row
            assertTrue(AppDriver.textOf(main.getNotificationSearchFragment(false).getView()).contains(main.getString(R.string.previous_messages)));
        }
    }

    @Test
    public void detailRowsAndItsMenu() throws Exception {
        try (StandInServer server = server()) {
            BasePageActivity main = notifications(server);
            RecyclerView alerts = page(main, 0);
            waitRows(alerts, 52);
            // Child 0 is the "new" header, so child 1 is the first alert, web-01's.
            AppDriver.click(alerts.getChildAt(1));
            String rows = AppDriver.textOf(main.getNotificationDetailFragment(false).getView());
            assertTrue(rows, rows.contains("Alert number\n1\nIP address\n127.0.0.5\n"));
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(popup().findViewById(R.id.txt_popover_devicemg));
            assertTrue(AppDriver.started(main, DeviceManagementActivity.class));
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(popup().findViewById(R.id.txt_popover_edit));
            CreateAlertActivity edit = AppDriver.follow(main, CreateAlertActivity.class);
            // Edit opens the alert setting with ID 1, the one this alert event refers to.
            assertEquals(1, ((Alert) edit.getIntent().getSerializableExtra("alert")).getAlertSettingID());
            AppDriver.back(edit);
            // the station out of reach: the loading dialog closes and the error shows
            server.close();
            // Resetting the toasts means any toast now present comes from the failed edit.
            ShadowToast.reset();
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(popup().findViewById(R.id.txt_popover_edit));
            // The latest dialog is the loading dialog that edit opens; the wait lasts until it
            // closes after the failed request.
            AppDriver.waitUntil("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logsOfTheNotificationAddAnAlertOnTheMetricChosen() throws Exception {
        try (StandInServer server = server()) {
            BasePageActivity main = notifications(server);
            RecyclerView alerts = page(main, 0);
            waitRows(alerts, 52);
            AppDriver.click(alerts.getChildAt(1));
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(popup().findViewById(R.id.txt_popover_log));
            // Log mode is entered asynchronously, so the wait comes before the layout check.
            AppDriver.waitUntil("log mode", () -> main.isLogNow());
            // A second of virtual time lets the container lay out, since the chart's height comes
            // from it.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the chart is sized from its laid-out container
            assertTrue(main.findViewById(R.id.widget_details_container).getLayoutParams().height > 0);
            AppDriver.click(main.findViewById(R.id.metric_name_title));
            // The metric picker is a dialog; Memory usage is found in its window and applied.
            AppDriver.click(AppDriver.findByText(AppDriver.dialog(main).getWindow().getDecorView(), "Memory usage"));
            AppDriver.clickInDialog(main, main.getString(R.string.apply));
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(popup().findViewById(R.id.txt_popover_add_alert));
            CreateAlertActivity add = AppDriver.follow(main, CreateAlertActivity.class);
            // The new alert takes the metric chosen in the logs, not the notification's own
            // cpu_usage.
            assertTrue(AppDriver.textOf(add.findViewById(R.id.alert_main_list)).contains("Metric\nMemory usage\n"));
        }
    }

    @Test
    public void ipmiDetailHasNoAlertToEditAndLogsOfARemovedDeviceFail() throws Exception {
        try (StandInServer server = server()) {
            BasePageActivity main = notifications(server);
            RecyclerView events = page(main, 1);
            waitRows(events, 3);
            // Opens the detail of device 99's event, the device missing from the list.
            tap(events, "Fan stopped");
            shadowOf(main).clickMenuItem(R.id.menu_more);
            // IPMI events carry no alert setting, so the menu hides Edit.
            assertEquals(View.GONE, popup().findViewById(R.id.layout_popover_edit).getVisibility());
            ShadowToast.reset();
            AppDriver.click(popup().findViewById(R.id.txt_popover_log));
            AppDriver.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
            // The failed logs request leaves main out of log mode.
            assertFalse(main.isLogNow());
        }
    }
}
