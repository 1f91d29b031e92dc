/*
 * Lists the QID accounts stored in the local database and lets the user sign one out or open the
 * QID login screen. Tapping delete on a row opens a sign-out dialog whose buttons choose whether
 * the account's servers are deleted or kept. signoutQidAccount then does the network sign-out and
 * the database cleanup on a worker thread, and reloads the list on the UI thread. A successful
 * return from the login screen closes this activity.
 */
package com.zendavel.mobile.login.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.adapter.QidListAdapter;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;

import java.util.ArrayList;

public class QidManageActivity extends BaseActionBarActivity {
    /**
     * Request code checked in onActivityResult to recognise the result of QidLoginActivity.
     */
    public static final int REQUEST_CODE_QID_LOGIN = 1;

    private ListView qidRecycleView;
    private Context context;
    private QidListAdapter qidListAdapter;
    private ArrayList<String> qidList;
    private QBW_ServerController mServerController;
    private Handler mProgressHandler = null;
    /**
     * Created in onCreate, and created again on the sign-out thread if it is still null.
     */
    private VlinkController1_1 mVlinkController = null;
    private AlertDialog mQidSignoutDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qid_manager);
        context = this;

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle("QID");
        }
        if (mVlinkController == null) {
            mVlinkController = new VlinkController1_1(this);
        }
        mServerController = ServerRuntimeDataManager.getServerController();
        // Waiting-dialog handler used around sign-out; while it is null, signoutQidAccount does
        // nothing after its checks.
        mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(this, "", false, null);

        // initUI must run first, because initQidAccountList attaches the adapter to the ListView
        // that initUI looks up.
        initUI();
        initQidAccountList();
    }


    private void initUI() {
        TextView loginQIDText = findViewById(R.id.loginQID);
        loginQIDText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, QidLoginActivity.class);
                // Started for a result so that onActivityResult can close this screen once login
                // succeeds.
                startActivityForResult(i, REQUEST_CODE_QID_LOGIN);
            }
        });
        qidRecycleView = (ListView) this.findViewById(R.id.qid_list);
    }

    private void initQidAccountList() {
        // Rebuilds the list and the adapter from scratch, so calling this again after sign-out
        // shows the current database rows.
        qidList = new ArrayList<String>();
        QCL_QidInfoDatabaseManager qidInfoDBManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = qidInfoDBManager.query();
        if (cursor != null) {
            // The getCount check keeps the do-while from reading a row when the cursor is empty;
            // each pass reads the qid column and stops once the cursor moves past the last row.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    qidList.add(cursor.getString(cursor.getColumnIndex("qid")));
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }
            cursor.close();
        }
        qidInfoDBManager.close();

        qidListAdapter = new QidListAdapter(context, qidList);
        // A delete tap on a row only opens the confirmation dialog; nothing is removed until a
        // dialog button is pressed.
        qidListAdapter.setOnDeleteClickListener(new QidListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(String qid) {
                createQidSignoutDialog(qid);

            }
        });
        qidRecycleView.setAdapter(qidListAdapter);
    }

    private void createQidSignoutDialog(String qid) {
        View view = View.inflate(this.context, R.layout.qbu_qid_logout_dialog, null);

        TextView qidAccountText = (TextView)view.findViewById(R.id.textView_Qid_Account);
        qidAccountText.setText(String.format(getResources().getString(R.string.qid_signout_title), qid));

        mQidSignoutDialog = new AlertDialog.Builder(this.context).setView(view).create();
        mQidSignoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back is handled only on key release and is consumed; other keys return false and
                // keep their default handling.
                if (event.getAction()==KeyEvent.ACTION_UP)
                {
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        closeQidSignoutDialog();
                        ret = true;
                    }
                }
                return ret;
            }
        });
        Button btnDeleteDevices = (Button)view.findViewById(R.id.button_DeleteDevice);
        btnDeleteDevices.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeQidSignoutDialog();
                // Passing false removes the QID's servers; the keep button below passes true,
                // which keeps them but clears their QID binding.
                signoutQidAccount(qid, false);
            }
        });
        Button btnKeepDevices = (Button)view.findViewById(R.id.button_KeepDevice);
        btnKeepDevices.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                closeQidSignoutDialog();
                signoutQidAccount(qid, true);
            }
        });
        Button btnCancel = (Button)view.findViewById(R.id.button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQidSignoutDialog();
            }
        });
        mQidSignoutDialog.show();
    }

    private void closeQidSignoutDialog() {
        // Does nothing unless the dialog exists and is showing; clearing the field lets the next
        // dialog take its place.
        if (mQidSignoutDialog != null && mQidSignoutDialog.isShowing()) {
            mQidSignoutDialog.dismiss();
            mQidSignoutDialog = null;
        }
    }

    private void signoutQidAccount(final String qid, final boolean isKeepDevice) {
        // A null or empty QID or a missing network returns without any change; only the no-network
        // case shows a toast.
        if (qid == null)
            return;
        if (qid.equals(""))
            return;
        if (!QCL_NetworkCheck.networkIsAvailable(context)) {
            Toast.makeText(context, R.string.str_noNetwork, Toast.LENGTH_LONG).show();
            return;
        }

        if (mProgressHandler != null) {
            // 1 shows the waiting dialog, 2 hides it
            mProgressHandler.sendEmptyMessage(1);
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (mVlinkController == null) {
                        mVlinkController = new VlinkController1_1(context);
                    }

                    // The stored access token is read before deleteQidInfoFromDB removes the row,
                    // so the remote sign-out has to come first; if no row exists, only the local
                    // cleanup runs.
                    ContentValues qidValue = queryQidInfoFromDB(qid);
                    if (qidValue != null) {
                        String telunetToken = qidValue.getAsString("access_token");
                        mVlinkController.signOutQid(telunetToken);
                    }
                    // Local cleanup runs whether or not the remote sign-out call succeeded, since
                    // its result is not checked.
                    deleteQidInfoFromDB(qid);
                    deleteCloudDeviceListFromDB(qid);
                    //Delete the servers of this QID unless the devices are kept
                    if (!isKeepDevice) {
                        mServerController.deleteServerByQid(qid);
                    } else {
                        clearCloudDeviceBelongType(qid);
                    }

                    // The list reload and dialog hiding touch views, so they are posted back to
                    // the UI thread after the database work ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            initQidAccountList();
                            if (mProgressHandler != null) {
                                mProgressHandler.sendEmptyMessage(2);
                            }
                        }
                    });
                }
            };
            t.start();

        }
    }

    /**
     * Each database helper below opens its own manager on the default database and closes it after
     * one operation.
     */
    public void deleteCloudDeviceListFromDB(String qid) {
        QCL_CloudDeviceListDatabaseManager qidCloudDeviceInfoDBManager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        qidCloudDeviceInfoDBManager.delete(qid);
        qidCloudDeviceInfoDBManager.close();
    }

    public void deleteQidInfoFromDB(String qid) {
        QCL_QidInfoDatabaseManager qidInfoDBManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        qidInfoDBManager.delete(qid);
        qidInfoDBManager.close();
    }

    /**
     * Returns the access and refresh tokens from the first row found for the QID, or null when the
     * cursor is null or empty; the cursor and the manager are closed on every path.
     */
    public ContentValues queryQidInfoFromDB(String qid) {
        ContentValues qidInfo = new ContentValues();
        QCL_QidInfoDatabaseManager qidInfoDBManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = qidInfoDBManager.query(qid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                qidInfo.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                qidInfo.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));

                cursor.close();
                qidInfoDBManager.close();
                return qidInfo;
            }
            cursor.close();
        }
        qidInfoDBManager.close();
        return null;
    }


    private void clearCloudDeviceBelongType(String qid) {
        // reset the QID binding of every server that belonged to this QID
        ArrayList<QCL_Server> serverList = mServerController.getServerList(qid);
        // Each server is reset in memory and then written back under its unique ID, so the
        // controller keeps the servers without their QID link.
        for (int i = 0; i < serverList.size(); i++) {
            serverList.get(i).resetQIDInfo();
            mServerController.updateServer(serverList.get(i).getUniqueID(), serverList.get(i));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Any other result, such as leaving the login screen without signing in, keeps this list
        // on screen.
        if(requestCode == REQUEST_CODE_QID_LOGIN && resultCode == RESULT_OK)
        {
            finish();
        }
    }

}
