/*
 * Checks whether a package looked up by a fixed name is installed, enabled and new enough on the
 * server of a logged-in session, enables it on request, and shows related dialogs. The constructor
 * builds the base address nasIP from the session, and every API call sends it with the session ID.
 * checkQPKGInstall parses the package list with SYSXmlQPKGStatusParser and reports one
 * CheckQPKGCallback outcome per response. showEnableQPKGDialog stores its QPKGStatusCallback and
 * progress dialog in fields that CheckQPKGStatusRunnable also reads, so that method has to run
 * before any such runnable is posted.
 */
package com.zendavel.mobile.login.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.common.component.SYSXmlQPKGStatus;
import com.zendavel.mobile.qrmplus.api.QTSApi;
import com.zendavel.mobile.qrmplus.dialog.MessageDialogWithOneBtn;
import com.zendavel.mobile.qrmplus.dialog.OneBtnDialogCallback;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QPKGUtil implements AppConstants{

    private Context context;

    private AlertDialog mInstallDialog;
    private QCL_Session session;
    /**
     * Bound to the Looper of the thread that constructs QPKGUtil, so construction has to happen on
     * a thread that has one; polling runnables are posted here.
     */
    private Handler checkQPKGStatusHandler = new Handler();
    private String nasIP;
    private QPKGStatusCallback mQPKGStatusCallback;
    /**
     * Lowest accepted version, compared part by part as integers in isVersionGreaterThanLimit; a
     * version equal to it is accepted.
     */
    public static final String QRM_MINIMUM_VERSION = "1.0.201";

    public QPKGUtil(Context context, QCL_Session session){
        this.context = context;
        this.session = session;
        // Concatenated as the getSSL() text, then the last address, a colon and the port, with
        // nothing inserted after the getSSL() part; e.g. port 8080 makes the string end in :8080.
        nasIP = session.getSSL() + session.getServer().getLastConnectAddr() + ":" + session.getServer().getLastConnectPort();
    }

    public void checkQPKGInstall(final CheckQPKGCallback checkQPKGCallback){
        // The result arrives asynchronously through ApiCallback; onError maps to the same generic
        // connection-failure message as parse problems.
        QTSApi.checkQPKGInstalled(nasIP, session.getSid(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                InputStream dis = new ByteArrayInputStream(responseString.getBytes());
                SYSXmlQPKGStatusParser sysXmlQPKGStatusParser = new SYSXmlQPKGStatusParser();
                try{
                    SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
                    // Namespace awareness makes the reader fill localName, which
                    // SYSXmlQPKGStatusParser matches on; without it localName can be empty and no
                    // data would be collected.
                    mySAXParserFactory.setNamespaceAware(true);
                    SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
                    XMLReader myXMLReader = mySAXParser.getXMLReader();
                    if (myXMLReader != null){
                        myXMLReader.setContentHandler(sysXmlQPKGStatusParser);
                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(dis);
                        myXMLReader.parse(inputSource);
                        SYSXmlQPKGStatus data = sysXmlQPKGStatusParser.getXMLData();
                        if (data != null){
                            // The platform is stored on the session's server before any package
                            // check, so it is updated even when the package turns out to be
                            // missing.
                            session.getServer().setPlatform(data.getPlatform());
                            int qPKGCount = data.getItemCount();
                            boolean isExist = false;
                            boolean isActiveExist = false;
                            String currentQRMVersion = null;
                            // Scans every parsed item by index across the parallel name, enable
                            // and version lists; if the name appears more than once, the last
                            // match decides all three values.
                            for (int i = 0; i < qPKGCount; i++){
                                if (data.getName().get(i).equals("QPulse")){
                                    isExist = true;
                                    // Enable must be exactly "TRUE"; any other value, including
                                    // lower-case "true", counts as disabled.
                                    isActiveExist = data.getEnable().get(i).equals("TRUE") ? true:false;
                                    currentQRMVersion = data.getVersion().get(i);
                                }
                            }
                            // Decision order: not installed gives an install outcome, installed
                            // but disabled gives an enable outcome, enabled but below the minimum
                            // gives an update outcome; each is split on session.isAdmin(), and
                            // only an enabled, new-enough package reaches onSuccess with its
                            // version.
                            if (!isExist){
                                // check user is admin or not
                                if (session.isAdmin()) {
                                    checkQPKGCallback.onQRMInstall();
                                } else {
                                    checkQPKGCallback.onQRMInstallNonAdmin();
                                }
                            } else {
                                if (!isActiveExist) {
                                    // check user is admin or not
                                    if (session.isAdmin()) {
                                        checkQPKGCallback.onQRMEnable();
                                    } else {
                                        checkQPKGCallback.onQRMNonAdmin();
                                    }
                                } else {
                                    // check support version
                                    if (isVersionGreaterThanLimit(currentQRMVersion)) {
                                        checkQPKGCallback.onSuccess(currentQRMVersion);
                                    } else {
                                        // check user is admin or not
                                        if (session.isAdmin()) {
                                            checkQPKGCallback.onQRMUpdate();
                                        } else {
                                            checkQPKGCallback.onQRMUpdateNonAdmin();
                                        }
                                    }
                                }
                            }
                        }else{
                            // A response without a QDocRoot element leaves the parser's data null
                            // and is reported as a connection failure, the same message used for
                            // reader, parse and network errors.
                            checkQPKGCallback.onFail(context.getString(R.string.cannot_connect_to_remote_host));
                        }
                    }else{
                        checkQPKGCallback.onFail(context.getString(R.string.cannot_connect_to_remote_host));
                    }
                }catch(Exception ex){
                    // Any exception from parsing, including a version string that
                    // isVersionGreaterThanLimit cannot split into three numeric parts, ends here
                    // with onFail.
                    checkQPKGCallback.onFail(context.getString(R.string.cannot_connect_to_remote_host));
                }
            }

            @Override
            public void onError(String errorResponse) {
                checkQPKGCallback.onFail(context.getString(R.string.cannot_connect_to_remote_host));
            }
        });
    }

    /**
     * Returns true when currentVersion is at or above QRM_MINIMUM_VERSION, comparing the first
     * three dot-separated parts as integers, so 1.0.1000 passes and a fourth part is ignored. e.g.
     * 1.1.0: first parts equal, second 1 > 0, true; 1.0.201: all equal, true; 1.0.99: third 99 <
     * 201, false. Null or empty input returns false; fewer than three parts or non-numeric parts
     * throw.
     */
    private boolean isVersionGreaterThanLimit(String currentVersion){
        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        String[] minimumVersionStr = QRM_MINIMUM_VERSION.split("\\.");
        String[] currentVersionStr = currentVersion.split("\\.");

        if (Integer.parseInt(currentVersionStr[0]) > Integer.parseInt(minimumVersionStr[0])) {
            return true;
        } else if (Integer.parseInt(currentVersionStr[0]) == Integer.parseInt(minimumVersionStr[0])) {
            if (Integer.parseInt(currentVersionStr[1]) > Integer.parseInt(minimumVersionStr[1])) {
                return true;
            } else if (Integer.parseInt(currentVersionStr[1]) == Integer.parseInt(minimumVersionStr[1])) {
                if (Integer.parseInt(currentVersionStr[2]) >= Integer.parseInt(minimumVersionStr[2])) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void showNoSupportInstallDialog() {

        // The two strings are joined with a <br> tag, which the message dialog receives as part of
        // the text.
        String mMessage = context.getString(com.zendavel.mobile.R.string.do_not_support_install_qrm) + "<br>" + context.getString(com.zendavel.mobile.R.string.learn_more);
        MessageDialogWithOneBtn mMessageDialog = new MessageDialogWithOneBtn(this.context, "", mMessage, context.getString(R.string.qbu_ok));
        // The OK callback does nothing, so pressing the button triggers no further action from
        // this class.
        mMessageDialog.show(true, new OneBtnDialogCallback() {
            public void onPositiveButtonClick() {

            }
        });
    }
    public void showShouldUpdateDialog() {
        String mMessage = context.getString(com.zendavel.mobile.R.string.qpkg_not_compatible_admin_string);
        MessageDialogWithOneBtn mMessageDialog = new MessageDialogWithOneBtn(this.context, "", mMessage, context.getString(R.string.qbu_ok));
        mMessageDialog.show(false, new OneBtnDialogCallback() {
            public void onPositiveButtonClick() {

            }
        });
    }

    /**
     * Shows a blocking progress dialog, asks the server to activate the package, and reports
     * through qpkgStatusCallback. The callback is also kept in mQPKGStatusCallback and the dialog
     * in mInstallDialog, which the status-polling runnable reads.
     */
    public void showEnableQPKGDialog(final QPKGStatusCallback qpkgStatusCallback) {
        mQPKGStatusCallback = qpkgStatusCallback;
        View cancelDownloadView = View.inflate(context, R.layout.qbu_enable_stationserver_dialog, null);
        final TextView loadingView = (TextView)cancelDownloadView.findViewById(R.id.textView_Loading);
        // Both labels are format strings, filled with the server name and with the app name.
        loadingView.setText(String.format(context.getResources().getString(R.string.connect_to), session.getServer().getName()));
        final TextView connectTypeView = (TextView)cancelDownloadView.findViewById(R.id.textView_ConnectionType);
        connectTypeView.setText(String.format(context.getResources().getString(R.string.enabling_station), context.getString(R.string.app_name)));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mInstallDialog = builder.setView(cancelDownloadView).create();
        mInstallDialog.setCanceledOnTouchOutside(false);
        // Touch-outside and back-key cancelling are both disabled, so the dialog closes through
        // the dismiss calls in the API callbacks below or an explicit cancel(), which alone
        // reaches onCancel.
        mInstallDialog.setCancelable(false);
        mInstallDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qpkgStatusCallback.onCancel(String.format(context.getString(R.string.enable_station_or_server_failed), context.getString(R.string.app_name)));
            }
        }) ;
        mInstallDialog.show();
        // The request is sent only after the dialog is shown, and both outcomes dismiss it before
        // calling back; success here reports onSuccess at once without polling.
        QTSApi.activeQPKG(nasIP, session.getSid(), "QPulse", new ApiCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                mInstallDialog.dismiss();
                qpkgStatusCallback.onSuccess();
            }
            @Override
            public void onError(String errorResponse) {
                mInstallDialog.dismiss();
                qpkgStatusCallback.onFail(String.format(context.getString(R.string.enable_station_or_server_failed), context.getString(R.string.app_name)));
            }
        });
    }

    /**
     * Polls install status for NASIP and posts a fresh copy of itself every 3000 ms until the
     * server reports updateStatus 3, then dismisses mInstallDialog and calls
     * mQPKGStatusCallback.onSuccess; both fields come from showEnableQPKGDialog. isUpdate is only
     * carried over to the next runnable.
     */
    private class CheckQPKGStatusRunnable implements Runnable {
        String NASIP;
        boolean isUpdate = false;
        CheckQPKGStatusRunnable(String nasip, boolean isUpdate) {
            this.NASIP = nasip;
            this.isUpdate = isUpdate;
        }

        @Override
        public void run() {
            QTSApi.checkQPKGInstallStatus(NASIP, session.getSid(), new ApiCallback<String>() {
                @Override
                public void onSuccess(String responseString) {
                    String status = XMLUtils.parseInstallStatus(responseString);
                    if (status != null) {
                        // Any non-null status other than 3 schedules a new runnable with the same
                        // arguments; there is no attempt limit, so polling stops only on 3, a
                        // missing status or an API error.
                        if (Integer.parseInt(status) == 3) {
                            mInstallDialog.dismiss();
                            mQPKGStatusCallback.onSuccess();
                        } else {
                            checkQPKGStatusHandler.postDelayed(new CheckQPKGStatusRunnable(NASIP, isUpdate), 3000);
                        }
                    }else{
                        // A response without an updateStatus element yields null and is handled as
                        // an install failure, the same as a network error.
                        mInstallDialog.dismiss();
                        mQPKGStatusCallback.onFail(String.format(context.getString(R.string.failed_install_station), "QPulse"));
                    }
                }
                @Override
                public void onError(String errorResponse) {
                    mInstallDialog.dismiss();
                    mQPKGStatusCallback.onFail(String.format(context.getString(R.string.failed_install_station), "QPulse"));
                }
            });
        }
    }

    /**
     * Outcome of enabling the package; onCancel is reached only through the progress dialog's
     * cancel listener.
     */
    public interface QPKGStatusCallback {
        public void onSuccess();
        public void onFail(String errorMessage);
        public void onCancel(String errorMessage);
    }
    /**
     * One method per branch of checkQPKGInstall: onSuccess carries the installed version,
     * onQRMInstallNonAdmin, onQRMNonAdmin and onQRMUpdateNonAdmin are the non-admin counterparts
     * of install, enable and update, and onFail carries a message for network or parse failures.
     */
    public interface CheckQPKGCallback {
        public void onSuccess(String currentVersion);
        public void onQRMEnable();
        public void onQRMInstall();
        public void onQRMUpdate();
        public void onQRMUpdateNonAdmin();
        public void onQRMInstallNonAdmin();
        public void onQRMNonAdmin();
        public void onFail(String errorMessage);
    }

    /**
     * Shows a plain alert with title as the message text and one button labelled ok that only
     * dismisses it.
     */
    public void showNotAdminConfirmDlg(String title, String ok) {
        new AlertDialog.Builder(context)
                .setMessage(title)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
