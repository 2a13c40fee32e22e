package com.beltelio.blelogger.model;

/**
 * The logger an uploaded event comes from: its serial and its model.
 */
public class SourceBean {

    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
