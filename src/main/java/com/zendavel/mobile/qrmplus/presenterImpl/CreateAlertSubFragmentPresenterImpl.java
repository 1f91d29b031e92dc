/*
 * Builds and drives one sub-screen of an alert-creation flow. It picks the layout by comparing the
 * given title with the string resources for name, type, metric, condition and devices, and it
 * writes the user's choice back into the shared CreateAlertModel when that screen's done or select
 * button is pressed. Each setup method first restores the model's current values into the widgets,
 * then installs handlers that validate, update the model and pop the activity's back stack. The
 * devices screen loads asynchronously: setDevices shows a progress dialog and asks the interactor
 * for devices, and callGetDeviceListSuccess or callGetDeviceListFail continues the flow from
 * there. The chip selection is held in selectedDevice, which the add, remove, search and
 * select-all paths all read and change.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bskim.maxheightscrollview.widgets.MaxHeightScrollView;
import com.ileaf.chiprecyclerviewlibrary.ChipRecyclerView;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.adapter.CreateAlertDeviceChipAdapter;
import com.zendavel.mobile.qrmplus.adapter.CreateAlertDevicesAdapter;
import com.zendavel.mobile.qrmplus.fragment.CreateAlertInfoFragment;
import com.zendavel.mobile.qrmplus.interactor.CreateAlertInterator;
import com.zendavel.mobile.qrmplus.interactorImpl.CreateAlertInteratorImpl;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertSubFragmentPresenter;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.CreateAlertSubFragmentView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlertSubFragmentPresenterImpl implements CreateAlertSubFragmentPresenter {

    /**
     * Set on every onCreateView call; only the devices screen uses it, to switch on the search
     * view.
     */
    CreateAlertSubFragmentView createAlertSubFragmentView;
    CreateAlertInterator createAlertInterator;
    Context context;

    /**
     * Shared with the activity's other screens; every done handler changes this object in place
     * instead of returning a result.
     */
    CreateAlertModel createAlertModel;

    EditText alertName;
    Button clearText;
    /**
     * Reassigned by whichever screen was inflated last, so its listener is the one installed by
     * that screen's setup method.
     */
    Button done;

    View divider;
    /**
     * Reused by the type, metric and condition screens, whose handlers decide the model value from
     * the checked child's position in this group, not from its id.
     */
    RadioGroup alertGroup;
    RadioButton qrmAlert;
    RadioButton ipmiAlert;

    RadioButton offToOn;
    RadioButton onToOff;

    RadioButton greater;
    RadioButton smaller;
    RadioButton equal;
    SeekBar seekbar;
    TextView seekbarValue;

    RelativeLayout noDeviceLayout;
    RelativeLayout noResultLayout;
    CheckBox checkbox;
    ChipRecyclerView devicesField;
    TextView devicesNumber;
    Button select;
    RecyclerView devicesList;
    MaxHeightScrollView devicesScrollView;

    /**
     * Copy of the previous selection, taken by setDevices before selectedDevice is replaced, and
     * used to restore the chips once the device list arrives.
     */
    List<Device> tempSelectedDevice;
    /**
     * The same list instance is passed to both adapters, and addToChip and removeChip change it
     * directly.
     */
    List<Device> selectedDevice;
    /**
     * Device list filtered by the current alert type; it is set only in callGetDeviceListSuccess,
     * so search and select-all assume the load has finished.
     */
    List<Device> deviceList;
    List<Device> searchDatas ;
    /**
     * Format pattern made of the done label plus " (%d)"; with three chips selected, the button
     * shows the label followed by " (3)".
     */
    String doneString;

    ProgressDialog dialog;
    CreateAlertDevicesAdapter createAlertDevicesAdapter;
    CreateAlertDeviceChipAdapter createAlertDeviceChipAdapter;

    public CreateAlertSubFragmentPresenterImpl(Context context, CreateAlertModel createAlertModel) {
        this.context = context;
        this.createAlertModel = createAlertModel;

        // The interactor receives this presenter as the target for callGetDeviceListSuccess and
        // callGetDeviceListFail.
        createAlertInterator = new CreateAlertInteratorImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, CreateAlertSubFragmentView createAlertSubFragmentView, ViewGroup container, String title) {
        this.createAlertSubFragmentView = createAlertSubFragmentView;
        // Stays null when the title matches none of the five string resources, so an unknown title
        // returns no view.
        View resId = null;

        if (title.equals(context.getString(R.string.alert_name))) {
            resId = inflater.inflate(R.layout.create_alert_alert_name, container, false);
            alertName = (EditText) resId.findViewById(R.id.alert_name);
            clearText = (Button) resId.findViewById(R.id.calc_clear_txt_Prise);
            done = (Button) resId.findViewById(R.id.done);

            setAlertName();
        } else if (title.equals(context.getString(R.string.alert_type))) {
            resId = inflater.inflate(R.layout.create_alert_type, container, false);
            divider = resId.findViewById(R.id.view1);
            alertGroup = (RadioGroup)resId.findViewById(R.id.qrm_alert_group);
            qrmAlert = (RadioButton) resId.findViewById(R.id.qrm_alert);
            ipmiAlert = (RadioButton) resId.findViewById(R.id.ipmi_event);
            done = (Button) resId.findViewById(R.id.done);

            setAlertType();
        } else if (title.equals(context.getString(R.string.metric))) {
            resId = inflater.inflate(R.layout.create_alert_metric, container, false);
            alertGroup = (RadioGroup)resId.findViewById(R.id.qrm_alert_group);
            done = (Button) resId.findViewById(R.id.done);

            setAlertMetric();
        } else if (title.equals(context.getString(R.string.condition))) {
            // Sensor 3 gets the power layout, with two transition buttons instead of comparison
            // buttons and a seek bar; setCondition branches on the same test, so both places must
            // stay in step.
            if(createAlertModel.getSensor_id() != 3) {
                resId = inflater.inflate(R.layout.create_alert_condition, container, false);
                alertGroup = (RadioGroup) resId.findViewById(R.id.qrm_alert_group);
                greater = (RadioButton) resId.findViewById(R.id.greater);
                smaller = (RadioButton) resId.findViewById(R.id.smaller);
                equal = (RadioButton) resId.findViewById(R.id.equal);
                seekbar = (SeekBar) resId.findViewById(R.id.seekbar);
                seekbarValue = (TextView) resId.findViewById(R.id.seekbar_value);
                done = (Button) resId.findViewById(R.id.done);
            }
            else {
                resId = inflater.inflate(R.layout.create_alert_condition_power, container, false);
                alertGroup = (RadioGroup) resId.findViewById(R.id.qrm_alert_group);
                offToOn = (RadioButton) resId.findViewById(R.id.off_on);
                onToOff = (RadioButton) resId.findViewById(R.id.on_off);
                done = (Button) resId.findViewById(R.id.done);
            }

            setCondition();
        } else if (title.equals(context.getString(R.string.devices))) {
            resId = inflater.inflate(R.layout.create_alert_devices, container, false);
            devicesScrollView = (MaxHeightScrollView) resId.findViewById(R.id.devices_scroll_view);
            noDeviceLayout = (RelativeLayout)resId.findViewById(R.id.no_device_layout);
            noResultLayout = (RelativeLayout)resId.findViewById(R.id.no_result_layout);
            checkbox = (CheckBox)resId.findViewById(R.id.checkbox);
            devicesField = (ChipRecyclerView)resId.findViewById(R.id.devices_field);
            devicesNumber = (TextView) resId.findViewById(R.id.devices_number);
            select = (Button) resId.findViewById(R.id.select);
            devicesList = (RecyclerView)resId.findViewById(R.id.devices_list);
            doneString = context.getString(R.string.done) +" (" + "%d" +")";

            setDevices();
        }

        return resId;
    }

    @Override
    public void showLoading(int visibility) {
        // Any value other than VISIBLE dismisses the dialog, but only if one has been shown.
        if(visibility == View.VISIBLE)
            dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        else if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void switchToInfo(Device selected) {
        // The device travels as a Serializable under the key "device" inside the fragment's
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", selected);
        CreateAlertInfoFragment info = new CreateAlertInfoFragment();
        info.setArguments(bundle);
        ((CreateAlertActivity)context).switchContent(info);
    }

    @Override
    public void queryDeviceList(String s) {
        // Hostname, IP and tag are lowercased before the contains check, while the query is used
        // as given; an empty query matches every device.
        searchDatas = new ArrayList<>();
        for (Device device: deviceList) {
            if(device.getHostname().toLowerCase().contains(s) || device.getDeviceIP().toLowerCase().contains(s) || device.getDeviceTag().toLowerCase().contains(s))
                searchDatas.add(device);
        }
        devicesNumber.setText(String.format(context.getString(R.string.all_devices), searchDatas.size()));
        createAlertDevicesAdapter.updateSearchView(searchDatas);
        // Checked in order: a non-empty query with no hits shows the no-result layout, and an
        // empty device list shows the no-device layout. Select-all is offered only when the hits
        // cover the whole list. For example, with 10 devices and a query that matches 3, the final
        // branch hides the checkbox.
        if(searchDatas.size() == 0 && !s.equals(""))
        {
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);
        }
        else if(deviceList.size() == 0)
        {
            noDeviceLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        }
        else if(deviceList.size() != 0 && searchDatas.size() == deviceList.size())
        {
            checkbox.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        else {
            noResultLayout.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void menuItemActionCollapse() {
        // Shows the checkbox without looking at the device count, restoring the unfiltered state
        // when the search closes.
        noResultLayout.setVisibility(View.GONE);
        checkbox.setVisibility(View.VISIBLE);
    }

    @Override
    public void addToChip(Device selected) {
        // Appends without a duplicate check; the select-all handler skips devices already in the
        // list before calling this.
        selectedDevice.add(selected);
        if(selectedDevice.size() != 0)
        {
            select.setEnabled(true);
            devicesScrollView.setVisibility(View.VISIBLE);
            // More than six chips adds 30 px of bottom padding to the chip field; only removeChip
            // sets it back to zero.
            if(selectedDevice.size() > 6)
                devicesField.setPadding(0,0,0,30);
        }
        else
        {
            select.setEnabled(false);
            devicesScrollView.setVisibility(View.GONE);
        }

        select.setText(String.format(doneString, selectedDevice.size()));
        createAlertDeviceChipAdapter.updateView(selectedDevice);

        // Checking the box when the counts match keeps select-all in step when the last device is
        // picked one at a time.
        if(deviceList.size() == selectedDevice.size())
            checkbox.setChecked(true);
    }

    @Override
    public void removeChip(Device selected) {
        // Finds the chip view whose tag equals the device id, then removes both that child and the
        // list entry at the same index, so chip views and selectedDevice are expected to share one
        // order. If no chip matches, nothing is removed, but the button and adapters are still
        // refreshed.
        for(int i = 0; i < devicesField.getChildCount(); i++) {
            if(devicesField.getChildAt(i).getTag().equals(selected.getDeviceID())) {
                devicesField.removeViewAt(i);
                selectedDevice.remove(i);
                break;
            }
        }
        if(selectedDevice.size() != 0)
        {
            select.setEnabled(true);
            devicesScrollView.setVisibility(View.VISIBLE);
            if(selectedDevice.size() > 6)
                devicesField.setPadding(0,0,0,30);
            else
                devicesField.setPadding(0,0,0,0);
        }
        else {
            select.setEnabled(false);
            devicesScrollView.setVisibility(View.GONE);
        }

        select.setText(String.format(doneString, selectedDevice.size()));

        // Unlike addToChip, this also refreshes the devices adapter so the row's selected state
        // clears.
        createAlertDevicesAdapter.updateView(selectedDevice);
        createAlertDeviceChipAdapter.updateView(selectedDevice);

        // Any count mismatch unchecks select-all.
        if(deviceList.size() != selectedDevice.size())
            checkbox.setChecked(false);
    }

    @Override
    public void callGetDeviceListSuccess(Devices devices) {
        ArrayList<Device> arrayList = devices.getDatas();
        deviceList = new ArrayList<Device>();
        // Alert type "qagent" keeps devices whose management tech is qagent and whose brand is not
        // "unknown"; any other type keeps only ipmi devices. The device fields are lowercased
        // before each comparison.
        if(createAlertModel.getAlert_type().equals("qagent"))
        {
            for(Device device: arrayList)
            {
                if(device.getMgmtTech().toLowerCase().equals("qagent") && !device.getBrand().toLowerCase().equals("unknown"))
                    deviceList.add(device);
            }
        }
        else
        {
            for(Device device: arrayList)
            {
                if(device.getMgmtTech().toLowerCase().equals("ipmi"))
                    deviceList.add(device);
            }
        }
        // Created here rather than in setDevices because it needs the filtered list;
        // selectedDevice is already the fresh list set up by setDevices.
        createAlertDevicesAdapter = new CreateAlertDevicesAdapter(context, this, deviceList, selectedDevice);
        devicesList.setAdapter(createAlertDevicesAdapter);
        devicesList.addItemDecoration(new SimpleDividerItemDecoration(context));
        devicesNumber.setText(String.format(context.getString(R.string.all_devices), deviceList.size()));

        try {
            // With no in-memory selection, the chips are restored from the model's saved JSON. Ids
            // are compared as strings, so a saved "device_id" of "12" matches a device whose id is
            // 12. Each match goes through addToChip, which also updates the button and the
            // checkbox.
            if(tempSelectedDevice.size() == 0) {
                // After the type screen stores an empty JSONObject there is no "devices" key, so
                // getJSONArray throws and the catch leaves nothing preselected.
                JSONArray jsonArray = createAlertModel.getDevices().getJSONArray("devices");
                if(jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (Device device: deviceList) {
                            if(jsonArray.getJSONObject(i).getString("device_id").equals(String.valueOf(device.getDeviceID())))
                                addToChip(device);
                        }
                    }
                }
            }
            else
            {
                // Otherwise the previous selection is matched by id against the new list, so a
                // device that no longer passes the type filter is not restored.
                for(int i = 0; i < tempSelectedDevice.size(); i++) {
                    for (Device device : deviceList) {
                        if (String.valueOf(tempSelectedDevice.get(i).getDeviceID()).equals(String.valueOf(device.getDeviceID())))
                            addToChip(device);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no devices, the no-device layout replaces the select-all checkbox.
        if(deviceList.size() == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);
        }
        else {
            noDeviceLayout.setVisibility(View.GONE);
            checkbox.setVisibility(View.VISIBLE);
        }
        // The dialog from setDevices is dismissed only after the chips have been restored.
        showLoading(View.GONE);
    }

    @Override
    public void callGetDeviceListFail(String error) {
        // On failure a generic error toast is shown and the screen closes, leaving the model
        // unchanged.
        Toast.makeText(context, context.getString(R.string.error_app_launch_failed), Toast.LENGTH_LONG).show();
        ((CreateAlertActivity) context).popBackStack();
    }

    private void setAlertName() {
        ((CreateAlertActivity) context).setToolbarTitle(R.string.alert_name);

        alertName.requestFocusFromTouch();
        // Forces the soft keyboard open so the name can be typed at once.
        InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        alertName.setText(createAlertModel.getAlert_name());

        // A restored name puts the cursor at its end and shows the clear button straight away.
        if(alertName.getText().length() != 0) {
            alertName.setSelection(alertName.getText().length());
            clearText.setVisibility(View.VISIBLE);
        }

        alertName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible exactly while the field holds text.
                if(alertName.getText().length() > 0)
                    clearText.setVisibility(View.VISIBLE);
                else
                    clearText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                alertName.setText("");
            }//end onClick method
        });

        done.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                // Names shorter than six characters fail first, then any character from the
                // bracketed set fails. For example, "srv-01" passes both checks, "abc" fails on
                // length and "db;main01" fails on the semicolon. Only a valid name is saved and
                // closes the screen.
                Pattern special = Pattern.compile("[`*=+\\[\\]\\\\|;:'\",<>/?%]");
                if(alertName.getText().length() < 6){
                        alertName.setError(context.getString(R.string.alert_name_limited));
                }
                else if (special.matcher(alertName.getText().toString()).find())
                    alertName.setError(context.getString(R.string.alert_name_symbol));
                else {
                    createAlertModel.setAlert_name(alertName.getText().toString());
                    ((CreateAlertActivity) context).popBackStack();
                }
            }//end onClick method
        });
    }

    private void setAlertType() {
        ((CreateAlertActivity) context).setToolbarTitle(R.string.alert_type);

        // Restores the earlier choice so reopening the screen shows the current type.
        if (createAlertModel.getAlert_type() != "") {
            if (createAlertModel.getAlert_type().equals("qagent")) {
                alertGroup.check(R.id.qrm_alert);
            } else if (createAlertModel.getAlert_type().equals("ipmi")) {
                alertGroup.check(R.id.ipmi_event);
            }
        }

        done.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                int id = alertGroup.getCheckedRadioButtonId();
                if(id != 0){
                    View viewById = alertGroup.findViewById(id);
                    // 得到刚刚被选中的元素的列索引
                    int index = alertGroup.indexOfChild(viewById);
                    // Child position 0 maps to "qagent" and position 2 to "ipmi"; any other
                    // position leaves the type unchanged.
                    if (index == 0){
                        createAlertModel.setAlert_type("qagent");
                    }
                    else if (index == 2) {
                        createAlertModel.setAlert_type("ipmi");
                    }
                }
                // Devices are cleared on every done press, even when the type is unchanged, so the
                // devices screen then has nothing from the model to preselect.
                createAlertModel.setDevices(new JSONObject());
                ((CreateAlertActivity)context).popBackStack();
            }
        });
    }

    private void setAlertMetric() {
        ((CreateAlertActivity) context).setToolbarTitle(R.string.metric);

        // -1 means no metric chosen yet; sensor ids 1, 2, 3 and 4 check the cpu_utilization,
        // memory_utilization, power_status and disk_utilization buttons.
        if (createAlertModel.getSensor_id() != -1) {
            int id = createAlertModel.getSensor_id();
            if(id == 1)
                alertGroup.check(R.id.cpu_utilization);
            else if(id == 2)
                alertGroup.check(R.id.memory_utilization);
            else if(id == 3)
                alertGroup.check(R.id.power_status);
            else if(id == 4)
                alertGroup.check(R.id.disk_utilization);
        }

        done.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                int id = alertGroup.getCheckedRadioButtonId();
                if(id != 0){
                    View viewById = alertGroup.findViewById(id);
                    // 得到刚刚被选中的元素的列索引
                    int index = alertGroup.indexOfChild(viewById);
                    // Positions 0, 2 and 4 set sensors 1, 2 and 4 and reset the condition to ">
                    // 0". Position 6 sets sensor 3 and keeps the old symbol and value, which the
                    // power branch of setCondition then reads.
                    if (index == 0){
                        createAlertModel.setSensor_id(1);
                        createAlertModel.setCondition_symbol(">");
                        createAlertModel.setCondition_value(0);
                    }
                    else if (index == 2) {
                        createAlertModel.setSensor_id(2);
                        createAlertModel.setCondition_symbol(">");
                        createAlertModel.setCondition_value(0);
                    }
                    else if (index == 4) {
                        createAlertModel.setSensor_id(4);
                        createAlertModel.setCondition_symbol(">");
                        createAlertModel.setCondition_value(0);
                    }
                    else if (index == 6) {
                        createAlertModel.setSensor_id(3);
                    }
                }
                ((CreateAlertActivity)context).popBackStack();
            }
        });
    }

    private void setCondition() {
        ((CreateAlertActivity) context).setToolbarTitle(R.string.condition);

        if(createAlertModel.getSensor_id() != 3) {
            if (createAlertModel.getCondition_symbol().equals(">"))
                alertGroup.check(R.id.greater);
            else if (createAlertModel.getCondition_symbol().equals("<"))
                alertGroup.check(R.id.smaller);
            else if (createAlertModel.getCondition_symbol().equals("="))
                alertGroup.check(R.id.equal);

            // Each seek bar step is 5 units, and the top step, 20, stands for 99. A value of 45
            // gives progress 9, and 99 gives 20. A value such as 47 gives progress 9 by integer
            // division, while the label keeps showing 47 until the bar moves.
            if (createAlertModel.getCondition_value() == 99)
                seekbar.setProgress(20);
            else
                seekbar.setProgress(createAlertModel.getCondition_value() / 5);

            seekbarValue.setText(String.valueOf(createAlertModel.getCondition_value()));
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                    // Reverse of the mapping above: progress 9 shows 45, and progress 20 shows 99
                    // rather than 100.
                    if(progressValue == 20)
                        seekbarValue.setText(String.valueOf(99));
                    else
                        seekbarValue.setText(String.valueOf(progressValue * 5));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        else {
            // For power, "<" selects on_off and any other symbol, including the ">" left by the
            // metric screen, selects off_on.
            if (createAlertModel.getCondition_symbol().equals("<"))
                alertGroup.check(R.id.on_off);
            else
                alertGroup.check(R.id.off_on);
        }

        done.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                int id = alertGroup.getCheckedRadioButtonId();

                if (createAlertModel.getSensor_id() != 3){
                    if(id != 0){
                        View viewById = alertGroup.findViewById(id);
                        int index = alertGroup.indexOfChild(viewById);
                        if (index == 0){
                            createAlertModel.setCondition_symbol(">");
                        }
                        else if (index == 2) {
                            createAlertModel.setCondition_symbol("<");
                        }
                        else if (index == 4) {
                            createAlertModel.setCondition_symbol("=");
                        }
                        // The saved value is parsed from the label, so it is exactly the number on
                        // screen, for example 99 at the top step.
                        createAlertModel.setCondition_value(Integer.valueOf(seekbarValue.getText().toString()));
                    }
                }
                else {
                    if(id != 0){
                        View viewById = alertGroup.findViewById(id);

                        int index = alertGroup.indexOfChild(viewById);
                        // Each power transition stores the value 1, with "=" for position 0 and
                        // "<" for position 2.
                        if (index == 0) {
                            createAlertModel.setCondition_symbol("=");
                            createAlertModel.setCondition_value(1);
                        }
                        else if (index == 2) {
                            createAlertModel.setCondition_symbol("<");
                            createAlertModel.setCondition_value(1);
                        }
                    }
                }
                ((CreateAlertActivity)context).popBackStack();
            }
        });
    }

    private void setDevices() {
        ((CreateAlertActivity) context).setToolbarTitle(R.string.devices);
        // Only the devices screen turns on the search view, which drives queryDeviceList and
        // menuItemActionCollapse.
        createAlertSubFragmentView.setSearchView(true);
        select.setText(String.format(doneString, 0));
        select.setEnabled(false);

        devicesList.setLayoutManager(new LinearLayoutManager(context));

        // The old selection is copied before selectedDevice is replaced, because
        // callGetDeviceListSuccess restores from this copy.
        tempSelectedDevice = new ArrayList<Device>();
        if(selectedDevice != null) {
            for(Device device: selectedDevice)
                tempSelectedDevice.add(device);
        }
        selectedDevice = new ArrayList<Device>();

        createAlertDeviceChipAdapter = new CreateAlertDeviceChipAdapter(context, this, selectedDevice);
        devicesField.setAdapter(createAlertDeviceChipAdapter);

        showLoading(View.VISIBLE);
        // Asynchronous; the rest of the setup continues in the interactor's callbacks.
        createAlertInterator.getDeviceList();

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If not every device is selected, each missing one is added; otherwise every
                // selected device is removed. The removal loop walks a copy because removeChip
                // changes selectedDevice.
                if(deviceList.size() != selectedDevice.size()) {
                    for (Device device : deviceList) {
                        if (!selectedDevice.contains(device))
                            addToChip(device);
                    }
                }
                else {
                    ArrayList<Device> arrayList = new ArrayList<Device>();
                    for (Device device : selectedDevice)
                        arrayList.add(device);
                    for (Device device : arrayList)
                        removeChip(device);
                }
                createAlertDevicesAdapter.updateView(selectedDevice);
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                try {
                    // Builds {"devices":[{"device_id":id},...]} in selection order, the same shape
                    // that callGetDeviceListSuccess reads back.
                    for(Device device: selectedDevice) {
                        JSONObject object = new JSONObject();
                        object.put("device_id", device.getDeviceID());
                        jsonArray.put(object);
                    }
                    jsonObject.put("devices", jsonArray);
                    createAlertModel.setDevices(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ((CreateAlertActivity)context).popBackStack();
            }
        });
    }

    /**
     * Draws a thin divider under rows of the device list, inset from the left.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.device_management_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The left edge is 35 dp plus the start-margin dimension, taken from the enclosing
            // presenter's context; the right edge stops at the list's right padding.
            int rightMargin = UiUtils.convertDpToPixels(context, 35);
            int left = rightMargin + (int)context.getResources().getDimension(R.dimen.device_manager_action_start_margin);
            int right = parent.getWidth() - parent.getPaddingRight();

            // Subtracting one leaves the last attached child without a divider.
            int childCount = parent.getChildCount() - 1;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts at the child's bottom plus its bottom margin and is as tall
                // as the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
