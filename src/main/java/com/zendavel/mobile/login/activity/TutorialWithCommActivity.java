/*
 * Gives the toolbar tutorial base screen a new TutorialFragment each time one is requested and
 * keeps the latest in tutorialFrag. SplashActivity opens it with ACTION_WELCOME_PAGE on first
 * launch.
 */
package com.zendavel.mobile.login.activity;

import android.support.v4.app.Fragment;

import com.zendavel.mobile.login.fragment.TutorialFragment;
import com.lanmetro.base.ui.activity.tutorial.QBU_TutorialWithToolbar;

public class TutorialWithCommActivity extends QBU_TutorialWithToolbar {
    private TutorialFragment tutorialFrag = null;
    public static final String ACTION_WELCOME_PAGE="welcomepage";
    @Override
    protected Fragment getTutorialFragment(){
        tutorialFrag = new TutorialFragment();
        return tutorialFrag ;
    }
}
