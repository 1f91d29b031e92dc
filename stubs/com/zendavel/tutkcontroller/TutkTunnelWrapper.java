/*
 * STAND-IN for the CloudLink (TUTK P2P/relay) tunnel library, which cannot be had here.
 * It does the tunnel's job: a local port on 127.0.0.1 whose connections are
 * relayed over plain TCP to the device. The device address comes from the system property
 * "tutk.relay.target" ("host:port", e.g. the NAS stand-in); without it no tunnel can be made.
 */
package com.zendavel.tutkcontroller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TutkTunnelWrapper {
    private static TutkTunnelWrapper sInstance = null;
    private static int sAcquired = 0;

    private ServerSocket mServerSocket = null;
    private int mConnectionMode = -1;

    public static synchronized TutkTunnelWrapper acquireSingletonObject() {
        if (sInstance == null)
            sInstance = new TutkTunnelWrapper();
        sAcquired++;
        return sInstance;
    }

    /** Closes the tunnel at the release of the last acquire. */
    public static synchronized void releaseSingletonObject() {
        if (sInstance != null && --sAcquired == 0) {
            sInstance.stop();
            sInstance = null;
        }
    }

    /** -1 none, 0 P2P, 1 relay, 2 LAN; this stand-in always relays. */
    public int getTUTKConnectionMode() {
        return mConnectionMode;
    }

    /** Opens (or reuses) the tunnel to the device; returns the local port, or -1. */
    public synchronized int startPortMapping(String vlinkId) {
        if (mServerSocket != null && !mServerSocket.isClosed())
            return mServerSocket.getLocalPort();
        String target = System.getProperty("tutk.relay.target", "");
        final int colon = target.lastIndexOf(':');
        if (vlinkId == null || vlinkId.isEmpty() || colon <= 0)
            return -1;
        final String host = target.substring(0, colon);
        final int port = Integer.parseInt(target.substring(colon + 1));
        try {
            mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return -1;
        }
        mConnectionMode = 1;
        final ServerSocket serverSocket = mServerSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    Socket local = null;
                    try {
                        local = serverSocket.accept();
                        Socket remote = new Socket(host, port);
                        pump(local, remote);
                        pump(remote, local);
                    } catch (IOException e) {
                        // closed, or the device did not answer: the client sees a dropped connection
                        try {
                            if (local != null)
                                local.close();
                        } catch (IOException ignored) {
                            // already closed
                        }
                    }
                }
            }
        }).start();
        return mServerSocket.getLocalPort();
    }

    private synchronized void stop() {
        mConnectionMode = -1;
        try {
            if (mServerSocket != null)
                mServerSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void pump(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                } catch (IOException e) {
                    // connection ended
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }).start();
    }
}
