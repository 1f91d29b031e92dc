/*
 * Supplies the about screen with its fragment and with device details read from a server object
 * passed in the launching intent.
 */
package com.zendavel.mobile.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendavel.mobile.login.fragment.AboutFragment;
import com.lanmetro.base.ui.activity.about.QBU_AboutWithToolbar;
import com.lanmetro.base.ui.activity.userfeedback.QBU_INASDetailInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class AboutCommActivity extends QBU_AboutWithToolbar implements QBU_INASDetailInfo {

    protected QCL_Server SelServer = null;

    @Override
    protected Fragment getAboutFragment() {
        return new AboutFragment();
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        try
        {
            Intent intent=getIntent();
            if(intent != null)
            {
                // Reads the "server" parcelable; a missing intent or a failed read leaves
                // SelServer null, and the base setup still runs.
                SelServer = intent.getParcelableExtra("server");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.initMainFrameControl(savedInstanceState);
    }

    @Override
    public String getFirmwareVersion() {
        // Without a server, firmware version and model fall back to empty strings; station name
        // and version are empty in every case.
        if( SelServer != null)
            return SelServer.getFWversion();
        else
            return "";
    }

    @Override
    public String getNASModel() {
        if( SelServer != null)
            return SelServer.getDisplayModelName();
        else
            return "";
    }

    @Override
    public String getStationName() {
        return "";
    }

    @Override
    public String getStationVersion() {
        return "";
    }
}
