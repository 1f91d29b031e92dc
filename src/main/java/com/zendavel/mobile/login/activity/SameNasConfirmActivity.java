/*
 * Shows a non-cancelable dialog, built from intent extras, for a server that matches one already
 * saved, and closes the activity when the dialog is dismissed. One button updates the saved server
 * list on a background thread. A second button opens NasLogin for a cloud-link connection or a QID
 * sign-in, or is hidden, depending on the server's cloud identifiers. A third opens NasLogin to
 * log out. The buttons start NasLogin only when the GO_TO_LOGIN extra equals GOTO_NAS_LOGIN.
 */
package com.zendavel.mobile.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.login.util.LoginUtil;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

public class SameNasConfirmActivity extends AppCompatActivity {
    /**
     * Keys of the intent extras read in onCreate.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String UPDATE_SERVER = "updateServer";
    public static final String OLD_SERVER = "oldServer";
    public static final String UPDATE_SESSION = "updateSession";
    public static final String NEW_DOMAINS = "newDomains";
    public static final String UPDATE_SERVER_ID = "updateServerID";
    public static final String GO_TO_LOGIN = "gotoQfileLogin";

    /**
     * Value of the GO_TO_LOGIN extra that lets the dialog buttons start NasLogin.
     */
    public static final int GOTO_NAS_LOGIN = 1;

    String title;
    String message;
    QCL_Server updateServer;
    QCL_Server oldServer;
    int gotoQfileLogin;
    QCL_Session updateSession;
    String[] newDomains;
    String updateServerID;
    private AlertDialog isTheSameNASAlertDlg = null;

    private Context context;

    /**
     * Intent actions set on the NasLogin intent; the cloud-link and logout buttons pass the same
     * values as string literals.
     */
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_QID_LOGIN = "qidlogin";
    public static final String ACTION_TRY_TUTK = "connecttutk";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default, so title and message are null and
        // gotoQfileLogin is 0.
        if (extras != null) {
            title = extras.getString(TITLE);
            message = extras.getString(MESSAGE);
            updateServer = extras.getParcelable(UPDATE_SERVER);
            oldServer = extras.getParcelable(OLD_SERVER);
            updateSession = extras.getParcelable(UPDATE_SESSION);
            updateServerID = extras.getString(UPDATE_SERVER_ID);
            newDomains = extras.getStringArray(NEW_DOMAINS);
            // getInt yields 0 when the key is absent, which differs from GOTO_NAS_LOGIN and so
            // turns off the NasLogin launches below.
            gotoQfileLogin = extras.getInt(GO_TO_LOGIN);
        }

        try {
            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            // Without a server controller no dialog is built, and the activity stays open with no
            // content.
            if (serverController != null) {
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
                View view = getLayoutInflater().inflate(R.layout.qbu_widget_login_error_dialog, null);
                TextView errorInfomationText = view.findViewById(R.id.textView_error_info);
                errorInfomationText.setText(message);

                Button button1 = view.findViewById(R.id.button_UseOtherConnection);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing here also finishes the activity through the dismiss listener;
                        // the update thread keeps running after that.
                        isTheSameNASAlertDlg.dismiss();
                        VlinkController1_1 vlinkController = null;
                        // The vlink controller comes from the last same-NAS command result when
                        // LoginUtil holds one; otherwise null is passed on.
                        if (LoginUtil.sameNasCommandResultController != null) {
                            vlinkController = LoginUtil.sameNasCommandResultController.getVlinkController();
                        }
                        //update the server list on a background thread
                        Thread updateServerListTask = new Thread(new CommonResource.updateServerList(context, updateServer, oldServer, updateSession, updateServerID, newDomains, vlinkController));
                        updateServerListTask.start();
                    }
                });
                button1.setText(R.string.keep);

                Button button2 = view.findViewById(R.id.button_Modify);
                // Choice for the second button: a cloud host with a vlink ID offers a cloud-link
                // connection, a cloud host with no device ID offers QID sign-in, and anything else
                // hides the button.
                if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(QCL_QNAPCommonResource.getVlinkHostName(updateServer))) {
                    if (!updateServer.getVlinkId().isEmpty()) {
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isTheSameNASAlertDlg.dismiss();
                                if (gotoQfileLogin == GOTO_NAS_LOGIN) {
                                    Intent tmp = NasLogin.createIntent(context);
                                    // Literal equal to ACTION_TRY_TUTK.
                                    tmp.setAction("connecttutk");
                                    startActivity(tmp);
                                }
                            }
                        });
                        button2.setText(R.string.use_cloudlink_to_connect);
                    } else if (updateServer.getDeviceId().isEmpty()) {
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isTheSameNASAlertDlg.dismiss();

                                if (gotoQfileLogin == GOTO_NAS_LOGIN) {
                                    Intent tmp = NasLogin.createIntent(context);
                                    tmp.setAction(ACTION_QID_LOGIN);
                                    Bundle data = new Bundle();
                                    // The server travels under "targetServer", the same key
                                    // QidLoginActivity reads its target server from.
                                    data.putParcelable("targetServer", updateServer);
                                    tmp.putExtras(data);
                                    startActivity(tmp);
                                }
                            }
                        });
                        button2.setText(R.string.qid_signin);
                    } else {
                        button2.setVisibility(View.GONE);
                    }
                } else {
                    button2.setVisibility(View.GONE);
                }

                Button button3 = view.findViewById(R.id.button_Save_anyway);
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isTheSameNASAlertDlg.dismiss();
                        if (gotoQfileLogin == GOTO_NAS_LOGIN) {
                            Intent tmp = NasLogin.createIntent(context);
                            // Literal equal to ACTION_LOGOUT.
                            tmp.setAction("logout");
                            startActivity(tmp);
                        }
                    }
                });
                button3.setText(R.string.logout);

                dlgBuilder.setTitle(title);
                // Not cancelable, so back presses and outside taps do not close it; only the three
                // buttons dismiss it.
                dlgBuilder.setCancelable(false);

                isTheSameNASAlertDlg = dlgBuilder.setView(view).create();
                isTheSameNASAlertDlg.show();
                // Registered after show, yet it still covers every dismissal, because each button
                // dismisses the dialog only when clicked.
                isTheSameNASAlertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        } catch (Exception ex) {
            // Failures while building the dialog are only logged.
            DebugLog.log(ex);
        }
    }
}
