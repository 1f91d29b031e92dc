package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.controller.ServerExtraInfoController;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Adding (and the refusal of empty fields), editing and deleting a server on the add/edit page and the server list. */
@RunWith(RobolectricTestRunner.class)
public class EditServerJobsTest {

    /**
     * Goes through the row helper first, then returns the server object the list view holds at
     * that position, so tests can check stored fields that the row text does not show.
     */
    private static QCL_Server saved(NasLogin list, int position) {
        AppDriver.serverRow(list, position);
        return (QCL_Server) ((ListView) list.findViewById(R.id.realServerListView)).getItemAtPosition(position);
    }

    @Test
    public void serverAddedByHandIsListed() throws Exception {
        EditServer edit = AppDriver.addByHand(AppDriver.firstRunToSearch());
        ((CheckBox) edit.findViewById(R.id.safe_connection_checkbox)).setChecked(true);
        // Port 8443 with the safe-connection box ticked, so the saved server must later report SSL
        // "1" and port "8443".
        AppDriver.fillServer(edit, "Office NAS", "127.0.0.1", 8443, "viewer", "viewer123", false);
        // The port mode spinner sits under the more toggle, and choosing index 3 must be stored as
        // port mode 3.
        AppDriver.click(edit.findViewById(R.id.more_toggle));
        ((Spinner) edit.findViewById(R.id.host_port_mode_order)).setSelection(3);
        AppDriver.idle();
        AppDriver.done(edit);

        NasLogin list = AppDriver.follow(edit, NasLogin.class);
        String row = AppDriver.textOf(AppDriver.serverRow(list, 0));
        // The row text is the failure message, and the name, host and user must all appear in it.
        assertTrue(row, row.contains("Office NAS") && row.contains("127.0.0.1") && row.contains("viewer"));
        QCL_Server server = saved(list, 0);
        assertEquals("1", server.getSSL());
        assertEquals("8443", server.getPort());
        assertEquals(3, server.getHostUseInputPortMode());
        assertEquals("viewer123", server.getPassword());
    }

    /** Added by hand with "Detect the port automatically" ticked, saved, then renamed: it keeps the default port. */
    @Test
    public void autoPortServerKeepsItsPortWhenRenamed() {
        EditServer edit = AppDriver.addByHand(AppDriver.firstRunToSearch());
        AppDriver.fillServer(edit, "Office NAS", "127.0.0.1", 0, "admin", "admin123", false);
        AppDriver.done(edit);
        NasLogin list = AppDriver.follow(edit, NasLogin.class);
        AppDriver.click(AppDriver.serverRow(list, 0).findViewById(R.id.button_ServerMoreEdit));
        EditServer rename = AppDriver.follow(list, EditServer.class);
        // The automatically chosen port shows as 8080 when the saved server is opened for editing,
        // and renaming must keep 8080.
        assertEquals("8080", ((EditText) rename.findViewById(R.id.port_simple)).getText().toString());
        AppDriver.fillServer(rename, "Renamed", null, 0, null, null, false);
        AppDriver.done(rename);
        QCL_Server server = saved(AppDriver.follow(rename, NasLogin.class), 0);
        assertEquals("Renamed", server.getName());
        assertEquals("8080", server.getPort());
    }

    @Test
    public void emptyHostAndUserAreRefused() {
        EditServer edit = AppDriver.addByHand(AppDriver.firstRunToSearch());
        // Host is passed as null and the user is empty while the other fields are set, so both
        // missing-field checks are hit at once.
        AppDriver.fillServer(edit, "Office NAS", null, 8080, "", "secret", false);
        AppDriver.done(edit);

        // One dialog carries both messages. It is found by the host message and must also contain
        // the user message, and the page must stay open.
        String message = AppDriver.textOf(AppDriver.dialogWith(edit.getString(R.string.noServerHost)).getWindow().getDecorView());
        assertTrue(message, message.contains(edit.getString(R.string.noUsername)));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void savedServerIsEditedThenDeletedWithItsCertificateAndExtraInfo() throws Exception {
        try (StandInServer server = new StandInServer(null, true)) {
            AppDriver.searchOn(server);
            EditServer found = AppDriver.pickFound(AppDriver.firstRunToSearch(), "StandInNAS", "127.0.0.1");
            ((CheckBox) found.findViewById(R.id.safe_connection_checkbox)).setChecked(true);
            ((CheckBox) found.findViewById(R.id.remember_password_checkbox)).setChecked(true);
            AppDriver.fillServer(found, null, null, server.sslPort, null, "admin123", false);
            AppDriver.done(found);
            NasLogin list = AppDriver.follow(found, NasLogin.class);
            String id = saved(list, 0).getUniqueID();
            // Saving a found server also stores extra info under its unique ID, and the delete at
            // the end must remove it.
            assertNotNull(ServerExtraInfoController.getInstance(list).checkServerExtraInfoExist(id));
            // a login over https accepts its certificate (then stops at the station check: the
            // station's own client trusts only the system's authorities)
            AppDriver.click(AppDriver.serverRow(list, 0));
            AppDriver.clickInDialog(list, list.getString(R.string.continue_login));
            byte[] certificate = certificateOf(server.sslPort);
            // Two conditions must both hold: the certificate is accepted for this server's ID, and
            // the latest toast is the cannot-connect message that ends the login.
            AppDriver.waitUntil("the login to end", () -> CertificateHelper.isAccepted(id, certificate)
                    && list.getString(R.string.cannot_connect_to_remote_host).equals(ShadowToast.getTextOfLatestToast()));

            AppDriver.click(AppDriver.serverRow(list, 0).findViewById(R.id.button_ServerMoreEdit));
            EditServer edit = AppDriver.follow(list, EditServer.class);
            AppDriver.fillServer(edit, "Renamed", null, 0, null, null, false);
            AppDriver.done(edit);
            NasLogin edited = AppDriver.follow(edit, NasLogin.class);
            assertEquals("Renamed", saved(edited, 0).getName());

            // Delete is reached by a long press on the row, then Delete, then Confirm.
            AppDriver.serverRow(edited, 0).performLongClick();
            AppDriver.clickInDialog(edited, edited.getString(R.string.delete));
            AppDriver.clickInDialog(edited, edited.getString(R.string.confirm));
            // The deleted server was the only one, so the list view stops being shown.
            AppDriver.waitUntil("the server deleted", () -> !edited.findViewById(R.id.realServerListView).isShown());
            assertNull(ServerExtraInfoController.getInstance(edited).checkServerExtraInfoExist(id));
            // The certificate accepted during the login is dropped together with the server.
            assertFalse(CertificateHelper.isAccepted(id, certificate));
        }
    }

    /** The certificate the stand-in's https port presents. */
    private static byte[] certificateOf(int port) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", port)) {
            // getSession runs the handshake if it has not already run. Element 0 of the peer chain
            // is the server's own certificate, which is returned in encoded form.
            return socket.getSession().getPeerCertificates()[0].getEncoded();
        }
    }
}
