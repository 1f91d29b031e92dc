/*
 * Posts a system notification with two action buttons that open PushNotificationActivity.
 * sendNotification takes a fresh ID from NotificationID. On Android O and later it registers a
 * high-importance channel and builds with the platform Notification.Builder tied to that channel;
 * older versions use NotificationCompat.Builder with the vibrate default. Each notification
 * carries a view-detail and a manage PendingIntent built from the same ID, which reach the
 * activity as extras. The NotificationManager is looked up on first use and cached for both
 * channel creation and posting.
 */
package com.zendavel.mobile.qrmplus.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.PushNotificationActivity;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class NotificationHelper extends ContextWrapper implements AppConstants
{

    /**
     * Channel ID used both to create the channel and to build notifications on Android O and
     * later; name is the channel label users see in system settings.
     */
    public static final String id = "QNAP_QRM+_channel";

    public static final String name = "QNAP_QRM+";

    /**
     * Resource IDs for the small icon and accent color, shared by both builders.
     */
    public final static int small_icon = R.drawable.ic_launcher_qrm;

    public final static int notification_color = R.color.color_push_notification;

    /**
     * Filled lazily by getManager, so read it through that method; the field itself may still be
     * null.
     */
    private NotificationManager manager;


    public NotificationHelper(Context base)
    {
        super(base);
    }

    /**
     * Running this on every send does no harm, because creating a channel whose ID already exists
     * does not add a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel);
    }


    public NotificationManager getManager()
    {
        if (manager == null){
            manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String body, int notify_id){
        return new Notification.Builder(getApplicationContext(), id)
                .setColor(ContextCompat.getColor(getApplicationContext(), notification_color))
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(small_icon)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .addAction(0,getString(R.string.str_notification_view_detail),getViewDetailIntent(notify_id))
                .addAction(0,getString(R.string.str_notification_manage),getManageIntent(notify_id))
                ;
    }

    /**
     * Builder for versions before O, which have no channels, so priority and the vibrate default
     * decide how it alerts.
     */
    public NotificationCompat.Builder getNotification_25(String title, String body, int notify_id){
        return new NotificationCompat.Builder(getApplicationContext())
                .setColor(ContextCompat.getColor(getApplicationContext(), notification_color))
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(small_icon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(Notification.PRIORITY_HIGH)
                .addAction(0,getString(R.string.str_notification_view_detail),getViewDetailIntent(notify_id))
                .addAction(0,getString(R.string.str_notification_manage),getManageIntent(notify_id))
        ;
    }

    /**
     * Both branches take the ID before building, so the posted notification and its two action
     * intents share one number.
     */
    public void sendNotification(String title, String body){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            int notify_id = NotificationID.getID();
            Notification notification = getChannelNotification(title, body, notify_id).build();
            getManager().notify(notify_id, notification);
        } else {
            int notify_id = NotificationID.getID();
            Notification notification = getNotification_25(title, body, notify_id).build();
            getManager().notify(notify_id, notification);
        }
    }

    public PendingIntent getViewDetailIntent(int notify_id) {
        Intent notificationIntent = new Intent(this, PushNotificationActivity.class);
        Bundle extras = new Bundle();
        // SINGLE_TOP hands the intent to an instance already on top instead of starting another.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        extras.putString("notification_action", "view_detail");
        extras.putInt("notification_id",notify_id);
        notificationIntent.putExtras(extras);
        // Even request code, paired with the odd code in getManageIntent; for ID 3 the codes are 6
        // and 7.
        return PendingIntent.getActivity(this, notify_id * 2, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public PendingIntent getManageIntent(int notify_id) {
        Intent notificationIntent = new Intent(this, PushNotificationActivity.class);
        Bundle extras = new Bundle();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        extras.putString("notification_action", "manage");
        extras.putInt("notification_id",notify_id);
        notificationIntent.putExtras(extras);
        // Own request code per notification, so this does not overwrite the view-detail
        // PendingIntent's extras or those of an older notification
        return PendingIntent.getActivity(this, notify_id * 2 + 1, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
