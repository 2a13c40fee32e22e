/*
 * Shows a logger's stored configuration as read-only screen content. getInstance packs a
 * LoggerStopData into the fragment arguments, and onCreate unpacks it and loads the LED flash
 * labels. onCreateView inflates the layout, lets initView bind every widget to a field, then lets
 * initData copy each setting into those widgets. Along the way it hides alarm rows that do not
 * apply and greys out disabled limits through setAlarmUnable. Every checkbox and switch is made
 * unclickable, so nothing here can be edited, and initData relies on both onCreate and initView
 * having run first.
 */
package com.beltelio.blelogger.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseFragment;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.utils.ConfigIntervalUtil;
import com.beltelio.blelogger.utils.ConfigLightTimeUtil;
import com.beltelio.blelogger.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment whose only state is the LoggerStopData it was created with and the view fields filled
 * from it; it reads from that data and only changes the start delay, when the start type is 0.
 */
public class ConfigFragmentNew extends BaseFragment {
    /**
     * Set once in onCreate from the arguments Bundle; initData reads it and, for start type 0,
     * also overwrites its start delay.
     */
    private LoggerStopData loggerStopData;

    private List<String> displayTimeList = new ArrayList<>();
    private List<String> displayTimeListOther = new ArrayList<>();
    /**
     * Replaced in onCreate by a fixed-size list made from a string array resource; its position
     * order is what LoggerStopData's LED blink value indexes into.
     */
    private List<String> ledFlashList = new ArrayList<>();

    private LinearLayout ll_logger_config_name;
    private TextView tv_logger_config_name;
    private LinearLayout ll_logger_config_interval;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_duration;
    private LinearLayout ll_logger_config_timeZone;
    private TextView tv_logger_config_timeZone;
    private LinearLayout ll_logger_config_unit;
    private TextView tv_logger_config_unit;
    private LinearLayout ll_logger_config_startType;
    private TextView tv_logger_config_startType;
    private LinearLayout ll_logger_config_startDelay;
    private TextView tv_logger_config_startDelay;
    private LinearLayout ll_logger_config_password;
    private TextView tv_logger_config_password;
    private LinearLayout ll_logger_config_alarmType;
    private TextView tv_logger_config_alarmType;
    private LinearLayout ll_logger_config_alarm;
    private LinearLayout ll_logger_config_temp_h3;
    private CheckBox cb_temp_h3;
    private TextView tv_temp_h3_name;
    private TextView tv_temp_h3;
    private TextView tv_temp_delay_h3;
    private TextView tv_temp_type_h3;
    private LinearLayout ll_logger_config_temp_h2;
    private CheckBox cb_temp_h2;
    private TextView tv_temp_h2_name;
    private TextView tv_temp_h2;
    private TextView tv_temp_delay_h2;
    private TextView tv_temp_type_h2;
    private LinearLayout ll_logger_config_temp_h1;
    private TextView tv_temp_h1_name;
    private CheckBox cb_temp_h1;
    private TextView tv_temp_h1;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_type_h1;
    private LinearLayout ll_logger_config_temp_l1;
    private TextView tv_temp_l1_name;
    private CheckBox cb_temp_l1;
    private TextView tv_temp_l1;
    private TextView tv_temp_delay_l1;
    private TextView tv_temp_type_l1;
    private LinearLayout ll_logger_config_temp_l2;
    private CheckBox cb_temp_l2;
    private TextView tv_temp_l2_name;
    private TextView tv_temp_l2;
    private TextView tv_temp_delay_l2;
    private TextView tv_temp_type_l2;
    private View v_hum_divider;
    private LinearLayout ll_logger_config_hum_h1;
    private CheckBox cb_hum_h1;
    private TextView tv_hum_h1_name;
    private TextView tv_hum_h1;
    private TextView tv_hum_delay_h1;
    private TextView tv_hum_type_h1;
    private LinearLayout ll_logger_config_hum_l1;
    private CheckBox cb_hum_l1;
    private TextView tv_hum_l1_name;
    private TextView tv_hum_l1;
    private TextView tv_hum_delay_l1;
    private TextView tv_hum_type_l1;
    private TextView tv_logger_probe_type;
    private TextView tv_logger_config_light_time;
    private TextView tv_logger_config_display_time;
    private TextView tv_logger_config_display_time_other;
    private TextView tv_logger_config_led_blink;
    private TextView tv_logger_config_waybill_no;
    private TextView tv_logger_config_trip_id;
    private TextView tv_logger_config_trip_description;
    private Switch switch_logger_config_temporary_pdf;
    private Switch switch_logger_config_buttonStop;
    private Switch switch_logger_config_lightDetection;
    private Switch switch_logger_config_vibrationDetection;
    private TextView tv_logger_config_vibrationThreshold;

    /**
     * Factory to use instead of the constructor so the data travels in the arguments Bundle, which
     * Android restores when it recreates the fragment.
     */
    public static ConfigFragmentNew getInstance(LoggerStopData loggerStopData) {
        ConfigFragmentNew cfn = new ConfigFragmentNew();

        Bundle bundle = new Bundle();
        // The key must stay identical to the one read back in onCreate, or getSerializable returns
        // null and initData fails on its first access.
        bundle.putSerializable("loggerStopData", loggerStopData);
        cfn.setArguments(bundle);
        return cfn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance; without arguments getArguments() is
        // null and this line throws.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
        // Arrays.asList gives a fixed-size list backed by the resource array, so index i here
        // matches item i of logger_config_led_flash.
        ledFlashList = Arrays.asList(getResources().getStringArray(R.array.logger_config_led_flash));

        for (int i = 3; i <= 60; i++) {
            displayTimeList.add(i + "s");
        }

        for (int i = 1; i <= 3; i++) {
            displayTimeListOther.add(i + "s");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets must be bound before any data is written, so initView has to stay ahead of
        // initData.
        View view = inflater.inflate(R.layout.fragment_logger_config_new, null);
        initView(view);
        initData();
        return view;
    }

    /**
     * Binds each field to its widget by id, so every id must exist in fragment_logger_config_new
     * or the later setText calls on that field throw.
     */
    private void initView(View v) {
        ll_logger_config_name = (LinearLayout) v.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) v.findViewById(R.id.tv_logger_config_name);
        ll_logger_config_interval = (LinearLayout) v.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) v.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) v.findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_timeZone = (LinearLayout) v.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) v.findViewById(R.id.tv_logger_config_timeZone);
        ll_logger_config_unit = (LinearLayout) v.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) v.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_startType = (LinearLayout) v.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) v.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = (LinearLayout) v.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) v.findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_password = (LinearLayout) v.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) v.findViewById(R.id.tv_logger_config_password);
        ll_logger_config_alarmType = (LinearLayout) v.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) v.findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm = (LinearLayout) v.findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) v.findViewById(R.id.cb_temp_h3);
        // Each alarm checkbox is made non-clickable as soon as it is found, so its checked state
        // only reflects the stored configuration and the user cannot toggle it.
        cb_temp_h3.setClickable(false);
        tv_temp_h3_name = (TextView) v.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) v.findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = (TextView) v.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = (TextView) v.findViewById(R.id.tv_temp_type_h3);
        ll_logger_config_temp_h2 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) v.findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2_name = (TextView) v.findViewById(R.id.tv_temp_h2_name);
        tv_temp_h2 = (TextView) v.findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = (TextView) v.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = (TextView) v.findViewById(R.id.tv_temp_type_h2);
        ll_logger_config_temp_h1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h1);
        tv_temp_h1_name = (TextView) v.findViewById(R.id.tv_temp_h1_name);
        cb_temp_h1 = (CheckBox) v.findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = (TextView) v.findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) v.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) v.findViewById(R.id.tv_temp_type_h1);
        ll_logger_config_temp_l1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_l1);
        tv_temp_l1_name = (TextView) v.findViewById(R.id.tv_temp_l1_name);
        cb_temp_l1 = (CheckBox) v.findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = (TextView) v.findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) v.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) v.findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_temp_l2 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) v.findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2_name = (TextView) v.findViewById(R.id.tv_temp_l2_name);
        tv_temp_l2 = (TextView) v.findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = (TextView) v.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = (TextView) v.findViewById(R.id.tv_temp_type_l2);
        v_hum_divider = v.findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) v.findViewById(R.id.cb_hum_h1);
        cb_hum_h1.setClickable(false);
        tv_hum_h1_name = (TextView) v.findViewById(R.id.tv_hum_h1_name);
        tv_hum_h1 = (TextView) v.findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = (TextView) v.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = (TextView) v.findViewById(R.id.tv_hum_type_h1);
        ll_logger_config_hum_l1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) v.findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1_name = (TextView) v.findViewById(R.id.tv_hum_l1_name);
        tv_hum_l1 = (TextView) v.findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = (TextView) v.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = (TextView) v.findViewById(R.id.tv_hum_type_l1);
        tv_logger_probe_type = (TextView) v.findViewById(R.id.tv_logger_probe_type);
        tv_logger_config_light_time = (TextView) v.findViewById(R.id.tv_logger_config_light_time);
        tv_logger_config_display_time = (TextView) v.findViewById(R.id.tv_logger_config_display_time);
        tv_logger_config_display_time_other = (TextView) v.findViewById(R.id.tv_logger_config_display_time_other);
        tv_logger_config_led_blink = (TextView) v.findViewById(R.id.tv_logger_config_led_blink);
        tv_logger_config_waybill_no = (TextView) v.findViewById(R.id.tv_logger_config_waybill_no);
        tv_logger_config_trip_id = (TextView) v.findViewById(R.id.tv_logger_config_trip_id);
        tv_logger_config_trip_description = (TextView) v.findViewById(R.id.tv_logger_config_trip_description);
        switch_logger_config_temporary_pdf = (Switch) v.findViewById(R.id.switch_logger_config_temporary_pdf);
        switch_logger_config_buttonStop = (Switch) v.findViewById(R.id.switch_logger_config_buttonStop);
        switch_logger_config_lightDetection = (Switch) v.findViewById(R.id.switch_logger_config_lightDetection);
        switch_logger_config_vibrationDetection = (Switch) v.findViewById(R.id.switch_logger_config_vibrationDetection);
        tv_logger_config_vibrationThreshold = (TextView) v.findViewById(R.id.tv_logger_config_vibrationThreshold);
    }

    /**
     * Fills every bound widget from loggerStopData in one pass; most values are shown as the
     * strings stored in the data, while start type, probe type, LED blink and the four switch
     * flags are numeric codes translated here.
     */
    private void initData() {
        tv_logger_config_name.setText(loggerStopData.getLoggerName());
        tv_logger_config_waybill_no.setText(loggerStopData.getWaybillNo());
        String loggerInterval = loggerStopData.getLoggerInterval();
        tv_logger_config_interval.setText(loggerInterval);
        // Estimated recording duration: interval times 32000
        long duration = ConfigIntervalUtil.getIntInterval(mContext, loggerInterval) * 32000L;
        tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(mContext, duration));
        tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        int startType = loggerStopData.getStartType();
        // Start type 0 uses dialog_logger_item_1 and has no delay, so the held data's start delay
        // is replaced with the no-delay text before being shown; 1 means a button press, and any
        // other value falls through to dialog_logger_item_2 with the stored delay.
        if (startType == 0) {
            tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
            loggerStopData.setStartDelay(getString(R.string.logger_config_start_no_delay));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        } else if (startType == 1) {
            tv_logger_config_startType.setText(getString(R.string.content_button_press));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        } else {
            tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        }
        String alarmType = loggerStopData.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);
        // The alarm type is matched as text against the localized no-alarm string, so the stored
        // value must be exactly that text in the current language for the alarm block to be
        // hidden; alarmType must also be non-null here.
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            // NO ALARM
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else {
            // NORMAL ALARM
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);

            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            // A limit containing "--" counts as switched off, so the row is greyed out and its
            // checkbox, delay and type keep their layout defaults; any other text is shown as the
            // limit with its delay and type, and the checkbox is checked.
            if (high1TempLimit.contains("--")) {
                setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else {
                tv_temp_h1.setText(high1TempLimit);
                cb_temp_h1.setChecked(true);
                String high1TempLimitDelay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(high1TempLimitDelay);
                String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(high1TempLimitType);
            }
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            // Same rule as the high limit: "--" anywhere in the text greys the low row, otherwise
            // value, delay and type are filled in and the checkbox is checked.
            if (low1TempLimit.contains("--")) {
                setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else {
                tv_temp_l1.setText(low1TempLimit);
                cb_temp_l1.setChecked(true);
                String low1TempLimitDelay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(low1TempLimitDelay);
                String low1TempLimitType = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(low1TempLimitType);
            }
            // Humidity rows only make sense for probe type 0x0b; they follow the same "--" rule as
            // the temperature rows, and for every other probe type the humidity divider and both
            // humidity rows are hidden.
            if (loggerStopData.getProbeType() == 0x0b) {
                String high1HumLimit = loggerStopData.getHigh1HumLimit();
                if (high1HumLimit.contains("--")) {
                    setAlarmUnable(cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                } else {
                    tv_hum_h1.setText(high1HumLimit);
                    cb_hum_h1.setChecked(true);
                    String high1HumLimitDelay = loggerStopData.getHigh1HumLimitDelay();
                    tv_hum_delay_h1.setText(high1HumLimitDelay);
                    String high1HumLimitType = loggerStopData.getHigh1HumLimitType();
                    tv_hum_type_h1.setText(high1HumLimitType);
                }
                String low1HumLimit = loggerStopData.getLow1HumLimit();
                if (low1HumLimit.contains("--")) {
                    setAlarmUnable(cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                } else {
                    tv_hum_l1.setText(low1HumLimit);
                    cb_hum_l1.setChecked(true);
                    String low1HumLimitDelay = loggerStopData.getLow1HumLimitDelay();
                    tv_hum_delay_l1.setText(low1HumLimitDelay);
                    String low1HumLimitType = loggerStopData.getLow1HumLimitType();
                    tv_hum_type_l1.setText(low1HumLimitType);
                }

            } else {
                // The divider is hidden together with the rows so no separator remains above an
                // empty humidity section.
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
        }
        // Trip fields sit outside the alarm branch, so they are filled whatever the alarm type is.
        tv_logger_config_trip_id.setText(loggerStopData.getTripId());
        tv_logger_config_trip_description.setText(loggerStopData.getTripInformation());

        // Uses the same 0x0b test as the humidity rows, so the probe label and the presence of the
        // humidity section always agree.
        if (loggerStopData.getProbeType() == 0x0b) {
            tv_logger_probe_type.setText(R.string.logger_temp_prob0);
        } else {
            tv_logger_probe_type.setText(R.string.logger_temp_prob1);
        }
        // The numeric light time is turned into display text by ConfigLightTimeUtil.
        tv_logger_config_light_time.setText(ConfigLightTimeUtil.getStrLightTime(mContext, loggerStopData.getLightTime()));
        // Display times are stored as plain numbers and only given their unit here, so a stored 5
        // appears as "5s".
        tv_logger_config_display_time.setText(loggerStopData.getFirstDisplayTime() + "s");
        tv_logger_config_display_time_other.setText(loggerStopData.getOtherDisplayTime() + "s");
        // The stored LED blink value is used directly as a list index, so it must lie between 0
        // and the array size minus one, or get throws IndexOutOfBoundsException.
        String ledBlink = ledFlashList.get(loggerStopData.getLedBlink());
        tv_logger_config_led_blink.setText(ledBlink);

        // Each flag is checked only when it equals exactly 1; 0 or any other value leaves the
        // switch off. The switch is then made non-clickable so it stays a display of the stored
        // flag.
        if (loggerStopData.getTemporaryPDF() == 1) {
            switch_logger_config_temporary_pdf.setChecked(true);
        } else {
            switch_logger_config_temporary_pdf.setChecked(false);
        }
        switch_logger_config_temporary_pdf.setClickable(false);

        // Same 1-means-on mapping for the button stop flag, followed by disabling user taps.
        if (loggerStopData.getButtonStop() == 1) {
            switch_logger_config_buttonStop.setChecked(true);
        } else {
            switch_logger_config_buttonStop.setChecked(false);
        }
        switch_logger_config_buttonStop.setClickable(false);

        // Same 1-means-on mapping for light detection, followed by disabling user taps.
        if (loggerStopData.getLightDetection() == 1) {
            switch_logger_config_lightDetection.setChecked(true);
        } else {
            switch_logger_config_lightDetection.setChecked(false);
        }
        switch_logger_config_lightDetection.setClickable(false);

        // Same 1-means-on mapping for vibration detection, followed by disabling user taps.
        if (loggerStopData.getVibrationDetection() == 1) {
            switch_logger_config_vibrationDetection.setChecked(true);
        } else {
            switch_logger_config_vibrationDetection.setChecked(false);
        }
        switch_logger_config_vibrationDetection.setClickable(false);

        // The cast comes before the division so the result keeps one decimal place: a stored 25
        // becomes 2.5, while integer division would give 2, and a stored 20 prints as "2.0".
        double vibrationThreshold = (double) loggerStopData.getVibrationThreshold() / 10;
        tv_logger_config_vibrationThreshold.setText(vibrationThreshold + "");
    }

    /**
     * Greys out one alarm row by disabling its checkbox and all four text views and colouring the
     * texts gray; the checkbox colour is left as it is and no text is changed. It uses
     * getResources, so it must only run while the fragment is attached, as it does from initData.
     */
    private void setAlarmUnable(CheckBox checkBox, TextView name, TextView value, TextView delay, TextView type) {
        checkBox.setEnabled(false);
        name.setEnabled(false);
        name.setTextColor(getResources().getColor(R.color.gray));
        value.setEnabled(false);
        value.setTextColor(getResources().getColor(R.color.gray));
        delay.setEnabled(false);
        delay.setTextColor(getResources().getColor(R.color.gray));
        type.setEnabled(false);
        type.setTextColor(getResources().getColor(R.color.gray));
    }
}
