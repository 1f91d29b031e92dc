package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * Process-wide list of the sessions the login handler opened. Removing a session logs it out on
 * the NAS (in the background) through the configured authentication calls.
 */
public class QBW_SessionManager {
    private static final QBW_SessionManager sInstance = new QBW_SessionManager();

    private final ArrayList<QCL_Session> mSessions = new ArrayList<>();
    private QBW_AuthenticationAPI mAuthenticationAPI = null;
    private boolean mInited = false;

    public static QBW_SessionManager getSingletonObject() {
        return sInstance;
    }

    public synchronized void init(QBW_SessionManagerConfiguration configuration) {
        mAuthenticationAPI = configuration.getAuthenticationAPI();
        mInited = true;
    }

    public synchronized boolean isInited() {
        return mInited;
    }

    synchronized void addSession(QCL_Session session) {
        mSessions.add(session);
    }

    /** Drops every session whose server is this one (same unique ID) and logs them out. */
    public synchronized void removeAllSession(QCL_Server server) {
        if (server == null)
            return;
        for (QCL_Session session : new ArrayList<>(mSessions)) {
            if (session.getServer() != null && session.getServer().getUniqueID().equals(server.getUniqueID()))
                removeSession(session);
        }
    }

    /** The session, or a copy of it (same sid), is dropped and logged out. */
    public synchronized void removeSession(final QCL_Session session) {
        if (session == null)
            return;
        boolean found = false;
        for (QCL_Session stored : new ArrayList<>(mSessions)) {
            if (stored == session || (!session.getSid().isEmpty() && session.getSid().equals(stored.getSid())))
                found = mSessions.remove(stored);
        }
        if (!found)
            return;
        final QBW_AuthenticationAPI api = mAuthenticationAPI;
        if (api == null || session.getSid().isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("logout " + session.getServerName() + ": " + api.logout(session, new QBW_CommandResultController()));
            }
        }).start();
    }
}
