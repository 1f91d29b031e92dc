/*
 * Robolectric tests of the main dashboard against a StandInServer that serves 22 widgets on the
 * main page and 4 for db-01. Public helpers are shared with other tests. dashboard logs in and
 * waits for an exact widget count. cardText scrolls to a card and waits for showsData. pickDevice
 * drives the title's device picker, an activity on phones and a dialog on tablets. openDetails
 * expands a card into WidgetDetailsFragment. pullToRefresh fires the refresh listener by
 * reflection. Cards are read by position from the adapter's view type map, so positions such as 1,
 * 4 and 21 follow the order the server returns widgets in.
 */
package com.zendavel.mobile.qrmplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.download.util.FileListManagerUtil;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceListActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementJobsTest;
import com.zendavel.mobile.qrmplus.activity.ScreenShotActivity;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.widget.CustomType;
import com.zendavel.mobile.qrmplus.widget.GridType;
import com.zendavel.mobile.qrmplus.widget.QRMBarChart;
import com.zendavel.mobile.qrmplus.widget.QRMGauge;
import com.zendavel.mobile.qrmplus.widget.QRMGaugeMainView;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;
import com.zendavel.mobile.qrmplus.widget.QRMPieChart;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The main dashboard after a login: every widget the station returns, live pushes, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardJobsTest {

    /** Whether a widget card's view shows the data it fetched. */
    public static boolean showsData(View view) {
        if (view instanceof QRMNewAreaChart) {
            // the entries are filled off the main thread; the spinner goes once the chart has them
            return view.findViewById(R.id.widget_newareachart_progressbar).getVisibility() == View.GONE
                    && !((QRMNewAreaChart) view).getDataEntriesBlue().isEmpty();
        } else if (view instanceof QRMGaugeMainView) {
            // True only when there is at least one gauge and every gauge's pie chart has data; an
            // empty gauge list is false.
            boolean data = !((QRMGaugeMainView) view).getGaugeList().isEmpty();
            for (QRMGauge gauge : ((QRMGaugeMainView) view).getGaugeList()) {
                data &= gauge.getPieChart().getData() != null;
            }
            return data;
        } else if (view instanceof QRMBarChart || view instanceof QRMPieChart) {
            // Bar and pie widgets count as filled as soon as their chart holds any data object.
            return view instanceof QRMBarChart ? ((QRMBarChart) view).getChart().getData() != null
                    : ((QRMPieChart) view).getChart().getData() != null;
        }
        // Grid and custom cards count once they show any text. Any other view, including null,
        // gives false, so a wait on it runs to its timeout.
        return (view instanceof GridType || view instanceof CustomType) && !AppDriver.textOf(view).isEmpty();
    }

    public static void pullToRefresh(BasePageActivity main) throws Exception {
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh directly, skipping
        // the swipe gesture. It throws NoSuchFieldException if the library names the field
        // differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.main_dashboard_refresh_layout))).onRefresh();
    }

    /** Opens the main page and waits for its widgets. */
    public static BasePageActivity dashboard(StandInServer server, final int widgets) {
        final BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
        // The count must match exactly, so a test that expects a different number of widgets waits
        // until it times out.
        AppDriver.waitUntil(widgets + " widgets", () -> main.getDashboardFragment().getAdapter().getItemCount() == widgets);
        return main;
    }

    /** Taps the toolbar title (the device picker: a list page, a dialog on tablets) and picks a device by name, or "All" (null). */
    static void pickDevice(BasePageActivity main, String hostname) {
        // The title's parent view is the clickable area, not the title text.
        AppDriver.click((View) main.findViewById(R.id.txt_actionbar_title).getParent());
        // CommonUtils.isTablet chooses the path: a dialog inside the main activity, or a separate
        // DeviceListActivity.
        if (CommonUtils.isTablet(main)) {
            final Dialog dialog = AppDriver.dialog(main);
            final RecyclerView rows = dialog.findViewById(R.id.list);
            AppDriver.waitUntil("the device list", () -> rows.getChildCount() > 1);
            // a tapped row picks itself and closes the dialog a moment later (tapping OK too would pick it twice)
            AppDriver.click(hostname == null ? dialog.findViewById(R.id.default_btn) : row(rows, hostname));
            AppDriver.waitUntil("the picker to close", () -> !dialog.isShowing());
            return;
        }
        // On phones the picker is its own activity; after the pick, back returns to the main
        // activity.
        DeviceListActivity picker = AppDriver.follow(main, DeviceListActivity.class);
        final RecyclerView rows = picker.findViewById(R.id.list);
        AppDriver.waitUntil("the device list", () -> rows.getChildCount() > 1);
        // A null hostname picks the default button, which the subtitle then shows as "All".
        AppDriver.click(hostname == null ? picker.findViewById(R.id.default_btn) : row(rows, hostname));
        AppDriver.back(picker);
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup rows, String text) {
        // Only children currently laid out are searched. A row scrolled out of view is not found,
        // and the AssertionError names the missing text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.findByText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the details of the dashboard's card. */
    static void openDetails(final BasePageActivity main, int card) {
        RecyclerView list = main.findViewById(R.id.main_dashboard_recyclerView);
        // Scrolling and idling first make the card's view holder exist. Without that,
        // findViewHolderForAdapterPosition would return null and the click would throw.
        list.scrollToPosition(card);
        AppDriver.idle();
        AppDriver.click(list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.btn_expand_widget));
        AppDriver.waitUntil("widget details", () -> main.getNowFragment() instanceof WidgetDetailsFragment);
    }

    @Test
    public void everyWidgetShowsDataFollowsPushesAndReloads() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final BasePageActivity main = dashboard(server, 22);
            final DashboardFragment dashboard = main.getDashboardFragment();
            // Each of the 22 cards is scrolled to and waited on until it shows data; the returned
            // text is not used here.
            for (int i = 0; i < 22; i++) {
                cardText(main, i);
            }
            // an IPMI gauge spans its sensor's non-recoverable limits
            QRMGauge cpuTemp = ((QRMGaugeMainView) dashboard.getAdapter().getViewTypeMap().get(1)).getGaugeList().get(0);
            // The lower and upper labels are joined with " .. ", so the expected values are -5 and
            // 100.
            assertEquals("-5 .. 100", cpuTemp.getGaugeViewInfoLower().getText() + " .. " + cpuTemp.getGaugeViewInfoUpper().getText());
            // the live cpu chart gains a point with each value the station pushes over the socket
            final QRMNewAreaChart cpu = (QRMNewAreaChart) dashboard.getAdapter().getViewTypeMap().get(4);
            // The current point count is the baseline; any pushed value must raise it.
            final int points = cpu.getDataEntriesBlue().size();
            AppDriver.waitUntil("a pushed cpu value", () -> cpu.getDataEntriesBlue().size() > points);
            // the event socket tells the app that it is connected
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> AppConstants.EVENT_BROADCAST_CONNECTED.equals(intent.getAction())));

            pullToRefresh(main);
            // A reload builds new card views, so position 4 must hold a view that is not the old
            // chart object and is not null.
            AppDriver.waitUntil("reloaded widgets", () -> dashboard.getAdapter().getViewTypeMap().get(4) != cpu
                    && dashboard.getAdapter().getViewTypeMap().get(4) != null);
            // After a good reload the latest dialog, its loading dialog, is closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // a failed reload closes its loading dialog
            server.close();
            pullToRefresh(main);
            // Taken right after the refresh, this is the loading dialog that the failed reload
            // must close.
            final Dialog loading = ShadowDialog.getLatestDialog();
            AppDriver.waitUntil("the loading dialog to close", () -> !loading.isShowing());
        }
    }

    /** The text of a dashboard card once it shows its data. */
    public static String cardText(BasePageActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.main_dashboard_recyclerView);
        // Scrolling lets the card's view be created. The wait reads the view type map, and a
        // missing entry makes showsData false until the wait times out.
        list.scrollToPosition(position);
        final View card = main.getDashboardFragment().getAdapter().getViewTypeMap().get(position);
        AppDriver.waitUntil("data of card " + position, () -> showsData(card));
        return AppDriver.textOf(card);
    }

    @Test
    public void titlePicksADeviceDashboardAndAllReturns() throws Exception {
        // Runs with the class's phone-sized qualifiers.
        pickADeviceDashboardAndAll();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-mdpi")
    public void onTabletsTheTitleOpensTheDevicePickerDialog() throws Exception {
        // The same steps with a 1280dp by 800dp xlarge configuration, the case the test name calls
        // a tablet.
        pickADeviceDashboardAndAll();
    }

    private void pickADeviceDashboardAndAll() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final BasePageActivity main = dashboard(server, 22);
            pickDevice(main, "db-01");
            // Picking db-01 loads its own dashboard of 4 widgets and sets the subtitle to its
            // name; picking "All" brings back the 22 widgets.
            AppDriver.waitUntil("db-01's own dashboard", () -> main.getDashboardFragment().getAdapter().getItemCount() == 4);
            assertEquals("db-01", ((TextView) main.findViewById(R.id.txt_actionbar_subtitle)).getText().toString());
            pickDevice(main, null);
            AppDriver.waitUntil("the main dashboard", () -> main.getDashboardFragment().getAdapter().getItemCount() == 22);
            assertEquals("All", ((TextView) main.findViewById(R.id.txt_actionbar_subtitle)).getText().toString());
        }
    }

    @Test
    public void deviceDashboardFromWidgetDetailsReturnsToTheDetails() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final BasePageActivity main = dashboard(server, 22);
            // The details fragment is kept so the test can check that back returns to that same
            // instance.
            openDetails(main, 4);
            final BasePageFragment details = main.getNowFragment();
            shadowOf(main).clickMenuItem(R.id.menu_more);
            // The more menu opens a popup window, and its device management entry starts
            // DeviceManagementActivity.
            AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_popover_devicemg));
            DeviceManagementActivity manage = AppDriver.follow(main, DeviceManagementActivity.class);
            DeviceManagementJobsTest.shows(manage, manage.getString(R.string.single_device_dashboard));
            DeviceManagementJobsTest.tap(manage, manage.getString(R.string.single_device_dashboard));
            AppDriver.back(manage);
            // Opening the single device dashboard from device management replaces the details with
            // the dashboard fragment.
            AppDriver.waitUntil("the device dashboard", () -> main.getNowFragment() == main.getDashboardFragment());
            main.onBackPressed();
            AppDriver.idle();
            // One back press must return to the kept details fragment and show it again.
            assertTrue(main.getNowFragment() == details && details.isVisible());
        }
    }

    @Test
    public void ipmiGridTellsCriticalFromNonCritical() throws Exception {
        // CPU Temp (about 45) below its lower critical, FAN1 (about 3200) above its upper non-critical only
        try (StandInServer server = new StandInServer(AppDriver.data("\"lower_critical\": \"5\", \"lower_non_critical\": \"10\"",
                "\"lower_critical\": \"50\", \"lower_non_critical\": \"60\"", "\"upper_non_critical\": \"9000\"", "\"upper_non_critical\": \"3000\""))) {
            BasePageActivity main = dashboard(server, 22);
            // cardText waits until the IPMI grid at position 21 shows data, so its sensor rows
            // exist.
            cardText(main, 21);
            View grid = main.getDashboardFragment().getAdapter().getViewTypeMap().get(21);
            // Red warning for the value below its lower critical limit, yellow for the one above
            // only its upper non-critical limit.
            assertEquals(R.drawable.ic_wid_warn_r, statusIcon(grid, "CPU Temp"));
            assertEquals(R.drawable.ic_wid_warn_y, statusIcon(grid, "FAN1"));
        }
    }

    /** The status icon of a sensor's row. */
    private static int statusIcon(View grid, String sensor) {
        // Walks up from the sensor's label until an ancestor contains the status icon. A label
        // that is not found gives null and the loop throws.
        View row = AppDriver.findByText(grid, sensor);
        while (row.findViewById(R.id.ipmi_status) == null) {
            row = (View) row.getParent();
        }
        // The Robolectric shadow tells which drawable resource id created the icon.
        return shadowOf(((ImageView) row.findViewById(R.id.ipmi_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void logModeGivesTheChartItsSpaceBackAndCanBeLeftAtOnce() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final BasePageActivity main = dashboard(server, 22);
            openDetails(main, 4);
            final WidgetDetailsFragment details = (WidgetDetailsFragment) main.getNowFragment();
            ViewGroup container = main.findViewById(R.id.widget_details_container);
            // The container's height before log mode is the full height the later checks return
            // to.
            int full = container.getHeight();
            // 48dp in pixels; at the class's xhdpi density of 2.0 that is 96.
            int chooserRow = Math.round(48 * main.getResources().getDisplayMetrics().density);
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_popover_log));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            int logged = container.getLayoutParams().height;
            // Log mode shrinks the chart container by the chooser row; 1 pixel is allowed for
            // rounding.
            assertTrue(Math.abs(full - chooserRow - logged) <= 1);
            // the chooser opened and closed again leaves the chart as it was
            AppDriver.click(main.findViewById(R.id.title_layout));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppDriver.click(main.findViewById(R.id.title_layout));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(Math.abs(logged - container.getLayoutParams().height) <= 1);
            // Back leaves log mode and gives the container its full height again.
            main.onBackPressed();
            AppDriver.idle();
            assertTrue(Math.abs(full - container.getLayoutParams().height) <= 1);

            // logs opened and left, and the details too, before the logs load
            shadowOf(main).clickMenuItem(R.id.menu_more);
            AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_popover_log));
            // The logs are opened again, and the two back presses come before the looper runs, so
            // the logs have not loaded yet.
            assertTrue(details.isLogNow());
            main.onBackPressed();
            main.onBackPressed();
            // Two seconds of main looper time let any pending work run; the dashboard must still
            // be the current fragment afterwards.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(main.getNowFragment() == main.getDashboardFragment());
        }
    }

    @Test
    public void widgetDetailsSwitchDeviceAndAnnotatedScreenshot() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final BasePageActivity main = dashboard(server, 22);
            openDetails(main, 4);
            final ViewGroup container = main.findViewById(R.id.widget_details_container);
            // The details container hosts the same view object as card 4 on the dashboard, not a
            // copy.
            assertTrue(container.getChildAt(0) == main.getDashboardFragment().getAdapter().getViewTypeMap().get(4));

            pickDevice(main, "db-01");
            // After db-01 is picked, the container must hold a different area chart that shows
            // data, and the title gains " - db-01".
            AppDriver.waitUntil("db-01's chart", () -> container.getChildAt(0) instanceof QRMNewAreaChart
                    && container.getChildAt(0) != main.getDashboardFragment().getAdapter().getViewTypeMap().get(4)
                    && showsData(container.getChildAt(0)));
            assertTrue(((TextView) main.findViewById(R.id.widget_details_title)).getText().toString().endsWith(" - db-01"));

            shadowOf(main).clickMenuItem(R.id.menu_screenshot);
            ScreenShotActivity shot = AppDriver.follow(main, ScreenShotActivity.class);
            shadowOf(shot).clickMenuItem(R.id.menu_share);
            // Sharing starts a chooser whose wrapped intent carries the image as EXTRA_STREAM.
            Intent share = shadowOf(shot).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
            shadowOf(shot).clickMenuItem(R.id.menu_save);
            // Save asks for confirmation; after yes, the screenshot activity finishes.
            AppDriver.clickInDialog(shot, shot.getString(R.string.yes));
            assertTrue(shot.isFinishing());
            // The download path holds exactly one entry. That entry is a directory whose first
            // file is the saved .jpg.
            File[] saved = new File(FileListManagerUtil.getDownloadPath(shot)).listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].listFiles()[0].getName().endsWith(".jpg"));
        }
    }
}
