/*
 * Decodes temperature and humidity alarm status data: whether each threshold is active, how long
 * the state lasted, how many alarms fired, and a record start time. Callers cut raw bytes out at
 * the offsets defined here and pass them to the matching accessor. The accessor turns them into
 * localized labels, counts, or duration text formatted by DateUtils.getDurationTimeDifference. The
 * offsets cover five temperature blocks (TH3, TH2, TH1, TL1, TL2) and two humidity blocks (HH1,
 * HL1).
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

import java.text.ParseException;

/**
 * 温湿度报警状态、持续时间、计数
 */
public class ConfigStatusUtil {
    /**
     * Block offsets are 16 apart (208, 224, 240, then 272, 288, and 320, 352). Each block's
     * duration sits 9 bytes in and its count 13 bytes in; for example TH1 at 240 has duration 249
     * and count 253.
     */
    public static int INDEX_TH3 = 208;
    public static int INDEX_TH2 = 224;
    public static int INDEX_TH1 = 240;

    public static int INDEX_TL1 = 272;
    public static int INDEX_TL2 = 288;

    public static int INDEX_HH1 = 320;
    public static int INDEX_HL1 = 352;


    /**
     * Follows the same +9 layout for a block starting at 256, between TH1 and TL1.
     */
    public static int INDEX_TEMP_NORMAL_DURATION = 265;


    public static int INDEX_TH1_DURATION = 249;
    public static int INDEX_TH1_COUNT = 253;

    public static int INDEX_TH2_DURATION = 233;
    public static int INDEX_TH2_COUNT = 237;

    public static int INDEX_TH3_DURATION = 217;
    public static int INDEX_TH3_COUNT = 221;

    public static int INDEX_TL1_DURATION = 281;
    public static int INDEX_TL1_COUNT = 285;

    public static int INDEX_TL2_DURATION = 297;
    public static int INDEX_TL2_COUNT = 301;


    /**
     * Likewise 9 bytes into the block at 336, between HH1 and HL1.
     */
    public static int INDEX_HUM_NORMAL_DURATION = 345;


    public static int INDEX_HH1_DURATION = 329;
    public static int INDEX_HH1_COUNT = 333;

    public static int INDEX_HL1_DURATION = 361;
    public static int INDEX_HL1_COUNT = 365;





    /**
     * 状态
     *
     * @param th Byte
     * @return 1为温度过高，否则正常
     */
    public static String getStrTHStatus(Context context, byte th) {
        String thStr = "";
        // Only the exact value 1 counts as too hot; 0 and any other value show normal.
        thStr = th == 1 ? context.getString(R.string.logger_too_hot) :  context.getString(R.string.logger_normal);
        return thStr;
    }

    /**
     * 期间
     *
     * @param th 持续时间字节
     * @return 显示
     */
    public static String getStrTHStatusDuration(Context context, byte[] th) {
        String timeStr = "";
        // Durations are decoded with bytes2Int, whereas the counts use bytes2Int2New.
        int time = TransUtil.bytes2Int(th);
        timeStr = DateUtils.getDurationTimeDifference(context, time);
        return timeStr;
    }

    /**
     * 警报计数
     *
     * @param th 计数字节
     * @return 次数
     */
    public static int getStrTHCount(byte[] th) {
        return TransUtil.bytes2Int2New(th);
    }


    public static String getStrTLStatus(Context context, byte tl) {
        String tlStr = "";
        // Same rule as the high-temperature status: only 1 maps to the alert label, and the
        // humidity status methods below follow it too.
        tlStr = tl == 1 ? context.getString(R.string.logger_too_cold) :  context.getString(R.string.logger_normal);
        return tlStr;
    }

    public static String getStrTLStatusDuration(Context context, byte[] tl) {
        String timeStr = "";
        int time = TransUtil.bytes2Int(tl);
        timeStr = DateUtils.getDurationTimeDifference(context, time);
        return timeStr;
    }

    public static int getStrTLCount(byte[] tl) {
        return TransUtil.bytes2Int2New(tl);

    }



    public static String getStrHHStatus(Context context, byte hh) {
        String hhStr = "";
        hhStr = hh == 1 ? context.getString(R.string.logger_too_wet) : context.getString(R.string.logger_normal);
        return hhStr;
    }

    public static String getStrHHStatusDuration(Context context, byte[] hh) {
        String timeStr = "";
        int time = TransUtil.bytes2Int(hh);
        timeStr = DateUtils.getDurationTimeDifference(context, time);
        return timeStr;
    }
    

    public static String getStrHLStatus(Context context, byte hl) {
        String hlStr = "";
        hlStr = hl == 1 ? context.getString(R.string.logger_too_dry) : context.getString(R.string.logger_normal);
        return hlStr;
    }

    public static String getStrHLStatusDuration(Context context, byte[] hl) {
        String timeStr = "";
        int time = TransUtil.bytes2Int(hl);
        timeStr = DateUtils.getDurationTimeDifference(context, time);
        return timeStr;
    }


    public static String getStrNormalStatusDuration(Context context, byte[] normal) {
        String timeStr = "";
        int time = TransUtil.bytes2Int(normal);
        timeStr = DateUtils.getDurationTimeDifference(context, time);
        return timeStr;
    }


    /**
     * 警报记录时间
     *
     * @param logStartTime  startime format:yyyy/MM/dd HH:mm:ss(eg. 2018/01/09 16:45:00 )
     * @param startData     offset added to the start time
     * @param loggerZoneStr
     * @return format:MM/dd/yyyy HH:mm:ss(eg. 06/29/2010 00:01:30), empty on parse error
     */
    public static String getStatusStartTime(String logStartTime, byte[] startData, String loggerZoneStr) {
        // The offset is added to the parsed start time with no unit conversion, so it must already
        // be in the unit DateUtils.dateToLong returns.
        int interval = TransUtil.bytes2Int(startData);
        String dateStart = "";
        try {
            // Parsing and formatting both use the logger's zone, so the result reorders the fields
            // to month-first without shifting zones. A ParseException leaves the empty string as
            // the result.
            long dateStartLong = DateUtils.dateToLong(DateUtils.stringToDate(logStartTime, "yyyy/MM/dd HH:mm:ss", loggerZoneStr)) + interval;
            dateStart = DateUtils.formatDate(dateStartLong, "MM/dd/yyyy HH:mm:ss", loggerZoneStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStart;
    }


}
