/*
 * Each entry point runs its work on a new worker thread; dialogs and the final loginFinished are
 * posted to the main thread, while the probe notifications come from the worker itself. Per-login
 * state is reset by start: the controller mCtl with error codes, the cancel flag and second-step
 * input; mAuthInfo with the address list last sent to login; and mTriedCloudLink, which allows the
 * tunnel fallback at most once. evaluate and onFailure turn each result into a retry, a dialog or
 * a call to finish, the only method that calls loginFinished. Dialog buttons restart work on fresh
 * workers.
 */
package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_QuickLoginInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Drives one NAS login. The addresses of the server are put in order (the address the caller
 * gives, the last one that worked, the host as entered, then the LAN IPs and the Internet names
 * (myQNAPcloud, DDNS, WAN IP) in the order of the server's port mode: 0 LAN first, 1 Internet
 * first, 2 LAN only, 3 Internet only), each is probed with QBW_LoginHelper, and the answering ones
 * go to QBW_AuthenticationAPI.login in that order. A NAS below the supported firmware is logged
 * out again (error 11). When no direct address works and the server is known to the cloud, the
 * login goes on through a CloudLink tunnel. Two-step verification, an unverified certificate and
 * the connection choice are asked in dialogs. The result reaches the listener on the main thread
 * as one of the STATUS_* values; a cancelled login reports nothing.
 */
public class QBW_NASLoginHandler {
    /** Login ended; success when the session's sid is not empty, else see getErrorCode(). */
    public static final int STATUS_FINISHED = 51;
    /**
     * Sent when the user cancels a dialog or the progress; after cancel, it is the only status
     * finish still delivers.
     */
    public static final int STATUS_ABORT = 52;
    /** Edit the server (launched from the edit page: connection failed). */
    public static final int STATUS_EDIT_SERVER = 53;
    /** Edit user name / password (launched from the edit page: wrong user name or password). */
    public static final int STATUS_EDIT_USER_PASSWORD = 54;
    /** Save the server as it is and close the edit page. */
    public static final int STATUS_SAVE_AND_CLOSE = 55;
    /** The server is only reachable through the cloud and has no QID: sign in to one. */
    public static final int STATUS_QID_SIGNIN = 60;
    /** The cloud refused the server's QID: sign in again with it. */
    public static final int STATUS_QID_RESIGNIN = 61;

    /**
     * With LAUNCH_FROM_EDIT_SERVER, finishFailure turns some failures into edit statuses or a
     * dialog; with any other value, every failure is reported as STATUS_FINISHED.
     */
    public static final int LAUNCH_FROM_SERVER_LIST = 1;
    public static final int LAUNCH_FROM_EDIT_SERVER = 2;

    /** Connect IP types of the address list (QCL_IPInfoItem.getConnectIPType). */
    public static final int TYPE_HOST = 0;
    public static final int TYPE_LAN = 1;
    public static final int TYPE_LAST_CONNECT = 2;
    /**
     * The tunnel gets two entries on the same local port, CLOUDLINK and CLOUDLINK_RETRY, both
     * marked one-try.
     */
    public static final int TYPE_CLOUDLINK = 3;
    public static final int TYPE_MYQNAPCLOUD = 4;
    public static final int TYPE_CLOUDLINK_RETRY = 5;
    public static final int TYPE_INTERNET = 6;

    /**
     * Timeout passed to QBW_LoginHelper.checkUrlIsExist for every probed address.
     */
    private static final int PROBE_TIMEOUT = 5;
    /** Methods of QBW_AuthenticationAPI.loginTwoStepVerification. */
    private static final int VERIFY_BY_ANSWER = 0;
    private static final int VERIFY_BY_CODE = 1;

    private final Context mContext;
    /**
     * Carries dialogs, the progress and the final result onto the main thread from the workers.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Must be set through the Builder before any login, since every login path calls it.
     */
    private QBW_AuthenticationAPI mAuthAPI;
    private int mLaunchBehavior = LAUNCH_FROM_SERVER_LIST;
    /**
     * Enables the switch to SSL on error 128 in probe and error 129 in evaluate, only for a server
     * that is not SSL yet.
     */
    private boolean mSupportRedirect = false;

    /**
     * Replaced by start for each login, so cancel affects only the current one; a cancel before
     * the first start marks this initial controller.
     */
    private QBW_CommandResultController mCtl = new QBW_CommandResultController();
    private QBW_LoginStatusListener mListener;
    private QCL_Server mServer;
    /**
     * Built by login; the certificate dialog reuses its address list, and the two-step calls reuse
     * the whole object.
     */
    private QBW_AuthInfo mAuthInfo;
    /**
     * Lets onFailure try the tunnel at most once per login; the explicit tunnel and single-address
     * paths set it at the start.
     */
    private boolean mTriedCloudLink = false;
    private long mStartTime = 0;
    /**
     * Milliseconds from start to finish; it holds the previous login's value until finish runs.
     */
    private long mProcessTime = 0;
    /**
     * Read and written inside the runnables posted to the main thread.
     */
    private Dialog mProgressDialog = null;
    /**
     * The code field of the open two-step dialog, so setSecurtiyCode can fill it; null otherwise.
     */
    private EditText mSecurityCodeInput = null;

    /**
     * Only the Builder creates instances.
     */
    private QBW_NASLoginHandler(Context context) {
        mContext = context;
    }

    public static class Builder {
        private final QBW_NASLoginHandler mHandler;

        public Builder(Context context) {
            mHandler = new QBW_NASLoginHandler(context);
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api) {
            mHandler.mAuthAPI = api;
            return this;
        }

        public Builder setLaunchBehavior(int launchBehavior) {
            mHandler.mLaunchBehavior = launchBehavior;
            return this;
        }

        public Builder setSupportRedirect(boolean support) {
            mHandler.mSupportRedirect = support;
            return this;
        }

        /**
         * Returns the same instance on every call, so one builder yields one handler.
         */
        public QBW_NASLoginHandler create() {
            return mHandler;
        }
    }

    /** Logs in over the server's direct addresses; ipInfo, when it has an address, is tried first. */
    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, final QCL_IPInfoItem ipInfo) {
        // start resets the state and posts the progress before the worker begins.
        start(listener, server);
        // Only a non-empty caller address is recorded as the controller's new IP.
        if (ipInfo != null && !ipInfo.getAddress().isEmpty())
            mCtl.setNewIP(ipInfo.getAddress());
        runWorker(new Runnable() {
            @Override
            public void run() {
                loginWithAddresses(ipInfo);
            }
        });
    }

    private void loginWithAddresses(QCL_IPInfoItem first) {
        // The network check is skipped for servers that needCheckNetwork rules out; with no
        // network, the login ends at once with error 1.
        if (QBW_NetworkUtil.needCheckNetwork(mServer) && !QCL_NetworkCheck.networkIsAvailable(mContext)) {
            mCtl.setErrorCode(1);
            finish(STATUS_FINISHED, null);
            return;
        }
        ArrayList<QCL_IPInfoItem> reachable = probe(buildAddressList(mServer, first));
        // Null means a dialog or a cancel took over; this worker ends without a result, and the
        // certificate dialog can start a new one.
        if (reachable == null)
            return;
        // No address answered, but onFailure may still fall back to the tunnel.
        if (reachable.isEmpty())
            onFailure(null);
        else
            login(reachable);
    }

    /** Logs in through the CloudLink tunnel only. */
    public void NASLoginWithTUTK(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem ipInfo) {
        start(listener, server);
        // Marked as tried, so a tunnel failure is not sent back into the tunnel by onFailure.
        mTriedCloudLink = true;
        runWorker(new Runnable() {
            @Override
            public void run() {
                loginWithCloudLink();
            }
        });
    }

    /** Lets the user pick one address (or CloudLink) of the server and logs in with it only. */
    public void showSelectConnectDlg(final QBW_LoginStatusListener listener, final QCL_Server server) {
        // Stored before the dialog so that Cancel can report STATUS_ABORT through finish, which
        // reads both fields.
        mListener = listener;
        mServer = server;
        final ArrayList<QCL_IPInfoItem> list = buildAddressList(server, null);
        // A server with a device id or a cloud name gets an extra last item for the tunnel.
        final boolean cloud = !server.getVlinkId().isEmpty() || !server.getMycloudnas().isEmpty();
        String[] items = new String[list.size() + (cloud ? 1 : 0)];
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i).getAddress() + ":" + list.get(i).getPort();
        if (cloud)
            items[list.size()] = mContext.getString(R.string.use_cloudlink_to_connect);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.str_select_a_connection_method)
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The extra tunnel item is the one at index list.size().
                        if (which == list.size()) {
                            NASLoginWithTUTK(listener, server, null);
                            return;
                        }
                        final ArrayList<QCL_IPInfoItem> one = new ArrayList<>();
                        one.add(list.get(which));
                        start(listener, server);
                        mCtl.setBreakFlag(true);
                        // With mTriedCloudLink set, a failure on the chosen address does not fall
                        // back to the tunnel.
                        mTriedCloudLink = true;
                        runWorker(new Runnable() {
                            @Override
                            public void run() {
                                // The chosen address goes to login without a probe.
                                login(one);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(STATUS_ABORT, null);
                    }
                })
                .show();
    }

    /**
     * Candidate addresses in trying order, each address:port once. Ports: the host uses the server's
     * port (its system port when none is set), the LAN IPs the internal and the Internet names the
     * external port the cloud reported, else the server's port too.
     */
    static ArrayList<QCL_IPInfoItem> buildAddressList(QCL_Server server, QCL_IPInfoItem first) {
        boolean ssl = server.isSSL();
        // The entered port, else the system SSL or plain port; for example, an empty port on an
        // SSL server whose system SSL port is 443 gives 443.
        String port = !server.getPort().isEmpty() ? server.getPort() : ssl ? server.getSystemSSLPort() : server.getSystemPort();
        int internal = ssl ? server.getInternalHttpsPort() : server.getInternalHttpPort();
        int external = ssl ? server.getExternalHttpsPort() : server.getExternalHttpPort();
        // A reported port above zero overrides it for its group: internal 8080 gives the LAN
        // entries 8080, while external 0 leaves the Internet names on the host port.
        String lanPort = internal > 0 ? String.valueOf(internal) : port;
        String wanPort = external > 0 ? String.valueOf(external) : port;
        int mode = server.getHostUseInputPortMode();
        // In modes 1 and 3, the caller and host entries are flagged as using the external port.
        boolean internetPort = mode == 1 || mode == 3;

        ArrayList<QCL_IPInfoItem> list = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        // The caller's entry counts as a host entry and falls back to the host port when its own
        // port is empty.
        if (first != null)
            addAddress(list, seen, first.getAddress(), first.getPort().isEmpty() ? port : first.getPort(), TYPE_HOST, internetPort);
        // The last connected address keeps its stored type and is never flagged external.
        addAddress(list, seen, server.getLastConnectAddr(), server.getLastConnectPort().isEmpty() ? port : server.getLastConnectPort(),
                server.getLastConnectType(), false);
        addAddress(list, seen, server.getHost(), port, TYPE_HOST, internetPort);

        ArrayList<QCL_IPInfoItem> lan = new ArrayList<>();
        // LAN addresses are the keys of the server's local IP map.
        for (String ip : server.getLocalIP().keySet())
            addAddress(lan, seen, ip, lanPort, TYPE_LAN, false);
        ArrayList<QCL_IPInfoItem> internet = new ArrayList<>();
        addAddress(internet, seen, server.getMycloudnas(), wanPort, TYPE_MYQNAPCLOUD, true);
        addAddress(internet, seen, server.getDDNS(), wanPort, TYPE_INTERNET, true);
        addAddress(internet, seen, server.getExternalIP(), wanPort, TYPE_INTERNET, true);

        // The caller, last and host entries lead in every mode; a mode outside 0 to 3 gets the LAN
        // group only, like mode 2.
        if (mode == 1 || mode == 3)
            list.addAll(internet);
        if (mode != 3)
            list.addAll(lan);
        if (mode == 0)
            list.addAll(internet);
        return list;
    }

    private static void addAddress(ArrayList<QCL_IPInfoItem> list, HashSet<String> seen, String address, String port,
                                   int type, boolean externalPort) {
        // The duplicate key is the trimmed, lower-cased address plus the port, so "NAS.local" and
        // "nas.local " on 8080 give one entry while another port gives a second; a null or blank
        // address adds nothing.
        if (address == null || address.trim().isEmpty() || !seen.add(address.trim().toLowerCase() + ":" + port))
            return;
        QCL_IPInfoItem item = new QCL_IPInfoItem();
        item.setAddress(address.trim());
        // A null or empty port is stored as "0".
        item.setPort(port == null || port.isEmpty() ? "0" : port);
        item.setConnectIPType(type);
        // Port type 1 marks an entry that uses the external port, 0 any other.
        item.setPorttype(externalPort ? 1 : 0);
        // Only host-type entries use the user's input port.
        item.setUseUserInputPort(type == TYPE_HOST);
        list.add(item);
    }

    private void start(QBW_LoginStatusListener listener, QCL_Server server) {
        mListener = listener;
        mServer = server;
        // A new controller drops the cancel flag and the error code of the previous login.
        mCtl = new QBW_CommandResultController();
        mAuthInfo = null;
        mTriedCloudLink = false;
        mStartTime = System.currentTimeMillis();
        // The progress is posted, so it appears only after the main thread is free again.
        showProgressDialog();
    }

    private void runWorker(Runnable runnable) {
        // Each step gets a new thread; nothing joins or limits them.
        new Thread(runnable, "QBW_NASLoginHandler").start();
    }

    /** Returns the answering addresses, or null when a dialog or a cancel took over. */
    private ArrayList<QCL_IPInfoItem> probe(ArrayList<QCL_IPInfoItem> list) {
        ArrayList<QCL_IPInfoItem> reachable = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            QCL_IPInfoItem item = list.get(i);
            // Cancel is checked before each address, so a cancel stops the loop at the next probe.
            if (mCtl.isCancelled())
                return null;
            if (mListener != null)
                mListener.notifyOnNasLoginStart(mServer, item);
            QBW_QuickLoginInfo info = QBW_LoginHelper.checkUrlIsExist(mContext, item.getAddress(), item.getPort(),
                    mServer, PROBE_TIMEOUT, mCtl);
            if (mListener != null)
                mListener.notifyOnNasLoginEnd(mServer, item);
            DebugLog.log("probe " + item.getAddress() + ":" + item.getPort() + " -> " + mCtl.getErrorCode());
            // A non-empty firmware string in the reply marks the address as reachable, and its
            // cuid data is copied onto the item for the login.
            if (!info.getNasFirmware().isEmpty()) {
                item.setCheckCuidStatus(info.getCheckCuidStatus());
                item.setCuid(info.getCuid());
                reachable.add(item);
            } else if (mCtl.getErrorCode() == 65 && mServer.isSSL() && !mServer.isSslCertificatePass()) {
                showCertificateDialog();
                return null;
            } else if (mCtl.getErrorCode() == 128 && mSupportRedirect && !mServer.isSSL()) {
                forceSSL();
                if (!info.getRedirectIpAddress().isEmpty())
                    item.setAddress(info.getRedirectIpAddress());
                item.setPort(info.getRedirectPort());
                i--;
            }
        }
        // A cancel during the last probe also gives null.
        return mCtl.isCancelled() ? null : reachable;
    }

    private void forceSSL() {
        // The string "1" turns SSL on, and the listener receives the updated server.
        mServer.setSSL("1");
        if (mListener != null)
            mListener.updateServerAsForceSSL(mServer);
    }

    private void login(ArrayList<QCL_IPInfoItem> list) {
        if (mCtl.isCancelled())
            return;
        // Cleared so that evaluate sees only this attempt's error code.
        mCtl.setErrorCode(0);
        // Kept so that a certificate retry can reuse the list and the two-step calls can reuse the
        // whole object.
        mAuthInfo = new QBW_AuthInfo(mServer, list, mListener, mCtl.getVlinkController());
        evaluate(mAuthAPI.login(mAuthInfo, mCtl));
    }

    private void loginWithCloudLink() {
        // Without a stored device id, the cloud lookup runs first, and the ids it returns are
        // saved on the server.
        if (mServer.getVlinkId().isEmpty()) {
            VlinkController1_1 vlink = QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(new QBW_VlinkInfoConfiguration.Builder()
                    .setServer(mServer).setLoginStatusListener(mListener).setContext(mContext).build(), mCtl, true);
            if (mCtl.isCancelled())
                return;
            if (vlink == null || vlink.getCloudDeviceConnectionInfo().getVlinkId().isEmpty()) {
                // The cloud gave no id: a server without a QID is asked to sign in, and one with a
                // QID to sign in again.
                finish(mServer.getQid().isEmpty() ? STATUS_QID_SIGNIN : STATUS_QID_RESIGNIN, null);
                return;
            }
            mServer.setDeviceId(vlink.getSearchDeviceId());
            mServer.setVlinkId(vlink.getCloudDeviceConnectionInfo().getVlinkId());
        }
        // Maps the tunnel to a local port; zero or less ends the login with error 2, going
        // straight to finishFailure with no further fallback.
        int localPort = TutkTunnelWrapper.acquireSingletonObject().startPortMapping(mServer.getVlinkId());
        if (localPort <= 0) {
            mCtl.setErrorCode(2);
            finishFailure(2);
            return;
        }
        mServer.setMappedLocalPort(localPort);
        ArrayList<QCL_IPInfoItem> list = new ArrayList<>();
        // Two entries on the same local port, each with its own seen set so the second is not
        // dropped, and both marked one-try.
        addAddress(list, new HashSet<String>(), "cloudlink", String.valueOf(localPort), TYPE_CLOUDLINK, false);
        addAddress(list, new HashSet<String>(), "cloudlinkretry", String.valueOf(localPort), TYPE_CLOUDLINK_RETRY, false);
        for (QCL_IPInfoItem item : list)
            item.setOneTry(true);
        login(list);
    }

    private void evaluate(QCL_Session session) {
        if (mCtl.isCancelled())
            return;
        int code = mCtl.getErrorCode();
        // A session with a sid but firmware below the minimum is logged out and reported as error
        // 11, which isConnectFailure excludes, so no tunnel fallback follows.
        if (code == 0 && session != null && !session.getSid().isEmpty() && !isFirmwareSupported(session)) {
            mAuthAPI.logout(session, mCtl);
            mCtl.setErrorCode(11);
            onFailure(session);
        } else if (code == 0 && session != null && !session.getSid().isEmpty()) {
            // Only a successful session is added to the session manager.
            QBW_SessionManager.getSingletonObject().addSession(session);
            finish(STATUS_FINISHED, session);
        } else if (code == 49) {
            showTwoStepVerificationDialog(null);
        } else if (code == 41 && mServer.isSSL() && !mServer.isSslCertificatePass()) {
            showCertificateDialog();
        } else if (code == 129 && mSupportRedirect && !mServer.isSSL()) {
            forceSSL();
            ArrayList<QCL_IPInfoItem> list = new ArrayList<>();
            addAddress(list, new HashSet<String>(), mCtl.getRedirectIpAddress(), mCtl.getRedirectPort(), mCtl.getLastConnectIPType(), false);
            mServer.cleanLoginRelatedList();
            login(list);
        } else {
            onFailure(session);
        }
    }

    /** Firmware 4.3.0 or later is needed (1.1.2 or later on an ES NAS). */
    private static boolean isFirmwareSupported(QCL_Session session) {
        String internalModel = session.getServer() != null ? session.getServer().getInternalModelName() : "";
        return QCL_FirmwareParserUtil.validNASFWversion(QCL_QNAPCommonResource.isESNAS(internalModel) ? "1.1.2" : "4.3.0",
                session.getFirmwareVersion());
    }

    private static boolean isConnectFailure(int code) {
        // Every code except 1, 3, 11, 12 and 39 counts as a connection failure, including 0 from a
        // login that returned no session.
        return code != 1 && code != 3 && code != 11 && code != 12 && code != 39;
    }

    private void onFailure(QCL_Session session) {
        int code = mCtl.getErrorCode();
        // The tunnel is tried only once, only for a connection failure, and only when the server
        // has a cloud name or a device id.
        if (isConnectFailure(code) && !mTriedCloudLink
                && (!mServer.getMycloudnas().isEmpty() || !mServer.getVlinkId().isEmpty())) {
            mTriedCloudLink = true;
            loginWithCloudLink();
            return;
        }
        // All connection failures are reported as error 2; for example, 41 on a server whose
        // certificate was already accepted becomes 2 when there is no tunnel to try.
        if (isConnectFailure(code))
            mCtl.setErrorCode(code = 2);
        finishFailure(code);
    }

    private void finishFailure(int code) {
        // From the server list, every failure is reported as STATUS_FINISHED with the error in
        // getErrorCode(); from the edit page, codes 3 and 2 get their own handling.
        if (mLaunchBehavior != LAUNCH_FROM_EDIT_SERVER) {
            finish(STATUS_FINISHED, null);
        } else if (code == 3) {
            finish(STATUS_EDIT_USER_PASSWORD, null);
        } else if (code != 2) {
            finish(STATUS_FINISHED, null);
        } else {
            // A connection failure on the edit page lets the user edit the server or keep it, and
            // the chosen status is reported.
            showDialog(new AlertDialog.Builder(mContext)
                    .setTitle(R.string.login_failed)
                    .setMessage(R.string.str_connection_failed)
                    .setCancelable(false)
                    .setPositiveButton(R.string.edit, statusButton(STATUS_EDIT_SERVER))
                    .setNegativeButton(R.string.keep, statusButton(STATUS_SAVE_AND_CLOSE)));
        }
    }

    /**
     * Each button reports its own status; STATUS_ABORT still gets through after a cancel.
     */
    private DialogInterface.OnClickListener statusButton(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish(status, null);
            }
        };
    }

    /** The session always carries the server, also when the login failed. */
    private void finish(final int status, QCL_Session session) {
        // After cancel, only STATUS_ABORT goes out, so a late worker result is dropped.
        if (mCtl.isCancelled() && status != STATUS_ABORT)
            return;
        mProcessTime = System.currentTimeMillis() - mStartTime;
        // Builds a session from the server's stored name, host, credentials, port, SSL setting and
        // firmware, with the server attached.
        if (session == null || session.getServer() == null) {
            session = new QCL_Session(mServer.getName(), mServer.getHost(), mServer.getUsername(), mServer.getPassword(),
                    false, "", mServer.getPort(), mServer.getSSL(), mServer.getFWversion(), "");
            session.setServer(mServer);
        }
        // On success the progress is not hidden here; every other outcome hides it.
        if (status != STATUS_FINISHED || session.getSid().isEmpty())
            disableProgressDialog();
        final QCL_Session result = session;
        // loginFinished always runs on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.loginFinished(status, result, mCtl);
            }
        });
    }

    private void showCertificateDialog() {
        showDialog(new AlertDialog.Builder(mContext)
                .setTitle(R.string.warning)
                .setMessage(mContext.getString(R.string.qbw_certificate_not_verified, mServer.getName()))
                .setCancelable(false)
                .setPositiveButton(R.string.continue_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting marks the certificate as passed, so the 65 and 41 checks do
                        // not ask again, and clears the login-related lists before retrying.
                        mServer.setSslCertificatePass(true);
                        mServer.cleanLoginRelatedList();
                        showProgressDialog();
                        runWorker(new Runnable() {
                            @Override
                            public void run() {
                                // A dialog raised in evaluate retries the last address list; one
                                // raised in probe, where mAuthInfo is still null after start,
                                // probes all addresses again.
                                if (mAuthInfo != null)
                                    login(mAuthInfo.getIPInfoList());
                                else
                                    loginWithAddresses(null);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, statusButton(STATUS_ABORT)));
    }

    /** Asks the security code; when the NAS allows it, the user may answer the security question or get a code by mail. */
    private void showTwoStepVerificationDialog(final String question) {
        // A call from a worker thread is reposted to the main thread before any view is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTwoStepVerificationDialog(question);
                }
            });
            return;
        }
        final EditText input = new EditText(mContext);
        // A numeric field for the code, plain text for an answer to a security question.
        input.setInputType(question == null ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.qbw_two_step_verification)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (question == null)
                            mCtl.setSecurityCode(input.getText().toString().trim());
                        else
                            mCtl.setSecurityAnswer(input.getText().toString());
                        // A null question means code entry; VERIFY_BY_ANSWER is used only after a
                        // question was fetched.
                        loginTwoStepVerification(question == null ? VERIFY_BY_CODE : VERIFY_BY_ANSWER);
                    }
                })
                .setNegativeButton(R.string.cancel, statusButton(STATUS_ABORT));
        if (question != null) {
            // Shows the controller's attempt counters, for example "Pet name? (1/3)".
            builder.setMessage(question + " (" + mCtl.getEmergencyTryCount() + "/" + mCtl.getEmergencyTryLimit() + ")");
        } else {
            builder.setMessage(R.string.qbw_enter_security_code);
            // The lost-phone button leads to the choice between answering the security question
            // and getting a code by mail.
            if (mCtl.getLostPhone() == 1)
                builder.setNeutralButton(R.string.qbw_lost_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showEmergencyChoiceDialog();
                    }
                });
        }
        // Only the code dialog can be filled by setSecurtiyCode.
        mSecurityCodeInput = question == null ? input : null;
        Dialog dialog = showDialog(builder);
        // On the main thread, null here means the login was cancelled or the activity is
        // finishing, and the listener is then not notified.
        if (dialog != null) {
            if (mListener != null)
                mListener.notifyTwoStepVerification(true);
            // Closing by any button clears the input reference and tells the listener the step is
            // over.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    mSecurityCodeInput = null;
                    if (mListener != null)
                        mListener.notifyTwoStepVerification(false);
                }
            });
        }
    }

    private void showEmergencyChoiceDialog() {
        showDialog(new AlertDialog.Builder(mContext)
                .setTitle(R.string.qbw_lost_phone)
                .setCancelable(false)
                .setItems(new String[]{mContext.getString(R.string.qbw_answer_security_question),
                        mContext.getString(R.string.qbw_send_code_by_mail)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        showProgressDialog();
                        runWorker(new Runnable() {
                            @Override
                            public void run() {
                                // Item 0 fetches the question and item 1 mails a code; both then
                                // reopen the two-step dialog, with the question or with null for
                                // code entry.
                                final String question = which == 0 ? mAuthAPI.getSecurityQuestion(mServer, mCtl) : null;
                                if (which == 1)
                                    mAuthAPI.sendSecurityCodeByMail(mServer, mCtl);
                                showTwoStepVerificationDialog(question);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, statusButton(STATUS_ABORT)));
    }

    private void loginTwoStepVerification(final int method) {
        showProgressDialog();
        runWorker(new Runnable() {
            @Override
            public void run() {
                // Uses mAuthInfo from the first login, so the second step goes to the same
                // addresses, and the result takes the usual evaluate path.
                evaluate(mAuthAPI.loginTwoStepVerification(mAuthInfo, mCtl, method));
            }
        });
    }

    /** Shows the dialog on the main thread, after hiding the progress; returns it when built here. */
    private Dialog showDialog(final AlertDialog.Builder builder) {
        // The progress is hidden first on every call, including the one that reposts.
        disableProgressDialog();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(builder);
                }
            });
            return null;
        }
        // Skipped when the login is cancelled or the activity is finishing, so no dialog is shown
        // on a closing activity.
        if (mCtl.isCancelled() || (mContext instanceof Activity && ((Activity) mContext).isFinishing()))
            return null;
        return builder.show();
    }

    /** Fills a security code (e.g. pasted from the clipboard) into the open two-step verification dialog. */
    public void setSecurtiyCode(final String code) {
        // Posted to the main thread; does nothing when no code dialog is open.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSecurityCodeInput != null)
                    mSecurityCodeInput.setText(code);
            }
        });
    }

    /** Stops the login; no result is reported for it. */
    public void cancel() {
        // The cancel flag makes the workers stop at their next check and makes finish drop every
        // status except STATUS_ABORT.
        mCtl.cancel();
        disableProgressDialog();
    }

    public int getErrorCode() {
        return mCtl.getErrorCode();
    }

    /**
     * Zero before the first finish; otherwise the last login's duration in milliseconds.
     */
    public long getLoginProcessTime() {
        return mProcessTime;
    }

    /**
     * The field is written only on the main thread.
     */
    public boolean progressDialogIsShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showProgressDialog() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // One progress at a time, and none after a cancel or on a finishing activity.
                if (progressDialogIsShowing() || mCtl.isCancelled()
                        || (mContext instanceof Activity && ((Activity) mContext).isFinishing()))
                    return;
                mProgressDialog = QBU_DialogManager.showTransparentDialog(mContext, false, true, "");
                // Back on the progress stops the login
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancel runs first, and finish still goes through because the status is
                        // STATUS_ABORT.
                        cancel();
                        finish(STATUS_ABORT, null);
                    }
                });
            }
        });
    }

    public void disableProgressDialog() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Cleared even when the dialog was already hidden, so progressDialogIsShowing
                // turns false.
                mProgressDialog = null;
            }
        });
    }
}
