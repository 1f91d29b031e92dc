/*
 * Supplies the tutorial pages and names NasLogin as the start page class. Pages 0 to 3 each map to
 * a title, image and detail resource.
 */
package com.zendavel.mobile.login.fragment;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.activity.NasLogin;
import com.lanmetro.base.ui.activity.tutorial.QBU_TutorialFragment;

public class TutorialFragment extends QBU_TutorialFragment {
    @Override
    protected Class<?> getStartPageClass() {
        return NasLogin.class;
    }

    @Override
    protected TutorialPageInfo getTutorialPageInfo(int page) {
        // Page 2, for example, gives the page3 title, image and detail. Any index outside 0 to 3
        // returns null.
        switch (page){
            case 0:
                return new TutorialPageInfo(R.string.tutorial_title_page1, com.zendavel.mobile.R.drawable.qrm_app_tutorial_1, R.string.tutorial_detail_page1);
            case 1:
                return new TutorialPageInfo(R.string.tutorial_title_page2, com.zendavel.mobile.R.drawable.qrm_app_tutorial_2, R.string.tutorial_detail_page2);
            case 2:
                return new TutorialPageInfo(R.string.tutorial_title_page3, com.zendavel.mobile.R.drawable.qrm_app_tutorial_3, R.string.tutorial_detail_page3);
            case 3:
                return new TutorialPageInfo(R.string.tutorial_title_page4, com.zendavel.mobile.R.drawable.qrm_app_tutorial_4, R.string.tutorial_detail_page4);
            default:
                return null;
        }
    }
}
