/*
 * Builds the rows of one section of a device's details screen, from either agent data
 * (DeviceDetail) or IPMI data (DeviceIpmiDetail), depending on which constructor filled its field.
 * createView() picks the section by the string resource id it was given and skips every field that
 * is null or empty. It hands each remaining label and value to the private createView overload,
 * which inflates a label/value row. That row goes to addView, which puts a top divider, a plain
 * divider or a closing space around it and adds everything through the view's addToView, so rows
 * appear in the order createView() requests them.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceDetailInfo;
import com.zendavel.mobile.qrmplus.model.DeviceDetailNetwork;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetailInfo;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetailnetwork;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementInfoPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementInfoView;

import java.util.List;

public class DeviceManagementInfoPresenterImpl implements DeviceManagementInfoPresenter, AppConstants {

    Context context;
    /**
     * String resource id of the section to build; createView() switches on it, and an id that
     * matches no handled section adds nothing.
     */
    private int id;
    private DeviceManagementInfoView deviceManagementInfoView;
    /**
     * Only one of data and ipmiData is set, depending on the constructor used; createView() takes
     * the agent path when data is non-null and the IPMI path otherwise.
     */
    private DeviceDetail data;
    private DeviceIpmiDetail ipmiData;
    /**
     * Supplies the device tag row in both paths and, through getMgmtTech(), the divider bounds
     * used by the row helper.
     */
    private Device device;

    public DeviceManagementInfoPresenterImpl(DeviceManagementInfoView deviceManagementInfoView, Context context, int id, DeviceDetail data, Device device) {
        this.context = context;
        this.id = id;
        this.data = data;
        this.device = device;
        this.deviceManagementInfoView = deviceManagementInfoView;
    }

    /**
     * Leaves data null, so createView() follows the IPMI path.
     */
    public DeviceManagementInfoPresenterImpl(DeviceManagementInfoView deviceManagementInfoView, Context context, int id, DeviceIpmiDetail ipmiData, Device device) {
        this.context = context;
        this.id = id;
        this.ipmiData = ipmiData;
        this.device = device;
        this.deviceManagementInfoView = deviceManagementInfoView;
    }

    @Override
    public void createView() {
        // The data path is chosen by which detail object is present, but the row helper chooses
        // divider bounds separately from getMgmtTech() being "qagent", so both choices are
        // expected to point the same way.
        if (data != null) {
            //Qagent
            DeviceDetailInfo deviceDetailInfo = data.getInfo();
            List<DeviceDetailNetwork> deviceDetailNetworkList = data.getNetwork();

            switch (id) {
                case R.string.device_information:
                    // The managed-by row shows the localized agent-version label, a space, then
                    // the version string.
                    if (!checkIsNull(deviceDetailInfo.getQagentVersion()))
                        createView(R.string.device_information, R.string.managed_by, context.getResources().getString(R.string.qagent_version) + " " + deviceDetailInfo.getQagentVersion());
                    if (!checkIsNull(deviceDetailInfo.getHostname()))
                        createView(R.string.device_information, R.string.hostname, deviceDetailInfo.getHostname());
                    if (!checkIsNull(deviceDetailInfo.getLocalhost()))
                        createView(R.string.device_information, R.string.localhost, deviceDetailInfo.getLocalhost());
                    // The tag comes from the Device passed in, not from the detail info.
                    if (!checkIsNull(device.getDeviceTag()))
                        createView(R.string.device_information, R.string.device_tag, device.getDeviceTag());
                    if (!checkIsNull(deviceDetailInfo.getBrand()))
                        createView(R.string.device_information, R.string.manufacturer, deviceDetailInfo.getBrand());
                    if (!checkIsNull(deviceDetailInfo.getCpuModel()))
                        createView(R.string.device_information, R.string.cpu_model, deviceDetailInfo.getCpuModel());
                    if (!checkIsNull(deviceDetailInfo.getCpuarch()))
                        createView(R.string.device_information, R.string.cpu_architecture, deviceDetailInfo.getCpuarch());
                    if (!checkIsNull(deviceDetailInfo.getPhysicalMem()))
                        createView(R.string.device_information, R.string.physical_memory, deviceDetailInfo.getPhysicalMem());
                    if (!checkIsNull(deviceDetailInfo.getNumCpus()))
                        createView(R.string.device_information, R.string.number_of_cpus, deviceDetailInfo.getNumCpus());
                    break;
                case R.string.operating_system_information:
                    if (!checkIsNull(deviceDetailInfo.getOsFamily()))
                        createView(R.string.operating_system_information, R.string.os_family, deviceDetailInfo.getOsFamily());
                    if (!checkIsNull(deviceDetailInfo.getOs()))
                        createView(R.string.operating_system_information, R.string.os, deviceDetailInfo.getOs());
                    if (!checkIsNull(deviceDetailInfo.getOsRelease()))
                        createView(R.string.operating_system_information, R.string.os_release, deviceDetailInfo.getOsRelease());
                    // The kernel row appears only when the kernel name is present; the version is
                    // appended after a space only when it is non-empty, so kernel "k" with version
                    // "v" shows "k v", and with an empty version just "k".
                    if (!checkIsNull(deviceDetailInfo.getKernel()))
                        createView(R.string.operating_system_information, R.string.kernel, checkIsNull(deviceDetailInfo.getKernelVersion()) ? deviceDetailInfo.getKernel() : deviceDetailInfo.getKernel() + " " + deviceDetailInfo.getKernelVersion());
                    break;
                case R.string.network_information:
                    // Each interface adds up to three rows; mac_address is this group's closing
                    // label, so a space follows each interface's MAC row and separates interfaces.
                    for (int i = 0; i < deviceDetailNetworkList.size(); i++) {
                        if (!checkIsNull(deviceDetailNetworkList.get(i).getIp4IPAddress()))
                            createView(R.string.network_information, R.string.ipv4_address, deviceDetailNetworkList.get(i).getIp4IPAddress());
                        if (!checkIsNull(deviceDetailNetworkList.get(i).getIp6IPAddress()))
                            createView(R.string.network_information, R.string.ipv6_address, deviceDetailNetworkList.get(i).getIp6IPAddress());
                        // The network interface value is shown under the MAC address label.
                        if (!checkIsNull(deviceDetailNetworkList.get(i).getNetworkInterface()))
                            createView(R.string.network_information, R.string.mac_address, deviceDetailNetworkList.get(i).getNetworkInterface());
                    }
                    break;
            }
        } else {
            //IPMI
            DeviceIpmiDetailInfo deviceIpmiDetailInfo = ipmiData.getInfo();
            List<DeviceIpmiDetailnetwork> deviceIpmiDetailnetworks = ipmiData.getNetwork();

            // This path has no operating-system case, so that section stays empty for IPMI data.
            switch (id) {
                case R.string.device_information:
                    // Same managed-by format as the agent path, using the IPMI label and the IPMI
                    // version.
                    if (!checkIsNull(deviceIpmiDetailInfo.getIPMIVersion()))
                        createView(R.string.device_information, R.string.managed_by, context.getResources().getString(R.string.ipmi) + " " + deviceIpmiDetailInfo.getIPMIVersion());
                    if (!checkIsNull(deviceIpmiDetailInfo.getManufacturerName()))
                        createView(R.string.device_information, R.string.mfg_name, deviceIpmiDetailInfo.getManufacturerName());
                    if (!checkIsNull(deviceIpmiDetailInfo.getManufacturerID()))
                        createView(R.string.device_information, R.string.mfg_id, deviceIpmiDetailInfo.getManufacturerID());
                    if (!checkIsNull(device.getDeviceTag()))
                        createView(R.string.device_information, R.string.device_tag, device.getDeviceTag());
                    if (!checkIsNull(deviceIpmiDetailInfo.getFirmwareRevision()))
                        createView(R.string.device_information, R.string.firmware_revision, deviceIpmiDetailInfo.getFirmwareRevision());
                    if (!checkIsNull(deviceIpmiDetailInfo.getDeviceRevision()))
                        createView(R.string.device_information, R.string.device_revision, deviceIpmiDetailInfo.getDeviceRevision());
                    if (!checkIsNull(deviceIpmiDetailInfo.getIpmiDeviceID()))
                        createView(R.string.device_information, R.string.device_id, deviceIpmiDetailInfo.getIpmiDeviceID());
                    if (!checkIsNull(deviceIpmiDetailInfo.getProductID()))
                        createView(R.string.device_information, R.string.product_id, deviceIpmiDetailInfo.getProductID());
                    if (!checkIsNull(deviceIpmiDetailInfo.getDeviceAvailable()))
                        createView(R.string.device_information, R.string.device_available, deviceIpmiDetailInfo.getDeviceAvailable());
                    break;
                case R.string.network_information:
                    // snmp is the closing label here, so each network entry ends with a space when
                    // its SNMP row is present and with a divider otherwise.
                    for (int i = 0; i < deviceIpmiDetailnetworks.size(); i++) {
                        DeviceIpmiDetailnetwork deviceIpmiDetailnetwork = deviceIpmiDetailnetworks.get(i);
                        if (!checkIsNull(deviceIpmiDetailnetworks.get(i).getIpAddressSource()))
                            createView(R.string.network_information, R.string.ip_address_source, deviceIpmiDetailnetwork.getIpAddressSource());
                        if (!checkIsNull(deviceIpmiDetailnetworks.get(i).getIpAddress()))
                            createView(R.string.network_information, R.string.ip_address, deviceIpmiDetailnetwork.getIpAddress());
                        if (!checkIsNull(deviceIpmiDetailnetworks.get(i).getSubnetMask()))
                            createView(R.string.network_information, R.string.subnet_mask, deviceIpmiDetailnetwork.getSubnetMask());
                        if (!checkIsNull(deviceIpmiDetailnetworks.get(i).getMacAddress()))
                            createView(R.string.network_information, R.string.mac_address, deviceIpmiDetailnetwork.getMacAddress());
                        if (!checkIsNull(deviceIpmiDetailnetworks.get(i).getSnmpCommunityString()))
                            createView(R.string.network_information, R.string.snmp, deviceIpmiDetailnetwork.getSnmpCommunityString());
                    }
                    break;
            }
        }
    }

    /**
     * Treats null and the empty string alike, so a field with either value produces no row.
     */
    private boolean checkIsNull(String target) {
        return target == null || target.equals("");
    }

    /**
     * Here id is the row's label resource and shadows the field; group is the section id, used
     * only to pick that section's first and last labels.
     */
    private void createView(int group, int id, String content) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Rows and dividers are inflated without a parent so the view decides where they go; a new
        // divider is inflated for each row because an Android View can have only one parent.
        ConstraintLayout view = (ConstraintLayout) layoutInflater.inflate(R.layout.device_management_info, null, false);
        LinearLayout divider = (LinearLayout) layoutInflater.inflate(R.layout.device_management_info_divider, null, false);
        TextView textViewTitle = view.findViewById(R.id.info_title);
        TextView textViewContent = view.findViewById(R.id.info_contents);

        textViewTitle.setText(context.getResources().getString(id));
        textViewContent.setText(content);
        // Only the exact text "qagent" selects the agent bounds; any other value uses the IPMI
        // bounds, and a row whose group has no case below is inflated but never added.
        if (device.getMgmtTech().equals("qagent")) {
            switch (group) {
                case R.string.device_information:
                    // Example: the managed_by row gets a top divider above it, the number_of_cpus
                    // row gets a closing space after it, and each row in between is followed by a
                    // divider.
                    addView(layoutInflater, divider, id, R.string.managed_by, R.string.number_of_cpus, view);
                    break;
                case R.string.operating_system_information:
                    addView(layoutInflater, divider, id, R.string.os_family, R.string.kernel, view);
                    break;
                case R.string.network_information:
                    addView(layoutInflater, divider, id, R.string.ipv4_address, R.string.mac_address, view);
                    break;
            }
        } else {
            switch (group) {
                case R.string.device_information:
                    addView(layoutInflater, divider, id, R.string.managed_by, R.string.device_available, view);
                    break;
                case R.string.network_information:
                    addView(layoutInflater, divider, id, R.string.ip_address_source, R.string.snmp, view);
                    break;
            }
        }
    }

    /**
     * start and end are label ids. A top divider goes above the row only when its label equals
     * start, and the row is followed by a space when its label equals end, otherwise by the given
     * divider. If the start row's value was empty and skipped, the section gets no top divider.
     */
    private void addView(LayoutInflater layoutInflater, LinearLayout divider, int id, int start, int end, View view) {
        if (id == start) {
            LinearLayout topDivider = (LinearLayout) layoutInflater.inflate(R.layout.device_management_info_top_divider, null, false);
            deviceManagementInfoView.addToView(topDivider);
        }
        deviceManagementInfoView.addToView(view);
        if (id == end) {
            LinearLayout spaceView = (LinearLayout) layoutInflater.inflate(R.layout.device_management_space, null, false);
            deviceManagementInfoView.addToView(spaceView);
        } else deviceManagementInfoView.addToView(divider);
    }
}
