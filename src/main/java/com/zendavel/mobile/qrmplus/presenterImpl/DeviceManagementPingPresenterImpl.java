/*
 * Runs a ten-reply ping and a hop-by-hop traceroute against the device's IP through the
 * interactor, which reports back through the success and fail callbacks. Each ping success writes
 * one line and, while icmpSeq is below 10, sends the next ping with the same request map, so the
 * callbacks drive the sequence instead of a loop. Traceroute works the same way, feeding each
 * hop's host and TTL into the next request until the result reports done. The icmpSeq and ttl
 * counters are state shared between the click handlers and the callbacks.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementPingInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceManagementPingInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Ping;
import com.zendavel.mobile.qrmplus.model.Traceroute;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPingPresenter;
import com.zendavel.mobile.qrmplus.view.DeviceManagementPingView;

import java.util.HashMap;
import java.util.Locale;

public class DeviceManagementPingPresenterImpl implements DeviceManagementPingPresenter {

    private Context context;
    private DeviceManagementPingView deviceManagementPingView;
    private Device device;
    private DeviceManagementPingInteractor deviceManagementPingInteractor;
    /**
     * Sequence number of the ping in progress, 1 to 10; reset to 1 when a run finishes or fails.
     */
    private int icmpSeq = 1;
    /**
     * TTL sent with the next traceroute request; replaced by the value each hop response returns.
     */
    private int ttl = 1;
    /**
     * Last request map, reused by pingDeviceSuccess to send the next ping.
     */
    private HashMap<String, String> data;

    public DeviceManagementPingPresenterImpl(DeviceManagementPingView deviceManagementPingView, Context context,Device device) {
        this.deviceManagementPingView = deviceManagementPingView;
        this.context = context;
        this.device = device;
        deviceManagementPingInteractor = new DeviceManagementPingInteractorImpl(this);
    }


    @Override
    public void pingOnClick() {
        deviceManagementPingView.cleanTextView();
        HashMap<String, String> data = new HashMap<>();
        // Request parameters: no delay, the device IP as host, and a timeout of 10, all passed as
        // text.
        data.put("delay", "0");
        data.put("host", device.getDeviceIP());
        data.put("timeout", "10");
        callPingDevice(data);
        // The ping button stays disabled until the tenth reply or a failure enables it again.
        deviceManagementPingView.setPingEnable(false);

    }
    @Override
    public void callPingDevice(HashMap<String, String> data) {
        this.data = data;
        // The waiting line is written only before the first ping of a run.
        if (icmpSeq == 1) {
            showFirstPing();
        }
        deviceManagementPingInteractor.pingDevice(data);
    }
    @Override
    public void pingDeviceSuccess(Ping ping) {
        String message;
        // A null time is reported as a timeout for this sequence number and still counts toward
        // the ten pings.
        if (ping.getTime() != null) {
            Float ms = Float.valueOf(ping.getTime());

            // Times under 1 are multiplied by 1000 and labelled ms, others are kept and labelled
            // s; e.g. "0.0123" gives "12.30 ms" and "1.5" gives "1.50 s".
            if (ms < 1.00f) {
                String time = String.format(Locale.US, "%.2f", ms * 1000);
                message = String.format("%s=%s %s %s %s=%s %s", "icmp_seq", String.valueOf(icmpSeq), "from", device.getDeviceIP(), "time", time, "ms");
            } else {
                String time = String.format(Locale.US, "%.2f", ms);
                message = String.format("%s=%s %s %s %s=%s %s", "icmp_seq", String.valueOf(icmpSeq), "from", device.getDeviceIP(), "time", time, "s");
            }
        } else {
            message = String.format("%s=%s %s %s %s", "icmp_seq", String.valueOf(icmpSeq), "from", device.getDeviceIP(), context.getString(R.string.timeout));
        }
        deviceManagementPingView.addToTextView(message);
        // After the reply for icmpSeq 10 the counter resets to 1 and the button is enabled;
        // earlier replies trigger the next request.
        if (icmpSeq < 10) {
            icmpSeq++;
            callPingDevice(data);
        } else {
            icmpSeq = 1;
            deviceManagementPingView.setPingEnable(true);
        }
    }

    @Override
    public void pingDeviceFail(String message) {
        deviceManagementPingView.addToTextView(message);
        // A failure ends the run at once, so the next click starts again from icmp_seq 1.
        icmpSeq = 1;
        deviceManagementPingView.setPingEnable(true);
    }

    @Override
    public void tracerouteOnClick() {
        deviceManagementPingView.cleanTextView();
        HashMap<String, String> data = new HashMap<>();
        data.put("host", device.getDeviceIP());
        // Uses the current ttl field, which starts at 1.
        data.put("ttl", String.valueOf(ttl));
        callTracerouteDevice(data);
    }
    @Override
    public void callTracerouteDevice(HashMap<String, String> data) {
        this.data = data;
        // The waiting line is shown only while ttl is 1.
        if (ttl == 1) {
            showFirstTraceroute();
        }
        deviceManagementPingInteractor.tracerouteDevice(data);
    }
    @Override
    public void tracerouteDeviceSuccess(Traceroute traceroute) {
        // Each unfinished hop prints its route line and requests the next hop with the TTL from
        // the response.
        if (!traceroute.isDone()) {
            deviceManagementPingView.addToTextView(traceroute.getRoute());
            ttl = traceroute.getTtl();
            String route = traceroute.getRoute();
            // The next host is the text between the first '(' and the first ')' of the route line.
            // A route without parentheses uses the device IP as the host.
            int open = route.indexOf("(");
            int close = route.indexOf(")");
            // Example: the route "a (b) c" gives the host "b".
            String routeDevice = (open >= 0 && close > open) ? route.substring(open + 1, close) : device.getDeviceIP();

            HashMap<String, String> data = new HashMap<>();
            data.put("host", routeDevice);
            data.put("ttl", String.valueOf(ttl));
            callTracerouteDevice(data);
        } else {
            // The final route line is printed, followed by the completed message, and no further
            // request is sent.
            deviceManagementPingView.addToTextView(traceroute.getRoute());
            deviceManagementPingView.addToTextView(context.getString(R.string.completed));
        }
    }

    @Override
    public void tracerouteDeviceFail(String message) {
        deviceManagementPingView.addToTextView(message);
    }

    public void showFirstPing() {
        String message = String.format("%s=%s %s %s %s", "icmp_seq", "0", "from", device.getDeviceIP(), context.getString(R.string.wait_connection));
        deviceManagementPingView.addToTextView(message);
    }

    public void showFirstTraceroute() {
        String message = context.getResources().getString(R.string.wait_connection);
        deviceManagementPingView.addToTextView(message);
    }
}
