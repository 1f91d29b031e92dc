package com.lanmetro.base.ui.activity.userfeedback;

/**
 * Implemented by an activity that can tell the about page which NAS and station it talks to.
 */
public interface QBU_INASDetailInfo {
    String getFirmwareVersion();

    String getNASModel();

    String getStationName();

    String getStationVersion();
}
