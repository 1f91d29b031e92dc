/*
 * Holds one ping time as text; it has no setter, so only deserialization or same-package code can
 * fill it.
 */
package com.zendavel.mobile.qrmplus.model;

public class Ping {

    String time;

    public String getTime() {
        return time;
    }
}
