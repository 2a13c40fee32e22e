package com.beltelio.blelogger.device.activity;

import android.os.Bundle;
import android.os.Message;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.fragment.StartFragmentNew;

/**
 * Start settings: hosts the config form
 */
public class SetConfigActivityNew extends BaseBTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_config);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, StartFragmentNew.getInstance())
                    .commit();
        }
    }

    @Override
    protected void handleCallBack(Message msg) {
    }

    @Override
    protected void retrieveConnectedDevices() {
    }

    /**
     * Weighted text length: characters up to 0xFF count as 1, all others as 3.
     */
    public static double getTextLength(String value) {
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > '\u00ff') {
                valueLength += 3;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
}
