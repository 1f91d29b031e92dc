/*
 * Fetches system settings from a server over HTTP with the session's address and sid, and turns
 * the reply into a SystemInfo. getIsSslStatus reads an XML reply and, once authPassed is 1, asks
 * parseSslStatus for the SSLForce and SSL flags, storing each as 1 or 0. getSystemStatus reads a
 * JSON reply and copies each key that is present into the SystemInfo. Both catch every exception,
 * log it and return whatever SystemInfo holds at that point. parseFirmwareVersion separately pulls
 * the firmware version text out of a DOM document. All methods are static and share no state.
 */
package com.zendavel.mobile.login.controller;

import com.zendavel.mobile.login.common.CommonFunctions;
import com.zendavel.mobile.login.common.component.SystemInfo;
import com.zendavel.mobile.login.util.HttpRequestHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SystemController {
    public static SystemInfo getIsSslStatus(QCL_Session session) {
        SystemInfo systemInfo = new SystemInfo();
        try {
            // The URL is the plain concatenation of the session's SSL, host and port values
            // followed by the CGI path; no separator is inserted between them here.
            String httpURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/sys/sysRequest.cgi?subfunc=sys_setting&sid=" + session.getSid();
            // The sid is masked in the log by replacing the literal "sid=<sid>" text with
            // "sid=***".
            DebugLog.log("httpURL: " + httpURL.replace("sid=" + session.getSid(), "sid=***"));

            String response = HttpRequestHelper.get(httpURL, session);

            // A null or empty reply leaves every SystemInfo field at its default.
            if (response != null && response.length() > 0) {
                DebugLog.log("response: " + response);
                CommonFunctions myXMLHandler = new CommonFunctions(response.toString());
                // If authPassed is absent or not 1, nothing is set. A non-numeric value makes
                // parseInt throw, and the catch below then returns the defaults.
                if (myXMLHandler.getTagValue("authPassed")!=null && Integer.parseInt(myXMLHandler.getTagValue("authPassed"))==1)
                {
                    // parseSslStatus yields true only for the exact text "1". So
                    // <SSLForce>1</SSLForce> stores 1, while "0", " 1 " or a missing tag all store
                    // 0.
                    boolean sslForce = parseSslStatus(myXMLHandler.getDoc(),"SSLForce");
                    int sSLForceint = sslForce?1:0;
                    systemInfo.setSSLForce(sSLForceint);
                    boolean ssl = parseSslStatus(myXMLHandler.getDoc(),"SSL");
                    int sSLint = ssl?1:0;
                    systemInfo.setSSL(sSLint);
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged; fields set before the exception keep their values.
            DebugLog.log(ex);
        }
        return systemInfo;

    }

    /**
     * Each key is copied only when present, so absent keys keep the SystemInfo defaults. A value
     * that getInt or getLong cannot convert throws JSONException and aborts the remaining keys in
     * this order. For example, if rtt_support is "abc", then cloud_link_enable, SSL and SSLForce
     * are already set, and show_qsync onward stay at their defaults.
     */
    public static SystemInfo getSystemStatus(QCL_Session session) {
        SystemInfo systemInfo = new SystemInfo();
        try {
            String httpURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_sys_setting&sid=" + session.getSid();
            DebugLog.log("0824cuid httpURL: " + httpURL.replace("sid=" + session.getSid(), "sid=***"));

            String response = HttpRequestHelper.get(httpURL, session);

            if (response != null && response.length() > 0) {
                DebugLog.log("0824cuid response: " + response);

                // A reply that is not a JSON object makes this constructor throw, and the catch
                // returns an empty SystemInfo.
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.has("cloud_link_enable")) {
                    systemInfo.setCloud_link_enable(jsonobject.getInt("cloud_link_enable"));
                }
                if (jsonobject.has("SSL")) {
                    systemInfo.setSSL(jsonobject.getInt("SSL"));
                }
                if (jsonobject.has("SSLForce")) {
                    systemInfo.setSSLForce(jsonobject.getInt("SSLForce"));
                }
                if (jsonobject.has("rtt_support")) {
                    systemInfo.setRtt_support(jsonobject.getInt("rtt_support"));
                }
                if (jsonobject.has("show_qsync")) {
                    systemInfo.setShow_qsync(jsonobject.getInt("show_qsync"));
                }
                if (jsonobject.has("qsync_version")) {
                    systemInfo.setQsync_version(jsonobject.getString("qsync_version"));
                }
                if (jsonobject.has("qsirch_enable")) {
                    systemInfo.setQsirch_enable(jsonobject.getString("qsirch_enable"));
                }
                if (jsonobject.has("transcode_server_status")) {
                    systemInfo.setTranscode_server_status(jsonobject.getInt("transcode_server_status"));
                }
                if(jsonobject.has("video_enable")){
                    systemInfo.setVideoEnable(jsonobject.getInt("video_enable"));
                }
                if(jsonobject.has("video_version")){
                    systemInfo.setVideoVersion(jsonobject.getString("video_version"));
                }
                if(jsonobject.has("func_bits")){
                    // func_bits is read as a long rather than an int.
                    systemInfo.setFuncBits(jsonobject.getLong("func_bits"));
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return systemInfo;

    }

    /**
     * Takes the first <firmware> element anywhere in the document, then the first <version>
     * element beneath it, and returns that element's first child value, trimmed. Any missing step
     * returns "". For example, <firmware><version> 1.2.3 </version></firmware> gives "1.2.3".
     */
    public static String parseFirmwareVersion(Document doc)
    {
        String firmwareVersion = "";
        Node firmwareNode = null;
        Node versionNode = null;

        if(doc!=null)
        {
            // normalize merges adjacent text nodes, so item(0) below holds the whole text rather
            // than a fragment.
            doc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + doc.getDocumentElement().getNodeName());
            NodeList firmwareNodeList = doc.getElementsByTagName("firmware");
            if(firmwareNodeList!=null)
            {
                firmwareNode = firmwareNodeList.item(0);
                // A firmware element with no children falls through to return "" without logging.
                if(firmwareNode!=null && firmwareNode.hasChildNodes())
                {
                    NodeList versionNodeList = ((Element)firmwareNode).getElementsByTagName("version");
                    if(versionNodeList!=null)
                    {
                        versionNode = versionNodeList.item(0);
                        if(versionNode!=null)
                        {
                            NodeList firmwareVersionNode = versionNode.getChildNodes();
                            if((firmwareVersionNode!=null)&&(firmwareVersionNode.item(0)!=null))
                            {
                                firmwareVersion = firmwareVersionNode.item(0).getNodeValue();
                                DebugLog.log("Firmware Version: " + firmwareVersion);
                                // If the first child is an element rather than text, its node
                                // value is null and the result becomes "".
                                if(firmwareVersion!=null)
                                    firmwareVersion = firmwareVersion.trim();
                                else
                                    firmwareVersion = "";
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
                }
            }
        }
        else
        {
            DebugLog.log("doc is null! wth!?");
        }

        return firmwareVersion;
    }


    /**
     * Descends func, then ownContent, then system, then tagName, taking the first match at each
     * level. getElementsByTagName searches all descendants, not only direct children. Returns true
     * only when the found element's first child value is exactly "1". Every missing level, and any
     * other text, returns false, so callers cannot tell an absent tag from "0".
     */
    public static boolean parseSslStatus(Document doc,String tagName)
    {
        // Holds the text of the requested tag, despite its name.
        String firmwareVersion = "";
        Node funcNode = null;
        Node ownContentNode = null;
        Node systemNode = null;

        if(doc!=null)
        {
            doc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + doc.getDocumentElement().getNodeName());
            NodeList funcNodeList = doc.getElementsByTagName("func");
            if(funcNodeList!=null)
            {
                funcNode = funcNodeList.item(0);
                if(funcNode!=null && funcNode.hasChildNodes())
                {
                    NodeList ownContentNodeList = ((Element)funcNode).getElementsByTagName("ownContent");
                    if(ownContentNodeList!=null)
                    {
                        ownContentNode = ownContentNodeList.item(0);
                        if(ownContentNode!=null && ownContentNode.hasChildNodes())
                        {
                            NodeList systemNodeList = ((Element)ownContentNode).getElementsByTagName("system");
                            if(systemNodeList!=null)
                            {
                                systemNode = systemNodeList.item(0);
                                if(systemNode!=null && systemNode.hasChildNodes())
                                {
                                    // Tag names match exactly, so asking for "SSL" does not pick
                                    // up an <SSLForce> element.
                                    NodeList firmwareVersionNodeList = ((Element)systemNode).getElementsByTagName(tagName);
                                    if(firmwareVersionNodeList!=null)
                                    {
                                        Node firmwareNode = firmwareVersionNodeList.item(0);
                                        if(firmwareNode!=null)
                                        {
                                            NodeList firmwareVersionNode = firmwareNode.getChildNodes();
                                            if((firmwareVersionNode!=null)&&(firmwareVersionNode.item(0)!=null)) {
                                                firmwareVersion = firmwareVersionNode.item(0).getNodeValue();
                                                if(firmwareVersion!=null) {
                                                    DebugLog.log("sslForce: " + firmwareVersion);
                                                    // Unlike parseFirmwareVersion, the text is not
                                                    // trimmed, so " 1" compares false.
                                                    return firmwareVersion.equals("1");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                DebugLog.log("systemNodeList or versionNodeList.item(0) is null! wth!?");
                            }
                        }
                        else
                        {
                            DebugLog.log("ownContentElement is null! wth!?");
                        }
                    }
                    else
                    {
                        DebugLog.log("ownContentNodeList is null! wth!?");
                    }
                }
            }
        }
        else
        {
            DebugLog.log("doc is null! wth!?");
        }

        // Reached whenever the path is broken or the value is null.
        return false;
    }

}
