package com.zendavel.mobile.qrmplus.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Vertical list of the device management and alert setting rows; it brings its own layout
 * manager, as its hosts set none.
 */
public class DeviceManagementRecyclerView extends RecyclerView {

    public DeviceManagementRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
