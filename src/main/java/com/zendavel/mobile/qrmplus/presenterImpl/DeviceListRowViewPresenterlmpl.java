/*
 * Fills one device list row with hostname, IP and tag text, a status label, an icon chosen from OS
 * and power status, a selection background and click handlers. The mode given at construction
 * changes behaviour: 11 shows the option button for monitored devices and wires its click, while
 * 10 makes getSelectDevice report only monitored devices, with their ID. getSelectDevice reads the
 * row back from the clicked View's tag, so that tag must hold a DeviceListRowView or the cast
 * fails.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.view.View;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.view.DeviceListRowView;

public class DeviceListRowViewPresenterlmpl {
    private Context context;
    /**
     * Row from the most recent bind; each call to onBindDeviceListRowViewPosition overwrites it.
     */
    private DeviceListRowView deviceListRowView;
    /**
     * Layout usage code: 11 enables the option button and its click handler, and 10 is the only
     * value for which getSelectDevice checks monitor status.
     */
    private int mode;

    public DeviceListRowViewPresenterlmpl(Context applicationContext, int layoutUsage) {
        context = applicationContext;
        mode = layoutUsage;
    }

    public void onBindDeviceListRowViewPosition(DeviceListRowView holder, Device device, int selectedDeviceId) {
        deviceListRowView = holder;

        holder.setHostName(device.getHostname());
        holder.setIP(device.getDeviceIP());
        holder.setInfo(device.getDeviceTag());

        // Monitor status 0 is shown as monitored in green; any other value takes the not-monitored
        // branch below, with the caution color and not-monitored icons.
        if(device.getMonitorStatus() == 0){
            holder.setStatus(context.getString(R.string.monitored), context.getResources().getColor(R.color.color_widget_area_chart_circle_green));
            if(mode == 11){
                holder.showOptionButton(true);
            }else {
                holder.showOptionButton(false);
            }

            // The status view is hidden in both branches; only the label text and color differ.
            holder.showStatus(false);
            // OS matching is done by substring on the lowercased name and tested in order, so the
            // first hit wins: "Microsoft Windows 10" gets the Windows icons, "Ubuntu 20.04" the
            // Linux icons, and a string matching none falls through to the unknown icons.
            String osType = device.getOs().toLowerCase();
            // status: -1 not reachable, 1 on, anything else off
            if(osType.contains("microsoft windows")){
                switch (device.getStatus()){
                    case -1:
                        holder.setDeviceIcon(R.drawable.ic_device_win_not_reachable);
                        break;
                    case 1:
                        holder.setDeviceIcon(R.drawable.ic_device_win_on);
                        break;
                    default:
                        holder.setDeviceIcon(R.drawable.ic_device_win_off);
                        break;
                }
            }
            else if(osType.contains("ubuntu") || osType.contains("linux")){
                switch (device.getStatus()){
                    case -1:
                        holder.setDeviceIcon(R.drawable.ic_device_linus_not_reachable);
                        break;
                    case 1:
                        holder.setDeviceIcon(R.drawable.ic_device_linus_on);
                        break;
                    default:
                        holder.setDeviceIcon(R.drawable.ic_device_linus_off);
                        break;
                }
            }
            else if(osType.contains("ipmi")){
                switch (device.getStatus()){
                    case -1:
                        holder.setDeviceIcon(R.drawable.ic_device_ipmi_not_reachable);
                        break;
                    case 1:
                        holder.setDeviceIcon(R.drawable.ic_device_ipmi_on);
                        break;
                    default:
                        holder.setDeviceIcon(R.drawable.ic_device_ipmi_off);
                        break;
                }
            }
            else if(osType.contains("apple") || osType.contains("macos") || osType.contains("os x")){
                switch (device.getStatus()){
                    case -1:
                        holder.setDeviceIcon(R.drawable.ic_device_mac_not_reachable);
                        break;
                    case 1:
                        holder.setDeviceIcon(R.drawable.ic_device_mac_on);
                        break;
                    default:
                        holder.setDeviceIcon(R.drawable.ic_device_mac_off);
                        break;
                }
            }
            else{
                switch (device.getStatus()){
                    case -1:
                        holder.setDeviceIcon(R.drawable.ic_device_unknown_not_reachable);
                        break;
                    case 1:
                        holder.setDeviceIcon(R.drawable.ic_device_unknown_on);
                        break;
                    default:
                        holder.setDeviceIcon(R.drawable.ic_device_unknown_off);
                        break;
                }
            }

        }
        else{
            holder.setStatus(context.getString(R.string.not_monitored), context.getResources().getColor(R.color.color_progress_bar_caution));
            holder.showOptionButton(false);
            holder.showStatus(false);
            String osType = device.getOs().toLowerCase();
            if(osType.contains("microsoft windows")){
                holder.setDeviceIcon(R.drawable.ic_device_win_not_monitered);
            }
            else if(osType.contains("ubuntu") || osType.contains("linux")){
                holder.setDeviceIcon(R.drawable.ic_device_linus_not_monitered);
            }
            else if(osType.contains("ipmi")){
                holder.setDeviceIcon(R.drawable.ic_device_ipmi_not_monitered);
            }
            else if(osType.contains("apple") || osType.contains("macos") || osType.contains("os x")){
                holder.setDeviceIcon(R.drawable.ic_device_mac_not_monitered);
            }
            else{
                holder.setDeviceIcon(R.drawable.ic_device_unknown_not_monitered);
            }
        }

        // Selection compares the device ID with selectedDeviceId. A not-monitored row keeps the
        // disabled background whether selected or not, so for that row selection shows only
        // through setSelected.
        if(selectedDeviceId == device.getDeviceID()){
            holder.setSelected(true);
            if(device.getMonitorStatus() == 0){
                holder.setBackground(R.drawable.background_list_selected);
            }
            else{
                holder.setBackground(R.drawable.background_list_disable);
            }
        }
        else{
            holder.setSelected(false);
            if(device.getMonitorStatus() == 0){
                holder.setBackground(R.drawable.background_list_normal);
            }
            else{
                holder.setBackground(R.drawable.background_list_disable);
            }
        }
        // In mode 11 the option click handler is set even on not-monitored rows, whose option
        // button was hidden above.
        if(mode == 11){
            deviceListRowView.setOptionButtonOnClickEvent(device);
        }
        // The item click is set on every row, whatever the mode or monitor status.
        deviceListRowView.setItemOnclickEvent(deviceListRowView,device);
    }

    public void getSelectDevice(View view, Device device ,int selectedDevice ) {
        DeviceListRowView tag = (DeviceListRowView) view.getTag();
        // In mode 10 a not-monitored device produces no callback and a monitored one passes its
        // own ID; in every other mode getDeviceInfo always gets -1 as the ID.
        if(mode == 10){
            if(device.getMonitorStatus() == 0) {
                tag.getDeviceInfo(device,device.getDeviceID());
            }

        }
        else {
            tag.getDeviceInfo(device,-1);
        }

    }
}
