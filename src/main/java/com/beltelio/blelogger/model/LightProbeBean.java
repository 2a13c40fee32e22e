package com.beltelio.blelogger.model;

/**
 * The light sensor's reading in an uploaded event: "doorStatus", true when the box is open.
 */
public class LightProbeBean {

    private String type;
    private ValueBean value;

    public LightProbeBean(String type, ValueBean value) {
        this.type = type;
        this.value = value;
    }

    public static class ValueBean {

        private boolean value;

        public ValueBean(boolean value) {
            this.value = value;
        }
    }
}
