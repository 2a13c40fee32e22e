/*
 * Converts alarm limits stored as signed tenths between device bytes, displayed strings and
 * doubles.
 */
package com.beltelio.blelogger.utils;

import com.smart.ble.util.TransUtil;

public class ConfigAlarmLimitUtil {
    public static int INDEX_TEMP_HIGH3 = 80;
    public static int INDEX_TEMP_HIGH2 = 82;
    public static int INDEX_TEMP_HIGH1 = 84;
    public static int INDEX_TEMP_LOW1 = 86;
    public static int INDEX_TEMP_LOW2 = 88;
    public static int INDEX_TEMP_MAX = 144;
    public static int INDEX_TEMP_MIN = 152;
    public static int INDEX_TEMP_MKT = 162;
    public static int INDEX_TEMP_AVG = 160;
    public static int INDEX_HUM_HIGH1 = 112;
    public static int INDEX_HUM_LOW1 = 114;
    public static int INDEX_HUM_MAX = 176;
    public static int INDEX_HUM_MIN = 184;
    public static int INDEX_HUM_AVG = 192;

    public static double getDoubleAlarmLimit(byte[] bytesAlarmLimit) {
        // The device stores tenths: a decoded 255 becomes 25.5.
        return (TransUtil.bytes2Int2NewSymbol(bytesAlarmLimit) / 10.0);
    }

    public static double getDoubleAlarmLimit(String strAlarmLimit, String unit) {
        // Strips the unit text and parses the rest, so "25.5" plus a unit gives 25.5. Anything
        // left that is not numeric throws NumberFormatException.
        return Double.parseDouble(strAlarmLimit.replace(unit, "").trim());
    }

    public static byte[] getByteAlarmLimit(double doubleLimit) {
        // Scales to tenths and rounds to the nearest whole number first: 25.46 becomes 254.6,
        // which rounds to 255.
        return TransUtil.intToByteArray2NewSymbol((int) Math.round(doubleLimit * 10));
    }

}
