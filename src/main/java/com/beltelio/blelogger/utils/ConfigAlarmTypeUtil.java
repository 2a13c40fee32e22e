/*
 * Converts the alarm type between two characters of a byte's base-2 string form, an int code and a
 * localized label, in both directions.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

public class ConfigAlarmTypeUtil {
    public static int INDEX_1 = 33;//0：无报警  2：混合报警

    public static int getIntAlarmType(byte byteAlarmType) {
        String strAlarmType = TransUtil.byteToString(byteAlarmType);
        // Characters 2 and 3 of the byte's string form are parsed in base 2, giving a code from 0
        // to 3.
        return TransUtil.oneStringToInt(strAlarmType.substring(2, 4), 2);
    }

    /**
     * Only 0 maps to the no-alarm label. Every other code, including 1 and 2, maps to the
     * multiple-alarm label.
     */
    public static String getStrAlarmType(Context context, int intAlarmType) {
        String strAlarmType = context.getString(R.string.logger_multiple_alarm);
        if (intAlarmType == 0) {
            strAlarmType = context.getString(R.string.logger_no_alarm);
        } else if (intAlarmType == 1) {
            strAlarmType = context.getString(R.string.logger_multiple_alarm);
        }
        return strAlarmType;
    }

    /**
     * The multiple-alarm label and any unmatched text both map back to 2, never 1, so a code of 1
     * read from the device comes back as 2.
     */
    public static int getIntAlarmType(Context context, String strAlarmType) {
        int intAlarmType = 2;
        if (strAlarmType.equals(context.getString(R.string.logger_no_alarm))) {
            intAlarmType = 0;
        } else if (strAlarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
            intAlarmType = 2;
        }
        return intAlarmType;
    }

}
