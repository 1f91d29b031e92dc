/*
 * Defines the screenshot editing presenter. It handles clicks, colour choice, touch and drag
 * listeners, and a vertical seek bar. It also clears, unfocuses or enables text items and close
 * buttons inside a RelativeLayout, manages the toolbar, background and options menu, and removes
 * cached files.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

public interface ScreenShotPresenter {
    void onClick(View view);
    void cleanAllText(RelativeLayout rl);
    void setOnSeekBarChangeListener(VerticalSeekBar seekBar);
    View.OnTouchListener touchListener();
    View.OnDragListener dragListener();
    void clearFocusInContainer(RelativeLayout rl);
    void removeCacheFile();
    void getSupportActionBar(ActionBar mActionBar);
    void setFabricBackground(Drawable slash_line);
    void setScreenShotToolbar(String title);
    void removeAllCloseButton(RelativeLayout rl);
    void colorSelect(View view, int color);
    /**
     * Returns the Menu it is given after inflating into it, unlike the usual boolean-returning
     * Android menu callback.
     */
    Menu onCreateOptionsMenu(MenuInflater menuInflater, Menu menu);
    boolean onOptionsItemSelected(MenuItem item);
    void setEditTextEnable(RelativeLayout rl, boolean isEditTextEnable);
}
