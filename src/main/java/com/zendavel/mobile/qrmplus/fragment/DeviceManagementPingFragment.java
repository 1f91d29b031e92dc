/*
 * Runs ping or traceroute for a Device from the arguments and shows the output in a single text
 * view. The "name" argument is compared with the localized ping and traceroute strings to choose
 * which one starts when the view is created. The presenter streams output lines back through
 * addToTextView and controls the activity's ping controls through setPingEnable and
 * setPingVisible, which forward to DeviceManagementActivity.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPingPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementPingPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementPingView;

public class DeviceManagementPingFragment extends Fragment implements DeviceManagementPingView, AppConstants{

    View baseView;
    String name;
    Context context;
    TextView pingTextView;
    Device device;

    DeviceManagementPingPresenter deviceManagementPingPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        name = getArguments().getString("name");
        device = (Device) getArguments().get("device");
        deviceManagementPingPresenter = new DeviceManagementPingPresenterImpl(this, context, device);
        baseView = inflater.inflate(R.layout.device_management_ping, container, false);
        pingTextView = (TextView) baseView.findViewById(R.id.device_management_ping);

        // Matching uses the current locale's strings, so the caller must pass the same resource
        // text; a name matching neither starts nothing.
        if(name.equals(context.getResources().getString(R.string.ping)))
            pingOnClick();
        else if(name.equals(context.getResources().getString(R.string.traceroute)))
            tracerouteOnClick();

        return baseView;
    }

    public void pingOnClick(){
        // The activity's ping control is shown before the presenter starts, so it is visible while
        // output arrives; traceroute does not change it.
        setPingVisible(View.VISIBLE);
        deviceManagementPingPresenter.pingOnClick();
    }

    public void tracerouteOnClick(){
        deviceManagementPingPresenter.tracerouteOnClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the activity's ping control when this fragment is destroyed; this casts context,
        // so onCreateView must have run.
        setPingVisible(View.GONE);
    }

    @Override
    public void setPingEnable(boolean enable) {
        ((DeviceManagementActivity) context).setPingEnable(enable);
    }

    @Override
    public void setPingVisible(int visible) {
        ((DeviceManagementActivity) context).setPingVisible(visible);
    }

    @Override
    public void cleanTextView() {
        pingTextView.setText("");
    }

    @Override
    public void addToTextView(String output) {
        // Each line is prefixed with a newline, so output begins with an empty first line after
        // cleanTextView.
        pingTextView.setText(pingTextView.getText()+"\n"+output);
    }
}
