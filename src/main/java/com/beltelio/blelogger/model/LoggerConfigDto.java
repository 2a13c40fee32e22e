/*
 * Holds one set of logger settings as a serializable value object: device and trip text, integer
 * codes for start, alarm and display options, and seven double threshold limits. Most fields are
 * public and can be read or written directly, while ten option fields are private and reachable
 * only through their accessors. Each limit is rounded to one decimal place both when it is set and
 * when it is read, and its getter stores the rounded value back into the field. Apart from that
 * rounding, every accessor passes its value through unchanged.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, private ones included, so renaming or
 * retyping any field here changes the serialized form that readers of older data expect.
 */
public class LoggerConfigDto implements Serializable {
    /**
     * The int settings are plain codes kept exactly as given; nothing in this class checks their
     * range or how they relate to each other.
     */
    public String deviceName;
    public int cargoType;
    public int logInterval;
    public int timeZone;
    public int unit;
    public int startType;
    /**
     * Kept as free text; its format is not parsed or checked here.
     */
    public String timedStart;
    public int startDelay;
    /**
     * The flag and the password text are set independently, so nothing here keeps them consistent.
     */
    public int passwordFlag;
    public String password;

    /**
     * These seven limits are public, so a value assigned straight to the field keeps full
     * precision until its getter is next called and rounds it.
     */
    public double temUpLimit3;
    public double temUpLimit2;
    public double temUpLimit1;
    public double temLowLimit1;
    public double temLowLimit2;
    public double humUpLimit1;
    public double humLowLimit1;

    /**
     * Each delay and type code is a raw int, paired with the limits above only by name; nothing
     * here links a pair to its limit's value.
     */
    public int temUpAlarmDelay3;
    public int temUpAlarmType3;
    public int temUpAlarmDelay2;
    public int temUpAlarmType2;
    public int temUpAlarmDelay1;
    public int temUpAlarmType1;
    public int temLowAlarmDelay1;
    public int temLowAlarmType1;
    public int temLowAlarmDelay2;
    public int temLowAlarmType2;

    public int humUpAlarmDelay1;
    public int humUpAlarmType1;
    public int humLowAlarmDelay1;
    public int humLowAlarmType1;
    /**
     * A single overall alarm code, stored beside the per-limit types and not derived from them.
     */
    public int alarmType;

    /**
     * These ten fields have no public access, so their getters and setters are the only way to
     * read or change them; they are still serialized.
     */
    private int probeType;
    private int temporaryPDF;
    private int firstDisplayTime;
    private int otherDisplayTime;
    private int ledBlink;
    private int lightDetection;
    private int vibrationDetection;
    private int vibrationThreshold;
    private int buttonStop;
    private int lightTime;
    /**
     * The trip and waybill text fields are public again and accept null or empty strings
     * unchanged.
     */
    public String tripId;
    public String tripInformation;

    public String waybillNo;


    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getCargoType() {
        return cargoType;
    }

    public void setCargoType(int cargoType) {
        this.cargoType = cargoType;
    }

    public int getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(int logInterval) {
        this.logInterval = logInterval;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getTimedStart() {
        return timedStart;
    }

    public void setTimedStart(String timedStart) {
        this.timedStart = timedStart;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public double getTemUpLimit3() {
        // Rounding happens on read as well as on write, and the result is stored back, so a getter
        // call can change the field. For example, a raw 23.46 becomes Math.round(234.6) = 235,
        // then 235 / 10.0 = 23.5.
        temUpLimit3 =  Math.round(temUpLimit3  * 10.0 ) / 10.0;
        return temUpLimit3;
    }

    public void setTemUpLimit3(double temUpLimit3) {
        // Math.round rounds halves toward positive infinity. So 5.25 becomes 52.5, then 53, giving
        // 5.3, while -5.25 becomes -52.5, then -52, giving -5.2. A NaN input rounds to 0 and is
        // stored as 0.0.
        this.temUpLimit3 = Math.round(temUpLimit3  * 10.0 ) / 10.0;
    }

    public double getTemUpLimit2() {
        temUpLimit2 =  Math.round(temUpLimit2  * 10.0 ) / 10.0;
        return temUpLimit2;
    }

    public void setTemUpLimit2(double temUpLimit2) {
        this.temUpLimit2 = Math.round(temUpLimit2  * 10.0 ) / 10.0;
    }

    public double getTemUpLimit1() {
        temUpLimit1 =  Math.round(temUpLimit1  * 10.0 ) / 10.0;
        return temUpLimit1;
    }

    public void setTemUpLimit1(double temUpLimit1) {
        this.temUpLimit1 = Math.round(temUpLimit1  * 10.0 ) / 10.0;
    }

    public double getTemLowLimit1() {
        // Lower limits can be negative. A raw -0.04 gives Math.round(-0.4) = 0, and the long 0
        // divided by 10.0 is positive zero, so the value reads back as 0.0 and not -0.0.
        temLowLimit1 =  Math.round(temLowLimit1  * 10.0 ) / 10.0;
        return temLowLimit1;
    }

    public void setTemLowLimit1(double temLowLimit1) {
        // The setter uses the same one-decimal rounding, so this limit and the upper limits share
        // the same precision.
        this.temLowLimit1 =  Math.round(temLowLimit1  * 10.0 ) / 10.0;
    }

    public double getTemLowLimit2() {
        temLowLimit2 =  Math.round(temLowLimit2  * 10.0 ) / 10.0;
        return temLowLimit2;
    }

    public void setTemLowLimit2(double temLowLimit2) {
        this.temLowLimit2 = Math.round(temLowLimit2  * 10.0 ) / 10.0;
    }

    public double getHumUpLimit1() {
        // Math.round saturates at the long range. An infinite or very large value is capped at
        // Long.MAX_VALUE before the division, so it reads back as about 9.22e17 rather than
        // staying infinite.
        humUpLimit1 =  Math.round(humUpLimit1  * 10.0 ) / 10.0;
        return humUpLimit1;
    }

    public void setHumUpLimit1(double humUpLimit1) {
        this.humUpLimit1 = Math.round(humUpLimit1  * 10.0 ) / 10.0;
    }

    public double getHumLowLimit1() {
        humLowLimit1 =  Math.round(humLowLimit1  * 10.0 ) / 10.0;
        return humLowLimit1;
    }

    public void setHumLowLimit1(double humLowLimit1) {
        // Humidity limits use the same tenth-of-a-unit rounding as the temperature limits. For
        // example, 45.04 becomes 45.0.
        this.humLowLimit1 = Math.round(humLowLimit1  * 10.0 ) / 10.0;
    }

    public int getTemUpAlarmDelay3() {
        return temUpAlarmDelay3;
    }

    public void setTemUpAlarmDelay3(int temUpAlarmDelay3) {
        this.temUpAlarmDelay3 = temUpAlarmDelay3;
    }

    public int getTemUpAlarmType3() {
        return temUpAlarmType3;
    }

    public void setTemUpAlarmType3(int temUpAlarmType3) {
        this.temUpAlarmType3 = temUpAlarmType3;
    }

    public int getTemUpAlarmDelay2() {
        return temUpAlarmDelay2;
    }

    public void setTemUpAlarmDelay2(int temUpAlarmDelay2) {
        this.temUpAlarmDelay2 = temUpAlarmDelay2;
    }

    public int getTemUpAlarmType2() {
        return temUpAlarmType2;
    }

    public void setTemUpAlarmType2(int temUpAlarmType2) {
        this.temUpAlarmType2 = temUpAlarmType2;
    }

    public int getTemUpAlarmDelay1() {
        return temUpAlarmDelay1;
    }

    public void setTemUpAlarmDelay1(int temUpAlarmDelay1) {
        this.temUpAlarmDelay1 = temUpAlarmDelay1;
    }

    public int getTemUpAlarmType1() {
        return temUpAlarmType1;
    }

    public void setTemUpAlarmType1(int temUpAlarmType1) {
        this.temUpAlarmType1 = temUpAlarmType1;
    }

    public int getTemLowAlarmDelay1() {
        return temLowAlarmDelay1;
    }

    public void setTemLowAlarmDelay1(int temLowAlarmDelay1) {
        this.temLowAlarmDelay1 = temLowAlarmDelay1;
    }

    public int getTemLowAlarmType1() {
        return temLowAlarmType1;
    }

    public void setTemLowAlarmType1(int temLowAlarmType1) {
        this.temLowAlarmType1 = temLowAlarmType1;
    }

    public int getTemLowAlarmDelay2() {
        return temLowAlarmDelay2;
    }

    public void setTemLowAlarmDelay2(int temLowAlarmDelay2) {
        this.temLowAlarmDelay2 = temLowAlarmDelay2;
    }

    public int getTemLowAlarmType2() {
        return temLowAlarmType2;
    }

    public void setTemLowAlarmType2(int temLowAlarmType2) {
        this.temLowAlarmType2 = temLowAlarmType2;
    }

    public int getHumUpAlarmDelay1() {
        return humUpAlarmDelay1;
    }

    public void setHumUpAlarmDelay1(int humUpAlarmDelay1) {
        this.humUpAlarmDelay1 = humUpAlarmDelay1;
    }

    public int getHumUpAlarmType1() {
        return humUpAlarmType1;
    }

    public void setHumUpAlarmType1(int humUpAlarmType1) {
        this.humUpAlarmType1 = humUpAlarmType1;
    }

    public int getHumLowAlarmDelay1() {
        return humLowAlarmDelay1;
    }

    public void setHumLowAlarmDelay1(int humLowAlarmDelay1) {
        this.humLowAlarmDelay1 = humLowAlarmDelay1;
    }

    public int getHumLowAlarmType1() {
        return humLowAlarmType1;
    }

    public void setHumLowAlarmType1(int humLowAlarmType1) {
        this.humLowAlarmType1 = humLowAlarmType1;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * There is no public field behind this accessor, unlike most settings above, so code outside
     * the class must use this getter and setter pair.
     */
    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public int getFirstDisplayTime() {
        return firstDisplayTime;
    }

    public void setFirstDisplayTime(int firstDisplayTime) {
        this.firstDisplayTime = firstDisplayTime;
    }

    public int getOtherDisplayTime() {
        return otherDisplayTime;
    }

    public void setOtherDisplayTime(int otherDisplayTime) {
        this.otherDisplayTime = otherDisplayTime;
    }

    public int getLedBlink() {
        return ledBlink;
    }

    public void setLedBlink(int ledBlink) {
        this.ledBlink = ledBlink;
    }

    /**
     * Stored as an int code like the other options; nothing here restricts it to particular
     * values.
     */
    public int getTemporaryPDF() {
        return temporaryPDF;
    }

    public void setTemporaryPDF(int temporaryPDF) {
        this.temporaryPDF = temporaryPDF;
    }

    public int getLightDetection() {
        return lightDetection;
    }

    public void setLightDetection(int lightDetection) {
        this.lightDetection = lightDetection;
    }

    public int getVibrationDetection() {
        return vibrationDetection;
    }

    public void setVibrationDetection(int vibrationDetection) {
        this.vibrationDetection = vibrationDetection;
    }

    public int getVibrationThreshold() {
        return vibrationThreshold;
    }

    public void setVibrationThreshold(int vibrationThreshold) {
        this.vibrationThreshold = vibrationThreshold;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    public int getButtonStop() {
        return buttonStop;
    }

    public void setButtonStop(int buttonStop) {
        this.buttonStop = buttonStop;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    /**
     * Stored as given. Null or empty is accepted, and no trimming or length check is applied.
     */
    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
