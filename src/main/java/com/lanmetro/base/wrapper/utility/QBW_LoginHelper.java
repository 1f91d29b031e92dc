/*
 * Probes a server's authLogin.cgi endpoint with a GET request and turns the reply into a
 * QBW_QuickLoginInfo holding the firmware version, cuid and redirect data. checkUrlIsExist builds
 * the URL and calls setUrlRequest, which performs the request and records its outcome as a numeric
 * error code on the QBW_CommandResultController. checkUrlIsExist then parses the reply text, using
 * parseFirmwareVersion for the firmware tag. The controller is shared state: checkUrlIsExist
 * presets its code before the request, setUrlRequest overwrites it unless the controller is
 * cancelled, and any redirect address it stores is copied into the result when the reply is empty.
 */
package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_QuickLoginInfo;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QBW_LoginHelper {
	/**
	 * Firmware value used when a non-empty reply lacks the word firmware. This keeps it apart from
	 * the empty value left by a failed request or a cuid mismatch.
	 */
	public static String NO_FIRMWARE_RETURN="no firmware info";
	
	/**
	 * Returns info whose firmware is a parsed version, NO_FIRMWARE_RETURN or empty. Its cuid
	 * status stays 2 unless the reply's cuid equals server.getCuid(), which sets 1. The timeout is
	 * in seconds.
	 */
	public static QBW_QuickLoginInfo checkUrlIsExist(Context context,String ipAddress,String port,QCL_Server server,int timeout,QBW_CommandResultController ctx)
	{
		QBW_QuickLoginInfo outInfo = new QBW_QuickLoginInfo();
		String firmwareVersionHack="";
		String url = "";
		try
		{
			boolean useSslFlag = false;
			// Only the exact string 1 enables HTTPS.
			if(server.getSSL().equals("1")) {
				useSslFlag = true;
			}
			String cuid = server.getUniqueID();
			boolean isAllowCertificate = server.isSslCertificatePass();

			outInfo.setCheckCuidStatus(2);

			// Treated as a request timeout until the request answers.
			ctx.setErrorCode(66);

			Date startTime = new Date();
            if(useSslFlag){
            	url = "https://";
            }else{
            	url = "http://";
            }

			if (ipAddress.equalsIgnoreCase("cloudlink")) {
				ipAddress = "127.0.0.1";
			}

    		DebugLog.log("0824 checkUrlIsExist => timeout:" + timeout);
    		url       += ipAddress+":"+port+"/cgi-bin/authLogin.cgi?";
    		String xmlString=setUrlRequest(context, url, useSslFlag, ctx, cuid, isAllowCertificate, timeout);
    		DebugLog.log("0824 checkUrlIsExist => " + url+" , xmlstring: "+xmlString);

    		// setUrlRequest returns empty on every failure, cancellation and redirect, so the else
    		// branch can only learn the cause from ctx's error code.
    		if(xmlString != null && xmlString.length() > 0){
				// The substring test only decides whether to parse. parseFirmwareVersion still
				// returns empty if no version text is found.
				if(xmlString.contains("firmware")) {
					firmwareVersionHack = parseFirmwareVersion(new QCL_CommonFunctions(xmlString).getDoc());
					DebugLog.log("0824 putValidAddressToQueue. ping success => " + url+" , firmware: "+ firmwareVersionHack+",processTime"+" : "+-1);
				}else{
					// No such firmware information
					firmwareVersionHack = NO_FIRMWARE_RETURN;
				}
			
	    		long endTime = new Date().getTime();
	    		long processTime = (endTime - startTime.getTime());
	    		// The cuid check runs after the firmware parse, so a mismatch clears the version
	    		// found above. When either cuid is empty, the status stays 2 and the firmware is
	    		// kept.
	    		if(xmlString.contains("cuid")){
	    			QCL_CommonFunctions qf = new QCL_CommonFunctions(xmlString.toString());
	    			String nasCuid = qf.getTagValue("cuid");
	    			if(nasCuid != null && !nasCuid.isEmpty()){
	    				outInfo.setCuid(nasCuid);
	    				if(server.getCuid() != null && !server.getCuid().isEmpty()){
			    			if(nasCuid.equalsIgnoreCase(server.getCuid())){
			    				outInfo.setCheckCuidStatus(1);
			    			}else{
			    				firmwareVersionHack ="";
			    				//If cuid is not match, we won't regards it as a valid server.
			    			}
	    				}
	    			}
	    		}
			}
	    	else{
	    		// For 128, setUrlRequest stored the redirect target on ctx, and it is copied into
	    		// the result for the caller.
	    		if(ctx.getErrorCode() == 65){
	    			DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_INVALID_CERTIFICATE=> " + url);
	    		}else if(ctx.getErrorCode() == 128){
	    			
		    		DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_SSL_REDIRECT_ERROR=> " + url);
	    			outInfo.setRedirectIpAddress(ctx.getRedirectIpAddress());
					outInfo.setRedirectPort(ctx.getRedirectPort());
	    			
	    		}
	    		DebugLog.log("0824 putValidAddressToQueue. ping fail => " + url);
	    	}
		}
		catch(IllegalArgumentException e)
        {
        	DebugLog.log("0824 putValidAddressToQueue. ping fail => " + url);
			System.out.println("Problem, timeout was invalid:");

			e.printStackTrace();

	        // 67 replaces the code that was preset before the request.
	        ctx.setErrorCode(67);
        }
		catch(Exception e)
        {
			DebugLog.log("putValidAddressToQueue. Exception" + e.getMessage());
        }

		// Set on every path, including after exceptions, where it keeps whatever value had been
		// reached.
		outInfo.setNasFirmware(firmwareVersionHack);
        return outInfo;
	}
	
	
	/**
	 * Sends one GET to uriStr and returns the reply lines, each ending with a newline, or an empty
	 * string on failure, cancellation or redirect. Each outcome is written to ctx unless ctx is
	 * cancelled: 64 after a complete read, 66 on timeout, and 65 on a handshake failure or an
	 * IOException mentioning not verified. ConnectException gives 70, and other errors give 67.
	 */
	private static String setUrlRequest(Context context,String uriStr, boolean useSslFlag, QBW_CommandResultController ctx, String cuid, boolean isAllowCertificate, int nServerTimeout)
	{
		// Get user agent text first.
		String userAgentName = QCL_CommandHelper.getAPPUserAgentName(context);
		String version = "";
		try
		{
			// If the package is not found, the version stays empty and the user agent ends with a
			// space.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		URL url = null;
		HttpURLConnection httpUrlConnection=null;
		HttpsURLConnection httpsUrlConnection=null;

		BufferedReader rd = null;
		StringBuilder sb = null;
		String line = null;

        try{
        	if(useSslFlag == false)
			{
				url = new URL(uriStr);
		    	httpUrlConnection=(HttpURLConnection) url.openConnection();

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setDoOutput(false);
	        	httpUrlConnection.setDoInput(true);
		    	httpUrlConnection.setRequestMethod("GET");

		    	httpUrlConnection.setRequestProperty("User-Agent", userAgentName + " " + version);
	            // nServerTimeout is in seconds, so 5 becomes 5000 ms for both connect and read.
	            int connectTimeout = nServerTimeout * 1000;
	            httpUrlConnection.setConnectTimeout(connectTimeout);
	            httpUrlConnection.setReadTimeout(connectTimeout);
	            
	            if(ctx != null){
	            	// The live connection is published on ctx while the request runs and is
	            	// cleared in the finally block.
	            	ctx.setHttpUrlConnection(httpUrlConnection);
	            }
	        	// getInputStream sends the request and waits for the reply, so connection errors
	        	// surface here and reach the catch blocks below.
	        	rd = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
			}
			else
			{
				url = new URL(uriStr);
				httpsUrlConnection=(HttpsURLConnection) url.openConnection();
		    	// HttpRequestSSLUtil configures the connection from the server's cuid and whether
		    	// its certificate may pass. It has to run before getInputStream opens the
		    	// connection.
		    	HttpRequestSSLUtil sslUtil=new HttpRequestSSLUtil(context, cuid, isAllowCertificate);
		    	sslUtil.setConnectionInfo(httpsUrlConnection);

	        	httpsUrlConnection.setUseCaches(false);
	        	httpsUrlConnection.setDoOutput(false);
	        	httpsUrlConnection.setDoInput(true);
	        	httpsUrlConnection.setRequestMethod("GET");
	        	httpsUrlConnection.setRequestProperty("User-Agent", userAgentName + " " + version);
	            int connectTimeout = nServerTimeout * 1000;
	            httpsUrlConnection.setConnectTimeout(connectTimeout);
	            httpsUrlConnection.setReadTimeout(connectTimeout);
	            if(ctx != null){
	            	ctx.setHttpUrlConnection(httpsUrlConnection);
	            }
	            
	            rd = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
            }
        	
        	//For redirect command.
        	QCL_RedirectInfo redirectInfo = null;
        	// Redirect detection applies only to plain HTTP. A redirect found sets 128 with the
        	// target address and returns empty before any body is read.
        	if(httpUrlConnection != null && !useSslFlag && uriStr != null && uriStr.startsWith("http:") && !ctx.isCancelled()){
        		redirectInfo = QCL_HelperUtil.getRedirectAddress(httpUrlConnection, uriStr);
        		if(redirectInfo != null){
        			ctx.setErrorCode(128);
					ctx.setRedirectIpAddress(redirectInfo.getRedirectIp());
					ctx.setRedirectPort(redirectInfo.getRedirectPort());
					return "";
				}//if
        	}
        	sb = new StringBuilder();
			while ((line = rd.readLine()) != null)
			{
				sb.append(line + '\n');
				// Cancellation is checked after each line, so the reply is dropped at the first
				// line read after cancel.
				if(ctx != null && ctx.isCancelled()){
					// Cancelled: drop the connection and the partial response.
					if(!useSslFlag){
						httpUrlConnection.disconnect();
					}else{
						httpsUrlConnection.disconnect();
					}
					sb = null;
					break;
				}
			} // while

			// 64 is written only when the loop finished without cancellation.
			if(ctx != null && !ctx.isCancelled()){
				ctx.setErrorCode(64);
			}
			rd.close();
		}
        catch(SocketTimeoutException sto)
        {
			DebugLog.log(sto);
	        if(ctx != null && !ctx.isCancelled()){
	        	ctx.setErrorCode(66);
	    	}
        }
        catch(EOFException eofe)
        {
			DebugLog.log(eofe);
	        if(ctx != null && !ctx.isCancelled()){
	        	ctx.setErrorCode(67);
	    	}
        }
        catch(SSLHandshakeException sslhe){
			DebugLog.log(sslhe);
	        
	        if(ctx != null && !ctx.isCancelled()){
	        	ctx.setErrorCode(65);
	    	}
		}
        catch(ConnectException ce){
			DebugLog.log(ce);
	        
	        if(ctx != null && !ctx.isCancelled()){
	        	ctx.setErrorCode(70);
	    	}
		}
        catch(IOException ioe){
			DebugLog.log(ioe);
        	
        	//If cert cannot be verified, which is covered in this catch, it comes with an error massage IOE
        	if(ctx != null){
        		String errorMsg = ioe.getMessage();
        		// An unverifiable certificate arrives as a plain IOException whose message
        		// contains not verified, so it gets the same code as a handshake failure.
        		if(errorMsg != null && errorMsg.contains("not verified")) {
        			if(!ctx.isCancelled()){
                		ctx.setErrorCode(65);
                	}
        		}
        		else {
        			if(!ctx.isCancelled()){
                		ctx.setErrorCode(67);
                	}
        		}
	    	}
        }catch (Exception e) {
            DebugLog.log(e);
            if(!ctx.isCancelled()) {
                ctx.setErrorCode(67);
            }
        }finally
		{
	        if(ctx != null){
	        	ctx.setHttpUrlConnection(null);
			}
	        if(rd != null){
	        	try{
	        		rd.close();
	        	}catch(IOException closeEx){
	        		DebugLog.log(closeEx);
	        	}
	        }
		}

		// sb is null when the request failed before reading or was cancelled, which gives an empty
		// reply.
		String respStr = (sb != null) ? sb.toString() : "";

		return respStr;
	}
	
	
	/**
	 * Returns the trimmed text of the first version element under the first firmware element, so
	 * <firmware><version> abc </version></firmware> gives abc. Any missing level, or a firmware
	 * element with no children, yields an empty string.
	 */
	public static String parseFirmwareVersion(Document doc)
	{
		String firmwareVersion = "";
		String service        = "firmware";
		if(doc != null)
		{
			// optional, but recommended
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches all descendants, so firmware need not be a direct
			// child of the root.
			NodeList nList = doc.getElementsByTagName(service);
			if(nList != null)
			{
				Element firmwareNode = (Element)nList.item(0);
				
				if(firmwareNode != null && firmwareNode.hasChildNodes())
				{
					NodeList firmwareNodeList = firmwareNode.getElementsByTagName("version");
					if(firmwareNodeList != null)
					{
						Element versionNode = (Element)firmwareNodeList.item(0);

						if(versionNode != null)
						{
							NodeList versionNodeList = versionNode.getChildNodes();

							if(versionNodeList != null && versionNodeList.item(0) != null)
							{
								// The first child of version holds the text, and the normalize
								// call above merges adjacent text nodes so that this child carries
								// the whole value.
								firmwareVersion = versionNodeList.item(0).getNodeValue();
								DebugLog.log("Firmware Version: " + firmwareVersion);
							}
							else
							{
								DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
							}
						}
						else
						{
							DebugLog.log("versionNode is null! wth!?");
						}
					}
					else
					{
						DebugLog.log("versionNodeList is null! wth!?");
					}
				}//if(firmwareNode != null && firmwareNode.hasChildNodes())
			}//if(nList != null)
		}//if(doc != null)
		else
		{
			DebugLog.log("doc is null! wth!?");
		}
		// getNodeValue can return null for non-text nodes, and that is mapped to empty before
		// trimming.
		firmwareVersion = (firmwareVersion != null) ? firmwareVersion.trim() : "";
		return firmwareVersion;
	}

}
