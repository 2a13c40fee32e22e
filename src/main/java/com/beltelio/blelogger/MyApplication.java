/*
 * Process-wide holder: onCreate stores the running Application in a static field so getInstance
 * works anywhere, and it keeps one B2CUser set and read through its accessors.
 */
package com.beltelio.blelogger;

import android.app.Application;

import com.beltelio.blelogger.b2c.B2CUser;

public class MyApplication extends Application {
    private static MyApplication instance;
    private B2CUser b2CUser;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public B2CUser getB2CUser() {
        return b2CUser;
    }

    public void setB2CUser(B2CUser user) {
        b2CUser = user;
    }
}
