/*
 * Declares a notification filter request for a given integer level.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface NotificationFilterInteractor {
    void getNotificationFilterApi(int level);
}
