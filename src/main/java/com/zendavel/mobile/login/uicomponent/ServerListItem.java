/*
 * A list row view that shows one server's name, host address, user name, optional ID text and
 * cloud icon, and reports taps back through Android Handlers. Child views are looked up lazily:
 * the text setters and showEditButton call init() the first time their own view field is null, so
 * the row's layout must already be inflated into this view before any setter runs. The adapter
 * sets mPosition, and clicks (through QBU_OnSingleClickListener), long clicks and edit taps each
 * send a Message whose arg1 is that position to the Handler registered for that gesture. A gesture
 * with no Handler set sends nothing.
 */
package com.zendavel.mobile.login.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.mobile.login.R;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class ServerListItem extends RelativeLayout {
    private TextView mTextViewServerName;
    private TextView mTextViewHostIp;
    private TextView mTextViewUserName;
    private TextView mTextViewQid;
    private RelativeLayout mRelativeLayoutServerMoreEdit;
    private View mServerMoreEdit;
    /**
     * Row index in the adapter, copied into msg.arg1 of every notification so the receiving
     * Handler knows which row fired; the owner has to update it whenever the view is rebound to
     * another row.
     */
    public int mPosition;

    /**
     * Server object for this row, held only so the owner can read it back through getServerData();
     * nothing in this class reads it.
     */
    private QCL_Server mServerData;

    private Handler mServerMoreEditNotifyHandler;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;

    private ImageView mIconView;
    private ImageView mCloudIconView;

    public ServerListItem(Context context) {
        super(context);
    }

    public ServerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServerListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds child views and registers listeners. It can run more than once, because each setter
     * checks only its own field; a repeated run looks the views up again and replaces the same
     * listeners.
     */
    private void init() {
        mTextViewServerName = (TextView) findViewById(R.id.textview_servername);
        mTextViewHostIp = (TextView) findViewById(R.id.textview_hostip);
        mTextViewUserName = (TextView) findViewById(R.id.textview_username);
        mServerMoreEdit = ((View) findViewById(R.id.button_ServerMoreEdit));
        // This lookup uses the app-level R class rather than the login module's. The edit button
        // and this container get the same listener, so a tap on either sends the same edit
        // message.
        mRelativeLayoutServerMoreEdit = (RelativeLayout) findViewById(com.zendavel.mobile.R.id.relativeLayout_ServerMoreEdit);

        if (mServerMoreEdit != null) {
            mServerMoreEdit.setOnClickListener(serverMoreEditEvent);
        }
        if (mRelativeLayoutServerMoreEdit != null){
            mRelativeLayoutServerMoreEdit.setOnClickListener(serverMoreEditEvent);
        }
        // The row's own click goes through QBU_OnSingleClickListener wrapping onClickEvent, while
        // the long click is registered directly.
        setOnClickListener(new QBU_OnSingleClickListener(onClickEvent));
        setOnLongClickListener(onLongClickEvent);

        mIconView = (ImageView) findViewById(R.id.img_serverlogin_server);
        mTextViewQid = (TextView) findViewById(R.id.textview_qid);
        mCloudIconView = (ImageView) findViewById(R.id.img_cloud_icon);
    }

    public void setServerName(String strName) {
        if (mTextViewServerName == null) {
            init();
        }
        mTextViewServerName.setText(strName);
        // Marking the TextView selected lets marquee ellipsizing scroll the text when the layout
        // asks for it; host and user name do the same below.
        mTextViewServerName.setSelected(true);
    }

    public void setServerHostIP(String strHostIP) {
        if (mTextViewHostIp == null) {
            init();
        }
        mTextViewHostIp.setText(strHostIP);
        mTextViewHostIp.setSelected(true);
    }

    public void setServerUsername(String strUsername) {
        if (mTextViewUserName == null) {
            init();
        }
        mTextViewUserName.setText(strUsername);
        mTextViewUserName.setSelected(true);
    }

    public void setServerData(QCL_Server server) {
        mServerData = server;
    }

    public void showEditButton(boolean isShowEdit) {
        if (mServerMoreEdit == null) {
            init();
        }
        // INVISIBLE rather than GONE keeps the button's space, so the other row content does not
        // shift when editing is toggled.
        if (isShowEdit == true) {
            mServerMoreEdit.setVisibility(VISIBLE);
        } else {
            mServerMoreEdit.setVisibility(INVISIBLE);
        }
    }

    public QCL_Server getServerData() {
        return mServerData;
    }


    private OnClickListener serverMoreEditEvent = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (mServerMoreEditNotifyHandler != null) {
                // Message.obtain() takes a message from the global pool. Only arg1 is set, so what
                // stays 0 and the receiver tells gestures apart only by which Handler got the
                // message.
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = mPosition;
                    mServerMoreEditNotifyHandler.sendMessage(msg);
                }
            }
        }
    };

    public void setServerMoreEditNotifyHandler(Handler handler) {
        mServerMoreEditNotifyHandler = handler;
    }



    private OnClickListener onClickEvent = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickItemNotifyHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = mPosition;
                    mClickItemNotifyHandler.sendMessage(msg);
                }
            }
        }
    };

    public void setClickItemNotifyHandler(Handler handler) {
        mClickItemNotifyHandler = handler;
    }

    private OnLongClickListener onLongClickEvent = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns true, consuming the long press, only when a message was actually sent; with
            // no Handler the press stays unconsumed and the view may treat it as a normal click on
            // release.
            if (mLongClickItemNotifyHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = mPosition;
                    mLongClickItemNotifyHandler.sendMessage(msg);
                    return true;
                }
            }
            return false;
        }
    };

    public void setLongClickItemNotifyHandler(Handler handler) {
        mLongClickItemNotifyHandler = handler;
    }

    /**
     * Unlike the text setters this does not call init(), so mIconView has to be bound already by
     * an earlier setter call.
     */
    public void setImageResource(int resid) {
        mIconView.setImageResource(resid);
    }

    public void setServerQid(String qid) {
        if (mTextViewQid == null) {
            init();
        }
        // A null or empty ID hides the field with GONE, removing its space; e.g. setServerQid("")
        // collapses the line, while setServerQid("abc") shows it.
        if (qid != null && !qid.isEmpty()){
            mTextViewQid.setVisibility(VISIBLE);
            mTextViewQid.setText(qid);
        }else{
            mTextViewQid.setVisibility(GONE);
        }

    }
    public void setCloudIconImage(int resId){
        // Valid resource IDs are positive, so 0 or a negative value means no cloud icon and hides
        // the view. There is no init() call here either, so mCloudIconView must already be bound.
        if (resId > 0){
            mCloudIconView.setVisibility(VISIBLE);
            mCloudIconView.setImageResource(resId);
        }else{
            mCloudIconView.setVisibility(GONE);
        }
    }
}
