/*
 * Maps the numeric work status a logger reports to a localized label from the app's string
 * resources, using the given Context to look it up.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

import com.beltelio.blelogger.R;

public class LoggerWorkStatusUtil {

    public static String getDeviceWorkStatus(Context context, int workStatusInt) {
        String workStatusString;
        // Codes 3 through 9 each have their own label; 1 and any value not listed, such as 0, 2 or
        // a negative number, fall back to the inactive label.
        switch (workStatusInt) {
            case 3:
                workStatusString = context.getString(R.string.logger_status_config_complete);
                break;
            case 4:
                workStatusString = context.getString(R.string.logger_status_wait_start);
                break;
            case 5:
                workStatusString = context.getString(R.string.logger_status_start_delay);
                break;
            case 6:
                workStatusString = context.getString(R.string.logger_status_start_timing);
                break;
            case 7:
                workStatusString = context.getString(R.string.logger_device_status_record);
                break;
            case 8:
                workStatusString = context.getString(R.string.logger_status_pause);
                break;
            case 9:
                workStatusString = context.getString(R.string.logger_stopped);
                break;
            case 1:
            default:
                workStatusString = context.getString(R.string.logger_device_status_inactive);
                break;
        }
        return workStatusString;
    }


}
