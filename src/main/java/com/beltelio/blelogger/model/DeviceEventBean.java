package com.beltelio.blelogger.model;

/**
 * A logger event in an upload: "configured", "start" or "stop", as a "StringType" value.
 */
public class DeviceEventBean {

    private String type;
    private ValueBean value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        private String value;

        public void setValue(String value) {
            this.value = value;
        }
    }
}
