/*
 * Converts the logger's UTC offset between several forms: text such as UTC+08:00, an hour code
 * with a separate minute byte, and the device's default zone. West offsets are stored as 24 minus
 * the hour, so UTC-05:00 becomes 19. The decoders treat any code above 12 as west and undo that
 * mapping, while 12 and below read as east. getIntTimezone1 returns a signed hour instead, and
 * createGmtOffsetString builds the same text format from a millisecond offset.
 */
package com.beltelio.blelogger.utils;

import android.text.TextUtils;

import com.smart.ble.util.TransUtil;

import java.util.TimeZone;

/**
 * 记录仪时区，格式 UTC+hh:mm / UTC-hh:mm
 * 负时区以 24 - 小时 表示
 */

public class ConfigTimeZoneUtil {

    public static int INDEX_1 = 36;

    public static int INDEX_2 = 47;

    /**
     * 时区
     *
     * @param byteTimezone
     * @return
     */
    public static int getIntTimezone(byte byteTimezone) {

        // Returns the raw stored code, so a west zone comes back as 24 minus its hour.
        return TransUtil.byteToInt(byteTimezone);
    }

    /**
     * @param timeZoneHour eg. UTC+08:00
     * @return 小时，负时区为 24 - 小时
     */
    public static int getIntTimezone(String timeZoneHour) {

        int intTime = 0;
        if (!TextUtils.isEmpty(timeZoneHour)) {
            // Example: UTC+08:00 loses its prefix to become 08:00, and its first two characters 08
            // parse to 8. UTC-05:00 parses to 5, which then maps to 19. Text with neither prefix
            // returns 0, and fewer than two characters after the prefix makes substring throw.
            if (timeZoneHour.contains("UTC+")) {
                String offsetStr = timeZoneHour.replace("UTC+", "");
                String hourStr = offsetStr.substring(0, 2);
                if (hourStr.substring(0, 1).equals("0")) {
                    intTime = Integer.parseInt(hourStr.substring(1, 2));
                } else {
                    intTime = Integer.parseInt(hourStr);
                }
            } else if (timeZoneHour.contains("UTC-")) {
                String offsetStr = timeZoneHour.replace("UTC-", "");
                String hourStr = offsetStr.substring(0, 2);
                if (hourStr.substring(0, 1).equals("0")) {
                    intTime = Integer.parseInt(hourStr.substring(1, 2));
                } else {
                    intTime = Integer.parseInt(hourStr);
                }


                intTime = 24 - intTime;
            }
        }
        return intTime;
    }

    /**
     * @param timeZoneHour eg. UTC-05:00
     * @return 有符号小时
     */
    public static int getIntTimezone1(String timeZoneHour) {

        int intTime = 0;

        if (!TextUtils.isEmpty(timeZoneHour)) {

            if (timeZoneHour.contains("UTC+")) {
                String offsetStr = timeZoneHour.replace("UTC+", "");
                String hourStr = offsetStr.substring(0, 2);
                if (hourStr.substring(0, 1).equals("0")) {
                    intTime = Integer.parseInt(hourStr.substring(1, 2));
                } else {
                    intTime = Integer.parseInt(hourStr);
                }
            } else if (timeZoneHour.contains("UTC-")) {
                String offsetStr = timeZoneHour.replace("UTC-", "");
                String hourStr = offsetStr.substring(0, 2);
                if (hourStr.substring(0, 1).equals("0")) {
                    intTime = Integer.parseInt(hourStr.substring(1, 2));
                } else {
                    intTime = Integer.parseInt(hourStr);
                }

                // The sign is applied directly, so UTC-05:00 gives -5 here rather than 19.
                intTime = 0 - intTime;
            }
        }
        return intTime;
    }

    /**
     * @param timeZoneHourStr
     * @return 分钟（最后两位）
     */
    public static int getIntTimezoneEnd(String timeZoneHourStr) {
        int intTime = 0;

        if (!TextUtils.isEmpty(timeZoneHourStr)) {

            // Only the last two characters are read, whatever precedes them: UTC+05:30 gives 30,
            // and text without UTC gives 0.
            if (timeZoneHourStr.contains("UTC")) {

                String minuteStr = timeZoneHourStr.substring(timeZoneHourStr.length() - 2, timeZoneHourStr.length());
                if ("00".equals(minuteStr)) {
                    intTime = 0;
                } else {
                    intTime = Integer.parseInt(minuteStr);
                }
            }
        }
        return intTime;
    }
    

    public static String getTimeZoneStr(byte dataEnd, byte data) {
        String timeZoneStr = "";

        int intMin = 0;
        // Minutes are zero-padded to two digits, so 0 becomes 00 and 30 stays 30.
        intMin = TransUtil.byteToInt(dataEnd);
        if (intMin < 10) {
            timeZoneStr = "0" + intMin;
        } else {
            timeZoneStr = "" + intMin;
        }

        int intTimeZone = 0;
        // The last five characters of TransUtil.byteToString's text are read in base 2, giving an
        // hour code from 0 to 31.
        String intTimeZoneStr = TransUtil.byteToString(data).substring(3, 8);
        intTimeZone = TransUtil.oneStringToInt(intTimeZoneStr, 2);

        // Example: code 19 with minute byte 0 gives UTC-05:00, and code 8 with minute byte 30
        // gives UTC+08:30.
        if (intTimeZone > 12) {
            intTimeZone = 24 - intTimeZone;
            if (intTimeZone < 10) {
                timeZoneStr = "UTC-" + "0" + intTimeZone + ":" + timeZoneStr;
            } else {
                timeZoneStr = "UTC-" + intTimeZone + ":" + timeZoneStr;
            }
        } else {
            if (intTimeZone < 10) {
                timeZoneStr = "UTC+" + "0" + intTimeZone + ":" + timeZoneStr;
            } else {
                timeZoneStr = "UTC+" + intTimeZone + ":" + timeZoneStr;
            }
        }
        return timeZoneStr;
    }

    public static String getTimeZoneStr(byte data) {
        String timeZoneStr = "";

        int intTimeZone = 0;
        // Here the whole byte is the hour code, and the minutes are always :00.
        intTimeZone = TransUtil.byteToInt(data);

        if (intTimeZone > 12) {
            intTimeZone = 24 - intTimeZone;
            if (intTimeZone < 10) {
                timeZoneStr = "UTC-" + "0" + intTimeZone + ":00";
            } else {
                timeZoneStr = "UTC-" + intTimeZone + ":00";
            }
        } else {
            if (intTimeZone < 10) {
                timeZoneStr = "UTC+" + "0" + intTimeZone + ":00";
            } else {
                timeZoneStr = "UTC+" + intTimeZone + ":00";
            }
        }
        return timeZoneStr;
    }

    /**
     * @return 当前默认时区，eg. UTC+08:00
     */
    public static String getCurrentTimeZoneGMT() {
        // getRawOffset excludes daylight saving, so the result is the standard offset even during
        // summer time.
        final TimeZone tz = TimeZone.getDefault();
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * @param includeGmt             include UTC at the beginning (e.g., "UTC-06:00")
     * @param includeMinuteSeparator include a ':' separator (e.g., "-06:00")
     * @param offsetMillis           offset from UTC in milliseconds
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Example: -19800000 ms is -330 minutes, so the sign becomes '-' and the output is
        // UTC-05:30, or -0530 with both flags false. Any part below a whole minute is dropped by
        // the division.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters fit the longest output, UTC+hh:mm.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("UTC");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits; longer numbers are appended whole, not cut.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }


    /**
     * Decodes exactly as getTimeZoneStr(byte, byte): the last five characters of data's text give
     * the hour code, and end gives the minutes.
     */
    public static String getTimeZoneNfcStr(byte end, byte data) {
        String timeZoneStr = "";

        int intMin = 0;
        intMin = TransUtil.byteToInt(end);
        if (intMin < 10) {
            timeZoneStr = "0" + intMin;
        } else {
            timeZoneStr = "" + intMin;
        }

        int intTimeZone = 0;
        String intTimeZoneStr = TransUtil.byteToString(data).substring(3, 8);
        intTimeZone = TransUtil.oneStringToInt(intTimeZoneStr, 2);

        if (intTimeZone > 12) {
            intTimeZone = 24 - intTimeZone;
            if (intTimeZone < 10) {
                timeZoneStr = "UTC-" + "0" + intTimeZone + ":" + timeZoneStr;
            } else {
                timeZoneStr = "UTC-" + intTimeZone + ":" + timeZoneStr;
            }
        } else {
            if (intTimeZone < 10) {
                timeZoneStr = "UTC+" + "0" + intTimeZone + ":" + timeZoneStr;
            } else {
                timeZoneStr = "UTC+" + intTimeZone + ":" + timeZoneStr;
            }
        }


        return timeZoneStr;
    }


    /**
     * @param timeZoneHour uint
     * @return byte
     */
    public static byte getByteTimezone(int timeZoneHour) {

        // The narrowing cast keeps the low 8 bits, so codes 0 to 23 pass unchanged, while values
        // from 128 up wrap to negative bytes.
        return (byte) timeZoneHour;
    }

}
