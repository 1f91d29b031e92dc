/*
 * Presenter that builds the menu of entries for one device's management screen, starts detail and
 * control requests through an interactor, and relays the interactor's callbacks back to the
 * adapter view. The device and list type are fixed at construction and shared by every method.
 * Detail requests show the loading state before calling the interactor, and each success or
 * failure callback hides it again. For power actions, confirmDialog maps the chosen menu title to
 * a remote command; its Yes button calls callControlDevice, which builds the request map and hands
 * it to the interactor, whose result arrives in onControlDeviceSuccess or onControlDeviceFail.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementSubInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceManagementSubInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementSubAdapterPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementSubAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagementSubAdapterPresenterImpl implements DeviceManagementSubAdapterPresenter, AppConstants
{
    DeviceManagementSubAdapterView deviceManagementSubAdapterView;
    DeviceManagementSubInteractor deviceManagementSubInteractor;
    Context context;
    Device device;
    int type;

    public DeviceManagementSubAdapterPresenterImpl(DeviceManagementSubAdapterView deviceManagementSubAdapterView, Context context,
                                                   int type, Device device)
    {
        this.context = context;
        this.device = device;
        this.type = type;
        this.deviceManagementSubAdapterView = deviceManagementSubAdapterView;
        // The interactor is given this presenter so it can report results through the on...Success
        // and on...Fail methods below.
        deviceManagementSubInteractor = new DeviceManagementSubInteractorImpl(this);
    }

    @Override
    public List<DeviceManagementModel> getListData() {
        List<DeviceManagementModel> deviceManagement = new ArrayList<>();
        int array_length;
        int[] array;
        // The type is compared with a string resource id, so any type other than the power-control
        // id produces the information list.
        if (type == R.string.power_control) {
            // The match is exact and case-sensitive, so any other management technology value
            // takes the non-"qagent" branch.
            if (device.getMgmtTech().equals("qagent")) {
                array = powerControl;
                for (int value : array) {
                    DeviceManagementModel tempModel = new DeviceManagementModel();
                    tempModel.setName(value);
                    deviceManagement.add(tempModel);
                }
            } else {
                // A status of 0 offers only power on; any other status offers power off followed
                // by every entry of ipmiPowerControl, so that list has 1 + ipmiPowerControl.length
                // items.
                if (device.getStatus() == 0) {
                    DeviceManagementModel tempModel = new DeviceManagementModel();
                    tempModel.setName(R.string.power_on);
                    deviceManagement.add(tempModel);
                } else {
                    DeviceManagementModel tempModel = new DeviceManagementModel();
                    tempModel.setName(R.string.power_off);
                    deviceManagement.add(tempModel);
                    for(int value:ipmiPowerControl) {
                        DeviceManagementModel temp = new DeviceManagementModel();
                        temp.setName(value);
                        deviceManagement.add(temp);
                    }
                }
            }
        } else {
            if (device.getMgmtTech().equals("qagent")) {
                array = deviceManagementInfo;
                array_length = deviceManagementInfo.length;
                for (int i = 0; i < array_length; ++i) {
                    DeviceManagementModel tempModel = new DeviceManagementModel();
                    tempModel.setName(array[i]);
                    deviceManagement.add(tempModel);
                }
            } else {
                // Non-"qagent" devices use the IPMI info list; both loops wrap each resource id in
                // its own model, in array order.
                array = ipmiDeviceManagementInfo;
                array_length = ipmiDeviceManagementInfo.length;
                for (int i = 0; i<array_length; ++i) {
                    DeviceManagementModel tempModel = new DeviceManagementModel();
                    tempModel.setName(array[i]);
                    deviceManagement.add(tempModel);
                }
            }
        }
        return deviceManagement;
    }

    @Override
    public void getDeviceDetail(String deviceID) {
        // Loading is switched on before the request so that both detail callbacks can switch it
        // off, whatever the outcome.
        deviceManagementSubAdapterView.controlLoadingProcess(true);
        deviceManagementSubInteractor.callDevicesApi(deviceID);
    }

    @Override
    public void onGetDeviceDetailSuccess(DeviceDetail deviceDetail) {
        deviceManagementSubAdapterView.controlLoadingProcess(false);
        deviceManagementSubAdapterView.callInfoFragment(deviceDetail, device);
    }

    @Override
    public void onGetDeviceDetailFail(String errorMessage) {
        // On failure the loading state is cleared but the error message is not passed to the view.
        deviceManagementSubAdapterView.controlLoadingProcess(false);
    }


    @Override
    public void getIpmiDeviceDetail(String deviceID) {
        deviceManagementSubAdapterView.controlLoadingProcess(true);
        deviceManagementSubInteractor.callIpmiDevicesApi(deviceID);
    }

    @Override
    public void onGetIpmiDeviceDetailSuccess(DeviceIpmiDetail deviceDetail) {
        deviceManagementSubAdapterView.controlLoadingProcess(false);
        deviceManagementSubAdapterView.callInfoFragment(deviceDetail, device);
    }

    @Override
    public void onGetIpmiDeviceDetailFail(String errorMessage) {
        deviceManagementSubAdapterView.controlLoadingProcess(false);
    }


    @Override
    public void callControlDevice(String command) {
        // The current time in milliseconds is sent as the "jid" value, so each command call
        // carries a new value.
        Long tsLong = System.currentTimeMillis();
        HashMap<String, Object> postData = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only printed and the object is still sent with whatever
        // fields were added before the failure.
        try {
            jsonObject.put("device_id", device.getDeviceID());
            jsonObject.put("device_mark", device.getDeviceMark());
            jsonObject.put("ip", device.getDeviceIP());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is a single-device array under "devices", e.g. devices=[{device_id,
        // device_mark, ip}], plus jid, device_type and remote_command.
        jsonArray.put(jsonObject);
        postData.put("devices", jsonArray);
        postData.put("jid", tsLong);
        postData.put("device_type", device.getDeviceType());
        postData.put("remote_command", command);

        deviceManagementSubInteractor.callControlDevice(postData);
    }

    @Override
    public void onControlDeviceSuccess(String message) {
        deviceManagementSubAdapterView.callControlSuccess(message);
    }

    @Override
    public void onControlDeviceFail(String errorMessage) {
        // Every control failure shows the same connection-failed toast; errorMessage is not shown.
        Toast.makeText(context, context.getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * The command depends on the device passed in, not on the device field, and on the title
     * matching one of four localised strings.
     */
    @Override
    public AlertDialog confirmDialog(Device device, String title) {
        // If the title matches none of the four strings, messageID stays 0 and the command stays
        // empty.
        int messageID = 0;
        String command = "";

        if (title.equals(context.getString(R.string.power_off))) {
            messageID = R.string.power_off_warning;
            // Here the technology check ignores case: "IPMI" with power off gives "off", and any
            // other technology gives "shutdown".
            if (device.getMgmtTech().toLowerCase().equals("ipmi")) {
                command = "off";
            } else
                command = "shutdown";
        } else if (title.equals(context.getString(R.string.power_on))) {
            messageID = R.string.power_on_warning;
            command = "on";
        } else if (title.equals(context.getString(R.string.restart))) {
            messageID = R.string.restart_warning;
            if (device.getMgmtTech().toLowerCase().equals("ipmi")) {
                command = "reset";
            } else
                command = "reboot";
        } else if (title.equals(context.getString(R.string.power_cycle))) {
            command = "cycle";
            messageID = R.string.power_cycle_warning;
        }

        // A final copy is needed because the anonymous click listener captures the command.
        final String finalCommand = command;
        return new AlertDialog.Builder(context)
                .setTitle(R.string.power_control)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DeviceManagementActivity) context).showLoading(0);
                        callControlDevice(finalCommand);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage(messageID).create();
    }
}
