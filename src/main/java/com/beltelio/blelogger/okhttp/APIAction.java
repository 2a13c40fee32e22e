package com.beltelio.blelogger.okhttp;

import android.content.Context;

import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.utils.PreferenceUtils;

/**
 * The cloud platform's API. Its address is the preference "api_base_url", or else R.string.api_base_url.
 */
public class APIAction {

    public static final String PREF_API_BASE_URL = "api_base_url";

    private static String getBaseUrl() {
        Context context = MyApplication.getInstance();
        return PreferenceUtils.getPrefString(context, PREF_API_BASE_URL, context.getString(R.string.api_base_url));
    }

    /**
     * Uploads a logger's events (a JSON array of source/time/events objects) for the logger with this serial.
     */
    public static void postDataToCloud(OkHttpHelper okHttpHelper, String serial, String json, BaseCallback<String> callback) {
        okHttpHelper.post(getBaseUrl() + "devices/" + serial + "/events", json, callback);
    }
}
