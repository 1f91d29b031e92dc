/*
 * An abstract click listener for a sorting dialog that remembers the chosen sort option and
 * direction across clicks and reports them when a direction button is pressed. setDefaultValue
 * seeds the option list, index and direction. A list item click only records its index. The
 * positive or negative button then sets the direction, looks up the option string and calls
 * onDirectionButtonClick.
 */
package com.lanmetro.base.ui.widget.listener;

import android.content.DialogInterface;

import com.lanmetro.debugtools.DebugLog;

/**
 * Custom Dialog 上按鈕的控制
 */
public abstract class QBU_SortingDialogOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Index into mSortingOptionList, changed by item clicks; it is checked against the list only
     * when a direction button is pressed.
     */
    private int mSelectedIndex = 0;
    private int mSelectedDirection = 0;
    private String[] mSortingOptionList = null;

    /***
     * 預設值
     * @param sortingOptionList  排序的選項
     * @param selectedIndex       預選的選項
     * @param selectedDirection   預選的順序
     */
    public void setDefaultValue(String[] sortingOptionList, int selectedIndex, int selectedDirection){
        mSortingOptionList = sortingOptionList;
        mSelectedIndex = selectedIndex;
        mSelectedDirection = selectedDirection;
    }

    /**
     * 使用者選擇完選項或排序後之事件
     * @param sortingOption  選擇的選項
     * @param selectedIndex  選擇的選項的 Index 以 0 起始
     * @param selectedDirection 選擇的排序 0 升冪 1 降冪
     */
    public abstract void onDirectionButtonClick(String sortingOption, int selectedIndex, int selectedDirection);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DialogInterface button constants are negative and list positions are 0 or more, so the
        // default branch tells item clicks apart from other buttons.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                mSelectedDirection = 1; //order GreaterFirst

                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mSelectedDirection = 0; // order SmallerFirst
                break;
            default:
                // An item click returns without calling back. Any other negative value, such as
                // the neutral button, changes nothing.
                if(which >= 0) mSelectedIndex = which;
                return;
        }

        //get real string value to onDirectionButtonClick
        String sortingStr="";
        // With no option list the callback still runs, with an empty string and the stored index.
        if(mSortingOptionList==null || mSortingOptionList.length==0){
            DebugLog.log("QBU_SortingDialog - SortingOptionList is null or empty");
        }else {
            // An out-of-range index, for example 3 with three options, is logged and the callback
            // is skipped.
            if(mSelectedIndex>=0 && mSelectedIndex<mSortingOptionList.length) {
                sortingStr = mSortingOptionList[mSelectedIndex];
            }else {
                DebugLog.log("QBU_SortingDialog - unexpected selected value: direct:" + mSelectedDirection + " or index:" + mSelectedIndex);
                return;
            }
        }

        onDirectionButtonClick(sortingStr, mSelectedIndex, mSelectedDirection);
    }
}
