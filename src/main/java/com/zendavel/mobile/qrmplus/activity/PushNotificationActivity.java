/*
 * Handles a tap on a push notification: it cancels the notification, forwards the intent's extras
 * to the screen that is running, and closes itself. A running BasePageActivity is brought to the
 * front with the extras. Otherwise a running NasLogin receives them, and if neither is running the
 * app's launch intent is started. Whenever BasePageActivity isn't running, the extras are also
 * stored for the BasePageActivity that opens later.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class PushNotificationActivity extends Activity implements AppConstants {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent must carry extras, or getExtras returns null here; a missing notification_id
        // reads as 0.
        int notification_id = getIntent().getExtras().getInt("notification_id");
        nm.cancel(notification_id);
        // Without a running BasePageActivity, the one the next login opens replays these extras.
        if (!ApplicationController.getInstance().isBasePageActivityRunning()) {
            ApplicationController.getInstance().setSameNasIntent(new Intent(this, BasePageActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtras(getIntent().getExtras()));
        }
        if(ApplicationController.getInstance().isBasePageActivityRunning()){
            Intent intent = new Intent();
            intent.setClass(PushNotificationActivity.this, BasePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP together with REORDER_TO_FRONT move an existing instance to the front
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        else if(ApplicationController.getInstance().isServerLoginRunning()){
            Intent intent = new Intent();
            intent.setClass(PushNotificationActivity.this, NasLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        } else {
            // With neither screen running, the app starts fresh.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.zendavel.mobile.qrmplus");
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }

        // Every branch ends here, and no layout is set, so this activity never stays on screen.
        finish();
    }
}
