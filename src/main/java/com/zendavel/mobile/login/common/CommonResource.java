/*
 * Static login helpers that read and write the server list through the controller held by
 * ServerRuntimeDataManager. checkIsSameNAS compares a stored server with freshly reported domains
 * and builds an error message. showConfirmDialog offers three choices: keep, which runs
 * updateServerList on a worker thread to save the new addresses and ports; reconnect through
 * NasLogin; or log out. Both take domains arrays with the same layout. Other helpers add or delete
 * a server together with its pre-download and extra-info records, clear cached files when the
 * server changes, and apply SSL setup to HTTPS connections.
 */
package com.zendavel.mobile.login.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.controller.AuthController;
import com.zendavel.mobile.login.controller.FileController;
import com.zendavel.mobile.login.controller.ServerExtraInfoController;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.File;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class CommonResource {
	public final static String ACTION_QID_LOGIN = "qidlogin";
	public final static String ACTION_TRY_TUTK = "connecttutk";
	public final static String ACTION_LOGOUT = "logout";
	public final static String QFILE_AGENT_NAME = "QNAP Qfile for Android";
	
	public final static int GOTO_NAS_LOGIN = 1;
	public static QCL_Session selectedSession = null;
	/**
	 * Set by showConfirmDialog; each button listener dismisses the dialog through this field, so a
	 * newer dialog replaces the reference to an older one.
	 */
	private static AlertDialog isTheSameNASAlertDlg;
	private static QCL_Server mActiveServer;
	
	public interface ConfirmDialogCallback{
		void keep();
		void modify();
		void QIDLogin();
		void logout();
	}
	/**
	 * Merges reported addresses and ports into server and saves it. domains must hold at least
	 * eight entries: index 0 is comma-separated local IPs, 1 the cloud name, 2 DDNS and 3 external
	 * IP. Indexes 4 to 7 are internal HTTP, internal HTTPS, external HTTP and external HTTPS ports
	 * as decimal strings. A null entry leaves the stored value unchanged.
	 */
	public static class updateServerList implements Runnable{
		Context context;
		QCL_Server server;
		QCL_Server selServer;
		QCL_Session session;
		String ServerID;
		VlinkController1_1 vlinkCtrl;
		String[] domains;
		public updateServerList(Context context,QCL_Server server, QCL_Server selServer,QCL_Session session, String ServerID, String [] domains,  VlinkController1_1 vlinkControl){
			this.context = context;
			this.server = server;
			this.session = session;
			this.ServerID = ServerID;
			this.domains = domains;									
			this.selServer = selServer;
			this.vlinkCtrl = vlinkControl;
		}						
		
		@Override
		public void run() {						
			try{
				// Without a registered controller nothing can be saved, so the task does nothing.
				QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
				if(serverController != null){
					if(server == null){
						return;
					}
					// Queried before any field changes; a null or empty result keeps the stored
					// version.
					String fsAppVersion = AuthController.getFileStationAppVersion(session, new QBW_CommandResultController());
					if(domains[0] != null){												
						String[] LocalIP = domains[0].split(",");
						HashMap<String, String> localIPmap = new HashMap<String, String>(); 
						for(int i=0;i<LocalIP.length;i++){
							localIPmap.put(LocalIP[i],LocalIP[i]);
						}	
						server.setLocalIP(localIPmap);
					}
					if(domains[1] != null && !domains[1].isEmpty())
						server.setMycloudnas(domains[1]);
					if(domains[2] != null)
						server.setDDNS(domains[2]);
					if(domains[3] != null)
						server.setExternalIP(domains[3]);
					server.setUnknownDomainIP(false);
					// The vlink id and mapped local port come from selServer, which must therefore
					// be non-null.
					server.setVlinkId(selServer.getVlinkId());
					server.setMappedLocalPort(selServer.getMappedLocalPort());
					if(fsAppVersion != null && fsAppVersion.length() > 0){
							server.setFileStationAppVersion(fsAppVersion);
					}
					if(session != null){
						server.setPassword(session.getPassword());
					}
					server.updateModifiedTime();
					// Marks the check as passed, so a later checkIsSameNAS runs its cloud
					// comparison even when the reported cloud name is empty.
					server.setSameNasConfirmSuccess(true);
					// This first save stores addresses, version and password before any port
					// parsing. A malformed port string then throws NumberFormatException into the
					// catch below, and the port changes are not saved.
					serverController.updateServer(ServerID, server);
					
					if(domains[4] != null && !domains[4].isEmpty()){
						server.setInternalHttpPort(Integer.parseInt(domains[4]));						
					}
					if(domains[5] != null && !domains[5].isEmpty()){
						server.setInternalHttpsPort(Integer.parseInt(domains[5]));						
					}
					if(domains[6] != null && !domains[6].isEmpty()){
						server.setExternalHttpPort(Integer.parseInt(domains[6]));						
					}
					if(domains[7] != null && !domains[7].isEmpty()){
						server.setExternalHttpsPort(Integer.parseInt(domains[7]));
					}
					
					// Positive ports from the cloud device connection override the parsed ones,
					// e.g. domains[4]="8080" with a cloud internal port of 0 keeps 8080.
					if(vlinkCtrl != null){
						if(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort() > 0)
							server.setInternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort());
						if(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort() > 0)
							server.setInternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort());
						if(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort() > 0)
							server.setExternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort());
						if(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort() > 0)
							server.setExternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort());
					}
					// System ports mirror the final internal ports as strings, e.g. 8080 becomes
					// "8080"; ports of zero or below leave them unchanged.
					if(server.getInternalHttpPort()>0)
						server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
					if(server.getInternalHttpsPort()>0)
						server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
					server.updateModifiedTime();
					serverController.updateServer(ServerID, server);					
					server.isQGenie();
					QBW_QidController qidController = QidControllerManager.getInstance(context);
					if(qidController != null){
						// When cloud devices are known, server may be replaced by the merged
						// result and is saved again under its own unique id rather than ServerID.
						if(qidController.getCloudDeviceListCount() != 0){
							server = qidController.updateSimilarCloudDeviceToServer(server);
							serverController.updateServer(server.getUniqueID(), server);	
						}
					}										
					// Reached only after all saves above finish without an exception.
					SystemConfig.UPDATE_SERVERLIST = true;				
				}				
			} catch (Exception e) {
				DebugLog.log("Exception: " + e.toString());
			}
		}		
	}
	public static void showMessageAlarm(final Context c, String title, String msg) {
		android.app.AlertDialog.Builder alert_dialog = new android.app.AlertDialog.Builder(c);
		alert_dialog.setCancelable(false);
		alert_dialog.setTitle(title).setMessage(msg)
				.setPositiveButton(c.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alert_dialog.create().show();
	}

	/**
	 * A one-time reset on TAS devices. The first call sets the reset_tas_folder_size marker in
	 * "qvideo_preferences" and sets local_folder_size to "0", and later calls find the marker at 1
	 * and change nothing. Other devices return at once.
	 */
	public static void resetTASDownloadFolderSize(Activity activity){
		if(!QCL_BoxServerUtil.isTASDevice()){
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(prefs.getInt("reset_tas_folder_size", 0) == 0){
			editor.putInt("reset_tas_folder_size", 1).commit();
			editor.putString("local_folder_size", "0").commit();
		}
	}

	/**
	 * Follows the same one-time marker pattern, turning auto_login off on the first call only.
	 */
	public static void resetTASAutoLogin(Activity activity){
		if(!QCL_BoxServerUtil.isTASDevice()){
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(prefs.getInt("reset_tas_auto_login", 0) == 0){
			editor.putInt("reset_tas_auto_login", 1).commit();
			editor.putBoolean("auto_login", false).commit();
		}
	}


	/**
	 * Lets an HttpRequestSSLUtil built for domain and flag b configure conn; a failure is logged,
	 * not thrown.
	 */
	public static void setConnectionInfo(HttpsURLConnection conn, String domain, boolean b, Context context) {
		try {
			HttpRequestSSLUtil hrsUtil = new HttpRequestSSLUtil(context, domain, b);
			hrsUtil.setConnectionInfo(conn);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	/**
	 * Uses an empty domain and the flag set, and applies verifier state 0 before conn is
	 * configured.
	 */
	public static void setConnectionPass(HttpsURLConnection conn , Context context) {
		try {
			HttpRequestSSLUtil hrsUtil = new HttpRequestSSLUtil(context, "", true);
			hrsUtil.setVerifierState(0);
			hrsUtil.setConnectionInfo(conn);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	
	/**
	 * Deletes the server row, then its pre-download entries, then its extra info, all keyed by
	 * serverID. A null or empty id or a null context does nothing, and the first exception stops
	 * the remaining deletions.
	 */
	public static void deleteServerAndRelateInfo(Context context, String serverID){
		
		if(serverID == null || serverID.isEmpty() || context == null){
			return;
		}
		
		try{
			ServerRuntimeDataManager.getServerController().deleteServer(serverID);

			QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(context);
			if(preDownloadListController != null){
				preDownloadListController.deleteByServer(serverID);
			}
			
			ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
			if(serverExtraInfoController != null){
				serverExtraInfoController.deleteExtraInfo(serverID);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * getLatestServerUniqueID is taken as the id newServer just assigned, so no other server may
	 * be added between the two calls. The id is written into server before the extra info is keyed
	 * by it.
	 */
	public static void addServerAndRelateInfo(Context context, QCL_Server server){
		
		if(server == null){
			return;
		}
		
		try{
			ServerRuntimeDataManager.getServerController().newServer(server);
			String newServerID = ServerRuntimeDataManager.getServerController().getLatestServerUniqueID();
			
			if(newServerID != null && !newServerID.equals("")){				
				server.setUniqueID(newServerID);
				addServerOverwriteInfo(context, server);				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * No extra-info row is written when the firmware version is null or empty; otherwise the
	 * rename flag comes from supportRename.
	 */
	private static void addServerOverwriteInfo(Context context, QCL_Server server){

		ServerExtraInfoController serverExtraInfoController;
		
		try{
			serverExtraInfoController = ServerExtraInfoController.getInstance(context);
			if(serverExtraInfoController != null){
				// keep default setting
				if(server.getFWversion() == null || server.getFWversion().isEmpty()){
					return;
				}					
				boolean supportRename = supportRename(server);
				serverExtraInfoController.addNewServerDefaultInfo(server.getUniqueID(), supportRename);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Rename is refused for a null server, a QGenie device, a model accepted by isESNAS, or
	 * firmware that fails validNASFWversion against "4.3.0"; every other server may rename.
	 */
	public static boolean supportRename(QCL_Server server){
		
		if(server == null){
			return false;
		}
		
		if(server.isQGenie()){
			
			return false;
		}
		else if(QCL_QNAPCommonResource.isESNAS(server.getInternalModelName())){
			return false;
		}
		else if(!QCL_FirmwareParserUtil.validNASFWversion("4.3.0", server.getFWversion())){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs when server differs from the "serverID" last saved in preferences or its login-refresh
	 * marker is non-empty. It then records the new id and deletes the files in the cache subfolder
	 * named by the SHA-256 hex of the unique id, then that folder. Finally it clears the marker,
	 * so the next call for the same server skips all of this.
	 */
	public static void checkServer(Context c, QCL_Server server){
		String serverID = server.getUniqueID();
		String check = server.getLoginRefresh();
		boolean lastUseServerID = false;
		SharedPreferences settings = c.getSharedPreferences("qvideo_preferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		String compareServerID = settings.getString("serverID", "");
		if (serverID.toString().equals(compareServerID.toString())) {
			lastUseServerID = true;
		}
		if (!lastUseServerID || !check.toString().equals("")) {
			editor.putString("serverID", serverID).commit();
			ServerRuntimeDataManager.getServerController();
			File dir = c.getCacheDir();
			String serverPath = "";
			
            if(server != null && !serverID.isEmpty()) {
                serverPath = HashUtil.computeSha256HexString(server.getUniqueID());
                serverPath += "/";
				// When FileController.checkDirectory returns false, the path falls back to "", so
				// serverDir becomes the cache directory itself.
				if (!FileController.checkDirectory(dir, serverPath)) {
                    serverPath = "";
				}
            }

			File serverDir = new File(dir.getAbsolutePath() + "/" + serverPath);
			if (serverDir.isDirectory() && serverDir.exists()) {
				if (serverDir.listFiles() != null && serverDir.listFiles().length > 0) {
					for (File file : serverDir.listFiles()) {
						file.delete();
					}
				}
				serverDir.delete();
			} else {
				// Reached when serverDir is not a directory; each top-level entry of the cache
				// directory is deleted instead.
				for (File file : dir.listFiles()) {
					file.delete();
				}
			}
			server.setLoginRefresh("");
		}
	}
	
	/**
	 * Returns "" on a match, else the login_wrong_nas text listing mismatches one per line. The
	 * cloud check needs firmware passing validNASFWversion against "4.0.0", a non-null domains[1],
	 * and either a prior confirmation or a reported cloud name. It compares with checkIPTheSame
	 * the stored cloud name, or the host when none is stored and checkIsMyQNAPcloud accepts it.
	 * The DDNS check skips servers flagged isUnknownDomainIP. Example: stored DDNS "a.example" and
	 * reported "b.example" give "DDNS".
	 */
	public static String checkIsSameNAS(Context context, QCL_Server server, String[] domains) {
		if(server == null){
			return "";
		}
		String error_info = "";
		String wrong_nas = "";
		String FWversion = server.getFWversion();
		boolean isFWVersionValid = QCL_FirmwareParserUtil.validNASFWversion("4.0.0", FWversion);

		if (isFWVersionValid) {
			if (domains[1] != null) {
				if (server.isSameNasConfirmSuccess() || !domains[1].isEmpty()) {
					if (server.getMycloudnas().isEmpty()) {
						String host = QCL_QNAPCommonResource.getFullHostName(server);
						boolean checkIsMyQnapcloud = QCL_QNAPCommonResource.checkIsMyQNAPcloud(host);
						if (checkIsMyQnapcloud) {
							boolean IPIsTheSame = checkIPTheSame(host, domains[1]);
							if (!IPIsTheSame) {

								wrong_nas += "myQNAPcloud";
							}
						}
					} else {
						boolean IPIsTheSame = checkIPTheSame(server.getMycloudnas(), domains[1]);
						if (!IPIsTheSame) {

							wrong_nas += "myQNAPcloud";
						}
					}
				}
			}
		}

		if(!server.isUnknownDomainIP()){
			if (domains[2] != null) {
				boolean twoDomainIsTheSame = checkTwoAddressIsTheSame(server.getDDNS(), domains[2]);
				if (!twoDomainIsTheSame) {
					if(wrong_nas.isEmpty())
						wrong_nas += "DDNS";
					else
						wrong_nas += "\nDDNS";
				}
			}
		}
		
		if(!wrong_nas.isEmpty()){
			error_info = context.getResources().getString(R.string.login_wrong_nas, wrong_nas);
			return error_info;
		}		
		return error_info;
	}
	
	/**
	 * Both values must be empty together or equal ignoring case: ("","") is true, ("","x") is
	 * false and ("A.b","a.B") is true; a null gives false.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean checkIPTheSame(String ip1, String ip2){
		boolean isTheSame = false;
		if(ip1 == null || ip2 == null){
			return false;
		}
		if(ip1.isEmpty() && ip2.isEmpty()){
			isTheSame = true;
		}else if(!ip1.isEmpty() && !ip2.isEmpty()){
			isTheSame = ip1.toLowerCase().equals(ip2.toLowerCase());
		}
		return isTheSame;
	}
	
	/**
	 * Unlike checkIPTheSame, an empty side counts as a match: ("","x") is true and ("a","B") is
	 * false.
	 */
	public static boolean checkTwoAddressIsTheSame(String address1, String address2){
		boolean isTheSame = false;
		if(address1 == null || address2 == null){
			return false;
		}
		if(address1.isEmpty() || address2.isEmpty() )
			isTheSame = true;
		else
			isTheSame = address1.toLowerCase().equals(address2.toLowerCase());
		return isTheSame;
	}
	
	public static void setActiveServer(QCL_Server server){
		mActiveServer = server;
	}
	
	/**
	 * ct is cast to Activity, and the dialog is built on its UI thread. Keep starts
	 * updateServerList on a new thread with oldServer as selServer. The third button logs out
	 * through ACTION_LOGOUT. Navigation from any button happens only when GOTO_NAS_Login equals
	 * GOTO_NAS_LOGIN.
	 */
	public static void showConfirmDialog(Context ct, String title, String message,QCL_Server updateServer, QCL_Server oldServer, QCL_Session updateSession, String updateServerID, String[] newDomain, int GOTO_NAS_Login, QBW_CommandResultController commandResultController) {
		try {			
			QBW_ServerController mServerController = ServerRuntimeDataManager.getServerController();			
			if (mServerController == null || ct == null)
				return;
			((Activity) ct).runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					AlertDialog.Builder alert_dialog = new AlertDialog.Builder(ct);
					LayoutInflater inflater = (((Activity) ct).getLayoutInflater());
					View confirmLayout = inflater.inflate(R.layout.qbu_widget_login_error_dialog, null);
					TextView textView_error_info = (TextView) confirmLayout.findViewById(R.id.textView_error_info);
					textView_error_info.setText(message);
					
					View.OnClickListener keepListener = new View.OnClickListener() { 
						@Override
						public void onClick(View arg0) {
							isTheSameNASAlertDlg.dismiss();
							VlinkController1_1 vlinkControl = null;
							if(commandResultController != null){
								vlinkControl = commandResultController.getVlinkController();
							}
							Thread thread = new Thread(new updateServerList(ct, updateServer,oldServer, updateSession, updateServerID, newDomain, vlinkControl));
							thread.start();
						}
					};
					Button button_UseOtherConnection = (Button) confirmLayout.findViewById(R.id.button_UseOtherConnection);
					button_UseOtherConnection.setOnClickListener(keepListener);
					button_UseOtherConnection.setText(R.string.keep);
					
					View.OnClickListener modifyListener = new View.OnClickListener() { 
						@Override
						public void onClick(View arg0) {
							isTheSameNASAlertDlg.dismiss();
							if(GOTO_NAS_Login == GOTO_NAS_LOGIN){
								Intent intent = NasLogin.createIntent(ct);
								intent.setAction(ACTION_TRY_TUTK);
								ct.startActivity(intent);
							}
						}
					};
					Button button_Modify = (Button) confirmLayout.findViewById(R.id.button_Modify);
					String hostName = QCL_QNAPCommonResource.getVlinkHostName(updateServer);
					boolean isMyQNAPcloud = QCL_QNAPCommonResource.checkIsMyQNAPcloud(hostName);
					// For a cloud host, Modify opens NasLogin with ACTION_TRY_TUTK when a vlink id
					// exists, or with ACTION_QID_LOGIN carrying the server as "targetServer" when
					// no device id exists. It is hidden otherwise, and for any other host.
					if(isMyQNAPcloud){
						if(! updateServer.getVlinkId().isEmpty()){
							button_Modify.setOnClickListener(modifyListener);
							button_Modify.setText(R.string.use_cloudlink_to_connect);
						}else if(updateServer.getDeviceId().isEmpty()){
							View.OnClickListener QIDLoginListener = new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									isTheSameNASAlertDlg.dismiss();
									if(GOTO_NAS_Login == GOTO_NAS_LOGIN){
										Intent intent = NasLogin.createIntent(ct);
										intent.setAction(ACTION_QID_LOGIN);
										Bundle bundle = new Bundle();

										bundle.putParcelable("targetServer", updateServer);
										intent.putExtras(bundle);									
										ct.startActivity(intent);
									}
								}
							};
							button_Modify.setOnClickListener(QIDLoginListener);
							button_Modify.setText(R.string.qid_signin);
						}else{
							button_Modify.setVisibility(View.GONE);
						}
					}else{
						button_Modify.setVisibility(View.GONE);
					}

					final View.OnClickListener saveAnywayListener = new View.OnClickListener() { 
						public void onClick(View arg0) {
							isTheSameNASAlertDlg.dismiss();
							if(GOTO_NAS_Login == GOTO_NAS_LOGIN){
								Intent intent = NasLogin.createIntent(ct);
								intent.setAction(ACTION_LOGOUT);
								ct.startActivity(intent);
							}
						}
					};
					Button button_Save_anyway = (Button)confirmLayout.findViewById(R.id.button_Save_anyway);
					button_Save_anyway.setOnClickListener(saveAnywayListener);
					button_Save_anyway.setText(R.string.logout);
					
					alert_dialog.setTitle(title);
					alert_dialog.setCancelable(false);
					isTheSameNASAlertDlg = alert_dialog.setView(confirmLayout).create();
					isTheSameNASAlertDlg.show();
				}
			});
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	public static boolean checkHostIsDeviceName(QCL_Server server){
		if(server == null || server.getHost().isEmpty()){
			return false;
		}
		boolean isDeviceName = false;
		String hostName = server.getHost();
		if(!hostName.isEmpty()){

			if(hostName.indexOf(".") == -1){
				isDeviceName = true;
			}

		}
		return isDeviceName;
	}

	/**
	 * Adds the extra-info row only when none exists for the server's id, so an existing row is
	 * never overwritten.
	 */
	public static void checkOverwriteInfoAfterLogin(Context context, QCL_Server server){

		ServerExtraInfoController serverExtraInfoController;

		try{
			serverExtraInfoController = ServerExtraInfoController.getInstance(context);

			if(serverExtraInfoController != null){
				if(server == null || server.getUniqueID() == null){
					return;
				}
				if(serverExtraInfoController.checkServerExtraInfoExist(server.getUniqueID()) == null){
					addServerOverwriteInfo(context, server);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The path ends in "?" so callers can append the query string directly.
	 */
	public static String getCgiConnectPath(boolean isQsync){
		String cgiPath;
		if(isQsync){
			cgiPath = "qsync/qsyncsrv.cgi?";
		}else{
			cgiPath = "filemanager/utilRequest.cgi?";
		}		
		return cgiPath;
	}
}
