/*
 * Robolectric tests that run a full NAS login through QBW_NASLoginHandler and AuthController
 * against an in-process HttpServer. The server answers the login, logout and qsyncPrepare paths,
 * and it records the hosts it was probed on and the paths it was asked for in synchronized lists
 * that the tests assert on. Volatile fields let each test change the server's answers before the
 * login starts. The handler works on its own threads, so waitFor pumps the main looper until the
 * Listener has a status or a dialog appears, and tests press dialog buttons in between.
 */
package com.lanmetro.base.wrapper.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zendavel.mobile.login.controller.AuthController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Rules of a NAS login driven by QBW_NASLoginHandler with the app's AuthController against a small
 * NAS on this machine: address order, wrong password, two-step verification, firmware floor,
 * refused certificate, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class QBW_NASLoginHandlerTest {
    /**
     * The server accepts a login only when the pwd parameter equals QCL_PasswordEncode.ezEncode of
     * this value.
     */
    private static final String PASSWORD = "secret";

    private HttpServer mNas;
    private int mPort;
    private Activity mActivity;
    /**
     * Hosts of probe requests (authLogin.cgi without a user parameter), with the port removed, in
     * arrival order. The list is synchronized because server threads add to it while the test
     * thread reads it.
     */
    private final List<String> mProbes = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every request path, with "?user" added when a user parameter was sent. Tests check it to see
     * whether the credential step was ever reached.
     */
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The server threads read these while the test thread sets them, so they are volatile.
     */
    private volatile String mFirmware = "4.3.6";
    private volatile boolean mNeedSecurityCode = false;
    /**
     * Copied into the lost_phone field of a need_2sv answer.
     */
    private volatile int mLostPhone = 0;
    /**
     * When set, each probe blocks until it is counted down or 10 seconds pass, which holds the
     * handler in the middle of a login.
     */
    private volatile CountDownLatch mHoldProbe = null;

    /**
     * Keeps only the final status, the session and the two-step flags. A status of null means
     * loginFinished has not been called; the other callbacks are ignored.
     */
    private static class Listener implements QBW_LoginStatusListener {
        volatile Integer status = null;
        volatile QCL_Session session = null;
        final List<Boolean> twoStep = new ArrayList<>();

        @Override
        public void loginFinished(int s, QCL_Session sess, QBW_CommandResultController ctl) {
            status = s;
            session = sess;
        }

        @Override
        public void notifyTwoStepVerification(boolean show) {
            twoStep.add(show);
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipInfo) {
        }

        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfo) {
        }

        @Override
        public void notifyConnectionTypeChange(String type) {
        }

        @Override
        public void notifyBatteryInfo(String battery, String charging) {
        }

        @Override
        public void sendInformation(String information) {
        }

        @Override
        public void updateServerAsForceSSL(QCL_Server server) {
        }
    }

    @Before
    public void setUp() throws IOException {
        mNas = HttpServer.create(new InetSocketAddress("0.0.0.0", 0), 0);
        mNas.createContext("/", nasHandler());
        mNas.start();
        mPort = mNas.getAddress().getPort();
        // setup() takes the activity through create, start and resume so the handler can show
        // dialogs on it.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mNas.stop(0);
    }

    /** authLogin.cgi as a NAS answers it: probe (no user), login, 2SV code; logout; MAC0 before login. */
    private HttpHandler nasHandler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
                // Only the presence of a user parameter is recorded, never its value.
                mRequests.add(path + (q.containsKey("user") ? "?user" : ""));
                String body = "{}";
                // A request to authLogin.cgi without a user parameter is a probe, answered with
                // just a cuid and the firmware.
                if (path.equals("/cgi-bin/authLogin.cgi") && !q.containsKey("user")) {
                    mProbes.add(exchange.getRequestHeaders().getFirst("Host").replace(":" + mPort, ""));
                    if (mHoldProbe != null) {
                        try {
                            // The 10-second cap keeps a server thread from blocking forever if a
                            // test never counts down.
                            mHoldProbe.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that await cleared.
                            Thread.currentThread().interrupt();
                        }
                    }
                    body = xml("<cuid>CUID1</cuid>");
                } else if (path.equals("/cgi-bin/authLogin.cgi")) {
                    boolean passOk = QCL_PasswordEncode.ezEncode(PASSWORD).equals(q.get("pwd"));
                    // With two-step verification on, the right password without security code
                    // "123456" gets need_2sv and mLostPhone. A wrong password skips this branch
                    // and gets need_2sv 0.
                    if (passOk && mNeedSecurityCode && !"123456".equals(q.get("security_code")))
                        body = xml("<authPassed>0</authPassed><need_2sv>1</need_2sv><lost_phone>" + mLostPhone + "</lost_phone>");
                    else if (passOk)
                        body = xml("<authPassed>1</authPassed><authSid>sid42</authSid><isAdmin>0</isAdmin><cuid>CUID1</cuid>"
                                + "<modelName>TS-1</modelName><internalModelName>TS-1</internalModelName><displayModelName>TS-1</displayModelName>");
                    else
                        body = xml("<authPassed>0</authPassed><need_2sv>0</need_2sv>");
                } else if (path.equals("/cgi-bin/authLogout.cgi")) {
                    body = xml("<result>1</result>");
                } else if (path.startsWith("/cgi-bin/filemanager/qsyncPrepare.cgi")) {
                    // qsyncPrepare returns a JSON MAC0; any path not matched here gets "{}".
                    body = "{\"MAC0\":\"001122334455\"}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                // The status is always 200, so every outcome is carried only by the body, with its
                // exact byte length as the content length.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    private String xml(String fields) {
        // Every XML answer carries the firmware version from mFirmware, so a test can change the
        // version the handler sees.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QDocRoot>" + fields
                + "<firmware><version>" + mFirmware + "</version></firmware></QDocRoot>";
    }

    /**
     * Splits a raw query into decoded pairs: "user=alice&pwd=x%3D" gives user=alice and pwd=x=. A
     * null query gives an empty map, and pairs without a name before '=' are dropped.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private QCL_Server server(String password, int port) {
        QCL_Server server = new QCL_Server();
        server.setUniqueID("nas-1");
        server.setName("nas");
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(port));
        server.setUsername("alice");
        server.setPassword(password);
        // "1" asks for the password to be remembered.
        server.setRememberPassword("1");
        return server;
    }

    private QBW_NASLoginHandler handler(int launchBehavior) {
        return new QBW_NASLoginHandler.Builder(mActivity).setQBW_AuthenticationAPI(new AuthController())
                .setLaunchBehavior(launchBehavior).setSupportRedirect(true).create();
    }

    /** Runs the main looper until the listener has a result, a dialog shows, or the time is up. */
    private void waitFor(Listener listener, boolean untilDialog) throws InterruptedException {
        // Resetting first means only a dialog shown during this wait counts, not one from an
        // earlier step.
        ShadowAlertDialog.reset();
        // Up to 500 rounds of about 20 ms each, or roughly ten seconds. Each round runs what the
        // login threads have posted to the main looper, and the loop stops as soon as a status
        // arrives.
        for (int i = 0; i < 500 && listener.status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (untilDialog && ShadowAlertDialog.getLatestAlertDialog() != null)
                return;
            // The sleep gives the handler's network threads time to move on between idles.
            Thread.sleep(20);
        }
    }

    private Listener login(QBW_NASLoginHandler handler, QCL_Server server) throws InterruptedException {
        Listener listener = new Listener();
        handler.NASLoginWithUDP(listener, server, new QCL_IPInfoItem());
        waitFor(listener, false);
        return listener;
    }

    @Test
    public void addressesAreTriedHostFirstThenByPortMode() throws Exception {
        // The same server is reachable on three loopback hosts (host, LAN IP and cloud name), so
        // mProbes shows the order in which the handler tries them.
        QCL_Server server = server(PASSWORD, mPort);
        server.setLocalIPstring("127.0.0.2");
        server.setMycloudnas("127.0.0.3");
        server.setHostUseInputPortMode(1);
        Listener listener = login(handler(1), server);
        // Port mode 1 tries the host first, then the cloud name, then the LAN IP.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.3", "127.0.0.2"), mProbes);
        assertEquals(QBW_NASLoginHandler.STATUS_FINISHED, (int) listener.status);
        assertEquals("sid42", listener.session.getSid());
        // The host answered first, so it is kept as the last connected address.
        assertEquals("127.0.0.1", listener.session.getServer().getLastConnectAddr());

        // Cleared so the second login's probes are checked on their own.
        mProbes.clear();
        QCL_Server lanOnly = server(PASSWORD, mPort);
        lanOnly.setLocalIPstring("127.0.0.2");
        lanOnly.setMycloudnas("127.0.0.3");
        lanOnly.setHostUseInputPortMode(2);
        login(handler(1), lanOnly);
        // Port mode 2 skips the cloud name and tries only the host, then the LAN IP.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2"), mProbes);
    }

    @Test
    public void wrongPasswordOfAKnownNasGivesCode3OrTheCredentialsOnTheEditPage() throws Exception {
        QCL_Server known = server("wrong", mPort);
        // The firmware and cuid are set before login, so the handler treats this as a NAS it
        // already knows.
        known.setFWversoin("4.3.6");
        known.setCuid("CUID1");
        QBW_NASLoginHandler fromList = handler(1);
        Listener listener = login(fromList, known);
        assertEquals(QBW_NASLoginHandler.STATUS_FINISHED, (int) listener.status);
        // A failed login still ends with STATUS_FINISHED and a session for the same server, but
        // with an empty sid; the cause is read from getErrorCode.
        assertEquals("", listener.session.getSid());
        assertEquals(3, fromList.getErrorCode());
        assertEquals("nas-1", listener.session.getServer().getUniqueID());

        // The same server object is reused for the second login after cleanLoginRelatedList.
        known.cleanLoginRelatedList();
        Listener fromEdit = login(handler(2), known);
        // With launch behavior 2, the same wrong password ends in STATUS_EDIT_USER_PASSWORD
        // instead of error code 3.
        assertEquals(QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD, (int) fromEdit.status);
    }

    @Test
    public void refusedCertificateAbortsTheLogin() throws Exception {
        // An HTTPS server with a fresh self-signed certificate, so the handler's certificate check
        // fails and it asks the user.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
        https.createContext("/", nasHandler());
        https.start();
        try {
            QCL_Server server = server(PASSWORD, https.getAddress().getPort());
            // "1" makes the handler connect over HTTPS to this port.
            server.setSSL("1");
            Listener listener = new Listener();
            handler(1).NASLoginWithUDP(listener, server, new QCL_IPInfoItem());
            // Waits until the certificate dialog is up rather than for a result.
            waitFor(listener, true);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            // The negative button refuses the certificate.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(listener, false);
            assertEquals(QBW_NASLoginHandler.STATUS_ABORT, (int) listener.status);
            // A refused certificate stays unaccepted, and no request carrying the user ever
            // reached the server.
            assertFalse(server.isSslCertificatePass());
            assertFalse(mRequests.contains("/cgi-bin/authLogin.cgi?user"));
        } finally {
            https.stop(0);
        }
    }

    /** Back on the lost-phone choice of two-step verification leaves the choice up, and its Cancel ends the login. */
    @Test
    public void backOnTheLostPhoneChoiceKeepsTheLoginAnswerable() throws Exception {
        // The server will demand a security code, and lost_phone 1 makes the dialog offer the
        // lost-phone path.
        mNeedSecurityCode = true;
        mLostPhone = 1;
        Listener listener = new Listener();
        handler(1).NASLoginWithUDP(listener, server(PASSWORD, mPort), new QCL_IPInfoItem());
        waitFor(listener, true);
        // The neutral button of the code dialog opens the lost-phone choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(listener, true);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Back must not dismiss the choice; otherwise the login would wait with nothing left to
        // answer.
        choice.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choice.isShowing());
        // The choice's negative button ends the login with STATUS_ABORT.
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(listener, false);
        assertEquals(QBW_NASLoginHandler.STATUS_ABORT, (int) listener.status);
    }

    @Test
    public void cancelStopsTheLoginWithoutAResult() throws Exception {
        // Holds the first probe open so the login is still waiting on it when cancel is called.
        mHoldProbe = new CountDownLatch(1);
        QBW_NASLoginHandler handler = handler(1);
        Listener listener = new Listener();
        handler.NASLoginWithUDP(listener, server(PASSWORD, mPort), new QCL_IPInfoItem());
        // Waits up to about five seconds for the probe to arrive, so cancel lands during a
        // request.
        for (int i = 0; i < 250 && mProbes.isEmpty(); i++)
            Thread.sleep(20);
        handler.cancel();
        // Releasing the probe and waiting 500 ms gives the handler time to go on, and post a
        // result, if the cancel had not stopped it.
        mHoldProbe.countDown();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled login never calls loginFinished and never sends the credentials.
        assertNull(listener.status);
        assertFalse(mRequests.contains("/cgi-bin/authLogin.cgi?user"));
    }

    /** A TLS context with a fresh self-signed certificate (made with the JDK's keytool). */
    private static SSLContext selfSignedContext() throws Exception {
        // createTempFile makes an empty file, which is deleted so keytool creates a new store
        // instead of trying to load the empty file as a keystore.
        File store = File.createTempFile("nas", ".p12");
        store.delete();
        // Uses the keytool of the JDK running the test.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "nas", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=nas", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // Exit code 0 is required; the merged output is not read.
        assertEquals(0, process.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // The key is in memory once loaded, so the file is no longer needed.
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only server keys are given; the trust managers and random source fall back to the
        // defaults.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
