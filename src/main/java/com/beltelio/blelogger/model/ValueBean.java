package com.beltelio.blelogger.model;

/**
 * A measured value and its unit ("degC", "degF", "percent", "g").
 */
public class ValueBean {

    private String value;
    private String unit;

    public ValueBean(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
