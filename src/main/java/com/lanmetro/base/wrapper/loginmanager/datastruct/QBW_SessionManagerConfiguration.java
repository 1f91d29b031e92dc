/*
 * Holds the settings QBW_SessionManager is built with, filled through the nested Builder. Each
 * setter writes straight into the one configuration instance the builder made and returns the
 * builder so calls can be chained. build hands back that same instance, so setter calls made after
 * build still change an already built configuration.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;

/**
 * Settings of QBW_SessionManager: the authentication calls it logs sessions out with. The
 * listener and redirect flag are taken for the callers' sake; sessions are logged out silently.
 */
public class QBW_SessionManagerConfiguration {
    private Context mContext;
    private QBW_AuthenticationAPI mAuthenticationAPI;
    private QBW_LoginStatusListener mLoginStatusListener;
    private boolean mSupportRedirect;

    public QBW_AuthenticationAPI getAuthenticationAPI() { return mAuthenticationAPI; }

    public static class Builder {
        private final QBW_SessionManagerConfiguration mConfig = new QBW_SessionManagerConfiguration();

        public Builder(Context context) {
            // Keeps the application context rather than the one passed, so an Activity given here
            // is not held by the configuration; a null context throws a NullPointerException here.
            mConfig.mContext = context.getApplicationContext();
        }

        public Builder setAuthenticationAPI(QBW_AuthenticationAPI api) {
            mConfig.mAuthenticationAPI = api;
            return this;
        }

        public Builder seLoginStatusListener(QBW_LoginStatusListener listener) {
            mConfig.mLoginStatusListener = listener;
            return this;
        }

        public Builder setSupportRedirect(boolean support) {
            mConfig.mSupportRedirect = support;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so every build call on one builder
         * returns the same object.
         */
        public QBW_SessionManagerConfiguration build() {
            return mConfig;
        }
    }
}
