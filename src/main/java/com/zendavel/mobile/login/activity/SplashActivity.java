/*
 * Launch screen that prepares global settings and then routes the user to the first real page.
 * onCreate reads the optional "server" extra, closes duplicate launcher starts, and calls
 * initSystemConfig, which assigns mPreferences from "qvideo_preferences" and fills SystemConfig
 * fields. goToNextPage reads mPreferences, so it relies on onCreate having run first.
 * getNextPageIntent requests storage permission on Lollipop and later, and either the permission
 * callback or the direct branch calls goToNextPage, which picks the tutorial, the lock screen or
 * NasLogin, forwards SelServer and finishes the splash.
 */
package com.zendavel.mobile.login.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.SystemConfig;
import com.zendavel.mobile.login.controller.FileController;
import com.zendavel.mobile.qrmplus.security.AuthenticationActivity;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.lanmetro.base.ui.activity.splash.QBU_Splash;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

public class SplashActivity extends QBU_Splash {
	/**
	 * Preference file and key set to true when a first launch is routed to the tutorial.
	 */
	public static final String PREFERENCE_TUTORIAL_KEY = "bFirstIn";
	public static final String PREFERENCE_TUTORIAL_NAME = "QBU_TUTORIAL_PROPERTY";

	/**
	 * Server read from the "server" extra in onCreate, or null; goToNextPage forwards it under the
	 * same key to whichever page it opens.
	 */
	protected  QCL_Server SelServer = null;

	private SharedPreferences mPreferences;
	private QBW_ServerController mServerController;
	/**
	 * Locale string captured in initSystemConfig; in this class it is only logged.
	 */
	private String preLanguage = null;

	@Override
	protected void getNextPageIntent() {
		// From Lollipop on, the download path is prepared only after the permission answer arrives
		// in onRequestPermissionsResult; older versions prepare it and continue at once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}else{
			FileListManagerUtil.getDefaultDownloadPath(this);
			goToNextPage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 matches the request in getNextPageIntent. Navigation continues even when
		// permission is denied or the result array is empty; only the download path setup is
		// skipped.
		if (requestCode == 1) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				FileListManagerUtil.getDefaultDownloadPath(this);
			}
			goToNextPage();
		}
	}
	
	private void goToNextPage(){
		Intent intent = new Intent();

		intent.putExtra("server", SelServer);

		// A missing "second_launch" value reads as 0 and routes to the tutorial. This method
		// writes only the tutorial flag, not "second_launch".
		if(mPreferences.getInt("second_launch", 0) == 0)
		{
			// A failure while saving the tutorial flag is printed and ignored, so navigation still
			// goes ahead.
			try {
				SharedPreferences.Editor editor = getSharedPreferences(PREFERENCE_TUTORIAL_NAME,0).edit();
				editor.putBoolean(PREFERENCE_TUTORIAL_KEY, true);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			intent.setAction(TutorialWithCommActivity.ACTION_WELCOME_PAGE);
			intent.setClass(this, TutorialWithCommActivity.class);
		}
		else{
			// With "isLocked" set, AuthenticationActivity opens in LOCK_MODE with finish mode
			// TO_LOGIN instead of going to NasLogin directly.
			if (AppPreferences.getAppPreferences(this).getBoolean("isLocked", false)) {
				Bundle bundle = new Bundle();
				bundle.putInt(AuthenticationActivity.MODE, AuthenticationActivity.LOCK_MODE);
				bundle.putInt(AuthenticationActivity.FINISH_MODE, AuthenticationActivity.TO_LOGIN);
				intent.putExtras(bundle);
				intent.setClass(this, AuthenticationActivity.class);
			}else{
				intent.putExtra("fromeSplash", true);
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing NasLogin in the task be reused, with
				// activities above it removed, rather than stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, NasLogin.class);
			}
		}
		startActivity(intent);
		// The splash finishes in every branch, so Back from the next page does not return to it.
		finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected int getIDimgLandscapeSplash() {
		return R.drawable.splash_qrm;
	}

	@Override
	protected int getIDimgProtraitSplash(){
		return R.drawable.splash_qrm;
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		if(intent != null){
			SelServer = intent.getParcelableExtra("server");
		}
		
		// When the launcher starts the app while its task already has activities, this new splash
		// finishes before any setup, leaving the existing task as it was.
		if (!isTaskRoot()) {
			final Intent intent_start = getIntent();
			final String intentAction = intent_start.getAction();
			if (intent_start.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
			    finish();
			    return;
			}
		}
		DebugLog.setEnable(getApplicationContext(), false);
		DebugToast.setEnable(false);
		// Must run before the "auto_login" read below, because it assigns mPreferences.
		initSystemConfig();
		
		// Copies the stored "auto_login" flag, default false, into the static
		// NasLogin.useAutoLogin.
		if(mPreferences.getBoolean("auto_login", false)){
			NasLogin.useAutoLogin = true;
		}else{
			NasLogin.useAutoLogin = false;
		}

		// Only debuggable builds read the debug toast level from preferences; release builds force
		// it to 0.
		if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
		    SharedPreferences debugPref = getSharedPreferences("qvideo_preferences", 0);
		    SystemConfig.ENABLE_DEBUG_TOAST = debugPref.getInt("debug_toast", 0);
		}else{
		    SystemConfig.ENABLE_DEBUG_TOAST = 0;
		}
	}
	private void initSystemConfig(){
		
		mPreferences = getSharedPreferences("qvideo_preferences", 0);
		
		// The returned density is only logged; the value is not kept.
		getScreenDpi();
		SystemConfig.ENABLE_HARDWARE_ACCELERATED = mPreferences.getBoolean("enable_iomx", false);
		
		//create tmp directory
		FileController.mkdir("SplashActivity");
		FileController.mkdir("SplashActivity/localfolder");		
		DebugLog.log("[QNAP]---createTMP" + FileController.createTempDirectory());
		// Records whether external storage is mounted and writable for later checks through
		// SystemConfig.
		SystemConfig.IS_EXTERNAL_STORAGE_WRITEABLE = FileController.checkExternalStorageMount();
				
		preLanguage = getResources().getConfiguration().locale.toString();
	
		QCL_NetworkCheck.networkIsAvailable(this);
		DebugLog.log("[QNAP]---Fri-OnCreate" + preLanguage);

		// On devices where isTASDevice() holds, download folder size and auto login are reset, and
		// "wifi_only" is forced to false in the same store as mPreferences.
		if(QCL_BoxServerUtil.isTASDevice()){
			CommonResource.resetTASDownloadFolderSize(this);
			CommonResource.resetTASAutoLogin(this);
			SharedPreferences sharedPref = getSharedPreferences("qvideo_preferences", 0);
			sharedPref.edit().putBoolean("wifi_only", false).commit();//disable wifi only limitation on TAS devices
		}
		// The helper gets the application context before certificates stored in the database are
		// loaded.
		CertificateHelper.setContext(getApplicationContext());
		CertificateHelper.loadCertificateFromDB(this);
	}
	
    private float getScreenDpi(){
    	Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
    	float screenDpi = dm.density;
    	DebugLog.log("[QNAP]---getScreenDpi density:" + screenDpi);
    	return screenDpi;
    }
    
    /**
     * Returns densityDpi, while getScreenDpi returns the scale factor; a density of 2.0 matches
     * 320 dpi, since the factor is densityDpi divided by 160.
     */
    private int getScreenDensity(){
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int screenDensity = metrics.densityDpi;
    	DebugLog.log("[QNAP]---getScreenDensity screenDensity:" + screenDensity);
    	return screenDensity;
    }
    
}
