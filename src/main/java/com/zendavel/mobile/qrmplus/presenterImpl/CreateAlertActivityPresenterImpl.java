/*
 * Builds a CreateAlertModel from a widget. The devices, alert-type and sensor enable flags are
 * turned off. The widget's devices are wrapped as a JSON body, and the alert type and sensor ID
 * are chosen by substring matches on the widget's device type and metric.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;

import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertActivityPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlertActivityPresenterImpl implements CreateAlertActivityPresenter {
    Context context;
    public CreateAlertActivityPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public CreateAlertModel getCreateAlertModel(Widget widget) {
        CreateAlertModel createAlertModel = new CreateAlertModel();
        createAlertModel.setDevices_enable(false);
        createAlertModel.setAlert_type_enable(false);
        createAlertModel.setSensor_enable(false);
        try {
            // Builds a body of the form {"devices":[{"device_id":…},…]}, one object per device in
            // the widget's order.
            JSONObject body = new JSONObject();
            JSONArray devices = new JSONArray();
            for (Device device : widget.getDevices()){
                JSONObject deviceID = new JSONObject();
                deviceID.put("device_id",device.getDeviceID());
                devices.put(deviceID);
            }
            body.put("devices",devices);
            createAlertModel.setDevices(body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The match is case-insensitive: any device type containing "qagent" becomes "qagent", and
        // everything else, including an empty string, becomes "ipmi".
        if(widget.getDeviceType().toLowerCase().contains("qagent")){
            createAlertModel.setAlert_type("qagent");
        }else {
            createAlertModel.setAlert_type("ipmi");
        }

        // The checks run in the order cpu, memory, disk, and the first match wins: "Memory Usage"
        // gives 2 and "Disk" gives 4. If nothing matches, the sensor ID is left unset.
        if(widget.getMetric().toLowerCase().contains("cpu")){
            createAlertModel.setSensor_id(1);
        }else if(widget.getMetric().toLowerCase().contains("memory")){
            createAlertModel.setSensor_id(2);
        }else if(widget.getMetric().toLowerCase().contains("disk")){
            createAlertModel.setSensor_id(4);
        }
        return createAlertModel;
    }
}
