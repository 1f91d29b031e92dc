/*
 * Parses one XML string once, in the constructor, into a DOM Document and answers lookups by tag
 * name against it. It also offers static helpers for returning to the splash screen, ending the
 * process and checking file names. The parser objects and doc are per-instance state. If parsing
 * fails, doc stays null and the lookups return "", 0 or null instead of throwing. Value and
 * attribute lookups read the first element with a tag, while getTagValueByIndex can pick a later
 * one.
 */
package com.zendavel.mobile.login.common;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zendavel.mobile.login.activity.SplashActivity;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CommonFunctions {
	String xmlString;
	DocumentBuilderFactory factory;
	DocumentBuilder db;
	InputSource inStream;
	Document doc;

	public CommonFunctions(String xml) {
		xmlString = xml;

		try {
			factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities; parsers without these features still parse normally
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception fe) {
				fe.getMessage();
			}
			db = factory.newDocumentBuilder();
			inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));

			doc = db.parse(inStream);
		} catch (Exception e) {
			// Any parse or configuration failure is swallowed here, leaving doc null, and each
			// getter tests doc before use.
			e.getMessage();
		}
	}

	/**
	 * Returns the trimmed text of the first child of the first element named tag, e.g. <name>  box
	 * </name> yields "box". It returns "" when that element is missing, has no children, or its
	 * first child has a null or empty value.
	 */
	public final String getTagValue(String tag) {
		Element elementEntry = null;
		String result = "";

		if (doc != null) {
			elementEntry = (Element) doc.getElementsByTagName(tag).item(0);
			if (elementEntry != null && elementEntry.hasChildNodes() && elementEntry.getFirstChild().getNodeValue() != null
					&& elementEntry.getFirstChild().getNodeValue().length() != 0) {
				result = elementEntry.getFirstChild().getNodeValue().trim();
			}
		}

		return result == null ? "" : result;
	}

	/**
	 * Scans the attribute map of the first element named tag for one named key, and returns ""
	 * when either the element or the attribute is absent.
	 */
	public final String getAttribute(String tag, String key) {
		String value = "";

		Node node = doc == null ? null : doc.getElementsByTagName(tag).item(0);
		if (node == null)
			return value;
		NamedNodeMap nodeMap = node.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			if (nodeMap.item(i).getNodeName().equals(key))
				value = nodeMap.item(i).getNodeValue();
		}

		return value;
	}

	public final Document getDoc() {
		return doc;
	}

	/**
	 * Counts every element named entry anywhere in the document, and gives 0 when parsing failed.
	 */
	public final int getXMLNodeCount(String entry) {
		NodeList nodeList = doc == null ? null : doc.getElementsByTagName(entry);
		if (nodeList != null)
			return nodeList.getLength();
		else
			return 0;
	}

	/**
	 * An out-of-range index falls back to the first match: with three matches, index 5 reads item
	 * 0. Returns null when doc is null or no element has this tag, and "" when the element has no
	 * children. Otherwise it returns the first child's raw, untrimmed node value.
	 */
	public final String getTagValueByIndex(String tag, int index) {
		Node nNode = null;
		String result = "";
		NodeList nList = doc == null ? null : doc.getElementsByTagName(tag);
		if (nList != null) {
			if (index < nList.getLength())
				nNode = nList.item(index);
			else
				nNode = nList.item(0);
		}
		if (nNode != null) {
			if (nNode.getFirstChild() != null)
				result = nNode.getFirstChild().getNodeValue();
		} else
			result = null;
		return result;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above SplashActivity when it is already in
	 * the back stack, and server travels as the "server" extra.
	 */
	public static void backToLogin(Context c, QCL_Server server){
        Intent intent = new Intent();
		intent.setClass(c, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("server", server);
		c.startActivity(intent);
    }

	/**
	 * Cancels every notification this app posted before killing its own process.
	 */
	public static void killProcess(Context c) {
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	/**
	 * Only trims surrounding whitespace, so a null name throws.
	 */
	public static String getRefinedFileName(String fileName){
		String refinedFileName = fileName.trim();
		return refinedFileName;
	}
	
	/**
	 * Rejects names that are blank after trimming or contain any of / | \ : ? * < > ". For
	 * example, "a:b" and "   " are invalid, while "report 1.txt" is valid. The character test runs
	 * on the untrimmed name.
	 */
	public static boolean validateFileName(String fileName) {
		if(getRefinedFileName(fileName).equals(""))
			return false;
		
		if( fileName.contains("/") ||
			fileName.contains("|") ||
			fileName.contains("\\") ||
			fileName.contains(":") ||
			fileName.contains("?") ||
			fileName.contains("*") ||
			fileName.contains("<") ||
			fileName.contains(">") ||
			fileName.contains("\"")) {
			return false;
		} else
			return true;
	}
	
	/**
	 * A name counts as hidden when it starts with a dot after trimming, so " .config" is hidden;
	 * null or empty names are not.
	 */
	public static boolean isHiddenFileName(String fileName){
        boolean ret = false;
        if (fileName == null || fileName.isEmpty())
            ret = false;
        else {
            try{
                fileName = getRefinedFileName(fileName);
                if (fileName.startsWith(".")) ret = true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }
}
