/*
 * RelativeLayout holding a single 8 by 15 dp indicator image, pinned to the top edge and centered
 * horizontally. Every constructor builds it the same way, so views created in code and from XML
 * match.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.utils.UiUtils;

public class IndicatorView extends RelativeLayout {

    ImageView indicatorImage;

    public IndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        indicatorImage = new ImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.convertDpToPixels(context, 8f), UiUtils.convertDpToPixels(context, 15f));
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        indicatorImage.setLayoutParams(params);
        indicatorImage.setBackgroundResource(R.drawable.indicator);
        // Rotation turns the drawing about the image's center by default, so it appears 15dp wide
        // and 8dp tall while its layout bounds stay 8 by 15.
        indicatorImage.setRotation(90f);
        addView(indicatorImage);
    }
}
