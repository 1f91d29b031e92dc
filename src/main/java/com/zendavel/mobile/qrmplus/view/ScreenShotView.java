/*
 * Contract for a screenshot editing screen built around a fabric view inside a RelativeLayout
 * container. Callers set its background, draw mode, font mode and interaction mode, clear the
 * drawing or the text, and keep an undo list of edit views. A vertical seek bar and a color picker
 * come with visibility, animation, progress and color setters. The soft keyboard can be shown for
 * a given EditText.
 */
package com.zendavel.mobile.qrmplus.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public interface ScreenShotView {
    void clearFocusInContainer();
    void setFabricFocus();
    void clearFocus(View view);
    void setFabricBackground(Drawable imgSrc);
    void cleanDraw();
    int getFabricInteractionMode();
    void setFabricInteractionMode(int mode);
    void addEditViewToUndo(View view);
    /**
     * getUndo returns a List<Object>, so callers must check an entry's type before casting it back
     * to a View.
     */
    List<Object> getUndo();
    void fabricViewUndo();
    void removeAllCloseButton();
    RelativeLayout getFabricViewContainer();
    /**
     * The draw, font, color picker and seek bar setters take plain ints, so callers must pass the
     * values that the implementer expects.
     */
    void setDrawMode(int mode);
    void setfontMode(int mode);
    void setEditTextEnable(boolean isFontMode);
    void setColorPickerVisible(int visible);
    VerticalSeekBar getVerticalSeekBar();
    void setPickerBackground(int getColor);
    void setSupportActionBar(boolean show);
    void setVerticalSeekBarWrapperVisible(int isVisible);
    void setVerticalSeekBarWrapperAnimate(float posionY);
    void setProcessBar(int progress);
    void cleanText(ArrayList<View> inputViews);
    void showSoftKeyboard(EditText inputText, View v);
}
