/*
 * Converts the logger's sampling interval between three forms: the two-byte device value counted
 * in 10-second units, whole seconds, and display text. Reads multiply the decoded count by 10.
 * Writes divide seconds by 10 before encoding, so any remainder below 10 seconds is dropped. Text
 * is parsed back to seconds in one of two ways: as a bare minute count, or, in the NFC variant, as
 * two-digit hour and minute fields placed before localized labels.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

/**
 * Logging Interval
 * <p>
 * 采样间隔=（此处设置时间）×10秒
 */
public class ConfigIntervalUtil {

    /**
     * Offset of the interval's first byte; INDEX_2 is the next position, so the value spans two
     * adjacent bytes.
     */
    public static int INDEX_1 = 76;

    public static int INDEX_2 = 77;

    /**
     * 采样间隔
     *
     * @param byteInterval
     * @return 秒
     */
    public static int getIntInterval(byte[] byteInterval) {
        // A stored count of 6 yields 60 seconds.
        return TransUtil.bytes2Int2New(byteInterval) * 10;
    }


    public static String getStrInterval(Context context, int intInterval) {
        return DateUtils.getTimeDifference(context, intInterval);
    }


    public static String getStrIntervalNFC(Context context, int intInterval) {
        // Integer division drops leftover seconds: 125 seconds shows as 2 plus the minute label.
        int minute = intInterval / 60;
        return minute + context.getString(R.string.logger_minute);
    }

    /**
     * @param context           this
     * @param loggerIntervalStr 分钟数，含"s"时按10秒处理
     * @return 秒，为空时180
     */

    public static int getIntInterval(Context context, String loggerIntervalStr) {
        int interval = 10;
        // Null or empty text gives 180 seconds, and any text containing a lowercase s gives 10
        // seconds. Otherwise the minute label is stripped and the rest must parse as an integer,
        // or Integer.parseInt throws; for example 5 plus the label becomes 300 seconds.
        if (!TextUtils.isEmpty(loggerIntervalStr)) {
            if (loggerIntervalStr.contains("s")) {
                interval = 10;
            } else {
                loggerIntervalStr = loggerIntervalStr.replaceAll(context.getString(R.string.logger_minute), "");
                loggerIntervalStr = loggerIntervalStr.trim();
                Integer iMin = Integer.parseInt(loggerIntervalStr);
                interval = iMin * 60;
            }
        } else {
            interval = 180;
        }
        return interval;
    }

    /**
     * @param context           this
     * @param loggerIntervalStr 含时、分的时长
     * @return 秒，为空时10
     */
    public static int getIntIntervalNFC(Context context, String loggerIntervalStr) {
        int interval = 10;
        // Exactly two characters must come before each of the hour and minute labels. If a label
        // is missing or starts before index 2, substring throws StringIndexOutOfBoundsException.
        // Example: 01, hour label, 30, minute label gives 3600 + 1800 = 5400 seconds; null or
        // empty text keeps 10.
        if (!TextUtils.isEmpty(loggerIntervalStr)) {
            int min = 0, hour = 0;
            Integer iHour = 0, iMin = 0;

            //小时
            String strHour = loggerIntervalStr.substring(loggerIntervalStr.indexOf(context.getString(R.string.logger_hour)) - 2,
                    loggerIntervalStr.indexOf(context.getString(R.string.logger_hour)));
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                iHour = Integer.valueOf(strHour);
            } else {
                strHour = strHour.substring(0, 2);
                iHour = Integer.valueOf(strHour);
            }
            //分钟
            String strMin = loggerIntervalStr.substring(loggerIntervalStr.indexOf(context.getString(R.string.logger_minute)) - 2,
                    loggerIntervalStr.indexOf(context.getString(R.string.logger_minute)));
            if (strMin.substring(0, 1).equals("0")) {
                strMin = strMin.substring(1, 2);
                iMin = Integer.valueOf(strMin);
            } else {
                strMin = strMin.substring(0, 2);
                iMin = Integer.valueOf(strMin);
            }

            hour = iHour * 60 * 60;
            min = iMin * 60;
            interval = hour + min;
        }
        return interval;
    }


    public static byte[] getByteInterval(int intInterval) {
        // Integer division truncates: 65 seconds is stored as 6 and reads back as 60.
        intInterval = intInterval / 10;
        return TransUtil.intToByteArray2New(intInterval);
    }
}
