/*
 * Saves, reorders, looks up, updates and deletes servers through the server controller on the test
 * application context, then reads back one saved server field by field. Every server comes from
 * one helper, so servers differ only by name, and orderings are compared as lists of names. A
 * second controller on the same context sees the same order, so the order is stored rather than
 * held by one controller instance.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The saved NAS list: order (auto-login server, then most recently used), what a saved server keeps. */
@RunWith(RobolectricTestRunner.class)
public class QBW_ServerControllerTest {

    /**
     * The host is derived from the name, so "a" gives "a.lan". The password holds a space and an
     * '@' that storage must keep, and the two local addresses are given as one string separated by
     * a semicolon.
     */
    private static QCL_Server server(String name) {
        QCL_Server server = new QCL_Server();
        server.setName(name);
        server.setHost(name + ".lan");
        server.setPort("8080");
        server.setUsername("alice");
        server.setPassword("p@ss w0rd");
        server.setRememberPassword("1");
        server.setLocalIPstring("10.0.0.2;10.0.0.3");
        return server;
    }

    /**
     * Lists the names in list order, so an ordering can be compared as one string such as "[c, b,
     * a]".
     */
    private static ArrayList<String> names(ArrayList<QCL_Server> list) {
        ArrayList<String> names = new ArrayList<>();
        for (QCL_Server server : list)
            names.add(server.getName());
        return names;
    }

    @Test
    public void listIsAutoLoginServerFirstThenMostRecentlyUsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QBW_ServerController controller = new QBW_ServerController(context);
        QCL_Server a = server("a");
        QCL_Server b = server("b");
        QCL_Server c = server("c");
        controller.newServer(a);
        // The pauses put each save at a distinct time, so the most-recent-first order is fixed: c,
        // saved last, comes first and is the latest.
        Thread.sleep(5);
        controller.newServer(b);
        Thread.sleep(5);
        controller.newServer(c);
        assertEquals(c.getUniqueID(), controller.getLatestServerUniqueID());
        assertEquals("[c, b, a]", names(controller.getServerList()).toString());

        Thread.sleep(5);
        // Updating a counts as a use, so a moves from last to first and [c, b, a] becomes [a, c,
        // b].
        controller.updateServer(a.getUniqueID(), a);
        assertEquals("[a, c, b]", names(controller.getServerList()).toString());
        // The auto-login server goes ahead of all others whatever its time, so b moves from last
        // to first, and a and c keep their recency order.
        controller.setAutoLoginServerByServerID(b.getUniqueID());
        assertEquals("[b, a, c]", names(new QBW_ServerController(context).getServerList()).toString());

        // An unknown unique ID updates nothing and returns false.
        assertFalse(controller.updateServer("no-such-id", a));
        controller.deleteServer(c.getUniqueID());
        assertNull(controller.getServerByUniqueID(c.getUniqueID()));
    }

    @Test
    public void savedServerKeepsCredentialsAndAddresses() {
        QBW_ServerController controller = new QBW_ServerController(RuntimeEnvironment.getApplication());
        QCL_Server saved = server("nas");
        saved.setSSL("1");
        saved.setQid("me@example.com");
        saved.setHostUseInputPortMode(2);
        controller.newServer(saved);
        QCL_Server read = controller.getServer(saved.getUniqueID());
        assertEquals("p@ss w0rd", read.getPassword());
        assertEquals("1", read.getDoRememberPassword());
        assertEquals("1", read.getSSL());
        assertEquals(2, read.getHostUseInputPortMode());
        // Only the keys are compared, so the semicolon-separated string from the helper must come
        // back as the same set of local addresses.
        assertEquals(saved.getLocalIP().keySet(), read.getLocalIP().keySet());
        assertEquals(1, controller.getServerList("me@example.com").size());
    }
}
