/*
 * Wraps an int code and a payload in an android.os.Message and posts it on the default EventBus.
 * Subscribers receive QCL_MessageEvent, switch on message.what against the EVENT_ constants, and
 * read obj as the payload.
 */
package com.lanmetro.common.library.util;

import android.os.Message;

import de.greenrobot.event.EventBus;

public class QCL_MessageEvent {
    public static final int EVENT_SHARE_PROFILE_SERVER_DELETE = 1;
    public static final int EVENT_DOWNLOAD_TASK_REMOVE = 2;
    public static final int EVENT_SHARE_PROFILE_SERVER_SYNC_COMPLETED = 3;
    public static final int EVENT_SELECT_REMOTE_DEVICE = 4;
    public static final int EVENT_CLOSE_PLAYER = 5;
    public static final int EVENT_RESET_TO_SINGLE_PICK_MODE = 6;
    public static final int EVENT_DEVICE_WIPED = 7;
    public static final int EVENT_REFRESH_PLAYER_UI = 8;

    /**
     * Public and mutable; send fills it before posting.
     */
    public Message message;

    public static void send(int code, Object obj) {
        QCL_MessageEvent event = new QCL_MessageEvent();
        event.message = new Message();
        event.message.what = code;
        event.message.obj = obj;
        EventBus.getDefault().post(event);
    }
}
