/*
 * Base activity that exposes itself as mContext and offers a dark-mode check.
 */
package com.beltelio.blelogger.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until super.onCreate returns, so use it only from onCreate onward.
        mContext = this;
    }

    /**
     * Whether the system is in dark mode
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masks uiMode down to its night bits; UNDEFINED and NO both count as not dark.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
