/*
 * Reserves a block of menu ids and dialog ids for a host activity, which passes the first id of
 * each block to the constructor or to setFirst and forwards its menu and dialog callbacks here;
 * each callback works with offsets from those first ids.
 */
package com.zendavel.mobile.qrmplus.openintent.distribution;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;

public class DistributionLibrary {
	// menu offsets
	public static final int	MENU_COUNT				= 2;
	public static final int	OFFSET_ABOUT			= 0;
	public static final int	OFFSET_UPDATE			= 1;
	
	// /////////////////////////////////////////////////////////
	// menu offsets
	
	// dialog offsets
	public static final int	DIALOG_COUNT			= 2;
	
	// /////////////////////////////////////////////////////////
	// dialog offsets
	
	// the ids to use
	int			mFirstMenuId	= 0;
	int			mFirstDialogId	= 0;
	
	Activity	mActivity;
	
	public DistributionLibrary(Activity activity, int firstMenuId, int firstDialogId) {
		mActivity = activity;
		mFirstMenuId = firstMenuId;
		mFirstDialogId = firstDialogId;
	}
	
	public void setFirst(int firstMenuId, int firstDialogId) {
		mFirstMenuId = firstMenuId;
		mFirstDialogId = firstDialogId;
	}
	
	public void onCreateOptionsMenu(Menu m) {
		// remove the set stored menu item ids.
		m.removeItem(mFirstMenuId + OFFSET_UPDATE);
		m.removeItem(mFirstMenuId + OFFSET_ABOUT);
	}
	
	/**
	 * With first menu id 100, item 101 gives offset 1, the update offset, so dialog first id plus
	 * 1 is shown and true is returned; any other id returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id - mFirstMenuId == OFFSET_UPDATE) {
			mActivity.showDialog(mFirstDialogId + OFFSET_UPDATE);
			return true;
		}
		return false;
	}
	
	public Dialog onCreateDialog(int id) {
		int dialogId = id - mFirstDialogId;
		return null;
	}
	
	public void onPrepareDialog(int id, Dialog dialog) {
		int dialogId = id - mFirstDialogId;
	}
	
	public boolean showEulaOrNewVersion() {

		return true;

	}
}
