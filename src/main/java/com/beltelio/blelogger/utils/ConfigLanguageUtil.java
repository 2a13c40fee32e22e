/*
 * Maps the probe language between its Chinese display name and the numeric codes 0 to 3, in both
 * directions.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;

/**
 * Language:The Probe language
 * Probe language  00 – English （默认） 01 – Chinese 02 – Espaniol 03 – Deutsch
 */
public class ConfigLanguageUtil {

    public static int getIntLanguage(Context context, String language) {
        // Any name not matched by a case keeps the default 0, and a null name makes the String
        // switch throw NullPointerException.
        int intLanguage = 0;
        switch (language) {
            case "英文":
                intLanguage = 0;
                break;
            case "中文":
                intLanguage = 1;
                break;
            case "西班牙语":
                intLanguage = 2;
                break;
            case "德语":
                intLanguage = 3;
                break;
        }
        return intLanguage;
    }

    public static String getLanguage(Context context, int intLanguage) {
        // Codes outside 0 to 3 fall back to the English name, the same as code 0.
        String language = "英文";
        switch (intLanguage) {
            case 0:
                language = "英文";
                break;
            case 1:
                language = "中文";
                break;
            case 2:
                language = "西班牙语";
                break;
            case 3:
                language = "德语";
                break;
        }
        return language;
    }

}
