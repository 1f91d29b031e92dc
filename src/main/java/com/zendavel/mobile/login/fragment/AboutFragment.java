/*
 * Fills in the hooks of the base about screen: no software update screen, TutorialFragment as the
 * tutorial, requirement.html as the requirement file and the app logo. init also hides the
 * disclaimer, about text and logo when the linked app package matches either of two names, makes
 * the version label clickable, and sets the supported about items.
 */
package com.zendavel.mobile.login.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.login.R;
import com.lanmetro.base.ui.activity.about.QBU_AboutFragment;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

public class AboutFragment extends QBU_AboutFragment {
	private static int nClickCounter = 0;
	private static String CHANGELINE = "\\n";

	@Override
	protected Fragment getSoftwareUpdateFragment() {
		return null;
	}

	@Override
	protected Class<?> getSoftwareUpdateClass() {
		return null;
	}

	@Override
	protected Fragment getTutorialFragment() {
		return new TutorialFragment();
	}

	@Override
	protected Class<?> getTutorialClass() {
		return null;
	}

	@Override
	protected String getRequirementFileName() {
		return "requirement.html";
	}

	@Override
	protected int getLogoId() {
		return com.zendavel.mobile.R.mipmap.qrm_ic_logo;
	}

	private String getDisplayString(int appID, int publishDateID) {
		try {
			return "?? "
					+ getResources().getString(appID)
					+ getResources().getString(publishDateID);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return "";
	}

	@Override
	protected String getDisclaimerAppendString() {
		return null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected boolean init(ViewGroup viewGroup) {
		// The base init runs first; the view changes below act on the viewGroup it was given.
		super.init(viewGroup);

        try {
	        // The package name is fetched twice and compared case-insensitively with each name.
	        if(QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.fujitsu.nasexplorer") || QCL_HelperUtil.getVlinkAppPackageName(getActivity()).equalsIgnoreCase("com.mynasapp.genericqfile")){

	        	viewGroup.findViewById(R.id.qbu_IDTV_DISCLAIMER).setVisibility(View.GONE);
		        viewGroup.findViewById(R.id.qbu_IDTV_ABOUT_QNAP).setVisibility(View.GONE);
	        	viewGroup.findViewById(R.id.qbu_about_ll_logo).setVisibility(View.GONE);
	        }

			// Clicks on the version label go to onClick, which only delegates to the base class.
			viewGroup.findViewById(R.id.qbu_IDTV_Version).setOnClickListener(this);

            // The item codes are passed in this order unchanged.
            setAboutItemsSupported(new int[]{-1001, -1002, -1007, -1003, -1004, -1005, -1006});
        } catch (Exception e) {
			// Any exception, such as findViewById returning null for a missing view, is printed.
			// Later steps in the try block are then skipped.
			e.printStackTrace();
		}
		// init reports success even when the block above failed.
		return true;
	}
}
