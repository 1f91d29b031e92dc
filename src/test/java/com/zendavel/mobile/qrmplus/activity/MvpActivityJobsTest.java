package com.zendavel.mobile.qrmplus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MVP screen that MainPresenterImpl drives: its device list and its test notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MvpActivityJobsTest {

    private static MvpActivity open(Context context) {
        // setup() runs create, start and resume, so the views exist before any button is searched.
        return Robolectric.buildActivity(MvpActivity.class, new Intent(context, MvpActivity.class)).setup().get();
    }

    /** Taps the screen's button with the text and returns the result line under the buttons, once it leaves "Loading". */
    private static String press(final MvpActivity mvp, int text) {
        View root = mvp.getWindow().getDecorView();
        AppDriver.click(AppDriver.findByText(root, mvp.getString(text)));
        final String loading = mvp.getString(R.string.loading);
        // The result line comes last in the text. While it still reads Loading followed by a
        // newline, the request has not finished.
        AppDriver.waitUntil("a result", () -> !AppDriver.textOf(root).endsWith(loading + "\n"));
        String shown = AppDriver.textOf(root);
        // lastIndexOf starts at length minus 2 to skip the trailing newline, so the substring is
        // the last line. For example, "Devices\nGeneric\n" yields Generic.
        return shown.substring(shown.lastIndexOf('\n', shown.length() - 2) + 1).trim();
    }

    @Test
    public void listsTheDevicesAndPostsItsNotificationThatOpensItAgain() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The logged-in main page only serves as the context for the intent.
            MvpActivity mvp = open(AppDriver.logIn(server, "admin", "admin123"));
            // the first device's brand
            assertEquals("Generic", press(mvp, R.string.devices));
            assertEquals(mvp.getString(R.string.done), press(mvp, R.string.nav_notifications));
            NotificationManager manager = (NotificationManager) mvp.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("My notification", posted.extras.getString(Notification.EXTRA_TITLE));
            Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
            // The last saved intent of the pending intent is the one that starts MvpActivity.
            assertEquals(MvpActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        }
    }

    @Test
    public void withoutALoginTheDeviceListShowsTheError() {
        // Opened from the bare application with no login, so the device request reaches no NAS.
        MvpActivity mvp = open(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(mvp.getString(com.zendavel.mobile.networklibrary.R.string.unreachable), press(mvp, R.string.devices));
    }
}
