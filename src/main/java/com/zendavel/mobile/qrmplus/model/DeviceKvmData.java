package com.zendavel.mobile.qrmplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <h1>DeviceKvmData</h1>
 * The DeviceKvmData class is a model class that holds the KVM data of a device.
 * <p>
 *
 * <b>Members :-</b>
 * vnc_error -> Contain if vnc is a error <br/>
 * vnc_url -> Contain url to access kvm live stream <br/>
 * device_ip -> Contain ip of device whose live stream is switched on <br/>
 * img_url -> Contain image url to show screenshot of kvm live stream <br/>
 * device_id -> Contain id of device whose live stream is switched on <br/>
 */


public class DeviceKvmData implements Parcelable {

    @SerializedName("vnc_error")
    int vncError;

    @SerializedName("vnc_url")
    String vncUrl;

    @SerializedName("device_ip")
    String deviceIP;

    @SerializedName("img_url")
    String imgUrl;

    @SerializedName("device_id")
    int deviceID;

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, string, string, string, int. A new field needs the same position
        // here and in createFromParcel, or every later value shifts.
        dest.writeInt(vncError);
        dest.writeString(vncUrl);
        dest.writeString(deviceIP);
        dest.writeString(imgUrl);
        dest.writeInt(deviceID);
    }

    public static final Parcelable.Creator<DeviceKvmData> CREATOR = new Parcelable.Creator<DeviceKvmData>() {
        // Reads the fields back in the order writeToParcel wrote them
        @Override
        public DeviceKvmData createFromParcel(Parcel in) {
            // Fields are package-private, so the creator can assign them directly after default
            // construction.
            DeviceKvmData data = new DeviceKvmData();
            data.vncError = in.readInt();
            data.vncUrl = in.readString();
            data.deviceIP = in.readString();
            data.imgUrl = in.readString();
            data.deviceID = in.readInt();
            return data;
        }

        @Override
        public DeviceKvmData[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new DeviceKvmData[size];
        }
    };

    public int getVncError() {
        return vncError;
    }

    public String getVncUrl() {
        return vncUrl;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDeviceID() {
        return deviceID;
    }
}
