/*
 * Adds or edits one saved server entry and can log in to it at once. initMainFrameControl fills
 * the form from SelServer and the intent extras. It also installs listeners that keep the ports,
 * the derived cloud-name hint and the guest-login state in step with mServer, the working copy,
 * while mOriginalServer keeps the loaded snapshot for change checks. Done runs getServerEditText
 * to validate the fields into string members, then handDone calls onDone, which rebuilds and
 * stores mServer and either closes or calls serverlogin. AuthLoginListener receives the result,
 * and loginHandler, checkQPKGInstall and loginQRMStation finish sign-in, gated by logingFlag.
 */
package com.zendavel.mobile.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.QidControllerManager;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.login.common.SystemConfig;
import com.zendavel.mobile.login.controller.AuthController;
import com.zendavel.mobile.login.controller.GoogleAuthenticatorAutoPasteCtrl;
import com.zendavel.mobile.login.controller.ListController;
import com.zendavel.mobile.login.util.LoginUtil;
import com.zendavel.mobile.login.util.QPKGUtil;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.api.AccountAPI;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.dialog.MessageDialogWithTwoBtn;
import com.zendavel.mobile.qrmplus.dialog.TwoBtnDialogCallback;
import com.zendavel.mobile.qrmplus.model.LoginResult;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The layout comes from getIdMainContentLayout, and the base class calls initMainFrameControl to
 * build the form. Every result path ends in finish(): saving, deleting, offline redirect to
 * NasLogin, or handing over to BasePageActivity after a successful account login. Most work that
 * touches storage or the network runs on plain threads, and the Handler fields below bring the
 * follow-up UI work back to the main thread.
 */
public class EditServer extends CommonActionBarActivity implements AppConstants {
	/**
	 * Error codes arrive either as the intent's "errorCode" extra or as msg.what in
	 * updateErrorIconHandler, and setErrorMark maps them to field markers. ERROR_NONE clears every
	 * marker, ERROR_UNKNOWN flags host, user and password, and ERROR_USERNAME_PASSWORD flags only
	 * the credentials. Any other value falls into the clearing branch.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_UNKNOWN = 1;
	public static final int ERROR_USERNAME_PASSWORD = 2;
	private Dialog progressDialog = null;
	/**
	 * These are the message codes understood by progressDialogHandler. Worker threads post them
	 * instead of touching the dialog directly.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	/**
	 * These are the fallback ports. SSLON and SSLOFF fill in the HTTPS and HTTP port whenever the
	 * stored or typed port is empty or a manual add has no discovered ports. The WebDAV pair
	 * replaces "-1" values in checkPortInitPort and seeds the WebDAV field.
	 */
	private static final String SSLON = "443";
	private static final String SSLOFF = "8080";
	private static final String WEBDAV_SSLON = "8081";
	private static final String WEBDAV_SSLOFF = "80";
	/**
	 * QCL_Server keeps its SSL and remember-password switches as these "1"/"0" strings rather than
	 * booleans. Several places also compare against the literal "1" or "0", so both spellings must
	 * stay identical.
	 */
	private static final String requestON = "1";
	private static final String requestOFF = "0";
	/**
	 * This request code marks the QidLoginActivity launches made from AuthLoginListener.
	 * onActivityResult ignores every other request code.
	 */
	private static final int REQUEST_CODE_QID_LOGIN	 = 1;
	public static final String ACTION_EDITSERVER = "editserver";
	private QPKGUtil mQPKGUtil;
	/**
	 * serverlogin and onDone set this true when a login is meant to continue. loginHandler only
	 * proceeds while it is true and always clears it at the end, and the abort and edit statuses
	 * in AuthLoginListener clear it too. A late login message therefore does nothing once the
	 * attempt has been given up.
	 */
	private boolean logingFlag = false;
	Context currentContext = null;
	EditText serverNameEditText = null;
	EditText serverHostEditText = null;
	EditText userNameEditText = null;
	EditText userPasswordEditText = null;
	LinearLayout domainLinearLayout = null;
	TextView serverLocalEditText = null;
	TextView serverMycloudEditText = null;
	TextView serverDDNSEditText = null;
	TextView serverExternalEditText = null;
	TextView mTextViewSSL = null;
	TextView mTextViewGuestLogin = null;
	CheckBox rememberPasswordBox = null;
	EditText webdavPort = null;
	CheckBox useSSLBox = null;
	CheckBox mCheckBoxGuestLogin = null;
	LinearLayout linearLayoutWebDav = null;
	private QCL_Session session = null;
	/**
	 * This holds the host text as loaded. getServerEditText compares the raw field text with it to
	 * set oldServerHost, which decides whether local IPs, cloud name, DDNS and external IP from
	 * the loaded entry are carried into the saved entry.
	 */
	private String serverHostOrig = "";

	/**
	 * mServer is the copy that listeners and onDone change. mOriginalServer is filled from the
	 * same source at load time and is only read afterwards: for the host, user and password
	 * comparisons in onDone, the equals check that decides whether the cache is dropped, session
	 * removal, guest-toggle restore and deletion.
	 */
	private QCL_Server mServer = new QCL_Server();
	private QCL_Server mOriginalServer = new QCL_Server();
	private boolean mAddServer = false;

    private Thread updateDomainListThread;

    boolean checkFlag = true;
	/**
	 * These scratch values are written by getServerEditText on each Done press and read by onDone
	 * when it calls setServerInfo. They keep their last values between presses, so a field that is
	 * skipped on a later pass, such as mycloudnas when the host changed, still holds whatever an
	 * earlier pass or the host watcher put there.
	 */
	String serverName = "";
	String serverHost = "";
	String userName = "";
	String userPassword = "";
	String rememberPassword = "";
	String port = "";
	String useSSL = "";
	HashMap<String, String> local_ips = new HashMap<String, String>();
	String mycloudnas = "";
	String ddns = "";
	String external_ip = "";
	String loginRefresh = "";
	String webDavport = "";
	boolean oldServerHost = true;
	
	private QBW_CommandResultController mCommandResultController = null;
	private CheckBox checkBoxLoginImmediately = null;
	private QBW_NASLoginHandler mNasLoginHandler = null;
	
	private long mStartTime = 0;
	private long mEndTime = 0;
	private TextView mMyqnapcloudText = null;
	private LinearLayout mAutoportLinearLayout = null;

	private LinearLayout mNicknameLinearLayout = null;

	private CheckBox mUseAutoPortBox = null;
	private EditText mInternalPortEditText = null;
	private EditText mExternalPortEditText = null;
	private FrameLayout mGotoAdvancedFrame = null;
	/**
	 * This holds the cloud hostname derived from the host field, or "" when none applies. The host
	 * watcher keeps it current, and onDone copies it into mServer only when adding.
	 */
	private String mMyQNAPcloudTemp = "";
	private boolean mFirstChange = true;
	private ScrollView mEditNasWidget = null;

	private boolean mUseAutoPort = true;
	private boolean mUseSSLConnect = false;


	// 0: LAN port first, 1: Internet port first, 2: LAN port only, 3: Internet port only
	private int mUserUseInputPortMode = 0;

	/**
	 * These are filled from the advanced port fields on each validation and written into mServer
	 * by onDone, whether or not auto-port is on.
	 */
	private String mUserInputInternalPort = "8080";
	private String mUserInputExternalPort = "8080";

	private TextView mUserInputInternalPortInfo = null;
	private TextView mUserInputExternalPortInfo = null;
	/**
	 * handDone shows this blocking transparent dialog just before calling onDone, and onDone
	 * dismisses it once the save step has run.
	 */
	private Dialog mDoneDialog = null;
	/**
	 * This is true when the form opened with SelServer set and addServer true. The host watcher
	 * clears it as soon as the host changes to something that cannot take the cloud suffix, and
	 * gotoAdvancedSetting only copies SelServer's ports while it is still true.
	 */
	private boolean mAddServerFromAutoSearch = false;
	private Button mBtnGotoAdvanceSetting = null;
    private Button mBtnGotoSimpleSetting = null;

	private TextView	mServerNameEditTitle = null;
	private TextView	mServerHostEditTitle = null;
	private TextView	mUserNameEditTitle = null;
	private TextView	mUserPasswordEditTitle = null;
	private TextView	mShowPasswordDetail = null;
	private EditText	mPortSimple = null;

	private String		mTempPasswrd = "";
	private LinearLayout mHostTitleAllAreaLinearLayout = null;
	private LinearLayout mUsernameTitleAllAreaLinearLayout = null;
	private LinearLayout mUserpdTitleAllAreaLinearLayout = null;
	private Spinner mHostUsePortBySpinner = null;

	/**
	 * The password focus listener sets this. While it is true and the show toggle is disabled, the
	 * password watcher records the typed character so it can replace the hidden stored value.
	 */
	private boolean	mPasswordGetFocus = false;
	private String mFirstPriorityPort = "8080";

	private String mSecondPriorityPort = "8080";

	private TextView mUseAutoPortText = null;
	/**
	 * The character captured by the password watcher's onTextChanged. It is written back as the
	 * whole field content once typing starts over a stored password.
	 */
	private String mPasswordTemp = "";
	private LinearLayout mHostSelectPortAllAreaLinearLayout = null;

	private TextView mMoreDetail = null;
	private LinearLayout mAutoPortSimpleArea = null;
	private LinearLayout mAutoPortAdvanceArea = null;
	private boolean mInitCompleted = false;
	/**
	 * The build() call at the end of initMainFrameControl replaces the default instance. onResume
	 * and onPause only forward lifecycle events to it while isShowDlg is set, so the clipboard is
	 * only watched while a two-step verification prompt is up.
	 */
	private GoogleAuthenticatorAutoPasteCtrl mGoogleAuthenticatorAutoPasteCtrl = new GoogleAuthenticatorAutoPasteCtrl();
	private boolean isShowDlg = false;

	private final String CONNECTED_WIFI_MAC = "connected_wifi_mac";
	private final String LAST_WIFI_MAC = "last_wifi_mac";

	/**
	 * This is true for a TV-remote entry on a TAS device. It stops the host watcher from deriving
	 * a cloud hostname, and matching checks hide most of the form.
	 */
	private boolean mIsTASServer = false;
	/**
	 * When this is set, updateServerAndCloseActivity deletes the stored pre-download entries for
	 * this server's unique ID after saving. onDone resets it first and sets it again when the host
	 * changes or the entry differs from the loaded snapshot.
	 */
	private boolean mNeedDeleteCache = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, and the
	 * looper check drops any message handled elsewhere. SHOW first dismisses an existing dialog so
	 * only one is ever tracked. DISMISS skips the dismiss call on a finishing activity but always
	 * drops the reference, so a later SHOW starts clean.
	 */
	private Handler progressDialogHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				try {
					switch (msg.what) {
						case PROGRESS_DIALOG_SHOW:
							DebugLog.log("PROGRESS_DIALOG_SHOW");
							if (!isFinishing()) {
								if(progressDialog != null &&  progressDialog.isShowing()){
									progressDialog.dismiss();
									progressDialog = null;
								}

								progressDialog = QBU_DialogManager.showTransparentDialog(EditServer.this, false, true, "");

									if (progressDialog != null){
										progressDialog.setCanceledOnTouchOutside(false);
										progressDialog.show();
								}
							}
							break;
					case PROGRESS_DIALOG_DISMISS:
						DebugLog.log("PROGRESS_DIALOG_DISMISS");
						if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
							progressDialog.dismiss();
						}
						progressDialog = null;
						break;
					}
				} catch (Exception e) {
					DebugLog.log("Exception: " + e.toString());
				}
			}
		}
	};

    private View.OnClickListener deleteEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            deleteServerConfirm();

            return;
        }
    };

    /**
     * The keyboard is hidden before switching layouts so it does not cover the newly shown port
     * section.
     */
    private View.OnClickListener advancedSettingsEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            gotoAdvancedSetting();

            return;
        }
    };

    private View.OnClickListener simpleSettingsEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            gotoSimpleSetting();

            return;
        }
    };


	/**
	 * Packs the extras this screen reads at start-up. initMainFrameControl reads "addServer" back
	 * with a default of true and "errorCode" with a default of 0, so a caller that leaves them out
	 * gets the add layout with no error markers.
	 */
	public static Intent createIntent(Context context, QCL_Server server, boolean newServer, int errorCode) {
		Intent newintent = new Intent();
		newintent.setClass(context, EditServer.class);
		newintent.putExtra("server", server);
		newintent.putExtra("addServer", newServer);
		newintent.putExtra("errorCode", errorCode);
		return newintent;
	}

	@Override
	protected boolean initControl() {
		super.initControl();
		return true;
	}
	
	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		this.serverNameEditText = (EditText) findViewById(R.id.server_name_edit);
		this.mServerNameEditTitle = (TextView) findViewById(R.id.server_name_title);
		this.serverHostEditText = (EditText) findViewById(R.id.server_host_edit);
		this.mServerHostEditTitle = (TextView) findViewById(R.id.server_host_title);
		this.mNicknameLinearLayout = (LinearLayout) findViewById(R.id.layout_server_name_edit);
		this.mUserNameEditTitle = (TextView) findViewById(R.id.textView_UserNameElementTitle);
		this.mUserPasswordEditTitle = (TextView) findViewById(R.id.textView_UserPasswordElementTitle);
		this.userNameEditText = (EditText) findViewById(R.id.user_name_edit);
		this.userPasswordEditText = (EditText) findViewById(R.id.user_password_edit);
		this.rememberPasswordBox = (CheckBox) findViewById(R.id.remember_password_checkbox);
		
		View rememberPasswordBoxClickArea = findViewById(R.id.remember_password);
		if(rememberPasswordBoxClickArea!=null) {
			rememberPasswordBoxClickArea.setOnClickListener(toggleCheckBoxItemEvent);
		}
		
		this.webdavPort = (EditText) findViewById(R.id.webdav_port_edit);
		this.linearLayoutWebDav = (LinearLayout) findViewById(R.id.linearLayout_WebDavPort);
		this.useSSLBox = (CheckBox) findViewById(R.id.safe_connection_checkbox);
		this.useSSLBox.setOnCheckedChangeListener(portChange);
		
		View useSSLBoxClickArea = findViewById(R.id.safe_connection);
		if(useSSLBoxClickArea!=null) {
			useSSLBoxClickArea.setOnClickListener(toggleCheckBoxItemEvent);
		}
		
		this.domainLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_domain);
		this.serverLocalEditText = (TextView) findViewById(R.id.localEdit);
		this.serverMycloudEditText = (TextView) findViewById(R.id.mycloudEdit);
		this.serverDDNSEditText = (TextView) findViewById(R.id.ddnsEdit);
		this.serverExternalEditText = (TextView) findViewById(R.id.externalEdit);

		this.serverLocalEditText.setSelected(true);
		this.serverMycloudEditText.setSelected(true);
		this.serverDDNSEditText.setSelected(true);
		this.serverExternalEditText.setSelected(true);

		this.mAutoportLinearLayout = (LinearLayout) findViewById(R.id.layout_AutoPort);

		this.mUseAutoPortBox = (CheckBox) findViewById(R.id.autoport_checkbox);
		this.mUseAutoPortBox.setOnCheckedChangeListener(useAutoPortChange);
		
		View autoPortCheckBoxClickArea = findViewById(R.id.AutoPort);
		if(autoPortCheckBoxClickArea!=null) {
			autoPortCheckBoxClickArea.setOnClickListener(toggleCheckBoxItemEvent);
		}
		
		this.mMyqnapcloudText = (TextView) findViewById(R.id.server_myqnapcloud_info);
		this.mInternalPortEditText = (EditText) findViewById(R.id.internal_port_edit);
		this.mExternalPortEditText = (EditText) findViewById(R.id.external_port_edit);
		this.mGotoAdvancedFrame = (FrameLayout) findViewById(R.id.gotoAdvancedSettings);

		this.mEditNasWidget = (ScrollView) findViewById(R.id.editserver_widget);
		this.mUserInputInternalPortInfo = (TextView) findViewById(R.id.internal_port_edit_description);
		this.mUserInputExternalPortInfo = (TextView) findViewById(R.id.external_port_edit_description);

		this.mHostUsePortBySpinner = (Spinner) findViewById(R.id.host_port_mode_order);

		this.mUseAutoPortText = (TextView) findViewById(R.id.textView_AutoPort);

		this.mHostTitleAllAreaLinearLayout = (LinearLayout) findViewById(R.id.server_host_title_allarea);
		this.mUsernameTitleAllAreaLinearLayout = (LinearLayout) findViewById(R.id.server_username_title_allarea);
		this.mUserpdTitleAllAreaLinearLayout = (LinearLayout) findViewById(R.id.server_userpassword_title_allarea);
		this.mTextViewSSL = (TextView)findViewById(R.id.textView_SSL);
		this.mTextViewGuestLogin = (TextView)findViewById(R.id.textView_Guest);

		this.mAutoPortSimpleArea = (LinearLayout) findViewById(R.id.port_simple_display);
		this.mAutoPortAdvanceArea = (LinearLayout) findViewById(R.id.advance_area);

		this.checkBoxLoginImmediately = (CheckBox) findViewById(R.id.checkBox_LoginImmediately);
		
		View imediatelyLoginCheckBoxClickArea = findViewById(R.id.LoginImmediately);
		if(imediatelyLoginCheckBoxClickArea!=null) {
			imediatelyLoginCheckBoxClickArea.setOnClickListener(toggleCheckBoxItemEvent);
		}

		this.mHostSelectPortAllAreaLinearLayout = (LinearLayout) findViewById(R.id.host_select_port_all);

		this.mCheckBoxGuestLogin = (CheckBox) findViewById(R.id.checkBox_GuestLogin);
		this.mCheckBoxGuestLogin.setOnCheckedChangeListener(guestLoginChange);
		
		View guestLoginCheckBoxClickArea = findViewById(R.id.safe_connection);
		if(guestLoginCheckBoxClickArea!=null) {
			guestLoginCheckBoxClickArea.setOnClickListener(toggleCheckBoxItemEvent);
		}

		this.mPortSimple = (EditText) findViewById(R.id.port_simple);
		this.mShowPasswordDetail = (TextView) findViewById(R.id.showpassword_toggle);
		// The label text is the only record of the current mode, so the toggle compares it with
		// the "show" string. Because the input type is replaced, the cursor is put back at the end
		// afterwards.
		this.mShowPasswordDetail.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mShowPasswordDetail.getText().equals(getString(R.string.show))) {
					userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mShowPasswordDetail.setText(R.string.hide);
				} else {
					userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mShowPasswordDetail.setText(R.string.show);
				}
				userPasswordEditText.setSelection(userPasswordEditText.getText().length());
			}
		});

		this.mMoreDetail = (TextView) findViewById(R.id.more_toggle);
		// Opening the detailed port view seeds both the internal and external fields with the
		// simple port, so both start equal to what was shown, then swaps which area is visible.
		this.mMoreDetail.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInternalPortEditText.setText(String.valueOf(mPortSimple.getText()));
				mExternalPortEditText.setText(String.valueOf(mPortSimple.getText()));
				mAutoPortAdvanceArea.setVisibility(View.VISIBLE);
				mAutoPortSimpleArea.setVisibility(View.GONE);
				mInternalPortEditText.requestFocus();
			}
		});

		this.currentContext = this;
		Button button = null;
		button = (Button) findViewById(R.id.button_DeleteServer);
		button.setOnTouchListener(buttonOnTouch);
		button.setOnClickListener(deleteEvent);
		button.setLongClickable(false);

		this.mBtnGotoAdvanceSetting = (Button)findViewById(R.id.button_goto_advanced);
		this.mBtnGotoAdvanceSetting.setOnClickListener(advancedSettingsEvent);
		this.mBtnGotoAdvanceSetting.setLongClickable(false);

		this.mBtnGotoSimpleSetting = (Button)findViewById(R.id.button_goto_simple);
		this.mBtnGotoSimpleSetting.setOnClickListener(simpleSettingsEvent);
		this.mBtnGotoSimpleSetting.setLongClickable(false);

		// This runs before any port field is filled, so fillPortInfo and gotoAdvancedSetting read
		// real defaults instead of "-1". For example, a discovered entry whose system port is "-1"
		// shows 8080.
		checkPortInitPort(SelServer);

		this.webdavPort.setText(WEBDAV_SSLOFF);

		// With WebDAV turned off, the row is hidden, and getServerEditText quietly uses the WebDAV
		// default instead of reporting a missing port.
		if(SystemConfig.WEBDAV_TURNON == 0) {
			this.linearLayoutWebDav.setVisibility(View.GONE);
		}

		this.rememberPasswordBox.setChecked(true);
		Intent intent = this.getIntent();
		// Without an intent, the screen defaults to add mode with no error code.
		boolean addServer = true;
		int errorCode = 0;
		if (intent != null) {
			addServer = intent.getBooleanExtra("addServer", true);
			errorCode = intent.getIntExtra("errorCode", 0);
		}

		if (SelServer != null) {
			if(addServer == true) {
				mAddServerFromAutoSearch = true;
			}
			// This needs both an automatic TV-remote entry and a TAS device. The same pair of
			// checks hides most sections further down.
			mIsTASServer = SelServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice();

			String serveruniqueid = SelServer.getUniqueID();
			String storedPassword = SelServer.getPassword();

			// Work continues on server, built from SelServer. storedPassword was read from
			// SelServer beforehand because the non-isQGenie branch prefers it over the
			// remembered-password rule.
			QCL_Server server = new QCL_Server(SelServer);
			QBW_ServerController controller = ServerRuntimeDataManager.getServerController();
			QCL_Server qSyncServer = controller.getQsyncServer();
			// An entry is flagged for auto-upload when its unique ID matches either the Qsync
			// server or the auto-upload server returned by the controller, so the saved entry
			// keeps that flag.
			if(qSyncServer!=null && qSyncServer.getUniqueID().equals(server.getUniqueID())) {
				server.setEnableAutoUpload(true);
			}
			QCL_Server qgenieServer = controller.getQGenieAutoUploadServer();
			if(qgenieServer!=null && qgenieServer.getUniqueID().equals(server.getUniqueID()))
				server.setEnableAutoUpload(true);

			// Only an entry with neither a username nor a Qid gets a default. A discovered entry
			// gets "admin", and an edited one stays blank so the user must type it.
			if (server.getUsername().length() == 0 && ( server.getQid() == null || server.getQid().length() == 0 ) ) {
				if(mAddServerFromAutoSearch) {
					server.setUsername("admin");
				} else {
					server.setUsername("");
				}
			}

			this.serverNameEditText.setText(server.getName());
			processEditText(this.serverNameEditText);
			this.serverHostEditText.setText(server.getHost());

			processEditText(this.serverHostEditText);
			this.serverHostOrig = server.getHost();
			this.userNameEditText.setText(server.getUsername());
			
			processEditText(this.userNameEditText);
			// The cloud-name hint only appears when a cloud name is stored and differs from the
			// host. For example, host "nas1" with a stored cloud name shows the hint, while a host
			// that already equals the cloud name hides it.
			if((server.getMycloudnas().isEmpty() == true) ||
					server.getMycloudnas().equals(server.getHost()) ) {
				this.mMyqnapcloudText.setVisibility(View.GONE);
				this.mMyQNAPcloudTemp = "";
			} else {
				this.mMyQNAPcloudTemp = server.getMycloudnas();
				this.mMyqnapcloudText.setText(mMyQNAPcloudTemp);
				this.mMyqnapcloudText.setVisibility(View.VISIBLE);
			}

			// Opening through ACTION_EDITSERVER starts with login-after-save unchecked, so saving
			// just closes the screen. Any other action leaves it checked.
			if(this.getIntent().getAction()!=null && this.getIntent().getAction().equals(ACTION_EDITSERVER)){
				this.checkBoxLoginImmediately.setChecked(false);
			}else{
				this.checkBoxLoginImmediately.setChecked(true);
			}

			// An empty remember-password value counts as on. The check box and every later "1"
			// comparison then see a definite value.
			if(server.getDoRememberPassword().isEmpty())
				server.setRememberPassword(requestON);

			boolean isChecked = server.getDoRememberPassword().equals(requestON);
			this.rememberPasswordBox.setChecked(isChecked);

			// For servers where isQGenie() is true, the SSL option is replaced by guest login and
			// the username is locked. When adding, the fields are prefilled either with the
			// default administrator pair or, for a guest entry, with "guest" and a disabled
			// password. When editing, an administrator entry shows its password only if
			// remembered, and any other username is treated as guest.
			if (server.isQGenie()) {
				//QGenie NAS: hide the SSL option and support guest login
				mTextViewSSL.setVisibility(View.GONE);
				mTextViewGuestLogin.setVisibility(View.VISIBLE);
				useSSLBox.setVisibility(View.GONE);
				mCheckBoxGuestLogin.setVisibility(View.VISIBLE);
				userNameEditText.setEnabled(false);
				((TextView)findViewById(R.id.textView_UserNameElementTitle)).setEnabled(false);
				if(addServer == true)
				{
					if(!server.isGuestLogin())
					{
						userPasswordEditText.setText("admin");
						processEditText(this.userPasswordEditText);
						server.setPassword("admin");
					} else {
						userNameEditText.setText("guest");
						processEditText(this.userNameEditText);
						server.setUsername("guest");

						userPasswordEditText.setText("guest");
						userPasswordEditText.setEnabled(false);
						server.setPassword("guest");
						((TextView)findViewById(R.id.textView_UserPasswordElementTitle)).setEnabled(false);
						this.mCheckBoxGuestLogin.setChecked(true);
					}

				}
				else {
					String nowUsername = server.getUsername();
					boolean useAdmin = nowUsername.equals("admin");
					if(useAdmin) {
						if(server.getDoRememberPassword().equals("1")) {
							userPasswordEditText.setText(server.getPassword());
						} else {
							server.setPassword("");
							userPasswordEditText.setText("");
						}
						processEditText(this.userPasswordEditText);
					}
					else {
						rememberPasswordBox.setEnabled(false);
						this.mCheckBoxGuestLogin.setChecked(true);
					}
				}

			}
			else {
				mTextViewSSL.setVisibility(View.VISIBLE);
				mTextViewGuestLogin.setVisibility(View.GONE);
				useSSLBox.setVisibility(View.VISIBLE);
				mCheckBoxGuestLogin.setVisibility(View.GONE);
				
				// For other servers, a password already on SelServer wins. Otherwise the password
				// is shown only when remember is "1" and is blanked in server when it is not, so
				// the snapshot below matches what the user sees.
				if (!storedPassword.equals("")){
					this.userPasswordEditText.setText(storedPassword);
				}
				else {
					if(server.getDoRememberPassword().equals("1")) {
					this.userPasswordEditText.setText(server.getPassword());
				} else {
					server.setPassword("");
				}
				}
			processEditText(this.userPasswordEditText);
				boolean isCheckedSSL = server.getSSL().equals(requestON);
				this.useSSLBox.setChecked(isCheckedSSL);

			}

			DebugLog.log("QCL_Server for edit: " + serveruniqueid);
            // Both copies come from the same adjusted server, so onDone's comparisons only react
            // to changes the user makes afterwards.
            this.mServer = new QCL_Server(server);
            this.mOriginalServer = new QCL_Server(server);

            // The show-password toggle is usable only for discovered entries or Qid entries with
            // an empty password. In other cases a stored password stays masked, and the toggle
            // only turns on through the password watcher once the user starts typing.
            if(this.mAddServerFromAutoSearch){
            	this.mShowPasswordDetail.setEnabled(true);
            }else{
            	this.mShowPasswordDetail.setEnabled(false);
            }
            this.mShowPasswordDetail.setVisibility((this.mAddServerFromAutoSearch ? View.VISIBLE:View.GONE));

            if(this.mServer.getQid()!=null && !this.mServer.getQid().isEmpty()) {
            	if(this.mServer.getPassword()!=null && this.mServer.getPassword().isEmpty()) {
            		this.mShowPasswordDetail.setEnabled(true);
            		this.mShowPasswordDetail.setVisibility(View.VISIBLE);
            	}
            }

		} else {

			// No SelServer means a fully manual add with an "admin" username, remembered password
			// and login after save. The toolbar and domain info are hidden because there is no
			// stored entry yet.
			this.userNameEditText.setText("admin");
			this.rememberPasswordBox.setChecked(true);
			FrameLayout tool = (FrameLayout) findViewById(R.id.ToolBar);
			tool.setVisibility(View.GONE);
			this.domainLinearLayout.setVisibility(View.GONE);
			this.checkBoxLoginImmediately.setChecked(true);
			this.mShowPasswordDetail.setEnabled(true);
			this.mShowPasswordDetail.setVisibility(View.VISIBLE);
		}

		processEditText(this.userNameEditText);

		// The add layout is the simple one, with only host, credentials and SSL, plus the advanced
		// button. The edit layout shows nickname, ports and the toolbar with the delete button.
		if(addServer) {
			this.domainLinearLayout.setVisibility(View.GONE);
			this.mAutoportLinearLayout.setVisibility(View.GONE);
			this.mNicknameLinearLayout.setVisibility(View.GONE);
			this.mGotoAdvancedFrame.setVisibility(View.VISIBLE);
			FrameLayout tool = (FrameLayout) findViewById(R.id.ToolBar);
			tool.setVisibility(View.GONE);
		}
		else {
			this.mAutoportLinearLayout.setVisibility(View.VISIBLE);
			this.mNicknameLinearLayout.setVisibility(View.VISIBLE);
			this.mGotoAdvancedFrame.setVisibility(View.GONE);
			FrameLayout tool = (FrameLayout) findViewById(R.id.ToolBar);
			tool.setVisibility(View.VISIBLE);
			this.checkBoxLoginImmediately.setNextFocusUpId(R.id.button_DeleteServer);
			this.checkBoxLoginImmediately.setNextFocusLeftId(R.id.button_DeleteServer);

			// The domain block appears only when at least one of local IPs, cloud name, DDNS or
			// external IP is known. Local IPs are joined in HashMap order with ", ". Empty values
			// add no text, but a separator is still appended after every entry except the last.
			if(( this.mServer.getLocalIP().size() == 0) &&
				(this.mServer.getMycloudnas().isEmpty() == true) &&
					( this.mServer.getDDNS().isEmpty() == true) &&
						(this.mServer.getExternalIP().isEmpty() == true)) {
				this.domainLinearLayout.setVisibility(View.GONE);
			} else {
				this.domainLinearLayout.setVisibility(View.VISIBLE);
				String localips = "";
				Iterator<Map.Entry<String, String>> iterator = this.mServer.getLocalIP().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					if(!entry.getValue().isEmpty())
						localips += (String) entry.getValue();
					if (iterator.hasNext())
						localips += ", ";
				}
				DebugLog.log("localips: " + localips);
				this.serverLocalEditText.setText(localips);
				this.serverMycloudEditText.setText(this.mServer.getMycloudnas());
				this.serverDDNSEditText.setText(this.mServer.getDDNS());
				this.serverExternalEditText.setText(this.mServer.getExternalIP());
			}
		}

        this.mAddServer = addServer;
        this.mUseAutoPortBox.setChecked(this.mServer.isUseAutoPort());

		// A "-1" user port means the user never chose ports. The stored port, or 443/8080 by SSL
		// when it is empty, is then copied into both user ports, auto-port is forced on, and the
		// value is recorded as the system port for the current scheme. For example, SSL "1" with
		// an empty port gives 443 for both fields and the system SSL port. Entries where
		// isQGenie() is true just mirror getPort into both user ports.
		if (!this.mServer.isQGenie()) {
		
				if(this.mServer.getUserInputInternalPort().equals("-1") ||
							this.mServer.getUserInputExternalPort().equals("-1")) {
					if( this.mServer.getPort().equals("")) {
						if(this.mServer.getSSL().equals(requestON)) {
							this.mServer.setPort(SSLON);
						} else {
							this.mServer.setPort(SSLOFF);
						}
					}

					this.mServer.setUserInputInternalPort(this.mServer.getPort());
					this.mServer.setUserInputExternalPort(this.mServer.getPort());


					this.mServer.setUseAutoPort(true);
					this.mUseAutoPortBox.setChecked(true);

					if(this.useSSLBox.isChecked()) {
						this.mServer.setSystemSSLPort(this.mServer.getPort());
					} else {
						this.mServer.setSystemPort(this.mServer.getPort());
					}
				}
			}
		else {
			this.mServer.setUserInputInternalPort(this.mServer.getPort());
			this.mServer.setUserInputExternalPort(this.mServer.getPort());
		}

		// A manual add, meaning no SelServer, makes fillPortInfo use the fixed defaults instead of
		// the server's discovered ports.
		changeInternalExternalPortInfo(mUseAutoPortBox.isChecked(), 
			this.useSSLBox.isChecked(), 
			(SelServer == null) , 
			this.mServer);
		initUserPortPriority();
		setClickArea();

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Keeps the cloud hint in step with the host as typed, with whitespace removed. A name
		// that can take the suffix becomes the cloud name. Otherwise a full cloud name is kept as
		// it is or the cloud name is cleared. In that case the port is reset from the SSL box, all
		// cached HTTP/HTTPS ports become -1, and SelServer and the auto-search flag are dropped,
		// so later port fills treat the entry as a manual add.
		this.serverHostEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				String newHost = s.toString().replaceAll("\\s","");
				if(newHost.isEmpty() == false && mIsTASServer==false
						&& QCL_QNAPCommonResource.canAppendMyqnapcloud(newHost)) {
					mMyQNAPcloudTemp = newHost+".myqnapcloud.com";
					mMyqnapcloudText.setText(mMyQNAPcloudTemp);
					EditServer.this.mServer.setMycloudnas(EditServer.this.mMyQNAPcloudTemp);
					mMyqnapcloudText.setVisibility(View.VISIBLE);
                    mycloudnas = EditServer.this.mMyQNAPcloudTemp;
				} else {
					if(newHost.contains(".myqnapcloud.com") == true) {
						mServer.setMycloudnas(newHost);
                        mycloudnas = newHost;
					}
					else {
						mServer.setMycloudnas("");
                        mycloudnas = "";
					}
                    mMyQNAPcloudTemp = "";
					mMyqnapcloudText.setText(mMyQNAPcloudTemp);
					mMyqnapcloudText.setVisibility(View.GONE);
                    EditServer.this.mAddServerFromAutoSearch = false;
                    mServer.setPort((useSSLBox.isChecked())?SSLON:SSLOFF);

                    mServer.setInternalHttpPort(-1);
                    mServer.setInternalHttpsPort(-1);

                    mServer.setExternalHttpPort(-1);
                    mServer.setExternalHttpsPort(-1);

                    SelServer = null;
				}

				mFirstChange = false;

				// In the simple add layout the nickname is hidden, so it is blanked on every host
				// edit. getServerEditText then falls back to using the host as the name.
				if((mAddServer == true) && (mNicknameLinearLayout.getVisibility() == View.GONE)) {
					mServer.setName("");
					serverNameEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

        // Setting the box again after the watchers are attached runs useAutoPortChange only when
        // the value actually differs, which brings the enabled state of the port fields in line
        // with the entry.
        this.mUseAutoPortBox.setChecked(this.mServer.isUseAutoPort());

        mTempPasswrd = String.valueOf(userPasswordEditText.getText());

        // Focus is tracked so the password watcher only reacts to typing by the user, not to text
        // set by code. The hint is hidden while focused and restored on blur.
        userPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    userPasswordEditText.setHint(R.string.hint_userpassword);
                    mPasswordGetFocus = false;
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(v, 0);

                    userPasswordEditText.setHint("");
                    mPasswordGetFocus = true;
                }
            }
        });

        // While the show toggle is disabled, typing into the field must not reveal or extend the
        // stored secret. onTextChanged records the character just typed, and afterTextChanged
        // enables the toggle and posts a reset of the field to that single character. For example,
        // with a stored password and the cursor at its end, typing "x" leaves the field as "x".
        // mPasswordGetFocus is cleared before posting, so the posted setText does not trigger this
        // path again.
        userPasswordEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if(mPasswordGetFocus && (temp!=null) && (temp.length() > 0)) {
                    if(mShowPasswordDetail.isEnabled() == false) {
                        mShowPasswordDetail.setEnabled(true);
                        mShowPasswordDetail.setVisibility(View.VISIBLE);
                        mPasswordGetFocus = false;
                        // Replace the hidden field content with the last typed character
                        new Handler().postDelayed(new Runnable() {
                                                      public void run() {
                                                          userPasswordEditText.setText(mPasswordTemp);
                                                          userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                                                      }
                                                  }, 1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String temp = s.toString();
                // The cases cover one inserted character (keep it), one deleted character (keep
                // nothing) and a replacement (keep the first new character at start). Other edits
                // leave the last capture in place.
                if(mPasswordGetFocus && (temp!=null)) {
                    if(mShowPasswordDetail.isEnabled() == false) {
                        if((before == 0) && (count == 1)) {
                            mPasswordTemp = temp.substring(start, start+1);
                        } else if((before == 1) && (count == 0)) {
                            mPasswordTemp = "";
                        } else if((before > 0) && (count > 0)) {
                            mPasswordTemp = temp.substring(start, start+1);
                        }
                    }
                }
            }
        });

        // The simple port is the single source while it is shown. Every edit copies it into both
        // user-input ports on mServer and into both advanced fields, so switching to the advanced
        // view or saving sees the same number.
        this.mPortSimple.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if( mServer != null ) {
                    mServer.setUserInputInternalPort(temp);
                    mServer.setUserInputExternalPort(temp);
                }
                mInternalPortEditText.setText(temp);
                mExternalPortEditText.setText(temp);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // The simple or advanced view is chosen only after all port fields have been filled.
        updatePortArea();

		//setup the initial focus field
        setDefaultFocus();

		// Error markers are applied after the default focus so that the flagged field, host or
		// username, ends up focused.
		setErrorMark(errorCode);
        // TV-remote entries on TAS devices keep only the nickname, SSL and login-immediately
        // controls. Every other section is hidden, and setFocusUI wires D-pad focus between the
        // remaining ones.
        if (mServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
            FrameLayout layoutAdvanceSetting = (FrameLayout) findViewById(R.id.gotoAdvancedSettings);
            layoutAdvanceSetting.setVisibility(View.GONE);
            FrameLayout layoutToolBar = (FrameLayout) findViewById(R.id.ToolBar);
            layoutToolBar.setVisibility(View.GONE);
            LinearLayout linearLayoutDomain = (LinearLayout) findViewById(R.id.linearlayout_domain);
			linearLayoutDomain.setVisibility(View.GONE);
            LinearLayout linearLayoutServerHost = (LinearLayout) findViewById(R.id.server_host_title_allarea);
			linearLayoutServerHost.setVisibility(View.GONE);
            LinearLayout linearLayoutServerUsername = (LinearLayout) findViewById(R.id.server_username_title_allarea);
			linearLayoutServerUsername.setVisibility(View.GONE);
            LinearLayout linearLayoutServerUserPassword = (LinearLayout) findViewById(R.id.server_userpassword_title_allarea);
			linearLayoutServerUserPassword.setVisibility(View.GONE);
            LinearLayout linearLayoutRememberPassword = (LinearLayout) findViewById(R.id.remember_password);
			linearLayoutRememberPassword.setVisibility(View.GONE);
            LinearLayout linearLayoutWebDavPort = (LinearLayout) findViewById(R.id.linearLayout_WebDavPort);
			linearLayoutWebDavPort.setVisibility(View.GONE);
            LinearLayout linearLayoutAutoPort = (LinearLayout) findViewById(R.id.layout_AutoPort);
			linearLayoutAutoPort.setVisibility(View.GONE);
        }

		// mAddServer was set from addServer above, so both arguments are equal here. The add case
		// focuses the first empty required field, and the edit case scrolls to the top on the
		// nickname.
		setFocusUI(mAddServer, addServer);

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);

        }

        this.mInitCompleted = true;

		this.mGoogleAuthenticatorAutoPasteCtrl = GoogleAuthenticatorAutoPasteCtrl.build(EditServer.this);
        return true;
	}

    /**
     * Stored ports use "-1" to mean unknown. Each of the four is replaced with its default, for
     * example an HTTPS system port of "-1" becomes 443, and a null server is ignored.
     */
    public void checkPortInitPort(QCL_Server server) {
		if( server == null ) {
			return;
		}
        if(server.getSystemPort().equals("-1"))
            server.setSystemPort(SSLOFF);

        if(server.getSystemSSLPort().equals("-1"))
            server.setSystemSSLPort(SSLON);

        if(server.getWebPort().equals("-1"))
            server.setWebPort(WEBDAV_SSLOFF);

        if(server.getWebSSLPort().equals("-1"))
            server.setWebSSLPort(WEBDAV_SSLON);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if((checkBoxLoginImmediately!=null) && (checkBoxLoginImmediately.isFocused())){
				if((this.mBtnGotoAdvanceSetting!=null) && (this.mBtnGotoAdvanceSetting.getVisibility() == View.VISIBLE)){
					this.mBtnGotoAdvanceSetting.requestFocus();
					return true;
				}
				if((this.mBtnGotoSimpleSetting!=null) && (this.mBtnGotoSimpleSetting.getVisibility() == View.VISIBLE)){
					this.mBtnGotoSimpleSetting.requestFocus();
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if((mUseAutoPortBox!=null) && (mUseAutoPortBox.isFocused())){
				if((this.mAutoPortAdvanceArea!=null) && (this.mAutoPortAdvanceArea.getVisibility() == View.VISIBLE)){
					this.mInternalPortEditText.requestFocus();
					return true;
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * autoConfig chooses the add or edit focus path, while the last block rewires the TV-remote
	 * layout, where most fields are hidden. Because processEditText only requests focus, the field
	 * named last keeps it.
	 */
	private void setFocusUI(boolean addServer, boolean autoConfig) {
		if(autoConfig) {
			if(addServer) {
				if(serverHostEditText !=null && (String.valueOf(serverHostEditText.getText()).length() > 0))
					processEditText(this.userPasswordEditText);
				else
					processEditText(this.serverHostEditText);

				useSSLBox.setNextFocusDownId(R.id.button_goto_advanced);
				useSSLBox.setNextFocusRightId(R.id.button_goto_advanced);
			}else {
				ScrollView nasWidget = (ScrollView) findViewById(R.id.editserver_widget);

				if (nasWidget != null)
					nasWidget.smoothScrollTo(0, 0);

				processEditText(serverNameEditText);

				serverHostEditText.setNextFocusUpId(R.id.server_name_edit);
				serverHostEditText.setNextFocusLeftId(R.id.server_name_edit);
			}
		} else {
			rememberPasswordBox.setNextFocusUpId(R.id.user_password_edit);
			rememberPasswordBox.setNextFocusLeftId(R.id.user_password_edit);

			checkBoxLoginImmediately.setNextFocusLeftId(R.id.button_DeleteServer);
			checkBoxLoginImmediately.setNextFocusUpId(R.id.button_DeleteServer);
		}
        if (mServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
			useSSLBox.setNextFocusDownId(R.id.checkBox_LoginImmediately);
			useSSLBox.setNextFocusRightId(R.id.checkBox_LoginImmediately);
			useSSLBox.setNextFocusUpId(R.id.server_name_edit);
			useSSLBox.setNextFocusLeftId(R.id.server_name_edit);

			serverNameEditText.setNextFocusDownId(R.id.safe_connection_checkbox);
			serverNameEditText.setNextFocusRightId(R.id.safe_connection_checkbox);

			checkBoxLoginImmediately.setNextFocusLeftId(R.id.safe_connection_checkbox);
			checkBoxLoginImmediately.setNextFocusUpId(R.id.safe_connection_checkbox);

			serverNameEditText.requestFocus();
        }
	}

	public void hideSoftKeyboard(EditText mEditText) {
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Focus goes to the first empty field among a visible nickname and a visible host, and
	 * otherwise to the username with the cursor at its end.
	 */
	private void setDefaultFocus(){
		if(mNicknameLinearLayout != null && mNicknameLinearLayout.getVisibility() == View.VISIBLE && serverNameEditText != null && (String.valueOf(serverNameEditText.getText()).length() == 0)){
			serverNameEditText.requestFocus();
		}else if(serverHostEditText != null && serverHostEditText.getVisibility() == View.VISIBLE && (String.valueOf(serverHostEditText.getText()).length() == 0)){
			serverHostEditText.requestFocus();
		}
		else{
			this.userNameEditText.requestFocus();
			userNameEditText.setSelection(userNameEditText.getText().length());
		}
	}

	/**
	 * Equal internal and external ports are shown as a single simple field. For example, 8080/8080
	 * shows 8080 in the simple area, while 8080/80 opens the advanced area.
	 */
	private void updatePortArea() {
		if (String.valueOf(mExternalPortEditText.getText()).equals(String.valueOf(mInternalPortEditText.getText()))){
			mPortSimple.setText(mInternalPortEditText.getText());
			mAutoPortSimpleArea.setVisibility(View.VISIBLE);
			mAutoPortAdvanceArea.setVisibility(View.GONE);
		} else {
			mAutoPortSimpleArea.setVisibility(View.GONE);
			mAutoPortAdvanceArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws or clears error icons on the field titles and focuses the field to fix. After an error
	 * the remember box is reset from the entry's stored flag.
	 */
	private void setErrorMark(int error) {
		if (error == ERROR_UNKNOWN) {
			mServerHostEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			// The auto-port title is only flagged when the entry has no cloud name and its host is
			// not a device name. For those hosts, the port is the likely cause.
			if((mServer.getMycloudnas().isEmpty() == true) &&
				(CommonResource.checkHostIsDeviceName(mServer) == false)) {
				mUseAutoPortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			}
			serverHostEditText.requestFocus();
			serverHostEditText.setSelection(serverHostEditText.getText().length());

            if (mServer != null) {
                boolean isChecked = mServer.getDoRememberPassword().equals("1");
                this.rememberPasswordBox.setChecked(isChecked);
            }
		} else if (error == ERROR_USERNAME_PASSWORD) {
			mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_edit_nas, 0);
			userNameEditText.requestFocus();
			userNameEditText.setSelection(userNameEditText.getText().length());

            if (mServer != null) {
                boolean isChecked = mServer.getDoRememberPassword().equals("1");
                this.rememberPasswordBox.setChecked(isChecked);
            }
		} else {
			mServerHostEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mUseAutoPortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Makes the titles and surrounding rows act as extra tap targets that focus their field with
	 * the cursor at the end. Each field also hides its hint while focused.
	 */
	private void setClickArea() {
		this.mServerNameEditTitle.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				serverNameEditText.setSelection(serverNameEditText.getText().length());
				serverNameEditText.requestFocus();
			}
		});

		this.mHostTitleAllAreaLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				serverHostEditText.setSelection(serverHostEditText.getText().length());
				serverHostEditText.requestFocus();
			}
		});

		this.mServerHostEditTitle.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				serverHostEditText.setSelection(serverHostEditText.getText().length());
				serverHostEditText.requestFocus();
			}
		});

		this.mUserNameEditTitle.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				userNameEditText.setSelection(userNameEditText.getText().length());
				userNameEditText.requestFocus();
			}
		});

		this.mUsernameTitleAllAreaLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				userNameEditText.setSelection(userNameEditText.getText().length());
				userNameEditText.requestFocus();
			}
		});

		this.mUserPasswordEditTitle.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				userPasswordEditText.setSelection(userPasswordEditText.getText().length());
				userPasswordEditText.requestFocus();
			}
		});

		this.mUserpdTitleAllAreaLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				userPasswordEditText.setSelection(userPasswordEditText.getText().length());
				userPasswordEditText.requestFocus();
			}
		});

		this.mPortSimple.setOnClickListener(new EditText.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPortSimple.setSelection(mPortSimple.getText().length());
                mPortSimple.requestFocus();
            }
        });

		this.mInternalPortEditText.setOnClickListener(new EditText.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
				mInternalPortEditText.requestFocus();
			}
		});

		this.mExternalPortEditText.setOnClickListener(new EditText.OnClickListener() {

			@Override
			public void onClick(View v) {
				mExternalPortEditText.setSelection(mExternalPortEditText.getText().length());
				mExternalPortEditText.requestFocus();
			}
		});

		this.serverHostEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					serverHostEditText.setHint(R.string.hint_hostip);
				}else{
					serverHostEditText.setHint("");
				}
			}
		});

		this.serverNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					serverNameEditText.setHint(R.string.hint_servername);
				}else{
					serverNameEditText.setHint("");
				}
			}
		});

		this.userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					userNameEditText.setHint(R.string.hint_user_name);
				}else{
					userNameEditText.setHint("");
				}
			}
		});

		this.mInternalPortEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					mInternalPortEditText.setHint(R.string.hint_port);
				}else{
					mInternalPortEditText.setHint("");
				}
			}
		});

		this.mExternalPortEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					mExternalPortEditText.setHint(R.string.hint_port);
				}else{
					mExternalPortEditText.setHint("");
				}
			}
		});

        this.mPortSimple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    mPortSimple.setHint(R.string.hint_port);
                }else{
                    mPortSimple.setHint("");
                }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isShowDlg){
			mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
			DebugLog.log("isClipboardChanged = " + mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged());
			if(mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()){
				mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isShowDlg) {
			mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.server_setting_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
				try {
					if (mAddServer) {
						doAddEvent.onClick(null);
					} else {
						doEditEvent.onClick(null);
					}
				} catch (Exception ex) {
					DebugLog.log("Exception: " + ex.toString());
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only requests focus. Callers use a sequence of these calls to leave focus on the last field
	 * in the sequence.
	 */
	protected void processEditText(EditText content) {
		if (content != null)
			content.requestFocus();
	}

	@Override
	protected void onDestroy() {
		if (progressDialogHandler != null)
			progressDialogHandler.removeCallbacksAndMessages(null);
		if (handDone != null)
			handDone.removeCallbacksAndMessages(null);
		if (updateServerAndFinishHandler != null)
			updateServerAndFinishHandler.removeCallbacksAndMessages(null);
		if (updateServerListHandler != null)
			updateServerListHandler.removeCallbacksAndMessages(null);
		if (loginHandler != null)
			loginHandler.removeCallbacksAndMessages(null);
		if (updateServerAndFinishHandler != null)
			updateServerAndFinishHandler.removeCallbacksAndMessages(null);
		if (updateErrorIconHandler != null)
			updateErrorIconHandler.removeCallbacksAndMessages(null);
		if (updateServerListHandler != null)
			updateServerListHandler.removeCallbacksAndMessages(null);

		if (mNasLoginHandler != null) {
			mNasLoginHandler.cancel();
			mNasLoginHandler.disableProgressDialog();
		}

		super.onDestroy();
	}

	/**
	 * Shows content in a modal dialog with only a confirm button. The vv argument is not used.
	 */
	private void alarm(String content, View vv) {
		new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.app_name).setMessage(content).setPositiveButton(
			getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
		}).create().show();
	}


	/**
	 * Builds the final entry from the validated fields, saves it when adding, then either logs in
	 * or saves and closes. Steps run in order because later checks read mServer after
	 * setServerInfo has changed it.
	 */
	private void onDone() {
		SystemConfig.UPDATE_SERVERLIST = true;
		mNeedDeleteCache = false;
		mShowPasswordDetail.setText(R.string.show);

		boolean enablePhotoAutoUpload = mServer.isEnableAutoUpload();
		String photoAutoUploadPath = mServer.getPhotoAutoUploadPath();
		String photoAutoUploadDisPath = mServer.getPhotoAutoUploadDisplayPath();

		userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// serverHost is the new text and mServer still holds the loaded host at this point. On a
		// host change, the per-device data is rebuilt empty: auto-upload off, IDs, firmware and
		// MAC blank, cached ports -1 and the connection lists cleared. Otherwise those values are
		// carried over from mServer unchanged.
		if (!serverHost.equals(mServer.getHost())) {
			this.mServer.setServerInfo(serverName, serverHost, userName, userPassword, rememberPassword, port, useSSL,
					local_ips, mycloudnas, ddns, external_ip, loginRefresh,
					false,
					"",
					"","","",
					-1,-1,-1,-1,
					"","",
					new HashMap<String, String>(), new ArrayList<String>(),
					-1);
				domainLinearLayout.setVisibility(View.GONE);
		} else {
			this.mServer.setServerInfo(serverName, serverHost, userName, userPassword, rememberPassword, port, useSSL,
					local_ips, mycloudnas, ddns, external_ip, loginRefresh,
					enablePhotoAutoUpload,
					photoAutoUploadPath,
					mServer.getNASUid(),
					mServer.getFWversion(),
					mServer.getMAC0(),
					mServer.getInternalHttpPort(),
					mServer.getInternalHttpsPort(),
					mServer.getExternalHttpPort(),
					mServer.getExternalHttpsPort(),
					mServer.getLastConnectAddr(), mServer.getLastConnectPort(),
					mServer.getAlreadytryList(), mServer.getConnectList(),
					mServer.getLastConnectType());
		}

        mServer.setUseAutoPort(mUseAutoPort);
        mServer.setUserInputInternalPort(mUserInputInternalPort);
        mServer.setUserInputExternalPort(mUserInputExternalPort);

        mServer.setHostUseInputPortMode(mUserUseInputPortMode);

        // A cloud name derived while typing the host is only applied to new entries, and an empty
        // derivation leaves the value set above alone.
        if((mAddServer == true) && (mMyQNAPcloudTemp.isEmpty() == false)) {
			this.mServer.setMycloudnas(mMyQNAPcloudTemp);
		}

		// Any change to host, username or password, or turning remember-password off, makes the
		// stored token and existing sessions stale. The token is cleared here and the sessions are
		// removed before the login or save below.
		boolean cleanSession = false;
		if (!this.mServer.getHost().equals(this.mOriginalServer.getHost())
				|| !this.mServer.getUsername().equals(this.mOriginalServer.getUsername())
				|| !this.mServer.getPassword().equals(this.mOriginalServer.getPassword())
                || mServer.getDoRememberPassword().equals(requestOFF)) {
			cleanSession = true;
			this.mServer.setQtoken("");
		}

        //If we change to another device in edit server UI, reset the connection and QID information.
		if (!this.mServer.getHost().equals(this.mOriginalServer.getHost())) {
            // resetLastConnectionInfo runs first, then cleanSever returns the entry that is used
            // from here on, the old server's cache is marked for deletion and Qid data is reset.
            this.mServer.resetLastConnectionInfo();
			this.mServer = QCL_QNAPCommonResource.cleanSever(this.mServer, EditServer.this);
            mNeedDeleteCache = true;
            this.mServer.resetQIDInfo();
		}

		// A new entry has an empty unique ID. It is stored, and the newest ID is read back, so a
		// cancel or failed login later can delete it by ID. An entry that already has an ID, for
		// example on a second Done press, is updated in place instead.
		if (this.mAddServer) { // add server, save or login
			QBW_ServerController controller = new QBW_ServerController(this);
            if(mServer.getUniqueID().equals("")) {
				mServer.updateModifiedTime();
                CommonResource.addServerAndRelateInfo(EditServer.this, mServer);
                String latestServerUniqueID = ServerRuntimeDataManager.getServerController().getLatestServerUniqueID();
                if(latestServerUniqueID != null && !latestServerUniqueID.equals(""))
                    mServer.setUniqueID(latestServerUniqueID);
            }
            else {
                controller.updateServer(mServer.getUniqueID(), mServer);
            }
		}
		if (mDoneDialog != null)
			mDoneDialog.dismiss();

		setErrorMark(EditServer.ERROR_NONE);
		if (checkBoxLoginImmediately != null && checkBoxLoginImmediately.isChecked()) {
			mServer.updateModifiedTime();
            // When the network is needed but unavailable, the entry is still saved and the user is
            // sent to NasLogin with auto-login off. Credentials go in the extras only when they
            // are not remembered, since otherwise they are in the stored entry.
            if(QBW_NetworkUtil.needCheckNetwork(mServer) && QCL_NetworkCheck.networkIsAvailable(EditServer.this) == false) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditServer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();

                        Intent newintent = new Intent();
                        newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        newintent.setClass(EditServer.this, NasLogin.class);
                        newintent.putExtra("server", mServer);
                        NasLogin.useAutoLogin = false;
                        if (mServer.getDoRememberPassword().equals("0")) {
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("serverID", mServer.getUniqueID());
                            dataBundle.putString("userName", mServer.getUsername());
                            dataBundle.putString("password", mServer.getPassword());
                            newintent.putExtras(dataBundle);
                        }
                        startActivity(newintent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                return;
            }

			if(cleanSession) {
                QBW_SessionManager.getSingletonObject().removeAllSession(mOriginalServer);
            }
            // With remember off and no password typed there is nothing to log in with, so the
            // credential dialog collects it and calls serverlogin itself.
            if (mServer.getDoRememberPassword().equals("0") && userPassword.isEmpty()) {
				logingFlag = false;
				showDialogIsRemeberPasswordOFF();
			} else {
				logingFlag = true;
				serverlogin();
			}

		} else {
			// Without login, both branches save and close. A changed entry also drops its sessions
			// when needed and marks the cache for deletion.
			if(!this.mServer.equals(this.mOriginalServer)){
				if(cleanSession) {
                    QBW_SessionManager.getSingletonObject().removeAllSession(mOriginalServer);
                }
                mNeedDeleteCache = true;
				updateServerAndCloseActivity();
			} else {
				updateServerAndCloseActivity();
			}
		}
	}
	
	/**
	 * Called from the save worker thread, so the toast, navigation and finish() are posted to the
	 * UI thread.
	 */
	private void closeActivity() {
		this.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
					Toast.makeText(EditServer.this, getResources().getString(R.string.editServerSuccess), Toast.LENGTH_LONG).show();

					Intent newintent = new Intent();
					newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					newintent.setClass(EditServer.this, NasLogin.class);
					newintent.putExtra("server", mServer);
					NasLogin.useAutoLogin = false;
					if (mServer.getDoRememberPassword().equals("0")) {
						Bundle dataBundle = new Bundle();
						dataBundle.putString("serverID", mServer.getUniqueID());
						dataBundle.putString("userName", mServer.getUsername());
						dataBundle.putString("password", mServer.getPassword());
						newintent.putExtras(dataBundle);
					}
					startActivity(newintent);
					setResult(Activity.RESULT_OK);
					finish();
			  }
		});
	}

	/**
	 * The database update and cache deletion run on a worker thread behind the progress dialog,
	 * and the dialog is dismissed through progressDialogHandler before closeActivity runs.
	 */
	private void updateServerAndCloseActivity() {
        DebugLog.log("updateServerAndCloseActivity() called");
        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
        new Thread(new Runnable(){

            @Override
            public void run() {
                // update server;
                QBW_ServerController controller = ServerRuntimeDataManager.getServerController();
                controller.updateServer(mServer.getUniqueID(), mServer);

                if(mNeedDeleteCache) {
                    QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(EditServer.this);
                    if(preDownloadListController!=null) {
                        mNeedDeleteCache= false;
                        preDownloadListController.deleteByServer(mServer.getUniqueID());
                    }
                }

                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                closeActivity();
            }
        }).start();

    }

	
	/**
	 * Lets a whole row toggle its check box. The safe_connection row toggles whichever of SSL or
	 * guest login is on screen, with SSL checked first. Toggling calls setChecked, so the box's
	 * own change listener still runs.
	 */
	private View.OnClickListener toggleCheckBoxItemEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int clickViewId = v.getId();
			if (clickViewId == R.id.remember_password) {
					if(rememberPasswordBox!=null) {
						rememberPasswordBox.setChecked(!rememberPasswordBox.isChecked());
					}
			} else if (clickViewId == R.id.safe_connection) {
					if(useSSLBox!=null && useSSLBox.isShown()) {
						useSSLBox.setChecked(!useSSLBox.isChecked());
					} else if(mCheckBoxGuestLogin!=null && mCheckBoxGuestLogin.isShown()) {
						mCheckBoxGuestLogin.setChecked(!mCheckBoxGuestLogin.isChecked());
					}
			} else if (clickViewId == R.id.LoginImmediately) {
					if(checkBoxLoginImmediately!=null) {
						checkBoxLoginImmediately.setChecked(!checkBoxLoginImmediately.isChecked());
					}
			} else if (clickViewId == R.id.AutoPort) {
					if(mUseAutoPortBox!=null){
						mUseAutoPortBox.setChecked(!mUseAutoPortBox.isChecked());
					}
			}
		}
	};

	/**
	 * Returns false so the button still gets its normal click handling after the text colour is
	 * set.
	 */
	private View.OnTouchListener buttonOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button btn = (Button) v.findViewById(v.getId());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					btn.setTextColor(Color.WHITE);
					break;
				default:
					btn.setTextColor(Color.WHITE);
			}
			return false;
		}
	};

    /**
     * Editing re-applies the auto-upload flag for the Qsync and auto-upload servers before
     * validation, because onDone reads isEnableAutoUpload when the host is unchanged.
     */
    private View.OnClickListener doEditEvent = new View.OnClickListener() {
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (EditServer.this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
            }

            mAddServer = false;
            QBW_ServerController controller = new QBW_ServerController(EditServer.this);
            QCL_Server qSyncServer = controller.getQsyncServer();

            if(qSyncServer!=null && mServer!=null && qSyncServer.getUniqueID().equals(mServer.getUniqueID())){
                mServer.setEnableAutoUpload(true);
            }

            QCL_Server qGenieAutoUploadServer = controller.getQGenieAutoUploadServer();

            if(qGenieAutoUploadServer!=null && mServer!=null && qGenieAutoUploadServer.getUniqueID().equals(mServer.getUniqueID())){
                mServer.setEnableAutoUpload(true);
            }
            getServerEditText();
        }
    };

    private void deleteServerConfirm() {
        showDeleteServerConfirmAlarm();
    }

        /**
         * Items are added in the same order as the mode numbers 0 to 3, and the adapter position
         * is stored as the mode. The initial selection comes from the entry's saved mode.
         */
        private void initUserPortPriority() {
            if(mHostUsePortBySpinner != null) {
                ArrayAdapter<String> adapter;
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                adapter.add(getString(R.string.lan_port_first));
                adapter.add(getString(R.string.internet_port_first));
                adapter.add(getString(R.string.lan_port_only));
                adapter.add(getString(R.string.internet_port_only));

                this.mHostUsePortBySpinner.setAdapter(adapter);
                this.mHostUsePortBySpinner.setSelection(mServer.getHostUseInputPortMode());

                this.mHostUsePortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v,
                                               int position, long id) {
                        if(EditServer.this.mHostUsePortBySpinner.getSelectedItemPosition() == 0) {
                            mUserUseInputPortMode = 0;
                        } else if(EditServer.this.mHostUsePortBySpinner.getSelectedItemPosition() == 1) {
                            mUserUseInputPortMode = 1;
                        } else if(EditServer.this.mHostUsePortBySpinner.getSelectedItemPosition() == 2) {
                            mUserUseInputPortMode = 2;
                        } else if(EditServer.this.mHostUsePortBySpinner.getSelectedItemPosition() == 3) {
                            mUserUseInputPortMode = 3;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }

        /**
         * Moves from the simple add layout to the full one. The current host and nickname are
         * captured, with the nickname defaulting to the host, and for a discovered entry with
         * auto-port on the port fields are seeded from SelServer. For example, with SSL the
         * internal field gets the system SSL port and the external field gets 443.
         */
        private void gotoAdvancedSetting() {

            mBtnGotoAdvanceSetting.setVisibility(View.GONE);
            mBtnGotoSimpleSetting.setVisibility(View.VISIBLE);

            mEditNasWidget = (ScrollView)findViewById(R.id.editserver_widget);
            if(mEditNasWidget!=null) {
                mEditNasWidget.smoothScrollTo(0, 0);
            }

            if (serverHostEditText != null && (String.valueOf(serverHostEditText.getText()).length() > 0)){
                serverHost = String.valueOf(serverHostEditText.getText()).replaceAll("\\s","");
            }

            if (serverNameEditText != null && (String.valueOf(serverNameEditText.getText()).length() > 0)){
                serverName = String.valueOf(serverNameEditText.getText());
            } else {
                serverName = serverHost;
                serverNameEditText.setText(serverName);
            }

            mNicknameLinearLayout.setVisibility(View.VISIBLE);

            if (SelServer != null) {
                if (mAddServerFromAutoSearch && mUseAutoPortBox.isChecked()) {
                    if (useSSLBox.isChecked()) {
                        mInternalPortEditText.setText(SelServer.getSystemSSLPort());
                        mExternalPortEditText.setText(SSLON);
                    } else {
                        mInternalPortEditText.setText(SelServer.getSystemPort());
                        mExternalPortEditText.setText(SelServer.getUserInputExternalPort());
                    }
                }
            }

            mAutoportLinearLayout.setVisibility(View.VISIBLE);
            setDefaultFocus();

            useSSLBox.setNextFocusDownId(R.id.autoport_checkbox);
            useSSLBox.setNextFocusRightId(R.id.autoport_checkbox);

        }

        /**
         * Hides the nickname and port sections again and restores D-pad focus from SSL to the
         * advanced button. Values typed there stay in the fields and are still read on save.
         */
        private void gotoSimpleSetting() {

            mBtnGotoAdvanceSetting.setVisibility(View.VISIBLE);
            mBtnGotoSimpleSetting.setVisibility(View.GONE);

            mAutoportLinearLayout.setVisibility(View.GONE);
            mNicknameLinearLayout.setVisibility(View.GONE);

            mEditNasWidget = (ScrollView)findViewById(R.id.editserver_widget);
            if(mEditNasWidget!=null) {
                mEditNasWidget.smoothScrollTo(0, 0);
            }
            setDefaultFocus();

            useSSLBox.setNextFocusDownId(R.id.button_goto_advanced);
            useSSLBox.setNextFocusRightId(R.id.button_goto_advanced);
        }

    /**
     * The copy of mOriginalServer taken at confirmation fixes the ID to delete, whatever mServer
     * holds by then. The certificate and the entry are removed on a worker thread, and
     * updateServerListHandler then shows the result and finishes.
     */
    private void showDeleteServerConfirmAlarm() {
        new AlertDialog.Builder(this).setCancelable(false).setTitle(mServer.getName()).setMessage(
                getResources().getString(R.string.confrimDelete)).setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        progressDialogHandler
                                .sendEmptyMessage(PROGRESS_DIALOG_SHOW);

                        final QCL_Server serverToBeDeleted = new QCL_Server(mOriginalServer);
                        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CertificateHelper.removeCertification(serverToBeDeleted.getUniqueID(), EditServer.this);

                                CommonResource.deleteServerAndRelateInfo(EditServer.this, serverToBeDeleted.getUniqueID());

                                updateServerListHandler.sendEmptyMessage(0);
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        dialog.dismiss();

                    }
                }).create().show();
    }

	/**
	 * With auto-port on, the fields are recomputed from the server. Otherwise the user's saved
	 * ports are shown. Both fields are then focused in turn, so the external one ends up focused.
	 */
	private void changeInternalExternalPortInfo(boolean useAutoPort, boolean isHttps, boolean addServerManual, QCL_Server server) {
		if (useAutoPort) {
			fillPortInfo(isHttps, addServerManual, server);
		} else {
			mInternalPortEditText.setText(server.getUserInputInternalPort());
			mExternalPortEditText.setText(server.getUserInputExternalPort());
			mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
		}
		processEditText(mInternalPortEditText);
		processEditText(mExternalPortEditText);
	}

		/**
		 * The port comes from the cached discovered port when it is positive and from the system
		 * port otherwise, and a manual add uses the fixed defaults. For example, HTTPS with
		 * internal 5001 cached and external -1 shows 5001/system SSL port, and a manual HTTP add
		 * shows 8080/8080. The internal value also goes to the WebDAV and simple fields.
		 */
		private void fillPortInfo(boolean isHttps, boolean addServerManual, QCL_Server server) {
			String internalPort = "-1";
			String externalPort = "-1";

			if (isHttps) {
				if (!addServerManual) {
					if (server.getInternalHttpsPort() > 0) {
						internalPort = Integer.toString(server.getInternalHttpsPort());
					} else {
						internalPort = server.getSystemSSLPort();
					}

					if (server.getExternalHttpsPort() > 0) {
						externalPort = Integer.toString(server.getExternalHttpsPort());
					} else {
						externalPort = server.getSystemSSLPort();
					}
				} else {
					internalPort = SSLON;
					externalPort = SSLON;
				}
			} else {
				if (!addServerManual) {
					if (server.getInternalHttpPort() > 0) {
						internalPort = Integer.toString(server.getInternalHttpPort());
					} else {
						internalPort = server.getSystemPort();
					}

					if (server.getExternalHttpPort() > 0) {
						externalPort = Integer.toString(server.getExternalHttpPort());
					} else {
						externalPort = server.getSystemPort();
					}

				} else {
					internalPort = SSLOFF;
					externalPort = SSLOFF;
				}
			}
			webdavPort.setText(internalPort);

			mPortSimple.setText(internalPort);
			mInternalPortEditText.setText(internalPort);
			mExternalPortEditText.setText(externalPort);
		}

		/**
		 * Turning auto-port on locks every port control, rewires D-pad focus to whichever button
		 * is visible, and refills the ports from the server. Turning it off unlocks the controls
		 * but keeps their current values, so the user edits from the last auto value.
		 */
		private CompoundButton.OnCheckedChangeListener useAutoPortChange = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					if (mBtnGotoSimpleSetting.getVisibility() == View.VISIBLE) {
						mUseAutoPortBox.setNextFocusRightId(R.id.button_goto_simple);
						mUseAutoPortBox.setNextFocusDownId(R.id.button_goto_simple);

						mBtnGotoSimpleSetting.setNextFocusLeftId(R.id.autoport_checkbox);
						mBtnGotoSimpleSetting.setNextFocusUpId(R.id.autoport_checkbox);
						mBtnGotoSimpleSetting.setNextFocusRightId(R.id.checkBox_LoginImmediately);
						mBtnGotoSimpleSetting.setNextFocusDownId(R.id.checkBox_LoginImmediately);

						checkBoxLoginImmediately.setNextFocusLeftId(R.id.button_goto_simple);
						checkBoxLoginImmediately.setNextFocusUpId(R.id.button_goto_simple);

					} else {
						Button button = (Button) findViewById(R.id.button_DeleteServer);
						mUseAutoPortBox.setNextFocusRightId(R.id.button_DeleteServer);
						mUseAutoPortBox.setNextFocusDownId(R.id.button_DeleteServer);
						button.setNextFocusLeftId(R.id.autoport_checkbox);
						button.setNextFocusUpId(R.id.autoport_checkbox);
						button.setNextFocusRightId(R.id.checkBox_LoginImmediately);
						button.setNextFocusDownId(R.id.checkBox_LoginImmediately);

						checkBoxLoginImmediately.setNextFocusLeftId(R.id.button_DeleteServer);
						checkBoxLoginImmediately.setNextFocusUpId(R.id.button_DeleteServer);
					}

					mInternalPortEditText.setEnabled(false);
					mExternalPortEditText.setEnabled(false);
					mHostUsePortBySpinner.setEnabled(false);
					mUserInputInternalPortInfo.setEnabled(false);
					mUserInputExternalPortInfo.setEnabled(false);
					mPortSimple.setEnabled(false);

					TextView internalPortTitle = ((TextView) findViewById(R.id.internal_port_edit_title));
					internalPortTitle.setEnabled(false);

					TextView externalPortTitle = ((TextView) findViewById(R.id.external_port_edit_title));
					externalPortTitle.setEnabled(false);

					TextView userUsePortTitle = ((TextView) findViewById(R.id.useinternalport_title));
					userUsePortTitle.setEnabled(false);

					TextView useinternalport_description = ((TextView) findViewById(R.id.host_port_mode_description));
					useinternalport_description.setEnabled(false);

					TextView simpleport_description = ((TextView) findViewById(R.id.port_simple_title));
					simpleport_description.setEnabled(false);

					TextView moreArea = ((TextView) findViewById(R.id.more_toggle));
					moreArea.setEnabled(false);
					changeInternalExternalPortInfo(isChecked, useSSLBox.isChecked(), (SelServer != null) ? false : true, mServer);
				} else {
					mUseAutoPortBox.setNextFocusRightId(R.id.more_toggle);
					mUseAutoPortBox.setNextFocusDownId(R.id.more_toggle);

					mInternalPortEditText.setEnabled(true);
					mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());

					mExternalPortEditText.setEnabled(true);
					mHostUsePortBySpinner.setEnabled(true);
					mUserInputInternalPortInfo.setEnabled(true);
					mUserInputExternalPortInfo.setEnabled(true);
					mPortSimple.setEnabled(true);

					mPortSimple.setSelection(mPortSimple.getText().length());

					TextView internalPortTitle = ((TextView) findViewById(R.id.internal_port_edit_title));
					internalPortTitle.setEnabled(true);

					TextView externalPortTitle = ((TextView) findViewById(R.id.external_port_edit_title));
					externalPortTitle.setEnabled(true);

					TextView userUsePortTitle = ((TextView) findViewById(R.id.useinternalport_title));
					userUsePortTitle.setEnabled(true);

					TextView useinternalport_description = ((TextView) findViewById(R.id.host_port_mode_description));
					useinternalport_description.setEnabled(true);

					TextView simpleport_description = ((TextView)findViewById(R.id.port_simple_title));
					simpleport_description.setEnabled(true);

					TextView moreArea = ((TextView)findViewById(R.id.more_toggle));
					moreArea.setEnabled(true);
				}
			}
		};

    /**
     * Each SSL change refills the ports for the new scheme, using the fixed defaults when
     * SelServer is null.
     */
    private CompoundButton.OnCheckedChangeListener portChange = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mUseSSLConnect = isChecked;
            fillPortInfo(isChecked, (SelServer == null), mServer);
        }
    };

        /**
         * Guest mode locks the password and keeps remember-password on. Leaving it restores the
         * default administrator values, then the original password only when the loaded entry
         * remembered it and belonged to "admin". A loaded entry without remembered password leaves
         * the field blank.
         */
        private CompoundButton.OnCheckedChangeListener guestLoginChange = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    userNameEditText.setText("guest");
                    rememberPasswordBox.setEnabled(false);
                    rememberPasswordBox.setChecked(true);

                    userPasswordEditText.setText("");
                    userPasswordEditText.setEnabled(false);
                    userPasswordEditText.setHint("");
                    mServer.setIsGuestLogin(true);

                    TextView passwordElementTitle = ((TextView)findViewById(R.id.textView_UserPasswordElementTitle));
                    passwordElementTitle.setEnabled(false);

                } else {
                    userNameEditText.setText("admin");
                    rememberPasswordBox.setEnabled(true);

                    userPasswordEditText.setText("admin");
                    userPasswordEditText.setEnabled(true);
                    userPasswordEditText.setHint(R.string.hint_userpassword);
                    mServer.setIsGuestLogin(false);

                    TextView passwordElementTitle = ((TextView)findViewById(R.id.textView_UserPasswordElementTitle));
                    passwordElementTitle.setEnabled(true);

                    if(mOriginalServer.getDoRememberPassword().equals(requestON)) {
                        if(mOriginalServer.getUsername().equals("admin")) {
                            userPasswordEditText.setText(mOriginalServer.getPassword());
                        }
                    } else {
                        userPasswordEditText.setText("");
                    }
                }
            }
        };

    /**
     * Posted to the UI thread because it can be reached from login callbacks. OK writes the typed
     * username, password and remember flag into mServer (guest status is derived from the username
     * for servers where isQGenie() is true) and calls serverlogin.
     */
    private void showDialogIsRemeberPasswordOFF() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    final Dialog cDialog = new Dialog(EditServer.this);
                    cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    cDialog.setContentView(com.zendavel.mobile.R.layout.hd_dialog_username_or_password);
                    cDialog.setCancelable(false);

                    final EditText editTextUsername = (EditText) cDialog.findViewById(R.id.editText_username);
                    final EditText editTextUserpassword = (EditText) cDialog.findViewById(R.id.editText_userpassword);
                    final CheckBox checkBoxRememberPassword = (CheckBox) cDialog.findViewById(R.id.checkBox_RememberPassword);

                    final TextView showPassword = (TextView) cDialog.findViewById(R.id.showpassword_toggle);
                    showPassword.setOnClickListener(new TextView.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(showPassword.getText().equals(getString(R.string.show))) {
                                editTextUserpassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                showPassword.setText(R.string.hide);
                            } else {
                                editTextUserpassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                showPassword.setText(R.string.show);
                            }
                            editTextUserpassword.setSelection(editTextUserpassword.getText().length());
                        }
                    });

                    View relativelayoutGuestLogin = cDialog.findViewById(com.zendavel.mobile.R.id.linearlayout_GuestLogin);

                    CheckBox guestlogin =  (CheckBox) cDialog.findViewById(R.id.checkBox_GuestLogin);
                    if( guestlogin != null) {
                        guestlogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isChecked) {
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
                    }

                    if(mServer.isQGenie()) {
                        relativelayoutGuestLogin.setVisibility(View.VISIBLE);
                        editTextUsername.setEnabled(false);
                    }
                    else {
                        relativelayoutGuestLogin.setVisibility(View.GONE);
                        editTextUsername.setEnabled(true);
                    }

                    String tempUserName = mServer.getUsername();
                    boolean tmepIsRememberPassWord = (mServer.getDoRememberPassword().equals("1") ? true : false);

                    DebugLog.log("isRememberPassword = " + tmepIsRememberPassWord);

                    editTextUsername.setText(tempUserName);
                    checkBoxRememberPassword.setChecked(tmepIsRememberPassWord);

                    final Button btnOK = (Button) cDialog.findViewById(R.id.btn_ok);
                    final Button btnCancel = (Button) cDialog.findViewById(R.id.btn_cancel);

                    btnOK.setText(getResources().getString(R.string.login));
                    btnOK.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String inputUserName = "";
                            String inputUserPassword = "";
                            boolean isRememberPasswordChecked = false;
                            if (editTextUsername != null && editTextUsername.length() > 0) {
                                inputUserName = editTextUsername.getText().toString();
                            }
                            if (editTextUserpassword!= null && editTextUserpassword.length() > 0) {
                                inputUserPassword = editTextUserpassword.getText().toString();
                            }

                            if (checkBoxRememberPassword != null)
                                isRememberPasswordChecked = checkBoxRememberPassword.isChecked();

                            mServer.setUsername(inputUserName);
                            mServer.setPassword(inputUserPassword);
                            mServer.setRememberPassword(isRememberPasswordChecked ? "1" : "0");
                            if(mServer.isQGenie()) {
                                if(inputUserName.equals("guest")) {
                                    mServer.setIsGuestLogin(true);
                                } else {
                                    mServer.setIsGuestLogin(false);
                                }
                            }

                            QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());
                            cDialog.cancel();
                            serverlogin();
                        }
                    });

                    // The ID is captured when the dialog opens. Cancelling an add deletes the
                    // entry onDone had just stored and clears mServer's ID, so an abandoned add
                    // leaves no saved record.
                    final String serverUniqueID = mServer.getUniqueID();
                    btnCancel.setOnClickListener(new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());
                            cDialog.cancel();
                            if (mAddServer) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (serverUniqueID != null && !serverUniqueID.equals("")) {
                                            QBW_ServerController controller = ServerRuntimeDataManager.getServerController();
                                            controller.deleteServer(serverUniqueID);
                                            mServer.setUniqueID("");
                                        }
                                    }
                                }).start();
                            }
                        }
                    });

                    cDialog.show();
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        });
    }

	/**
	 * Validates the form into the scratch fields and collects one line per problem into
	 * errorMessage. Only when every check passes is handDone posted, so a failed pass shows a
	 * dialog and saves nothing.
	 */
	private void getServerEditText() {
		String errorMessage = "";
		checkFlag = true;
		if (serverHostEditText  !=null && (String.valueOf(serverHostEditText.getText()).length() > 0)){
			serverHost = String.valueOf(serverHostEditText.getText()).replaceAll("\\s","");
			DebugLog.log("serverHost: " + serverHost);
		} else {
			errorMessage = getString(R.string.noServerHost) + "\n";
			DebugLog.log("No serverHost");
			checkFlag = false;
		}
		
		if (serverNameEditText != null && (String.valueOf(serverNameEditText.getText()).length() > 0)){
			serverName = String.valueOf(serverNameEditText.getText());
			DebugLog.log("serverName: " + serverName);
		} else {
			serverName = serverHost;
			DebugLog.log("No server name,set with serverHost name");
		}
		
		
		if (userNameEditText!= null && (String.valueOf(userNameEditText.getText()).length() > 0)){
			userName = String.valueOf(userNameEditText.getText());
			DebugLog.log("userName: " + userName);
		} else {
			errorMessage += getString(R.string.noUsername) + "\n";
			DebugLog.log("No userName");
			checkFlag = false;
		}
		
		if (rememberPasswordBox != null) {
			rememberPassword = rememberPasswordBox.isChecked() ? requestON : requestOFF;
		}
		
		if (userPasswordEditText != null) {
			if (String.valueOf(userPasswordEditText.getText()).length() > 0) {
				userPassword = String.valueOf(userPasswordEditText.getText());
				DebugLog.log("userPassword: set");
			} else {
				userPassword = "";
			}
		} else {
			errorMessage += getString(R.string.noPassword) + "\n";
			DebugLog.log("No userPassword");
			checkFlag = false;
		}
		
		
		if (useSSLBox != null) {
				useSSL = useSSLBox.isChecked() ? requestON : requestOFF;
		}
		
		if (mUseAutoPortBox != null) {
			mUseAutoPort = mUseAutoPortBox.isChecked();
		} else {
            mUseAutoPort = false;
        }

		if (mUseAutoPortBox != null) {

			if(mUseAutoPort) {
                // With auto-port on, an empty simple port falls back to the scheme default. For
                // example, SSL with a blank field gives 443.
                if(useSSL == requestON) {
                    port = (mPortSimple.getText().toString().equals(""))?SSLON:String.valueOf(mPortSimple.getText());
                } else {
                    port = (mPortSimple.getText().toString().equals(""))?SSLOFF:String.valueOf(mPortSimple.getText());
                }
            } else {
                // In the advanced view both ports are required, and the mode chooses which becomes
                // the connection port. Modes 0 and 2 take the internal port and 1 and 3 the
                // external one, so mode 3 with 8080/18080 gives 18080.
                if( mAutoPortAdvanceArea.getVisibility() == View.VISIBLE) {
                    if(mInternalPortEditText !=null && (String.valueOf(mInternalPortEditText.getText()).length() > 0)){
                        if((mUserUseInputPortMode == 0) ||
                                (mUserUseInputPortMode == 2))
                            port = String.valueOf(mInternalPortEditText.getText());
                    } else {
                        errorMessage += getString(R.string.nolanport) + "\n";
                        checkFlag = false;
                    }

                    if(mExternalPortEditText !=null && (String.valueOf(mExternalPortEditText.getText()).length() > 0)){
                        if((mUserUseInputPortMode == 1) ||
                                (mUserUseInputPortMode == 3))
                            port = String.valueOf(mExternalPortEditText.getText());
                    } else {
                        errorMessage += getString(R.string.nointernetport) + "\n";
                        checkFlag = false;
                    }
                }
                else {
                    if(mPortSimple !=null && (String.valueOf(mPortSimple.getText())!= null) && (String.valueOf(mPortSimple.getText())).length() > 0){
                        port = String.valueOf(mPortSimple.getText());
                    } else {
                        errorMessage += getString(R.string.nolanport) + "\n";
                        checkFlag = false;
                    }
                }
			}
		}

        if(mInternalPortEditText != null) {
            mUserInputInternalPort = String.valueOf(mInternalPortEditText.getText());
        }
        if(mExternalPortEditText != null) {
            mUserInputExternalPort = String.valueOf(mExternalPortEditText.getText());
        }
		
		if (webdavPort != null && (String.valueOf(webdavPort.getText()).length() > 0)){
			webDavport = String.valueOf(webdavPort.getText());
		}else{
			if(SystemConfig.WEBDAV_TURNON==1){
				errorMessage += "No WebDav port\n";
				DebugLog.log("No WebDav Port");
				checkFlag =false;
			}else{
				webDavport = WEBDAV_SSLOFF;
			}
		}
		
		// The raw field text is compared with the loaded host, without removing whitespace.
		if (String.valueOf(serverHostEditText.getText()).equals(serverHostOrig)) {
			oldServerHost = true;
		} else {
			oldServerHost = false;
		}
		
		// Carried domain data is only reset and refilled when the local-IP view shows text. It is
		// reloaded from the original entry only when the host is unchanged, so a new host saves an
		// empty map.
		if (serverLocalEditText != null && (String.valueOf(serverLocalEditText.getText()).length() > 0)) {
			local_ips.clear();
			if (oldServerHost) {
				HashMap<String, String> temp = mOriginalServer.getLocalIP();
				if (temp != null)
					local_ips.putAll(temp);
			}
		}
		
		if (serverMycloudEditText != null && (String.valueOf(serverMycloudEditText.getText()).length() > 0)&&oldServerHost) {
			mycloudnas = String.valueOf(serverMycloudEditText.getText());
		}

		if (serverDDNSEditText != null && (String.valueOf(serverDDNSEditText.getText()).length() > 0)&&oldServerHost) {
			ddns = String.valueOf(serverDDNSEditText.getText());
		}

		if (serverExternalEditText != null && (String.valueOf(serverExternalEditText.getText()).length() > 0)&&oldServerHost) {
			external_ip = String.valueOf(serverExternalEditText.getText());
		}

		// loginRefresh is set to "1" only when the host changed.
		if (checkFlag) {
			if(oldServerHost){
				loginRefresh="";
			}else{
				loginRefresh = requestON;
			}

			handDone.sendEmptyMessage(0);
		} else {
			if (getCurrentFocus() != null)
				alarm(errorMessage, getCurrentFocus());
		}

	}

	/**
	 * Shows a blocking dialog, then runs onDone on the main thread. onDone dismisses it after
	 * saving. Exceptions from either step are only logged.
	 */
	private Handler handDone = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				mDoneDialog = QBU_DialogManager.showTransparentDialog(EditServer.this, false, false,"");
				if(mDoneDialog != null){
					mDoneDialog.setCanceledOnTouchOutside(false);
					mDoneDialog.setCancelable(false);
					mDoneDialog.show();
				}
				onDone();
			} catch (Exception e) {
				DebugLog.log(e);
			}

		};
	};

    /**
     * Sets mAddServer before validation so onDone takes the add-and-store path.
     */
    private View.OnClickListener doAddEvent = new View.OnClickListener() {
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                try {
                    if (EditServer.this.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
                    }

                } catch (Exception ex) {
                    DebugLog.log("Exception: " + ex.toString());
                }
            }

            mAddServer = true;
            getServerEditText();
        }
    };

	/**
	 * Dismisses any progress dialog and then runs the same save-and-close path used after a plain
	 * edit.
	 */
	private Handler updateServerAndFinishHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			updateServerAndCloseActivity();
		}
	};


	/**
	 * Runs after the delete thread. It marks the server list for refresh, tells the user, and
	 * finishes with RESULT_OK.
	 */
	private Handler updateServerListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SystemConfig.UPDATE_SERVERLIST = true;
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			Toast.makeText(EditServer.this, getResources().getString(R.string.deleteDone), Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
			finish();
		}
	};


	/**
	 * Receives the result of serverlogin. Each status is handled as shown below; any code not
	 * listed is treated as success and continues through loginHandler.
	 */
	class AuthLoginListener implements QBW_LoginStatusListener {

		@Override
		public void sendInformation(String info) {
		}

		@Override
		public void loginFinished(int status, final QCL_Session mysession,
				final QBW_CommandResultController cmdController) {
			// The controller is kept for the domain-list worker and for cancellation in
			// loginHandler, even for results that are ignored after the activity starts finishing.
			mCommandResultController = cmdController;
			if (isFinishing())
				return;

			// The handler can ask only for a save and close, which skips the rest of the login.
			if(status == QBW_NASLoginHandler.STATUS_SAVE_AND_CLOSE){
				updateServerAndCloseActivity();
				return;
			} else if (status == QBW_NASLoginHandler.STATUS_QID_SIGNIN){
				Intent qidCodeEntryIntent = new Intent();
				Bundle dataBundle = new Bundle();

				dataBundle.putParcelable("targetServer", mServer);

				qidCodeEntryIntent.putExtras(dataBundle);
				qidCodeEntryIntent.setClass(EditServer.this, QidLoginActivity.class);
				startActivityForResult(qidCodeEntryIntent, REQUEST_CODE_QID_LOGIN);
				return;
			} else if (status == QBW_NASLoginHandler.STATUS_QID_RESIGNIN) {
				Intent qidCodeEntryIntent = new Intent();
				Bundle dataBundle = new Bundle();
				dataBundle.putString("assignedQid", mServer.getQid());
				dataBundle.putParcelable("targetServer", mServer);
				qidCodeEntryIntent.putExtras(dataBundle);
				qidCodeEntryIntent.setClass(EditServer.this, QidLoginActivity.class);
				startActivityForResult(qidCodeEntryIntent, REQUEST_CODE_QID_LOGIN);
				return;
			} else if (status == QBW_NASLoginHandler.STATUS_ABORT || status == QBW_NASLoginHandler.STATUS_EDIT_SERVER || status == QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD) {
				final String oldServerID = mServer.getUniqueID();
				if (mAddServer) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							if (oldServerID != null && !oldServerID.equals("")){
								QBW_ServerController controller = ServerRuntimeDataManager.getServerController();
								controller.deleteServer(oldServerID);
								mServer.setUniqueID("");
							}
						}
					}).start();
				}
				if(mNasLoginHandler!= null) {
					mNasLoginHandler.cancel();
					mNasLoginHandler.disableProgressDialog();
				}
				logingFlag = false;
				Message msgErrorConnect = new Message();
				if(status == QBW_NASLoginHandler.STATUS_EDIT_SERVER) {
					msgErrorConnect.what = ERROR_UNKNOWN;
				}
				else if(status == QBW_NASLoginHandler.STATUS_EDIT_USER_PASSWORD) {
					msgErrorConnect.what = ERROR_USERNAME_PASSWORD;
				}
				else {
					msgErrorConnect.what = ERROR_NONE;
				}
				if (mServer != null) {
					// The session's remember flag is copied back so the next save keeps what the
					// login handler decided.
					mServer.setRememberPassword(mysession.getServer().getDoRememberPassword());
				}
				updateErrorIconHandler.sendMessage(msgErrorConnect);
			} else {
				// Any other status counts as success. The session's server is written back, or
				// added when the update fails, in which case the newest stored entry replaces both
				// the session's server and mServer.
				EditServer.this.session = mysession;
				CommonResource.selectedSession = new QCL_Session(mysession);
                QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
				if (!serverController.updateServer(mysession.getServer().getUniqueID(), mysession.getServer())) {
					CommonResource.addServerAndRelateInfo(EditServer.this, mysession.getServer());

					String id = serverController.getLatestServerUniqueID();

					if (!id.isEmpty()) {
						QCL_Server latestServer = serverController.getServer(id);
						session.setServer(latestServer);
						mServer = latestServer;
					}
				}

				CommonResource.checkOverwriteInfoAfterLogin(EditServer.this, mysession.getServer());

				// Only continues when a login is still wanted, for example not after the user has
				// given up.
				if (logingFlag){
					loginHandler.sendEmptyMessage(0);
                }
			}
		}

        @Override
        public void notifyTwoStepVerification(boolean isShowDialog) {
            isShowDlg = isShowDialog;
		}

		@Override
		public void notifyOnNasLoginStart(QCL_Server server,
				QCL_IPInfoItem ipInfo) {
		}
		
		@Override
		public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfo) {
		}

		@Override
		public void updateServerAsForceSSL(QCL_Server server) {
			mServer.setSSL(requestON);
			
			if(useSSLBox!=null) {
				useSSLBox.setChecked(true);
			}
		}

		@Override
		public void notifyConnectionTypeChange(String connectionType) {
		}

		@Override
		public void notifyBatteryInfo(String bPlugInMethod, String bPlugInMethodUnit) {
		}
	}

	/**
	 * Lets a worker-thread login callback apply error markers on the main thread, with msg.what
	 * carrying the ERROR_ code.
	 */
	public Handler updateErrorIconHandler = new Handler() {

		public void handleMessage(Message msg) {
			setErrorMark(msg.what);
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ServerRuntimeDataManager.setServerController(new QBW_ServerController(EditServer.this));
			final QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
			if (logingFlag) {
				if (mNasLoginHandler != null && !mNasLoginHandler.progressDialogIsShowing()) {
					mNasLoginHandler.showProgressDialog();
				}

				if (session != null && !session.getSid().equals("")) {
					final String ServerID = session.getServer().getUniqueID();
					DebugLog.log(EditServer.this.session.getSid());
					CommonResource.checkServer(EditServer.this, session.getServer());

					// An entry reached by cloud name but without a Qid takes matching cloud-device
					// details from the Qid controller, when it lists any, and is saved again.
					if (mServer.getQid().isEmpty() && !mServer.getMycloudnas().isEmpty()) {
						QBW_QidController qidController = QidControllerManager.getInstance(EditServer.this);

						if (qidController.getCloudDeviceListCount() != 0) {
							mServer = qidController.updateSimilarCloudDeviceToServer(mServer);
							serverController.updateServer(mServer.getUniqueID(), mServer);
						}
					}

					updateDomainListThread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
								// The worker re-reads the stored entry by ID. It fetches link
								// details only when a link host name is known but no link ID is
								// stored, and otherwise reuses the link controller from the login.
								// The domain list then either goes straight into the server-list
								// update or, if checkIsSameNAS reports a mismatch, into a
								// confirmation dialog.
								QCL_Server latestServer = serverController.getServer(ServerID);
								VlinkController1_1 vlinkController = null;
								if(QCL_QNAPCommonResource.getVlinkHostName(latestServer).isEmpty() == false
										&& latestServer.getVlinkId().isEmpty() == true) {

											QBW_CloudLinkInfoManager cloudLinkManager = QBW_CloudLinkInfoManager.getInstance();
											QBW_VlinkInfoConfiguration vlinkInfoConfiguration = new QBW_VlinkInfoConfiguration.Builder()
													.setServer(latestServer)
													.setLoginStatusListener(null)
													.setContext(EditServer.this)
													.build();
											vlinkController = cloudLinkManager.getVlinkInfo(vlinkInfoConfiguration, mCommandResultController, true);
											if(vlinkController!=null) {
												latestServer.setDeviceId(vlinkController.getSearchDeviceId());
												latestServer.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
												latestServer.setAccessToken(vlinkController.getAccessToken());
											}
								} else {
											if(mCommandResultController!=null) {
												vlinkController = mCommandResultController.getVlinkController();
											}
								}

                                // get server domain list
                                String[] domainList = ListController.getDomainList(session);

                                String isSameNASText = "";
                                if (!session.getServer().isSameNasConfirmSuccess()) {
                                     isSameNASText = CommonResource.checkIsSameNAS(EditServer.this, latestServer, domainList);
                                }

                                if (isSameNASText.isEmpty()) {
                                    new Thread(new CommonResource.updateServerList(EditServer.this,
                                            latestServer, latestServer, session, ServerID, domainList,vlinkController)).start();
                                } else {
                                    mNasLoginHandler.disableProgressDialog();
									String text = getResources().getString(R.string.warning);
									LoginUtil.showConfirmDialog(EditServer.this, text, isSameNASText, latestServer, latestServer, session, ServerID, domainList, 1,mCommandResultController);

								}
							} catch (Exception e) {
								DebugLog.log("Exception: " + e.toString());
							}
						}
					});
					updateDomainListThread.start();
					CommonResource.setActiveServer(session.getServer());

					mEndTime = System.currentTimeMillis();
					DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");
					DebugToast.show(EditServer.this, "Login time: " + (mEndTime - mStartTime) + "ms",
							Toast.LENGTH_LONG);

					// checkQPKGInstall runs right away, without waiting for the domain worker, so
					// the station check and account login go ahead in parallel with it.
					checkQPKGInstall();

					if(DebugToast.getEnable())
						Toast.makeText(EditServer.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();

				} else {
					if (session != null) {
						QBW_SessionManager.getSingletonObject().removeSession(session);
					}

					mEndTime = System.currentTimeMillis();
					DebugLog.log("[Analysis] Login failed time: " + (mEndTime - mStartTime) + "ms");
					DebugToast.show(EditServer.this, "Login time failed: " + (mEndTime - mStartTime) + "ms", Toast.LENGTH_LONG);

					// The branches follow the logged meanings: 1 for no network, 3 for wrong
					// credentials, 11 for the firmware version check, and 2 and any other code for
					// a failed connection.
					switch( mNasLoginHandler.getErrorCode()) {
						case 1 :
							DebugLog.log("Can't access network");
							Toast.makeText(EditServer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
							break;
						case 3:
							DebugLog.log("Wrong username or password");
							Toast.makeText(EditServer.this, R.string.wrongUsernameorPassword, Toast.LENGTH_LONG).show();
							break;
						case 11:
							DebugLog.log("FW support version error");
							Toast.makeText(EditServer.this, getResources().getString(R.string.str_only_support_nas_firmware_version_and_above, "4.3.0"), Toast.LENGTH_LONG).show();
							break;
						case 2:
						default :
							DebugLog.log("Can't connect to server");
							Toast.makeText(EditServer.this, R.string.str_connection_failed, Toast.LENGTH_LONG).show();
							break;
					}
				}
				setResult(RESULT_OK);

			} else {
				// A message arriving after the login was given up cancels the leftover command
				// controller instead of continuing.
				logingFlag = false;
                if (mCommandResultController != null) {
                    mCommandResultController.cancel();
                }
			}
			

			logingFlag = false;
		}
	};
	
	
	
	/**
	 * Registers the logged-in server as the app's current one and checks the station package. Only
	 * onSuccess continues to the account login. Each other callback closes the progress dialog and
	 * shows a message or dialog, and enabling the package runs this check again.
	 */
	private void checkQPKGInstall() {
		ApplicationController.getInstance().setServerId(session.getServer().getUniqueID());
		mQPKGUtil = new QPKGUtil(EditServer.this, session);
		mQPKGUtil.checkQPKGInstall(new QPKGUtil.CheckQPKGCallback() {
			
			@Override
			public void onSuccess(String summary) {
				loginQRMStation();
			}
			
			@Override
			public void onFail(String errorMessage) {
				mNasLoginHandler.disableProgressDialog();
				Toast.makeText(EditServer.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onQRMUpdateNonAdmin() {
				mNasLoginHandler.disableProgressDialog();
				mQPKGUtil.showShouldUpdateDialog();
			}
			
			@Override
			public void onQRMUpdate() {
				mNasLoginHandler.disableProgressDialog();
				mQPKGUtil.showShouldUpdateDialog();
			}
			
			@Override
			public void onQRMNonAdmin() {
				mNasLoginHandler.disableProgressDialog();
				mQPKGUtil.showNotAdminConfirmDlg(
						String.format(getResources().getString(R.string.station_not_install), getString(R.string.app_name)),
						getResources().getString(R.string.confirm));
			}
			
			@Override
			public void onQRMEnable() {
				mNasLoginHandler.disableProgressDialog();
				new MessageDialogWithTwoBtn(EditServer.this, "",
						String.format(getString(R.string.station_not_enable_user_is_admin), getString(R.string.app_name)),
						getString(R.string.qbu_enable)).show(new TwoBtnDialogCallback() {
					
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
								Toast.makeText(EditServer.this, errorMessage, Toast.LENGTH_SHORT).show();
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
			public void onQRMInstallNonAdmin() {
				mNasLoginHandler.disableProgressDialog();
				mQPKGUtil.showNotAdminConfirmDlg(
						String.format(getResources().getString(R.string.station_not_install), getString(R.string.app_name)),
						getResources().getString(R.string.confirm));
			}
			
			@Override
			public void onQRMInstall() {
				mNasLoginHandler.disableProgressDialog();
				mQPKGUtil.showNoSupportInstallDialog();
			}
		});
	}
	
	/**
	 * Saves the connection details the API layer reads, marks the entry for auto-login, and calls
	 * the account login with the session credentials, base64-encoding the password. A successful
	 * call from a qualifying user stores the bearer token and replaces this screen with
	 * BasePageActivity.
	 */
	private void loginQRMStation() {
		AppPreferences.getAppPreferences(this).putString("protocol", session.getSSL());
		AppPreferences.getAppPreferences(this).putString("host", session.getServer().getLastConnectAddr());
		AppPreferences.getAppPreferences(this).putString("port", session.getServer().getLastConnectPort());
		AppPreferences.getAppPreferences(this).putString("platform", session.getServer().getPlatform());
		AppPreferences.getAppPreferences(this).putBoolean("is_qgenie", session.getServer().isQGenie());

		ServerRuntimeDataManager.getServerController().setAutoLoginServerByServerID(session.getServer().getUniqueID());
		AccountAPI.login(session.getUsername(),FunctionUtil.base64Encode(session.getPassword()), session.getServer().getQtoken(), new ApiCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				mNasLoginHandler.disableProgressDialog();
				if (loginResult.isQrmUser() ) {
					AppPreferences.getAppPreferences(EditServer.this).putString("authorization_token", "Bearer " + loginResult.getToken());
					Intent newintent = new Intent();
					newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newintent.setClass(EditServer.this, BasePageActivity.class);
					newintent.putExtra("now_login_qcl_server",session.getServer().getUniqueID());
					startActivity(newintent);
					finish();
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(com.zendavel.mobile.R.string.not_qrm_user), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(String errorMessage) {
				mNasLoginHandler.disableProgressDialog();
				Toast.makeText(getBaseContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
			}
		});
		// This runs as soon as the account call is issued, not in its callback. When the password
		// is not remembered, the stored token is cleared in the saved entry straight away.
		if(session.getServer().getDoRememberPassword().equals("0")) {

			QCL_Server targetServer = session.getServer();
			
			targetServer.setQtoken("");
			ServerRuntimeDataManager.getServerController().updateServer(targetServer.getUniqueID(), targetServer);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_QID_LOGIN) {
			// Result code 10 from the QID login page: reload the stored server and log in again
			if(resultCode == 10) {
				mServer = new QBW_ServerController(this).getServer(mServer.getUniqueID());
				serverlogin();
			}
			return;
		}
	}

    /**
     * Starts a fresh login for mServer. It records the start time for the timing log, sets
     * logingFlag, clears the entry's per-login lists and builds a new login handler, whose results
     * arrive through a new AuthLoginListener. If setup throws, the handler's progress dialog is
     * closed on the UI thread.
     */
    private void serverlogin() {
        try {

            mStartTime = System.currentTimeMillis();
            logingFlag = true;

			mServer.cleanLoginRelatedList();


			if (mNasLoginHandler != null) {
				mNasLoginHandler = null;
			}
			mNasLoginHandler = new QBW_NASLoginHandler.Builder(EditServer.this)
					.setQBW_AuthenticationAPI(new AuthController())
					.setLaunchBehavior(2)
					.setSupportRedirect(true).create();
			mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), mServer, new QCL_IPInfoItem());
			
		} catch (Exception e) {
			DebugLog.log(e);
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mNasLoginHandler!= null) {
						mNasLoginHandler.disableProgressDialog();
					}
				}
			});
		}
	}

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_activity_edit_server;
	}
}
