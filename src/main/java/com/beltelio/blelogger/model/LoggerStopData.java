/*
 * Carries one flat, mutable record of identity, time, status, reading, limit and device setting
 * values, plus a list of DataDetail entries, so they can be passed around and serialized as a
 * single object. Every field is private and is reached through a getter and setter that return or
 * overwrite it directly, with no validation, conversion or copying. Callers build an instance
 * through the implicit no-argument constructor and then call setters in any order. No field is
 * derived from, or kept in step with, another. Until a setter runs, String and List fields are
 * null, int fields are 0 and the boolean is false.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;
import java.util.List;

/**
 * The class implements Serializable without declaring a serialVersionUID, so the runtime computes
 * the stream identifier from the class shape. Adding, removing or retyping a field, or changing a
 * public method, makes bytes written under the earlier shape fail to read back with
 * InvalidClassException. Equality and hashing come from Object, so two instances holding identical
 * values are not equal and hash separately.
 */
public class LoggerStopData implements Serializable {

    /**
     * No field is volatile and no accessor is synchronized. When one thread fills an instance and
     * another reads it, the handover needs outside synchronization for the reader to reliably see
     * the writes.
     */
    private String mac;
    private String loggerName;
    private String loggerSerial;
    /**
     * Int fields such as this one start at 0 and cannot be unset, so a reader cannot tell a stored
     * 0 from a value that was never set. The String fields can be told apart, since they stay null
     * until assigned.
     */
    private int loggerProperty;
    /**
     * tripInformation and tripId are independent strings; setting one leaves the other untouched,
     * and nothing checks that they agree.
     */
    private String tripInformation;
    private String tripId;
    private int workStatus;
    /**
     * timeZone is kept apart from startTime, endTime, syncTime and every other time string here.
     * This class applies no zone to them and parses none of them, so any ordering or arithmetic on
     * these times is up to the code that reads them.
     */
    private String timeZone;
    private String startTime;
    private String endTime;
    private String syncTime;
    /**
     * th3Status, th3StatusDuration and th3StatusCount form the first of seven parallel groups
     * (th3, th2, th1, tl1, tl2, hh1, hl1), each made of an int status, a String duration and an
     * int count. Members of a group are set one by one and never checked against each other, so a
     * count of 5 with a null duration is stored and returned exactly as set.
     */
    private int th3Status;
    private String th3StatusDuration;
    private int th3StatusCount;
    private int th2Status;
    private String th2StatusDuration;
    private int th2StatusCount;
    private int th1Status;
    private String th1StatusDuration;
    private int th1StatusCount;
    private int tl1Status;
    private String tl1StatusDuration;
    private int tl1StatusCount;
    private int tl2Status;
    private String tl2StatusDuration;
    private int tl2StatusCount;
    private int hh1Status;
    private String hh1StatusDuration;
    private int hh1StatusCount;
    private int hl1Status;
    private String hl1StatusDuration;
    private int hl1StatusCount;
    /**
     * The summary readings are Strings, not numbers, so no numeric rule holds here. Setting
     * minTemp to "30" and maxTemp to "20" stores both unchanged, and comparing them as strings
     * orders by characters, not value ("9" sorts after "10").
     */
    private String minTemp;
    private String maxTemp;
    private String avgTemp;
    private String mktTemp;
    /**
     * The humidity summaries follow the same rule as the temperature ones: plain strings, with no
     * ordering kept between minHum, avgHum and maxHum.
     */
    private String minHum;
    private String maxHum;
    private String avgHum;
    /**
     * Each of the seven limit fields from here to low1HumLimit has a matching ...Delay and ...Type
     * string declared further down. The three are set separately, so changing a limit leaves its
     * delay and type as they were.
     */
    private String high3TempLimit;
    private String high2TempLimit;
    private String high1TempLimit;
    private String low1TempLimit;
    private String low2TempLimit;
    private String high1HumLimit;
    private String low1HumLimit;
    private String loggerDuration;
    private int loggerCount;
    /**
     * unit is a single string beside the reading fields, and this class converts none of the
     * readings or limits when it changes.
     */
    private String unit;
    /**
     * loggerInterval and loggerIntervalInt are two independent fields, one String and one int. For
     * example, setLoggerInterval("10") leaves loggerIntervalInt at 0 until setLoggerIntervalInt is
     * also called, so a reader of one sees nothing written to the other.
     */
    private String loggerInterval;
    private int startType;
    /**
     * stopTypeSet is a String, while stopType further down is an int. Neither is derived from the
     * other, and startType is likewise unrelated to both.
     */
    private String stopTypeSet;
    private String startDelay;
    private String alarmType;
    /**
     * passwordFlag and password are stored independently: setting the flag does not clear or
     * require a password, and setting a password leaves the flag as it was. password is not
     * transient, so it is written out with the other fields when the object is serialized.
     */
    private int passwordFlag;
    private String password;
    /**
     * buttonPress is the only boolean field and, following the JavaBeans rule, its getter is
     * isButtonPress. buttonStop further down is an int with ordinary get and set accessors.
     */
    private boolean buttonPress;
    private String currentTemp;
    /**
     * dataDetails is held by reference and is null until set. When the object is serialized, the
     * list and every DataDetail in it are written too, so each must be serializable or writeObject
     * throws NotSerializableException.
     */
    private List<DataDetail> dataDetails;
    /**
     * The normal-status durations are strings with no link to the seven group durations above, and
     * nothing here checks that they add up to loggerDuration.
     */
    private String normalTempStatusDuration;
    private String normalHumStatusDuration;
    private int stopType;
    private int battery;
    private String protocolVersion;
    private int loggerIntervalInt;
    private String loggerType;
    private String currentHum;
    private String high3TempLimitDelay;
    private String high3TempLimitType;
    private String high2TempLimitDelay;
    private String high2TempLimitType;
    private String high1TempLimitDelay;
    private String high1TempLimitType;
    private String low1TempLimitDelay;
    private String low1TempLimitType;
    private String low2TempLimitDelay;
    private String low2TempLimitType;
    private String high1HumLimitDelay;
    private String high1HumLimitType;
    private String low1HumLimitDelay;
    private String low1HumLimitType;
    /**
     * probeType, ledBlink, locationCount, shockCount and the other int settings below start at 0
     * like every int here. They accept any int, negative values included, since no setter checks a
     * range.
     */
    private int probeType;
    private String firstDataTime;
    private int ledBlink;
    private int locationCount;
    private int shockCount;
    private int firstDisplayTime;
    private int otherDisplayTime;
    /**
     * temporaryPDF is an int, not a boolean, so any int value set is returned unchanged rather
     * than being narrowed to two states.
     */
    private int temporaryPDF;
    private String configUser;
    /**
     * lightDetection, vibrationDetection and vibrationThreshold are separate ints; a threshold is
     * stored even when vibrationDetection is 0.
     */
    private int lightDetection;
    private int vibrationDetection;
    private int vibrationThreshold;
    private int buttonStop;
    private String firmwareVersion;
    /**
     * No accessor here changes dataReadFlag as a side effect, so it only reflects what a caller
     * last passed to setDataReadFlag.
     */
    private int dataReadFlag;
    private int lightTime;
    private String configTime;
    private int lightCount;
    /**
     * These time strings are kept apart from the values they pair with by name. maxTeTime is not
     * updated when maxTemp changes, nor minHuTime when minHum does.
     */
    private String maxTeTime;
    private String minTeTime;
    private String maxHuTime;
    private String minHuTime;
    private String firstTeAlertTime;
    private String firstHuAlertTime;
    /**
     * waybillNo is the last field and, like the rest, accepts null or any string.
     */
    private String waybillNo;

    /**
     * Each getter from here on returns its field as stored: a null String or List comes back null,
     * with no default substituted.
     */
    public String getMac() {
        return mac;
    }

    /**
     * Each setter overwrites its field in one assignment with no validation. Calls can come in any
     * order, repeating a call keeps only the last value, and null is accepted for every
     * object-typed field.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getLoggerSerial() {
        return loggerSerial;
    }

    public void setLoggerSerial(String loggerSerial) {
        this.loggerSerial = loggerSerial;
    }

    public int getLoggerProperty() {
        return loggerProperty;
    }

    public void setLoggerProperty(int loggerProperty) {
        this.loggerProperty = loggerProperty;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Each group's getters return only their own field; nothing sums counts or durations across
     * the seven groups.
     */
    public int getTh3Status() {
        return th3Status;
    }

    public void setTh3Status(int th3Status) {
        this.th3Status = th3Status;
    }

    public String getTh3StatusDuration() {
        return th3StatusDuration;
    }

    public void setTh3StatusDuration(String th3StatusDuration) {
        this.th3StatusDuration = th3StatusDuration;
    }

    public int getTh3StatusCount() {
        return th3StatusCount;
    }

    public void setTh3StatusCount(int th3StatusCount) {
        this.th3StatusCount = th3StatusCount;
    }

    public int getTh2Status() {
        return th2Status;
    }

    public void setTh2Status(int th2Status) {
        this.th2Status = th2Status;
    }

    public String getTh2StatusDuration() {
        return th2StatusDuration;
    }

    public void setTh2StatusDuration(String th2StatusDuration) {
        this.th2StatusDuration = th2StatusDuration;
    }

    public int getTh2StatusCount() {
        return th2StatusCount;
    }

    public void setTh2StatusCount(int th2StatusCount) {
        this.th2StatusCount = th2StatusCount;
    }

    public int getTh1Status() {
        return th1Status;
    }

    public void setTh1Status(int th1Status) {
        this.th1Status = th1Status;
    }

    public String getTh1StatusDuration() {
        return th1StatusDuration;
    }

    public void setTh1StatusDuration(String th1StatusDuration) {
        this.th1StatusDuration = th1StatusDuration;
    }

    public int getTh1StatusCount() {
        return th1StatusCount;
    }

    public void setTh1StatusCount(int th1StatusCount) {
        this.th1StatusCount = th1StatusCount;
    }

    public int getTl1Status() {
        return tl1Status;
    }

    public void setTl1Status(int tl1Status) {
        this.tl1Status = tl1Status;
    }

    public String getTl1StatusDuration() {
        return tl1StatusDuration;
    }

    public void setTl1StatusDuration(String tl1StatusDuration) {
        this.tl1StatusDuration = tl1StatusDuration;
    }

    public int getTl1StatusCount() {
        return tl1StatusCount;
    }

    public void setTl1StatusCount(int tl1StatusCount) {
        this.tl1StatusCount = tl1StatusCount;
    }

    public int getTl2Status() {
        return tl2Status;
    }

    public void setTl2Status(int tl2Status) {
        this.tl2Status = tl2Status;
    }

    public String getTl2StatusDuration() {
        return tl2StatusDuration;
    }

    public void setTl2StatusDuration(String tl2StatusDuration) {
        this.tl2StatusDuration = tl2StatusDuration;
    }

    public int getTl2StatusCount() {
        return tl2StatusCount;
    }

    public void setTl2StatusCount(int tl2StatusCount) {
        this.tl2StatusCount = tl2StatusCount;
    }

    public int getHh1Status() {
        return hh1Status;
    }

    public void setHh1Status(int hh1Status) {
        this.hh1Status = hh1Status;
    }

    public String getHh1StatusDuration() {
        return hh1StatusDuration;
    }

    public void setHh1StatusDuration(String hh1StatusDuration) {
        this.hh1StatusDuration = hh1StatusDuration;
    }

    public int getHh1StatusCount() {
        return hh1StatusCount;
    }

    public void setHh1StatusCount(int hh1StatusCount) {
        this.hh1StatusCount = hh1StatusCount;
    }

    public int getHl1Status() {
        return hl1Status;
    }

    public void setHl1Status(int hl1Status) {
        this.hl1Status = hl1Status;
    }

    public String getHl1StatusDuration() {
        return hl1StatusDuration;
    }

    public void setHl1StatusDuration(String hl1StatusDuration) {
        this.hl1StatusDuration = hl1StatusDuration;
    }

    public int getHl1StatusCount() {
        return hl1StatusCount;
    }

    public void setHl1StatusCount(int hl1StatusCount) {
        this.hl1StatusCount = hl1StatusCount;
    }

    /**
     * Returns the string exactly as set, so callers comparing temperatures must parse it first. A
     * null here means the value was never set or was set to null.
     */
    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(String avgTemp) {
        this.avgTemp = avgTemp;
    }

    public String getMktTemp() {
        return mktTemp;
    }

    public void setMktTemp(String mktTemp) {
        this.mktTemp = mktTemp;
    }

    public String getMinHum() {
        return minHum;
    }

    public void setMinHum(String minHum) {
        this.minHum = minHum;
    }

    public String getMaxHum() {
        return maxHum;
    }

    public void setMaxHum(String maxHum) {
        this.maxHum = maxHum;
    }

    public String getAvgHum() {
        return avgHum;
    }

    public void setAvgHum(String avgHum) {
        this.avgHum = avgHum;
    }

    public String getHigh3TempLimit() {
        return high3TempLimit;
    }

    public void setHigh3TempLimit(String high3TempLimit) {
        this.high3TempLimit = high3TempLimit;
    }

    public String getHigh2TempLimit() {
        return high2TempLimit;
    }

    public void setHigh2TempLimit(String high2TempLimit) {
        this.high2TempLimit = high2TempLimit;
    }

    public String getHigh1TempLimit() {
        return high1TempLimit;
    }

    public void setHigh1TempLimit(String high1TempLimit) {
        this.high1TempLimit = high1TempLimit;
    }

    public String getLow1TempLimit() {
        return low1TempLimit;
    }

    public void setLow1TempLimit(String low1TempLimit) {
        this.low1TempLimit = low1TempLimit;
    }

    public String getLow2TempLimit() {
        return low2TempLimit;
    }

    public void setLow2TempLimit(String low2TempLimit) {
        this.low2TempLimit = low2TempLimit;
    }

    public String getHigh1HumLimit() {
        return high1HumLimit;
    }

    public void setHigh1HumLimit(String high1HumLimit) {
        this.high1HumLimit = high1HumLimit;
    }

    public String getLow1HumLimit() {
        return low1HumLimit;
    }

    public void setLow1HumLimit(String low1HumLimit) {
        this.low1HumLimit = low1HumLimit;
    }

    public String getLoggerDuration() {
        return loggerDuration;
    }

    public void setLoggerDuration(String loggerDuration) {
        this.loggerDuration = loggerDuration;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public void setLoggerCount(int loggerCount) {
        this.loggerCount = loggerCount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLoggerInterval() {
        return loggerInterval;
    }

    public void setLoggerInterval(String loggerInterval) {
        this.loggerInterval = loggerInterval;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getStopTypeSet() {
        return stopTypeSet;
    }

    public void setStopTypeSet(String stopTypeSet) {
        this.stopTypeSet = stopTypeSet;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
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

    /**
     * Stores the string as passed; the value stays readable through getPassword for the life of
     * the instance.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * This boolean accessor is named with is rather than get, so bean-based tools see the property
     * as buttonPress.
     */
    public boolean isButtonPress() {
        return buttonPress;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    /**
     * Returns the stored list itself, not a copy. A caller that adds or removes entries changes
     * this object's data, and null comes back if setDataDetails was never called.
     */
    public List<DataDetail> getDataDetails() {
        return dataDetails;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getDataDetails. Passing a new list replaces the old one entirely rather than
     * merging.
     */
    public void setDataDetails(List<DataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getNormalTempStatusDuration() {
        return normalTempStatusDuration;
    }

    public void setNormalTempStatusDuration(String normalTempStatusDuration) {
        this.normalTempStatusDuration = normalTempStatusDuration;
    }

    public String getNormalHumStatusDuration() {
        return normalHumStatusDuration;
    }

    public void setNormalHumStatusDuration(String normalHumStatusDuration) {
        this.normalHumStatusDuration = normalHumStatusDuration;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Returns only what setLoggerIntervalInt stored. It is not parsed from loggerInterval, so it
     * stays 0 if only the String form was set.
     */
    public int getLoggerIntervalInt() {
        return loggerIntervalInt;
    }

    public void setLoggerIntervalInt(int loggerIntervalInt) {
        this.loggerIntervalInt = loggerIntervalInt;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public String getCurrentHum() {
        return currentHum;
    }

    public void setCurrentHum(String currentHum) {
        this.currentHum = currentHum;
    }

    public String getHigh3TempLimitDelay() {
        return high3TempLimitDelay;
    }

    public void setHigh3TempLimitDelay(String high3TempLimitDelay) {
        this.high3TempLimitDelay = high3TempLimitDelay;
    }

    public String getHigh3TempLimitType() {
        return high3TempLimitType;
    }

    public void setHigh3TempLimitType(String high3TempLimitType) {
        this.high3TempLimitType = high3TempLimitType;
    }

    public String getHigh2TempLimitDelay() {
        return high2TempLimitDelay;
    }

    public void setHigh2TempLimitDelay(String high2TempLimitDelay) {
        this.high2TempLimitDelay = high2TempLimitDelay;
    }

    public String getHigh2TempLimitType() {
        return high2TempLimitType;
    }

    public void setHigh2TempLimitType(String high2TempLimitType) {
        this.high2TempLimitType = high2TempLimitType;
    }

    public String getHigh1TempLimitDelay() {
        return high1TempLimitDelay;
    }

    public void setHigh1TempLimitDelay(String high1TempLimitDelay) {
        this.high1TempLimitDelay = high1TempLimitDelay;
    }

    public String getHigh1TempLimitType() {
        return high1TempLimitType;
    }

    public void setHigh1TempLimitType(String high1TempLimitType) {
        this.high1TempLimitType = high1TempLimitType;
    }

    public String getLow1TempLimitDelay() {
        return low1TempLimitDelay;
    }

    public void setLow1TempLimitDelay(String low1TempLimitDelay) {
        this.low1TempLimitDelay = low1TempLimitDelay;
    }

    public String getLow1TempLimitType() {
        return low1TempLimitType;
    }

    public void setLow1TempLimitType(String low1TempLimitType) {
        this.low1TempLimitType = low1TempLimitType;
    }

    public String getLow2TempLimitDelay() {
        return low2TempLimitDelay;
    }

    public void setLow2TempLimitDelay(String low2TempLimitDelay) {
        this.low2TempLimitDelay = low2TempLimitDelay;
    }

    public String getLow2TempLimitType() {
        return low2TempLimitType;
    }

    public void setLow2TempLimitType(String low2TempLimitType) {
        this.low2TempLimitType = low2TempLimitType;
    }

    public String getHigh1HumLimitDelay() {
        return high1HumLimitDelay;
    }

    public void setHigh1HumLimitDelay(String high1HumLimitDelay) {
        this.high1HumLimitDelay = high1HumLimitDelay;
    }

    public String getHigh1HumLimitType() {
        return high1HumLimitType;
    }

    public void setHigh1HumLimitType(String high1HumLimitType) {
        this.high1HumLimitType = high1HumLimitType;
    }

    public String getLow1HumLimitDelay() {
        return low1HumLimitDelay;
    }

    public void setLow1HumLimitDelay(String low1HumLimitDelay) {
        this.low1HumLimitDelay = low1HumLimitDelay;
    }

    public String getLow1HumLimitType() {
        return low1HumLimitType;
    }

    public void setLow1HumLimitType(String low1HumLimitType) {
        this.low1HumLimitType = low1HumLimitType;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public String getFirstDataTime() {
        return firstDataTime;
    }

    public void setFirstDataTime(String firstDataTime) {
        this.firstDataTime = firstDataTime;
    }

    public int getLedBlink() {
        return ledBlink;
    }

    public void setLedBlink(int ledBlink) {
        this.ledBlink = ledBlink;
    }

    public int getLocationCount() {
        return locationCount;
    }

    public void setLocationCount(int locationCount) {
        this.locationCount = locationCount;
    }

    public int getShockCount() {
        return shockCount;
    }

    public void setShockCount(int shockCount) {
        this.shockCount = shockCount;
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

    public int getTemporaryPDF() {
        return temporaryPDF;
    }

    public void setTemporaryPDF(int temporaryPDF) {
        this.temporaryPDF = temporaryPDF;
    }

    public String getConfigUser() {
        return configUser;
    }

    public void setConfigUser(String configUser) {
        this.configUser = configUser;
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

    /**
     * The setter for buttonStop comes before its getter, which has no effect. The value is any
     * int, not a boolean.
     */
    public void setButtonStop(int buttonStop) {
        this.buttonStop = buttonStop;
    }

    public int getButtonStop() {
        return buttonStop;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getDataReadFlag() {
        return dataReadFlag;
    }

    public void setDataReadFlag(int dataReadFlag) {
        this.dataReadFlag = dataReadFlag;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public int getLightCount() {
        return lightCount;
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
    }

    public String getMaxTeTime() {
        return maxTeTime;
    }

    public void setMaxTeTime(String maxTeTime) {
        this.maxTeTime = maxTeTime;
    }

    public String getMinTeTime() {
        return minTeTime;
    }

    public void setMinTeTime(String minTeTime) {
        this.minTeTime = minTeTime;
    }

    public String getMaxHuTime() {
        return maxHuTime;
    }

    public void setMaxHuTime(String maxHuTime) {
        this.maxHuTime = maxHuTime;
    }

    public String getMinHuTime() {
        return minHuTime;
    }

    public void setMinHuTime(String minHuTime) {
        this.minHuTime = minHuTime;
    }

    public String getFirstTeAlertTime() {
        return firstTeAlertTime;
    }

    public void setFirstTeAlertTime(String firstTeAlertTime) {
        this.firstTeAlertTime = firstTeAlertTime;
    }

    public String getFirstHuAlertTime() {
        return firstHuAlertTime;
    }

    public void setFirstHuAlertTime(String firstHuAlertTime) {
        this.firstHuAlertTime = firstHuAlertTime;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    /**
     * The last setter, like all others, stores its argument with no check; a null waybill number
     * is kept and returned as null.
     */
    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
