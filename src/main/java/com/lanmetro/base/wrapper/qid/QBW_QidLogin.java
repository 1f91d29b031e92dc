package com.lanmetro.base.wrapper.qid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * QID sign-in screen: hosts QBW_QidLoginFragment, which signs in and gives the result. The
 * subclass says which server the sign-in is for (null: any) and which QID is expected.
 */
public abstract class QBW_QidLogin extends AppCompatActivity {
    private static final int CONTENT_ID = 0x00ff0001;

    protected abstract QCL_Server getTargetServer();

    protected abstract String getAssignedQid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initControl();
        if (savedInstanceState == null) {
            QBW_QidLoginFragment fragment = new QBW_QidLoginFragment();
            getSupportFragmentManager().beginTransaction().add(CONTENT_ID, fragment).commitNow();
            setTitle(fragment.getActionBarTitleString());
        }
    }

    /** Reads the subclass's input; called before the sign-in page is made. */
    protected boolean initControl() {
        return true;
    }

    /** Hook run before the screen closes after a sign-in for the target server. */
    protected void beforeActivityFinished() {
    }

    public QCL_Server getTargetServerCallback() {
        return getTargetServer();
    }

    public String getAssignedQidCallback() {
        String qid = getAssignedQid();
        return qid == null ? "" : qid;
    }

    public void beforeActivityFinishedCallBack() {
        beforeActivityFinished();
    }
}
