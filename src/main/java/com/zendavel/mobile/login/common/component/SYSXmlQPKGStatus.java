/*
 * Collects a NAS package list field by field. A reader calls the set methods once per value, and
 * each call appends to that field's own list. It also calls increaseItemCount once per package.
 * Index i lines up across the lists only if every item sets every field in the same pass. Platform
 * is a single value for the whole list, not a per-item one.
 */
package com.zendavel.mobile.login.common.component;

import java.util.ArrayList;

/**
 * The QPKG list of a NAS as parallel lists: entry i of every list belongs to the i-th qItem.
 */
public class SYSXmlQPKGStatus {
    /**
     * Counted separately from the lists, and nothing here ties it to their sizes; a reader that
     * skips increaseItemCount leaves it below name.size().
     */
    private int itemCount = 0;
    private String platform = "";
    private ArrayList<String> name = new ArrayList<String>();
    private ArrayList<String> displayName = new ArrayList<String>();
    private ArrayList<String> installPath = new ArrayList<String>();
    private ArrayList<String> enable = new ArrayList<String>();
    private ArrayList<String> installed = new ArrayList<String>();
    private ArrayList<String> status = new ArrayList<String>();
    private ArrayList<String> version = new ArrayList<String>();

    public int getItemCount() {
        return itemCount;
    }

    public void increaseItemCount() {
        itemCount++;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns the live list, so a caller's changes to it show up here too.
     */
    public ArrayList<String> getName() {
        return name;
    }

    /**
     * Appends rather than replaces: calling with "a" and then "b" leaves name as ["a", "b"]; the
     * other list setters behave the same way.
     */
    public void setName(String value) {
        name.add(value);
    }

    public void setDisplayName(String value) {
        displayName.add(value);
    }

    public void setInstallPath(String value) {
        installPath.add(value);
    }

    public ArrayList<String> getEnable() {
        return enable;
    }

    public void setEnable(String value) {
        enable.add(value);
    }

    public void setInstalled(String value) {
        installed.add(value);
    }

    public void setStatus(String value) {
        status.add(value);
    }

    public ArrayList<String> getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version.add(value);
    }
}
