/*
 * Serializable view of one logged sample, built either empty or from a DataDetail. The copy
 * constructor takes the time string, the five readings and the three error codes, but not the id.
 * It also adds humStatus and temperStatus, which the copy does not fill, so they read 0 until a
 * caller sets them. Most fields are private, but the three error fields stay public as in
 * DataDetail.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

public class DataDetailDto implements Serializable {
    private String logTime;
    // 湿度
    private double humidity;
    // 光感
    private int light;
    /**
     * Not taken from DataDetail; defaults to 0 unless setHumStatus is called.
     */
    private int humStatus;
    // 内部温度
    private double temper;
    /**
     * Like humStatus, it is left at 0 by the copy constructor and must be set separately.
     */
    private int temperStatus;
    public int temperError;
    public int humidityError;
    // 冲击
    private double shock;
    // 外部温度
    private double temperOut;
    public int temperOutError;

    /**
     * Lets callers fill the object field by field through setters; every number starts at 0 and
     * logTime at null.
     */
    public DataDetailDto() {

    }

    /**
     * Copies nine values from dataDetail; its id is dropped. A null argument throws
     * NullPointerException on the first getter call.
     */
    public DataDetailDto(DataDetail dataDetail) {
        this.logTime = dataDetail.getLogTime();
        this.temperOut = dataDetail.getTemperOut();
        this.temper = dataDetail.getTemper();
        this.humidity = dataDetail.getHumidity();
        this.shock = dataDetail.getShock();
        this.light = dataDetail.getLight();
        this.temperOutError = dataDetail.getTemperOutError();
        this.temperError = dataDetail.getTemperError();
        this.humidityError = dataDetail.getHumidityError();
    }
    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getHumStatus() {
        return humStatus;
    }

    public void setHumStatus(int humStatus) {
        this.humStatus = humStatus;
    }

    public double getTemper() {
        return temper;
    }

    public void setTemper(double temper) {
        this.temper = temper;
    }

    public int getTemperStatus() {
        return temperStatus;
    }

    public void setTemperStatus(int temperStatus) {
        this.temperStatus = temperStatus;
    }

    public int getTemperError() {
        return temperError;
    }

    public void setTemperError(int temperError) {
        this.temperError = temperError;
    }

    public int getHumidityError() {
        return humidityError;
    }

    public void setHumidityError(int humidityError) {
        this.humidityError = humidityError;
    }

    public double getShock() {
        return shock;
    }

    public void setShock(double shock) {
        this.shock = shock;
    }

    public double getTemperOut() {
        return temperOut;
    }

    public void setTemperOut(double temperOut) {
        this.temperOut = temperOut;
    }

    public int getTemperOutError() {
        return temperOutError;
    }

    public void setTemperOutError(int temperOutError) {
        this.temperOutError = temperOutError;
    }
}
