/*
 * Runs the server list and login screen. A background task loads the saved servers into a list
 * whose adapter reports taps, long presses and edit taps back through handlers. Tapping a server
 * starts a login through QBW_NASLoginHandler, and its result arrives in AuthLoginListener. That
 * listener either opens the editor, starts QID sign-in, or stores the session and posts to
 * loginHandler, which refreshes the server's domain data on a worker thread, checks the station
 * package and signs in to the account API before opening the main page. The fields selectedServer,
 * session, serverID and logingFlag carry state between these steps, so each must be set before a
 * login starts.
 */
package com.zendavel.mobile.login.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zendavel.mobile.download.activity.FileManagerActivity;
import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.TOGODrive.hotspot.ClientScanner;
import com.zendavel.mobile.login.adapter.ServerListAdapter;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.QidControllerManager;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.login.common.SystemConfig;
import com.zendavel.mobile.login.controller.AuthController;
import com.zendavel.mobile.login.controller.GoogleAuthenticatorAutoPasteCtrl;
import com.zendavel.mobile.login.controller.ListController;
import com.zendavel.mobile.login.controller.ServerExtraInfoController;
import com.zendavel.mobile.login.util.LoginUtil;
import com.zendavel.mobile.login.util.QPKGUtil;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.SettingActivity;
import com.zendavel.mobile.qrmplus.api.AccountAPI;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.dialog.MessageDialogWithTwoBtn;
import com.zendavel.mobile.qrmplus.dialog.TwoBtnDialogCallback;
import com.zendavel.mobile.qrmplus.model.LoginResult;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.ui.widget.listener.QBU_OnItemSingleClickListener;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.base.wrapper.qid.QBW_QidHelper;
import com.lanmetro.base.wrapper.qid.QBW_QidTokenExpireCallback;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerInfo;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The activity also acts as a gesture and touch listener so that horizontal flings can page
 * serverFlipper. Of the gesture callbacks, only onFling changes anything; the rest just log.
 * onTouch hands each event to myGesture.
 */
public class NasLogin extends CommonActionBarActivity implements
        GestureDetector.OnGestureListener, View.OnTouchListener, AppConstants {
    public static final String ACTION_NAVIGATELOGIN = "navigatelogin";
    private static String Tag = "[QFileLogin] --->";
    /**
     * These are message codes for progressDialogHandler: 1 shows the blocking transparent dialog
     * and 2 dismisses it. Worker threads send them instead of touching the dialog directly.
     */
    private final static int PROGRESS_DIALOG_DISMISS = 2;
    private static final int PROGRESS_DIALOG_SHOW = 1;
    /**
     * These ids are for the dialogs built in onCreateDialog and shown with showDialog. A removed
     * id is rebuilt on its next showDialog call.
     */
    private static final int DIALOG_FUNCTION_CONFIRM = 1;
    private static final int DIALOG_SERVERREMOVE_CONFIRM = 2;
    /**
     * The same value is also compared against resultCode inside the QID request-code branch of
     * onActivityResult, where it is only logged.
     */
    private static final int REQUEST_CODE_SYSTEMSETTING = 11;
    private static final String TAG = "QFileLogin---";
    /**
     * This one request code is shared by QID management, settings and QID sign-in, so a return
     * from any of them refreshes the server list in onActivityResult. A result code equal to this
     * value also triggers a fresh login of the selected server.
     */
    private static final int REQUEST_CODE_QID_LOGIN = 10;
    /**
     * The server being acted on. It is set by a list tap, a long press, an intent action or
     * auto-login, and read by the login, dialog and edit paths. loginHandler sets it back to null
     * when it finishes.
     */
    private QCL_Server selectedServer = null;
    private ArrayList<QCL_Server> serverList = null;

    private View currentView = null;
    private  Dialog progressDialog = null;
    private QCL_Session session = null;
    private View view = null;
    /**
     * Holds the unique id of the server being logged in. The domain update thread in loginHandler
     * reads it when it runs, so it must be set before the login result is posted.
     */
    private String serverID = null;
    /**
     * When this is true, tapping a list item opens the editor instead of logging in. Both remove
     * dialogs set it back to false.
     */
    private boolean EditFlag = false;
    /**
     * This is true while a login should go on. The login entry points set it, and
     * AuthLoginListener only posts to loginHandler while it is set. loginHandler cancels the
     * attempt when it finds it false and always clears it at the end. Auto-login also uses it to
     * avoid starting a second attempt.
     */
    private boolean logingFlag = false;
    private QBW_NASLoginHandler mNasLoginHandler = null;
    private SharedPreferences preferences = null;
    /**
     * This is non-null while an AsyncGetServerListTask is running. showServerList starts no second
     * task until onPostExecute clears it.
     */
    private AsyncTask<Void, Void, Void> mAsyncHandler = null;
    /**
     * A monitor shared by the logout save thread in onResume and AsyncGetServerListTask. The task
     * waits on it until the cleaned server has been saved.
     */
    private final Object mThreadLock = new Object();

    private boolean goCheckInit = false;
    private GoogleAuthenticatorAutoPasteCtrl mGoogleAuthenticatorAutoPasteCtrl = new GoogleAuthenticatorAutoPasteCtrl();
    /**
     * Set by notifyTwoStepVerification. While it is true, onResume and onPause drive the clipboard
     * controller so that a copied security code can be passed into the running login.
     */
    private boolean isShowDlg = false;
    private boolean startAutoUpload = false;
    /**
     * The preferences file name and key where a Wi-Fi BSSID is stored.
     * checkLastConnectionWithQgenie compares that value with the current connection.
     */
    private final String CONNECTED_WIFI_MAC = "connected_wifi_mac";
    private final String LAST_WIFI_MAC = "last_wifi_mac";
    /**
     * This is true from the moment a logout starts saving the cleaned server until the save thread
     * clears it under mThreadLock.
     */
    private boolean mUpdateLogout = false;
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    protected VlinkController1_1 mVlinkController;
    private GestureDetector myGesture;

    /**
     * A Handler created during activity construction, so it is bound to the main looper. Worker
     * threads can safely post show and dismiss requests to it.
     */
    private Handler progressDialogHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages handled off the main looper are dropped, because dialogs may only be
            // touched on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }
            try {
                switch (msg.what) {
                    case PROGRESS_DIALOG_SHOW:
                        // A second show request while the dialog is already visible is ignored, so
                        // repeated sends stack no dialogs.
                        if((progressDialog != null) && (progressDialog.isShowing())){
                            return;
                        }
                        progressDialog = QBU_DialogManager.showTransparentDialog(NasLogin.this, false, false, "");

                        if(progressDialog != null){
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                        break;
                    case PROGRESS_DIALOG_DISMISS:
                        try {
                            // Dismissal is skipped once the activity is finishing. Any exception
                            // from a window that is already gone is only logged.
                            if ((progressDialog != null) && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            DebugLog.log("Exception: " + e.toString());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };

    /**
     * Opens EditServer for session's server. msg.what is passed as the mode: AuthLoginListener
     * sends 1 for a server edit and 2 for a user and password edit. session must be set before the
     * message is posted.
     */
    private Handler gotoEditNasHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Intent i = EditServer.createIntent(NasLogin.this, session.getServer(), false, msg.what);
            startActivity(i);
        }
    };

    /**
     * Runs on the main thread after the delete worker in showServerRemoveConfirmDialog finishes.
     * It dismisses the progress dialog, reloads the list and confirms the deletion with a toast.
     */
    private Handler updateServerListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            showServerList();
            Toast.makeText(NasLogin.this , getResources().getString(R.string.deleteDone), Toast.LENGTH_LONG).show();
        }
    };
    private Thread updateDomainListThread;

    public NasLogin() {
    }

    public static CommonActionBarActivity instance = null;
    /**
     * When this is set, the next list load tries to log in to the first listed server.
     * onPostExecute clears it so that the attempt happens only once.
     */
    public static volatile boolean useAutoLogin = false;

    /**
     * These indexes match the order of the items array in the function dialogs: delete, edit, then
     * select a connection method.
     */
    public static final int ITEM_REMOVE = 0;
    public static final int ITEM_EDIT = 1;
    public static final int ITEM_SELECT_OTHER_ADDRESS = 2;
    public static final int ITEM_CANCEL = 3;

    private ServerListAdapter mServerListAdapter;
    private ListView mServerListView;
    private Menu menu;
    private QPKGUtil mQPKGUtil;

    protected QBW_CommandResultController mCommandResultController = null;

    /**
     * NEW_TASK together with CLEAR_TASK makes this screen the only activity in a fresh task, so
     * returning here drops every screen above it.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, NasLogin.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return i;
    }

    @Override
    protected boolean initControl(){
        super.initControl();
        // The controller is created once, with the application context so it does not hold the
        // activity. refreshCloudDevice later passes it to QBW_QidHelper.
        if(mVlinkController == null) mVlinkController = new VlinkController1_1(getApplicationContext());
        return true;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // The static reference is cleared again in finish.
        instance = this;

        // The acquire here is paired with releaseSingletonObject in onDestroy.
        TutkTunnelWrapper.acquireSingletonObject();
        int screen_width, screen_height;
        Display display = getWindowManager().getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();

        DebugLog.log("Screen Width: " + screen_width);
        DebugLog.log("Screen Height: " + screen_height);
        DebugLog.log("Locale" + getResources().getConfiguration().locale.toString());
        // A new server controller is installed each time this screen is created. Every later
        // lookup goes through ServerRuntimeDataManager.getServerController.
        ServerRuntimeDataManager.setServerController(new QBW_ServerController(this));
        // The session manager is a process-wide singleton, so it is configured only on first use.
        // Later instances of this screen reuse that configuration.
        if(!QBW_SessionManager.getSingletonObject().isInited()){
            QBW_SessionManager.getSingletonObject().init(new QBW_SessionManagerConfiguration.Builder(this)
                    .setAuthenticationAPI(new AuthController())
                    .seLoginStatusListener(null)
                    .setSupportRedirect(true)
                    .build());
        }

        findViewById(R.id.addServer).setOnClickListener(new QBU_OnSingleClickListener(autoSearchServerEvent));
        findViewById(R.id.localfolder).setOnClickListener(new QBU_OnSingleClickListener(localFolderEvent));
        findViewById(R.id.settings).setOnClickListener(new QBU_OnSingleClickListener(settingEvent));

        ImageButton mNCBtnInfo;
        mNCBtnInfo = (ImageButton) findViewById(com.zendavel.mobile.R.id.btn_info);
        // The listener fields are also called directly elsewhere, with a null view from the menu
        // or the first-launch search. They ignore their argument, so this is safe.
        mNCBtnInfo.setOnClickListener(infoEvent);

        serverFrame = (RelativeLayout) findViewById(com.zendavel.mobile.R.id.ServerFrame);
        serverFlipper = (ViewFlipper) findViewById(com.zendavel.mobile.R.id.serverFlipper);
        mServerListView = (ListView) findViewById(R.id.realServerListView);
        mGoogleAuthenticatorAutoPasteCtrl = GoogleAuthenticatorAutoPasteCtrl.build(this);
        Intent it = getIntent();
        if (it != null) {
            it.getBooleanExtra("fromeSplash", false);
        }
        // This preferences file also holds the second_launch flag and the db_overwrite_byserver
        // migration flag that AsyncGetServerListTask reads.
        preferences = getSharedPreferences("qvideo_preferences", 0);

        // SelServer, when non-null, becomes the starting selection.
        if (SelServer != null)
            selectedServer = SelServer;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setting this makes the first onResume load the server list.
        SystemConfig.UPDATE_SERVERLIST = true;
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(false);
        }

        //Not show up searching dialog for TAS
        if (getSharedPreferences("qvideo_preferences", 0).getInt("second_launch", 0) == 0) {
            // second_launch is 0 only on the very first run, and commit writes 1 at once. The
            // search screen therefore opens automatically only once, and never on TAS devices.
            getSharedPreferences("qvideo_preferences", 0).edit().putInt("second_launch", 1).commit();
            if (!QCL_BoxServerUtil.isTASDevice()) {
                autoSearchServerEvent.onClick(findViewById(R.id.addServer));
            }
        }
        setActionBarDisplayHomeAsUpEnabled(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so that queued dialog, list or login work does not run
        // against a destroyed activity.
        if (progressDialogHandler != null) {
            progressDialogHandler.removeCallbacksAndMessages(null);
        }
        if (serverMoreEditHandler != null) {
            serverMoreEditHandler.removeCallbacksAndMessages(null);
        }
        if (clickServerItemHandler != null) {
            clickServerItemHandler.removeCallbacksAndMessages(null);
        }
        if (longClickServerItemHandler != null) {
            longClickServerItemHandler.removeCallbacksAndMessages(null);
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        // This release balances the acquire in initMainFrameControl.
        TutkTunnelWrapper.releaseSingletonObject();
        DebugLog.log(Tag + "QFileLogin unbindFromAudioPlayerService");
        super.onDestroy();
        DebugLog.log("onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.log("onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("onStop");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.server_login_menu, menu);
        // The inflated menu is kept in the menu field.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_about) {
            infoEvent.onClick(null);
            return true;
        } else if (itemId == R.id.qidManage) {
            setlimiteEvent.onClick(null);
            return true;
        } else if (itemId == R.id.refreshCloudDeviceList) {
            // The progress dialog is shown from the UI thread. The network check and the cloud
            // device refresh then run on a new thread because they can block. The list redraw and
            // the dismissal go back through runOnUiThread.
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            new Thread() {
                @Override
                public void run() {
                    boolean networkIsAvailable = QCL_NetworkCheck.isNetworkAvailable(NasLogin.this);

                    if(networkIsAvailable){
                        refreshCloudDevice();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showServerList();
                                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                                // With no network, a non-cancelable notice explains why the
                                // refresh did not happen. The refresh is not retried.
                                AlertDialog

                                        mAlertDialogIsNeedAdmin = new AlertDialog.Builder(NasLogin.this)
                                        .setTitle(getResources().getString(R.string.qid_signin_failed_no_network))
                                        .setMessage(getResources().getString(R.string.qid_signin_failed_no_network_message))
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }

                                        }).create();
                                mAlertDialogIsNeedAdmin.setCanceledOnTouchOutside(false);
                                mAlertDialogIsNeedAdmin.show();
                            }
                        });
                    }
                }
            }.start();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private View.OnClickListener setlimiteEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // This opens QID management with the shared request code, so returning from it reloads
            // the server list.
            intent.setClass(NasLogin.this, QidManageActivity.class);

            NasLogin.this.startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
        }
    };

    private View.OnClickListener localFolderEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On Lollipop and later, the file manager opens from onRequestPermissionsResult once
            // the write permission is granted. On older systems it opens at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Request external storage permission
                ActivityCompat.requestPermissions(NasLogin.this, new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
            } else {
                startActivity(new Intent(NasLogin.this, FileManagerActivity.class));
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        switch (reqCode){
            case REQUEST_CODE_PERMISSIONS:
                // An empty grantResults array, as happens when the request is interrupted, or a
                // denial leaves the screen as it is.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //Permission is granted
                    startActivity(new Intent(NasLogin.this, FileManagerActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener settingEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NasLogin.this, SettingActivity.class);
            // Settings is started with the QID request code, so returning from it also refreshes
            // the server list.
            NasLogin.this.startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
        }
    };

    private View.OnClickListener infoEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NasLogin.this, AboutCommActivity.class);
            startActivity(intent);
        }
    };

    private ViewFlipper serverFlipper;
    private RelativeLayout serverFrame;
    private FrameLayout point_layout;

    /**
     * msg.arg1 carries the list position sent by the adapter. Positions at or past the list count
     * are ignored before the item is fetched and edited.
     */
    public Handler serverMoreEditHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;

            DebugLog.log("position: " + position);
            if(position < mServerListView.getCount()){
                QCL_Server serverData = (QCL_Server) mServerListView.getItemAtPosition(position);
                if(serverData != null) {
                    editServer2(serverData);
                }
            }
        }
    };

    /**
     * This handler forwards an adapter tap, as a position in arg1, into the same path as a list
     * item click.
     */
    public Handler clickServerItemHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            serverListOnItemClickProcess(position);
        }
    };

    /**
     * A long press selects the server at arg1 and opens the delete, edit and connection-method
     * menu for it.
     */
    public Handler longClickServerItemHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;

            DebugLog.log("position: " + position);
            if(position < mServerListView.getCount()){
                selectedServer = (QCL_Server) mServerListView.getItemAtPosition(position);
                DebugLog.log("QFileLogin.this.selectedServer: " + NasLogin.this.selectedServer.getName());
                showFunctionConfirmDialog();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

            // When logingFlag is false, the user has stopped the attempt, and the else branch
            // cancels the handler and the domain thread instead.
            if(logingFlag) {
                if ((mNasLoginHandler != null) && (!mNasLoginHandler.progressDialogIsShowing())){
                    mNasLoginHandler.showProgressDialog();
                }


                // A non-empty sid means the login succeeded. A null session or an empty sid falls
                // through to the error-code branch.
                if (session != null && !session.getSid().equals("")) {
                    DebugLog.log("sid obtained");
                    CommonResource.checkServer(NasLogin.this, session.getServer());
                    // If the server has no QID but does have a mycloudnas value, the method tries
                    // to fill it in from a matching cloud device in the QID controller and saves
                    // the merged server. This needs at least one cloud device.
                    if(NasLogin.this.selectedServer.getQid().isEmpty() && !NasLogin.this.selectedServer.getMycloudnas().isEmpty()){
                        QBW_QidController qidController = QidControllerManager.getInstance(NasLogin.this);
                        if(qidController != null && qidController.getCloudDeviceListCount() != 0){
                            NasLogin.this.selectedServer = qidController.updateSimilarCloudDeviceToServer(NasLogin.this.selectedServer);
                            serverController.updateServer(NasLogin.this.selectedServer.getUniqueID(), NasLogin.this.selectedServer);
                        }
                    }

                    // Domain lists and cloud link data are fetched on a separate thread so the UI
                    // is not blocked. The thread is kept in a field so that a stopped login can
                    // interrupt it.
                    updateDomainListThread = new Thread(new Runnable() {
                        String threadServerID = NasLogin.this.serverID;
                        @Override
                        public void run() {
                            try{
                                // serverID is read again when the thread runs, so the server
                                // fetched from the controller is the one whose login just ended.
                                threadServerID = NasLogin.this.serverID;
                                QCL_Server server = serverController.getServer(threadServerID);

                                VlinkController1_1 vlinkController = null;
                                boolean shouldUpdateMyCloudnas = QCL_QNAPCommonResource.getVlinkHostName(server).isEmpty() ? false : true;
                                // Cloud link info is fetched only when the server has a cloud host
                                // name but no stored vlink id. The returned device id, vlink id
                                // and access token are then copied onto the server object.
                                if(shouldUpdateMyCloudnas && server.getVlinkId().isEmpty()){
                                    QBW_CloudLinkInfoManager CloudInfoManager = QBW_CloudLinkInfoManager.getInstance();
                                    vlinkController = CloudInfoManager.getVlinkInfo(new QBW_VlinkInfoConfiguration.Builder()
                                            .setServer(server)
                                            .setLoginStatusListener(null)
                                            .setContext(NasLogin.this)
                                            .build(), mCommandResultController,true);

                                    if(vlinkController != null){
                                        server.setDeviceId(vlinkController.getSearchDeviceId());
                                        server.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                                        server.setAccessToken(vlinkController.getAccessToken());
                                    }
                                } else if(mCommandResultController != null)
                                    vlinkController = mCommandResultController.getVlinkController();


                                String[] domainList = ListController.getDomainList(session);
                                String templateName = "";
                                // The same-NAS check is skipped once it has been confirmed for
                                // this server. An empty templateName then lets the list update go
                                // ahead.
                                if(!session.getServer().isSameNasConfirmSuccess()) {
                                    templateName = CommonResource.checkIsSameNAS(NasLogin.this, server, domainList);
                                }
                                // An empty result means no conflict, and the server list is
                                // updated on yet another thread. A non-empty result is shown as
                                // the message of a confirm dialog, in mode 1, with the progress
                                // dialog disabled first.
                                if(templateName.isEmpty()) {
                                    new Thread(new CommonResource.updateServerList(NasLogin.this, server, server, null, threadServerID, domainList,vlinkController)).start();
                                }else{
                                    mNasLoginHandler.disableProgressDialog();
                                    String title = getResources().getString(R.string.warning);
                                    LoginUtil.showConfirmDialog(NasLogin.this, title, templateName, server, server, session, threadServerID, domainList, 1, mCommandResultController);

                                }
                            } catch(Exception e){
                                DebugLog.log("Exception: " + e.toString());
                            }
                        }
                    });
                    updateDomainListThread.start();

                    // The active server is set on the main thread right after the worker starts.
                    // It does not wait for the domain update to finish.
                    CommonResource.setActiveServer(NasLogin.this.selectedServer);

                    DebugToast.show(NasLogin.this, "Login time: " + mNasLoginHandler.getLoginProcessTime() + "ms", Toast.LENGTH_LONG);
                    // The login goes on with the station package check, which leads to
                    // loginQRMStation on success.
                    checkQPKGInstall();
                    if(DebugToast.getEnable()){
                        Toast.makeText(NasLogin.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mNasLoginHandler.disableProgressDialog();
                    DebugToast.show(NasLogin.this, "Login failed time: " + mNasLoginHandler.getLoginProcessTime() + "ms", Toast.LENGTH_LONG);

                    DebugLog.log("mNasLoginHandler.getErrorCode(): " + mNasLoginHandler.getErrorCode());
                    // The debug logs label these codes: 1 means no network, 3 means wrong
                    // credentials, 2 means the server could not be reached, and 11 means the
                    // firmware is too old. Any other code gets the generic connection-failed text.
                    switch (mNasLoginHandler.getErrorCode()) {
                        case 1:
                            DebugLog.log("Can't access network");
                            showMessageAlarm(session.getServerName(), getResources().getString(R.string.noNetwork), view);
                            break;
                        case 3:
                            DebugLog.log("Wrong username or password");
                            showMessageAlarm(session.getServerName(), getResources().getString(R.string.wrongUsernameorPassword), view);
                            break;
                        case 2:
                            DebugLog.log("Can't connect to server");
                            showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_connection_failed), view);
                            break;
                        case 11:
                            // NAS firmware is older than the supported version
                            String errFwVersion = "4.3.0";
                            // The message names the minimum firmware version. ES models are given
                            // a different minimum from other servers.
                            if(session != null && QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())){
                                errFwVersion = "1.1.2";
                            }
                            DebugLog.log("FW version error");
                            showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_only_support_nas_firmware_version_and_above,errFwVersion), view);
                            break;
                        default:
                            showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_connection_failed), view);
                            break;
                    }
                }
            } else {
                DebugLog.log("stopLogin");
                mNasLoginHandler.disableProgressDialog();
                if(mNasLoginHandler != null) mNasLoginHandler.cancel();
                if(updateDomainListThread != null) updateDomainListThread.interrupt();
            }
            // Both are always reset, whatever the outcome. A later tap therefore starts a clean
            // attempt, and code that runs afterwards cannot rely on selectedServer.
            logingFlag = false;
            selectedServer = null;
        }
    };

    private View.OnClickListener autoSearchServerEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The current selection is passed to the search screen, and it may be null.
            intent.putExtra("server", selectedServer);
            intent.setClass(NasLogin.this, SearchNasActivity.class);
            startActivity(intent);
        }
    };

    private DialogInterface.OnClickListener progressCancelButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses through the handler, so the request is honoured only on the main thread.
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
        }
    };

    /**
     * Receives the login outcome from QBW_NASLoginHandler. It updates this activity's state and
     * decides what comes next.
     */
    class AuthLoginListener implements  QBW_LoginStatusListener{

        @Override
        public void sendInformation(String information) {
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipinfoItem) {

        }

        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipinfoItem) {
        }
        @Override
        public void loginFinished(int nLoginStatus, QCL_Session session,
                                  QBW_CommandResultController commandResultController) {
            // The controller is stored before the finishing check, so the vlink reuse in
            // loginHandler can find it.
            mCommandResultController = commandResultController;
            if(NasLogin.this.isFinishing())
                return;

            // Abort and both edit statuses end this attempt, so the handler is cancelled, its
            // dialog is disabled and logingFlag is cleared before any navigation.
            if ((nLoginStatus == QBW_NASLoginHandler.STATUS_ABORT) || (nLoginStatus == QBW_NASLoginHandler.STATUS_EDIT_SERVER) || (nLoginStatus == QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD)) {
                if(mNasLoginHandler != null) {
                    mNasLoginHandler.cancel();
                    mNasLoginHandler.disableProgressDialog();
                }

                logingFlag = false;

                if ((nLoginStatus == QBW_NASLoginHandler.STATUS_EDIT_SERVER) || nLoginStatus == QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD) {
                    NasLogin.this.session = session;
                    serverID = session.getServer().getUniqueID();

                    // The mode for EditServer: 1 for a server edit, 2 for a user and password
                    // edit. It is delivered through gotoEditNasHandler.
                    Message msg = new Message();
                    if (nLoginStatus == QBW_NASLoginHandler.STATUS_EDIT_SERVER)
                        msg.what = 1;
                    else
                        msg.what = 2;
                    gotoEditNasHandler.sendMessage(msg);
                }
            } else if(nLoginStatus == QBW_NASLoginHandler.STATUS_QID_SIGNIN){// QID sign-in needed
                QBW_QidController qidController = QidControllerManager.getInstance(NasLogin.this);

                // When cloud devices are known, the server is first merged with a similar device.
                // If that yields a QID, the login is retried directly instead of asking the user
                // to sign in.
                if(qidController != null && qidController.getCloudDeviceListCount() != 0){
                    NasLogin.this.selectedServer = qidController.updateSimilarCloudDeviceToServer(NasLogin.this.selectedServer);
                    if(NasLogin.this.selectedServer.getQid() == null || NasLogin.this.selectedServer.getQid().isEmpty()){
                        signInQID(NasLogin.this.selectedServer, "");
                    } else {
                        serverlogin();
                    }
                } else {
                    signInQID(NasLogin.this.selectedServer, "");
                }
            } else if(nLoginStatus == QBW_NASLoginHandler.STATUS_QID_RESIGNIN){// sign in again with the server's QID
                // Sign-in is requested again for the QID the server already holds.
                signInQID(NasLogin.this.selectedServer, NasLogin.this.selectedServer.getQid());
            } else {
                // Any other status is treated as a finished login. The session and server are
                // stored, and the server list is marked for a reload on the next onResume.
                SystemConfig.UPDATE_SERVERLIST = true;
                NasLogin.this.session = session;
                serverID = session.getServer().getUniqueID();
                selectedServer = session.getServer();
                DebugLog.log("1219 QFileLogin >>>serverID : "+serverID);
                DebugLog.log("1219 QFileLogin > hasAccessToken : "+!TextUtils.isEmpty(selectedServer.getAccessToken()));

                // A copy is kept in CommonResource.selectedSession, which the logout and tunnel
                // actions in onResume read back.
                CommonResource.selectedSession = new QCL_Session(session);

                ServerRuntimeDataManager.getServerController().updateServer(selectedServer.getUniqueID(), selectedServer);
                // The result is passed on to loginHandler only if the login is still wanted.
                // Otherwise it is dropped.
                if(logingFlag) {
                    loginHandler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void notifyBatteryInfo(String batteryStatus,
                                      String batteryNowLevel) {

        }

        @Override
        public void notifyConnectionTypeChange(String connectionType) {

        }

        @Override
        public void updateServerAsForceSSL(QCL_Server server) {
            // A server that requires SSL is marked with "1", the same string form that getSSL
            // returns elsewhere.
            if(NasLogin.this.selectedServer != null)
                NasLogin.this.selectedServer.setSSL("1");
        }

        @Override
        public void notifyTwoStepVerification(boolean show) {
            // This records whether the two-step dialog is showing, so the clipboard auto-paste is
            // started and stopped around pause and resume.
            isShowDlg = show;
        }
    }


    private void showServerList()
    {
        if(mAsyncHandler == null) {
            mAsyncHandler = new AsyncGetServerListTask().execute();
        }
    }

    private void showWelcomePage(){
        serverFrame.setVisibility(View.VISIBLE);
    }

    private void updateRemoteServer(QCL_Server tasServer, QCL_Server updateServer){
        if(tasServer != null && updateServer != null){
            // With SSL "0", the port becomes updateServer's own system port; otherwise it becomes
            // tasServer's SSL port. For example, a tasServer with SSL "1" and SSL port 443 gives
            // port 443. Name and SSL flag are copied as well.
            if(tasServer.getSSL().equals("0")) 	updateServer.setPort(updateServer.getSystemPort());
            else						    	updateServer.setPort(tasServer.getSystemSSLPort());

            updateServer.setName(tasServer.getName());
            updateServer.setSSL(tasServer.getSSL());
        }
    }

    public void deleteTasServer(QCL_Server server) {
        // A copy is taken, and its id is used to remove the stored certificate first and then the
        // server with its related data.
        QCL_Server tasServer = new QCL_Server(server);
        ServerRuntimeDataManager.getServerController();
        CertificateHelper.removeCertification(tasServer.getUniqueID(), this);
        CommonResource.deleteServerAndRelateInfo(this, tasServer.getUniqueID());
    }

    private void showMessageAlarm(String title, String msg, View v) {
        // The alert cannot be cancelled and closes only through its confirm button.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        boolean bShowServerList = true;

        super.onResume();


        DebugLog.log("1205 QfileLogin onResume");

        // On the first launch for a region, the region settings screen is opened and the list load
        // is skipped for this resume.
        if(QCL_RegionUtil.isRegionFirstLaunch(this)){
            Intent region = new Intent(this, QBU_RegionSettingActivity.class);
            region.putExtra("QBU_REGION_TYPE", 1);
            startActivity(region);
            QCL_RegionUtil.setAlreadyCheckRegion(this);
            bShowServerList = false;
        }

        Intent intent = getIntent();
        // Each recognised action is replaced with "" before it is handled, so a later onResume
        // with the same intent does not repeat it.
        if(intent != null && intent.getAction() != null){
            if (intent.getAction().equals("connecttutk")){
                getIntent().setAction("");
                serverLoginWithTUTK();
            }
            else if (intent.getAction().equals("qidlogin")){
                getIntent().setAction("");
                // The target server comes from the intent and is cleaned before it is passed to
                // QID sign-in.
                selectedServer = (QCL_Server) getIntent().getParcelableExtra("targetServer");
                selectedServer = QCL_QNAPCommonResource.cleanSever(selectedServer, this);
                signInQID (selectedServer, "");
            } else if (intent.getAction().equals("logout")) {
                getIntent().setAction("");

                // Logout removes the stored session from the session manager and then saves a
                // cleaned copy of the server.
                session = CommonResource.selectedSession;
                serverID = CommonResource.selectedSession.getServer().getUniqueID();
                selectedServer = CommonResource.selectedSession.getServer();
                if (session != null)
                    QBW_SessionManager.getSingletonObject().removeSession(session);

                // The flag is set before the save thread starts, so a list load started below
                // waits on mThreadLock until the cleaned server has been written.
                mUpdateLogout = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        selectedServer = QCL_QNAPCommonResource.cleanSever(selectedServer, NasLogin.this);
                        ServerRuntimeDataManager.getServerController().updateServer(selectedServer.getUniqueID(), selectedServer);
                        synchronized (mThreadLock) {
                            mUpdateLogout = false;
                            mThreadLock.notifyAll();
                        }
                    }
                }).start();
            }
        }

        // The list is reloaded only when a change was flagged and the region screen was not opened
        // on this resume. The flag is cleared first, so each change causes one load.
        if(SystemConfig.UPDATE_SERVERLIST && bShowServerList) {
            SystemConfig.UPDATE_SERVERLIST = false;
            showServerList();
        }

        if (isShowDlg) {
            mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
            DebugLog.log("isClipboardChanged = " + mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged());
            // A changed clipboard during two-step verification is taken as the security code and
            // handed to the running login handler.
            if (mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()) {
                mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
            }
        }
    }

    /**
     * Like serverListOnItemClickProcess, but it only checks the remember-password flag. An empty
     * username does not force the credentials prompt here.
     */
    private void openinserverLoginProcess(QCL_Server serverData) {
        if (serverData != null) {
            DebugLog.log(TAG + "serverData.getName(): " + serverData.getName());
            SystemConfig.WEBDAV_PORT = serverData.getWebDavPort();
            selectedServer = serverData;
            // Servers that need a network check are refused with a toast when no network is
            // available.
            if (QBW_NetworkUtil.needCheckNetwork(serverData) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                if (serverData.getDoRememberPassword().equals("1")) {
                    logingFlag = true;
                    serverlogin();
                } else {
                    logingFlag = false;
                    showDialogIsRemeberPasswordOFF();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("onPause");

        if (isShowDlg) {
            mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
        }
    }

    private boolean controlWelcomeFlipper(int keyCode){
        // Only logs the key and returns false, so the key is never consumed.
        DebugLog.log("QFileLogin---onKeyDown keyCode:" + keyCode);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("QFileLogin","onDown()");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Log.i("QFileLogin","onFling: velocityX = " + velocityX);
        // A fling faster than 50 to the left shows the next page, and one faster than 50 to the
        // right shows the previous page. Returning false at either end leaves the page unchanged.
        // For example, velocityX -120 on the last of 3 pages moves nothing.
        if(velocityX < -50){
            serverFlipper.setInAnimation(this, com.zendavel.mobile.R.anim.slide_left_in);
            serverFlipper.setOutAnimation(this, com.zendavel.mobile.R.anim.slide_left_out);
            if(serverFlipper.getDisplayedChild() + 1 >= serverFlipper.getChildCount()) return false;
            serverFlipper.showNext();
            return true;
        } else if(velocityX > 50){
            serverFlipper.setInAnimation(this, com.zendavel.mobile.R.anim.slide_right_in);
            serverFlipper.setOutAnimation(this, com.zendavel.mobile.R.anim.slide_right_out);
            if(serverFlipper.getDisplayedChild() - 1 < 0 ) return false;
            serverFlipper.showPrevious();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.i("QFileLogin","onLongPress()");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        Log.i("QFileLogin","onScroll()");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("QFileLogin","onShowPress()");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("QFileLogin","onSingleTapUp()");
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch is forwarded to the gesture detector, whose return value decides whether the
        // touch is consumed.
        return myGesture.onTouchEvent(motionEvent);
    }

    /**
     * Lays out count dots, one per flipper page, around the centre of serverPoint. Spacing is 40
     * times the integer screen width over 480. For count 4 on a 1080-wide screen, factor is 2 and
     * center is 1, giving right margins 100 and 40, then left margins 20 and 100. For count 3 the
     * margins are 80, none, 80.
     */
    void createServerPoint(int count){
        point_layout = (FrameLayout) findViewById(com.zendavel.mobile.R.id.serverPoint);
        point_layout.removeAllViewsInLayout();
        double factor = 1;
        factor = getWindowManager().getDefaultDisplay().getWidth()/480;

        int center = 0;
        if (count % 2 == 0){
            center = count/2 -1;
        }else{
            center = count/2;
        }

        for(int i=0; i<count; i++){
            ImageView pointBut = new ImageView(this);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;

            if (center-i>0 && center != i){
                if (count % 2 == 0){
                    param.rightMargin = (int) (Math.abs(center-i)* 40 *factor)+20;
                }else{
                    param.rightMargin = (int) (Math.abs(center-i)* 40 *factor);
                }
            }else if (center == i){
                if (count % 2 == 0){
                    param.rightMargin = (int)(20*factor);
                }
            }else{
                if (count % 2 == 0){
                    param.leftMargin = (int) ((Math.abs(center-i)-1)* 40 *factor)+20;
                }else{
                    param.leftMargin = (int) (Math.abs(center-i)* 40 *factor);
                }
            }
            pointBut.setLayoutParams(param);
            pointBut.setId(i);
            // The first dot uses the highlighted drawable because the flipper is reset to child 0.
            if(i == 0){
                pointBut.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point_o);
            }else {
                pointBut.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point);
            }
            point_layout.addView(pointBut);
            if(serverFlipper!=null){
                serverFlipper.setDisplayedChild(0);
            }
        }
    }

    void changeServerItem(int currentPoint){
        // Moves the highlight to the dot of the page now shown. A non-zero currentPoint means the
        // flipper moved back, so the old dot is the next one; zero means it moved forward, so the
        // old dot is the previous one.
        ImageView currentPointImage = (ImageView) point_layout.getChildAt(serverFlipper.getDisplayedChild());
        if (currentPoint != 0){
            ImageView oldPoint = (ImageView) point_layout.getChildAt(serverFlipper.getDisplayedChild()+1);
            currentPointImage.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point_o);
            oldPoint.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point);
        }else{
            ImageView oldPoint = (ImageView) point_layout.getChildAt(serverFlipper.getDisplayedChild()-1);
            currentPointImage.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point_o);
            oldPoint.setBackgroundResource(com.zendavel.mobile.R.drawable.ico_point);
        }
    }

    public void editServer2(QCL_Server serverInfor) {
        // Mode 0 with the editserver action opens the editor for an existing server.
        Intent i = EditServer.createIntent(this, serverInfor, false, 0);
        i.setAction("editserver");
        startActivity(i);
    }

    public void showFunctionConfirmDialog(){
        // The TV-remote menu offers only edit. The normal menu's item order must match
        // ITEM_REMOVE, ITEM_EDIT and ITEM_SELECT_OTHER_ADDRESS.
        final CharSequence[] items = { getResources().getString(R.string.delete),getResources().getString(R.string.edit), getResources().getString(R.string.str_select_a_connection_method) };
        final CharSequence[] tvRemoteItems = { getResources().getString(R.string.edit) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            // A null selectedServer only logs here, but the isTVRemoteByAuto call below still
            // needs a selection.
            DebugLog.log("selectedServer: " + selectedServer.getName());
            builder.setTitle(selectedServer.getName());
        } catch (Exception e) {
            DebugLog.log("Exception");
            DebugLog.log(e);
        }
        // A server added automatically as the TV remote on a TAS device can only be edited, not
        // deleted or re-routed.
        if(selectedServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()){
            builder.setItems(tvRemoteItems,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch(item){
                        case 0:
                            editServer2(selectedServer);
                            break;
                        case 1:
                            dialog.cancel();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            builder.setItems(items,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch(item){
                        case ITEM_REMOVE:
                            dialog.dismiss();
                            showServerRemoveConfirmDialog();
                            break;
                        case ITEM_EDIT:
                            editServer2(selectedServer);
                            break;
                        case ITEM_SELECT_OTHER_ADDRESS:
                            // This opens the address chooser of QBW_NASLoginHandler, which logs in
                            // through the chosen address.
                            selectConnectDlg();
                            break;
                        case ITEM_CANCEL:
                            dialog.cancel();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showServerRemoveConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(selectedServer.getName())
                .setMessage(getResources().getString(R.string.confrimDelete))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);

                                // A copy is taken before the worker starts, so later changes to
                                // selectedServer, including loginHandler setting it to null, do
                                // not affect which server is deleted.
                                final QCL_Server serverToBeDeleted = new QCL_Server(selectedServer);
                                final QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Certificate and server removal run off the UI thread.
                                        // The list refresh is posted back through
                                        // updateServerListHandler.
                                        CertificateHelper.removeCertification(serverToBeDeleted.getUniqueID(), NasLogin.this);
                                        CommonResource.deleteServerAndRelateInfo(NasLogin.this, serverToBeDeleted.getUniqueID());
                                        updateServerListHandler.sendEmptyMessage(0);
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        // This runs as soon as the dialog is shown, before the user answers.
        EditFlag = false;
    }

    @Override
    protected Dialog onCreateDialog(int id){
        Dialog dialog = null;

        final CharSequence[] items = { getResources().getString(R.string.delete),getResources().getString(R.string.edit), getResources().getString(R.string.str_select_a_connection_method) };
        final CharSequence[] tvRemoteItems = { getResources().getString(R.string.edit) };

        AlertDialog.Builder builder = null;
        switch(id) {
            case DIALOG_FUNCTION_CONFIRM:
                builder = new AlertDialog.Builder(this);

                try {
                    DebugLog.log("selectedServer: " + selectedServer.getName());
                    builder.setTitle(selectedServer.getName());
                } catch (Exception e) {
                    DebugLog.log("Exception");
                    DebugLog.log(e);
                }

                if(selectedServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()){
                    builder.setItems(tvRemoteItems,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch(item){
                                case 0:
                                    editServer2(selectedServer);
                                    break;
                                case 1:
                                    dialog.cancel();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    builder.setItems(items,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch(item){
                                case ITEM_REMOVE:
                                    // The cached menu dialog is removed so that its next
                                    // showDialog builds a fresh one titled with the current
                                    // selectedServer.
                                    removeDialog(DIALOG_FUNCTION_CONFIRM);
                                    showDialog(DIALOG_SERVERREMOVE_CONFIRM);
                                    break;
                                case ITEM_EDIT:
                                    editServer2(selectedServer);
                                    break;
                                case ITEM_SELECT_OTHER_ADDRESS:
                                    selectConnectDlg();
                                    break;
                                case ITEM_CANCEL:
                                    dialog.cancel();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                dialog = builder.create();
                break;
            case DIALOG_SERVERREMOVE_CONFIRM:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(selectedServer.getName())
                        .setMessage(getResources().getString(R.string.confrimDelete))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The delete runs on the UI thread here, followed at once
                                        // by a list reload.
                                        CommonResource.deleteServerAndRelateInfo(NasLogin.this, selectedServer.getUniqueID());
                                        showServerList();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = builder.create();
                EditFlag = false;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QID_LOGIN:
                try {
                    // The list is reloaded on every return with this request code, whatever the
                    // result.
                    showServerList();
                    if(resultCode == RESULT_OK){
                        DebugLog.log("[QNAP]---ServerLogin onActivityResult() Activity.RESULT_OK");
                    } else if(resultCode == REQUEST_CODE_QID_LOGIN) {
                        DebugLog.log("[QNAP]---ServerLogin onActivityResult() Target match");
                        selectedServer = ServerRuntimeDataManager.getServerController().getServer(selectedServer.getUniqueID());
                        QBW_SessionManager.getSingletonObject().removeAllSession(selectedServer);
                        serverlogin();
                    } else if(resultCode == REQUEST_CODE_SYSTEMSETTING) {
                        DebugLog.log("[QNAP]---ServerLogin onActivityResult() Target not match");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_SYSTEMSETTING:
                // Only a cancelled result reloads the list for this request code.
                if (resultCode == RESULT_CANCELED) {
                    showServerList();
                }
                break;
            default:
                break;
        }
    }

    private void showDialogIsRemeberPasswordOFF(){
        // The dialog is built on the UI thread because callers such as login listeners may run
        // elsewhere.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Dialog rememberPasswordOFF = new Dialog(NasLogin.this);
                rememberPasswordOFF.setTitle(selectedServer.getName());
                rememberPasswordOFF.setContentView(com.zendavel.mobile.R.layout.hd_dialog_username_or_password);
                rememberPasswordOFF.setCancelable(false);
                startAutoUpload = false;
                // Every session of the server is removed first, so the credentials entered here
                // are used for a new session.
                QBW_SessionManager.getSingletonObject().removeAllSession(selectedServer);

                final EditText editTextUsername = (EditText) rememberPasswordOFF.findViewById(R.id.editText_username);
                final EditText editTextUserpassword = (EditText) rememberPasswordOFF.findViewById(R.id.editText_userpassword);
                final CheckBox checkBoxRememberPassword = (CheckBox) rememberPasswordOFF.findViewById(R.id.checkBox_RememberPassword);


                final TextView showPassword = (TextView) rememberPasswordOFF.findViewById(R.id.showpassword_toggle);
                showPassword.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The label text decides the state: while it reads show, tapping reveals
                        // the password and switches the label to hide.
                        if(showPassword.getText().equals(getString(R.string.show))) {
                            editTextUserpassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            showPassword.setText(R.string.hide);
                        } else {
                            editTextUserpassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            showPassword.setText(R.string.show);
                        }
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        editTextUserpassword.setSelection(editTextUserpassword.getText().length());
                    }
                });

                editTextUserpassword.setNextFocusDownId(R.id.checkBox_RememberPassword);

                final View guestLoginLayout = rememberPasswordOFF.findViewById(com.zendavel.mobile.R.id.linearlayout_GuestLogin);
                final CheckBox guestLoginCheckBox = (CheckBox) rememberPasswordOFF.findViewById(R.id.checkBox_GuestLogin);
                guestLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Guest login fixes the user as guest with no password and forces remember
                        // password on. Unchecking restores admin and the password field.
                        if(isChecked){
                            editTextUsername.setText("guest");

                            checkBoxRememberPassword.setEnabled(false);
                            checkBoxRememberPassword.setChecked(true);

                            editTextUserpassword.setText("");
                            editTextUserpassword.setEnabled(false);
                            editTextUserpassword.setHint("");
                        } else {
                            editTextUsername.setText("admin");

                            checkBoxRememberPassword.setEnabled(true);
                            editTextUserpassword.setText("");
                            editTextUserpassword.setEnabled(true);
                            editTextUserpassword.setHint(R.string.hint_userpassword);
                        }
                    }
                });

                // QGenie servers show the guest option and lock the username field. Other servers
                // hide the option and allow any username.
                if(selectedServer.isQGenie()){
                    guestLoginLayout.setVisibility(View.VISIBLE);
                    editTextUsername.setEnabled(false);
                } else {
                    guestLoginLayout.setVisibility(View.GONE);
                    editTextUsername.setEnabled(true);
                }

                String username = selectedServer.getUsername();
                boolean isRememberPassword = selectedServer.getDoRememberPassword().equals("1");

                DebugLog.log("isRememberPassword = "+isRememberPassword);

                editTextUsername.setText(username);
                // The checkbox starts from the server's stored flag, where "1" means remember.
                checkBoxRememberPassword.setChecked(isRememberPassword);

                editTextUserpassword.requestFocus();
                Button btnLogin = (Button) rememberPasswordOFF.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) rememberPasswordOFF.findViewById(R.id.btn_cancel);
                btnLogin.setText(getResources().getString(R.string.login));

                btnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = "";
                        String userpassword = "";
                        boolean isRememberPassword = selectedServer.getDoRememberPassword().equals("1");

                        // Empty fields give empty strings rather than null, so the server always
                        // receives a non-null username and password.
                        if (editTextUsername != null && editTextUsername.length() > 0)
                            name = editTextUsername.getText().toString();

                        if (editTextUserpassword != null && editTextUserpassword.length() > 0)
                            userpassword = editTextUserpassword.getText().toString();

                        isRememberPassword = checkBoxRememberPassword != null && checkBoxRememberPassword.isChecked();

                        selectedServer.setUsername(name);
                        selectedServer.setPassword(userpassword);
                        // The flag is stored in the same "1" and "0" form that the login paths
                        // compare.
                        selectedServer.setRememberPassword((isRememberPassword) ? "1" : "0");
                        // For QGenie servers, guest login is derived from the typed name. Any name
                        // other than guest clears it.
                        if (selectedServer.isQGenie()) {
                            if(name.equals("guest")){
                                selectedServer.setIsGuestLogin(true);
                            } else {
                                selectedServer.setIsGuestLogin(false);
                            }
                        }
                        QCL_ScreenUtil.hideSoftInput(NasLogin.this, editTextUsername.getWindowToken());
                        // The dialog is closed before the login starts, so its progress dialog is
                        // not covered.
                        rememberPasswordOFF.cancel();
                        serverlogin();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QCL_ScreenUtil.hideSoftInput(NasLogin.this, editTextUsername.getWindowToken());
                        rememberPasswordOFF.cancel();
                    }
                });
                rememberPasswordOFF.show();
            }
        });
    }

    private void serverlogin()
    { //DO login
        // QGenie servers first confirm that the phone is on the expected network before logging
        // in. Every other server goes straight to loginProgress.
        if(selectedServer.isQGenie()){//Check QGenie connect status and try to detect connected AP's MAC is the same as last time.
            checkLastConnectionWithQgenie();
        } else {
            loginProgress();
        }
    }


    private void loginProgress() {
        // Starts a UDP-based login with a new handler and a new AuthLoginListener. The result
        // returns through loginFinished.
        try {
            int launchBehavior = 1;
            // logingFlag and serverID must be set before the handler starts, because loginFinished
            // and the domain thread read them.
            logingFlag = true;
            serverID = selectedServer.getUniqueID();
            selectedServer.cleanLoginRelatedList();

            if (mNasLoginHandler != null) {
                mNasLoginHandler = null;
            }
            mNasLoginHandler = new QBW_NASLoginHandler.Builder(this)
                    .setQBW_AuthenticationAPI(new AuthController())
                    .setLaunchBehavior(launchBehavior)
                    .setSupportRedirect(true)
                    .create();
            mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), selectedServer, new QCL_IPInfoItem());
        }catch(Exception e){
            DebugLog.log(e);
            // If setup throws, the progress dialog is disabled on the UI thread. This needs
            // mNasLoginHandler to have been created before the failure.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNasLoginHandler.disableProgressDialog();
                }
            });
        }
    }

    private void selectConnectDlg() {
        // Prepares the same state as loginProgress, but asks the user which address to connect
        // through instead of logging in directly.
        try {
            int launchBehavior = 1;
            logingFlag = true;
            serverID = selectedServer.getUniqueID();
            selectedServer.cleanLoginRelatedList();

            if (mNasLoginHandler != null) {
                mNasLoginHandler = null;
            }
            mNasLoginHandler = new QBW_NASLoginHandler.Builder(this)
                    .setQBW_AuthenticationAPI(new AuthController())
                    .setLaunchBehavior(launchBehavior)
                    .setSupportRedirect(true)
                    .create();
            mNasLoginHandler.showSelectConnectDlg(new AuthLoginListener(), selectedServer);
        }catch(Exception e){
            DebugLog.log(e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNasLoginHandler.disableProgressDialog();
                }
            });
        }
    }

    private void checkLastConnectionWithQgenie(){
        String qgenieLanMac = "";

        // A qgenieLanMac extra selects the client scan. Without it, the stored Wi-Fi BSSID is
        // compared with the current one.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            qgenieLanMac = extras.get("qgenieLanMac") == null ? "" : extras.get("qgenieLanMac").toString();
        }

        if(qgenieLanMac.length() != 0){
            // The login goes ahead whether or not the client is found. A found client's IP is set
            // as the server's external IP first.
            new ClientScanner(this).isClientConnected(qgenieLanMac, new ClientScanner.FinishDetectListener() {

                @Override
                public void didFinishDetectConnect(ClientScanner.Client connectedClient) {
                    if(connectedClient != null){
                        selectedServer.setExternalIP(connectedClient.getIp());
                    }
                    loginProgress();
                }
            });
        } else {//Check if the phone connects the wifi AP which needs login before.
            SharedPreferences pre = getSharedPreferences(CONNECTED_WIFI_MAC, Context.MODE_PRIVATE);
            String lastWifiMAC = pre.getString(LAST_WIFI_MAC, "");

            WifiManager mainWifi;
            mainWifi = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo currentWifi = mainWifi.getConnectionInfo();


            // With no stored BSSID or no Wi-Fi info, there is nothing to compare, so the login
            // goes ahead.
            if(lastWifiMAC.length() == 0 || currentWifi == null) {
                loginProgress();
            } else {
                // A null BSSID becomes "", which never equals a non-empty stored value, so the
                // warning is shown.
                String currentBSSID = currentWifi.getBSSID() == null ? "" : currentWifi.getBSSID();
                if (currentBSSID.equalsIgnoreCase(lastWifiMAC)) {
                    loginProgress();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.warning);
                    alertDialogBuilder.setMessage(R.string.check_connect_to_qgenie);
                    alertDialogBuilder.setCancelable(false);
                    // The continue-login action is on the negative button and the positive button
                    // only cancels, so only continue leads to loginProgress.
                    alertDialogBuilder.setNegativeButton(R.string.continue_login,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    loginProgress();
                                }
                            });
                    alertDialogBuilder.setPositiveButton(R.string.cancel, null);
                    alertDialogBuilder.show();
                }
            }
        }
    }

    private void serverLoginWithTUTK(){
        // Logs in again through the tunnel for the server of CommonResource.selectedSession. Its
        // old session is removed and the server is cleaned before a new handler is built.
        try{
            int launchBehavior = 1;
            logingFlag = true;
            session = CommonResource.selectedSession;
            serverID = CommonResource.selectedSession.getServer().getUniqueID();
            selectedServer = CommonResource.selectedSession.getServer();

            if (session != null)
                QBW_SessionManager.getSingletonObject().removeSession(session);

            selectedServer = QCL_QNAPCommonResource.cleanSever(selectedServer, this);

            // A running handler is cancelled before it is replaced, so two logins do not report
            // into the same listener.
            if(mNasLoginHandler != null){
                mNasLoginHandler.cancel();
                mNasLoginHandler = null;
            }

            mNasLoginHandler = new QBW_NASLoginHandler.Builder(this)
                    .setQBW_AuthenticationAPI(new AuthController())
                    .setLaunchBehavior(launchBehavior)
                    .setSupportRedirect(true)
                    .create();
            mNasLoginHandler.NASLoginWithTUTK(new AuthLoginListener(), selectedServer, new QCL_IPInfoItem());
        }catch(Exception e){
            DebugLog.log(e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNasLoginHandler.disableProgressDialog();
                }
            });
        }
    }


    private void serverListOnItemClickProcess(int zeroBaseIndex) {
        DebugLog.log("position: " + zeroBaseIndex);
        // Positions at or past the list count are ignored.
        if(zeroBaseIndex < mServerListView.getCount()){
            QCL_Server serverData = (QCL_Server) mServerListView.getItemAtPosition(zeroBaseIndex);
            if(serverData != null) {
                DebugLog.log("serverData.getName(): " + serverData.getName());
                SystemConfig.WEBDAV_PORT = serverData.getWebDavPort();
                selectedServer = serverData;

                if (EditFlag) {
                    editServer2(selectedServer);
                }else{
                    if (QBW_NetworkUtil.needCheckNetwork(serverData) && !QCL_NetworkCheck.networkIsAvailable(this)){
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    }
                    else{
                        // A remember-password value of "0" or an empty username opens the
                        // credentials prompt with logingFlag cleared. Otherwise the login starts
                        // with logingFlag set.
                        if (serverData.getDoRememberPassword().equals("0") || serverData.getUsername().isEmpty()) {
                            logingFlag = false;
                            showDialogIsRemeberPasswordOFF();
                        }
                        else{
                            logingFlag = true;
                            serverlogin();
                        }
                    }
                }
            }
        }
    }

    AdapterView.OnItemClickListener serverListOnItemClick = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int zeroBaseIndex,
                                long id) {
            // Taps reach the same logic as adapter taps.
            serverListOnItemClickProcess(zeroBaseIndex);
        }
    };

    AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            // Focus moves from the previously focused child to the newly selected row, so key
            // navigation highlights the selection.
            if (parent.getFocusedChild() != null) {
                parent.getFocusedChild().setFocusable(false);
            }
            if (itemView != null) {
                itemView.setFocusable(true);
                itemView.requestFocus();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void refreshCloudDevice(){
        // Does nothing when no QID controller exists. It is called on a worker thread from the
        // refresh menu item.
        QBW_QidController qidController = QidControllerManager.getInstance(this);
        if(qidController == null) return;

        QBW_QidHelper.refreshCloudDevice(qidController, mVlinkController, this, new QidSigninListener());
    }

    class QidSigninListener implements QBW_QidTokenExpireCallback {

        @Override
        public void onQidSignIn(String targetQid) {
            // A QID whose token has expired is signed in again with no target server, so the
            // result only refreshes the list.
            signInQID(null, targetQid);
        }

        @Override
        public void onRemoveQid() {
            // The list reload is posted to the UI thread.
            NasLogin.this.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    showServerList();
                }
            });
        }

    }

    private void signInQID(QCL_Server targetServer, String targetQid){
        // Each extra is added only when it has a value. QidLoginActivity can therefore tell a
        // server-driven sign-in from a QID-only one.
        Intent intent = new Intent();
        Bundle b = new Bundle();

        if(targetServer != null) b.putParcelable("targetServer", targetServer);
        if(targetQid != null && !targetQid.isEmpty()) b.putString("assignedQid", targetQid);
        intent.putExtras(b);
        intent.setClass(NasLogin.this, QidLoginActivity.class);
        NasLogin.this.startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
    }

    //QRM QPKG
    private void checkQPKGInstall(){
        // The server id is recorded app-wide before the check, and session must hold the logged-in
        // server. Each result except success disables the login progress dialog and shows the
        // matching dialog or toast.
        ApplicationController.getInstance().setServerId(session.getServer().getUniqueID());
        mQPKGUtil = new QPKGUtil(this, session);
        mQPKGUtil.checkQPKGInstall(new QPKGUtil.CheckQPKGCallback() {
            @Override
            public void onQRMInstall() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showNoSupportInstallDialog();
            }

            @Override
            public void onQRMInstallNonAdmin() {
                mNasLoginHandler.disableProgressDialog();
                mQPKGUtil.showNotAdminConfirmDlg(String.format(getResources().getString(R.string.station_not_install), getString(R.string.app_name)), getResources().getString(R.string.confirm));
            }

            @Override
            public void onQRMEnable() {
                mNasLoginHandler.disableProgressDialog();
                MessageDialogWithTwoBtn messageDialogWithTwoBtn = new MessageDialogWithTwoBtn(NasLogin.this, "", String.format(getString(R.string.station_not_enable_user_is_admin), getString(R.string.app_name)), getString(R.string.qbu_enable));
                messageDialogWithTwoBtn.show(new TwoBtnDialogCallback() {
                    @Override
                    public void onPositiveButtonClick() {
                        // After the package is enabled, the progress dialog returns and the whole
                        // check runs again, so success still ends in loginQRMStation.
                        mQPKGUtil.showEnableQPKGDialog(new QPKGUtil.QPKGStatusCallback() {
                            @Override
                            public void onSuccess() {
                                mNasLoginHandler.showProgressDialog();
                                checkQPKGInstall();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(NasLogin.this, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(String msg) {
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
                mQPKGUtil.showNotAdminConfirmDlg(String.format(getResources().getString(R.string.station_not_install), getString(R.string.app_name)), getResources().getString(R.string.confirm));
            }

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
            public void onSuccess(String qrmToken) {
                // A successful check continues to the account sign-in. The progress dialog stays
                // up until that call returns.
                loginQRMStation();
            }

            @Override
            public void onFail(String msg) {
                mNasLoginHandler.disableProgressDialog();
                Toast.makeText(NasLogin.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginQRMStation() {
        // The connection details of the current session are saved for the main page. The server is
        // also marked as the auto-login server.
        AppPreferences.getAppPreferences(NasLogin.this).putString("protocol", session.getSSL());
        AppPreferences.getAppPreferences(NasLogin.this).putString("host", session.getServer().getLastConnectAddr());
        AppPreferences.getAppPreferences(NasLogin.this).putString("port", session.getServer().getLastConnectPort());
        AppPreferences.getAppPreferences(NasLogin.this).putString("platform", session.getServer().getPlatform());
        AppPreferences.getAppPreferences(NasLogin.this).putBoolean("is_qgenie", session.getServer().isQGenie());

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        serverController.setAutoLoginServerByServerID(session.getServer().getUniqueID());

        // The password is sent base64-encoded together with the server's qtoken. The qtoken is
        // read here, before the clearing below.
        AccountAPI.login(session.getUsername(), FunctionUtil.base64Encode(session.getPassword()), session.getServer().getQtoken(), new ApiCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                mNasLoginHandler.disableProgressDialog();
                // Only a station user receives a saved Bearer token and the main page. Any other
                // account gets a toast and stays on this screen.
                if (loginResult.isQrmUser()) {
                    AppPreferences.getAppPreferences(NasLogin.this).putString("authorization_token", "Bearer " + loginResult.getToken());
                    Intent intent = new Intent();
                    // CLEAR_TOP together with finish removes this screen, so back does not return
                    // to the login list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(NasLogin.this, BasePageActivity.class);
                    intent.putExtra("now_login_qcl_server",session.getServer().getUniqueID());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(com.zendavel.mobile.R.string.not_qrm_user), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String msg) {
                mNasLoginHandler.disableProgressDialog();
                Toast.makeText(getBaseContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        });

        // For servers that do not remember passwords, the qtoken is cleared and saved right after
        // the call is issued, without waiting for its result.
        if (session.getServer().getDoRememberPassword().equals("0")) {
            QCL_Server server = session.getServer();
            server.setQtoken("");
            QBW_ServerController serverController2 = ServerRuntimeDataManager.getServerController();
            serverController2.updateServer(server.getUniqueID(),server);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The static instance is cleared on every finish, including the one after a successful
        // login.
        instance = null;
    }

    @Override
    protected int getIdMainContentLayout() {
        return com.zendavel.mobile.R.layout.hd_activity_nas_login;
    }

    /**
     * Orders servers by modified time, newest first, using a case-insensitive string comparison.
     * For example, "B" sorts before "a" because "b" is greater than "a".
     */
    class DateModifiedComparator implements Comparator<Object> {
        @Override
        public int compare(Object str1, Object str2)
        {
            QCL_Server s1 = (QCL_Server) str1;
            QCL_Server s2 = (QCL_Server) str2;
            String left = s1.getModifiedTime();
            String right = s2.getModifiedTime();
            return (right.toLowerCase().compareTo(left.toLowerCase()));
        }
    }


    /**
     * Loads the server list off the UI thread. The progress dialog stays visible from onPreExecute
     * until onPostExecute.
     */
    class AsyncGetServerListTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int db_overwrite_status;
            // The logout path in onResume sets mUpdateLogout and saves the cleaned server on a
            // worker thread, which calls notifyAll on mThreadLock when done. Waiting here, at most
            // 30000 ms, keeps the list from being read before that save. The saver clears the
            // flag under the lock, so a save that is already done is not waited for.
            synchronized (mThreadLock) {
                if (mUpdateLogout) {
                    try {
                        // A wait of at most 30 seconds; an interruption is logged and the load
                        // continues.
                        mThreadLock.wait(30000);
                    } catch (InterruptedException e) {
                        DebugLog.log(e);
                    }
                }
            }

            // wait until the server controller finishes initializing
            for(int index=0; index<1000; index++){
                // Up to 1000 checks spaced 100 ms apart, about 100 seconds in all. The loop ends
                // early as soon as the controller finishes initializing.
                if(ServerRuntimeDataManager.getServerController().isIniting())
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        DebugLog.log(e);
                    }
                else
                    break;
            }

            serverList = ServerRuntimeDataManager.getServerController().getServerList();

            // On TAS devices, the local box is kept in step with a stored TV remote server entry
            // before the list is shown.
            if(QCL_BoxServerUtil.isTASDevice()) {
                QCL_Server localServer = null;
                QCL_Server remoteServer = ServerRuntimeDataManager.getServerController().getTVRemoteServer();

                // The stored entry's SSL setting decides how the local box info is converted. With
                // no stored entry, non-SSL is used.
                boolean isSSL = (remoteServer == null) ? false : remoteServer.isSSL();
                localServer = QCL_HelperUtil.convertTASInfoToServer(QCL_BoxServerUtil.getTASServer(), isSSL);
                // When the box gives no server, any stored remote entry is deleted.
                if(localServer == null) {
                    if(remoteServer != null) deleteTasServer(remoteServer);
                } else {
                    localServer.updateModifiedTime();

                    if(remoteServer != null) {
                        QCL_BoxServerInfo remoteSI = new QCL_BoxServerInfo(remoteServer.getUsername(), remoteServer.getPassword());
                        remoteSI.setPort(remoteServer.getSystemPort());
                        remoteSI.setSslPort(remoteServer.getSystemSSLPort());

                        // If the stored entry still matches the box by credentials and ports, it
                        // is only saved again. Otherwise it is replaced by the local server,
                        // carrying over name, SSL and port.
                        if (QCL_BoxServerUtil.isSameBoxServer(remoteSI, remoteServer.isSSL())) {
                            ServerRuntimeDataManager.getServerController().updateServer(remoteServer.getUniqueID(), remoteServer);

                        } else {
                            deleteTasServer(remoteServer);
                            updateRemoteServer(remoteServer, localServer);
                            CommonResource.addServerAndRelateInfo(NasLogin.this, localServer);
                        }
                    }else{//new server
                        // With no stored entry, the local server is added as a new server.
                        updateRemoteServer(remoteServer, localServer);
                        CommonResource.addServerAndRelateInfo(NasLogin.this, localServer);
                    }
                }

                // Reload list after syncing
                serverList = ServerRuntimeDataManager.getServerController().getServerList();
                // After syncing, the list is read again. A null result becomes an empty list, so
                // onPostExecute shows the welcome page.
                if (null == serverList) {
                    serverList = new ArrayList<QCL_Server>();
                }
            }

            try{
                // A one-time migration: when the flag is 0, every server lacking extra info gets
                // default extra info, and the flag is then set to 1.
                db_overwrite_status = NasLogin.this.getSharedPreferences("qvideo_preferences", 0).getInt("db_overwrite_byserver", 0);
                if(db_overwrite_status == 0){
                    if(serverList != null && serverList.size() > 0){
                        ServerExtraInfoController mServerExtraInfoController = ServerExtraInfoController.getInstance(NasLogin.this);
                        if(mServerExtraInfoController != null){
                            for(QCL_Server serv : serverList){
                                if(mServerExtraInfoController.checkServerExtraInfoExist(serv.getUniqueID()) == null) mServerExtraInfoController.addOldServerDefaultInfo(serv.getUniqueID());
                            }
                        }
                    }

                    // The flag is written even when the list is empty, so the migration does not
                    // run again.
                    NasLogin.this.getSharedPreferences("qvideo_preferences", 0).edit().putInt("db_overwrite_byserver", 1).commit();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // The dismissal comes first, so a later auto-login can show its own dialogs.
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);

            if((serverList != null) && (serverList.size() != 0)){
                if(serverList.size() > 0){
                    serverFlipper.removeAllViewsInLayout();

                    // The adapter receives the three handlers through which it reports edit taps,
                    // taps and long presses.
                    mServerListAdapter = new ServerListAdapter(NasLogin.this, serverList);
                    DebugLog.log("mServerListAdapter.setDeleteItemNotifyListener()");
                    mServerListAdapter.setServerMoreEditNotifyHandler(serverMoreEditHandler);
                    mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
                    mServerListAdapter.setLongClickItemNotifyHandler(longClickServerItemHandler);
                    mServerListView.setAdapter(mServerListAdapter);
                    mServerListView.setVisibility(View.VISIBLE);

                    mServerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mServerListView.setOnItemClickListener(new QBU_OnItemSingleClickListener(serverListOnItemClick));

                    mServerListView.setOnItemSelectedListener(serverListOnItemSelected);
                    mServerListView.setItemsCanFocus(true);

                    // The welcome frame is hidden whenever at least one server is listed.
                    serverFrame.setVisibility(View.GONE);
                }
            } else {
                // An empty or null list hides the list view and shows the welcome frame.
                mServerListView.setVisibility(View.GONE);
                showWelcomePage();
            }

            // The task marker is cleared before auto-login, because the auto-login branch can
            // return early.
            mAsyncHandler = null;
            if(useAutoLogin) {
                useAutoLogin = false;
                if(serverList != null && serverList.size() > 0){
                    QCL_Server serverData = serverList.get(0);
                    if(serverData != null){
                        // Auto-login stops with a toast when the server needs a network check and
                        // none is available.
                        if(QBW_NetworkUtil.needCheckNetwork(serverData) && !QCL_NetworkCheck.networkIsAvailable(NasLogin.this)){
                            Toast.makeText(NasLogin.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A login already in progress is left alone.
                        if(logingFlag)   return;
                        logingFlag = true;
                        SystemConfig.WEBDAV_PORT = serverData.getWebDavPort();
                        selectedServer = serverData;
                        // A remember-password value of "0", or a cloud device type other than -1
                        // with an empty username, opens the credentials prompt instead of logging
                        // in.
                        if (serverData.getDoRememberPassword().equals("0") || (serverData.getCloudDeviceBelongType() != -1 && serverData.getUsername().isEmpty())){
                            logingFlag = false;
                            showDialogIsRemeberPasswordOFF();
                        }else{
                            serverlogin();
                        }
                    }
                }
                useAutoLogin = false;
            }

            mAsyncHandler = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
