/*
 * Posts notifications by starting QRMFirebaseMessagingService with a data message. It then taps an
 * action by building PushNotificationActivity from that action's PendingIntent. That activity must
 * finish at once and start the next screen, which depends on where the app stands. With the main
 * page running, the intent goes straight to onNewIntent. Otherwise login comes first and the main
 * page replays the start, so replayed skips earlier starts until one targets BasePageActivity.
 * Each case checks which bottom navigation tab ends up selected.
 */
package com.zendavel.mobile.qrmplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.zendavel.mobile.login.activity.EditServer;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.activity.SearchNasActivity;
import com.zendavel.mobile.login.activity.SplashActivity;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.PushNotificationActivity;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A pushed message shown by NotificationHelper, and its two actions opening the app wherever it stands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The Firebase service receives a data message; returns the notification it posted. */
    private static Notification push(String title) {
        Intent message = new Intent().putExtra("title", title).putExtra("body", "web-01: CPU usage > 80");
        // The message travels as the title and body extras of the start intent, handled through
        // startCommand.
        Robolectric.buildService(QRMFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Notifications are matched by title, so each push in a test uses a distinct title.
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps an action of the notification: the activity its PendingIntent opens, which starts the next screen. */
    private static Intent tap(Notification notification, int action) {
        // The activity a tap would open is rebuilt from the intent saved in the action's
        // PendingIntent.
        Intent intent = shadowOf(notification.actions[action].actionIntent).getSavedIntent();
        Activity push = Robolectric.buildActivity(PushNotificationActivity.class, intent).setup().get();
        assertTrue(push.isFinishing());
        return shadowOf(push).getNextStartedActivity();
    }

    /** The main page replays the notification's start a second after it opened; delivers it (singleTop: onNewIntent). */
    private static int replayed(BasePageActivity main) {
        Intent start = shadowOf(main).getNextStartedActivity();
        // Starts of other activities are drained until one targets BasePageActivity; that intent
        // is then delivered.
        while (start != null && !BasePageActivity.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(main).getNextStartedActivity();
        }
        return delivered(main, start);
    }

    private static int delivered(BasePageActivity main, Intent intent) {
        // onNewIntent is protected, so it is called reflectively with the intent, as a singleTop
        // activity would receive it.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        AppDriver.idle();
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    @Test
    public void shownWithItsActionsThatOpenTheRunningMainPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");
            Notification first = push("Alert 1");
            Notification second = push("Alert 2");
            assertEquals("web-01: CPU usage > 80", first.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("View details", first.actions[0].title.toString());
            assertEquals("Manage", first.actions[1].title.toString());
            assertEquals(R.id.navigation_notifications, delivered(main, tap(first, 0)));
            // Tapping an action removes its own notification: 2 become 1, then 0 after the second.
            assertEquals(1, shadowOf(manager()).size());
            assertEquals(R.id.navigation_devices, delivered(main, tap(second, 1)));
            assertEquals(0, shadowOf(manager()).size());
        }
    }

    @Test
    public void withTheAppNotRunningTheMainPageOpensOnTheNotificationsAfterLogin() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Intent start = tap(push("Alert"), 0);
            // Without a running app, the tap starts SplashActivity.
            assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
            // After login, the replayed start selects the Notifications tab, the target of action
            // 0.
            assertEquals(R.id.navigation_notifications, replayed(AppDriver.logIn(server, "admin", "admin123")));
        }
    }

    @Test
    public void withTheLoginPageRunningTheMainPageOpensOnTheDevicesAfterLogin() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The login flow is left on the server search screen before the push.
            SearchNasActivity search = AppDriver.firstRunToSearch();
            Intent start = tap(push("Alert"), 1);
            // With the login flow running, the tap starts NasLogin instead.
            assertEquals(NasLogin.class.getName(), start.getComponent().getClassName());
            EditServer edit = AppDriver.addByHand(search);
            AppDriver.fillServer(edit, "stand-in", "127.0.0.1", server.port, "admin", "admin123", true);
            AppDriver.done(edit);
            // Once the server is added and login finishes, the replay selects the Devices tab, the
            // target of action 1.
            assertEquals(R.id.navigation_devices, replayed(AppDriver.follow(edit, BasePageActivity.class)));
        }
    }
}
