/*
 * Serializable holder for one scanned logger, filled by ParseScanRecordUtil: getDevice sets the
 * name, and readState sets every field from the serial to the battery when the advert carries
 * manufacturer data. Without that data only the name is set and the rest keep Java defaults (null,
 * 0, false).
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

/**
 * A logger seen by a scan: its address and the state it advertises (see ParseScanRecordUtil)
 */
public class LoggerDevice implements Serializable {

    private String mac;
    private String name;
    private String serial;
    private String type;
    private int rssi;
    /**
     * Raw status byte from the advert, kept as an int from 0 to 255 with no check of the known
     * codes.
     */
    private int workStatus;
    /**
     * Kept as text: readState divides the advert's tenths value by ten, so 253 becomes "25.3", in
     * the unit held by unit.
     */
    private String temperature;
    /**
     * The degree-Fahrenheit or degree-Celsius sign character, chosen by bit 0 of the advert flags.
     */
    private String unit;
    /**
     * Whole percent read from one advert byte, stored as a float.
     */
    private float humidity;
    private boolean error;
    private boolean callMe;
    private int battery;
    /**
     * 0 or 1, taken from bit 3 of the advert flags (bit 4 for the high alarm below).
     */
    private int alarmLowStatus;
    private int alarmHighStatus;
    /**
     * Never set by the scan parser, so a freshly parsed device is unchecked until setChecked is
     * called.
     */
    private boolean checked;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getAlarmLowStatus() {
        return alarmLowStatus;
    }

    public void setAlarmLowStatus(int alarmLowStatus) {
        this.alarmLowStatus = alarmLowStatus;
    }

    public int getAlarmHighStatus() {
        return alarmHighStatus;
    }

    public void setAlarmHighStatus(int alarmHighStatus) {
        this.alarmHighStatus = alarmHighStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
