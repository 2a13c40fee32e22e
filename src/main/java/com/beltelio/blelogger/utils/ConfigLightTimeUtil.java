package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;

/**
 * Light time:The light will turn on or off after this time.   light time= N*5分钟
 * 显示：  0：00 = 15秒   0：01=5分钟  0：02=10分钟……
 */

public class ConfigLightTimeUtil {
    /**
     * @param lightTime
     * @return 显示
     */
    public static String getStrLightTime(Context context, int lightTime) {
        String displayLight = "";
        // Code 0 is the 15-second special case. Any other N means N×5 minutes, so 3 gives "15m".
        if (lightTime == 0) {
            displayLight = "15s";
        } else {
            int minute = lightTime * 5;
            displayLight = minute + "m";
        }
        return displayLight;
    }

    /**
     * @param context
     * @param lightTime
     * @return N
     */
    public static int getIntLightTime(Context context, String lightTime) {
        int intLight = 0;
        if (lightTime.equals("15s")) {
            intLight = 0;
        } else {
            lightTime = lightTime.replaceAll(context.getString(R.string.logger_minute), "");
            lightTime = lightTime.trim();
            int minute = Integer.parseInt(lightTime);
            // Minutes round down to the 5-minute step, so 12 gives 2. Text other than "15s" must
            // leave a bare integer once the minute label is removed.
            intLight = minute / 5;
        }
        return intLight;
    }
}
