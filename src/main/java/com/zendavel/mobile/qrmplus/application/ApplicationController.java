/*
 * Application-wide singleton holding shared session state: cache and store maps, server id,
 * subscribed topic and widget view. An inner lifecycle tracker counts started activities to detect
 * when the app goes to the background and when it returns. When the count rises from zero after
 * the app was backgrounded, it opens AuthenticationActivity in lock mode if the "isLocked"
 * preference is set. A second counter, plus per-type flags, clears the background flag when login,
 * authentication or every tracked activity is destroyed.
 */
package com.zendavel.mobile.qrmplus.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.view.View;

import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.security.AuthenticationActivity;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ApplicationController extends MultiDexApplication implements AppConstants {
    public static Stack<Activity> ACTIVITY_STACK = new Stack();


    /**
     * Assigned in onCreate, so getInstance returns null if called before Application.onCreate has
     * run.
     */
    private static ApplicationController instance;
    private View widgetView;
    private Map<String, Object> cacheMap;
    private Map<String, Object> storeMap;
    private String nowSubscribeTopic; //current topic user subscribes to
    private String serverId;
    private boolean isBasePageActivityRunning;
    private boolean isServerLoginRunning;
    /**
     * Set from outside through setAuthenticationRunning; the tracker checks it so a lock screen is
     * not launched while one is already showing.
     */
    private boolean isAuthenticationRunning = false;// AuthenticationActivity
    private boolean isAppBackground = false;
    /**
     * Goes up on each activity start and down on each stop; zero means no activity is visible.
     */
    private int numStarted = 0;
    /**
     * Goes up on each start and down on each destroy. An activity started twice and destroyed once
     * therefore keeps this value above zero.
     */
    private int numStartedForDestroy = 0;
    private Intent sameNasIntent;
    private Boolean isStartActivity = false;

    public static ApplicationController getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void onCreate() {
        super.onCreate();
        instance = this;
        cacheMap = new HashMap();
        storeMap = new HashMap();

        // Registered in onCreate so the tracker sees every activity from the first one onward.
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public View getWidgetView() {
        return widgetView;
    }

    public void setWidgetView(View widgetView) {
        this.widgetView = widgetView;
    }

    public Map<String, Object> getCacheMap() {
        return cacheMap;
    }

    public void setCacheMap(Map<String, Object> cacheMap) {
        this.cacheMap = cacheMap;
    }

    public Map<String, Object> getStoreMap() {
        return storeMap;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getNowSubscribeTopic() {
        return nowSubscribeTopic;
    }

    public void setNowSubscribeTopic(String nowSubscribeTopic) {
        this.nowSubscribeTopic = nowSubscribeTopic;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level clears only cacheMap; storeMap is kept.
        cacheMap.clear();
    }

    public boolean isAuthenticationRunning() {
        return isAuthenticationRunning;
    }

    public void setAuthenticationRunning(boolean authenticationRunning) {
        isAuthenticationRunning = authenticationRunning;
    }

    public boolean isBasePageActivityRunning() {
        return isBasePageActivityRunning;
    }

    public boolean isServerLoginRunning() {
        return isServerLoginRunning;
    }


    public boolean isAppBackground() {
        return isAppBackground;
    }

    public int getNumStarted() {
        return numStarted;
    }

    public Intent getSameNasIntent() {
        return sameNasIntent;
    }

    public void setSameNasIntent(Intent sameNasIntent) {
        this.sameNasIntent = sameNasIntent;
    }

    public Boolean getStartActivity() {
        return isStartActivity;
    }

    public void setStartActivity(Boolean startActivity) {
        isStartActivity = startActivity;
    }

    private class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {


        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Returning from background: show the lock screen if enabled
            if (numStarted == 0 && isAppBackground) {
                isAppBackground = false;
                if (AppPreferences.getAppPreferences(getBaseContext()).getBoolean("isLocked", false) && !isAuthenticationRunning()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(AuthenticationActivity.MODE, AuthenticationActivity.LOCK_MODE);
                    bundle.putInt(AuthenticationActivity.FINISH_MODE, AuthenticationActivity.TO_CLOSE);
                    intent.putExtras(bundle);
                    intent.setClass(getBaseContext(), AuthenticationActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
            // The counters rise only after the background check, so that check sees the value from
            // before this start.
            numStarted++;
            ++numStartedForDestroy;
            if (activity instanceof BasePageActivity) {
                isBasePageActivityRunning = true;
            } else if (activity instanceof NasLogin) {
                isServerLoginRunning = true;
            }
        }

        public void onActivityResumed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {
            // An activity switch starts the next activity before the previous one stops, so the
            // count reaches zero only when nothing is visible.
            numStarted--;
            if (numStarted == 0)
                isAppBackground = true;
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            // Returning from login or authentication, or destroying every started activity, clears
            // the background flag. The next start then skips the lock screen.
            --numStartedForDestroy;
            if (activity instanceof BasePageActivity) {
                isBasePageActivityRunning = false;
            } else if (activity instanceof NasLogin) {
                isServerLoginRunning = false;
                isAppBackground = false;
            } else if (activity instanceof AuthenticationActivity) {
                isAppBackground = false;
            }
            if (numStartedForDestroy == 0)
                isAppBackground = false;
        }
    }
}
