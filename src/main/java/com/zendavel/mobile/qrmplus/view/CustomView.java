/*
 * Callback contract for a memory widget: a fetch reports either a MemoryInfo or an error message,
 * and the loader reads the context and host activity through the getters.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.MemoryInfo;

public interface CustomView {
    void getGetMemoryInfoFailed(String errorMessage);
    void postGetMemoryInfo(MemoryInfo memoryInfo);
    Context getWidgetContext();
    BasePageActivity getActivity();
}
