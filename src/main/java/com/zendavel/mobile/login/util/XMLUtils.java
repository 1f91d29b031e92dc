/*
 * Static helpers that each read one value from an XML string with Android's XmlPullParser. Each
 * walks every event to the end of the document, so when the target element appears more than once
 * the last occurrence wins. Parse or read errors print a stack trace and return whatever was found
 * before the error, or null (false for parseQItem) if nothing was. parseInstallStatus supplies the
 * status that QPKGUtil's polling runnable checks.
 */
package com.zendavel.mobile.login.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLUtils {

    public static String parseHostName(String xmlContent) {
        XmlPullParser parser = Xml.newPullParser();
        // Set only at a hostname end tag, from the last text event before it; e.g.
        // <a><hostname>nas1</hostname></a> returns "nas1", and null comes back when no hostname
        // element ends.
        String result = null;
        try {
            parser.setInput(new StringReader(xmlContent));
            int eventType = parser.getEventType();
            String tagName = null;
            String hostName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text events, but tagName is only read in the END_TAG case,
                // where it holds the closing tag's name.
                tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                        // the last text read before </hostname> is the host name
                        if (tagName.equalsIgnoreCase("hostname")) {
                            result = hostName;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        hostName = parser.getText();
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean parseQItem(String xmlContent) {
        XmlPullParser parser = Xml.newPullParser();
        // True only when the last text event before an ownContent end tag is exactly a single
        // newline; e.g. <ownContent>\n</ownContent> gives true, <ownContent>1</ownContent> gives
        // false, and a later ownContent element overrides an earlier one.
        boolean isOwnContent = false;
        try {
            parser.setInput(new StringReader(xmlContent));
            int eventType = parser.getEventType();
            String tagName = null;
            String content = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase("ownContent")) {
                            isOwnContent = "\n".equals(content);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        content = parser.getText();
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOwnContent;
    }

    /**
     * 解析qpkg返回值中的enable
     */
    public static String parseEnable(String xmlString){
        // The tag match is case-sensitive, and nextText() returns the element's text and moves to
        // its end tag, so the next() below continues after the element. An enable element holding
        // child tags makes nextText() throw, ending the walk with the value found so far.
        String result = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlString));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (null != name) {
                            if (name.equals("enable")) {
                                result = pullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = pullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Any element named version anywhere is taken, so in a document listing several packages the
     * result is the version of the last one listed.
     */
    public static String parseVersion(String xmlString){
        String result = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlString));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (null != name) {
                            if (name.equals("version")) {
                                result = pullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = pullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 解析qpkg安装状态
     * @return updateStatus的值，3表示已经更新完毕
     */
    public static String parseInstallStatus(String xmlString){
        // Null comes back when no updateStatus element exists or the input cannot be parsed, which
        // CheckQPKGStatusRunnable treats as an install failure.
        String result = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlString));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (null != name) {
                            if (name.equals("updateStatus")) {
                                result = pullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = pullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
