package com.zendavel.mobile.qrmplus.model;

/**
 * One row of the device management tool lists: icon and name resources, power state
 * (0 none, 1 on, 2 off) and whether the row can be used.
 */
public class DeviceManagementModel {

    private int icon;
    private int name;
    private int power;
    private boolean available = true;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
