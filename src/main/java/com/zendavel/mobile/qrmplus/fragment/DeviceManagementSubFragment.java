/*
 * Shows the management list for one device. onCreateView reads a serialized Device and an int type
 * from the fragment arguments and builds a DeviceManagementSubAdapter with them and this fragment
 * as its view callback. It sets that adapter on a custom recycler that draws dividers through the
 * inner item decoration. The two view-interface methods let the holder of that callback swap the
 * list for a progress bar and pop the host's fragment back stack. Both the toolbar call and the
 * back-stack pop cast the context to DeviceManagementActivity, so the host must be one.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.adapter.DeviceManagementSubAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.DeviceManagementRecyclerView;
import com.zendavel.mobile.qrmplus.view.DeviceManagementSubFragmentView;

public class DeviceManagementSubFragment extends Fragment implements DeviceManagementSubFragmentView, AppConstants{

    DeviceManagementRecyclerView deviceManagementList;
    ProgressBar loadingProgressBar;
    View baseView;
    Context context;
    int type;
    Device device;
    DeviceManagementSubAdapter deviceManagementSubAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // context is captured first because the divider decoration built below reads it through
        // the outer fragment every time it draws.
        context = getContext();
        ((DeviceManagementActivity)context).setToolbar(true);
        baseView = inflater.inflate(R.layout.device_management_recyclerview,container,false);
        deviceManagementList = (DeviceManagementRecyclerView) baseView.findViewById(R.id.device_management_list);
        deviceManagementList.addItemDecoration(new SimpleDividerItemDecoration(context));
        loadingProgressBar = (ProgressBar)baseView.findViewById(R.id.custom_loading_progressbar);
        // The arguments must carry a Serializable Device under "device" and an int under "type"; a
        // missing type reads as 0 through Bundle.getInt.
        device = (Device)getArguments().getSerializable("device");
        type = getArguments().getInt("type");
        deviceManagementSubAdapter = new DeviceManagementSubAdapter(this,context,type,device);
        deviceManagementList.setAdapter(deviceManagementSubAdapter);
        return baseView;
    }

    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.device_management_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int horizontalStart = (int)context.getResources().getDimension(R.dimen.device_manager_action_start_margin);
            int horizontalEnd = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount() -1;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int verticalPosition = child.getBottom() + params.bottomMargin;
                int verticalEnd = verticalPosition + mDivider.getIntrinsicHeight();

                mDivider.setBounds(horizontalStart, verticalPosition, horizontalEnd, verticalEnd);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void controlLoadingProcess(boolean isNeedShowLoading) {
        // After either branch exactly one of the list and the progress bar is visible.
        if (isNeedShowLoading){
            deviceManagementList.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }else{
            deviceManagementList.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void popBackStack() {
        ((DeviceManagementActivity)context).getSupportFragmentManager().popBackStack();
    }
}
