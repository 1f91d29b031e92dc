/*
 * Backs the create and edit alert screen. It fills a CreateAlertModel from an existing alert,
 * checks the model against the alerts that already exist, then saves or deletes through a
 * CreateAlertInterator, which reports back through the callback methods here. Saving takes two
 * steps: callCheckAlertSetting keeps the model and mode in fields and fetches existing alerts,
 * then callCheckAlertSettingSuccess either saves at once or first shows a dialog. A ProgressDialog
 * is shown before each request and dismissed in every success and failure callback. Success
 * finishes the CreateAlertActivity with RESULT_OK; failure shows a toast.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.interactor.CreateAlertInterator;
import com.zendavel.mobile.qrmplus.interactorImpl.CreateAlertInteratorImpl;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertMainFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlertMainFragmentPresenterImpl implements CreateAlertMainFragmentPresenter {

    Context context;
    ProgressDialog dialog;
    /**
     * Set by setEditView; when present, the alert with the same setting id is left out of the
     * conflict check.
     */
    Alert editAlert;
    CreateAlertInterator createAlertInterator;
    /**
     * Model and mode kept by callCheckAlertSetting for use when the check result arrives later.
     */
    CreateAlertModel createAlertModel;
    String type;

    public CreateAlertMainFragmentPresenterImpl(Context context) {
        this.context = context;
        createAlertInterator = new CreateAlertInteratorImpl(this);
    }

    @Override
    public void showLoading(int visibility) {
        // Any value other than View.VISIBLE hides the dialog. Hiding before anything was shown
        // does nothing, because dialog is still null.
        if (visibility == View.VISIBLE) {
            dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void setEditView(CreateAlertModel createAlertModel, Alert alert) {
        editAlert = alert;
        createAlertModel.setAlert_name(alert.getAlertName());

        // Any type other than "qagent" is stored as "ipmi".
        if (alert.getAlertType().equals("qagent")) {
            createAlertModel.setAlert_type("qagent");
        } else {
            createAlertModel.setAlert_type("ipmi");
        }

        // A missing symbol falls back to ">".
        if (alert.getConditionSymbol() != null) {
            createAlertModel.setCondition_symbol(alert.getConditionSymbol());
        } else {
            createAlertModel.setCondition_symbol(">");
        }

        createAlertModel.setCondition_value(alert.getConditionValue());

        // Rebuilds the devices in the {"devices":[{"device_id":...}]} shape that the adapter and
        // checkExistDevices read.
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();

        try {
            for (Device device : alert.getDevices()) {
                JSONObject deviceObject = new JSONObject();
                deviceObject.put("device_id", device.getDeviceID());
                jSONArray.put(deviceObject);
            }
            jSONObject.put("devices", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        createAlertModel.setDevices(jSONObject);

        // Sensor id 0 becomes -1, which the adapter treats as no metric chosen, so a qagent alert
        // like this shows the shorter row list.
        if (alert.getSensorID() == 0) {
            createAlertModel.setSensor_id(-1);
        } else {
            createAlertModel.setSensor_id(alert.getSensorID());
        }
    }

    @Override
    public void callCheckAlertSetting(CreateAlertModel createAlertModel, String type) {
        this.createAlertModel = createAlertModel;
        this.type = type;
        // Shown here, then hidden in callCheckAlertSettingSuccess or, on failure, in
        // callCreateAlertFail.
        showLoading(View.VISIBLE);
        createAlertInterator.callCheckAlertSetting();
    }

    @Override
    public void callCheckAlertSettingFail(String s) {
        // A failed check is reported the same way as a failed save.
        callCreateAlertFail(s);
    }

    @Override
    public void callCheckAlertSettingSuccess(Alerts alerts) {
        showLoading(View.GONE);
        boolean valid = true;
        List<Alert> alertList = alerts.getDatas();
        // Takes the alert being edited out of the list returned by getDatas, so it is not reported
        // as a conflict with itself.
        if (editAlert != null) {
            for (int i = 0; i < alertList.size(); i++) {
                if (alertList.get(i).getAlertSettingID() == editAlert.getAlertSettingID()) {
                    alertList.remove(i);
                    break;
                }
            }
        }
        // Only the first conflict in list order is reported. The same name blocks the save
        // outright. A qagent alert with the same sensor id and any shared device, or an ipmi alert
        // sharing any device, brings a prompt to overwrite. Example: saving sensor 2 on device X
        // while a qagent alert watches sensor 2 on X asks for confirmation.
        for (Alert alert : alertList) {
            if (createAlertModel.getAlert_name().equals(alert.getAlertName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.alert_already_exists);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog table = builder.create();
                table.show();
                valid = false;
                break;
            } else if (alert.getAlertType().equals("qagent") && (createAlertModel.getSensor_id() == alert.getSensorID()) && checkExistDevices(alert)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.update_alert);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming sets force to 1 and saves with the mode kept by
                        // callCheckAlertSetting.
                        createAlertModel.setForce(1);
                        callAlertSetting(createAlertModel, type);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog table = builder.create();
                table.show();
                valid = false;
                break;
            } else if (alert.getAlertType().equals("ipmi") && checkExistDevices(alert)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.update_alert);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        createAlertModel.setForce(1);
                        callAlertSetting(createAlertModel, type);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog table = builder.create();
                table.show();
                valid = false;
                break;
            }
        }
        // No conflict was found, so the model is saved directly.
        if (valid) {
            callAlertSetting(createAlertModel, type);
        }
    }

    /**
     * Returns true as soon as any device id in the model's "devices" array equals one of the
     * alert's device ids. Returns false when none match or the array cannot be read.
     */
    private boolean checkExistDevices(Alert alert) {
        try {
            JSONArray jsonArray = createAlertModel.getDevices().getJSONArray("devices");
            ArrayList<Device> deviceList = alert.getDevices();
            for (int i = 0; i < jsonArray.length(); i++) {
                for (Device device : deviceList) {
                    // The comparison uses equals, so the JSON value and getDeviceID() must match
                    // in type as well as value.
                    if (((JSONObject) jsonArray.get(i)).get("device_id").equals(device.getDeviceID())) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void callDeleteAlertSetting(Alert alert) {
        // The delete request is sent only after the user confirms; cancel does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_this_alert);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                showLoading(View.VISIBLE);
                createAlertInterator.deleteAlertSettingApi(alert);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog table = builder.create();
        table.show();
    }

    @Override
    public void callDeleteAlertSettingSuccess() {
        // Closes the screen with RESULT_OK, the same way a successful save does.
        showLoading(View.GONE);
        ((CreateAlertActivity) context).setResult(Activity.RESULT_OK);
        ((CreateAlertActivity) context).finish();
    }

    @Override
    public void callDeleteAlertSettingFail(String message) {
        showLoading(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void callAlertSetting(CreateAlertModel createAlertModel, String type) {
        // Reached directly when no conflict exists, or from the overwrite dialog after force is
        // set.
        showLoading(View.VISIBLE);
        createAlertInterator.callAlertSetting(createAlertModel, type);
    }

    @Override
    public void callCreateAlertSuccess() {
        showLoading(View.GONE);
        ((CreateAlertActivity) context).setResult(Activity.RESULT_OK);
        ((CreateAlertActivity) context).finish();
    }

    @Override
    public void callCreateAlertFail(String message) {
        showLoading(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
