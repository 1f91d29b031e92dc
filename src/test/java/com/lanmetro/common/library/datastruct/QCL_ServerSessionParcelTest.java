/*
 * Checks that servers and sessions come back whole from a Parcel, and that the server copy
 * constructor gives an object independent of its source. One helper writes a value into a fresh
 * Parcel, rewinds it and reads it back through the type's creator. Another builds a server using
 * builder fields, setters, a tried address and port, and a local address map. The session test
 * also joins the session's scheme, host and port into a base URL.
 */
package com.lanmetro.common.library.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Servers and sessions travel as intent extras and are copied before a login; they must come back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QCL_ServerSessionParcelTest {

    /**
     * Writing leaves the position at the end of the data, so it is reset to 0 before the creator
     * reads. Without the reset the creator would read past the written data. The parcel is
     * recycled once the copy exists.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Uses many kinds of field: strings, a boolean set through the builder, ints, a tried address
     * and port pair, and a map. If a field is skipped or out of order in the parcel, it comes back
     * with a wrong value.
     */
    private static QCL_Server server() {
        QCL_Server server = new QCL_Server.Builder().setName("office").setHost("nas.local").setPort("443")
                .setUsername("admin").setPassword("secret").setDoRememberPassword("1").setIsQGenie(true).build();
        server.setSSL("1");
        server.setUniqueID("id-1");
        server.setInternalHttpsPort(8443);
        server.setCloudDeviceBelongType(1);
        server.addAlreadyTryAddress("10.0.0.2", "443");
        HashMap<String, String> ips = new HashMap<String, String>();
        ips.put("10.0.0.2", "10.0.0.2");
        server.setLocalIP(ips);
        return server;
    }

    @Test
    public void serverComesBackWithEveryKindOfField() {
        QCL_Server copy = roundTrip(server(), QCL_Server.CREATOR);
        assertEquals("office", copy.getName());
        assertEquals("secret", copy.getPassword());
        assertEquals("1", copy.getDoRememberPassword());
        assertTrue(copy.isSSL());
        assertTrue(copy.isQGenie());
        assertEquals("id-1", copy.getUniqueID());
        assertEquals(8443, copy.getInternalHttpsPort());
        assertEquals(1, copy.getCloudDeviceBelongType());
        assertTrue(copy.isAlreadyTry("10.0.0.2", "443"));
        // A tried entry is keyed by address and port together, so the same address on another port
        // counts as untried.
        assertFalse(copy.isAlreadyTry("10.0.0.2", "8080"));
        assertEquals("10.0.0.2", copy.getLocalIP().get("10.0.0.2"));
    }

    @Test
    public void copiedServerIsIndependentOfItsOriginal() {
        QCL_Server original = server();
        QCL_Server copy = new QCL_Server(original);
        // Clearing the copy's login lists and changing its host must leave the original's tried
        // address and host as they were, so the copy cannot share those lists.
        copy.cleanLoginRelatedList();
        copy.setHost("other");
        assertTrue(original.isAlreadyTry("10.0.0.2", "443"));
        assertEquals("nas.local", original.getHost());
    }

    @Test
    public void sessionBuildsUrlPartsAndCarriesItsServer() {
        QCL_Session session = new QCL_Session("office", "10.0.0.2", "admin", "secret", true, "sid1", "443", "1", "4.3.6", "10.0.0.9");
        session.setServer(server());
        // The session passes through the copy constructor and then the parcel, so both paths must
        // keep the attached server.
        QCL_Session copy = roundTrip(new QCL_Session(session), QCL_Session.CREATOR);
        assertEquals("https://10.0.0.2:443", copy.getSSL() + copy.getServerHost() + copy.getPort());
        // The port is kept as text and also given as a number, so "443" gives 443.
        assertEquals(443, copy.getPortInt());
        assertEquals("sid1", copy.getSid());
        assertTrue(copy.isAdmin());
        assertEquals("id-1", copy.getServer().getUniqueID());
        assertEquals("http://", new QCL_Session("n", "h", "u", "p", false, "", "8080", "0", "", "").getSSL());
    }
}
