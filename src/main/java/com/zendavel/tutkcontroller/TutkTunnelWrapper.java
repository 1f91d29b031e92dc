package com.zendavel.tutkcontroller;

import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The CloudLink tunnel: startPortMapping(vlinkId) opens a port on the loopback address, and every
 * connection to it is carried to the NAS with that CloudLink id through the relay. The relay is
 * named by the system property "cloudlink.relay" ("host:port"); a connection to it starts with the
 * line "<vlinkId>\n", after which bytes pass unchanged both ways. Connection mode: -1 none (no
 * mapping), 1 relay.
 */
public class TutkTunnelWrapper {

    private static final int MODE_NONE = -1;
    private static final int MODE_RELAY = 1;

    private static TutkTunnelWrapper sInstance;

    private ServerSocket mServerSocket;
    private int mMode = MODE_NONE;

    public static synchronized TutkTunnelWrapper acquireSingletonObject() {
        if (sInstance == null)
            sInstance = new TutkTunnelWrapper();
        return sInstance;
    }

    /** Closes the mapping and drops the tunnel. */
    public static synchronized void releaseSingletonObject() {
        if (sInstance != null)
            sInstance.stopPortMapping();
        sInstance = null;
    }

    public synchronized int getTUTKConnectionMode() {
        return mMode;
    }

    /** The local port now leading to the NAS, or -1 when no relay is set or the port can't be opened. */
    public synchronized int startPortMapping(final String vlinkId) {
        stopPortMapping();
        String relay = System.getProperty("cloudlink.relay", "");
        int colon = relay.lastIndexOf(':');
        if (vlinkId == null || vlinkId.isEmpty() || colon <= 0)
            return -1;
        final String relayHost = relay.substring(0, colon);
        final int relayPort = Integer.parseInt(relay.substring(colon + 1));
        try {
            final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            mServerSocket = serverSocket;
            mMode = MODE_RELAY;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!serverSocket.isClosed()) {
                        try {
                            Socket local = serverSocket.accept();
                            Socket remote = new Socket(relayHost, relayPort);
                            remote.getOutputStream().write((vlinkId + "\n").getBytes("UTF-8"));
                            pipe(local, remote);
                            pipe(remote, local);
                        } catch (IOException e) {
                            DebugLog.log(e);
                        }
                    }
                }
            }, "cloudlink-accept").start();
            return serverSocket.getLocalPort();
        } catch (IOException e) {
            DebugLog.log(e);
            return -1;
        }
    }

    private synchronized void stopPortMapping() {
        mMode = MODE_NONE;
        if (mServerSocket == null)
            return;
        try {
            mServerSocket.close();
        } catch (IOException e) {
            DebugLog.log(e);
        }
        mServerSocket = null;
    }

    /** Copies from's input to to's output until either side ends, then closes both. */
    private static void pipe(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                    DebugLog.log(e);
                }
                try {
                    from.close();
                    to.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }, "cloudlink-pipe").start();
    }
}
