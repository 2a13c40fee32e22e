/*
 * Holds the alarm configuration and the alarm results for up to six numbered limit slots, t0
 * through t5, as one flat data object. Each slot has four configuration strings (name, limit,
 * delay, type), a status code with its duration and count, a start time, and the duration and
 * temperature of the first episode. Every value is stored exactly as given, with no parsing,
 * checks or derived fields, so any conversion or consistency rule belongs to the code that fills
 * or reads the object. The slots share no state, and the accessors can be called in any order.
 */
package com.beltelio.blelogger.model;

import java.io.Serializable;

/**
 * Because the class implements Serializable and holds only String and int fields, the whole object
 * can go through Java serialization. No serial version is declared, so the JVM computes one from
 * the class shape. Adding, removing or retyping a field therefore changes that value, and forms
 * serialized before the change will not read back.
 */
public class NFCAlarmLimit implements Serializable {

    /**
     * The limit, delay and type are kept as text, not numbers. A value such as "-5.0" or an empty
     * string is stored unchanged, and no getter turns it into a number.
     */
    private String t0TempLimitName;
    private String t0TempLimit;
    private String t0TempLimitDelay;
    private String t0TempLimitType;

    /**
     * Slot t1 uses the same four-field layout as t0. The slots are independent fields, not an
     * array, so filling one slot leaves the others null.
     */
    private String t1TempLimitName;
    private String t1TempLimit;
    private String t1TempLimitDelay;
    private String t1TempLimitType;

    private String t2TempLimitName;
    private String t2TempLimit;
    private String t2TempLimitDelay;
    private String t2TempLimitType;

    private String t3TempLimitName;
    private String t3TempLimit;
    private String t3TempLimitDelay;
    private String t3TempLimitType;

    private String t4TempLimitName;
    private String t4TempLimit;
    private String t4TempLimitDelay;
    private String t4TempLimitType;

    /**
     * t5 is the last slot. The count of six is fixed by these field declarations, so a seventh
     * slot would need new fields and accessors in every group below.
     */
    private String t5TempLimitName;
    private String t5TempLimit;
    private String t5TempLimitDelay;
    private String t5TempLimitType;


    /**
     * Nothing in this class keeps this count in step with how many slots are filled. It defaults
     * to 0, and a value of 2 does not make the fields of t2 to t5 null, or the reverse.
     */
    private int limitNum;// 界限数量


    /**
     * The result fields are declared from t5 down to t0, the reverse of the configuration block.
     * Declaration order has no effect on behaviour, so match groups by the digit in the name. An
     * unset status reads 0, which is neither of the two codes listed.
     */
    private int t5Status;// 状态 ，1为低报，2为高报
    /**
     * The duration is text, while the count is an int that starts at 0. The count setter replaces
     * the value instead of adding to it, so a caller that tallies episodes must read, add and
     * write back.
     */
    private String t5StatusDuration;//超温持续时间
    private int t5StatusCount;//超温次数


    private int t4Status;// 状态 ，1为低报，2为高报
    private String t4StatusDuration;//超温持续时间
    private int t4StatusCount;//超温次数


    private int t3Status;// 状态 ，1为低报，2为高报
    private String t3StatusDuration;//超温持续时间
    private int t3StatusCount;//超温次数


    private int t2Status;// 状态 ，1为低报，2为高报
    private String t2StatusDuration;//超温持续时间
    private int t2StatusCount;//超温次数


    private int t1Status;// 状态 ，1为低报，2为高报
    private String t1StatusDuration;//超温持续时间
    private int t1StatusCount;//超温次数


    /**
     * Slot t0 holds the same status, duration and count trio as the other slots. Its values are
     * unrelated to t0TempLimitType; setting the status to 1 or 2 does not check the configured
     * type.
     */
    private int t0Status;// 状态 ，1为低报，2为高报
    private String t0StatusDuration;//超温持续时间
    private int t0StatusCount;//超温次数


    /**
     * There is one start time per slot, stored as text in whatever format the caller supplies.
     * Setting a status or a count does not fill it, so it stays null until setTnStartTime is
     * called.
     */
    private String t5StartTime;
    private String t4StartTime;
    private String t3StartTime;
    private String t2StartTime;
    private String t1StartTime;
    private String t0StartTime;



    /**
     * The first-episode duration and temperature sit in separate fields from t5StatusDuration. No
     * code here links the two, so updating the running duration leaves the first-episode values as
     * they were.
     */
    private String t5StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t5StatusFirstTemp;//超温持续时间★第一次★的平均温度

    private String t4StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t4StatusFirstTemp;//超温持续时间★第一次★的平均温度

    private String t3StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t3StatusFirstTemp;//超温持续时间★第一次★的平均温度

    private String t2StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t2StatusFirstTemp;//超温持续时间★第一次★的平均温度

    private String t1StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t1StatusFirstTemp;//超温持续时间★第一次★的平均温度

    private String t0StatusFirstDuration;// 状态 ，超过界值的★第一次★持续时间
    private String t0StatusFirstTemp;//超温持续时间★第一次★的平均温度

    /**
     * Every accessor in this class reads or writes a single field directly. Setters accept null
     * and any string, and getters return null for String fields that were never set.
     */
    public String getT0TempLimitName() {
        return t0TempLimitName;
    }

    public void setT0TempLimitName(String t0TempLimitName) {
        this.t0TempLimitName = t0TempLimitName;
    }

    public String getT0TempLimit() {
        return t0TempLimit;
    }

    /**
     * The limit is stored as the exact text passed in. A caller that compares readings against it
     * must parse it and handle text that is not a number.
     */
    public void setT0TempLimit(String t0TempLimit) {
        this.t0TempLimit = t0TempLimit;
    }

    public String getT0TempLimitDelay() {
        return t0TempLimitDelay;
    }

    public void setT0TempLimitDelay(String t0TempLimitDelay) {
        this.t0TempLimitDelay = t0TempLimitDelay;
    }

    public String getT0TempLimitType() {
        return t0TempLimitType;
    }

    public void setT0TempLimitType(String t0TempLimitType) {
        this.t0TempLimitType = t0TempLimitType;
    }

    /**
     * The t1 accessors follow the same plain read and write pattern as t0, and the same holds for
     * t2 to t5 below.
     */
    public String getT1TempLimitName() {
        return t1TempLimitName;
    }

    public void setT1TempLimitName(String t1TempLimitName) {
        this.t1TempLimitName = t1TempLimitName;
    }

    public String getT1TempLimit() {
        return t1TempLimit;
    }

    public void setT1TempLimit(String t1TempLimit) {
        this.t1TempLimit = t1TempLimit;
    }

    public String getT1TempLimitDelay() {
        return t1TempLimitDelay;
    }

    public void setT1TempLimitDelay(String t1TempLimitDelay) {
        this.t1TempLimitDelay = t1TempLimitDelay;
    }

    public String getT1TempLimitType() {
        return t1TempLimitType;
    }

    public void setT1TempLimitType(String t1TempLimitType) {
        this.t1TempLimitType = t1TempLimitType;
    }

    public String getT2TempLimitName() {
        return t2TempLimitName;
    }

    public void setT2TempLimitName(String t2TempLimitName) {
        this.t2TempLimitName = t2TempLimitName;
    }

    public String getT2TempLimit() {
        return t2TempLimit;
    }

    public void setT2TempLimit(String t2TempLimit) {
        this.t2TempLimit = t2TempLimit;
    }

    public String getT2TempLimitDelay() {
        return t2TempLimitDelay;
    }

    public void setT2TempLimitDelay(String t2TempLimitDelay) {
        this.t2TempLimitDelay = t2TempLimitDelay;
    }

    public String getT2TempLimitType() {
        return t2TempLimitType;
    }

    public void setT2TempLimitType(String t2TempLimitType) {
        this.t2TempLimitType = t2TempLimitType;
    }

    public String getT3TempLimitName() {
        return t3TempLimitName;
    }

    public void setT3TempLimitName(String t3TempLimitName) {
        this.t3TempLimitName = t3TempLimitName;
    }

    public String getT3TempLimit() {
        return t3TempLimit;
    }

    public void setT3TempLimit(String t3TempLimit) {
        this.t3TempLimit = t3TempLimit;
    }

    public String getT3TempLimitDelay() {
        return t3TempLimitDelay;
    }

    public void setT3TempLimitDelay(String t3TempLimitDelay) {
        this.t3TempLimitDelay = t3TempLimitDelay;
    }

    public String getT3TempLimitType() {
        return t3TempLimitType;
    }

    public void setT3TempLimitType(String t3TempLimitType) {
        this.t3TempLimitType = t3TempLimitType;
    }

    public String getT4TempLimitName() {
        return t4TempLimitName;
    }

    public void setT4TempLimitName(String t4TempLimitName) {
        this.t4TempLimitName = t4TempLimitName;
    }

    public String getT4TempLimit() {
        return t4TempLimit;
    }

    public void setT4TempLimit(String t4TempLimit) {
        this.t4TempLimit = t4TempLimit;
    }

    public String getT4TempLimitDelay() {
        return t4TempLimitDelay;
    }

    public void setT4TempLimitDelay(String t4TempLimitDelay) {
        this.t4TempLimitDelay = t4TempLimitDelay;
    }

    public String getT4TempLimitType() {
        return t4TempLimitType;
    }

    public void setT4TempLimitType(String t4TempLimitType) {
        this.t4TempLimitType = t4TempLimitType;
    }

    public String getT5TempLimitName() {
        return t5TempLimitName;
    }

    public void setT5TempLimitName(String t5TempLimitName) {
        this.t5TempLimitName = t5TempLimitName;
    }

    public String getT5TempLimit() {
        return t5TempLimit;
    }

    public void setT5TempLimit(String t5TempLimit) {
        this.t5TempLimit = t5TempLimit;
    }

    public String getT5TempLimitDelay() {
        return t5TempLimitDelay;
    }

    public void setT5TempLimitDelay(String t5TempLimitDelay) {
        this.t5TempLimitDelay = t5TempLimitDelay;
    }

    public String getT5TempLimitType() {
        return t5TempLimitType;
    }

    public void setT5TempLimitType(String t5TempLimitType) {
        this.t5TempLimitType = t5TempLimitType;
    }

    /**
     * Negative values, or values above the six slots that exist, are stored without complaint.
     */
    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getT5Status() {
        return t5Status;
    }

    /**
     * Any int is accepted here, including values other than the 1 and 2 the field comment names.
     */
    public void setT5Status(int t5Status) {
        this.t5Status = t5Status;
    }

    public String getT5StatusDuration() {
        return t5StatusDuration;
    }

    public void setT5StatusDuration(String t5StatusDuration) {
        this.t5StatusDuration = t5StatusDuration;
    }

    public int getT5StatusCount() {
        return t5StatusCount;
    }

    /**
     * This replaces the stored count. For example, if the stored count is 3, calling
     * setT5StatusCount(1) leaves it at 1, not 4.
     */
    public void setT5StatusCount(int t5StatusCount) {
        this.t5StatusCount = t5StatusCount;
    }

    public int getT4Status() {
        return t4Status;
    }

    public void setT4Status(int t4Status) {
        this.t4Status = t4Status;
    }

    public String getT4StatusDuration() {
        return t4StatusDuration;
    }

    public void setT4StatusDuration(String t4StatusDuration) {
        this.t4StatusDuration = t4StatusDuration;
    }

    public int getT4StatusCount() {
        return t4StatusCount;
    }

    public void setT4StatusCount(int t4StatusCount) {
        this.t4StatusCount = t4StatusCount;
    }

    public int getT3Status() {
        return t3Status;
    }

    public void setT3Status(int t3Status) {
        this.t3Status = t3Status;
    }

    public String getT3StatusDuration() {
        return t3StatusDuration;
    }

    public void setT3StatusDuration(String t3StatusDuration) {
        this.t3StatusDuration = t3StatusDuration;
    }

    public int getT3StatusCount() {
        return t3StatusCount;
    }

    public void setT3StatusCount(int t3StatusCount) {
        this.t3StatusCount = t3StatusCount;
    }

    public int getT2Status() {
        return t2Status;
    }

    public void setT2Status(int t2Status) {
        this.t2Status = t2Status;
    }

    public String getT2StatusDuration() {
        return t2StatusDuration;
    }

    public void setT2StatusDuration(String t2StatusDuration) {
        this.t2StatusDuration = t2StatusDuration;
    }

    public int getT2StatusCount() {
        return t2StatusCount;
    }

    public void setT2StatusCount(int t2StatusCount) {
        this.t2StatusCount = t2StatusCount;
    }

    /**
     * The t1 status accessors mirror t5's exactly: the setter stores any int and the getter
     * returns 0 until a value is set.
     */
    public int getT1Status() {
        return t1Status;
    }

    public void setT1Status(int t1Status) {
        this.t1Status = t1Status;
    }

    public String getT1StatusDuration() {
        return t1StatusDuration;
    }

    public void setT1StatusDuration(String t1StatusDuration) {
        this.t1StatusDuration = t1StatusDuration;
    }

    public int getT1StatusCount() {
        return t1StatusCount;
    }

    public void setT1StatusCount(int t1StatusCount) {
        this.t1StatusCount = t1StatusCount;
    }

    public int getT0Status() {
        return t0Status;
    }

    public void setT0Status(int t0Status) {
        this.t0Status = t0Status;
    }

    public String getT0StatusDuration() {
        return t0StatusDuration;
    }

    public void setT0StatusDuration(String t0StatusDuration) {
        this.t0StatusDuration = t0StatusDuration;
    }

    public int getT0StatusCount() {
        return t0StatusCount;
    }

    public void setT0StatusCount(int t0StatusCount) {
        this.t0StatusCount = t0StatusCount;
    }

    /**
     * Start-time accessors return the stored text unchanged. Ordering or comparing two start times
     * is left to callers, because no date type is used.
     */
    public String getT5StartTime() {
        return t5StartTime;
    }

    public void setT5StartTime(String t5StartTime) {
        this.t5StartTime = t5StartTime;
    }

    public String getT4StartTime() {
        return t4StartTime;
    }

    public void setT4StartTime(String t4StartTime) {
        this.t4StartTime = t4StartTime;
    }

    public String getT3StartTime() {
        return t3StartTime;
    }

    public void setT3StartTime(String t3StartTime) {
        this.t3StartTime = t3StartTime;
    }

    public String getT2StartTime() {
        return t2StartTime;
    }

    public void setT2StartTime(String t2StartTime) {
        this.t2StartTime = t2StartTime;
    }

    public String getT1StartTime() {
        return t1StartTime;
    }

    public void setT1StartTime(String t1StartTime) {
        this.t1StartTime = t1StartTime;
    }

    public String getT0StartTime() {
        return t0StartTime;
    }

    public void setT0StartTime(String t0StartTime) {
        this.t0StartTime = t0StartTime;
    }

    /**
     * The first-episode accessors only read and write their fields. Calling them does not touch
     * the running duration or the count of the same slot.
     */
    public String getT5StatusFirstDuration() {
        return t5StatusFirstDuration;
    }

    public void setT5StatusFirstDuration(String t5StatusFirstDuration) {
        this.t5StatusFirstDuration = t5StatusFirstDuration;
    }

    public String getT5StatusFirstTemp() {
        return t5StatusFirstTemp;
    }

    public void setT5StatusFirstTemp(String t5StatusFirstTemp) {
        this.t5StatusFirstTemp = t5StatusFirstTemp;
    }

    public String getT4StatusFirstDuration() {
        return t4StatusFirstDuration;
    }

    public void setT4StatusFirstDuration(String t4StatusFirstDuration) {
        this.t4StatusFirstDuration = t4StatusFirstDuration;
    }

    public String getT4StatusFirstTemp() {
        return t4StatusFirstTemp;
    }

    public void setT4StatusFirstTemp(String t4StatusFirstTemp) {
        this.t4StatusFirstTemp = t4StatusFirstTemp;
    }

    public String getT3StatusFirstDuration() {
        return t3StatusFirstDuration;
    }

    public void setT3StatusFirstDuration(String t3StatusFirstDuration) {
        this.t3StatusFirstDuration = t3StatusFirstDuration;
    }

    public String getT3StatusFirstTemp() {
        return t3StatusFirstTemp;
    }

    public void setT3StatusFirstTemp(String t3StatusFirstTemp) {
        this.t3StatusFirstTemp = t3StatusFirstTemp;
    }

    public String getT2StatusFirstDuration() {
        return t2StatusFirstDuration;
    }

    public void setT2StatusFirstDuration(String t2StatusFirstDuration) {
        this.t2StatusFirstDuration = t2StatusFirstDuration;
    }

    public String getT2StatusFirstTemp() {
        return t2StatusFirstTemp;
    }

    public void setT2StatusFirstTemp(String t2StatusFirstTemp) {
        this.t2StatusFirstTemp = t2StatusFirstTemp;
    }

    public String getT1StatusFirstDuration() {
        return t1StatusFirstDuration;
    }

    public void setT1StatusFirstDuration(String t1StatusFirstDuration) {
        this.t1StatusFirstDuration = t1StatusFirstDuration;
    }

    public String getT1StatusFirstTemp() {
        return t1StatusFirstTemp;
    }

    public void setT1StatusFirstTemp(String t1StatusFirstTemp) {
        this.t1StatusFirstTemp = t1StatusFirstTemp;
    }

    public String getT0StatusFirstDuration() {
        return t0StatusFirstDuration;
    }

    public void setT0StatusFirstDuration(String t0StatusFirstDuration) {
        this.t0StatusFirstDuration = t0StatusFirstDuration;
    }

    public String getT0StatusFirstTemp() {
        return t0StatusFirstTemp;
    }

    /**
     * This is the last accessor. The class defines no equals, hashCode or toString, so two
     * instances with identical fields compare unequal and print in the default Object form.
     */
    public void setT0StatusFirstTemp(String t0StatusFirstTemp) {
        this.t0StatusFirstTemp = t0StatusFirstTemp;
    }
}
