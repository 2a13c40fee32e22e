/*
 * Converts the limit-alarm mode between one character of a byte's base-2 string form, an int code
 * (0 or 1) and a localized label, in both directions.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

public class ConfigAlarmLimitTypeUtil {
    public static int INDEX_ALARM_TYPE = 34;//0：连续  1：累计

    /**
     * Parses the single character at index of the byte's string form in base 2, so index must lie
     * inside that string.
     */
    public static int getIntAlarmType(byte byteAlarmType, int index) {
        String strAlarmType = TransUtil.byteToString(byteAlarmType);
        return TransUtil.oneStringToInt(strAlarmType.substring(index, index + 1), 2);
    }

    /**
     * Any code other than 0 falls back to the label for 1.
     */
    public static String getStrAlarmType(Context context, int intAlarmType) {
        String strAlarmType = context.getString(R.string.logger_limit_alarm_type_leiji);
        if (intAlarmType == 0) {
            strAlarmType = context.getString(R.string.logger_limit_alarm_type_lianxu);
        } else if (intAlarmType == 1) {
            strAlarmType = context.getString(R.string.logger_limit_alarm_type_leiji);
        }
        return strAlarmType;
    }

    /**
     * Labels that match neither string yield 1, the same as the default above.
     */
    public static int getIntAlarmType(Context context, String strAlarmLimitType) {
        int intAlarmType = 1;
        if (strAlarmLimitType.equals(context.getString(R.string.logger_limit_alarm_type_lianxu))) {
            intAlarmType = 0;
        } else if (strAlarmLimitType.equals(context.getString(R.string.logger_limit_alarm_type_leiji))) {
            intAlarmType = 1;
        }
        return intAlarmType;
    }

}
