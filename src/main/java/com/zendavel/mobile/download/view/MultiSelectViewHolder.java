/*
 * Row holder for a multi-select list that adds text, image, layout and selection fields to
 * ViewHolder.
 */
package com.zendavel.mobile.download.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultiSelectViewHolder extends ViewHolder{
	/**
	 * This field hides ViewHolder.position, so which one is read depends on the reference type.
	 */
	public int position;			
	public TextView mItemText;		
	public TextView mItemSize;
	public TextView mItemTitle;
	public ImageView mListImage;
	public ImageView mItemImage;
	public boolean mIsSelected;
	public LinearLayout linearLayoutMainInfo;
	public LinearLayout linearLayoutSlaveInfo;
	public RelativeLayout listViewItemLayout;
	public LinearLayout buttonLayout;
}
