package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The splash hands over only after its own onCreate: storage request, then the first-launch tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchAsksForStorageThenOpensTheTutorial() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertNull(shadow.getLastRequestedPermission());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);

        // A refusal still moves on; "second_launch" is unset, so this is a first launch.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = shadow.getNextStartedActivity();
        assertEquals(TutorialWithCommActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TutorialWithCommActivity.ACTION_WELCOME_PAGE, next.getAction());
        assertTrue(splash.isFinishing());
    }
}
