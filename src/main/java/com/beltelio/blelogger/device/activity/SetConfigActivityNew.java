package com.beltelio.blelogger.device.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.fragment.StartFragmentNew;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.utils.ConfigSerialUtil;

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

    /**
     * The start form has no fields for the probe, light, display, LED, vibration and stop-button settings: the config
     * it sends keeps the logger's current ones (configData, the config read from it), in the texts that
     * StartLoggerActivity3New shows and reads back.
     */
    public static void keepLoggerSettings(Context context, LoggerConfig config, byte[] configData) {
        config.setProbeType(context.getString(ConfigSerialUtil.getIntProbeType(configData[35]) == 0x04 ? R.string.logger_temp_prob1 : R.string.logger_temp_prob0));
        int lightTime = (configData[38] & 0xF0) >> 4;
        config.setLightTime(lightTime == 0 ? "15s" : lightTime * 5 + context.getString(R.string.logger_minute));
        config.setFirstDisplayTime((configData[92] & 0xFF) + "s");
        config.setOtherDisplayTime((configData[93] & 0xFF) + "s");
        String[] ledBlink = context.getResources().getStringArray(R.array.logger_config_led_flash);
        config.setLedBlink(ledBlink[Math.min(configData[118] & 0xFF, ledBlink.length - 1)]);
        config.setVibrationThreshold(String.valueOf((configData[109] & 0xFF) / 10.0));
        config.setTemporaryPDF((configData[38] & 0x08) != 0);
        config.setLightDetection((configData[30] & 0x10) != 0);
        config.setVibrationDetection((configData[30] & 0x20) != 0);
        config.setButtonStop((configData[32] & 0x08) != 0);
    }
}
