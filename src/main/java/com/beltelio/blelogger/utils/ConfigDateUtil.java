/*
 * Packs the current or scheduled time into byte arrays and unpacks device time bytes into display
 * strings. The packers fill one field per byte: year minus century at 0, month at 1, day at 3,
 * then hour, minute and second at 4 to 6, leaving index 2 as zero. setTime and setNfcTime also
 * write the timezone value at index 7. getStartTimeStr and getTimeStr read that same layout, while
 * getMaxTimeStr reads six consecutive bytes. getFirstAlarmTimeStr instead decodes bit fields
 * spread across several bytes.
 */
package com.beltelio.blelogger.utils;

import android.text.TextUtils;

import com.smart.ble.util.TransUtil;

import java.text.ParseException;

public class ConfigDateUtil {
    //设置tempator的时间
    public static byte[] setTime(String timezoneStr) {
        // The array has 8 bytes. If the time string is empty, every byte stays 0.
        int length = 8 + 3;
        byte[] byteTime = new byte[length - 3];
        int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezoneStr);
        float timezoneHour = ConfigTimeZoneUtil.getIntTimezone1(timezoneStr);

        // The offset in hours is the timezone hour plus the end value taken as minutes: 5 and 30
        // give 5.5. The substrings below rely on the yyyy/MM/dd HH:mm:ss layout, where characters
        // 2-4 hold the last two digits of the year.
        String time = DateUtils.getCurrentTimeGMT(timezoneEnd / 60.0f + timezoneHour, "yyyy/MM/dd HH:mm:ss");
        if (!TextUtils.isEmpty(time)) {
            byteTime[0] = TransUtil.int2OneByte(Integer.parseInt(time.substring(2, 4)));//year
            byteTime[1] = TransUtil.int2OneByte(Integer.parseInt(time.substring(5, 7)));//month
            byteTime[3] = TransUtil.int2OneByte(Integer.parseInt(time.substring(8, 10)));//day
            byteTime[4] = TransUtil.int2OneByte(Integer.parseInt(time.substring(11, 13)));//hour
            byteTime[5] = TransUtil.int2OneByte(Integer.parseInt(time.substring(14, 16)));//minute
            byteTime[6] = TransUtil.int2OneByte(Integer.parseInt(time.substring(17, 19)));//second
            byteTime[7] = TransUtil.int2OneByte(timezoneEnd);//时区
        }
        return byteTime;
    }

    //设置nfcator的时间
    public static byte[] setNfcTime(String timezoneStr) {
        int length = 8 + 3;
        byte[] byteTime = new byte[length - 3];
        int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezoneStr);

        // Same byte layout as setTime, but the time comes straight from the timezone string rather
        // than from a computed hour offset.
        String time = DateUtils.getNowDateByTimezone("yyyy/MM/dd HH:mm:ss",timezoneStr);
        if (!TextUtils.isEmpty(time)) {
            byteTime[0] = TransUtil.int2OneByte(Integer.parseInt(time.substring(2, 4)));//year
            byteTime[1] = TransUtil.int2OneByte(Integer.parseInt(time.substring(5, 7)));//month
            byteTime[3] = TransUtil.int2OneByte(Integer.parseInt(time.substring(8, 10)));//day
            byteTime[4] = TransUtil.int2OneByte(Integer.parseInt(time.substring(11, 13)));//hour
            byteTime[5] = TransUtil.int2OneByte(Integer.parseInt(time.substring(14, 16)));//minute
            byteTime[6] = TransUtil.int2OneByte(Integer.parseInt(time.substring(17, 19)));//second
            byteTime[7] = TransUtil.int2OneByte(timezoneEnd);//时区
        }
        return byteTime;
    }


    //设置tempator延时开始时间
    public static byte[] setTimedStart(String strTimedStart) {
        // The array has 7 bytes and no timezone byte.
        int length = 7 + 3;
        byte[] byteTime = new byte[length - 3];
        try {
            // The input must match MM/dd/yyyy HH:mm. Reformatting it with seconds keeps the
            // substring positions below the same as in setTime.
            String time = DateUtils.formatDate(DateUtils.stringToLong(strTimedStart, "MM/dd/yyyy HH:mm"), "yyyy/MM/dd HH:mm:ss");
            if (!TextUtils.isEmpty(time)) {

                byteTime[0] = TransUtil.int2OneByte(Integer.parseInt(time.substring(2, 4)));//year
                byteTime[1] = TransUtil.int2OneByte(Integer.parseInt(time.substring(5, 7)));//mm
                byteTime[3] = TransUtil.int2OneByte(Integer.parseInt(time.substring(8, 10)));//day
                byteTime[4] = TransUtil.int2OneByte(Integer.parseInt(time.substring(11, 13)));//hh
                byteTime[5] = TransUtil.int2OneByte(Integer.parseInt(time.substring(14, 16)));//min
                byteTime[6] = TransUtil.int2OneByte(Integer.parseInt(time.substring(17, 19)));//second
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return byteTime;
    }

    //解析tempator时间  返回“MM/dd/yyyy HH:mm:ss”
    public static String getStartTimeStr(byte[] byteStartTime) {
        String timeStr = "";
        String yearStr = String.valueOf(2000 + TransUtil.byteToInt(byteStartTime[0]));
        int intMonth = TransUtil.byteToInt(byteStartTime[1]);
        String monthStr = intMonth < 10 ? "0" + intMonth : "" + intMonth;
        String dayStr = "" + TransUtil.byteToInt(byteStartTime[2]);
        int intDay = TransUtil.byteToInt(byteStartTime[3]);
        dayStr = intDay < 10 ? "0" + intDay : "" + intDay;//用byteTime[3]
        int intHour = TransUtil.byteToInt(byteStartTime[4]);
        String hourStr = intHour < 10 ? "0" + intHour : "" + intHour;
        int intMinute = TransUtil.byteToInt(byteStartTime[5]);
        String minuteStr = intMinute < 10 ? "0" + intMinute : "" + intMinute;
        int intSecond = TransUtil.byteToInt(byteStartTime[6]);
        String secondStr = intSecond < 10 ? "0" + intSecond : "" + intSecond;
        timeStr = monthStr + "/" + dayStr + "/" + yearStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;
        return timeStr;
    }

    //解析tempator时间  返回“dd MMM yyyy HH:mm:ss”
    public static String getMaxTimeStr(byte[] byteStartTime) {
        String timeStr = "";
        String yearStr = String.valueOf(2000 + TransUtil.byteToInt(byteStartTime[0]));
        int intMonth = TransUtil.byteToInt(byteStartTime[1]);
        String monthStr = intMonth < 10 ? "0" + intMonth : "" + intMonth;
        int intDay = TransUtil.byteToInt(byteStartTime[2]);
        String dayStr = intDay < 10 ? "0" + intDay : "" + intDay;
        int intHour = TransUtil.byteToInt(byteStartTime[3]);
        String hourStr = intHour < 10 ? "0" + intHour : "" + intHour;
        int intMinute = TransUtil.byteToInt(byteStartTime[4]);
        String minuteStr = intMinute < 10 ? "0" + intMinute : "" + intMinute;
        int intSecond = TransUtil.byteToInt(byteStartTime[5]);
        String secondStr = intSecond < 10 ? "0" + intSecond : "" + intSecond;

        timeStr = DateUtils.formatDate(monthStr + "/" + dayStr + "/" + yearStr + " " + hourStr + ":" + minuteStr + ":" + secondStr, "MM/dd/yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss");
        return timeStr;
    }
    //解析tempator时间  返回“MM/dd/yyyy HH:mm”
    public static String getTimeStr(byte[] byteStartTime) {
        String timeStr = "";
        String yearStr = String.valueOf(2000 + TransUtil.byteToInt(byteStartTime[0]));//年
        String monthStr = TransUtil.byteToInt(byteStartTime[1]) < 10 ? "0" + TransUtil.byteToInt(byteStartTime[1]) : TransUtil.byteToInt(byteStartTime[1]) + "";
        String dayStr = "" + TransUtil.byteToInt(byteStartTime[2]);//
        dayStr = TransUtil.byteToInt(byteStartTime[3]) < 10 ? "0" + TransUtil.byteToInt(byteStartTime[3]) : TransUtil.byteToInt(byteStartTime[3]) + "";//用byteTime[3]
        String hourStr = TransUtil.byteToInt(byteStartTime[4]) < 10 ? "0" + TransUtil.byteToInt(byteStartTime[4]) : TransUtil.byteToInt(byteStartTime[4]) + "";
        String minuteStr = TransUtil.byteToInt(byteStartTime[5]) < 10 ? "0" + TransUtil.byteToInt(byteStartTime[5]) : TransUtil.byteToInt(byteStartTime[5]) + "";
        String secondStr = TransUtil.byteToInt(byteStartTime[6]) < 10 ? "0" + TransUtil.byteToInt(byteStartTime[6]) : TransUtil.byteToInt(byteStartTime[6]) + "";
        timeStr = monthStr + "/" + dayStr + "/" + yearStr + " " + hourStr + ":" + minuteStr;
        return timeStr;
    }

    public static String getFirstAlarmTimeStr(byte[] byteFirstAlarmTime) {
        String timeStr = "";

        int intYear = 0, intMonth = 0, intDay = 0, intHour = 0, intMinute = 0, intSecond = 0;
        String strTempSecond = "0";
        String strTempMinute = "";
        String strTempHour = "";
        String strTempDay = "";
        String strTempMonth = "";
        String strTempYear = "";

        // fields are packed as bit ranges across bytes 1-6
        //秒
        intSecond = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[1]).substring(0, 6), 2);
        strTempSecond = intSecond < 10 ? "0" + intSecond : "" + intSecond;
        //分
        intMinute = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[6]).substring(2, 8), 2);
        strTempMinute = intMinute < 10 ? "0" + intMinute : "" + intMinute;
        //时
        intHour = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[4]).substring(3, 8), 2);
        strTempHour = intHour < 10 ? "0" + intHour : "" + intHour;
        //天
        intDay = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[3]).substring(0, 5), 2);
        strTempDay = intDay < 10 ? "0" + intDay : "" + intDay;
        //月
        intMonth = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[3]).substring(5, 8) + TransUtil.byteToString(byteFirstAlarmTime[2]).substring(0, 1), 2);
        strTempMonth = intMonth < 10 ? "0" + intMonth : "" + intMonth;
        //年
        intYear = TransUtil.oneStringToInt(TransUtil.byteToString(byteFirstAlarmTime[2]).substring(1, 8), 2) + 2000;
        strTempYear = intYear + "";
        timeStr = strTempMonth + "/" + strTempDay + "/" + strTempYear + " " + strTempHour + ":" + strTempMinute + ":" + strTempSecond;
        // The assembled MM/dd/yyyy HH:mm:ss text is reformatted as dd MMM yyyy HH:mm:ss.
        timeStr = DateUtils.formatDate(timeStr, "MM/dd/yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss");

        return timeStr;
    }

}
