package com.zendavel.mobile.qrmplus.model;

/**
 * A page of IPMI events (GET logs/event), in the same shape as a page of alert events:
 * {"total": n, "datas": [NotificationData, ...]}.
 */
public class NotificationIpmi extends NotificationAlert {
}
