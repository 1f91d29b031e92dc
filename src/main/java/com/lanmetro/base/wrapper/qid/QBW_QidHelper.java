package com.lanmetro.base.wrapper.qid;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.debugtools.DebugLog;

/**
 * QID dialogs, and the refresh of the cloud device lists of all signed-in QIDs.
 */
public class QBW_QidHelper {
    private static final int TOKEN_EXPIRED = 1013001;

    /**
     * Runs on a worker thread. For each signed-in QID whose device list answers (its token
     * refreshed when needed), the devices are merged into the server list as at sign-in
     * (QBW_QidLoginFragment). A QID whose sign-in has expired is asked about: sign in again
     * (callback.onQidSignIn) or remove it (callback.onRemoveQid).
     */
    public static void refreshCloudDevice(QBW_QidController qidController, VlinkController1_1 vlinkController,
                                          final Context context, final QBW_QidTokenExpireCallback callback) {
        for (final String qid : qidController.getQidListFromDB()) {
            ContentValues info = qidController.getQidInfoFromDB(qid);
            String refreshToken = info.getAsString("refresh_token");
            vlinkController.resetTokenErrorCode();
            boolean my = vlinkController.fetchMyDeviceList(info.getAsString("access_token"), refreshToken);
            if (!my) {
                DebugLog.log("refreshCloudDevice failed, code " + vlinkController.getErrorCode());
                if (vlinkController.getErrorCode() == TOKEN_EXPIRED)
                    askExpiredQid(context, qidController, qid, callback);
                continue;
            }
            QBW_QidLoginFragment.mergeCloudDeviceListToServerList(context, vlinkController, qid, vlinkController.getAccessToken(), refreshToken);
        }
    }

    private static void askExpiredQid(final Context context, final QBW_QidController qidController, final String qid,
                                      final QBW_QidTokenExpireCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(qid)
                        .setMessage(R.string.qbw_qid_sign_in_expired)
                        .setPositiveButton(R.string.qid_signin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onQidSignIn(qid);
                            }
                        })
                        .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        qidController.deleteCloudDeviceListFromDB(qid);
                                        qidController.deleteQidInfoFromDB(qid);
                                        callback.onRemoveQid();
                                    }
                                }).start();
                            }
                        })
                        .show();
            }
        });
    }

    /** The cloud account server could not be reached (no QID was obtained). */
    public static void showGetCloudServerFailedDlg(Context context) {
        showMessage(context, R.string.cannot_connect_to_remote_host);
    }

    /** The cloud device lists could not be fetched. */
    public static void showGetCloudListFailedDlg(Context context) {
        showMessage(context, R.string.connect_fail_try_again);
    }

    private static void showMessage(Context context, int message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.qid_signin)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
