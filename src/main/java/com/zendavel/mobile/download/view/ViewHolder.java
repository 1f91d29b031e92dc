/*
 * Plain holder for a list row's path, checkbox, position and three action views.
 */
package com.zendavel.mobile.download.view;

import android.view.View;
import android.widget.CheckBox;

public class ViewHolder {	
	public String mPath;
	public CheckBox cBox;
	public int position;
	public View mbuttonCopy;
	public View mbuttonDelete;
	public View mbuttonEmail;
}
