package com.beltelio.blelogger.utils;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class ActivityUtil {

    /** Whether the activity is the one the user sees and uses now (resumed). */
    public static boolean isForeground(Context context) {
        return context instanceof LifecycleOwner
                && ((LifecycleOwner) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }
}
