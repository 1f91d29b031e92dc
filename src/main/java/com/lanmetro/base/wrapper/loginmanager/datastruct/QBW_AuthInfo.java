package com.lanmetro.base.wrapper.loginmanager.datastruct;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

/**
 * Input of one authentication call: the server, the addresses to try in order, the listener that
 * gets progress, and the CloudLink controller of the server (null without CloudLink).
 */
public class QBW_AuthInfo {
    private final QCL_Server mServer;
    private final ArrayList<QCL_IPInfoItem> mIPInfoList;
    private final QBW_LoginStatusListener mListener;
    private final VlinkController1_1 mVlinkController;

    public QBW_AuthInfo(QCL_Server server, ArrayList<QCL_IPInfoItem> ipInfoList, QBW_LoginStatusListener listener,
                        VlinkController1_1 vlinkController) {
        mServer = server;
        mIPInfoList = ipInfoList;
        mListener = listener;
        mVlinkController = vlinkController;
    }

    public QCL_Server getServer() { return mServer; }
    public ArrayList<QCL_IPInfoItem> getIPInfoList() { return mIPInfoList; }
    public QBW_LoginStatusListener getLoginStatusListener() { return mListener; }
    public VlinkController1_1 getVlinkController() { return mVlinkController; }
}
