package com.zendavel.mobile.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Starts stubs/server (the stand-in NAS and station) on free local ports for a test. */
public class StandInServer implements AutoCloseable {

    public final int port;
    public final int sslPort;
    /** The LAN discovery port (0: none). */
    public final int udpPort;
    private final Process process;

    public StandInServer() throws IOException {
        this(null);
    }

    /** @param data a data file in place of stubs/server/data.json, or null */
    public StandInServer(String data) throws IOException {
        this(data, false);
    }

    /** @param udp also answer LAN discovery (on udpPort) */
    public StandInServer(String data, boolean udp) throws IOException {
        this(data, udp, null);
    }

    /** @param cloudCert if set, the cloud stand-in also answers on port 443 and writes its certificate (PEM) there */
    public StandInServer(String data, boolean udp, File cloudCert) throws IOException {
        port = freePort();
        sslPort = freePort();
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket(0)) {
            udpPort = udp ? socket.getLocalPort() : 0;
        }
        ProcessBuilder builder = new ProcessBuilder("node", "server.js", "--port", String.valueOf(port),
                "--ssl-port", String.valueOf(sslPort), "--udp-port", String.valueOf(udpPort)).directory(new File("stubs/server")).redirectErrorStream(true);
        builder.environment().put("PUSH_MS", "200");
        if (cloudCert != null) {
            builder.environment().put("CLOUD_PORT", "443");
            builder.environment().put("CLOUD_CERT_OUT", cloudCert.getAbsolutePath());
        }
        if (data != null) {
            builder.environment().put("DATA", new File(data).getAbsolutePath());
        }
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        while (cloudCert != null && line != null && !line.startsWith("stand-in cloud")) {
            line = out.readLine();
        }
        if (line == null || !line.startsWith("stand-in")) {
            process.destroy();
            throw new IOException("stand-in server did not start: " + line);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
