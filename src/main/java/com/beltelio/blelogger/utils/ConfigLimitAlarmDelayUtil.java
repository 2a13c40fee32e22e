/*
 * Converts alarm delays between the two-byte device value counted in 10-second units, whole
 * seconds, and display text. Reading multiplies the decoded count by 10, and writing divides
 * seconds by 10 with truncation. Text input is parsed by finding the localized hour, minute and
 * (outside the NFC variant) second labels and reading the two characters before each, so callers
 * must supply text in that fixed layout.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

/**
 * 0x60 alarm Delay 0
 * 0x62 Alarm delay
 * 0x64 alarm Delay 1
 * 0x66 alarm Delay2
 * <p>
 * Alarm delay:警报延时=（此处设置时间*10）秒
 */
public class ConfigLimitAlarmDelayUtil {

    /**
     * Offsets of the individual delays, two apart; the first four equal the 0x60 to 0x66 values in
     * the class comment (96, 98, 100, 102).
     */
    public static int INDEX_TEMP_HIGH3_DELAY = 96;

    public static int INDEX_TEMP_HIGH2_DELAY = 98;

    public static int INDEX_TEMP_HIGH1_DELAY = 100;

    public static int INDEX_TEMP_LOW1_DELAY = 102;

    public static int INDEX_TEMP_LOW2_DELAY = 104;

    public static int INDEX_HUM_HIGH1_DELAY = 120;

    public static int INDEX_HUM_LOW1_DELAY = 122;

    /**
     * 警报延时
     *
     * @param byteAlarmDelay
     * @return 返回alarm Delay*10秒
     */
    public static int getIntAlarmDelay(byte[] byteAlarmDelay) {
        // A stored count of 9 yields 90 seconds.
        return TransUtil.bytes2Int2New(byteAlarmDelay) * 10;
    }

    /**
     * @param context       this
     * @param intAlarmDelay 秒
     * @return 显示
     */
    public static String getStrAlarmDelay(Context context, int intAlarmDelay) {
        return DateUtils.getTimeDifference(context, intAlarmDelay);
    }


    /**
     * @param context              this
     * @param loggerAlarmDelayStr 含时、分、秒的时长
     * @return 返回alarm Delay 秒
     */
    public static int getIntAlarmDelay(Context context, String loggerAlarmDelayStr) {
        int hour = 0, min = 0, sec = 0;
        Integer iHour = 0, iMin = 0, iSec = 0;
        int delay = 0;

        // Null or empty text returns 0 seconds, unlike the start-delay parser, which returns 10.
        // Each label needs at least two characters before it, or substring throws
        // StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(loggerAlarmDelayStr)) {

            //小时
            String strHour = loggerAlarmDelayStr.substring(loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_hour)) - 2,
                    loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_hour)));
            // A leading 0 is skipped so only the second digit is parsed; otherwise both are read.
            // Example: 00 hour, 01 minute, 30 second gives 0 + 60 + 30 = 90 seconds.
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                iHour = Integer.valueOf(strHour);
            } else {
                strHour = strHour.substring(0, 2);
                iHour = Integer.valueOf(strHour);
            }
            hour = iHour * 60 * 60;


            //分钟
            String strMin = loggerAlarmDelayStr.substring(loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_minute)) - 2,
                    loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_minute)));
            if (strMin.substring(0, 1).equals("0")) {
                strMin = strMin.substring(1, 2);
                iMin = Integer.valueOf(strMin);
            } else {
                strMin = strMin.substring(0, 2);
                iMin = Integer.valueOf(strMin);
            }
            min = iMin * 60;


            // Same two-character rule for the second label; a missing second label throws even
            // when hours and minutes are present.
            String strSec = loggerAlarmDelayStr.substring(loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_second)) - 2, loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_second)));
            if (strSec.substring(0, 1).equals("0")) {
                strSec = strSec.substring(1, 2);
                iSec = Integer.valueOf(strSec);
            } else {
                strSec = strSec.substring(0, 2);
                iSec = Integer.valueOf(strSec);
            }
            sec = iSec;

            delay = hour + min + sec;
        }
        return delay;
    }


    public static String getStrAlarmDelayNFC(Context context, int intAlarmDelay) {
        return DateUtils.getTimeDifferenceNFC(context, intAlarmDelay);
    }

    /**
     * @param context
     * @param loggerAlarmDelayStr 含时、分的时长
     * @return 秒
     */
    public static int getIntAlarmDelayNFC(Context context, String loggerAlarmDelayStr) {
        int min = 0, hour = 0;
        Integer iHour = 0, iMin = 0;
        int delay = 0;
        // Only hours and minutes are read here: 02 hour and 15 minute give 7200 + 900 = 8100
        // seconds, and empty text gives 0.
        if (!TextUtils.isEmpty(loggerAlarmDelayStr)) {
            String strHour = loggerAlarmDelayStr.substring(loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_hour)) - 2,
                    loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_hour)));
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                iHour = Integer.valueOf(strHour);
            } else {
                strHour = strHour.substring(0, 2);
                iHour = Integer.valueOf(strHour);
            }

            String strMin = loggerAlarmDelayStr.substring(loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_minute)) - 2,
                    loggerAlarmDelayStr.indexOf(context.getString(R.string.logger_minute)));

            if (strMin.substring(0, 1).equals("0")) {
                strMin = strMin.substring(1, 2);
                iMin = Integer.valueOf(strMin);
            } else {
                strMin = strMin.substring(0, 2);
                iMin = Integer.valueOf(strMin);
            }

            hour = iHour * 60 * 60;


            min = iMin * 60;

            delay = hour + min;
        }
        return delay;
    }


    /**
     * @param intAlarmDelay 秒
     * @return 转byte 单位10秒
     */
    public static byte[] getByteAlarmDelay(int intAlarmDelay) {
        // Truncating division: 95 seconds is stored as 9, which reads back as 90.
        intAlarmDelay = intAlarmDelay / 10;
        return TransUtil.intToByteArray2New(intAlarmDelay);
    }


}
