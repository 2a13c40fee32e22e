/*
 * Serializable flat record of one logged sample: an id, a time string, humidity, light, inside and
 * outside temperature, and shock, plus int error fields for the three measured values that have
 * them. The fields are public and also have getters and setters, so code may read them either way.
 * DataDetailDto is built from this class by copying every field except id.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

public class DataDetail implements Serializable {
    public int id;
    /**
     * Kept as a String, and nothing here parses or checks its format.
     */
    public String logTime;
    // 湿度
    public double humidity;
    // 光感
    public int light;
    // 内部温度
    public double temper;
    /**
     * Error fields exist only for temper, humidity and temperOut; light and shock have no matching
     * error value.
     */
    public int temperError;
    public int humidityError;
    // 冲击
    public double shock;
    // 外部温度
    public double temperOut;
    /**
     * Copied one-to-one into DataDetailDto along with the other two error fields.
     */
    public int temperOutError;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public double getTemper() {
        return temper;
    }

    public void setTemper(double temper) {
        this.temper = temper;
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
