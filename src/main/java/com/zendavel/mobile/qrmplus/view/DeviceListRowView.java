/*
 * Contract for one row of a device list: setters fill in the icon, host name, IP, background,
 * selection, status and info, and the show methods toggle the option button and the status.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.Device;

public interface DeviceListRowView {
    void setDeviceIcon(int IconId);
    void setHostName(String hostName);
    void setIP(String IP);
    void setBackground(int BackgroundId);
    void setSelected(boolean isSelected);
    void setStatus(String statusText, int StatusId);
    void setInfo(String info);
    void setOptionButtonOnClickEvent(Device queryDevice);
    /**
     * setItemOnclickEvent receives the row itself as well as the device, so the click handler can
     * act on that row.
     */
    void setItemOnclickEvent(DeviceListRowView deviceListRowView, Device queryDevice);
    void showOptionButton(boolean isShow);
    void showStatus(boolean isShow);
    /**
     * getDeviceInfo takes the device and an int index but returns void, so any fetched info must
     * reach the row through other calls.
     */
    void getDeviceInfo(Device queryDevice, int Index);
}
