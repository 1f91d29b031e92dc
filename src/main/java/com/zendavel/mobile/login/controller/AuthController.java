/*
 * Logs a user in to a storage server through its authLogin CGI endpoint and handles two-step
 * verification, session checks, logout and a separate sync session id. Every network call goes
 * through one of the setRequest overloads, or setUrlRequest for timing probes. These return the
 * response body, or an empty string on failure, and report the failure through the error code on
 * the shared QBW_CommandResultController, which callers read right after the call. login tries
 * each candidate address and port in turn and confirms the server's identity by a CUID or first
 * MAC address, either before or after authenticating. It then copies model, firmware, port and
 * token details onto the QCL_Server and builds a QCL_Session. The controller also carries state
 * between calls: login stores the last address, port and type, and loginTwoStepVerification,
 * sendSecurityCodeByMail and getSecurityQuestion read them back, while the continue-login and
 * break flags decide whether the caller moves on to another address.
 */
package com.zendavel.mobile.login.controller;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.zendavel.mobile.login.common.CommonFunctions;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.SystemConfig;
import com.zendavel.mobile.login.common.component.CuidInfo;
import com.zendavel.mobile.login.common.component.SystemInfo;
import com.zendavel.mobile.login.controller.common.XMLGettersSettersGetAllMacAddress;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthController implements QBW_AuthenticationAPI{

	/**
	 * Upper bound for the retry counter of the four-argument getQsyncSid. That method starts at 0
	 * and returns 1 once the counter exceeds this value, so the counters 0 through 5 give at most
	 * six retried requests, each preceded by a one-second sleep.
	 */
	private static final int MAX_LOGIN_RETRY_COUNT = 5;

	/**
	 * URL scheme prefixes. A QCL_Session's getSSL result is compared to these and concatenated
	 * straight before the host, while a QCL_Server's getSSL returns "1" or "0" and is mapped onto
	 * one of these two prefixes.
	 */
	public static final String SSLON = "https://";
	public static final String SSLOFF = "http://";
	
	/**
	 * Fallback system ports used when the connection went through the loopback tunnel address, or
	 * through the address types 4, 5 or 6, and the cloud device info supplied no positive internal
	 * port.
	 */
	private final static String SSLOFF_NUMBER = "8080";
	private final static String SSLON_NUMBER = "443";
	
	/**
	 * Values returned by getQsyncCgiStatus. QSYNC_UNKNOWN is never returned by it; it tells the
	 * retry and verify methods to work out the status themselves.
	 */
	public static final int QSYNC_HIDDEN = 0;
	public static final int QSYNC_UTILREQUEST = 1;
	public static final int QSYNC_QSYNCCSRV = 2;
	public static final int QSYNC_UNKNOWN = 3;
	

	public static final int WMF2_SUCCESS = 0;
	public static final int WMF2_FAILED = 1;
	public static final int WMF2_QSYNC_NOT_ENABLE = -1;
	public static final int WMF2_NOT_QSYNC_USER = -2;
	public static int mInternalHttpPort;
	public static int mInternalHttpsPort;
	public static int mExternalHttpPort;
	public static int mExternalHttpsPort;
	/**
	 * Appended to every authLogin query after the pwd or qtoken parameter.
	 */
	private final static String  loginSubTag = "&service=1&serviceKey=1&force_to_check_2sv=1";
	
	/**
	 * Chooses what loginTwoStepVerification sends: the URL-encoded security answer, the security
	 * code, or only user and password with no security parameter and no remme.
	 */
	public static final int TWO_STEP_VERIFY_BY_ANSWER = 0;
	public static final int TWO_STEP_VERIFY_BY_CODE = 1;
	public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;
	
	public static int getInternalHttpPort() {
		return mInternalHttpPort;
	}

	public static int getInternalHttpsPort() {
		return mInternalHttpsPort;
	}

	public static int getExternalHttpPort() {
		return mExternalHttpPort;
	}

	public static int getExternalHttpsPort() {
		return mExternalHttpsPort;
	}

	@Override
	public boolean validateStationStatus(QCL_Session sessionObj, QBW_CommandResultController commandResultCtl) {
		try {
			
			String ip = sessionObj.getServerHost();
			if( ip != "" )
			{
				// No separator is inserted between host and port here, unlike the login URLs, so
				// the session's port string is used as it stands.
				String destUrl = sessionObj.getSSL() + ip + sessionObj.getPort() + "/cgi-bin/authLogin.cgi";
				DebugLog.log( "destUrl: " + destUrl );
				String xmlString = "";
				
				// The second argument of setRequest is an SSL-off flag, so a plain-HTTP session
				// passes true.
				if ( sessionObj.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(sessionObj, null, destUrl, true, commandResultCtl );
				}
				else
				{
					xmlString = setRequest(sessionObj, null, destUrl, false, commandResultCtl );
				}
				
				DebugLog.log( "response: " + xmlString.toString() );
				
				if ( (commandResultCtl)!= null && (commandResultCtl).isCancelled() )
		    		return false;
				
				if ( xmlString!= null && xmlString.length() > 0 )
				{
					CommonFunctions cf = new CommonFunctions(xmlString.toString());
					// WFM2 equal to 1 leads on to the permission checks; any other number sets 13
					// for an admin session and 14 otherwise.
					if ( Integer.parseInt(cf.getTagValue("WFM2")) == 1 )
					{
						// When validNASFWversion rejects the firmware against "3.8.0", or the user
						// is admin, the app-list check is skipped and the method succeeds with
						// code 0.
						if (!QCL_FirmwareParserUtil.validNASFWversion("3.8.0", sessionObj.getFirmwareVersion())
								|| sessionObj.getUsername().equals("admin")) {
							
							commandResultCtl.setErrorCode(0);
							return true;
						}

						// check "show" flag 
						String destUrl1 = sessionObj.getSSL() + ip + sessionObj.getPort() + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid="+ sessionObj.getSid();
						String xmlString1 = "";
						if ( sessionObj.getSSL().equals(SSLOFF) )
						{
							xmlString1 = setRequest(sessionObj, null, destUrl1, true, commandResultCtl );
						}
						else
						{
							xmlString1 = setRequest(sessionObj, null, destUrl1, false, commandResultCtl );
						}
						if ( (commandResultCtl)!= null && (commandResultCtl).isCancelled() )
				    		return false;
						
						if ( xmlString1.length() > 0 )
						{
							if (xmlString1.contains("webFileManager")) {
								commandResultCtl.setErrorCode(0);
								return true;
							}
							else {
								commandResultCtl.setErrorCode(15);
							}
						}
						else
						{
							// An empty app-list response ends the session on the server before
							// reporting code 15, while a non-empty body without the marker reports
							// 15 and keeps the session.
							logout(sessionObj, commandResultCtl);
							commandResultCtl.setErrorCode(15);
						}
					}
					else
					{
						if ( sessionObj.isAdmin() ) {
							commandResultCtl.setErrorCode(13);
						}
						else {
							commandResultCtl.setErrorCode(14);
						}
					}
					return false;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		// Reached on an empty host, an empty first response or any exception, and all of these
		// report code 2.
		if ( commandResultCtl != null )
			commandResultCtl.setErrorCode(2);
		
		return false;
	}
	
	public static String getFileStationAppVersion(QCL_Session sessionObj, QBW_CommandResultController commandResultCtl) {
		
		String appVersion = "";
		try {
			
			String ip = "";
			if (sessionObj != null)
				ip = sessionObj.getServerHost();
			
			if( ip != "" )
			{
				String destUrl = sessionObj.getSSL() + ip + sessionObj.getPort() + "/cgi-bin/filemanager/utilRequest.cgi";
				DebugLog.log( "destUrl: " + destUrl );
				String xmlString = "";
				
				if ( sessionObj.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(sessionObj, null, destUrl, true, commandResultCtl );
				}
				else
				{
					xmlString = setRequest(sessionObj, null, destUrl, false, commandResultCtl );
				}
				
				DebugLog.log( "response: " + xmlString.toString() );
				
				JSONObject jasonObj = new JSONObject(xmlString);
				if (jasonObj.has("version")) {
					appVersion = jasonObj.getString("version");
					if ( commandResultCtl != null )
						commandResultCtl.setErrorCode(0);
					return appVersion;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		if ( commandResultCtl != null )
			commandResultCtl.setErrorCode(2);
		
		return appVersion;
	}
	
	@Override
	public  QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo,QBW_CommandResultController commandResultCtl,int method)
	{
		QCL_Session sessionObj = new QCL_Session();
		QCL_Server inputServer = authInfo.getServer();
		VlinkController1_1 mVlinkController = authInfo.getVlinkController();
		
		String pwdParam = "&pwd=" + QCL_PasswordEncode.ezEncode(inputServer.getPassword());
		// Set by login before it returns with code 49 or delegates here, so these must be filled
		// before this method is called.
		String ip = commandResultCtl.getLastConnectionIP();
		String port = commandResultCtl.getLastConnectionPort();
		QBW_LoginStatusListener mLoginStatusListener = authInfo.getLoginStatusListener();
		
		try {
			String remme = "";
			if (inputServer.getDoRememberPassword().equals("1")) {
				remme = "&remme=" + "1";
			} else {
				remme = "&remme=" + "1";
			}
			// Both cloud link names stand for the local tunnel endpoint. The request below still
			// uses commandMethod 0, so it gets the 30-second timeouts rather than the 60-second
			// tunnel ones.
			if (ip.equalsIgnoreCase("cloudlink") || ip.equalsIgnoreCase("cloudlinkretry")) {
				ip = "127.0.0.1";
			}
			
			// Spaces in the answer become %20 through replaceBlank. The security code is inserted
			// without encoding.
			String securityParam = "security_answer=" + replaceBlank(URLEncoder.encode(commandResultCtl.getSecurityAnswer(), "UTF-8"));
			if(method == TWO_STEP_VERIFY_BY_CODE)
			{
				securityParam = "security_code=" + commandResultCtl.getSecurityCode();
			}
			
			// No firmware version and no known NAS identity yet
			boolean bFirstLogin = false;
			// Example: an empty firmware version with MAC0 set but Qid empty counts as a first
			// login, and any stored firmware version means it is not.
			if (inputServer.getFWversion().isEmpty() && (inputServer.getMAC0() == null || inputServer.getMAC0().isEmpty() || inputServer.getQid() == null || inputServer.getQid().isEmpty())) {
				bFirstLogin = true;
			}
			
			String authUserName = replaceBlank(URLEncoder.encode(inputServer.getUsername(), "UTF-8"));
			String strPrefix = inputServer.getSSL().equals("1") ? SSLON : SSLOFF;
			boolean bSSLOffFlag = !inputServer.getSSL().equals("1");
			
			String xmlString = "";
			if ( !ip.isEmpty() ) {
				String destUrl;
				if (method == TWO_STEP_VERIFY_BY_NORMAL) {
					destUrl = strPrefix + QCL_BoxServerUtil.transferHostNameToIP(ip) + ":" + port + "/cgi-bin/authLogin.cgi?user=" + authUserName
							+ pwdParam + loginSubTag;
				}
				else {
					destUrl = strPrefix + QCL_BoxServerUtil.transferHostNameToIP(ip) + ":" + port + "/cgi-bin/authLogin.cgi?" + securityParam + "&user=" + authUserName
							+ pwdParam + loginSubTag + remme;
				}
				// The query carries credentials, only the endpoint is logged
				DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
				// setRequest never returns null, so the length test below is safe. On failure it
				// returns an empty string and leaves its own error code on the controller.
				xmlString = setRequest(sessionObj, inputServer, destUrl, bSSLOffFlag, 0, commandResultCtl);
			}
			
			DebugLog.log( "loginTwoStepVerification xmlstring length: " + xmlString.length() );
			if (xmlString.length() <= 0)
				return sessionObj;
			
			CommonFunctions cf = new CommonFunctions(xmlString.toString());
			String authPassed = cf.getTagValue("authPassed");
			String need_2sv = "0";
			String qtoken = "";
			String emergencyTryCount = "0";
			String emergencyTryLimit = "0";
			
			// The contains tests keep the defaults, "0" or empty, when a tag is absent from the
			// response.
			if ( xmlString.contains("need_2sv") )
				need_2sv = cf.getTagValue("need_2sv");
			if (xmlString.contains("qtoken"))
				qtoken = cf.getTagValue("qtoken");
			if(xmlString.contains("emergency_try_count"))
			{
				emergencyTryCount = cf.getTagValue("emergency_try_count");
			}
			if(xmlString.contains("emergency_try_limit"))
			{
				emergencyTryLimit = cf.getTagValue("emergency_try_limit");
			}
			DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:" + emergencyTryCount);
			DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:" + emergencyTryLimit);
			// The try counters are copied onto the controller before authPassed is examined, so
			// the caller sees them on success as well as on failure.
			commandResultCtl.setEmergencyTryCount(emergencyTryCount);
			commandResultCtl.setEmergencyTryLimit(emergencyTryLimit);
			
			if (Integer.parseInt(authPassed) == 0) {
				// authPassed 0 with need_2sv 1 means a further verification step is required: code
				// 49 with the lost_phone flag, and the caller is expected to call this method
				// again.
				if (Integer.parseInt(need_2sv) == 1) {
					String lostPhone = "0";
					if (xmlString.contains("lost_phone"))
						lostPhone = cf.getTagValue("lost_phone");
					
					commandResultCtl.setErrorCode(49);
					commandResultCtl.setLostPhone(Integer.valueOf(lostPhone));
					commandResultCtl.setEmergencyTryCount(emergencyTryCount);
					commandResultCtl.setEmergencyTryLimit(emergencyTryLimit);
					return sessionObj;
				}
				
				// Failure classification: a tgb device gives 39 for a guest and 3 for any other
				// user, and every other device gives 2 whether or not this is a first login.
				if ( commandResultCtl != null ) {
					String deviceModelNameTag = cf.getTagValue("DeviceModelName");
					boolean isTGOnline = deviceModelNameTag != null && deviceModelNameTag.toLowerCase().startsWith("tgb");
					
					if (!bFirstLogin && !isTGOnline) {
						commandResultCtl.setErrorCode(2);
						DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
					}
					else if (isTGOnline) {
						if (authUserName.equalsIgnoreCase("guest")) {
							commandResultCtl.setErrorCode(39);
							DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
						}
						else {
							commandResultCtl.setErrorCode(3);
							DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
						}
					}
					else {
						commandResultCtl.setErrorCode(2);
						DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
					}
				}
				return sessionObj;
			}
			
			DebugLog.log(
					"====Login success  Integer.parseInt(status)==");
			
			boolean isAdmin = cf.getTagValue("isAdmin").equals("1");
			String sid = cf.getTagValue("authSid");
			String deviceModelName = cf.getTagValue("DeviceModelName");
			String modelName = cf.getTagValue("modelName");
			String internalModelName = cf.getTagValue("internalModelName");
			String displayModelName = cf.getTagValue("displayModelName");
			String cuid = cf.getTagValue("cuid");
			// Read from the parsed DOM of the same response, not through getTagValue; see
			// parseFirmwareVersion.
			String fwVersion = parseFirmwareVersion(cf.getDoc());
			
			// When validNASFWversion rejects the firmware against "4.3.0", the fresh server
			// session is logged out at once and code 11 is reported.
			if (!QCL_FirmwareParserUtil.validNASFWversion("4.3.0", fwVersion)) {
				logout(sessionObj, commandResultCtl);
				if (commandResultCtl != null)
					commandResultCtl.setErrorCode(11);
				DebugLog.log("====Login fail LOGIN_QNOTES3_FW_LIMIT===");
				return sessionObj;
			}
			
			String qWebPort = cf.getTagValue("QWebPort");
			String qWebSSLPort = cf.getTagValue("QWebSSLPort");
			String wfmPort = cf.getTagValue("wfmPort");
			String wfmSSLPort = cf.getTagValue("wfmSSLPort");
			// The client's own address: it first calls getIPAddress(true) and falls back to
			// getIPAddress(false) when that is empty.
			String ipAddress = QCL_NetworkCheck.getIPAddress(true);
			if (ipAddress.isEmpty())
				ipAddress = QCL_NetworkCheck.getIPAddress(false);
			
			sessionObj = new QCL_Session(inputServer.getName(), ip, inputServer.getUsername(),
					inputServer.getPassword(), isAdmin, sid, port, inputServer.getSSL(), fwVersion, ipAddress);
			sessionObj.setConnectiveType(QCL_NetworkCheck.getConnectiveType());
			
			// For tgb models, AWebPort replaces QWebPort, admin rights follow the guest flag or
			// the username instead of the isAdmin tag, and battery and charging values go to the
			// listener and the server object; any Charging value other than "0" counts as
			// charging.
			if (deviceModelName != null
					&& deviceModelName.toLowerCase()
							.startsWith("tgb")) {
				sessionObj.setIsToGoBox(true);
				qWebPort = cf.getTagValue("AWebPort");
				inputServer.setIsQGenie(true);

				if (inputServer.isGuestLogin() == true
						|| inputServer
								.getUsername()
								.toLowerCase()
								.equals("guest"))
					sessionObj.setAdmin(false);
				else
					sessionObj.setAdmin(true);
				
				String strBattery = cf.getTagValue("Battery");
				String strCharging = cf.getTagValue("Charging");
				
				if ( mLoginStatusListener != null )
					mLoginStatusListener.notifyBatteryInfo(strBattery, strCharging);
				
				if ( strBattery !=null && !strBattery.isEmpty())
					inputServer.setBattery(Integer.parseInt(strBattery));
				
				if ( strCharging !=null && !strCharging.isEmpty())
					inputServer.setCharging(!strCharging.equals("0"));

			} else {
				sessionObj.setIsToGoBox(false);

				inputServer.setIsQGenie(false);

			}
			// uptimeMillis is a monotonic clock that ignores wall-clock changes; verify refreshes
			// this same field.
			sessionObj.setVerifiedPeriod(SystemClock
					.uptimeMillis());
			sessionObj.setLoginMethod(0);

			if (mVlinkController != null
					&& mVlinkController
							.getCloudDeviceConnectionInfo() != null)
				sessionObj.setVlinkId(mVlinkController
						.getCloudDeviceConnectionInfo()
						.getVlinkId());
			else
				sessionObj.setVlinkId(inputServer
						.getVlinkId());

			sessionObj.setQWebPort(qWebPort);
			sessionObj.setQWebSSLPort(qWebSSLPort);
			sessionObj.setWfmPort(wfmPort);
			sessionObj.setWfmSSLPort(wfmSSLPort);
			
			// strNewMAC0 starts empty, so when no CUID is stored the MAC is always looked up: from
			// the AMac tag for a tgb device, from the network settings for an admin, or from
			// qsyncPrepare when validNASFWversion accepts the firmware against "4.0.0".
			String strNewMAC0 = "";
			String strNewCuid = cuid;
			if ( strNewCuid == null )
				strNewCuid = "";
			
			String oldCuid = inputServer.getCuid();
			boolean bSameNAS = true;
			boolean bCheckNASSuccess = false;
			
			// With a stored CUID, a different CUID in the response marks another server, an equal
			// one confirms it, and a response without a cuid leaves bSameNAS true but unconfirmed.
			if (oldCuid != null && !oldCuid.isEmpty()) {
				if (!strNewCuid.isEmpty()) {
					if (strNewCuid.equalsIgnoreCase(oldCuid) == false) {
						bSameNAS = false;
					}
					else {
						bCheckNASSuccess = true;
					}
				}
			}
			else {
				if (strNewMAC0.isEmpty()) {
					if (sessionObj.isToGoBox() == true) {
						strNewMAC0 = cf.getTagValue("AMac");
					} else if (isAdmin == true) {
						strNewMAC0 = getNASMac0Info(sessionObj, commandResultCtl);
					} else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
						strNewMAC0 = getMAC0BeforeLogin(inputServer,
								ip, 0,
								port, commandResultCtl);
					}
				}
				// A server with no stored MAC0 adopts the new one without counting it as
				// confirmed; only a match against a stored MAC0 confirms.
				if (!strNewMAC0.isEmpty()) {
					if (inputServer.getMAC0().isEmpty() == false) {
						if (strNewMAC0.equalsIgnoreCase(inputServer.getMAC0())) {
							bCheckNASSuccess = true;
						}
						else {
							bSameNAS = false;
						}
					} else {
						inputServer.setMAC0(strNewMAC0);
					}
				}
			}
			
			// Only a server judged the same gets its identity, model, firmware, token and port
			// fields updated. CUID and MAC0 are filled only when none is stored, so a stored value
			// is never overwritten here.
			if ( bSameNAS ) {
				
				if (sessionObj.isToGoBox() == true) {
					strNewMAC0 = cf.getTagValue("AMac");
				}
			
				if (strNewMAC0.isEmpty() == false
						&& inputServer.getMAC0().isEmpty() == true) {
					inputServer.setMAC0(strNewMAC0);
				}
				if ((inputServer.getCuid() == null || inputServer.getCuid()
						.isEmpty())
						&& (strNewCuid != null && strNewCuid
								.isEmpty() == false)) {
					inputServer.setCuid(strNewCuid);
				}
				
				DebugLog.log(
						"====Login success  (bCheckMAC0Success == true)==");
				sessionObj.setServer(inputServer);

				// A null status leaves the sync version, folder flag, transcode status and
				// function bits as they were.
				SystemInfo systemStatus = SystemController.getSystemStatus(sessionObj);
				if (systemStatus != null) {
					inputServer
							.setQsyncVersion(systemStatus
									.getQsync_version());
					inputServer
							.setQsyncFolderEnable(systemStatus
									.getShow_qsync() != 0);
					sessionObj
							.setTranscodeServerStatus(systemStatus
									.getTranscode_server_status());
					inputServer
							.setFunctionBit(systemStatus
									.getFuncBits());
				}

				inputServer
						.setLastConnectAddr(ip);
				inputServer
						.setLastConnectType(commandResultCtl.getLastConnectIPType());
				inputServer
						.setLastConnectPort(port);
				inputServer
						.cleanLoginRelatedList();
				inputServer
						.setFWversoin(fwVersion);

				inputServer
						.setModelName(modelName);
				inputServer
						.setInternalModelName(internalModelName);
				inputServer
						.setDisplayModelName(displayModelName);
				
				DebugLog.log("qtoken received: " + (qtoken != null && qtoken.length() > 0));
				if (qtoken != null
						&& qtoken.length() > 0 )
					inputServer.setQtoken(qtoken);
				
				if ( sessionObj.getSSL().equals(SSLON) )
					inputServer.setHasSSLLoginPass( true );
				
				// A connection through the loopback tunnel counts as confirmed whatever the
				// identity checks found.
				inputServer.setSameNasConfirmSuccess(ip.equalsIgnoreCase("127.0.0.1") ? true: bCheckNASSuccess);
				
				// Ports from the cloud device info are copied only when positive, so zero or a
				// negative value keeps the server's earlier value.
				if (mVlinkController != null
						&& mVlinkController.getCloudDeviceConnectionInfo() != null) {
					if (mVlinkController.getCloudDeviceConnectionInfo()
							.getInternalPort() > 0)
						inputServer.setInternalHttpPort(mVlinkController
								.getCloudDeviceConnectionInfo()
								.getInternalPort());
					if (mVlinkController.getCloudDeviceConnectionInfo()
							.getInternalSslPort() > 0)
						inputServer.setInternalHttpsPort(mVlinkController
								.getCloudDeviceConnectionInfo()
								.getInternalSslPort());
				}
				
				if (mVlinkController != null
						&& mVlinkController.getCloudDeviceConnectionInfo() != null) {
					if (mVlinkController.getCloudDeviceConnectionInfo()
							.getExternalPort() > 0)
						inputServer.setExternalHttpPort(mVlinkController
								.getCloudDeviceConnectionInfo()
								.getExternalPort());
					if (mVlinkController.getCloudDeviceConnectionInfo()
							.getExternalSslPort() > 0)
						inputServer.setExternalHttpsPort(mVlinkController
								.getCloudDeviceConnectionInfo()
								.getExternalSslPort());
				}
				
				if(inputServer.getInternalHttpPort() >0)
				{
					inputServer.setSystemPort(Integer.toString(inputServer.getInternalHttpPort()));
				}
				else
				{
					if (inputServer.getSSL().equals("0"))
					{
						if (ip.equals("127.0.0.1"))
							inputServer.setSystemPort(SSLOFF_NUMBER);
						else
							inputServer.setSystemPort(port);
					}
				}
				if(inputServer.getInternalHttpsPort() >0)
				{
					inputServer.setSystemSSLPort(Integer.toString(inputServer.getInternalHttpsPort()));
				}
				else
				{
					
					if (inputServer.getSSL().equals("1"))
					{
						if (ip.equals("127.0.0.1"))
							inputServer.setSystemSSLPort(SSLON_NUMBER);
						else
							inputServer.setSystemSSLPort(port);
					}
				}
				

				// After a successful SSL login the server's unique id is handed to
				// CertificateHelper.addWhiteList.
				if (inputServer.getSSL().equals("1"))
					CertificateHelper
							.addWhiteList(inputServer
									.getUniqueID());
				
				
				sessionObj.setServer(inputServer);
				
				if (commandResultCtl != null) {
					
					// A cancellation noticed this late still returns the filled session, but the
					// error code is left as it was instead of being set to 0.
					if (commandResultCtl.isCancelled() )
						return sessionObj;
					
					commandResultCtl
							.setErrorCode(0);
				}
				
				DebugLog.log("====Login SUCCESS===");
				return sessionObj;
			}

			// Another server answered at this address: its session is logged out and code 12 is
			// reported. The continue flag is set only when no break is requested and the
			// controller holds no new IP.
			logout(sessionObj, commandResultCtl);
			commandResultCtl.setErrorCode(12);
			
			DebugLog.log("====Login fail:MAC0 error===");
			if (!commandResultCtl.getBreakFlag()
					&& commandResultCtl.getNewIP().isEmpty()) {
				commandResultCtl
						.setContinueLogin(true);
			}
			return sessionObj;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return sessionObj;
	}
	
	@Override
	public int sendSecurityCodeByMail(QCL_Server serverInfo,QBW_CommandResultController commandResultCtl)
	{
		String remme = "";
		if (serverInfo.getDoRememberPassword().equals("1")) {
			remme = "&remme=" + "1";
		} else {
			remme = "&remme=" + "1";
		}
		
		String pwdParam = "&pwd=" + QCL_PasswordEncode.ezEncode(serverInfo.getPassword());
		String ip = commandResultCtl.getLastConnectionIP();
		String port = commandResultCtl.getLastConnectionPort();
		String strPrefix = serverInfo.getSSL().equals("1") ? SSLON : SSLOFF;
		boolean bSSLOffFlag = serverInfo.getSSL().equals("1") ? false : true;
		int sendResult = 0;
		
		if(serverInfo == null)
			return 0;
			
		try {
			String authUserName = replaceBlank(URLEncoder.encode(serverInfo.getUsername(), "UTF-8"));
			
			String destUrl = strPrefix
					+ QCL_BoxServerUtil.transferHostNameToIP(ip)
					+ ":"
					+ port
					+ "/cgi-bin/authLogin.cgi?send_mail=1&user="
					+ authUserName
					+ pwdParam
					+ loginSubTag + remme;
			// The query carries credentials, only the endpoint is logged
			DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
			
			// A null session with the server object supplied: setRequest takes the certificate
			// unique id and pass flag from serverInfo.
			String xmlString = setRequest(null, serverInfo, destUrl, bSSLOffFlag, 0, commandResultCtl);
			
			if(xmlString.length()>0)
			{
				CommonFunctions cf = new CommonFunctions(xmlString.toString());

				String strSendResult = "";
				if(xmlString.contains("send_result"))
					strSendResult = cf.getTagValue("send_result");
				String emergencyTryCount = "0";
				if(xmlString.contains("emergency_try_count"))
					emergencyTryCount = cf.getTagValue("emergency_try_count");
				String emergencyTryLimit = "0";
				if(xmlString.contains("emergency_try_limit"))
					emergencyTryLimit = cf.getTagValue("emergency_try_limit");
				
				DebugLog.log(" sendSecurityCodeByMail emergencyTryCount:"+emergencyTryCount);
				DebugLog.log(" sendSecurityCodeByMail emergencyTryLimit:"+emergencyTryLimit);
				
				commandResultCtl.setEmergencyTryCount(emergencyTryCount);
				commandResultCtl.setEmergencyTryLimit(emergencyTryLimit);
				
				if (strSendResult != null && !strSendResult.isEmpty())
					sendResult = Integer.parseInt(strSendResult);
			}
			return sendResult;
		} catch (Exception e) {
			DebugLog.log( e );
			return 0;
		}
	}
	
	@Override
	public String getSecurityQuestion(QCL_Server serverInfo,QBW_CommandResultController commandResultCtl){
		String pwdParam = "&pwd=" + QCL_PasswordEncode.ezEncode(serverInfo.getPassword());
		String ip = commandResultCtl.getLastConnectionIP();
		String port = commandResultCtl.getLastConnectionPort();
		String strPrefix = serverInfo.getSSL().equals("1") ? SSLON : SSLOFF;
		boolean bSSLOffFlag = !serverInfo.getSSL().equals("1");
		String remme = "";

		if (serverInfo.getDoRememberPassword().equals("1")) {
			remme = "&remme=" + "1";
		} else {
			remme = "&remme=" + "1";
		}
		
		if(serverInfo == null)
			return "";
			
		try {
				String authUserName = serverInfo.getUsername();
				authUserName = URLEncoder.encode(authUserName, "UTF-8"); 
				authUserName = replaceBlank(authUserName);
				
				String destUrl = strPrefix
						+ QCL_BoxServerUtil.transferHostNameToIP(ip)
						+ ":" + port
						+ "/cgi-bin/authLogin.cgi?get_question=1"
						+ "&user=" + authUserName
						+ pwdParam + remme
						+ loginSubTag 
				    	+ "&q_lang=" + securityQuestionLanguageMapping();
				
				// The query carries credentials, only the endpoint is logged
				DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
				String xmlString = setRequest(null, serverInfo, destUrl, bSSLOffFlag, 0, commandResultCtl);
			
				String question = "";
				if(xmlString.length() > 0)
				{
					CommonFunctions cf = new CommonFunctions(xmlString.toString());
							
					cf.getTagValue("authPassed");
					String securityQuesionNo = "0";
					String newSecurityQuestion = "";
					String serverSecurityQuestion = "";
					if (xmlString.contains("security_question_no"))
					{
						securityQuesionNo = cf.getTagValue("security_question_no");
					}
					if(xmlString.contains("security_question_text"))
					{
						newSecurityQuestion = cf.getTagValue("security_question_text");
					}
					if(xmlString.contains("system_question_text"))
					{
						serverSecurityQuestion =cf.getTagValue("system_question_text");
					}
					
					// A question number of "4" selects security_question_text. Any other number,
					// including the default "0" when the tag is absent, selects
					// system_question_text.
					if(securityQuesionNo.equalsIgnoreCase("4"))
					{
						question = newSecurityQuestion;
					}
					else{
						question = serverSecurityQuestion;
					}
					
				}
				return question;
		} catch (Exception e) {
			DebugLog.log( e );
			return "";
		}
	}
	
	public static String securityQuestionLanguageMapping() {
		
		String language;
		String country="";
		
		try {
			language = Locale.getDefault().getLanguage();
			DebugLog.log("language = " + language );

			country = Locale.getDefault().getCountry();
		    DebugLog.log("country is "+country);	
		} catch (Exception e) {
			DebugLog.log( "e = " + e );
			// If reading the Locale throws, the language falls back to ENG, which matches no
			// two-letter branch and so ends in the default ENG as well.
			language = "ENG";
			
		}
		
		String security_lang = "";
		
		if ( language.equals("zh") ) {
			
			if ( country.equalsIgnoreCase("TW"))
				security_lang = "TCH";
			else
				security_lang = "SCH";
		}
		else if ( language.equalsIgnoreCase("ja") ) {
			security_lang = "JPN";
		}
		else if ( language.equalsIgnoreCase("ro") ) {
			security_lang = "ROM";
		}	
		else if ( language.equalsIgnoreCase("el") ) {
			security_lang = "GRK";
		}
		else if ( language.equalsIgnoreCase("de") ) {
			security_lang = "GER";
		}	
		else if ( language.equalsIgnoreCase("es") ) {
			security_lang = "SPA";
		}	
		else if ( language.equalsIgnoreCase("pl") ) {
			security_lang = "POL";
		}	
		else if ( language.equalsIgnoreCase("nl") ) {
			security_lang = "DUT";
		}
		else if ( language.equalsIgnoreCase("cs") ) {
			security_lang = "CZE";
		}	
		else if ( language.equalsIgnoreCase("it") ) {
			security_lang = "ITA";
		}	
		else if ( language.equalsIgnoreCase("pt") ) {
			security_lang = "POR";
		}
		else if ( language.equalsIgnoreCase("hu") ) {
			security_lang = "HUN";
		}	
		else if ( language.equalsIgnoreCase("fi") ) {
			security_lang = "FIN";
		}	
		else if ( language.equalsIgnoreCase("fr") ) {
			security_lang = "FRE";
		}	
		else if ( language.equalsIgnoreCase("ko") ) {
			security_lang = "KOR";
		}
		else if ( language.equalsIgnoreCase("th") ) {
			security_lang = "THA";
		}	
		else if ( language.equalsIgnoreCase("ru") ) {
			security_lang = "RUS";
		}	
		else if ( language.equalsIgnoreCase("da") ) {
			security_lang = "DAN";
		}	
		else if ( language.equalsIgnoreCase("nb") ) {
			security_lang = "NOR";
		}
		else if ( language.equalsIgnoreCase("tr") ) {
			security_lang = "TUR";
		}	
		else if ( language.equalsIgnoreCase("sv") ) {
			security_lang = "SWE";
		}
		else if ( language.equalsIgnoreCase("es") ) {
			security_lang = "ESM";
		}
		else if ( language.equalsIgnoreCase("en") ) {
			security_lang = "ENG";
		}
		else {
			security_lang = "ENG";
		}

		
		return security_lang;
		
	}
	
	@Override
	public QCL_Session login(QBW_AuthInfo loginInfoObj, QBW_CommandResultController commandResultCtl) {
		QCL_Session sessionObj = new QCL_Session();
		VlinkController1_1 mVlinkController = loginInfoObj.getVlinkController();
		QCL_Server inputServer = loginInfoObj.getServer();
		// Ports already tried for the current address
		HashMap<String, String> triedPorts = new HashMap<>();
		// Replaced below by a qtoken parameter when the password is remembered and a token is
		// stored. The replacement persists for the remaining addresses.
		String pwdParam = "&pwd=" + QCL_PasswordEncode.ezEncode(inputServer.getPassword());
		QBW_LoginStatusListener mLoginStatusListener = loginInfoObj.getLoginStatusListener();
		String strPrefix = inputServer.getSSL().equals("1") ? SSLON : SSLOFF;
		boolean bSSLOffFlag = !inputServer.getSSL().equals("1");
		
		try {
			// No firmware version and no known NAS identity yet
			boolean bFirstLogin = false;
			if (inputServer.getFWversion().isEmpty() && (inputServer.getMAC0() == null || inputServer.getMAC0().isEmpty() || inputServer.getQid() == null || inputServer.getQid().isEmpty())) {
				bFirstLogin = true;
			}
			// The profile port, used for the auto-port retry when the address's own port gave no
			// response.
			String defaultPort = inputServer.getPort();
			Iterator<QCL_IPInfoItem> iterator = loginInfoObj.getIPInfoList().iterator();
			boolean bCertificateFail = false;
			
			while (iterator.hasNext()) {
				QCL_IPInfoItem ipInfo = iterator.next();
				// The continue flag and the tried-port set start fresh for every address.
				commandResultCtl.setContinueLogin(false);
				triedPorts.clear();
				if (commandResultCtl != null && commandResultCtl.isCancelled())
					return sessionObj;
				
				String strIP = ipInfo.getAddress().toLowerCase();
				int iNetworkType = ipInfo.getConnectIPType();
				String strPort = ipInfo.getPort();
				// A port below 1 falls back to the profile port; a non-numeric port makes valueOf
				// throw, which the outer catch turns into code 2.
				if ( Integer.valueOf(strPort) < 1 )
					strPort = inputServer.getPort();
				
				// An address and port already tried is skipped, unless the item is marked as
				// one-try or the network type is 5.
				if (!ipInfo.getOneTry() && inputServer.isAlreadyTry(strIP, strPort) && iNetworkType != 5) {
					commandResultCtl.setContinueLogin(true);
					continue;
				}
				
				if (mLoginStatusListener != null) {
					// With debug logging enabled, cloud link names are shown with a loopback note;
					// otherwise cloudlinkretry is shown as cloudlink.
					String strDisplay = strIP.equalsIgnoreCase("cloudlinkretry") ? "cloudlink" : strIP;
					if (DebugLog.getEnable() && (strIP.equalsIgnoreCase("cloudlink") || strIP.equalsIgnoreCase("cloudlinkretry")))
						strDisplay = "127.0.0.1 : prepare port mapping(" + "Retry" + ")";
					mLoginStatusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(strDisplay));
				}
				if (commandResultCtl != null && commandResultCtl.isCancelled())
					return sessionObj;
				
				// Cloud link requests go through the local tunnel
				int loginMethod = 0;
				if (strIP.equalsIgnoreCase("cloudlink") || strIP.equalsIgnoreCase("cloudlinkretry")) {
					// Type 5 selects method 6 and every other type selects method 5. Both get
					// 60-second timeouts in setRequest, against 30 seconds for method 0.
					if (iNetworkType == 5)
						loginMethod = 6;
					else
						loginMethod = 5;
					strIP = "127.0.0.1";
				}
				
				if (mLoginStatusListener != null && DebugLog.getEnable())
					mLoginStatusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(strIP) + ":" + strPort);
				if (commandResultCtl != null && commandResultCtl.isCancelled())
					return sessionObj;
				
				// Snapshot of the stored identity taken before any check below can change the
				// server object.
				String oldMAC0 = inputServer.getMAC0();
				String oldCuid = inputServer.getCuid();
				DebugLog.log( "0824cuid oldCuid :" + oldCuid );
				DebugLog.log( "0824cuid oldMAC0 :" + oldMAC0 );
				
				String strNewCuid = "";
				String strNewMAC0 = "";
				// Set when the NAS identity could not be confirmed before login
				boolean bCheckAfterLogin = true;
				boolean bCheckNASSuccess = false;
				
				// Identity is checked before login only when the profile already has firmware or
				// identity data. With a stored CUID and a check status of 0 it asks
				// qsyncsrvPrepare, which needs no login, for the CUID and MAC0.
				if (!bFirstLogin) {
					if (oldCuid != null && !oldCuid.isEmpty() && ipInfo.getCheckCuidStatus() == 0) {
						CuidInfo cuidInfo = getCuidBeforeLogin(inputServer, QCL_BoxServerUtil.transferHostNameToIP(strIP), loginMethod, strPort, commandResultCtl);
						// A certificate failure (41) on an SSL profile, or a same-host redirect to
						// https (129), stops the whole login. The address is recorded so that the
						// caller can act on it.
						if (commandResultCtl.getErrorCode() == 41 && inputServer.getSSL().equals("1")) {
							commandResultCtl.setLastConnectionIP(strIP);
							return sessionObj;
						}
						if (commandResultCtl.getErrorCode() == 129) {
							commandResultCtl.setLastConnectionIP(strIP);
							return sessionObj;
						}
						strNewCuid = cuidInfo.getCuid();
						strNewMAC0 = cuidInfo.getMac0();
						if (!strNewCuid.isEmpty()) {
							// A different CUID means another server at this address: the next
							// address is tried, or the method returns when the break flag is set.
							// A match makes the later check after login unnecessary.
							if (!oldCuid.equalsIgnoreCase(strNewCuid)) {
								inputServer.setSameNasConfirmSuccess(false);
								if (commandResultCtl.getBreakFlag())
									return sessionObj;
								commandResultCtl.setContinueLogin(true);
								continue;
							}
							inputServer.setSameNasConfirmSuccess(true);
							bCheckAfterLogin = false;
							bCheckNASSuccess = true;
						}
						else if (!oldMAC0.isEmpty() && !strNewMAC0.isEmpty()) {
							if (!oldMAC0.equalsIgnoreCase(strNewMAC0)) {
								inputServer.setSameNasConfirmSuccess(false);
								if (commandResultCtl.getBreakFlag())
									return sessionObj;
								commandResultCtl.setContinueLogin(true);
								continue;
							}
							inputServer.setSameNasConfirmSuccess(true);
							bCheckAfterLogin = false;
							bCheckNASSuccess = true;
						}
					}
					else if ((QCL_FirmwareParserUtil.validNASFWversion("4.0.0", inputServer.getFWversion())
							|| (inputServer.getQid() != null && !inputServer.getQid().isEmpty()))
							&& !inputServer.isQGenie()) {
						if (ipInfo.getCheckCuidStatus() == 1) {
							inputServer.setSameNasConfirmSuccess(true);
							strNewCuid = ipInfo.getCuid();
							strNewMAC0 = getMAC0BeforeLogin(inputServer, QCL_BoxServerUtil.transferHostNameToIP(strIP), loginMethod, strPort, commandResultCtl);
							bCheckAfterLogin = false;
							bCheckNASSuccess = true;
						}
						else if (!oldMAC0.isEmpty()) {
							strNewMAC0 = getMAC0BeforeLogin(inputServer, QCL_BoxServerUtil.transferHostNameToIP(strIP), loginMethod, strPort, commandResultCtl);
							if (commandResultCtl.getErrorCode() == 41 && inputServer.getSSL().equals("1")) {
								commandResultCtl.setLastConnectionIP(strIP);
								return sessionObj;
							}
							if (commandResultCtl.getErrorCode() == 129) {
								commandResultCtl.setLastConnectionIP(strIP);
								return sessionObj;
							}
							if (!strNewMAC0.isEmpty()) {
								if (!oldMAC0.equalsIgnoreCase(strNewMAC0)) {
									inputServer.setSameNasConfirmSuccess(false);
									if (commandResultCtl.getBreakFlag())
										return sessionObj;
									commandResultCtl.setContinueLogin(true);
									continue;
								}
								inputServer.setSameNasConfirmSuccess(true);
								bCheckAfterLogin = false;
								bCheckNASSuccess = true;
							}
						}
					}
				}
				
				DebugLog.log("==== setRequest start ==");
				DebugLog.log("0824cuid strNewCuid :" + strNewCuid);
				DebugLog.log("0824cuid strNewMAC0 :" + strNewMAC0);
				DebugLog.log("server.getDoRememberPassword() = " + inputServer.getDoRememberPassword());
				DebugLog.log("server.getQtoken() is set = " + (inputServer.getQtoken() != null && inputServer.getQtoken().length() > 0));
				// A stored qtoken replaces the encoded password in the query.
				if (inputServer.getDoRememberPassword().equals("1") && inputServer.getQtoken().length() > 0)
					pwdParam = "&qtoken=" + inputServer.getQtoken();
				String authUserName = replaceBlank(URLEncoder.encode(inputServer.getUsername(), "UTF-8"));
				
				String lastRespond = "";
				// Each address and port pair is sent at most once per login and is recorded both
				// on the server and in the local tried-port set.
				if (!strIP.isEmpty() && !inputServer.isAlreadyTry(strIP, strPort)) {
					String destUrl = strPrefix + QCL_BoxServerUtil.transferHostNameToIP(strIP) + ":" + strPort + "/cgi-bin/authLogin.cgi?user=" + authUserName
							+ pwdParam + loginSubTag;
					// The query carries credentials, only the endpoint is logged
					DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
					lastRespond = setRequest(sessionObj, inputServer, destUrl, bSSLOffFlag, loginMethod, commandResultCtl);
					inputServer.addAlreadyTryAddress(strIP, strPort);
					triedPorts.put(strPort, strPort);
				}
				
				// These codes may come from the request just sent or from the identity probe
				// earlier in this iteration.
				if (commandResultCtl.getErrorCode() == 41 && inputServer.getSSL().equals("1")) {
					commandResultCtl.setLastConnectionIP(strIP);
					return sessionObj;
				}
				if (commandResultCtl.getErrorCode() == 129) {
					commandResultCtl.setLastConnectionIP(strIP);
					return sessionObj;
				}
				
				String authPassed = "0";
				String need_2sv = "0";
				boolean isTGOnline = false;
				
				// A tgb device refusing a guest ends the login at once with code 39, before any
				// retry on another port.
				if (lastRespond.length() > 0) {
					CommonFunctions cf = new CommonFunctions(lastRespond.toString());
					authPassed = cf.getTagValue("authPassed");
					if (lastRespond.contains("need_2sv"))
						need_2sv = cf.getTagValue("need_2sv");
					String deviceModelNameTag = cf.getTagValue("DeviceModelName");
					if (deviceModelNameTag != null && deviceModelNameTag.toLowerCase().startsWith("tgb")) {
						if (authPassed.equals("0") && authUserName.equalsIgnoreCase("guest")) {
							commandResultCtl.setErrorCode(39);
							DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
							return sessionObj;
						}
						isTGOnline = true;
					}
				}
				else if (inputServer.isUseAutoPort() && !strIP.equalsIgnoreCase("127.0.0.1") && triedPorts.get(defaultPort) == null
						&& !inputServer.isAlreadyTry(strIP, defaultPort) && !strIP.isEmpty()) {
					// Retry with the port of the profile
					String destUrl = strPrefix + QCL_BoxServerUtil.transferHostNameToIP(strIP) + ":" + defaultPort + "/cgi-bin/authLogin.cgi?user=" + authUserName
							+ pwdParam + loginSubTag;
					DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
					lastRespond = setRequest(sessionObj, inputServer, destUrl, bSSLOffFlag, loginMethod, commandResultCtl);
					inputServer.addAlreadyTryAddress(strIP, defaultPort);
					triedPorts.put(defaultPort, defaultPort);
					if (lastRespond.length() > 0) {
						CommonFunctions cf = new CommonFunctions(lastRespond.toString());
						authPassed = cf.getTagValue("authPassed");
						if (Integer.parseInt(authPassed) == 1)
							strPort = defaultPort;
						if (lastRespond.contains("need_2sv"))
							need_2sv = cf.getTagValue("need_2sv");
					}
				}
				
				// The port finally reported to the caller and saved on the server, recorded in the
				// session, and used for the system port.
				String expectPort = strPort;
				if (!isTGOnline && !strIP.equalsIgnoreCase("127.0.0.1")) {
					// Retry with the port input by the user
					if ((lastRespond.length() == 0 || bCheckAfterLogin && Integer.parseInt(authPassed) == 0 && need_2sv.equals("0"))
							&& ipInfo.isUseUserInputPort() && (inputServer.getHostUseInputPortMode() == 0
							|| inputServer.getHostUseInputPortMode() == 1)) {
						inputServer.getUserInputExternalPort();
						String userInputPort;
						if (ipInfo.getPorttype() == 1)
							userInputPort = inputServer.getUserInputExternalPort();
						else
							userInputPort = inputServer.getUserInputInternalPort();
						
						if (triedPorts.get(userInputPort) == null && !inputServer.isAlreadyTry(strIP, userInputPort)) {
							if ( commandResultCtl != null ) {
								if (commandResultCtl.isCancelled())
									return sessionObj;
								
								if ( mLoginStatusListener != null && DebugLog.getEnable() )
									mLoginStatusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(strIP) + ":"+ userInputPort );
							}
							
							if (strIP.isEmpty()==false) {
								String destUrl = strPrefix + QCL_BoxServerUtil.transferHostNameToIP(strIP) + ":" + userInputPort + "/cgi-bin/authLogin.cgi?user=" + authUserName
										+ pwdParam + loginSubTag;
								DebugLog.log( "destUrl: " + destUrl.substring(0, destUrl.indexOf('?')) );
								lastRespond = setRequest(sessionObj, inputServer, destUrl, bSSLOffFlag, loginMethod, commandResultCtl);
								triedPorts.put(userInputPort, userInputPort);
								inputServer.addAlreadyTryAddress(strIP, userInputPort);
								// lastRespond is replaced even when this attempt fails, so the
								// classification below judges only the last response received.
								if (lastRespond.length() > 0) {
									CommonFunctions cf = new CommonFunctions(lastRespond.toString());
									if (Integer.parseInt(cf.getTagValue("authPassed")) == 1)
										expectPort = userInputPort;
									if (lastRespond.contains("need_2sv"))
										cf.getTagValue("need_2sv");
								}
							}
						}
					}
				}
				
				// Logs which mode the tunnel wrapper reports for cloud link logins: -1, 0, 1 and 2
				// are logged as none, P2P, Relay and Lan.
				if (loginMethod == 5 || loginMethod == 6) {
					switch (TutkTunnelWrapper.acquireSingletonObject().getTUTKConnectionMode()) {
						case -1:
							if ( mLoginStatusListener != null )
								mLoginStatusListener.sendInformation("Tutk mode: none");
							DebugLog.log("Tutk mode: none");
							break;
						case 0:
							if ( mLoginStatusListener != null )
								mLoginStatusListener.sendInformation("Tutk mode: P2P");
							DebugLog.log("Tutk mode: P2P");
							break;
						case 1:
							if ( mLoginStatusListener != null )
								mLoginStatusListener.sendInformation("Tutk mode: Relay");
							DebugLog.log("Tutk mode: Relay");
							break;
						case 2:
							if ( mLoginStatusListener != null )
								mLoginStatusListener.sendInformation("Tutk mode: Lan");
							DebugLog.log("Tutk mode: Lan");
							break;
						default:
							break;
					}
				}
				
				DebugLog.log( "==== setRequest end ==" );
				DebugLog.log( "xmlstring length: " + lastRespond.length() );
				
				// Inside this block, continue moves on to the next address, break checkResult
				// falls to the failure handling after the block, and return ends the login.
				checkResult:
				{
					// An empty response on an SSL profile that ended in code 41 is remembered, so
					// that the method can report 41 once every address has failed.
					if (lastRespond.length() <= 0) {
						if (commandResultCtl.getErrorCode() == 41 && inputServer.getSSL().equals("1"))
							bCertificateFail = true;
						commandResultCtl.setErrorCode(2);
						DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						if (!commandResultCtl.getBreakFlag()) {
							commandResultCtl.setContinueLogin(true);
							continue;
						}
						break checkResult;
					}
					
					CommonFunctions cf = new CommonFunctions(lastRespond.toString());
					authPassed = cf.getTagValue("authPassed");
					// need_2sv is reset and read again from the final response, since the retries
					// above may have replaced lastRespond.
					need_2sv = "0";
					if (lastRespond.contains("need_2sv"))
						need_2sv = cf.getTagValue("need_2sv");
					String qtoken = lastRespond.contains("qtoken") ? cf.getTagValue("qtoken") : "";
					
					if (Integer.parseInt(authPassed) == 0) {
						// Two-step verification is needed: the address, port and type are stored
						// so that loginTwoStepVerification and the security-mail and question
						// methods can reach the same server.
						if (Integer.parseInt(need_2sv) == 1) {
							String lostPhone = "0";
							if (lastRespond.contains("lost_phone"))
								lostPhone = cf.getTagValue("lost_phone");
							String emergencyTryCount = "0";
							if (lastRespond.contains("emergency_try_count"))
								emergencyTryCount = cf.getTagValue("emergency_try_count");
							String emergencyTryLimit = lastRespond.contains("emergency_try_limit")
									? cf.getTagValue("emergency_try_limit") : "0";
							commandResultCtl.setErrorCode(49);
							commandResultCtl.setLostPhone(Integer.valueOf(lostPhone));
							commandResultCtl.setEmergencyTryCount(emergencyTryCount);
							commandResultCtl.setEmergencyTryLimit(emergencyTryLimit);
							commandResultCtl.setLastConnectionIP(strIP);
							commandResultCtl.setLastConnectionPort(expectPort);
							commandResultCtl.setLastConnectIPType(ipInfo.getConnectIPType());
							return sessionObj;
						}
						
						// The saved qtoken was refused, log in again with the password
						if (Integer.parseInt(need_2sv) == 0 && !inputServer.getQtoken().isEmpty()) {
							// The controller fields must be set before delegating, because
							// loginTwoStepVerification reads the address and port back from the
							// controller and builds a password-only request.
							inputServer.setQtoken("");
							commandResultCtl.setLastConnectionIP(strIP);
							commandResultCtl.setLastConnectionPort(expectPort);
							commandResultCtl.setLastConnectIPType(ipInfo.getConnectIPType());
							return loginTwoStepVerification(loginInfoObj, commandResultCtl, TWO_STEP_VERIFY_BY_NORMAL);
						}
						
						if (commandResultCtl == null)
							break checkResult;
						
						String deviceModelNameTag = cf.getTagValue("DeviceModelName");
						boolean isTGDevice = deviceModelNameTag != null && deviceModelNameTag.toLowerCase().startsWith("tgb");
						
						// Once the identity was confirmed before login, a refusal can only mean
						// wrong credentials (3), which stops the login. An unconfirmed identity
						// gives 2 and lets the caller move on.
						if (!bFirstLogin && !isTGDevice) {
							if (!bCheckAfterLogin) {
								commandResultCtl.setErrorCode(3);
								DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
								break checkResult;
							}
							commandResultCtl.setErrorCode(2);
							DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							if ( commandResultCtl.getBreakFlag() )
								break checkResult;
							commandResultCtl.setContinueLogin(true);
						}
						else {
							// First logins and tgb devices report 39, 3 or 2 as shown, and go on
							// to the next address only when the cloud-name check accepts strIP.
							if (isTGDevice) {
								if (authUserName.equalsIgnoreCase("guest")) {
									commandResultCtl.setErrorCode(39);
									DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
								}
								else {
									commandResultCtl.setErrorCode(3);
									DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
								}
							}
							else if (!bCheckAfterLogin) {
								commandResultCtl.setErrorCode(3);
								DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
							}
							else {
								commandResultCtl.setErrorCode(2);
								DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							}
							
							if (!QCL_QNAPCommonResource.checkHasQNAPcloudName(strIP))
								break checkResult;
							commandResultCtl.setContinueLogin(true);
						}
						continue;
					}
					
					DebugLog.log( "====Login success  Integer.parseInt(status)==");
					
					boolean isAdmin = cf.getTagValue("isAdmin").equals("1");
					String sid = cf.getTagValue("authSid");
					String deviceModelName = cf.getTagValue("DeviceModelName");
					String internalModelName = cf.getTagValue("internalModelName");
					String displayModelName = cf.getTagValue("displayModelName");
					String modelName = cf.getTagValue("modelName");
					String newCuid = cf.getTagValue("cuid");
					String fwVersion = parseFirmwareVersion(cf.getDoc());
					sessionObj.setDeviceModelName(deviceModelName);
					String qWebPort = cf.getTagValue("QWebPort");
					String qWebSSLPort = cf.getTagValue("QWebSSLPort");
					String wfmPort = cf.getTagValue("wfmPort");
					String wfmSSLPort = cf.getTagValue("wfmSSLPort");
				
					String ipAddress = QCL_NetworkCheck.getIPAddress(true);
					if (ipAddress.isEmpty())
						ipAddress = QCL_NetworkCheck.getIPAddress(false);
					
					// Replaces the blank session; the port recorded is expectPort, which may
					// differ from the port stored for the address.
					sessionObj = new QCL_Session(inputServer.getName(), strIP,
							inputServer.getUsername(), inputServer.getPassword(), isAdmin, sid, expectPort, inputServer.getSSL(), fwVersion, ipAddress);
				
					sessionObj.setConnectiveType(QCL_NetworkCheck.getConnectiveType());
					
					if (deviceModelName != null && deviceModelName.toLowerCase().startsWith("tgb")) {
						sessionObj.setIsToGoBox(true);
						qWebPort = cf.getTagValue("AWebPort");
						inputServer.setIsQGenie(true);
						
						if (inputServer.isGuestLogin() == true
								|| inputServer.getUsername().toLowerCase()
										.equals("guest"))
							sessionObj.setAdmin(false);
						else
							sessionObj.setAdmin(true);
						
						String strBattery = cf.getTagValue("Battery");
						String strCharging = cf.getTagValue("Charging");
						
						if ( mLoginStatusListener != null )
							mLoginStatusListener.notifyBatteryInfo(strBattery, strCharging);
						
						if ( strBattery !=null && !strBattery.isEmpty())
							inputServer.setBattery(Integer.parseInt(strBattery));
						
						if ( strCharging !=null && !strCharging.isEmpty())
							inputServer.setCharging(!strCharging.equals("0"));
						
					}
					else {
						sessionObj.setIsToGoBox(false);
						inputServer.setIsQGenie(false);
					}
					
					sessionObj.setVerifiedPeriod(SystemClock.uptimeMillis());
					// Records 0 for a direct login and 5 or 6 for a login through the tunnel.
					sessionObj.setLoginMethod(loginMethod);
					
					if (mVlinkController != null
							&& mVlinkController.getCloudDeviceConnectionInfo() != null)
						sessionObj.setVlinkId(mVlinkController.getCloudDeviceConnectionInfo()
								.getVlinkId());
					else
						sessionObj.setVlinkId(inputServer.getVlinkId());
					
					sessionObj.setQWebPort(qWebPort);
					sessionObj.setQWebSSLPort(qWebSSLPort);
					sessionObj.setWfmPort(wfmPort);
					sessionObj.setWfmSSLPort(wfmSSLPort);
	
					if ( newCuid == null )
						newCuid = "";
					
					// Confirm from the login response that this is the same NAS
					boolean bSameNAS = true;
					// The identity check after login follows the same CUID-then-MAC0 rules as
					// loginTwoStepVerification, but only when no check before login confirmed the
					// server.
					if (bCheckAfterLogin) {
						if (oldCuid != null && !oldCuid.isEmpty()) {
							if (!newCuid.isEmpty()) {
								if (newCuid.equalsIgnoreCase(oldCuid)) {
									bCheckNASSuccess = true;
								}
								else {
									bSameNAS = false;
								}
							}
						}
						else {
							if (strNewMAC0.isEmpty()) {
								if (sessionObj
										.isToGoBox() == true) {
									strNewMAC0 = cf.getTagValue("AMac");
								} else if (isAdmin == true) {
									strNewMAC0 = getNASMac0Info(sessionObj, commandResultCtl);
								} else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
									strNewMAC0 = getMAC0BeforeLogin(inputServer,
											strIP, loginMethod,
											expectPort, commandResultCtl);
								}
							}
							if (strNewMAC0.isEmpty() == false) {
								if (inputServer.getMAC0().isEmpty() == false) {
									if (strNewMAC0
											.equalsIgnoreCase(inputServer.getMAC0())) {
										bCheckNASSuccess = true;
									}
									else {
										bSameNAS = false;
									}
								} else {
									inputServer.setMAC0(strNewMAC0);
								}
							}
						}
					}
					
					// Another server answered: its session is logged out, code 12 is reported, and
					// the next address is tried unless a break is requested or the controller
					// holds a new IP.
					if (!bSameNAS) {
						logout(sessionObj, commandResultCtl);
						commandResultCtl.setErrorCode(12);
						DebugLog.log( "====Login fail:MAC0 error===");
						if (!commandResultCtl.getBreakFlag()
								&& commandResultCtl.getNewIP().isEmpty()) {
							commandResultCtl.setContinueLogin(true);
							continue;
						}
						return sessionObj;
					}
					
					// CUID and MAC0 are adopted only when none is stored; stored values are never
					// overwritten.
					if ((inputServer.getCuid() == null || inputServer.getCuid().isEmpty())
							&& (newCuid != null && !newCuid.isEmpty())) {
						inputServer.setCuid(newCuid);
					}
					if (sessionObj.isToGoBox()) {
						strNewMAC0 = cf.getTagValue("AMac");
					}
					if (!strNewMAC0.isEmpty() && inputServer.getMAC0().isEmpty()) {
						inputServer.setMAC0(strNewMAC0);
					}
					
					DebugLog.log( "====Login success  (bCheckMAC0Success == true)==");
					sessionObj.setServer(inputServer);

					SystemInfo systemStatus = SystemController.getSystemStatus(sessionObj);
					if (systemStatus != null) {
						inputServer
								.setQsyncVersion(systemStatus
										.getQsync_version());
						inputServer
								.setQsyncFolderEnable(systemStatus
										.getShow_qsync() != 0);
						sessionObj
								.setTranscodeServerStatus(systemStatus
										.getTranscode_server_status());
						inputServer
								.setFunctionBit(systemStatus
										.getFuncBits());
					}

					inputServer.setLastConnectAddr(strIP);
					inputServer.setLastConnectType(ipInfo.getConnectIPType());
					inputServer.setLastConnectPort(expectPort);
					inputServer.cleanLoginRelatedList();
					inputServer.setFWversoin(fwVersion);

					inputServer.setModelName(modelName);
					inputServer.setInternalModelName(internalModelName);
					inputServer.setDisplayModelName(displayModelName);
					
					// A display model name starting with TAS_DEVICE marks the server as a TV
					// remote server. The name is also replaced when the profile was set up
					// automatically and its name is empty or the default.
					if ( displayModelName.startsWith(QCL_BoxServerUtil.TAS_DEVICE) ) {
						inputServer.setTVRemoteServer(true);
					}
					
					if (inputServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()
							&& (inputServer.getName().isEmpty() || inputServer.getName().equals(QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME))) {
						inputServer.setName(displayModelName);
					}
					
					if (qtoken != null
							&& qtoken.length() > 0 )
						inputServer.setQtoken(qtoken);
					
					if ( sessionObj.getSSL().equals(SSLON) )
						inputServer.setHasSSLLoginPass( true );
					
					// A connection through the loopback tunnel counts as confirmed whatever the
					// identity checks found.
					inputServer.setSameNasConfirmSuccess(strIP.equalsIgnoreCase("127.0.0.1") ? true: bCheckNASSuccess);
					
					if (mVlinkController != null
							&& mVlinkController.getCloudDeviceConnectionInfo() != null) {
						if (mVlinkController.getCloudDeviceConnectionInfo()
								.getInternalPort() > 0)
							inputServer.setInternalHttpPort(mVlinkController
									.getCloudDeviceConnectionInfo()
									.getInternalPort());
						if (mVlinkController.getCloudDeviceConnectionInfo()
								.getInternalSslPort() > 0)
							inputServer.setInternalHttpsPort(mVlinkController
									.getCloudDeviceConnectionInfo()
									.getInternalSslPort());
					}
					
					if (mVlinkController != null
							&& mVlinkController.getCloudDeviceConnectionInfo() != null) {
						if (mVlinkController.getCloudDeviceConnectionInfo()
								.getExternalPort() > 0)
							inputServer.setExternalHttpPort(mVlinkController
									.getCloudDeviceConnectionInfo()
									.getExternalPort());
						if (mVlinkController.getCloudDeviceConnectionInfo()
								.getExternalSslPort() > 0)
							inputServer.setExternalHttpsPort(mVlinkController
									.getCloudDeviceConnectionInfo()
									.getExternalSslPort());
					}
					
					if(inputServer.getInternalHttpPort() >0)
					{
						inputServer.setSystemPort(Integer.toString(inputServer.getInternalHttpPort()));
					}
					else if (inputServer.getSSL().equals("0"))
					{
						if (ipInfo.getConnectIPType() != 4 && ipInfo.getConnectIPType() != 6
								&& ipInfo.getConnectIPType() != 5 && !strIP.equalsIgnoreCase("127.0.0.1"))
							inputServer.setSystemPort(expectPort);
						else
							inputServer.setSystemPort(SSLOFF_NUMBER);
					}
					if(inputServer.getInternalHttpsPort() >0)
					{
						inputServer.setSystemSSLPort(Integer.toString(inputServer.getInternalHttpsPort()));
					}
					else if (inputServer.getSSL().equals("1"))
					{
						if (ipInfo.getConnectIPType() != 4 && ipInfo.getConnectIPType() != 6
								&& ipInfo.getConnectIPType() != 5 && !strIP.equalsIgnoreCase("127.0.0.1"))
							inputServer.setSystemSSLPort(expectPort);
						else
							inputServer.setSystemSSLPort(SSLON_NUMBER);
					}

					if (inputServer.getSSL().equals("1"))
						CertificateHelper
								.addWhiteList(inputServer
										.getUniqueID());
					
					sessionObj.setServer(inputServer);
					
					if (commandResultCtl != null) {
						if (commandResultCtl.isCancelled())
							return sessionObj;
						commandResultCtl.setErrorCode(0);
					}
					
					DebugLog.log( "====Login SUCCESS===");
					return sessionObj;
				}
				
				// Login failed at this address
				if (!commandResultCtl.getBreakFlag() && commandResultCtl.getErrorCode() != 3)
					continue;
				commandResultCtl.setContinueLogin(false);
				return sessionObj;
			}
			
			// Every address failed. A certificate failure seen on any of them takes priority and
			// is reported as 41; otherwise the last error code stands.
			if (bCertificateFail) {
				commandResultCtl.setErrorCode(41);
				commandResultCtl.setContinueLogin(false);
				return sessionObj;
			}
			if (commandResultCtl.getErrorCode() == 3)
				commandResultCtl.setContinueLogin(false);
			return sessionObj;
		} catch (Exception e) {
			// Any exception inside the loop, such as parseInt on a non-numeric tag, ends the login
			// with code 2 unless it was cancelled.
			if (commandResultCtl != null && !commandResultCtl.isCancelled()) {
				commandResultCtl.setErrorCode(2);
				commandResultCtl.setContinueLogin(false);
			}
			DebugLog.log( e );
			return sessionObj;
		}
	}
	
	@Override
	public boolean verify(QCL_Session session, QBW_CommandResultController commandResultCtl) {
		try {
			String ip = session.getServerHost();
			if ( ip != null && !ip.isEmpty() )
			{
				String destUrl = session.getSSL() + ip + session.getPort() + "/cgi-bin/authLogin.cgi?sid=" + session.getSid();
				DebugLog.log( "destUrl: " + destUrl );
				String xmlString = "";
				
				if ( session.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(session, null, destUrl, true, commandResultCtl );
				}
				else
				{
					xmlString = setRequest(session, null, destUrl, false, commandResultCtl );
				}
				
				DebugLog.log( "response: " + xmlString.toString() );
				
				if ( xmlString != null && xmlString.length() > 0 )
				{
					CommonFunctions cf = new CommonFunctions(xmlString.toString());
					if ( Integer.parseInt(cf.getTagValue("authPassed")) == 1 ) {
						session.setAdmin(cf.getTagValue("isAdmin").equals("1"));
						session.setVerifiedPeriod(SystemClock.uptimeMillis());
						if ( commandResultCtl != null )
							commandResultCtl.setErrorCode(0);
						return true;
					}
					
					if ( commandResultCtl != null )
						commandResultCtl.setErrorCode(3);
					return false;
				}
			}
		} catch (Exception e) {
			DebugLog.log( e );
		}
		
		if ( commandResultCtl != null )
			commandResultCtl.setErrorCode(2);
		
		return false;
	}
	
	@Override
	public boolean logout(QCL_Session session, QBW_CommandResultController commandResultCtl) {
		if (session == null)
			return false;
		
		try {
			if ( session.getServerHost() != "" )
			{
				DebugLog.log( "user.getServerHost(): " + session.getServerHost() );
				DebugLog.log( "user.getPort(): " + session.getPort() );
				String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
						+ "/cgi-bin/authLogout.cgi?sid=" + session.getSid() + "&logout=1";
				DebugLog.log( "destUrl: " + destUrl );
				String xmlString = "";
				
				if ( session.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(session, null, destUrl, true, commandResultCtl );
				}
				else
				{
					xmlString = setRequest(session, null, destUrl, false, commandResultCtl );
				}
				
				DebugLog.log( "response: " + xmlString.toString() );
				
				if ( xmlString != null && xmlString.length() > 0 )
				{
					session.setSid("");
					if ( commandResultCtl != null )
						commandResultCtl.setErrorCode(0);
					return true;
				}
			}
		} catch (Exception e) {
			DebugLog.log( e );
		}
		
		// A cancelled request keeps whatever code the cancellation left.
		if ( commandResultCtl != null && !commandResultCtl.isCancelled() )
			commandResultCtl.setErrorCode(2);
		
		return false;
	}
	
	public static String getNASMac0Info(QCL_Session session, QBW_CommandResultController commandResultCtl) {
		// Reads the server's network settings with the session's sid and returns the first MAC
		// address in the parsed list, upper-cased. It returns an empty string for a null session,
		// an empty list or any exception.
		String MAC = "";
		
		try {
			
			if (session == null)
				return "";
				
			String ip = session.getServerHost();
			String xmlString = "";
			
			if( ip != "" )
			{
				// The count parameter carries a random integer from 0 to 99999.
				String destUrl = session.getSSL() + ip + session.getPort() + "/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count=" + ((int) (Math.random() * 100000)) + "&sid=" + session.getSid();
				DebugLog.log( "destUrl: " + destUrl );
				
				if ( session.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(session, null, destUrl, true, commandResultCtl );
				}
				else
				{
					xmlString = setRequest(session, null, destUrl, false, commandResultCtl );
				}
				
				DebugLog.log( "response: " + xmlString.toString() );
			}
					
			// The parser also runs on the empty string left when the host is empty; any exception
			// it throws is caught and gives an empty result.
			XMLGettersSettersGetAllMacAddress xmlAllMacAddressGS = new XMLGettersSettersGetAllMacAddress();		
			QCL_SaxXMLParser parser = new QCL_SaxXMLParser(xmlString, xmlAllMacAddressGS);		
			XMLGettersSettersGetAllMacAddress xmlAllMacAddress = (XMLGettersSettersGetAllMacAddress) parser.getParseData();
			
			ArrayList<String> macAddresList = xmlAllMacAddress.getAllMacAddressList();
					
			if (macAddresList != null && macAddresList.size() > 0) {			
				String macTemp = macAddresList.get(0);
				MAC = macTemp;
				DebugLog.log("check mac0 = " + MAC);
			}
		} catch (Exception e) {
			DebugLog.log( e );
			return "";
		}
		
		
		if (MAC == null)
			MAC = "";
		else if (!MAC.isEmpty())
			MAC = MAC.toUpperCase();
		
		return MAC;
	}

	
	public static CuidInfo getCuidBeforeLogin(QCL_Server inputServer, String ip, int iLogginType, String strPort, QBW_CommandResultController commandResultCtl) {
		
		CuidInfo cuidInfo = new CuidInfo();
		String newCuid = "";
		String newMAC0 = "";
		try {
			String destUrl = "";
			// bSSLFlag is passed as setRequest's SSL-off flag, so it is true for plain HTTP.
			boolean bSSLFlag = true;
			String xmlString = "";
		
			if (inputServer.getSSL().equals("0")) {
				destUrl = "http://";
				bSSLFlag = true;
			}
			else {
				destUrl = "https://";
				bSSLFlag = false;
			}
			
			destUrl += ip + ":" + strPort + "/cgi-bin/qsync/qsyncsrvPrepare.cgi?"
					+ "user=" + replaceBlank(URLEncoder.encode(inputServer.getUsername(), "UTF-8")); 
			
			DebugLog.log( "0824cuid destUrl: " + destUrl );
			
			xmlString = setRequest(null, inputServer, destUrl, bSSLFlag, iLogginType, commandResultCtl);
			
			DebugLog.log( "0824cuid xmlString: " + xmlString );
			
			if (!xmlString.isEmpty()) {
				
				JSONObject jasonObj = new JSONObject(xmlString);
				// The contains tests matter because JSONObject.getString throws when a key is
				// absent.
				if (xmlString.contains("CUID"))
					newCuid = jasonObj.getString("CUID");

				if (xmlString.contains("MAC0"))
					newMAC0 = jasonObj.getString("MAC0");
			
			}
		} catch (Exception e) {
			DebugLog.log( e );
		}
		
		cuidInfo.setCuid(newCuid);
		cuidInfo.setMac0(newMAC0);
		
		return cuidInfo;
	}

	@Override
	public boolean enableStation(Object stationObj, QBW_CommandResultController commandResultCtl) {
		QCL_Session sessionObj = (QCL_Session)stationObj;
		QCL_Server serverInfo  = sessionObj.getServer();
		boolean bResult = false;
		String destUrl = "";
		String xmlString = "";
		int commandMethod = 0;
		
		boolean isVlinkMode = false;
		
		if ( serverInfo.getLastConnectAddr().equalsIgnoreCase("127.0.0.1"))
			isVlinkMode = true;
		
		// Requests through the local tunnel use the longer timeouts
		if ( isVlinkMode ) {
			commandMethod = 5;
		}
			
		
		if ( serverInfo.getSSL().equals("1") ) {
			destUrl = SSLON + serverInfo.getLastConnectAddr()
					+ ":" + serverInfo.getLastConnectPort()
					+ "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid="
					+ sessionObj.getSid();
			xmlString = setRequest(sessionObj, serverInfo, destUrl, false, commandMethod, commandResultCtl );
					
		} else {
			destUrl = SSLOFF + serverInfo.getLastConnectAddr()
					+ ":" + serverInfo.getLastConnectPort()
					+ "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid="
					+ sessionObj.getSid();

			DebugLog.log( "destUrl: " + destUrl );
			xmlString = setRequest(sessionObj, serverInfo, destUrl, true, commandMethod, commandResultCtl );
						
		}
		
		if( xmlString!= null && xmlString.length() > 0 )
		{
			CommonFunctions cf = new CommonFunctions(xmlString.toString());	
			
			String authPassed = cf.getTagValue("authPassed");
			if (Integer.parseInt(authPassed) == 0) {	
				
				bResult = false;
			}
			else {
				bResult = true;
			}
		}
		
		
		return bResult; 
	}

	@Override
	public int getStationInstallStatus(QBW_CommandResultController commandResultCtl) {

		return 0;
	}

	@Override
	public boolean isInstallStationVolumeSelectable(QBW_CommandResultController commandResultCtl) {

		return false;
	}

	@Override
	public boolean installStation(Object progressBar, String volume,QBW_CommandResultController commandResultCtl, Handler handler) {

		return false;
	}

	@Override
	public boolean enableWebServer(Object stationObj, QBW_CommandResultController commandResultCtl) {
		return false;
	}

	@Override
	public void updateQDKServerInfo(QCL_Session session) {

	}
	
	public static String getMAC0BeforeLogin(QCL_Server inputServer, String ip, int iLogginType, String strPort, QBW_CommandResultController commandResultCtl) {

		String MAC = "";
		
		try {
			String destUrl = "";
			boolean bSSLFlag = true;
			String xmlString = "";
		
			if (inputServer.getSSL().equals("0")) {
				destUrl = "http://";
				bSSLFlag = true;
			}
			else {
				destUrl = "https://";
				bSSLFlag = false;
			}
			
			destUrl += ip + ":" + strPort + "/cgi-bin/filemanager/qsyncPrepare.cgi?"
					+ "user=" + replaceBlank(URLEncoder.encode(inputServer.getUsername(), "UTF-8")); 
			
			DebugLog.log( "0824cuid destUrl: " + destUrl );
			
			xmlString = setRequest(null, inputServer, destUrl, bSSLFlag, iLogginType, commandResultCtl);
			
			DebugLog.log( "0824cuid xmlString: " + xmlString );
			
			if (!xmlString.isEmpty()) {
				
				JSONObject jasonObj = new JSONObject(xmlString);

				if (xmlString.contains("MAC0")) {
					MAC = jasonObj.getString("MAC0");
					String delimitertlConsole = ":";
					
					// Format as XX:XX:XX:XX:XX:XX
					StringBuilder sb = new StringBuilder(MAC);
					sb.insert(2, delimitertlConsole);
					sb.insert(5, delimitertlConsole);
					sb.insert(8, delimitertlConsole);
					sb.insert(11, delimitertlConsole);
					sb.insert(14, delimitertlConsole);

					MAC = sb.toString();
					MAC = MAC.toUpperCase();
					
				}
			
			}
		} catch (Exception e) {
			DebugLog.log( e );
		}
		
		return MAC;
	}
	
	
	public static String parseFirmwareVersion(Document doc) {
		// Returns the trimmed text of the first version element inside the first firmware element,
		// or an empty string when the document, either element or the text node is missing.
		String version = "";
		if (doc != null) {
			// normalize text representation
			doc.getDocumentElement().normalize();
			
			DebugLog.log( "Xml document root: " + doc.getDocumentElement().getNodeName() );
			
			// Get the xml node list
			NodeList nodeList = doc.getElementsByTagName("firmware");
			
			if (nodeList != null) {
			
				// Get the firmware node
				Element firmwareElement = (Element) nodeList.item(0);
				
				if (firmwareElement != null && firmwareElement.hasChildNodes()) {
			
					// Choose "version" tag under "firmware" in the xml response file
					NodeList versionNodeList = firmwareElement.getElementsByTagName("version");
					
					if (versionNodeList != null) {
					
						// Get the firmware > version node
						Element versionNode = (Element) versionNodeList.item(0);
					
						if (versionNode != null) {
					
							// Grab the child node list
							NodeList nameNodeList = versionNode.getChildNodes();
					
							if (nameNodeList != null && nameNodeList.item(0) != null) {
					
								// Get the version value
								version = nameNodeList.item(0).getNodeValue();
								DebugLog.log( "Firmware Version: " + version);
								
								if (version != null) {
									version = version.trim();
								} else {
									version = "";
								}
				
							}
							else {
								DebugLog.log( "versionNodeList or versionNodeList.item(0) is null! wth!?" );
							}
				
						}
						else {
							DebugLog.log( "versionNode is null! wth!?" );
						}
					}
					else {
						DebugLog.log( "versionNodeList is null! wth!?" );
					}
				}
			
			}
		
		}
		else {
			DebugLog.log( "doc is null! wth!?" );
		}
		
		return version;
	}
	
	public static String parseModelName(Document doc) {
		
		String modelName = "";
		
		if (doc != null) {
			
			// normalize text representation
			doc.getDocumentElement().normalize();
			
			DebugLog.log( "Xml document root: " + doc.getDocumentElement().getNodeName() );
			
			// Get the xml node list
			NodeList modelNodeList = doc.getElementsByTagName("model");
			
			if (modelNodeList != null) {
				
				// Get the model node
				Element modelElement = (Element) modelNodeList.item(0);
				
				if (modelElement != null && modelElement.hasChildNodes()) {
					
					// Choose "modelName" tag in the xml response file
					NodeList modelNameList = modelElement.getElementsByTagName("modelName");
					
					if (modelNameList != null) {
						
						// Get the modelName node
						Element nameElement = (Element) modelNameList.item(0);
					
						if (nameElement != null) {
							
							// Grab the child node list
							NodeList nameNodeList = nameElement.getChildNodes();
							
							if (nameNodeList != null && nameNodeList.item(0) != null) {
								
								//Get the modelNameNode value
								modelName = nameNodeList.item(0).getNodeValue();
								DebugLog.log("modelName: " + modelName);
								
								if (modelName != null) {
									modelName = modelName.trim();
								} else {
									modelName = "";
								}
							}
							else {
								DebugLog.log( "nameNodeList or versionNodeList.item(0) is null! wth!?" );
							}
						}
						else {
							DebugLog.log( "modelNameElement is null! wth!?" );
						}
					}
					else {
						DebugLog.log( "modelNameNodeList is null! wth!?" );
					}
				}
				else {
					DebugLog.log( "modelElement is null or has no child nodes! wth!?" );
				}
			}
			else {
				DebugLog.log( "modelNodeList is null! wth!?" );
			}
		}
		else {
			DebugLog.log( "doc is null! wth!?" );
		}
		
		return modelName;
	}
	
	private static int checkUrlIsExist(String destUrl, String strTimeout, boolean bHttpsFlag, String UniqueID, boolean bCertificatePass, QBW_CommandResultController commandResultCtl) {
		// Times one probe request in milliseconds. strTimeout is placed after the colon, so it
		// acts as the port of the URL. The code starts at 66, and setUrlRequest changes it to 64
		// when the body is read to the end. Failures inside setUrlRequest are caught there, so the
		// elapsed time is returned even for a failed probe; only IllegalArgumentException gives -1
		// and code 67.
		int liveTime = -1;
		commandResultCtl.setErrorCode(66);
		Date startTime = new Date();
		
		if ( destUrl.equalsIgnoreCase("cloudlink") )
			destUrl = "127.0.0.1";
		
		try {
			// Unlike setRequest, true here means HTTPS, and setUrlRequest receives the same
			// meaning.
			if (bHttpsFlag) {
				String httpsUrl = SSLON + destUrl + ":" + strTimeout;
				setUrlRequest(httpsUrl, bHttpsFlag, commandResultCtl, UniqueID, bCertificatePass);
			}
			else {
				String httpUrl = SSLOFF + destUrl + ":" + strTimeout;
				setUrlRequest(httpUrl, bHttpsFlag, commandResultCtl, UniqueID, bCertificatePass);
			}
			
			Date currentTime = new Date();
			long diff = currentTime.getTime() - startTime.getTime();
			liveTime = (int)diff;
		}
		catch(IllegalArgumentException e){
			System.out.println("Problem, timeout was invalid:");
			e.printStackTrace();
			commandResultCtl.setErrorCode(67);
			liveTime = -1;
		}
		
		commandResultCtl.getErrorCode();
		
		return liveTime;
	}
	
	private static String setUrlRequest(String destUrl, boolean bSSLFlag, QBW_CommandResultController commandResultCtl, String UniqueID, boolean bCertificatePass) {

		StringBuilder respond = null;
		BufferedReader rd = null;
		
		try {
			
			HttpURLConnection urlConn = null;
			HttpsURLConnection httpsConn = null; 
			
			String line = null;
			
			// Create a url
			if (bSSLFlag == false) {
				urlConn = (HttpURLConnection) new URL(destUrl).openConnection();
				
				urlConn.setUseCaches(false); 
				urlConn.setDoOutput(false);
				urlConn.setDoInput(true);
				
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(3000);
                urlConn.setReadTimeout(3000);
                
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(urlConn);
                
                rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			}
			else {
				
				httpsConn = (HttpsURLConnection) new URL(destUrl).openConnection();
				
				new HttpRequestSSLUtil(null, UniqueID, bCertificatePass).setConnectionInfo(httpsConn);
				
				httpsConn.setUseCaches(false); 
				httpsConn.setDoOutput(false);
				httpsConn.setDoInput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setConnectTimeout(3000);
				httpsConn.setReadTimeout(3000);
				
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(httpsConn);
	                
				rd = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
	            
			}
	
	        // Get respond from server
	        line = null;
	        
	        respond = new StringBuilder();
	
	        // Each line is appended with a newline, so the body keeps its line breaks. A
	        // cancellation during the read disconnects and discards what was read.
	        while ((line = rd.readLine()) != null) {
	        	respond.append(line + '\n');
	        	
	        	if ( commandResultCtl != null && commandResultCtl.isCancelled() ) {
	        		if (bSSLFlag == false) {
	        			urlConn.disconnect();
	        		}
	        		else {
	        			httpsConn.disconnect();	
	        		}
	        		
	        		respond = null; 
	        		break;
	        	}
	        }
	        
	        if ( commandResultCtl != null && !commandResultCtl.isCancelled() )
				commandResultCtl.setErrorCode(64);
	        
	        rd.close();	       
			
		} catch (SocketTimeoutException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(66);
			
			DebugLog.log( e );
		} catch (EOFException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(67);
			
			DebugLog.log( e );
		} catch (SSLHandshakeException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(65);
			
			DebugLog.log( e );
		} catch (IOException e) {

			if ( commandResultCtl != null ) {
				if ( e.getMessage().contains("not verified") ) {
					if (commandResultCtl.isCancelled() == false)
						commandResultCtl.setErrorCode(65);
				}
				else {
					if (commandResultCtl.isCancelled() == false)
						commandResultCtl.setErrorCode(67);
					
				}
			}
			DebugLog.log( e );
		} catch (Exception e) {
			DebugLog.log( e );
			if (commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(67);
		} finally {
			// Only the reader is closed here; the connection reference held by the controller is
			// cleared either way.
			closeConnection(rd, null);
			if ( commandResultCtl != null )
				commandResultCtl.setHttpUrlConnection(null);
		}
		       
		return (respond != null) ? respond.toString() : "";
	}

	private static String setRequest(QCL_Session sessionObj, QCL_Server serverInfo, String destUrl, boolean bSSLOffFlag, QBW_CommandResultController commandResultCtl) {
	
		StringBuilder respond=null;
		HttpURLConnection urlConn = null;
		HttpsURLConnection httpsConn = null; 
		BufferedReader rd = null;
		
		try {
			
			String line = null;
			
			// Create a url
			
			if (bSSLOffFlag) {
				urlConn = (HttpURLConnection) new URL(destUrl).openConnection();
				
				urlConn.setUseCaches(false); 
				urlConn.setDoOutput(false);
				urlConn.setDoInput(true);
				
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(15000);
                
				// The controller holds the live connection while the request runs, and the finally
				// block clears it again.
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(urlConn);
                
                rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			}
			else {
				
				httpsConn = (HttpsURLConnection) new URL(destUrl).openConnection();
				
				// The certificate details come from serverInfo when given, otherwise from the
				// session's server; with neither they stay empty and false.
				String uniqueID="";
				boolean isSslCertificatePass= false;
				if(serverInfo != null){
					uniqueID = serverInfo.getUniqueID();
					isSslCertificatePass = serverInfo.isSslCertificatePass();
				}else if(sessionObj != null){
					uniqueID = sessionObj.getServer().getUniqueID();
					isSslCertificatePass = sessionObj.getServer().isSslCertificatePass();
				}
				
				CommonResource.setConnectionInfo(httpsConn, uniqueID, isSslCertificatePass, null);
				
				httpsConn.setUseCaches(false); 
				httpsConn.setDoOutput(false);
				httpsConn.setDoInput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setConnectTimeout(10000);
				httpsConn.setReadTimeout(15000);
				
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(httpsConn);
	                
				rd = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
	            
			}
			
			// An http request redirected to https on the same host is reported to the caller
			if (bSSLOffFlag && urlConn != null && destUrl != null && destUrl.startsWith("http:")
					&& (commandResultCtl == null || !commandResultCtl.isCancelled())) {
				int responseCode = urlConn.getResponseCode();
				if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307
						|| responseCode == 308) {
					String location = urlConn.getHeaderField("Location");
					String rest = (location != null && location.length() > 6) ? location.substring(6) : "";
					int index = rest.indexOf(":");
					String redirectIp = "";
					String redirectPort = "";
					if (index > 0) {
						redirectIp = rest.substring(2, index);
						rest = rest.substring(index);
						redirectPort = rest.indexOf("/") > 0 ? rest.substring(1, rest.indexOf("/")) : rest.substring(1);
					}
					// Code 129 is reported only for an https target whose host appears in the
					// original URL, so a redirect to another host is read as an ordinary response.
					if (rest != null && !rest.isEmpty() && location != null && !redirectIp.isEmpty() && location.startsWith("https:")
							&& destUrl.contains(redirectIp)) {
						commandResultCtl.setErrorCode(129);
						commandResultCtl.setRedirectIpAddress(redirectIp);
						commandResultCtl.setRedirectPort(redirectPort);
						return "";
					}
				}
			}
	
	        // Get respond from server
	        line = null;
	        
	        respond = new StringBuilder();
	
	        while ((line = rd.readLine()) != null) {
	        	respond.append(line + '\n');
	        	
	        	if ( commandResultCtl != null && commandResultCtl.isCancelled() ) {
	        		if (bSSLOffFlag) {
	        			urlConn.disconnect();
	        		}
	        		else {
	        			httpsConn.disconnect();	
	        		}
	        		
	        		respond = null; 
	        		break;
	        	}
	        }
	        
	        rd.close();	       
			
		} catch (SocketTimeoutException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(48);
			
			DebugLog.log( e );
			return "";
		} catch (SSLHandshakeException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(41);

			DebugLog.log( e );
			return "";
		} catch (IOException e) {

			if ( e.getMessage().contains("not verified") ) {
				if (commandResultCtl.isCancelled() == false)
					commandResultCtl.setErrorCode(41);
			}
			else {
				if (commandResultCtl.isCancelled() == false)
					commandResultCtl.setErrorCode(2);
			}
			DebugLog.log( e );
			return "";
		} finally {
			closeConnection(rd, urlConn != null ? urlConn : httpsConn);
			if ( commandResultCtl != null )
				commandResultCtl.setHttpUrlConnection(null);
		}
		       
		return (respond != null) ? respond.toString() : "";
	}

	private static String setRequest(QCL_Session sessionObj, QCL_Server serverInfo, String destUrl, boolean bSSLOffFlag, int commandMethod, QBW_CommandResultController commandResultCtl) {
		
		StringBuilder respond = null;
		HttpURLConnection urlConn = null;
		HttpsURLConnection httpsConn = null; 
		BufferedReader rd = null;
		
		try {
			
			String line = null;
			
			
			// Create a url

			if (bSSLOffFlag) {
				urlConn = (HttpURLConnection) new URL(destUrl).openConnection();
				urlConn.setUseCaches(false); 
				urlConn.setDoOutput(false);
				urlConn.setDoInput(true);
				
                urlConn.setRequestMethod("GET");
                
                // Requests through the local tunnel need longer timeouts
                if ( commandMethod == 6 ) {
                	DebugLog.log("loginMethod: " + commandMethod);
                	urlConn.setConnectTimeout(60000);
                	urlConn.setReadTimeout(60000);
                }
                else if ( commandMethod == 5 ) {
                	DebugLog.log("loginMethod: " + commandMethod);
                	urlConn.setConnectTimeout(60000);
                	urlConn.setReadTimeout(60000);
                }
                else {
                	urlConn.setConnectTimeout(30000);
                	urlConn.setReadTimeout(30000);
                }
                
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(urlConn);
                
                rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			}
			else {
				
				httpsConn = (HttpsURLConnection) new URL(destUrl).openConnection();
				
				String uniqueID="";
				boolean isSslCertificatePass= false;
				if(serverInfo != null){
					uniqueID = serverInfo.getUniqueID();
					isSslCertificatePass = serverInfo.isSslCertificatePass();
				}else if(sessionObj != null){
					uniqueID = sessionObj.getServer().getUniqueID();
					isSslCertificatePass = sessionObj.getServer().isSslCertificatePass();
				}
				
				CommonResource.setConnectionInfo(httpsConn, uniqueID, isSslCertificatePass, null);
				
				httpsConn.setUseCaches(false); 
				httpsConn.setDoOutput(false);
				httpsConn.setDoInput(true);
				httpsConn.setRequestMethod("GET");
				
                if ( commandMethod == 6 ) {
                	DebugLog.log("loginMethod: " + commandMethod);
                	httpsConn.setConnectTimeout(60000);
                	httpsConn.setReadTimeout(60000);
                }
                else if ( commandMethod == 5 ) {
                	DebugLog.log("loginMethod: " + commandMethod);
                	httpsConn.setConnectTimeout(60000);
                	httpsConn.setReadTimeout(60000);
                }
                else {
                	httpsConn.setConnectTimeout(30000);
                	httpsConn.setReadTimeout(30000);
                }
				
				if ( commandResultCtl != null )
					commandResultCtl.setHttpUrlConnection(httpsConn);
	                
				rd = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
	            
			}
			
			// An http request redirected to https on the same host is reported to the caller
			if (bSSLOffFlag && urlConn != null && destUrl != null && destUrl.startsWith("http:")
					&& (commandResultCtl == null || !commandResultCtl.isCancelled())) {
				int responseCode = urlConn.getResponseCode();
				if (responseCode == 301 || responseCode == 302 || responseCode == 303
						|| responseCode == 307 || responseCode == 308) {
					String location = urlConn.getHeaderField("Location");
					String rest = (location != null && location.length() > 6) ? location.substring(6) : "";
					int index = rest.indexOf(":");
					String redirectIp = "";
					String redirectPort = "";
					if (index > 0) {
						redirectIp = rest.substring(2, index);
						rest = rest.substring(index);
						redirectPort = rest.indexOf("/") > 0 ? rest.substring(1, rest.indexOf("/")) : rest.substring(1);
					}
					if (rest != null && !rest.isEmpty() && location != null && !redirectIp.isEmpty()
							&& location.startsWith("https:") && destUrl.contains(redirectIp)) {
						commandResultCtl.setErrorCode(129);
						commandResultCtl.setRedirectIpAddress(redirectIp);
						commandResultCtl.setRedirectPort(redirectPort);
						return "";
					}
				}
			}
	
	        // Get respond from server
	        line = null;
	        
	        respond = new StringBuilder();
	        
	        while ((line = rd.readLine()) != null) {
	        	respond.append(line + '\n');
	        	
	        	if ( commandResultCtl != null && commandResultCtl.isCancelled() ) {
	        		if (bSSLOffFlag) {
	        			urlConn.disconnect();
	        		}
	        		else {
	        			httpsConn.disconnect();	
	        		}
	        		
	        		respond = null; 
	        		break;
	        	}
	        	
	        }
	        
	        rd.close();	       
	     
			
		} catch (SocketTimeoutException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(48);
			
			DebugLog.log( e );
		} catch (EOFException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(4);
			
			DebugLog.log( e );
		} catch (SSLHandshakeException e) {
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				commandResultCtl.setErrorCode(41);

			DebugLog.log( e );
		} catch (IOException e) {

			if ( commandResultCtl != null ) {
				if ( e.getMessage().contains("not verified") ) {
					if (commandResultCtl.isCancelled() == false)
						commandResultCtl.setErrorCode(41);
				}
				else {
					if (commandResultCtl.isCancelled() == false)
						commandResultCtl.setErrorCode(2);
					
				}
			}
			DebugLog.log( e );
		} catch (Exception e) {
			// Exceptions that are not IO-related are only logged and leave the error code
			// untouched.
			DebugLog.log( e );
		} finally { 
			closeConnection(rd, urlConn != null ? urlConn : httpsConn);
			if ( commandResultCtl != null )
				commandResultCtl.setHttpUrlConnection(null);
		}
		       
		return (respond != null) ? respond.toString() : "";
	}
	
	private static void closeConnection(BufferedReader rd, HttpURLConnection conn) {
		// Closes the reader and then disconnects the connection; either may be null. A close
		// failure is logged and the disconnect still happens.
		try {
			if (rd != null)
				rd.close();
		} catch (IOException e) {
			DebugLog.log( e );
		}
		if (conn != null)
			conn.disconnect();
	}
	
	public static int getQsyncCgiStatus(QCL_Session sessionObj, boolean getFromSystemInfo, QBW_CommandResultController commandResultCtl) {
	
		int cgi_status = QSYNC_UTILREQUEST;
		try {
			boolean displayQsyncFlag = true;
			String qsyncVersion = "";
			
			if ( getFromSystemInfo ) {
				SystemInfo systemStatus = SystemController.getSystemStatus(sessionObj);
				displayQsyncFlag = systemStatus.getShow_qsync()!=0;
				qsyncVersion = systemStatus.getQsync_version();
				
			}
			else {
				if (sessionObj != null && sessionObj.getServer()!=null) {
					displayQsyncFlag = sessionObj.getServer().isQsyncFolderEnable();
					qsyncVersion = sessionObj.getServer().getQsyncVersion();
				}
			}
			if ( displayQsyncFlag ) {
				if (qsyncVersion != null && qsyncVersion.isEmpty() == false
						&& QCL_FirmwareParserUtil.validNASFWversion("4.0.0", qsyncVersion)) {
					cgi_status = QSYNC_QSYNCCSRV;
				}
			}
			else
				cgi_status = QSYNC_HIDDEN;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cgi_status;
		
	}
	
	private String getDeviceUUID() {
		// Falls back to the literal "android_id" when no device UUID is configured.
		String uuid = SystemConfig.DEVICE_UUID;
		if (uuid == null || uuid.isEmpty()) {
			uuid = "android_id";
		}
		
		return uuid;
	}

	
	@Override
	public int  getQsyncSid(QCL_Session sessionObj, QBW_CommandResultController commandResultCtl){
		
		try{
			sessionObj.setQsyncSid("");

			String xmlString = "";
			String destUrl = "";
			
			int cgiStatus = getQsyncCgiStatus(sessionObj, false, commandResultCtl);
			if ( cgiStatus == QSYNC_HIDDEN ) {
				return -1;
			}
			
			String cgiConnectPath = CommonResource.getCgiConnectPath(cgiStatus==QSYNC_QSYNCCSRV);
			
			// URL-encode the device name, it may contain non-ASCII characters
			String destName = replaceBlank(URLEncoder.encode((Build.MANUFACTURER + "_" + Build.MODEL), "UTF-8"));
			destUrl = sessionObj.getSSL()
					+ sessionObj.getServerHost()
					+ sessionObj.getPort()
					+ "/cgi-bin/" + cgiConnectPath + "func=qbox_get_sid&qbox_device_type=2&qbox_computer="
					+ destName + "&sid=" + sessionObj.getSid() + "&uid=" + getDeviceUUID();
			DebugLog.log( "destUrl: " + destUrl);
			
			if (sessionObj.getSSL().equals( SSLOFF ))
			{
				xmlString = setRequest(sessionObj, null, destUrl, true, commandResultCtl );
			}
			else
			{
				xmlString = setRequest(sessionObj, null, destUrl, false, commandResultCtl );
				
			}
	
			DebugLog.log( "response: " + xmlString );
			
			JSONObject mjson = new JSONObject(xmlString);
			int retStatus = mjson.getInt("status");	
			if (retStatus==0){
				
				String sidString = mjson.getString("sid");
				if( sidString != null && sidString.length() > 0 ){
					sessionObj.setQsyncSid(sidString);
					return 0;
				}
				else{
					return getQsyncSid(sessionObj, 0, cgiStatus, commandResultCtl);
				}
			}
			else if (retStatus == -1 || retStatus == -2){
				return retStatus;
			}
			else{
				return getQsyncSid(sessionObj, 0, cgiStatus, commandResultCtl);
			}
		}
		catch (Exception e)
		{
			
			DebugLog.log( e );
		
		}
		 
		return getQsyncSid(sessionObj, 0, QSYNC_UNKNOWN, commandResultCtl);
	}
	
	public int  getQsyncSid(QCL_Session sessionObj, int retry, int cgiStatus, QBW_CommandResultController commandResultCtl){
		
		try{
			sessionObj.setQsyncSid("");
			
			Thread.sleep(1000);

			String xmlString = "";
			String destUrl = "";
			
			if ( retry > MAX_LOGIN_RETRY_COUNT || (sessionObj.getServer() != null
					&& QCL_QNAPCommonResource.isESNAS(sessionObj.getServer().getInternalModelName())) ) {
				return 1;
			}
			
			if ( cgiStatus == QSYNC_UNKNOWN ) {
				cgiStatus = getQsyncCgiStatus(sessionObj, false, commandResultCtl);
			}
			
			if ( cgiStatus == QSYNC_HIDDEN ) {
				return -1;
			}
			
			String cgiConnectPath = CommonResource.getCgiConnectPath(cgiStatus==QSYNC_QSYNCCSRV);
			
			// URL-encode the device name, it may contain non-ASCII characters
			String destName = replaceBlank(URLEncoder.encode((Build.MANUFACTURER + "_" + Build.MODEL), "UTF-8"));
			destUrl = sessionObj.getSSL()
					+ sessionObj.getServerHost()
					+ sessionObj.getPort()
					+ "/cgi-bin/" + cgiConnectPath + "func=qbox_get_sid&qbox_device_type=2&qbox_computer="
					+ destName + "&sid=" + sessionObj.getSid() + "&uid=" + getDeviceUUID();
			DebugLog.log( "destUrl: " + destUrl);
			
			if (sessionObj.getSSL().equals( SSLOFF ))
			{
				xmlString = setRequest(sessionObj, null, destUrl, true, commandResultCtl );
			}
			else
			{
				xmlString = setRequest(sessionObj, null, destUrl, false, commandResultCtl );
				
			}
	
			if( xmlString!=null && xmlString.length() > 0 ){
				DebugLog.log( "response: " + xmlString );
				JSONObject mjson = new JSONObject(xmlString);
				int retStatus = mjson.getInt("status");	
				if (retStatus==0){
					
					String sidString = mjson.getString("sid");
					if( sidString != null && sidString.length() > 0 ){
						sessionObj.setQsyncSid(sidString);
						// Runs with a fresh controller and its return value is unused. When it
						// finds the function or the user disabled, it clears the sid just stored,
						// while this method still returns 0.
						verifyQsyncSid(sessionObj, new QBW_CommandResultController(), cgiStatus);
						return 0;
					}
					else{
						return getQsyncSid(sessionObj, retry+1, cgiStatus, commandResultCtl);
					}
				}
				else if (retStatus == -1 || retStatus == -2){
					return retStatus;
				}
				else{
					return getQsyncSid(sessionObj, retry+1, cgiStatus, commandResultCtl);
				}
			}
			else{
				// An empty response ends the retries at once with 1, unlike a malformed one, which
				// is retried below.
				return 1;
			}
		}
		catch (InterruptedException e){
			DebugLog.log( e );
		}
		catch (Exception e)
		{
			DebugLog.log( e );
			// Any other exception uses up one retry, unless the request was cancelled.
			if (commandResultCtl != null && commandResultCtl.isCancelled() == false)
				return getQsyncSid(sessionObj, retry+1, cgiStatus, commandResultCtl);
		}
		 
		return 1;
	}
	
	public static int verifyQsyncSid(QCL_Session sessionObj, QBW_CommandResultController commandResultCtl) {
		// Works out the CGI path from a fresh system status.
		return verifyQsyncSid(sessionObj, commandResultCtl, QSYNC_UNKNOWN);
	}
	
	
	public static int verifyQsyncSid(QCL_Session sessionObj, QBW_CommandResultController commandResultCtl, int cgiStatus) {
	   
		   try{
			   
			if ( cgiStatus == QSYNC_UNKNOWN ) {
				cgiStatus = getQsyncCgiStatus(sessionObj, true, commandResultCtl);
			}
		
			if ( cgiStatus == QSYNC_HIDDEN ) {
				return -1;
			}
				
			String cgiConnectPath = CommonResource.getCgiConnectPath(cgiStatus==QSYNC_QSYNCCSRV);
			   
	        String xmlString = "";
	        String destUrl = "";
			
			destUrl = sessionObj.getSSL() + sessionObj.getServerHost() + sessionObj.getPort() + "/cgi-bin/" + cgiConnectPath + "func=qbox_get_qbox_info&sid=" + sessionObj.getQsyncSid();
			DebugLog.log( "destUrl: " + destUrl);
			if (sessionObj.getSSL().equals( SSLOFF ))
			{
				xmlString = setRequest(sessionObj, null, destUrl, true, commandResultCtl );
			}
			else
			{
				xmlString = setRequest(sessionObj, null, destUrl, false, commandResultCtl );		
			}  
			   
			DebugLog.log( "response: " + xmlString );
		   
			JSONObject mjson = new JSONObject(xmlString);
			
			int function_enable = 0;
			int user_enable = 0;
			
			if (mjson.has("qbox_function_enable"))
				function_enable = mjson.getInt("qbox_function_enable");
			
			if (mjson.has("qbox_user_enable"))
				user_enable = mjson.getInt("qbox_user_enable");

			if(function_enable == 1 && user_enable == 1)
				return 0;
			else{
				sessionObj.setQsyncSid("");
				if(function_enable == 0)
					return -1;
				else if(user_enable == 0)
					return -2;
			}
		   }
		   catch (Exception e){
			   DebugLog.log( e );
			   sessionObj.setQsyncSid("");
		   }
		
		return 1;   
	   
	   
   }
	
	
	@Override
	public boolean qsyncLogout(QCL_Session session,
			QBW_CommandResultController controller) {
		if(session == null)
			return false;
		
		try
		{
			int cgiStatus = getQsyncCgiStatus(session, false, controller);
			if ( cgiStatus == QSYNC_HIDDEN ) 
				return true;
			
			CommonResource.getCgiConnectPath(cgiStatus==QSYNC_QSYNCCSRV);
		
			String xmlString = "";
			String destUrl = "";
			
			if( session.getServerHost() != "" )
			{
				destUrl = session.getSSL()
						+ session.getServerHost()
						+ session.getPort()
						+ "/cgi-bin/filemanager/wfm2Logout.cgi?"
						+ "sid=" + session.getQsyncSid() + "&logout=1";
				DebugLog.log( "destUrl: " + destUrl );
				
				if ( session.getSSL().equals(SSLOFF) )
				{
					xmlString = setRequest(session, null, destUrl, true, controller );
				}
				else
				{
					xmlString = setRequest(session, null, destUrl, false, controller );
				}
				
				JSONObject mjson = new JSONObject(xmlString);
				int retStatus = mjson.getInt("status");
				if (retStatus==0){
					session.setQsyncSid("");
					return true;
				}
			
			}
			return false;
		}
		catch (Exception e)
		{
			DebugLog.log( e );
			return false;
		}
	}
	
	// URLEncoder encodes spaces as "+", the server expects "%20"
	public static String replaceBlank(String source) {
		
		// URLEncoder turns a literal plus into %2B, so every plus left in its output stands for a
		// space: "John Smith" encodes to "John+Smith" and leaves here as "John%20Smith".
		if ( source.contains("+") ) {
			String output = "%20";
			source = source.replace("+", output);
		}
		
		return source;
	}
}
