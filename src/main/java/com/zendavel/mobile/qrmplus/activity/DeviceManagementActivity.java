/*
 * Shows the management screen for one device and reloads it when a power action finishes. onCreate
 * reads the "device" and "deviceID" extras, asks the presenter for the device, and registers a
 * receiver for "power" socket broadcasts. The presenter calls InitView, which pushes
 * DeviceManagementMainFragment. showLoading(View.VISIBLE) opens a wait dialog with a 20-second
 * timeout. When "done" arrives, the receiver pops the top fragment and showLoading(View.GONE)
 * reloads the device. powerControl then makes the next switchContent pop once more before pushing.
 * If state is already saved, powerDone defers this to onResume.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.DeviceManagementMainFragment;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.DeviceManagementView;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagementActivity extends AppCompatActivity implements DeviceManagementView, AppConstants {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.custom_loading_progressbar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.ping_button)
    Button ping;
    Unbinder unbinder;

    Device device;
    String deviceID;
    ActionBar actionBar;
    DeviceManagementMainFragment deviceManagementMainFragment;
    Context context;
    DeviceManagementPresenter deviceManagementPresenter;
    /**
     * Every receiver this activity registers, kept so that unregisterReceiver can remove each one.
     */
    List<socketBroadcastReceiver> broadcastReceiverList;
    socketBroadcastReceiver socketBroadcastReceiver;
    ProgressDialog dialog;
    Handler handler;
    /**
     * Set by showLoading(View.GONE) just before a reload; switchContent consumes it once.
     */
    boolean powerControl = false;
    /**
     * Set when "done" arrives after state was saved; onResume consumes it.
     */
    boolean powerDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_management);
        unbinder = ButterKnife.bind(this);
        context = this;
        broadcastReceiverList = new ArrayList<>();
        device = (Device)getIntent().getSerializableExtra("device");
        deviceID = getIntent().getStringExtra("deviceID");
        deviceManagementPresenter = new DeviceManagementPresenterImpl(context, this, device, deviceID);
        deviceManagementPresenter.getDevice();
        // The receiver is registered for the activity's whole life and removed in onDestroy.
        registerSocketBroadcastReceiver("power");
    }

    @Override
    public void setTheme(int resid) {
        int target = resid;
        if(!getResources().getBoolean(R.bool.isTablet)){
            target = R.style.QRMPlusAppTheme;
        }
        super.setTheme(target);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setToolbar(boolean isBack){
        actionBar = getSupportActionBar();
        if(isBack){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }else{
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void switchContent(Fragment fragment) {
        // After a reload, the old main fragment is popped before the fresh one is pushed. So if
        // the stack holds the main fragment plus one pushed over it, the receiver's pop and this
        // pop leave the new main fragment as the only entry.
        if(powerControl){
            popBackStack();
            powerControl = false;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.device_management_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(String.valueOf(fragment.getId()))
                .commit();
    }

    private void popBackStack(){
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A "done" that came while the screen was stopped is handled now.
        if(powerDone){
            // The flag is cleared first, so the deferred work runs only once.
            powerDone = false;
            popBackStack();
            showLoading(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // Drops the pending 20-second timeout so it cannot touch the dialog or fragments after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        unbinder.unbind();
        // Each registered receiver is removed here; the list itself is not emptied.
        unregisterReceiver();
    }

    @OnClick(R.id.status_bar_close_button)
    public void onCloseButtonClick(){
        // With more than one entry, close steps back; with only the main fragment left, it closes
        // the screen.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            onBackPressed();
        }else{
            finish();
        }
    }

    @OnClick(R.id.ping_button)
    public void onClick(){
        // This relies on InitView having created the main fragment.
        deviceManagementMainFragment.pingOnClick();
    }

    public void setPingVisible(int visibility){
        ping.setVisibility(visibility);
    }
    public void setPingEnable(boolean enabled){
        ping.setEnabled(enabled);
    }

    @Override
    public void InitView(Device device, DeviceKvmData[] kvmDatas) {
        // A null device from the presenter means loading failed, so the screen shows a message and
        // closes.
        if(device==null){
            Toast.makeText(context,R.string.connection_failed,Toast.LENGTH_LONG).show();
            finish();
        }else{
            loadingProgressBar.setVisibility(View.GONE);
            toolbar.setTitle(R.string.device_management);
            toolbar.setSubtitle(device.getDeviceIP());
            setSupportActionBar(toolbar);
            UiUtils.setToolbarPadding(this, toolbar);
            deviceManagementMainFragment = new DeviceManagementMainFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("device",device);
            // KVM data goes to the fragment as a parcelable array next to the serialized device.
            mBundle.putParcelableArray("kvmData",kvmDatas);
            deviceManagementMainFragment.setArguments(mBundle);
            switchContent(deviceManagementMainFragment);
        }
    }

    public void showLoading(int id){
        if(id==View.VISIBLE){
            // The dialog is indeterminate: it shows a spinner with no progress value.
            dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
            handler = new Handler();
            // give up waiting after 20 seconds
            handler.postDelayed(new Runnable() {
                public void run() {
                // If the dialog is still up when the timeout fires, it is dismissed and the top
                // fragment is popped without reloading the device.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    popBackStack();
                }
                }
            }, 20000);
        }else{
            if(dialog!=null){
                dialog.dismiss();
            }
            // If the screen was opened with only a device object, later reloads switch to fetching
            // by id. The id is taken from the device, the object is dropped and the presenter is
            // rebuilt; for example, device id 42 becomes deviceID "42".
            if(deviceID==null){
                deviceID = String.valueOf(device.getDeviceID());
                device = null;
                deviceManagementPresenter = new DeviceManagementPresenterImpl(context, this, device, deviceID);
            }
            // Marks the next switchContent so it replaces the old main fragment instead of
            // stacking a second one.
            powerControl = true;
            deviceManagementPresenter.getDevice();
        }
    }

    public void addBroadcastReceiver(socketBroadcastReceiver socketReceiver, IntentFilter intentFilter) {
        broadcastReceiverList.add(socketReceiver);
        registerReceiver(socketReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        if(broadcastReceiverList.size()!=0){
            for(socketBroadcastReceiver r:broadcastReceiverList){
                unregisterReceiver(r);
            }
        }
    }

    public void registerSocketBroadcastReceiver(String metric) {
        // For example, metric "power" gives the action "QRM_socket_action:power".
        IntentFilter intentFilter = new IntentFilter(String.format("QRM_socket_action:%s", metric));
        socketBroadcastReceiver = new socketBroadcastReceiver();
        // Receivers in the list are unregistered before the new one is added, so only the new
        // receiver is meant to deliver events.
        unregisterReceiver();
        addBroadcastReceiver(socketBroadcastReceiver, intentFilter);
    }

    public class socketBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only broadcasts with the "power" metric are handled; their data is parsed as
                // JSON and compared with "done".
                if (intent.getStringExtra("event_broadcast_metric").equals("power")) {
                    JsonElement receivedData = GsonUtil.getGson().fromJson(intent.getStringExtra("event_broadcast_data"), JsonElement.class);
                    if(receivedData.getAsString().equals("done")){
                        // Pops the current fragment, then dismisses the dialog and reloads the
                        // device. While the screen is stopped, onResume does this.
                        if(getSupportFragmentManager().isStateSaved()){
                            powerDone = true;
                        }else{
                            popBackStack();
                            showLoading(View.GONE);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
