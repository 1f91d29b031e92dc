package com.zendavel.mobile.login.activity;

import android.os.Bundle;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Base of NasLogin and EditServer. onCreate sets the layout of getIdMainContentLayout(), reads the
 * "server" extra into SelServer, then runs initControl() and initMainFrameControl().
 */
public abstract class CommonActionBarActivity extends BaseActionBarActivity {
    protected QCL_Server SelServer = null;

    protected abstract int getIdMainContentLayout();

    protected abstract boolean initMainFrameControl(Bundle savedInstanceState);

    protected boolean initControl() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdMainContentLayout());
        if (getIntent() != null) {
            SelServer = getIntent().getParcelableExtra("server");
        }
        initControl();
        initMainFrameControl(savedInstanceState);
    }

    protected void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
