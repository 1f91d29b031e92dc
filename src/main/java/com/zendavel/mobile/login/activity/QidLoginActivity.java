/*
 * Feeds the base QID login screen the target server and a pre-filled QID, both taken from the
 * launching intent.
 */
package com.zendavel.mobile.login.activity;

import com.lanmetro.base.wrapper.qid.QBW_QidLogin;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class QidLoginActivity extends QBW_QidLogin {
    private QCL_Server mTargetServer = null;
    private String mAssignedQid = "";
    @Override
    protected boolean initControl() {
        super.initControl();
        mTargetServer = getIntent().getParcelableExtra("targetServer");
        // mAssignedQid keeps its empty default when the intent has no extras, and becomes null if
        // extras exist without an assignedQid key.
        if(getIntent().getExtras() != null)
        {
            mAssignedQid = getIntent().getExtras().getString("assignedQid");
        }
        return true;
    }

    @Override
    protected QCL_Server getTargetServer() {
        return mTargetServer;
    }

    @Override
    protected String getAssignedQid() {
        return mAssignedQid;
    }

    @Override
    protected void beforeActivityFinished()
    {
        super.beforeActivityFinished();
    }
}
