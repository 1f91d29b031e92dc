/*
 * Gson target for one sensor row: a name, a value with its unit, and six threshold strings, three
 * lower and three upper, at the levels critical, non-critical and non-recoverable. Because they
 * are strings, a threshold such as "na" passes Gson, and code that turns one into a number must
 * test for it first, since Float.parseFloat("na") throws NumberFormatException. metric and unit
 * have no setters; value and every threshold can be replaced after parsing.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One IPMI sensor reading with its thresholds. Thresholds are strings and may be "na".
 */
public class IpmiMonitorMetrics {

    @SerializedName("metric")
    private String metric;
    /**
     * Also a string, so it needs the same check before being parsed as a number.
     */
    @SerializedName("value")
    private String value;
    @SerializedName("unit")
    private String unit;
    /**
     * A threshold key missing from the JSON leaves its field null rather than "na", so callers
     * meet both cases.
     */
    @SerializedName("lower_critical")
    private String lowerCritical;
    @SerializedName("lower_non_critical")
    private String lowerNonCritical;
    @SerializedName("lower_non_recoverable")
    private String lowerNonRecoverable;
    @SerializedName("upper_critical")
    private String upperCritical;
    @SerializedName("upper_non_critical")
    private String upperNonCritical;
    @SerializedName("upper_non_recoverable")
    private String upperNonRecoverable;

    public String getMetric() {
        return metric;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public String getLowerCritical() {
        return lowerCritical;
    }

    public void setLowerCritical(String lowerCritical) {
        this.lowerCritical = lowerCritical;
    }

    public String getLowerNonCritical() {
        return lowerNonCritical;
    }

    public void setLowerNonCritical(String lowerNonCritical) {
        this.lowerNonCritical = lowerNonCritical;
    }

    public String getLowerNonRecoverable() {
        return lowerNonRecoverable;
    }

    public void setLowerNonRecoverable(String lowerNonRecoverable) {
        this.lowerNonRecoverable = lowerNonRecoverable;
    }

    public String getUpperCritical() {
        return upperCritical;
    }

    public void setUpperCritical(String upperCritical) {
        this.upperCritical = upperCritical;
    }

    public String getUpperNonCritical() {
        return upperNonCritical;
    }

    public void setUpperNonCritical(String upperNonCritical) {
        this.upperNonCritical = upperNonCritical;
    }

    public String getUpperNonRecoverable() {
        return upperNonRecoverable;
    }

    public void setUpperNonRecoverable(String upperNonRecoverable) {
        this.upperNonRecoverable = upperNonRecoverable;
    }
}
