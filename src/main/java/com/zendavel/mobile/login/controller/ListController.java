/*
 * Fetches connection details and raw replies from a server over HTTP or HTTPS GET. getDomainList
 * and getLocalIpList build a request URL from the QCL_Session's scheme, host, port and sid, send
 * it through getRequest, and parse the JSON reply into an eight-slot array or a list of addresses.
 * The getRequest overloads open an HttpsURLConnection, configured through CommonResource, or a
 * plain HttpURLConnection, read the whole body line by line, and return "" on any failure, so
 * callers test for "" before parsing. The xmlParser helpers read the first text child of matching
 * elements in a DOM Document. The only shared state is the SSLON constant.
 */
package com.zendavel.mobile.login.controller;

import com.zendavel.mobile.login.common.CommonResource;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListController {

	/**
	 * Compared by exact string equality with session.getSSL() to choose the HTTPS branch; any
	 * other value, even "https:" without the slashes, takes the plain branch, which skips the
	 * CommonResource setup.
	 */
	private static final String SSLON = "https://";
	
	// Always returns a non-null array of 8 entries; entries not reported by the server are empty strings.
	public static String[] getDomainList(QCL_Session session){
		// Slot layout: 0 local_ip_list or else local_ip, 1 mycloudnas_hn, 2 ddns_hn, 3
		// external_ip, 4 port, 5 sslPort, 6 extPort, 7 extSslPort.
		String[] domain_list = new String[8];
		try {
	        // The pieces are joined with no separators added, so getSSL, getServerHost and getPort
	        // must together already form the full scheme, host and port prefix.
	        String destUrl= session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list&sid="+session.getSid();
	        domain_list[0] ="";
	        domain_list[1] ="";
	        domain_list[2] ="";
	        domain_list[3] ="";
	        domain_list[4] ="";
	        domain_list[5] ="";
	        domain_list[6] ="";
	        domain_list[7] ="";
	        DebugLog.log("destUrl: "+destUrl);
	        String xmlString= getRequest(destUrl, session);
	        DebugLog.log("xmlString: "+xmlString);
						// getRequest returns "" on any network failure, so in that case all eight
						// slots stay empty.
						if(!xmlString.equals("")){
							String local_ip_list = null;
							// The reply is parsed as JSON despite the variable name; text that is
							// not JSON throws here, and the catch returns the array with every
							// slot still empty.
							JSONObject objects = new JSONObject(xmlString);
							// getString throws when the key is missing, so it is guarded by a
							// plain substring search over the raw text; optString, used for the
							// other host fields, returns "" instead of throwing.
							if(xmlString.contains("local_ip_list"))
								local_ip_list = objects.getString("local_ip_list");
							// local_ip is only a fallback: a non-empty local_ip_list always takes
							// slot 0.
							if(local_ip_list != null && !local_ip_list.equals(""))
								domain_list[0] = local_ip_list;
							else	{
								String local_ip = objects.optString("local_ip");
								if(local_ip != null && !local_ip.isEmpty())
									domain_list[0] = local_ip;
							}
							String mycloudnas_dns = objects.optString("mycloudnas_hn");
							if(mycloudnas_dns != null && !mycloudnas_dns.isEmpty())
									domain_list[1] = mycloudnas_dns;
							String ddns_hn = objects.optString("ddns_hn");
							if(ddns_hn != null && !ddns_hn.isEmpty())
									domain_list[2] = ddns_hn;
							String external_ip = objects.optString("external_ip");
							if(external_ip != null && !external_ip.isEmpty())
									domain_list[3] = external_ip;
							// The substring test looks for the word anywhere in the text; if it
							// appears while the key is absent, getString throws and the catch
							// leaves this and every later slot empty.
							if(xmlString.contains("port")){
								String port = objects.getString("port");
								if(port != null && !port.isEmpty())
										domain_list[4] = port;
							}
							if(xmlString.contains("sslPort")){
								String sslPort = objects.getString("sslPort");
								if(sslPort != null && !sslPort.isEmpty())
										domain_list[5] = sslPort;
							}
							if(xmlString.contains("extPort")){
								String extPort = objects.getString("extPort");
								if(extPort != null && !extPort.isEmpty())
										domain_list[6] = extPort;
							}
							if(xmlString.contains("extSslPort")){
								String extSslPort = objects.getString("extSslPort");
								if(extSslPort != null && !extSslPort.isEmpty())
										domain_list[7] = extSslPort;
							}
					}


		} catch (Exception e) {
			// A failure partway through returns the array with only the slots filled before the
			// exception.
			DebugLog.log(e); 
		}
		return domain_list;
	}
	
	//try get ip list in dot format
	public static ArrayList<String> getLocalIpList(QCL_Session session){
		ArrayList<String> localIP_list = new ArrayList<String>();
		try {
						   
        // Same request as getDomainList; only the local_ip_list field of the reply is used.
        String destUrl= session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list&sid="+session.getSid();
        DebugLog.log("destUrl: "+destUrl);
        String xmlString= getRequest(destUrl, session); 
        DebugLog.log("xmlString: "+xmlString);

        if(!xmlString.equals("")){									
            JSONObject objects = new JSONObject(xmlString);
			// getString throws if the key is absent, which the catch turns into an empty list.
			String local_ip_list = objects.getString("local_ip_list");
			if( local_ip_list != null ) {
				String[] resultArray = local_ip_list.split(",");
				if(resultArray != null && resultArray.length > 0) {
					for (int i = 0; i < resultArray.length; i++) {
						String localIp = resultArray[i];
						if(localIp != null && !localIp.isEmpty())
							localIP_list.add(localIp);	
					}
				}
			}						               
		}          
		} catch (Exception e) {
			DebugLog.log(e); 
		}
		return localIP_list;
	}
	 
	/**
	 * Picks the index-th element with the tag, falling back to the first match when index is past
	 * the end; with 2 matches and index 5 the first is used. No match, or a negative index, gives
	 * "". The result is the first child's node value, which DOM reports as null when that child is
	 * an element rather than text.
	 */
	private static String xmlParser(Document dom, String tag, int index) throws DOMException{
	        String result = "";
	        Node node = null;
	        NodeList nodes = dom.getElementsByTagName(tag);
	        try{
	        	if(nodes != null){
	        		if(index < nodes.getLength()){
	        			node = nodes.item(index);
	        		}else{
	        			node = nodes.item(0);
	        		}
	        	}
	        	if (node != null){
		            if (node.getFirstChild() != null)
		            	result = node.getFirstChild().getNodeValue();
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        return result;
	        
	}
	
	/**
	 * Always reads the first element with the tag; returns "" when none exists or it has no
	 * children.
	 */
	public static String xmlParser(Document dom, String tag) throws DOMException{
        String result = "";
        Node node = null;
        NodeList nodes = dom.getElementsByTagName(tag);
        try{
        	if(nodes != null)
        		node = nodes.item(0);
        	
        	if (node != null){
	            if (node.getFirstChild() != null)
	            	result = node.getFirstChild().getNodeValue();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        return result;
        
	}
	
	/**
	 * After choosing the element as the index-based overload does, attr names a descendant tag
	 * whose first occurrence supplies the text; a null or empty attr, or an element with no
	 * children, gives "".
	 */
	private static String xmlParser(Document dom, String tag, int index, String attr) throws DOMException{
        String result = "";
        Element element = null;
        NodeList nodes = dom.getElementsByTagName(tag);
        try{
        	if(nodes != null){
        		if(index < nodes.getLength()){
        			element = (Element)nodes.item(index);
        		}else{
        			element = (Element)nodes.item(0);
        		}
        	}
        	if (element != null){
	            if(element.hasChildNodes() && attr != null && !attr.equals("")){
	            	NodeList node = element.getElementsByTagName(attr);
	            	if(node != null){
	            		Node n = node.item(0);
	            		if(n != null && n.getFirstChild() != null)
	            			result = n.getFirstChild().getNodeValue();
	            	}	
	            }
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        return result;
        
	}
	
    public static String getRequest(String destUrl, QCL_Session session){
   	 // Uses 30 seconds, which the overload below turns into a 30000 ms connect and 60000 ms read
   	 // timeout.
   	 return getRequest(destUrl, session, 30);	
   }
   
   /**
    * timeout is in seconds; the read timeout is twice the connect timeout, e.g. 10 gives 10000 ms
    * and 20000 ms.
    */
   public static String getRequest(String destUrl, QCL_Session session, int timeout){
        HttpURLConnection connection = null;
       HttpsURLConnection sslConnection = null;
       StringBuilder requestOutput = null;

       try{
           // The branch follows the session's scheme, not the prefix of destUrl.
           if(session.getSSL().equals(SSLON)) {
          	  sslConnection = (HttpsURLConnection) (new URL(destUrl)).openConnection();
   	          // With a known server, its unique ID and certificate-pass flag go to CommonResource;
   	          // without one, setConnectionPass is used instead.
   	          if(session.getServer() != null) {
   	        	CommonResource.setConnectionInfo(sslConnection, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
   	          }else {
   	        	CommonResource.setConnectionPass(sslConnection, null);
   	          }
   	          sslConnection.setUseCaches(false);
   	          sslConnection.setDoOutput(false);
   	          sslConnection.setDoInput(true);
   	          sslConnection.setRequestMethod("GET");
   	          sslConnection.setConnectTimeout(timeout*1000);
   	          sslConnection.setReadTimeout(timeout*2*1000);
   	          sslConnection.connect();
   	          // HttpURLConnection throws from getInputStream for HTTP error statuses;
   	          // requestOutput is still null at that point, so the method returns "".
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(sslConnection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 // Each line gets a "\n", so line endings are normalised and a non-empty result always
   	     	 // ends with a newline.
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }else {
          	  connection = (HttpURLConnection) (new URL(destUrl)).openConnection();
   	          connection.setUseCaches(false);
   	          connection.setDoOutput(false);
   	          connection.setDoInput(true);
   	          connection.setRequestMethod("GET");
   	          connection.setConnectTimeout(timeout*1000);
   	          connection.setReadTimeout(timeout*2*1000);
   	          connection.connect();
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(connection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }
       } catch(Exception e){
      	 DebugLog.log(e); 
       } finally {
      	 // Disconnects whichever connection was opened, on both success and failure.
      	 if(sslConnection != null) sslConnection.disconnect();
      	 if(connection != null) connection.disconnect();
       }

       // "" means either a failure or an empty body; callers cannot tell the two apart.
       return (requestOutput != null ? requestOutput.toString() : "");
   }
   
    /**
     * Works without a session: the scheme is taken from the URL itself, and destUrl is passed to
     * CommonResource in place of a server ID, with the certificate flag set to true.
     */
    public static String getRequest(String destUrl, int timeout){
        HttpURLConnection connection = null;
       HttpsURLConnection sslConnection = null;
       StringBuilder requestOutput = null;
       try{
           if(destUrl.startsWith("https:")) {
          	  sslConnection = (HttpsURLConnection) (new URL(destUrl)).openConnection();
   	          if(destUrl != null) {
   	        	CommonResource.setConnectionInfo(sslConnection, destUrl, true, null);
   	          } else
   	        	CommonResource.setConnectionPass(sslConnection, null);
   	          sslConnection.setUseCaches(false);
   	          sslConnection.setDoOutput(false);
   	          sslConnection.setDoInput(true);
   	          sslConnection.setRequestMethod("GET");
   	          sslConnection.setConnectTimeout(timeout*1000);
   	          sslConnection.setReadTimeout(timeout*2*1000);
   	          sslConnection.connect();
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(sslConnection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }else {
          	  connection = (HttpURLConnection) (new URL(destUrl)).openConnection();
   	          connection.setUseCaches(false);
   	          connection.setDoOutput(false);
   	          connection.setDoInput(true);
   	          connection.setRequestMethod("GET");
   	          connection.setConnectTimeout(timeout*1000);
   	          connection.setReadTimeout(timeout*2*1000);
   	          connection.connect();
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(connection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }
       } catch(Exception e){
       	  // Any failure is printed and the method returns "".
       	  e.printStackTrace();
       }

       return (requestOutput != null ? requestOutput.toString() : "");
   }
   
   /**
    * Unlike the seconds-based overload, both timeouts are in milliseconds and are applied
    * unchanged.
    */
   public static String getRequest(String destUrl, QCL_Session session, int connectTimeout, int readTimeout){
       HttpURLConnection connection = null;
       HttpsURLConnection sslConnection = null;
       StringBuilder requestOutput = null;

       try{
           if(session.getSSL().equals(SSLON)) {
          	  sslConnection = (HttpsURLConnection) (new URL(destUrl)).openConnection();
   	          if(session.getServer() != null) {
   	        	CommonResource.setConnectionInfo(sslConnection, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
   	          }else {
   	        	CommonResource.setConnectionPass(sslConnection, null);
   	          }
   	          sslConnection.setUseCaches(false);
   	          sslConnection.setDoOutput(false);
   	          sslConnection.setDoInput(true);
   	          sslConnection.setRequestMethod("GET");
   	          sslConnection.setConnectTimeout(connectTimeout);
   	          sslConnection.setReadTimeout(readTimeout);
   	          sslConnection.connect();
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(sslConnection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }else {
          	  connection = (HttpURLConnection) (new URL(destUrl)).openConnection();
   	          connection.setUseCaches(false);
   	          connection.setDoOutput(false);
   	          connection.setDoInput(true);
   	          connection.setRequestMethod("GET");
   	          connection.setConnectTimeout(connectTimeout);
   	          connection.setReadTimeout(readTimeout);
   	          connection.connect();
   	          // The status code is logged on the plain-HTTP branch only.
   	          DebugLog.log("Connection_response_code"+connection.getResponseCode());
   	          final BufferedReader stream= new BufferedReader(new InputStreamReader(connection.getInputStream()));
   	          //Read the request response from the web server
   	          String output= null;
   	          requestOutput= new StringBuilder();

   	          while((output= stream.readLine()) != null){
   	     	 requestOutput.append(output+"\n");
   	          }
   	          stream.close();
           }

       } catch(Exception e){
        	  DebugLog.log(e); 
       } finally {
        	  if(sslConnection != null) sslConnection.disconnect();
        	  if(connection != null) connection.disconnect();
       }

       return (requestOutput != null ? requestOutput.toString() : "");
   }
   
   
}
