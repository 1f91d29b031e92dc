/*
 * Radio button that styles itself in code: each of the three constructors stores the context and
 * then calls initView, which applies a custom toggle drawable, dp-based padding, white text and
 * RadioGroup layout params.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.utils.UiUtils;

public class MyRadioButton extends AppCompatRadioButton {
    /**
     * Kept because initView needs it after the super call, for dp conversion and resource lookups.
     */
    private Context context;

    public MyRadioButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        setButtonDrawable(R.drawable.my_radiobutton_toggle);
        setPadding(UiUtils.convertDpToPixels(context,16),UiUtils.convertDpToPixels(context,8),UiUtils.convertDpToPixels(context,16),UiUtils.convertDpToPixels(context,8));
        setTextColor(context.getResources().getColor(R.color.white));
        // The single-argument setTextSize is in sp, so this is 16sp.
        setTextSize(16);
        // Built as RadioGroup.LayoutParams so the button fits a RadioGroup parent; MATCH_PARENT
        // makes each option span the group's width, and the 24dp left margin indents it.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiUtils.convertDpToPixels(context,24), 0, 0, 0);
        setLayoutParams(layoutParams);
    }
}
