/*
 * Runs an interactive login to a NAS from a hosting activity. It may prompt for credentials first,
 * then starts a UDP-based login through QBW_NASLoginHandler and reacts to the reported status in
 * AuthLoginListener. Results are passed to loginHandler. That handler refreshes stored server
 * data, starts a background thread that resolves Vlink info and the domain list, and checks the
 * server package through QPKGUtil. When the package is ready, loginQRMStation calls
 * AccountAPI.login, saves connection details in AppPreferences and reports to the LoginCallback.
 * Steps share state through fields (selServer, mSession, mServerID, mNasLoginHandler, logingFlag)
 * that are set by earlier steps, so startLogin has to run first.
 */
package com.zendavel.mobile.login.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.activity.EditServer;
import com.zendavel.mobile.login.activity.QidLoginActivity;
import com.zendavel.mobile.login.activity.SameNasConfirmActivity;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.QidControllerManager;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.login.common.SystemConfig;
import com.zendavel.mobile.login.controller.AuthController;
import com.zendavel.mobile.login.controller.ListController;
import com.zendavel.mobile.qrmplus.api.AccountAPI;
import com.zendavel.mobile.qrmplus.api.BaseAPI;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.dialog.MessageDialogWithTwoBtn;
import com.zendavel.mobile.qrmplus.dialog.TwoBtnDialogCallback;
import com.zendavel.mobile.qrmplus.model.LoginResult;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * One instance is bound to the activity given to the constructor, and its fields carry one login
 * attempt from startLogin through the handler callbacks.
 */
public class LoginUtil extends BaseAPI {

    private static final int DIALOG_SERVERLOGIN_CONNECTION_FAIL = 2;
    /**
     * Set by loginFinished from the session the login handler returns; loginHandler,
     * checkQPKGInstall and loginQRMStation all read it, so it has to be set before they run.
     */
    private QCL_Session mSession = null;
    /**
     * The server being logged in. It is replaced by the session's server after login and may be
     * replaced by updateSimilarCloudDeviceToServer when cloud device data is merged.
     */
    private QCL_Server selServer = null;
    /**
     * Rebuilt on every loginProgress call; the same object also shows and hides the progress
     * dialog used across all later steps.
     */
    private QBW_NASLoginHandler mNasLoginHandler = null;
    /**
     * Shared with the background domain-list thread, which reads its Vlink controller and forwards
     * it to showConfirmDialog.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private AlertDialog mLoginErrorAlertDlg = null;
    /**
     * Kept in a field so the stop branch of loginHandler can interrupt it.
     */
    private Thread updateDomainListThread = null;
    /**
     * Snapshot of the server controller's list taken in the constructor.
     */
    private ArrayList<QCL_Server> arrayServerData = new ArrayList<>();
    private ArrayList<QCL_Server> qcl_servers = new ArrayList<>();
    /**
     * Unique ID of the session's server; the background thread uses it to fetch the stored copy of
     * the server.
     */
    private String mServerID = null;
    private boolean cancelLogin = false;
    private boolean isShowDlg = false;
    private QPKGUtil mQPKGUtil;
    private boolean loginFailOpenEditPage = true;
    private QBW_ServerController serverController;
    private AppCompatActivity context;
    private LoginCallback loginCallback;
    /**
     * Cleared on abort or edit statuses and at the end of every loginHandler pass. loginFinished
     * posts to loginHandler only while it is true, and nothing here sets it back to true, so one
     * instance gets at most one successful pass.
     */
    private boolean logingFlag =true;

    /**
     * Public so the hosting activity can compare it with the request code it receives after
     * QidLoginActivity finishes.
     */
    public static final int REQUEST_CODE_LOGIN_QRM = 20;

    /**
     * Copies the server controller's current list into arrayServerData; a null list from
     * getServerList leaves the list empty.
     */
    public LoginUtil(AppCompatActivity context, boolean loginFailOpenEditPage, LoginCallback loginCallback) {
        this.context = context;
        this.loginFailOpenEditPage = loginFailOpenEditPage;
        this.loginCallback = loginCallback;
        serverController = ServerRuntimeDataManager.getServerController();
        DebugLog.log("[QNAP]---getServerList()");
        arrayServerData.clear();
        ArrayList<QCL_Server> datalist = serverController.getServerList();
        if (datalist != null) {
            arrayServerData.addAll(datalist);
        }
    }

    /**
     * Prompts for credentials when the server does not remember its password ("0"), or when the
     * cloud belong type is anything but -1 and the username is empty. Example: remember "1" and
     * belong type -1 go straight to serverlogin. getDoRememberPassword must not return null here.
     */
    public void startLogin(QCL_Server server) {
        selServer = server;
        if (selServer.getDoRememberPassword().equals("0") || (selServer.getCloudDeviceBelongType() != -1 && selServer.getUsername().isEmpty())) {
            showDialogIsRemeberPasswordOFF();
        } else {
            serverlogin();
        }
    }

    /**
     * Builds the credentials dialog on the UI thread through runOnUiThread. Every stored session
     * for selServer is removed before the dialog appears, so old sessions are gone even if the
     * user cancels.
     */
    private void showDialogIsRemeberPasswordOFF() {
        this.context.runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dlg = new Dialog(context);
                dlg.setTitle(selServer.getName());
                dlg.setContentView(com.zendavel.mobile.R.layout.hd_dialog_username_or_password);
                // Not cancelable, so only the OK and Cancel buttons close it.
                dlg.setCancelable(false);
                QBW_SessionManager.getSingletonObject().removeAllSession(selServer);
                final EditText editText_username = (EditText) dlg.findViewById(R.id.editText_username);
                final EditText editText_userpassword = (EditText) dlg.findViewById(R.id.editText_userpassword);
                final CheckBox checkBox_RememberPassword = (CheckBox) dlg.findViewById(R.id.checkBox_RememberPassword);
                final TextView showPassword = (TextView) dlg.findViewById(R.id.showpassword_toggle);
                // Picks the direction by comparing the label with the "show" string, then swaps
                // the input type between visible and hidden password. Afterwards it puts the
                // cursor back at the end of the text.
                showPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showPassword.getText().equals(context.getString(R.string.show))) {
                            editText_userpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            showPassword.setText(R.string.hide);
                        } else {
                            editText_userpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            showPassword.setText(R.string.show);
                        }
                        editText_userpassword.setSelection(editText_userpassword.getText().length());
                    }
                });
                editText_userpassword.setNextFocusDownId(R.id.checkBox_RememberPassword);
                View linearlayout_guestLogin = dlg.findViewById(com.zendavel.mobile.R.id.linearlayout_GuestLogin);
                final CheckBox checkBox_guetLogin = (CheckBox) dlg.findViewById(R.id.checkBox_GuestLogin);
                // Checking guest sets the username to "guest", forces remember-password on and
                // locks it, and clears and disables the password. Unchecking sets the username to
                // "admin" and re-enables the password field.
                checkBox_guetLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            editText_username.setText("guest");
                            checkBox_RememberPassword.setEnabled(false);
                            checkBox_RememberPassword.setChecked(true);
                            editText_userpassword.setText("");
                            editText_userpassword.setEnabled(false);
                            editText_userpassword.setHint("");
                        } else {
                            editText_username.setText("admin");
                            checkBox_RememberPassword.setEnabled(true);
                            editText_userpassword.setText("");
                            editText_userpassword.setEnabled(true);
                            editText_userpassword.setHint(R.string.hint_userpassword);
                        }
                    }
                });

                // The guest row appears only for QGenie servers, where the username field is also
                // locked so it can be changed only through the guest checkbox.
                if (selServer.isQGenie()) {
                    linearlayout_guestLogin.setVisibility(View.VISIBLE);
                    editText_username.setEnabled(false);
                } else {
                    linearlayout_guestLogin.setVisibility(View.GONE);
                    editText_username.setEnabled(true);
                }

                String username = selServer.getUsername();
                boolean isRememberPassword = selServer.getDoRememberPassword().equals("1");

                DebugLog.log("isRememberPassword = " + isRememberPassword);
                // Filling the fields here does not fire the guest listener, which reacts only to
                // checkbox changes.
                editText_username.setText(username);
                checkBox_RememberPassword.setChecked(isRememberPassword);
                editText_userpassword.requestFocus();
                Button btn_ok = (Button) dlg.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) dlg.findViewById(R.id.btn_cancel);
                btn_ok.setText(context.getResources().getString(R.string.login));
                // Empty fields are read as "", and the values are written back onto selServer
                // before logging in. Remember-password is stored as "1" or "0". The guest flag
                // changes only for QGenie servers, and only when the username is exactly "guest".
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String username = "";
                        String userpassword = "";
                        boolean isRememberPassword = false;
                        boolean oldRememberPasswordVal = false;

                        if (selServer.getDoRememberPassword().equals("1")) {
                            oldRememberPasswordVal = true;
                        }
                        if (editText_username != null && editText_username.length() > 0) {
                            username = editText_username.getText().toString();
                        }
                        if (editText_userpassword != null && editText_userpassword.length() > 0) {
                            userpassword = editText_userpassword.getText().toString();
                        }
                        if (checkBox_RememberPassword != null) {
                            isRememberPassword = checkBox_RememberPassword.isChecked();
                        }
                        selServer.setUsername(username);
                        selServer.setPassword(userpassword);
                        selServer.setRememberPassword(isRememberPassword ? "1" : "0");
                        if (selServer.isQGenie()) {
                            if (username.equals("guest")) {
                                selServer.setIsGuestLogin(true);
                            } else {
                                selServer.setIsGuestLogin(false);
                            }
                        }
                        // The soft keyboard is hidden using the username field's window token
                        // before the dialog closes.
                        QCL_ScreenUtil.hideSoftInput(context, editText_username.getWindowToken());
                        dlg.cancel();
                        serverlogin();
                    }
                });
                // Cancel only closes the dialog. No login starts, and the sessions removed when
                // the dialog opened stay removed.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QCL_ScreenUtil.hideSoftInput(context, editText_username.getWindowToken());
                        dlg.cancel();
                    }
                });
                dlg.show();
            }
        });
    }

    private void serverlogin() {
        loginProgress();
    }

    /**
     * Clears the server's login-related lists, then builds a fresh handler with AuthController,
     * launch behavior 1 and redirects allowed. It logs in over UDP with an empty IP info item, and
     * the outcome arrives in AuthLoginListener.loginFinished. Any exception is logged and the
     * progress dialog is hidden on the UI thread.
     */
    private void loginProgress() {
        try {
            selServer.cleanLoginRelatedList();
            if (mNasLoginHandler != null){
                mNasLoginHandler = null;
            }

            mNasLoginHandler = new QBW_NASLoginHandler.Builder(context)
                    .setQBW_AuthenticationAPI(new AuthController())
                    .setLaunchBehavior(1)
                    .setSupportRedirect(true)
                    .create();

            mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), selServer, new QCL_IPInfoItem());
        } catch (Exception e) {
            DebugLog.log(e);
            context.runOnUiThread(new Runnable() {
                public void run() {
                    mNasLoginHandler.disableProgressDialog();
                }
            });
        }
    }

    /**
     * Only loginFinished does any work; the other notifications from the login handler are
     * ignored.
     */
    private class AuthLoginListener implements QBW_LoginStatusListener {

        /**
         * Abort and the two edit statuses stop the handler, hide the progress dialog and clear
         * logingFlag, so loginHandler is never posted for them. The edit statuses also store the
         * session and server ID before posting to gotoEditNasHandler.
         */
        @Override
        public void loginFinished(int result, QCL_Session session, QBW_CommandResultController commandResultController) {
            switch (result) {
                case QBW_NASLoginHandler.STATUS_ABORT:
                case QBW_NASLoginHandler.STATUS_EDIT_SERVER:
                case QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD:
                    if (mNasLoginHandler != null) {
                        mNasLoginHandler.cancel();
                        mNasLoginHandler.disableProgressDialog();
                    }
                    logingFlag = false;
                    // 53 and 54 open the server edit page in the matching mode
                    if (result == QBW_NASLoginHandler.STATUS_EDIT_SERVER || result == QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD) {
                        mSession = session;
                        mServerID = session.getServer().getUniqueID();

                        // what becomes the mode passed to EditServer.createIntent: 1 for
                        // STATUS_EDIT_SERVER, 2 for STATUS_EDIT_USER_PASSWORD.
                        Message msg = new Message();
                        if (result == QBW_NASLoginHandler.STATUS_EDIT_SERVER) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        gotoEditNasHandler.sendMessage(msg);
                    }
                    return;
                // With no QID controller or no cloud devices, it opens the QID sign-in with no
                // assigned QID. Otherwise it merges the matching cloud device into selServer. If
                // that gives the server a QID, serverlogin runs again with a fresh handler; if
                // not, the sign-in page opens.
                case QBW_NASLoginHandler.STATUS_QID_SIGNIN: {
                    QBW_QidController controller = QidControllerManager.getInstance(context);

                    if ((controller == null) || (controller.getCloudDeviceListCount() == 0)) {

                        signInQID(selServer, "");
                    } else {
                        selServer = controller.updateSimilarCloudDeviceToServer(selServer);

                        if (selServer.getQid() == null || selServer.getQid().isEmpty()) {
                            signInQID(selServer, "");
                        } else {
                            serverlogin();
                        }
                    }
                    return;
                }
                // Passes the server's current QID so the sign-in page opens already assigned to
                // it.
                case QBW_NASLoginHandler.STATUS_QID_RESIGNIN: {
                    signInQID(selServer, selServer.getQid());
                    return;
                }
                default:
                    break;
            }

            // Every other status, success or failure, ends up here. loginHandler later tells the
            // two apart by whether the session's sid is empty.
            SystemConfig.UPDATE_SERVERLIST = true;
            mSession = session;
            mServerID = session.getServer().getUniqueID();
            selServer = session.getServer();
            // The shared selected session gets a new QCL_Session built from this one, and the
            // server controller stores the updated server under its unique ID.
            CommonResource.selectedSession = new QCL_Session(session);
            QBW_ServerController controller = ServerRuntimeDataManager.getServerController();
            controller.updateServer(selServer.getUniqueID(), selServer);
            // The Handler was built with no Looper argument, so it runs on the looper of the
            // thread that created this LoginUtil.
            if (logingFlag) {
                loginHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipItem) {

        }

        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipLinkItem) {

        }

        @Override
        public void notifyConnectionTypeChange(String type) {

        }

        @Override
        public void notifyBatteryInfo(String s, String s1) {

        }

        @Override
        public void notifyTwoStepVerification(boolean b) {

        }

        @Override
        public void sendInformation(String s) {

        }

        @Override
        public void updateServerAsForceSSL(QCL_Server qcl_server) {

        }
    }

    /**
     * Request code REQUEST_CODE_LOGIN_QRM; the result goes to the hosting activity's onActivityResult. An empty or null
     * QID is left out of the extras.
     */
    private void signInQID(QCL_Server targetServer, String qID) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // A null target server leaves out the "targetServer" extra.
        if (targetServer != null) {
            bundle.putParcelable("targetServer", targetServer);
        }

        if (qID != null && !qID.isEmpty()) {
            bundle.putString("assignedQid", qID);
        }

        intent.putExtras(bundle);
        intent.setClass(this.context, QidLoginActivity.class);

        context.startActivityForResult(intent, REQUEST_CODE_LOGIN_QRM);
    }

    /**
     * Opens EditServer for the stored session's server, using msg.what as the edit mode set in
     * loginFinished.
     */
    @SuppressLint("HandlerLeak")
    private Handler gotoEditNasHandler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent = EditServer.createIntent(context, mSession.getServer(), false, msg.what);
            context.startActivity(intent);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QBW_ServerController controller = ServerRuntimeDataManager.getServerController();


            if (logingFlag) {
                if (mNasLoginHandler != null) {
                    // Shows the progress dialog again if an earlier step hid it, since the steps
                    // that follow can take a while.
                    if (mNasLoginHandler.progressDialogIsShowing() == false) {
                        mNasLoginHandler.showProgressDialog();
                    }
                }

                // A non-empty sid means authentication succeeded. With an empty sid the else
                // branch logs only error codes 2 and 3.
                if (mSession != null && !mSession.getSid().equals("")) {
                    DebugLog.log("sid: " + mSession.getSid());

                    if (mSession != null) {
                        CommonResource.checkServer(context, mSession.getServer());
                    }

                    // A server that has a mycloudnas value but no QID gets matching cloud device
                    // data merged in and saved, provided the QID controller lists any devices.
                    if (selServer.getQid().isEmpty() && !selServer.getMycloudnas().isEmpty()) {

                        QBW_QidController qidController = QidControllerManager.getInstance(context);

                        if ((!(qidController == null)) && (!(qidController.getCloudDeviceListCount() == 0))) {
                            selServer = qidController.updateSimilarCloudDeviceToServer(selServer);
                            controller.updateServer(selServer.getUniqueID(), selServer);
                        }
                    }

                    // Runs on a worker thread. It reads the stored server for mServerID, resolves
                    // Vlink data, fetches the domain list and runs the same-NAS check. Exceptions
                    // are only logged, so a failure here leaves the progress dialog as it is.
                    updateDomainListThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                QCL_Server serverInfo = controller.getServer(mServerID);
                                boolean noVlinkHost = QCL_QNAPCommonResource.getVlinkHostName(serverInfo).isEmpty();
                                VlinkController1_1 vlinkController = null;
                                String strSameNASMessage;
                                // A server with a Vlink host name but no Vlink ID has its device
                                // ID, Vlink ID and access token fetched and filled in. Otherwise
                                // the Vlink controller comes from the command result controller.
                                if (!noVlinkHost && serverInfo.getVlinkId().isEmpty()) {
                                    QBW_CloudLinkInfoManager controller = QBW_CloudLinkInfoManager.getInstance();
                                    QBW_VlinkInfoConfiguration vlinkInfoConfiguration = new QBW_VlinkInfoConfiguration.Builder()
                                            .setServer(serverInfo)
                                            .setLoginStatusListener(null)
                                            .setContext(context)
                                            .build();
                                    vlinkController = controller.getVlinkInfo(vlinkInfoConfiguration, mCommandResultController, true);
                                    if (vlinkController != null) {
                                        serverInfo.setDeviceId(vlinkController.getSearchDeviceId());
                                        serverInfo.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                                        serverInfo.setAccessToken(vlinkController.getAccessToken());
                                    }
                                } else {
                                    if (mCommandResultController != null) {
                                        vlinkController = mCommandResultController.getVlinkController();
                                    }
                                }

                                String[] newDomains = ListController.getDomainList(mSession);
                                // The same-NAS check is skipped once the session's server has
                                // already been confirmed, giving an empty message.
                                if (!mSession.getServer().isSameNasConfirmSuccess()) {
                                    strSameNASMessage = CommonResource.checkIsSameNAS(context, serverInfo, newDomains);
                                } else {
                                    strSameNASMessage = "";
                                }
                                // An empty message starts the server-list update on yet another
                                // thread. A non-empty message hides the progress dialog and hands
                                // everything to SameNasConfirmActivity through showConfirmDialog.
                                if (strSameNASMessage.isEmpty()) {
                                    new Thread(new CommonResource.updateServerList(context, serverInfo, serverInfo, null, mServerID, newDomains, vlinkController)).start();
                                    mNasLoginHandler.progressDialogIsShowing();

                                } else {
                                    int gotoQfileLogin = 1;
                                    mNasLoginHandler.disableProgressDialog();
                                    String SameNASTitle = context.getResources().getString(R.string.warning);
                                    LoginUtil.showConfirmDialog(context, SameNASTitle, strSameNASMessage, serverInfo, serverInfo, mSession, mServerID, newDomains, gotoQfileLogin, mCommandResultController);
                                }
                            } catch (Exception ex) {
                                DebugLog.log("Exception: " + ex.toString());
                            }
                        }
                    });

                    // start does not wait, so setActiveServer and checkQPKGInstall run while the
                    // domain-list thread is still working.
                    updateDomainListThread.start();

                    CommonResource.setActiveServer(selServer);

                    checkQPKGInstall();
                } else {
                    mNasLoginHandler.disableProgressDialog();
                    switch (mNasLoginHandler.getErrorCode()) {
                        case 2:
                            DebugLog.log("Can't connect to server");
                            break;
                        case 3:
                            DebugLog.log("Wrong username or password");
                            break;
                        case 11:
                            break;

                        default:
                            break;
                    }
                }
            } else { // stop login
                // Stop path: hides the dialog, cancels the login handler and interrupts the
                // domain-list thread if one was created.
                DebugLog.log("stopLogin");
                mNasLoginHandler.disableProgressDialog();
                if (mNasLoginHandler != null) {
                    mNasLoginHandler.cancel();
                }
                if (updateDomainListThread != null) {
                    updateDomainListThread.interrupt();
                }
            }
            // Cleared after every pass, so later posts to this handler take the stop branch.
            logingFlag = false;
        }
    };

    /**
     * Records the server ID in ApplicationController, then asks QPKGUtil about the server package.
     * Each outcome except onSuccess hides the progress dialog and shows a dialog or toast, while
     * onSuccess continues to loginQRMStation.
     */
    private void checkQPKGInstall() {
        ApplicationController.getInstance().setServerId(mSession.getServer().getUniqueID());
        mQPKGUtil = new QPKGUtil(context, mSession);
        mQPKGUtil.checkQPKGInstall(new QPKGUtil.CheckQPKGCallback() {
            @Override
            public void onQRMInstall() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showNoSupportInstallDialog();
            }

            // The non-admin install case and onQRMNonAdmin show the same not-installed message.
            @Override
            public void onQRMInstallNonAdmin() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showNotAdminConfirmDlg(String.format(context.getResources().getString(R.string.station_not_install),
                        context.getString(R.string.app_name)), context.getResources().getString(R.string.confirm));
            }

            // Offers to enable the package. After a successful enable, the progress dialog comes
            // back and checkQPKGInstall runs again, so the check repeats until it reaches some
            // other outcome.
            @Override
            public void onQRMEnable() {
                mNasLoginHandler.disableProgressDialog();
                MessageDialogWithTwoBtn messageDialogWithTwoBtn = new MessageDialogWithTwoBtn(context, "",
                        String.format(context.getString(R.string.station_not_enable_user_is_admin),
                                context.getString(R.string.app_name)),
                        context.getString(R.string.qbu_enable));
                messageDialogWithTwoBtn.show(new TwoBtnDialogCallback() {
                    @Override
                    public void onPositiveButtonClick() {
                        mQPKGUtil.showEnableQPKGDialog(new QPKGUtil.QPKGStatusCallback() {
                            @Override
                            public void onSuccess() {
                                mNasLoginHandler.showProgressDialog();
                                checkQPKGInstall();
                            }

                            @Override
                            public void onFail(String errorMessage) {
                                Toast.makeText(context, errorMessage,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(String message) {

                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonButtonClick() {

                    }
                });

            }

            @Override
            public void onQRMNonAdmin() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showNotAdminConfirmDlg(String.format(context.getResources().getString(R.string.station_not_install),
                        context.getString(R.string.app_name)), context.getResources().getString(R.string.confirm));
            }

            // Both update cases show the same dialog whether or not the user is an admin.
            @Override
            public void onQRMUpdate() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showShouldUpdateDialog();
            }

            @Override
            public void onQRMUpdateNonAdmin() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showShouldUpdateDialog();
            }

            @Override
            public void onSuccess(String message) {
                loginQRMStation();
            }

            @Override
            public void onFail(String errorMessage) {
                mNasLoginHandler.disableProgressDialog();
                Toast.makeText(context, errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginQRMStation() {
        ServerRuntimeDataManager.getServerController().setAutoLoginServerByServerID(mSession.getServer().getUniqueID());
        AccountAPI.login(String.format("%s/%s/%s", getBaseUrl(mSession.getSSL(),
                mSession.getServer().getLastConnectAddr(), mSession.getServer().getLastConnectPort()),
                "account", "login"), mSession.getUsername(),
                FunctionUtil.base64Encode(mSession.getPassword()), mSession.getServer().getQtoken(),
                new ApiCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        mNasLoginHandler.disableProgressDialog();
                        // Only users the response marks as valid get their connection details and
                        // token saved and onSuccess called. Anyone else sees a toast, and neither
                        // callback method runs.
                        if (loginResult.isQrmUser()) {
                            AppPreferences.getAppPreferences(context).putString("protocol", mSession.getSSL());
                            AppPreferences.getAppPreferences(context).putString("host", mSession.getServer().getLastConnectAddr());
                            AppPreferences.getAppPreferences(context).putString("port", mSession.getServer().getLastConnectPort());
                            AppPreferences.getAppPreferences(context).putString("platform", mSession.getServer().getPlatform());
                            AppPreferences.getAppPreferences(context).putBoolean("is_qgenie", mSession.getServer().isQGenie());
                            // The token is stored with a "Bearer " prefix, ready to use as an
                            // authorization header value.
                            AppPreferences.getAppPreferences(context).putString("authorization_token", "Bearer " + loginResult.getToken());
                            loginCallback.onSuccess(mSession.getServer());
                        } else {
                            Toast.makeText(context, context.getString(com.zendavel.mobile.R.string.not_qrm_user), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        mNasLoginHandler.disableProgressDialog();
                        loginCallback.onFail();
                    }
                });
        // This runs as soon as AccountAPI.login returns, whatever the callback later reports. When
        // the password is not remembered, the saved qtoken is cleared.
        if (mSession.getServer().getDoRememberPassword().equals("0")) {
            QCL_Server serverInfo = mSession.getServer();
            serverInfo.setQtoken("");
            ServerRuntimeDataManager.getServerController().updateServer(serverInfo.getUniqueID(), serverInfo);
        }
    }

    private static String getBaseUrl(String protocol, String host, String port) {
        return String.format("%s%s:%s/qrmplusapi/api/%s", protocol, host, port, "v1");
    }
    /**
     * Set by each showConfirmDialog call and overwritten by the next one. The controller is not
     * put in the intent, so it travels only through this static field.
     */
    public static QBW_CommandResultController sameNasCommandResultController;
    /**
     * onSuccess is called only after the account login accepts the user; onFail only when
     * AccountAPI reports an error. Package-check failures and rejected users call neither.
     */
    public interface LoginCallback {
        void onSuccess(QCL_Server server);

        void onFail();
    }

    /**
     * Packs every argument except the command result controller into extras for
     * SameNasConfirmActivity. If ApplicationController reports a start activity, the activity
     * opens now; otherwise the intent is handed to ApplicationController to start later.
     */
    public static void showConfirmDialog(final Context context, final String title, final String message, final QCL_Server updateServer, final QCL_Server oldServer, final QCL_Session updateSession, final String updateServerID, final String[] newDomains, final int gotoQfileLogin, QBW_CommandResultController commandResultController) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putParcelable("updateServer", updateServer);
        bundle.putParcelable("oldServer", oldServer);

        bundle.putParcelable("updateSession", updateSession);
        bundle.putString("updateServerID", updateServerID);
        bundle.putStringArray("newDomains", newDomains);
        bundle.putInt("gotoQfileLogin", gotoQfileLogin);

        sameNasCommandResultController = commandResultController;

        intent.putExtras(bundle);
        intent.setClass(context, SameNasConfirmActivity.class);
        if (ApplicationController.getInstance().getStartActivity()) {
            context.startActivity(intent);

        } else {
            ApplicationController.getInstance().setSameNasIntent(intent);
        }
    }
}
