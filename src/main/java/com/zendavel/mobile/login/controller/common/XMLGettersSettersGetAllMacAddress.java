/*
 * Collects network data from SAX end-element callbacks. NetworkNumber is parsed to an int. The
 * first non-empty macAddress value is kept. Values of elements named eth0 up to
 * eth(NetworkNumber-1) are appended in document order, but only while inside an AllMacAddress
 * element. NetworkNumber must end before the eth elements do, or the loop bound is still 0 and
 * they are skipped.
 */
package com.zendavel.mobile.login.controller.common;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class XMLGettersSettersGetAllMacAddress implements QCL_BaseSaxXMLParser {
    private int networkNumber;
    private ArrayList<String> allMacAddressList;
    private String macAddress;
    private boolean inItem;

    public XMLGettersSettersGetAllMacAddress(){
        networkNumber = 0;
        allMacAddressList = new ArrayList<String>();
        macAddress = "";
        inItem = false;
    }

    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes){
        // Each AllMacAddress start replaces the list, so a second block discards entries from the
        // first.
        if (localName.equalsIgnoreCase("AllMacAddress")) {
            allMacAddressList = new ArrayList<String>();
            inItem = true;
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String value){
        if(localName.equalsIgnoreCase("NetworkNumber")){
            // A non-numeric value makes parseInt throw here, uncaught.
            setNetworkNumber(Integer.parseInt(value));
        }else if(localName.equalsIgnoreCase("macAddress")) {
            // An empty value leaves the field empty, so a later macAddress can still fill it.
            if (getMacAddress().isEmpty())
                setMacAddress(value);
        }
        else if (localName.equalsIgnoreCase("AllMacAddress"))
            inItem = false;

        // With NetworkNumber 2, eth0 and eth1 are collected and eth2 is ignored; names match
        // case-insensitively.
        if(getNetworkNumber() > 0){
            for(int i = 0; i < getNetworkNumber(); i++){
                if(localName.equalsIgnoreCase("eth" + String.valueOf(i))) {
                    if(inItem) {
                        DebugLog.log(localName + " = " + value);
                        allMacAddressList.add(value);
                    }
                }
            }
        }
    }

    public int getNetworkNumber() {
        return networkNumber;
    }

    public void setNetworkNumber(int networkNumber) {
        this.networkNumber = networkNumber;
    }

    /**
     * Returns the field itself, so callers see and share later changes.
     */
    public ArrayList<String> getAllMacAddressList() {
        return allMacAddressList;
    }

    public void setAllMacAddressList(ArrayList<String> allMacAddressList) {
        this.allMacAddressList = allMacAddressList;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
