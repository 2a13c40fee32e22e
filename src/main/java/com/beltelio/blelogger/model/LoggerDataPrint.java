/*
 * Carries seven text values for a printed summary as a serializable bean: sender, receiver,
 * serial, limit text, summary text, unit and logger type. Every value is kept exactly as given,
 * with no parsing, formatting or checks.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

public class LoggerDataPrint implements Serializable {
    /**
     * All seven fields are Strings, including the limit and summary values, so any number
     * formatting is fixed before they reach this object.
     */
    private String sender, receiver, serial, tempLimit, tempSummary, unit, loggerType;

    /**
     * Leaves every field null until the setters are called.
     */
    public LoggerDataPrint() {}

    /**
     * Arguments are positional and all Strings, so swapping two still compiles. The second
     * argument fills receiver.
     */
    public LoggerDataPrint(String sender, String recever, String serial, String tempLimit, String tempSummary, String unit, String loggerType) {
        this.sender = sender;
        this.receiver = recever;
        this.serial = serial;
        this.tempLimit = tempLimit;
        this.tempSummary = tempSummary;
        this.unit = unit;
        this.loggerType = loggerType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }

    public String getTempSummary() {
        return tempSummary;
    }

    public void setTempSummary(String tempSummary) {
        this.tempSummary = tempSummary;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }
}
