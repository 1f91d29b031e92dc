package com.zendavel.mobile.qrmplus.notification;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each posted notification its own id, so a new one does not replace an older one.
 */
public class NotificationID {

    private static final AtomicInteger id = new AtomicInteger(0);

    public static int getID() {
        return id.incrementAndGet();
    }
}
