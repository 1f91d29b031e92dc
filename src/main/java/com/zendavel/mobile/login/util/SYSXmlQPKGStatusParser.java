/*
 * SAX content handler that turns a package-list XML response into one SYSXmlQPKGStatus. It creates
 * the result when a QDocRoot element starts, collects each leaf element's text into pending
 * fields, and at the end of each qItem appends those fields as one entry and clears them, so each
 * item adds one value to every list at the same index. Elements that end before QDocRoot starts
 * are ignored. Matching uses localName, so the SAX reader has to be namespace aware, as
 * checkQPKGInstall sets it.
 */
package com.zendavel.mobile.login.util;

import com.zendavel.mobile.login.common.component.SYSXmlQPKGStatus;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQPKGStatusParser extends DefaultHandler {
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_NAME = "name";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_DISPLAY_NAME = "displayName";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALL_PATH = "installPath";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_ENABLE = "enable";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALLED = "installed";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_STATUS = "status";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_PLATFORM = "platform";
    private static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_VERSION = "version";

    private String elementValue = null;
    /**
     * Text of the current element; characters() may deliver one text node in several chunks, so
     * they are appended here and cleared at every start tag.
     */
    private StringBuffer sb = new StringBuffer();
    public SYSXmlQPKGStatus data = null;

    /**
     * Pending values for the qItem being read; they start empty and are reset after each item, so
     * a field missing from an item is stored as an empty string.
     */
    private String name = "";
    private String displayName = "";
    private String installPath = "";
    private String enabled = "";
    private String installed = "";
    private String status = "";
    private String version = "";

    public SYSXmlQPKGStatus getXMLData(){
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        //reset StringBuffer
        sb.delete(0, sb.length());
        // This tag match is case-sensitive, while endElement compares names ignoring case.
        if (localName.equals("QDocRoot"))
            data = new SYSXmlQPKGStatus();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (data != null) {
            elementValue = sb.toString();
            // Platform sits outside the else-if chain, so a platform element anywhere inside
            // QDocRoot sets it, and the last one wins.
            if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_PLATFORM))
                data.setPlatform(elementValue);
            // A qItem end commits the pending values and bumps the count that checkQPKGInstall
            // uses to index the lists; a field repeated inside one item keeps its last value.
            if (localName.equalsIgnoreCase("qItem")){
                data.increaseItemCount();
                data.setName(name);
                data.setDisplayName(displayName);
                data.setInstallPath(installPath);
                data.setEnable(enabled);
                data.setInstalled(installed);
                data.setStatus(status);
                data.setVersion(version);
                // Clearing here keeps one item's values from carrying into a later item that lacks
                // them.
                fillEmptyString();
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_NAME)){
                name = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_DISPLAY_NAME)){
                displayName = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALL_PATH)){
                installPath = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_ENABLE)){
                enabled = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALLED)){
                installed = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_STATUS)){
                status = elementValue;
            }else if (localName.equalsIgnoreCase(SYSTEM_GET_QPKG_STATUS_RETURNKEY_VERSION)){
                version = elementValue;
            }

            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        sb.append(ch, start, length);
    }

    private void fillEmptyString()
    {
        name = "";
        displayName = "";
        installPath = "";
        enabled = "";
        installed = "";
        status = "";
        version = "";
    }
}
