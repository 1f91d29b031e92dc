/*
 * One traceroute step: done flag, port, route text and TTL, exposed through getters only and
 * filled by deserialization.
 */
package com.zendavel.mobile.qrmplus.model;

public class Traceroute {

    boolean done;
    int port;
    String route;
    int ttl;

    public boolean isDone() {
        return done;
    }

    public int getPort() {
        return port;
    }

    public String getRoute() {
        return route;
    }

    public int getTtl() {
        return ttl;
    }
}
