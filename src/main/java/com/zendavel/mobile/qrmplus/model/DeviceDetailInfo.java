/*
 * Holds a device's system information as read by Gson, every field a String with plain getters and
 * setters. Keys keep the server's mixed spelling, so some annotations are capitalised (Brand,
 * CPU_Model) while others are lower snake case, and the unannotated fields use their own names.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceDetailInfo implements Serializable {

    /**
     * The annotation must match the key's case exactly, since Gson does not match Brand to brand
     * on its own.
     */
    @SerializedName("Brand")
    String brand;

    @SerializedName("CPU_Model")
    String cpuModel;

    /**
     * cpuarch, hostname, kernel, localhost and os have no annotation and so depend on the JSON
     * keys matching these field names.
     */
    String cpuarch;

    String hostname;

    String kernel;

    /**
     * Distinct from kernel: this field reads the Kernel_Version key, while kernel reads the key
     * kernel.
     */
    @SerializedName("Kernel_Version")
    String kernelVersion;

    String localhost;

    /**
     * Counts are kept as String, so a caller must parse them, e.g. Integer.parseInt("8") gives 8,
     * and must handle a NumberFormatException for a non-numeric or null value.
     */
    @SerializedName("num_cpus")
    String numCpus;

    @SerializedName("num_gpus")
    String numGpus;

    String os;

    @SerializedName("os_family")
    String osFamily;

    @SerializedName("os_release")
    String osRelease;

    /**
     * Kept as text as sent, with no unit conversion in this class.
     */
    @SerializedName("Physical_Mem")
    String physicalMem;

    @SerializedName("Qagent_Version")
    String qagentVersion;

    @SerializedName("sync_file")
    String syncFile;

    public String getKernel() {
        return kernel;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public String getPhysicalMem() {
        return physicalMem;
    }

    public void setPhysicalMem(String physicalMem) {
        this.physicalMem = physicalMem;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public String getOsFamily() {
        return osFamily;
    }

    public void setOsFamily(String osFamily) {
        this.osFamily = osFamily;
    }

    public String getSyncFile() {
        return syncFile;
    }

    public void setSyncFile(String syncFile) {
        this.syncFile = syncFile;
    }

    public String getNumGpus() {
        return numGpus;
    }

    public void setNumGpus(String numGpus) {
        this.numGpus = numGpus;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getNumCpus() {
        return numCpus;
    }

    public void setNumCpus(String numCpus) {
        this.numCpus = numCpus;
    }

    public String getCpuarch() {
        return cpuarch;
    }

    public void setCpuarch(String cpuarch) {
        this.cpuarch = cpuarch;
    }

    public String getOsRelease() {
        return osRelease;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public String getQagentVersion() {
        return qagentVersion;
    }

    public void setQagentVersion(String qagentVersion) {
        this.qagentVersion = qagentVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocalhost() {
        return localhost;
    }

    public void setLocalhost(String localhost) {
        this.localhost = localhost;
    }
}
