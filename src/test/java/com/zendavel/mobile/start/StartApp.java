package com.zendavel.mobile.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would, hosted by Robolectric: the stand-in server runs, the launcher
 * intent of the manifest opens the app, and each screen it goes on to is opened in turn and saved
 * as a PNG in screens/. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final File folder = new File("screens");

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        try (StandInServer server = new StandInServer()) {
            System.out.println("stand-in NAS and station: 127.0.0.1 port " + server.port + " (https " + server.sslPort + ")");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screen = 1; next != null && screen <= 8; screen++) {
                Activity activity = open(next);
                save(activity, String.format("%02d-%s", screen, activity.getClass().getSimpleName()));
                next = nextScreen(activity);
                View skip = activity.findViewById(com.zendavel.mobile.R.id.qbu_tutorial_skip);
                if (next == null && skip != null) {
                    // the tutorial waits for a tap: skip it, as a returning person would
                    skip.performClick();
                    next = nextScreen(activity);
                }
            }
        }
    }

    /** The next screen of the app that the activity started (the system's permission page is answered in open). */
    private Intent nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // the system's answer to a permission request: granted, as above
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(folder, name + ".png"));
    }
}
