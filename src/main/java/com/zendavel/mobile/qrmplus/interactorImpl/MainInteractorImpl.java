/*
 * Fetches the device list for the main screen and builds a local notification with two broadcast
 * actions. getDeviceList passes the Devices result, or the error message, to the MainPresenter
 * held since construction. createNotification uses the application instance as its context. It
 * builds the notification, attaches "Yes" and "No" broadcast PendingIntents, and adds a content
 * intent that opens MvpActivity on top of its parent back stack. On Android O and later it makes
 * sure a channel exists, then it posts the notification.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.MvpActivity;
import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.interactor.MainInteractor;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.notification.NotificationHelper;
import com.zendavel.mobile.qrmplus.notification.NotificationID;
import com.zendavel.mobile.qrmplus.presenter.MainPresenter;

public class MainInteractorImpl implements MainInteractor {
    private MainPresenter mainPresenter;

    public MainInteractorImpl(MainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    @Override
    public void startLogin(String userName, String password, String server) {

    }

    @Override
    public void createNotification() {
        ApplicationController app = ApplicationController.getInstance();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(app)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("My notification")
                        .setContentText("Hello World!");

//Intent Yes
        Intent yesIntent = new Intent();
        yesIntent.setAction("com.zendavel.mobile.qrmplus.action.yes");
        // Both action PendingIntents use request code 12345, but their Intents have different
        // action strings, so the system keeps them as two separate PendingIntents. With
        // FLAG_UPDATE_CURRENT, a later call reuses and updates a matching PendingIntent instead of
        // making a new one.
        PendingIntent yesPendingIntent = PendingIntent.getBroadcast(app, 12345, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "Yes", yesPendingIntent);
//Intent No
        Intent noIntent = new Intent();
        noIntent.setAction("com.zendavel.mobile.qrmplus.action.no");
        PendingIntent noPendingIntent = PendingIntent.getBroadcast(app, 12345, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "No", noPendingIntent);


// Creates an Intent for the Activity
        Intent notifyIntent = new Intent(app, MvpActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(app);
// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MvpActivity.class);
// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(notifyIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update the same
        // PendingIntent for this back stack.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        NotificationHelper notificationHelper = new NotificationHelper(app);
        // From Android O on, a notification needs a channel. The channel is created before the
        // builder is given NotificationHelper.id. On older versions the builder gets no channel
        // ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper.createNotificationChannel();
            builder.setChannelId(NotificationHelper.id);
        }
        // The notification ID comes from NotificationID.getID(). Posting with an ID that is
        // already showing replaces that notification instead of adding a new one.
        notificationHelper.getManager().notify(NotificationID.getID(), builder.build());

    }

    @Override
    public void getDeviceList() {
        // The Devices response and the error message go straight to the presenter with no
        // conversion.
        DeviceAPI.getDeviceList(new ApiCallback<Devices>() {
            @Override
            public void onSuccess(Devices response) {
                mainPresenter.onGetDeviceListSuccess(response);

            }

            @Override
            public void onError(String message) {
                mainPresenter.onGetDeviceListFail(message);

            }
        });

    }


}
