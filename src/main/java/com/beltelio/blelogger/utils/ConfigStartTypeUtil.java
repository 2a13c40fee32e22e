/*
 * Translates the start type between a status byte and one of three localized labels, and from a
 * label back to its number 0, 1 or 2.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;
import com.smart.ble.util.TransUtil;

/**
 * Start type: 数字0-2
 */
public class ConfigStartTypeUtil {

    //index 1
    public static int INDEX_1 = 32;

    /**
     * 启动方式
     * @param context
     * @param startTypeByte
     * @return 显示
     */
    public static String getStrStartType(Context context, byte startTypeByte) {
        String startTypeStr = "";
        // The last three characters of TransUtil.byteToString's text are read in base 2, giving 0
        // to 7. Values 3 to 7 fall to the default and show the same label as 0.
        int startType = TransUtil.oneStringToInt(TransUtil.byteToString(startTypeByte).substring(5, 8), 2);
        switch (startType) {
            case 0:
                startTypeStr = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                startTypeStr = context.getString(R.string.content_button_press);
                break;
            case 2:
                startTypeStr = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                startTypeStr = context.getString(R.string.dialog_logger_item_1);
                break;
        }
        return startTypeStr;
    }

    public static int getIntStartType(Context context, String startTypeStr) {
        int startTypeInt = 0;
        // Labels are compared in order against the current resources, so text from another locale
        // or any unknown text returns 0; a null label throws NullPointerException.
        if (startTypeStr.equals(context.getString(R.string.dialog_logger_item_1))) {
            startTypeInt = 0;
        } else if (startTypeStr.equals(context.getString(R.string.content_button_press))) {
            startTypeInt = 1;
        } else if (startTypeStr.equals(context.getString(R.string.dialog_logger_item_2))) {
            startTypeInt = 2;
        }
        return startTypeInt;
    }

}
