package com.lanmetro.base.wrapper.searchnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.zendavel.mobile.login.activity.EditServer;
import com.zendavel.mobile.login.activity.SearchNasActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Search NAS: the UDP request goes to the configured address and port, each NAS that answers is
 * listed once, and a tap opens the edit page for a new server with the NAS's data.
 */
@RunWith(RobolectricTestRunner.class)
public class QBW_SearchNasTest {

    @After
    public void tearDown() {
        System.clearProperty("qts.udp.address");
        System.clearProperty("qts.udp.port");
    }

    @Test
    public void answeringNasIsListedAndOpensTheEditPage() throws Exception {
        final DatagramSocket nas = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("qts.udp.address", "127.0.0.1");
        System.setProperty("qts.udp.port", String.valueOf(nas.getLocalPort()));
        final String[] request = new String[1];
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramPacket in = new DatagramPacket(new byte[512], 512);
                    nas.receive(in);
                    request[0] = new String(in.getData(), 0, in.getLength(), "UTF-8");
                    byte[] answer = ("serverName=nas1\nsystemPort=8080\nsecureSystemPort=443\nmacAddress=00:11:22:33:44:55\n"
                            + "configured=1\nfirmwareVersion=4.3.6\nmodelName=TS-1\n").getBytes("UTF-8");
                    for (int i = 0; i < 2; i++)
                        nas.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        responder.start();
        SearchNasActivity activity = Robolectric.buildActivity(SearchNasActivity.class).setup().get();
        responder.join(5000);
        nas.close();
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(activity.getWindow().getDecorView());
        }
        assertEquals(QtsUdpRemoteNAS.REQUEST, request[0]);
        assertEquals(1, list.getCount());

        list.performItemClick(list, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditServer.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("addServer", false));
        QCL_Server server = next.getParcelableExtra("server");
        assertEquals("nas1", server.getName());
        assertEquals("127.0.0.1", server.getHost());
        assertEquals("8080", server.getSystemPort());
        assertEquals("4.3.6", server.getFWversion());
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
