package com.lanmetro.qdk.qtsudp;

import com.lanmetro.debugtools.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One NAS found on the LAN, and the search for them.
 *
 * Wire format (UDP, UTF-8 text):
 * - request: the datagram "QTS_DISCOVER\n", sent to the address of system property
 *   "qts.udp.address" (default 255.255.255.255, broadcast) on the port of system property
 *   "qts.udp.port" (default 8097);
 * - answer: one datagram per NAS back to the sender, "key=value" lines with the keys serverName,
 *   systemPort, secureSystemPort, webServerPort, secureWebServerPort, macAddress,
 *   identifiedMACValue, firmwareVersion, configured, secureWebEnable, secureAdminEnable (flags
 *   "1"/"0"), modelName, internalModelName, displayModelName, mycloudnas. Missing keys are "".
 *   The NAS address is the answer's source address.
 */
public class QtsUdpRemoteNAS {
    public static final String REQUEST = "QTS_DISCOVER\n";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HashMap<String, String> mValues;
    private final String mIpAddress;

    QtsUdpRemoteNAS(HashMap<String, String> values, String ipAddress) {
        mValues = values;
        mIpAddress = ipAddress;
    }

    /** Sends the request and collects the answers for timeoutMs; each NAS (by MAC, else address) once. */
    public static ArrayList<QtsUdpRemoteNAS> search(int timeoutMs) {
        ArrayList<QtsUdpRemoteNAS> found = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            byte[] request = REQUEST.getBytes(UTF8);
            socket.send(new DatagramPacket(request, request.length,
                    InetAddress.getByName(System.getProperty("qts.udp.address", "255.255.255.255")),
                    Integer.parseInt(System.getProperty("qts.udp.port", "8097"))));
            long end = System.currentTimeMillis() + timeoutMs;
            byte[] buffer = new byte[4096];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                QtsUdpRemoteNAS nas = parse(new String(packet.getData(), 0, packet.getLength(), UTF8),
                        packet.getAddress().getHostAddress());
                if (seen.add(nas.getMacAddress().isEmpty() ? nas.getIpAddress() : nas.getMacAddress()))
                    found.add(nas);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (socket != null)
                socket.close();
        }
        return found;
    }

    static QtsUdpRemoteNAS parse(String text, String ipAddress) {
        HashMap<String, String> values = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0)
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return new QtsUdpRemoteNAS(values, ipAddress);
    }

    private String get(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    public String getIpAddress() { return mIpAddress; }
    public String getServerName() { return get("serverName"); }
    public String getSystemPort() { return get("systemPort"); }
    public String getSecureSystemPort() { return get("secureSystemPort"); }
    public String getWebServerPort() { return get("webServerPort"); }
    public String getSecureWebServerPort() { return get("secureWebServerPort"); }
    public String getMacAddress() { return get("macAddress"); }
    public String getIdentifiedMACValue() { return get("identifiedMACValue"); }
    public String getFirmwareVersion() { return get("firmwareVersion"); }
    public String getModelName() { return get("modelName"); }
    public String getInternalModelName() { return get("internalModelName"); }
    public String getDisplayModelName() { return get("displayModelName"); }
    public String getMycloudnas() { return get("mycloudnas"); }
    public boolean isConfigured() { return "1".equals(get("configured")); }
    public boolean isSecureWebEnable() { return "1".equals(get("secureWebEnable")); }
    public boolean isSecureAdminEnable() { return "1".equals(get("secureAdminEnable")); }
}
