/*
 * Carries the server, listener and context of one CloudLink info request. The Builder fills a
 * single instance in any order and build returns it, so a field left unset stays null.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Input of QBW_CloudLinkInfoManager.getVlinkInfo: the server whose CloudLink data is fetched.
 */
public class QBW_VlinkInfoConfiguration {
    private QCL_Server mServer;
    private QBW_LoginStatusListener mLoginStatusListener;
    private Context mContext;

    public QCL_Server getServer() { return mServer; }
    public QBW_LoginStatusListener getLoginStatusListener() { return mLoginStatusListener; }
    public Context getContext() { return mContext; }

    public static class Builder {
        private final QBW_VlinkInfoConfiguration mConfig = new QBW_VlinkInfoConfiguration();

        public Builder() {
        }

        public Builder setServer(QCL_Server server) {
            mConfig.mServer = server;
            return this;
        }

        public Builder setLoginStatusListener(QBW_LoginStatusListener listener) {
            mConfig.mLoginStatusListener = listener;
            return this;
        }

        /**
         * Stored as given, unlike QBW_SessionManagerConfiguration, which keeps the application
         * context; the passed Context stays referenced as long as this configuration is.
         */
        public Builder setContext(Context context) {
            mConfig.mContext = context;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy; later setter calls still change it.
         */
        public QBW_VlinkInfoConfiguration build() {
            return mConfig;
        }
    }
}
