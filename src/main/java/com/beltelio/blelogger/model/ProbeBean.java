package com.beltelio.blelogger.model;

/**
 * One probe's reading in an uploaded event: what it measures ("Temperature", "Humidity", "Shock") and its value.
 */
public class ProbeBean {

    private String type;
    private ValueBean value;

    public ProbeBean(String type, ValueBean value) {
        this.type = type;
        this.value = value;
    }
}
