package com.zendavel.mobile.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zendavel.mobile.login.common.ServerRuntimeDataManager;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.activity.SettingActivity;
import com.zendavel.mobile.qrmplus.activity.SettingJobsTest;
import com.zendavel.mobile.standin.AppDriver;
import com.zendavel.mobile.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The cloud account against the cloud stand-in: sign-in, devices in the server list, sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QidJobsTest {

    /** The cloud stand-in on port 443, its certificate trusted (a test setting). */
    public static StandInServer cloud() throws Exception {
        return cloud(null);
    }

    static StandInServer cloud(String data) throws Exception {
        File pem = File.createTempFile("cloud", ".pem");
        StandInServer server = new StandInServer(data, false, pem);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null);
        try (FileInputStream in = new FileInputStream(pem)) {
            trusted.setCertificateEntry("cloud", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return server;
    }

    /**
     * What the sign-in page does in a browser: its form is posted to the cloud, whose redirect back
     * to the app is handed to the page's WebViewClient. Returns the redirect URL.
     */
    public static String submitSignIn(QidLoginActivity login, String email, String password, boolean keepCode) throws Exception {
        WebView web = (WebView) login.findViewById(com.lanmetro.base.ui.R.id.qbu_qid_login_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        HttpsURLConnection post = (HttpsURLConnection) new URL("https://" + page.getAuthority() + page.getPath()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        StringBuilder form = new StringBuilder("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password);
        for (String key : new String[]{"response_type", "client_id", "redirect_uri"}) {
            form.append('&').append(key).append('=').append(URLEncoder.encode(page.getQueryParameter(key), "UTF-8"));
        }
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        assertEquals(302, post.getResponseCode());
        String redirect = post.getHeaderField("Location");
        if (!keepCode) {
            redirect = redirect.replaceAll("code=[^&]*", "code=used");
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        return redirect;
    }

    /**
     * Settings' "sign in" (a refused code first: the page again), the account's device merged into
     * the server list, then signed out there keeping the device; later reached through CloudLink.
     */
    @Test
    public void signsInFromSettingsAndOut() throws Exception {
        // a NAS without a cloud address of its own: the app makes it from the device name
        String data = AppDriver.data("\"mycloudnas\": \"standin.mycloudnas.example\"", "\"mycloudnas\": \"\"");
        try (StandInServer server = cloud(data)) {
            NasLogin list = SettingJobsTest.serverList();
            AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.settings));
            SettingActivity setting = AppDriver.follow(list, SettingActivity.class);
            AppDriver.click(setting.findViewById(R.id.sign_qid_text));
            QidLoginActivity login = AppDriver.follow(setting, QidLoginActivity.class);

            // a code the cloud refuses: the sign-in page is shown again
            final WebView web = (WebView) login.findViewById(com.lanmetro.base.ui.R.id.qbu_qid_login_webview);
            final String page = shadowOf(web).getLastLoadedUrl();
            submitSignIn(login, "owner@standin.example", "cloud123", false);
            web.loadUrl("about:blank");
            AppDriver.waitUntil("sign-in page again", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
            assertFalse(login.isFinishing());

            submitSignIn(login, "owner@standin.example", "cloud123", true);
            AppDriver.dialogWith("Signed in as owner@standin.example.");
            AppDriver.clickInDialog(login, "OK");
            AppDriver.back(login);
            AppDriver.waitUntil("account in settings", () -> AppDriver.textOf(setting.findViewById(R.id.qid_view)).contains("owner@standin.example"));
            AppDriver.back(setting);
            AppDriver.serverRow(list, "StandInNAS");

            // sign out in Settings, keeping the device: it stays, no longer bound to the account
            AppDriver.click(list.findViewById(com.zendavel.mobile.login.R.id.settings));
            final SettingActivity again = AppDriver.follow(list, SettingActivity.class);
            AppDriver.waitUntil("account row", () -> again.findViewById(R.id.logout) != null);
            AppDriver.click(again.findViewById(R.id.logout));
            AppDriver.click(AppDriver.dialog(again).findViewById(R.id.button_KeepDevice));
            AppDriver.waitUntil("signed out", () -> again.findViewById(R.id.logout) == null);
            assertEquals("", ServerRuntimeDataManager.getServerController().getServerList().get(0).getQid());
            AppDriver.back(again);
            server.close();

            // later the NAS no longer answers at its address: found in the cloud directory by its
            // cloud name, it is logged in to through the CloudLink relay (to the NAS behind it)
            try (StandInServer behind = cloud(data)) {
                System.setProperty("tutk.relay.target", "127.0.0.1:" + behind.port);
                AppDriver.click(AppDriver.serverRow(list, "StandInNAS"));
                android.app.Dialog credentials = AppDriver.dialogWith("Remember password");
                ((android.widget.EditText) credentials.findViewById(com.zendavel.mobile.login.R.id.editText_username)).setText("admin");
                ((android.widget.EditText) credentials.findViewById(com.zendavel.mobile.login.R.id.editText_userpassword)).setText("admin123");
                AppDriver.click(credentials.findViewById(com.zendavel.mobile.login.R.id.btn_ok));
                BasePageActivity main = AppDriver.follow(list, BasePageActivity.class);
                String port = AppPreferences.getAppPreferences(main).getString("port", "");
                assertFalse(port.equals(String.valueOf(server.port)) || port.equals(String.valueOf(behind.port)));
                // the tunnel outlives the server list that closed: the main page gets its widgets through it
                AppDriver.waitUntil("widgets through the tunnel", () -> main.getDashboardFragment().getAdapter().getItemCount() == 22);
            }
        }
    }

    /**
     * The server list's menu: cloud accounts (QidManageActivity) signs in an account whose shared
     * device joins the list, the cloud list is refreshed (the device, taken off the list, comes back;
     * without a network: the app's message),
     * and signing out with "delete devices" takes the device off the list.
     */
    @Test
    public void managesAccountsFromServerList() throws Exception {
        try (StandInServer server = cloud()) {
            final NasLogin list = SettingJobsTest.serverList();
            shadowOf(list).clickMenuItem(com.zendavel.mobile.login.R.id.qidManage);
            QidManageActivity manage = AppDriver.follow(list, QidManageActivity.class);
            AppDriver.click(manage.findViewById(com.zendavel.mobile.login.R.id.loginQID));
            QidLoginActivity login = AppDriver.follow(manage, QidLoginActivity.class);
            submitSignIn(login, "guest@standin.example", "guest123", true);
            AppDriver.dialogWith("Signed in as guest@standin.example.");
            AppDriver.clickInDialog(login, "OK");
            AppDriver.back(login);
            assertTrue(manage.isFinishing());
            AppDriver.back(manage);
            // the device taken off the list comes back with the refresh of the cloud list
            AppDriver.serverRow(list, "StandInNAS").performLongClick();
            AppDriver.clickInDialog(list, list.getString(com.zendavel.mobile.login.R.string.delete));
            AppDriver.clickInDialog(list, list.getString(com.zendavel.mobile.login.R.string.confirm));
            final View rows = list.findViewById(com.zendavel.mobile.login.R.id.realServerListView);
            AppDriver.waitUntil("device off the list", () -> !rows.isShown());
            shadowOf(list).clickMenuItem(com.zendavel.mobile.login.R.id.refreshCloudDeviceList);
            AppDriver.waitUntil("device back on the list", () -> rows.isShown());
            AppDriver.serverRow(list, "StandInNAS");
            ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo connected = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            shadowOf(list).clickMenuItem(com.zendavel.mobile.login.R.id.refreshCloudDeviceList);
            AppDriver.dialogWith(list.getString(com.zendavel.mobile.login.R.string.qid_signin_failed_no_network_message));
            AppDriver.clickInDialog(list, list.getString(com.zendavel.mobile.login.R.string.yes));
            shadowOf(network).setActiveNetworkInfo(connected);

            shadowOf(list).clickMenuItem(com.zendavel.mobile.login.R.id.qidManage);
            manage = AppDriver.follow(list, QidManageActivity.class);
            final ListView accounts = (ListView) manage.findViewById(com.zendavel.mobile.login.R.id.qid_list);
            AppDriver.waitUntil("account row", () -> accounts.getChildCount() == 1);
            assertTrue(AppDriver.textOf(accounts).contains("guest@standin.example"));
            AppDriver.click(accounts.getChildAt(0).findViewById(com.zendavel.mobile.login.R.id.logout));
            AppDriver.click(AppDriver.dialog(manage).findViewById(com.zendavel.mobile.login.R.id.button_DeleteDevice));
            AppDriver.waitUntil("account signed out", () -> accounts.getAdapter().getCount() == 0);
            AppDriver.back(manage);
            AppDriver.waitUntil("device off the list", () -> ServerRuntimeDataManager.getServerController().getServerList().isEmpty());
        }
    }

    /**
     * A saved NAS that no longer answers at its address: the login asks for the cloud account,
     * and after the sign-in logs in again at the address the cloud lists for that NAS.
     */
    @Test
    public void loginAsksForCloudAccount() throws Exception {
        try (StandInServer listed = cloud(); StandInServer nas = new StandInServer()) {
            AppDriver.logIn(nas, "admin", "admin123");
            nas.close();
            NasLogin list = AppDriver.relaunchToServerList();
            AppDriver.click(AppDriver.serverRow(list, 0));
            QidLoginActivity login = AppDriver.follow(list, QidLoginActivity.class);
            submitSignIn(login, "owner@standin.example", "cloud123", true);
            AppDriver.dialogWith("Signed in as owner@standin.example.");
            AppDriver.clickInDialog(login, "OK");
            AppDriver.back(login);
            BasePageActivity main = AppDriver.follow(list, BasePageActivity.class);
            assertEquals(String.valueOf(listed.port), AppPreferences.getAppPreferences(main).getString("port", ""));
        }
    }
}
