/*
 * Converts the start delay between the two-byte device value in 10-second units, whole seconds,
 * and display text. Reads multiply by 10; writes divide by 10 with truncation. Text parsing finds
 * the localized hour, minute and second labels and reads the two characters before each, while the
 * NFC variant reads only hours and minutes. Both parsers return 10 seconds for null or empty
 * input. Logging durations are formatted here too, through DateUtils.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

/**
 * Starting delay:The logger will start measurement and saving  N秒 seconds after clicking “Start”
 * 设备中保存的值 = 设置的秒数/10秒
 */
public class ConfigStartDelayUtil {

    /**
     * Offset of the delay's first byte; INDEX_2 is the adjacent byte after it.
     */
    public static int INDEX_1 = 64;

    public static int INDEX_2 = 65;

    /**
     * 启动延时
     *
     * @param byteStartDelay
     * @return 秒
     */
    public static int getIntStartDelay(byte[] byteStartDelay) {
        // A stored count of 3 yields 30 seconds.
        return TransUtil.bytes2Int2New(byteStartDelay) * 10;
    }

    /**
     * @param context       this
     * @param intStartDelay 秒
     * @return 显示
     */
    public static String getStrStartDelay(Context context, int intStartDelay) {
        return DateUtils.getTimeDifference(context, intStartDelay);
    }


    public static String getStrStartDelayNFC(Context context, int intStartDelay) {
        return DateUtils.getTimeDifferenceNFC(context, intStartDelay);
    }

    /**
     * Uses DateUtils.getDurationTimeDifference rather than the getTimeDifference used for delays.
     */
    public static String getStrDuration(Context context, int loggingDuration) {
        return DateUtils.getDurationTimeDifference(context, loggingDuration);

    }

    /**
     * 启动延时
     *
     * @param context
     * @param loggerStartDelayStr 含时、分、秒的时长
     * @return 秒，为空时10
     */
    public static int getIntStartDelay(Context context, String loggerStartDelayStr) {
        // Default kept when the text is null or empty.
        int delay = 10;

        if (!TextUtils.isEmpty(loggerStartDelayStr)) {

            int hour = 0, min = 0, sec = 0;
            Integer iHour = 0, iMin = 0, iSec = 0;

            //小时
            String strHour = loggerStartDelayStr.substring(loggerStartDelayStr.indexOf(context.getString(R.string.logger_hour)) - 2,
                    loggerStartDelayStr.indexOf(context.getString(R.string.logger_hour)));
            // A leading 0 leaves only the second character to parse, so 05 gives 5; otherwise both
            // characters are parsed. If a label is absent or has fewer than two characters before
            // it, substring throws StringIndexOutOfBoundsException.
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                iHour = Integer.valueOf(strHour);
            } else {
                strHour = strHour.substring(0, 2);
                iHour = Integer.valueOf(strHour);
            }
            hour = iHour * 60 * 60;

            //分钟
            String strMin = loggerStartDelayStr.substring(loggerStartDelayStr.indexOf(context.getString(R.string.logger_minute)) - 2,
                    loggerStartDelayStr.indexOf(context.getString(R.string.logger_minute)));
            if (strMin.substring(0, 1).equals("0")) {
                strMin = strMin.substring(1, 2);
                iMin = Integer.valueOf(strMin);
            } else {
                strMin = strMin.substring(0, 2);
                iMin = Integer.valueOf(strMin);
            }
            min = iMin * 60;
            //秒
            String strSec = loggerStartDelayStr.substring(loggerStartDelayStr.indexOf(context.getString(R.string.logger_second)) - 2,
                    loggerStartDelayStr.indexOf(context.getString(R.string.logger_second)));
            if (strSec.substring(0, 1).equals("0")) {
                strSec = strSec.substring(1, 2);
                iSec = Integer.valueOf(strSec);
            } else {
                strSec = strSec.substring(0, 2);
                iSec = Integer.valueOf(strSec);
            }
            sec = iSec;

            // Example: 01 hour, 02 minute, 03 second gives 3600 + 120 + 3 = 3723 seconds.
            delay = hour + min + sec;
        }

        return delay;
    }


    public static int getIntStartDelayNFC(Context context, String loggerStartDelayStr) {
        int delay = 10;
        // Reads only the hour and minute fields, so 00 hour and 45 minute give 2700 seconds; null
        // or empty text keeps 10.
        if (!TextUtils.isEmpty(loggerStartDelayStr)) {
            int min = 0, hour = 0;
            Integer iHour = 0, iMin = 0;

            //小时
            String strHour = loggerStartDelayStr.substring(loggerStartDelayStr.indexOf(context.getString(R.string.logger_hour)) - 2,
                    loggerStartDelayStr.indexOf(context.getString(R.string.logger_hour)));
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                iHour = Integer.valueOf(strHour);
            } else {
                strHour = strHour.substring(0, 2);
                iHour = Integer.valueOf(strHour);
            }
            //分钟
            String strMin = loggerStartDelayStr.substring(loggerStartDelayStr.indexOf(context.getString(R.string.logger_minute)) - 2,
                    loggerStartDelayStr.indexOf(context.getString(R.string.logger_minute)));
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
     * @param intStartDelay 秒
     * @return 单位10秒
     */
    public static byte[] getByteStartDelay(int intStartDelay) {
        // Truncates to whole 10-second units: 3723 seconds is stored as 372 and reads back as
        // 3720.
        intStartDelay = intStartDelay / 10;
        return TransUtil.intToByteArray2New(intStartDelay);
    }


}
