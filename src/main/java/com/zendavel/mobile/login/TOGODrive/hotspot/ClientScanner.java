/*
 * Finds devices on the local network by reading the kernel ARP table on a worker thread. It keeps
 * only entries with a MAC-shaped hardware address that also answer a reachability probe, and hands
 * that list to a callback on the main thread. isClientConnected builds on this scan: it passes its
 * own listener to getClientList and compares each found MAC with an adjusted form of the given
 * MAC. It stores the match in the shared client field and reports that field through a second
 * callback, also posted to the main thread.
 */
package com.zendavel.mobile.login.TOGODrive.hotspot;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class ClientScanner {

    /**
     * Result slot shared between the scan listener and the posted detect callback; it is reset to
     * null at the start of each detect pass.
     */
    private Client client = null;
    private Context context;

    public ClientScanner(Context context) {
        this.context = context;
    }

    public void getClientList(final FinishScanListener finishListener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BufferedReader br = null;
                final ArrayList<Client> result = new ArrayList<>();

                try {
                    // Each line of /proc/net/arp holds IP address, HW type, flags, HW address,
                    // mask and device, separated by runs of spaces, after one header line.
                    br = new BufferedReader(new FileReader("/proc/net/arp"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        String[] splitted = line.split(" +");
                        if ((splitted != null) && (splitted.length >= 4)) {
                            String mac = splitted[3];
                            // Filters out the header line, whose fourth token is "type" from "HW
                            // type", and any row whose hardware address is not six colon-separated
                            // pairs.
                            if (mac.matches("..:..:..:..:..:..")) {
                                // Candidates are probed one after another with a 500 ms timeout,
                                // so a table of ten entries can take about five seconds before the
                                // callback fires.
                                boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(500);
                                if (isReachable) {
                                    Client obj = new Client();
                                    obj.setIp(splitted[0]);
                                    obj.setType(splitted[1]);
                                    obj.setFlag(splitted[2]);
                                    obj.setMac(splitted[3]);
                                    obj.setDevice(splitted[5]);
                                    result.add(obj);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure ends the read loop early, but the entries collected so far are
                    // still delivered below.
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Posting through the main looper puts didFinishScan on the UI thread, although
                // the scan itself runs on the worker thread.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishListener.didFinishScan(result);
                    }
                });
            }
        };
        // run device scan
        Thread t = new Thread(runnable);
        t.start();
    }

    public void isClientConnected(final String mac, final FinishDetectListener finishListener) {
        FinishScanListener listener = new FinishScanListener() {
            @Override
            public void didFinishScan(ArrayList<Client> clientArrayList) {
                // Cleared first so that a match from an earlier call does not survive a scan that
                // finds none; if several entries match, the last one wins.
                ClientScanner.this.client = null;
                for (Client client : clientArrayList) {
                    // the client's MAC is compared against the given MAC decremented by one
                    String rawMac = mac;
                    String[] rawMacSegment = rawMac.split(":");
                    int processedMac = Integer.parseInt(rawMacSegment[rawMacSegment.length - 1], 16) - 1;
                    String processedHexMac = Integer.toHexString(processedMac);
                    int digit = 1;
                    // Borrow step: a segment of 00 minus one gives -1, whose hex string is
                    // ffffffff, so that segment becomes ff and the next segment to the left is
                    // decremented instead. For example, aa:bb:cc:dd:ef:00 turns into aabbccddeeff.
                    while (processedHexMac.equalsIgnoreCase("ffffffff") && digit < rawMacSegment.length) {
                        rawMacSegment[rawMacSegment.length - digit] = "ff";
                        digit += 1;
                        processedMac = Integer.parseInt(rawMacSegment[rawMacSegment.length - digit], 16) - 1;
                        processedHexMac = Integer.toHexString(processedMac);
                    }
                    // Pads single-digit results, so aa:bb:cc:dd:ee:10 gives 0f in the last segment
                    // and joins to aabbccddee0f.
                    rawMacSegment[rawMacSegment.length - digit] = processedHexMac.length() < 2 ? "0" + processedHexMac : processedHexMac;

                    String processedMacWithoutColons = "";
                    for (int i = 0; i < rawMacSegment.length; i++) {
                        processedMacWithoutColons += rawMacSegment[i];
                    }

                    // Both sides are compared without colons and ignoring case, because the built
                    // string has no colons and hex digits may differ in case.
                    if (processedMacWithoutColons.equalsIgnoreCase(client.getMac().replace(":", ""))) {
                        ClientScanner.this.client = client;
                    }
                }

                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivers the stored field. It is null unless this scan found a match.
                        finishListener.didFinishDetectConnect(client);
                    }
                });
            }
        };

        getClientList(listener);
    }

    public interface FinishScanListener {
        void didFinishScan(ArrayList<Client> clientArrayList);
    }

    public interface FinishDetectListener {
        void didFinishDetectConnect(Client client);
    }

    /**
     * Inner (non-static) class, so each instance belongs to a ClientScanner, and only the scanner
     * can fill its fields through the private setters.
     */
    public class Client {
        private String ip;
        private String type;
        private String flag;
        private String mac;
        private String device;

        private void setIp(String value) {
            ip = value;
        }

        public String getIp() {
            return ip;
        }

        private void setType(String value) {
            type = value;
        }

        public String getType() {
            return type;
        }

        private void setFlag(String value) {
            flag = value;
        }

        public String getFlag() {
            return flag;
        }

        private void setMac(String value) {
            mac = value;
        }

        public String getMac() {
            return mac;
        }

        private void setDevice(String value) {
            device = value;
        }

        public String getDevice() {
            return device;
        }
    }
}
