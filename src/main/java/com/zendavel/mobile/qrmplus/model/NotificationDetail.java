package com.zendavel.mobile.qrmplus.model;

/**
 * One label/value row of the notification detail page.
 */
public class NotificationDetail {

    private String title;
    private String info;

    public NotificationDetail(String title, String info) {
        this.title = title;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
