/*
 * Holds one saved logger configuration as a flat record that is both a database row and a JSON
 * object: ORMLite maps each annotated field to a column of the loggerConfig table, and Gson can
 * read and write the same fields. Each field is public and also has a getter and setter, so direct
 * access and accessors share the same state. The two value constructors fill different subsets of
 * fields, and every field they skip stays null for strings or false for booleans. No method
 * parses, validates or links fields, so any string, including null or empty, is kept exactly as
 * given.
 */
package com.beltelio.blelogger.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite stores instances in the table named here, with one column per field marked as a database
 * field; renaming a field changes its column name unless a name is given in the annotation.
 */
@DatabaseTable(tableName = "loggerConfig")
public class LoggerConfig implements Serializable {
    /**
     * The database fills this in on insert because of generatedId, so it is 0 on objects built by
     * any constructor here until they are created through ORMLite.
     */
    @Expose
    @DatabaseField( generatedId = true,unique = true)
    public int id;
    @Expose
    @DatabaseField
    public String configName;
    @Expose
    @DatabaseField
    public String deviceName;
    @Expose
    @DatabaseField
    public String cargoType;
    /**
     * Interval, duration and similar settings are kept as text, not numbers, so code that compares
     * or does arithmetic with them must parse them first and handle strings that do not parse.
     */
    @Expose
    @DatabaseField
    public String logInterval;
    @Expose
    @DatabaseField
    public String duration;
    @Expose
    @DatabaseField
    public String timeZone;
    @Expose
    @DatabaseField
    public String unit;
    @Expose
    @DatabaseField
    public String startType;
    @Expose
    @DatabaseField
    public String startDelay;
    /**
     * The password is an ordinary column like the rest; nothing in this class changes it before it
     * is stored or serialized.
     */
    @Expose
    @DatabaseField
    public String password;
    @Expose
    @DatabaseField
    public String alarmType;
    /**
     * Each alarm limit is a group of three strings (the limit, its Delay and its Type) plus a
     * matching check flag further down. This class never checks that a group is complete, so a
     * limit can be set while its delay or type stays null.
     */
    @Expose
    @DatabaseField
    public String temUpLimit3;
    @Expose
    @DatabaseField
    public String temUpLimit3Delay;
    @Expose
    @DatabaseField
    public String temUpLimit3Type;
    @Expose
    @DatabaseField
    public String temUpLimit2;
    @Expose
    @DatabaseField
    public String temUpLimit2Delay;
    @Expose
    @DatabaseField
    public String temUpLimit2Type;
    @Expose
    @DatabaseField
    public String temUpLimit1;
    @Expose
    @DatabaseField
    public String temUpLimit1Delay;
    @Expose
    @DatabaseField
    public String temUpLimit1Type;
    @Expose
    @DatabaseField
    public String temLowLimit1;
    @Expose
    @DatabaseField
    public String temLowLimit1Delay;
    @Expose
    @DatabaseField
    public String temLowLimit1Type;
    @Expose
    @DatabaseField
    public String temLowLimit2;
    @Expose
    @DatabaseField
    public String temLowLimit2Delay;
    @Expose
    @DatabaseField
    public String temLowLimit2Type;
    @Expose
    @DatabaseField
    public String humUpLimit1;
    @Expose
    @DatabaseField
    public String humUpLimit1Delay;
    @Expose
    @DatabaseField
    public String humUpLimit1Type;
    @Expose
    @DatabaseField
    public String humLowLimit1;
    @Expose
    @DatabaseField
    public String humLowLimit1Delay;
    @Expose
    @DatabaseField
    public String humLowLimit1Type;
    /**
     * The check flags are separate from the limit values: setting a limit does not turn its flag
     * on, and neither value constructor sets any flag, so all of them start false.
     */
    @Expose
    @DatabaseField
    public boolean checkTemUpLimit3;
    @Expose
    @DatabaseField
    public boolean checkTemUpLimit2;
    @Expose
    @DatabaseField
    public boolean checkTemUpLimit1;
    @Expose
    @DatabaseField
    public boolean checkTemLowLimit1;
    @Expose
    @DatabaseField
    public boolean checkTemLowLimit2;
    @Expose
    @DatabaseField
    public boolean checkHumUpLimit1;
    @Expose
    @DatabaseField
    public boolean checkHumLowLimit1;
    /**
     * Only the first value constructor sets this; the second leaves it false.
     */
    @Expose
    @DatabaseField
    public boolean buttonStop;
    @Expose
    @DatabaseField
    public String tripId;
    @Expose
    @DatabaseField
    public String tripInformation;
    @Expose
    @DatabaseField
    public String waybillNo;
    /**
     * The sensor choice is a String, so compare it with equals against "0" or "1", not as a
     * number.
     */
    @Expose
    @DatabaseField
    public String probeType;//0 内置传感器 1外置传感器
    @Expose
    @DatabaseField
    public String firstDisplayTime;//首屏显示时间
    @Expose
    @DatabaseField
    public String otherDisplayTime;//其他屏显示时间
    /**
     * Like the threshold below, the listed choices are stored as strings such as "2", not as ints.
     */
    @Expose
    @DatabaseField
    public String ledBlink;//0，1，2，3
    @Expose
    @DatabaseField
    public boolean temporaryPDF;//true启用
    @Expose
    @DatabaseField
    public boolean lightDetection;//true启用
    @Expose
    @DatabaseField
    public boolean vibrationDetection;//true启用
    @Expose
    @DatabaseField
    public String vibrationThreshold;//0,1,2,3
    /**
     * The second value constructor fills this from its displayTime argument; there is no field
     * named displayTime.
     */
    @Expose
    @DatabaseField
    public String lightTime;

    /**
     * ORMLite builds objects from query rows through a no-argument constructor and then sets the
     * fields, so this must stay even though it does nothing.
     */
    public LoggerConfig() {
    }

    /**
     * Fills fourteen fields for logging, alarm and vibration settings; cargo type, time zone,
     * password, display settings and all check flags are left at null or false. Example: new
     * LoggerConfig("A", "C", "0", "60", "1", "0", true, "0", "-20", "40", "10", "90", false, "0")
     * sets logInterval to "60" and buttonStop to true, while getTimeZone() returns null.
     */
    public LoggerConfig(String configName, String unit, String probeType, String logInterval, String startType,
                        String startDelay, boolean buttonStop, String alarmType,
                        String temLowLimit1, String temUpLimit1,
                        String humLowLimit1, String humUpLimit1,
                        boolean vibrationDetection, String vibrationThreshold) {
        this.configName = configName;
        this.unit = unit;
        this.probeType = probeType;
        this.logInterval = logInterval;
        // Fields are assigned in a different order from the parameters; since each assignment is
        // independent, the order has no effect.
        this.startDelay = startDelay;
        this.startType = startType;
        this.buttonStop = buttonStop;
        this.alarmType = alarmType;
        this.temLowLimit1 = temLowLimit1;
        this.temUpLimit1 = temUpLimit1;
        this.humLowLimit1 = humLowLimit1;
        this.humUpLimit1 = humUpLimit1;
        this.vibrationDetection = vibrationDetection;
        this.vibrationThreshold = vibrationThreshold;
    }

    /**
     * Fills fourteen fields for cargo, display, LED and report settings; logInterval, startType,
     * startDelay, buttonStop, humidity limits, vibration settings and all check flags stay null or
     * false. Only the first temperature limits are set here, not their delays or types.
     */
    public LoggerConfig(String configName, String cargoType, String tempUnit, String probeType,
                        String timeZone, String displayTime, String firstDisplayTime,
                        String otherDisplayTime, String ledBlink, boolean temporaryPDF,
                        String password, String alarmType, String temLowLimit1,
                        String temUpLimit1) {
        this.configName = configName;
        this.cargoType = cargoType;
        // The parameter is named tempUnit but the value goes into unit, so getUnit() returns it.
        this.unit = tempUnit;
        this.probeType = probeType;
        this.timeZone = timeZone;
        // The displayTime argument goes into lightTime, so getLightTime() returns it.
        this.lightTime = displayTime;
        this.firstDisplayTime = firstDisplayTime;
        this.otherDisplayTime = otherDisplayTime;
        this.ledBlink = ledBlink;
        this.temporaryPDF = temporaryPDF;
        this.password = password;
        this.alarmType = alarmType;
        this.temLowLimit1 = temLowLimit1;
        this.temUpLimit1 = temUpLimit1;
    }

    /**
     * Returns 0 until ORMLite has inserted or loaded the row.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * Setters store the value as given, with no trimming or checks, and do not write to the
     * database; a separate update through ORMLite is needed to persist changes.
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(String logInterval) {
        this.logInterval = logInterval;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getTemUpLimit3() {
        return temUpLimit3;
    }

    public void setTemUpLimit3(String temUpLimit3) {
        this.temUpLimit3 = temUpLimit3;
    }

    public String getTemUpLimit3Delay() {
        return temUpLimit3Delay;
    }

    public void setTemUpLimit3Delay(String temUpLimit3Delay) {
        this.temUpLimit3Delay = temUpLimit3Delay;
    }

    public String getTemUpLimit3Type() {
        return temUpLimit3Type;
    }

    public void setTemUpLimit3Type(String temUpLimit3Type) {
        this.temUpLimit3Type = temUpLimit3Type;
    }

    public String getTemUpLimit2() {
        return temUpLimit2;
    }

    public void setTemUpLimit2(String temUpLimit2) {
        this.temUpLimit2 = temUpLimit2;
    }

    public String getTemUpLimit2Delay() {
        return temUpLimit2Delay;
    }

    public void setTemUpLimit2Delay(String temUpLimit2Delay) {
        this.temUpLimit2Delay = temUpLimit2Delay;
    }

    public String getTemUpLimit2Type() {
        return temUpLimit2Type;
    }

    public void setTemUpLimit2Type(String temUpLimit2Type) {
        this.temUpLimit2Type = temUpLimit2Type;
    }

    public String getTemUpLimit1() {
        return temUpLimit1;
    }

    public void setTemUpLimit1(String temUpLimit1) {
        this.temUpLimit1 = temUpLimit1;
    }

    public String getTemUpLimit1Delay() {
        return temUpLimit1Delay;
    }

    public void setTemUpLimit1Delay(String temUpLimit1Delay) {
        this.temUpLimit1Delay = temUpLimit1Delay;
    }

    public String getTemUpLimit1Type() {
        return temUpLimit1Type;
    }

    public void setTemUpLimit1Type(String temUpLimit1Type) {
        this.temUpLimit1Type = temUpLimit1Type;
    }

    public String getTemLowLimit1() {
        return temLowLimit1;
    }

    public void setTemLowLimit1(String temLowLimit1) {
        this.temLowLimit1 = temLowLimit1;
    }

    public String getTemLowLimit1Delay() {
        return temLowLimit1Delay;
    }

    public void setTemLowLimit1Delay(String temLowLimit1Delay) {
        this.temLowLimit1Delay = temLowLimit1Delay;
    }

    public String getTemLowLimit1Type() {
        return temLowLimit1Type;
    }

    public void setTemLowLimit1Type(String temLowLimit1Type) {
        this.temLowLimit1Type = temLowLimit1Type;
    }

    public String getTemLowLimit2() {
        return temLowLimit2;
    }

    public void setTemLowLimit2(String temLowLimit2) {
        this.temLowLimit2 = temLowLimit2;
    }

    public String getTemLowLimit2Delay() {
        return temLowLimit2Delay;
    }

    public void setTemLowLimit2Delay(String temLowLimit2Delay) {
        this.temLowLimit2Delay = temLowLimit2Delay;
    }

    public String getTemLowLimit2Type() {
        return temLowLimit2Type;
    }

    public void setTemLowLimit2Type(String temLowLimit2Type) {
        this.temLowLimit2Type = temLowLimit2Type;
    }

    public String getHumUpLimit1() {
        return humUpLimit1;
    }

    public void setHumUpLimit1(String humUpLimit1) {
        this.humUpLimit1 = humUpLimit1;
    }

    public String getHumUpLimit1Delay() {
        return humUpLimit1Delay;
    }

    public void setHumUpLimit1Delay(String humUpLimit1Delay) {
        this.humUpLimit1Delay = humUpLimit1Delay;
    }

    public String getHumUpLimit1Type() {
        return humUpLimit1Type;
    }

    public void setHumUpLimit1Type(String humUpLimit1Type) {
        this.humUpLimit1Type = humUpLimit1Type;
    }

    public String getHumLowLimit1() {
        return humLowLimit1;
    }

    public void setHumLowLimit1(String humLowLimit1) {
        this.humLowLimit1 = humLowLimit1;
    }

    public String getHumLowLimit1Delay() {
        return humLowLimit1Delay;
    }

    public void setHumLowLimit1Delay(String humLowLimit1Delay) {
        this.humLowLimit1Delay = humLowLimit1Delay;
    }

    public String getHumLowLimit1Type() {
        return humLowLimit1Type;
    }

    public void setHumLowLimit1Type(String humLowLimit1Type) {
        this.humLowLimit1Type = humLowLimit1Type;
    }

    /**
     * Boolean accessors use the is prefix, following JavaBean naming, and return false for any
     * flag that was never set.
     */
    public boolean isCheckTemUpLimit3() {
        return checkTemUpLimit3;
    }

    public void setCheckTemUpLimit3(boolean checkTemUpLimit3) {
        this.checkTemUpLimit3 = checkTemUpLimit3;
    }

    public boolean isCheckTemUpLimit2() {
        return checkTemUpLimit2;
    }

    public void setCheckTemUpLimit2(boolean checkTemUpLimit2) {
        this.checkTemUpLimit2 = checkTemUpLimit2;
    }

    public boolean isCheckTemUpLimit1() {
        return checkTemUpLimit1;
    }

    public void setCheckTemUpLimit1(boolean checkTemUpLimit1) {
        this.checkTemUpLimit1 = checkTemUpLimit1;
    }

    public boolean isCheckTemLowLimit1() {
        return checkTemLowLimit1;
    }

    public void setCheckTemLowLimit1(boolean checkTemLowLimit1) {
        this.checkTemLowLimit1 = checkTemLowLimit1;
    }

    public boolean isCheckTemLowLimit2() {
        return checkTemLowLimit2;
    }

    public void setCheckTemLowLimit2(boolean checkTemLowLimit2) {
        this.checkTemLowLimit2 = checkTemLowLimit2;
    }

    public boolean isCheckHumUpLimit1() {
        return checkHumUpLimit1;
    }

    public void setCheckHumUpLimit1(boolean checkHumUpLimit1) {
        this.checkHumUpLimit1 = checkHumUpLimit1;
    }

    public boolean isCheckHumLowLimit1() {
        return checkHumLowLimit1;
    }

    public void setCheckHumLowLimit1(boolean checkHumLowLimit1) {
        this.checkHumLowLimit1 = checkHumLowLimit1;
    }

    /**
     * Both accessors of this pair read and write the same public field that the first value
     * constructor sets.
     */
    public boolean isButtonStop() {
        return buttonStop;
    }

    public void setButtonStop(boolean buttonStop) {
        this.buttonStop = buttonStop;
    }

    /**
     * Trip fields are set by neither value constructor, so they are null until a setter or a
     * loaded row fills them.
     */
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

    /**
     * Returns the raw string; mapping "0" or "1" to a sensor is up to the caller.
     */
    public String getProbeType() {
        return probeType;
    }

    public void setProbeType(String probeType) {
        this.probeType = probeType;
    }

    public String getFirstDisplayTime() {
        return firstDisplayTime;
    }

    public void setFirstDisplayTime(String firstDisplayTime) {
        this.firstDisplayTime = firstDisplayTime;
    }

    public String getOtherDisplayTime() {
        return otherDisplayTime;
    }

    public void setOtherDisplayTime(String otherDisplayTime) {
        this.otherDisplayTime = otherDisplayTime;
    }

    public String getLedBlink() {
        return ledBlink;
    }

    public void setLedBlink(String ledBlink) {
        this.ledBlink = ledBlink;
    }

    public boolean isTemporaryPDF() {
        return temporaryPDF;
    }

    public void setTemporaryPDF(boolean temporaryPDF) {
        this.temporaryPDF = temporaryPDF;
    }

    /**
     * Light detection has an accessor pair but is set by neither value constructor, unlike
     * vibration detection, which the first constructor sets.
     */
    public boolean isLightDetection() {
        return lightDetection;
    }

    public void setLightDetection(boolean lightDetection) {
        this.lightDetection = lightDetection;
    }

    public boolean isVibrationDetection() {
        return vibrationDetection;
    }

    public void setVibrationDetection(boolean vibrationDetection) {
        this.vibrationDetection = vibrationDetection;
    }

    public String getVibrationThreshold() {
        return vibrationThreshold;
    }

    public void setVibrationThreshold(String vibrationThreshold) {
        this.vibrationThreshold = vibrationThreshold;
    }

    /**
     * Returns whatever the second value constructor stored as displayTime, or the value passed to
     * setLightTime.
     */
    public String getLightTime() {
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }

    /**
     * The waybill number is set by neither value constructor, so it stays null until this setter
     * runs or a row with a value is loaded.
     */
    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
