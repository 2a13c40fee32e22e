/*
 * Converts the temperature unit between a configuration byte, the numbers 0 for Celsius and 1 for
 * Fahrenheit, and the ℃ or ℉ symbol.
 */
package com.beltelio.blelogger.utils;

import com.smart.ble.util.TransUtil;

/**
 * Unit：Temperature unit  00 – ºC 01 – ºF
 */
public class ConfigUnitUtil {
    public static int INDEX_1 = 33;

    /**
     * unit
     * @param unit
     * @return 0-1
     */
    public static int getIntUnit(byte unit) {
        int unitInt = 0;
        // Only the fifth character of TransUtil.byteToString's text, read in base 2, is used.
        String unitStr =  TransUtil.byteToString(unit).substring(4, 5);
        unitInt = TransUtil.oneStringToInt(unitStr, 2);
        return unitInt;
    }

    /**
     * unit
     *
     * @param loggerUnit ℃ or ℉
     * @return 0-1
     */
    public static int getIntUnit(String loggerUnit) {
        int unitInt = 1;
        // Only the exact Celsius symbol gives 0; ℉ or any other text gives 1, and null throws
        // NullPointerException.
        if (!loggerUnit.equals("\u2103")) {
            unitInt = 1;
        } else {
            unitInt = 0;
        }
        return unitInt;
    }

    /**
     * @param unit 0-1
     * @return
     */
    public static String getStrUnit(int unit) {
        String unitStr = "";
        // Any value other than 0 shows Fahrenheit.
        unitStr = unit == 0 ? "\u2103" : "\u2109";
        return unitStr;
    }



}
