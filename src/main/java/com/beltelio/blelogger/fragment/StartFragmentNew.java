/*
 * Builds the logger start-settings screen as a form of clickable rows. The only state it keeps is
 * the current text of each row's TextView, and that text is later copied into a LoggerConfig. Text
 * watchers tie the rows together: changing the interval recomputes the duration, and changing the
 * unit swaps the ℃/℉ symbol on every temperature limit and rebuilds the integer picker range.
 * Changing the alarm type shows, hides, ticks and greys the limit rows. The Next action validates
 * the form and starts StartLoggerActivity2 with the config, while the save-template action
 * validates in a similar way and opens the template editor. A template that is chosen or saved
 * comes back through onActivityResult and is written into the rows by updateView.
 */
package com.beltelio.blelogger.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.base.BaseBTFragment;
import com.beltelio.blelogger.device.activity.ConfigTemplateDetailActivityNew;
import com.beltelio.blelogger.device.activity.ConfigTemplateListActivity;
import com.beltelio.blelogger.device.activity.StartLoggerActivity2;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.ConfigIntervalUtil;
import com.beltelio.blelogger.utils.ConfigTimeZoneUtil;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.PickerUtils;
import com.beltelio.blelogger.widget.ContainsEmojiEditText;
import com.beltelio.blelogger.widget.NavigationBar;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start Settings
 */
public class StartFragmentNew extends BaseBTFragment implements OnLeScanListener, OnConnectStateChangeListener
        , OnServicesDiscoveredListener, OnDataReceivedListener {

    /**
     * Tag for Log calls; getClass() resolves at runtime, so a subclass would log under its own
     * simple name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Request code shared by the select-template and save-template launches, so onActivityResult
     * handles a result from either screen the same way.
     */
    private static final int REQUEST_SELECT_TEMPLATE = 2;

    /**
     * Root view kept for the fragment's whole life; once it is set, the layout is never inflated
     * again and every view field below stays bound to this one tree.
     */
    private View view;

    /**
     * Replaced by a new LoggerConfig on each Next or save-template click, so nothing from an
     * earlier attempt carries over. A template result is handled as a local in onActivityResult
     * and does not touch this field.
     */
    private LoggerConfig loggerConfig;

    private NavigationBar mNav;

    /**
     * Each setting is a clickable LinearLayout row plus a TextView whose text is the setting's
     * value. Click handlers write into the TextView and the submit handlers read it back, so the
     * text written by pickers and dialogs must be in the form that the utility parsers accept.
     */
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

    /**
     * Alarm limit rows: five temperature rows (h3, h2, h1, l1, l2) and two humidity rows (h1, l1).
     * Each row has an enabling CheckBox, a name label, a limit value, a delay and an alarm type.
     * The validation treats any value containing "--" as not yet set.
     */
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
    private CheckBox cb_temp_h1;
    private TextView tv_temp_h1_name;
    private TextView tv_temp_h1;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_type_h1;
    private LinearLayout ll_logger_config_temp_l1;
    private CheckBox cb_temp_l1;
    private TextView tv_temp_l1_name;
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

    /**
     * Picker choices filled from string arrays in initPickData; they start as empty lists so the
     * fields are never null.
     */
    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private List<CharSequence> startTypeList = new ArrayList<>();
    private List<CharSequence> alarmTypeList = new ArrayList<>();
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    /**
     * Integer columns for the limit pickers. limitTempData is refilled by the unit watcher
     * (-196..150 for ℃, -321..302 for any other unit) and limitHumData holds 0..99.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    private final ArrayList<String> limitHumData = new ArrayList<>();
    /**
     * Digits 0..9, passed as the second column of every limit picker together with "." as the
     * separator argument.
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Two-digit hour (00..23) and minute (00..59) columns, plus a seconds column that holds only
     * 00, 10, 20, 30, 40 and 50. The interval, start-delay and every alarm-delay picker share
     * these lists.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();
    private final ArrayList<String> secondList = new ArrayList<>();
    private String order;

    /**
     * Buttons to load a stored template and to save the current form as one; both start activities
     * for result with REQUEST_SELECT_TEMPLATE.
     */
    private AppCompatButton acb_select_template;
    private AppCompatButton acb_save_template;

    /**
     * Factory that returns a fresh instance with no arguments; all state is built in onCreateView.
     */
    public static StartFragmentNew getInstance() {
        return new StartFragmentNew();
    }

    /**
     * This screen handles no messages; the body is empty.
     */
    @Override
    protected void handleCallBack(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout without attaching it, binds the views and fills the
        // picker lists. Later calls return the same view, so values entered earlier survive, and
        // the lists are not filled a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_start_new, null);
            super.onCreateView(inflater, container, savedInstanceState);
            initView(view);
            initPickData();
        } else {
            // A cached view may still belong to the container from an earlier creation. Android
            // throws if a view that has a parent is added again, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        return view;
    }

    /**
     * Binds every view and wires its listeners. Order matters here: the alarm-type watcher and the
     * initial alarm-type block use checkboxes and rows that are found further down. For that
     * reason the alarm type text is set only at the very end, once every field is bound and every
     * checkbox listener is registered.
     */
    private void initView(View view) {
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start));
        // The back arrow finishes the host activity as a whole rather than this fragment alone.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mNav.setTextRight(getString(R.string.logger_config_next));
        // Next reads every row into a new LoggerConfig and validates as it goes. On the first
        // failure it shows a toast and returns without navigating. Fields are copied in reading
        // order, so an early return leaves a partly filled config in the field, and the next click
        // replaces it.
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loggerConfig = new LoggerConfig();
                String deviceName = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(deviceName);
                String interval = tv_logger_config_interval.getText().toString();
                // Any interval text that ConfigIntervalUtil converts to 0 or less stops the flow
                // here, before the other rows are read.
                if (ConfigIntervalUtil.getIntInterval(getActivity(), interval) <= 0) {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                // Only the custom-time start type is checked against the clock; button-press and
                // immediate starts pass with whatever the delay row shows.
                if (getString(R.string.dialog_logger_item_2).equals(startType)) {
                    try {
                        String timeZoneStr = tv_logger_config_timeZone.getText().toString();
                        int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneStr);
                        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneStr);
                        long selectTime = DateUtils.stringToLong(startDelay, "MM/dd/yyyy HH:mm");
                        // The zone offset is the first number plus the second divided by 60; for
                        // example, 5 and 30 give 5.5. The current time for that offset is divided
                        // by 1000 before it is compared with the parsed start text.
                        long currentTime = DateUtils.getCurrentTimeGMTLong(intTimezone + intTimezoneEnd / 60f) / 1000;
                        // A start time earlier than now in the chosen zone is rejected; an equal
                        // time passes.
                        if (selectTime < currentTime) {
                            Toast.makeText(getActivity(), R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Multiple-alarm mode checks the temperature limits as a strictly descending chain
                // h3 > h2 > h1 > l1 > l2. Each ticked row is compared only with the next lower
                // row, and only when that row has a value. For example, h2 = 30.0 with h1 = 30.0
                // fails the h2 step because limit1 >= limit2.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    // A ticked row must have a value. An unticked row is not validated, but its
                    // value, delay and type are still copied into the config below.
                    if (checkTemUpLimit3) {
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The comparison is skipped while h2 still shows "--", so a lone h3
                            // limit passes whatever its value.
                            if (!temUpLimit2.contains("--")) {
                                double limit3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                                double limit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                if (limit2 >= limit3) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // The h3 value is copied even when h3 is unticked, together with its delay and
                    // type; the checked flag set above tells them apart.
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    // The h2 step compares h2 against h1, the next link down the chain. The h2
                    // text was read before the h3 check, so both steps see the same string.
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit1.contains("--")) {
                                double limit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                if (limit1 >= limit2) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    // The h1 step requires h1 above l1. Single-alarm mode runs the same check
                    // further down.
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (limitL1 >= limit1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    // The l1 step requires l1 above l2. l2 is the bottom of the chain, so its own
                    // step below only tests that a value is present.
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit2.contains("--")) {
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                double limitL2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                                if (limitL2 >= limitL1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    // Only a missing value can stop the flow at l2; there is no lower limit to
                    // compare it with.
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    // The humidity limits form a separate two-step chain, h1 above l1, compared
                    // with "%RH" instead of the temperature unit. For example, h1 = 60.0 with l1 =
                    // 70.0 is rejected because limitL1 >= limitH1.
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double limitH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (limitL1 >= limitH1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    // Humidity l1 is the bottom of its chain, so only a missing value is checked.
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (limitL1 >= limit1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // As in multiple mode, h1's value, delay and type are copied whether or not
                    // the row is ticked.
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                }

                // The host activity's intent extras are copied onto the new intent before "config"
                // is added. Whatever the earlier screen passed in therefore travels on to
                // StartLoggerActivity2, and any "config" extra among them is replaced.
                Intent intent = new Intent(getActivity(), StartLoggerActivity2.class).putExtras(getActivity().getIntent());
                intent.putExtra("config", loggerConfig);
                startActivity(intent);
            }
        });

        ll_logger_config_name = (LinearLayout) view.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) view.findViewById(R.id.tv_logger_config_name);
        // Opens the name dialog, which writes an accepted name straight back into this row's
        // TextView.
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });

        ll_logger_config_interval = (LinearLayout) view.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) view.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) view.findViewById(R.id.tv_logger_config_duration);
        // The interval picker writes its result into the interval TextView, and the watcher below
        // then recomputes the duration from that text.
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_logger_config_interval
                        , hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String interval = s.toString();
                // The duration is the converted interval multiplied by 32000L and then formatted
                // by DateUtils; for example, an interval value of 60 gives 1,920,000. The long
                // literal makes the multiplication run in long arithmetic, so large intervals do
                // not wrap around an int.
                long duration = ConfigIntervalUtil.getIntInterval(getActivity(), interval) * 32000L;
                String configDurationTimeDifference = DateUtils.getConfigDurationTimeDifference(getActivity(), duration);
                tv_logger_config_duration.setText(configDurationTimeDifference);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_logger_config_timeZone = (LinearLayout) view.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) view.findViewById(R.id.tv_logger_config_timeZone);

        // The time zone row starts at the device's current zone in GMT form, before any picker has
        // run.
        String timeZone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timeZone.setText(timeZone);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zone picker only replaces the text; the start-delay row is not recomputed
                // until the start type or delay row is used again.
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_timeZone, timeZoneList);
            }
        });

        ll_logger_config_unit = (LinearLayout) view.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) view.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_unit, unitList);
            }
        });
        // When the unit text changes, each temperature limit keeps its number and only its symbol
        // is swapped, so "25.0℃" becomes "25.0℉". A text that already holds the new unit is left
        // as it is, and a text with neither symbol passes through replace unchanged.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unitStr = s.toString();
                String l2Str = tv_temp_l2.getText().toString();
                if (!l2Str.contains(unitStr)) {
                    if (l2Str.contains("℃")) {
                        l2Str = l2Str.replace("℃", unitStr);
                    } else {
                        l2Str = l2Str.replace("℉", unitStr);
                    }
                }
                tv_temp_l2.setText(l2Str);
                String l1Str = tv_temp_l1.getText().toString();
                if (!l1Str.contains(unitStr)) {
                    if (l1Str.contains("℃")) {
                        l1Str = l1Str.replace("℃", unitStr);
                    } else {
                        l1Str = l1Str.replace("℉", unitStr);
                    }
                }
                tv_temp_l1.setText(l1Str);
                String h1Str = tv_temp_h1.getText().toString();
                if (!h1Str.contains(unitStr)) {
                    if (h1Str.contains("℃")) {
                        h1Str = h1Str.replace("℃", unitStr);
                    } else {
                        h1Str = h1Str.replace("℉", unitStr);
                    }
                }
                tv_temp_h1.setText(h1Str);
                String h2Str = tv_temp_h2.getText().toString();
                if (!h2Str.contains(unitStr)) {
                    if (h2Str.contains("℃")) {
                        h2Str = h2Str.replace("℃", unitStr);
                    } else {
                        h2Str = h2Str.replace("℉", unitStr);
                    }
                }
                tv_temp_h2.setText(h2Str);
                String h3Str = tv_temp_h3.getText().toString();
                if (!h3Str.contains(unitStr)) {
                    if (h3Str.contains("℃")) {
                        h3Str = h3Str.replace("℃", unitStr);
                    } else {
                        h3Str = h3Str.replace("℉", unitStr);
                    }
                }
                tv_temp_h3.setText(h3Str);
                // The temperature integer column is rebuilt for the new unit: ℃ gives -196..150
                // (347 entries), and any other unit gives -321..302 (624 entries). The same list
                // object is cleared and refilled, so pickers opened later see the new range.
                if (unitStr.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add(i + "");
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add(i + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_logger_config_startType = (LinearLayout) view.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) view.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start type comes from a dialog. The selected index, not the item text, picks
                // the branch, so the cases depend on the order of entries in the start-type string
                // array.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.logger_start_type_title)
                        .items(startTypeList)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                // Case 0 disables the delay row and shows the no-delay text. Case
                                // 1 enables the row with logger_start_delay_no, ready for the
                                // hh:mm:ss picker. Case 2 enables it and fills in the current time
                                // in the chosen zone. Any other index only closes the dialog.
                                switch (i) {
                                    case 0:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                        ll_logger_config_startDelay.setEnabled(false);
                                        tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                        break;
                                    case 1:
                                        tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                        break;
                                    case 2:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                        String timeZoneStr = tv_logger_config_timeZone.getText().toString();
                                        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneStr);
                                        int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneStr);
                                        // Uses the same offset formula and MM/dd/yyyy HH:mm
                                        // pattern that the Next check parses, so an untouched
                                        // value is in a format that check accepts.
                                        String currentTimeGMT = DateUtils.getCurrentTimeGMT(intTimezone + intTimezoneEnd / 60f, "MM/dd/yyyy HH:mm");
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(currentTimeGMT);
                                        break;
                                }
                            }
                        })
                        .autoDismiss(true)
                        .show();
            }
        });

        ll_logger_config_startDelay = (LinearLayout) view.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) view.findViewById(R.id.tv_logger_config_startDelay);
        // The start-type text decides what the delay row opens: an hh:mm:ss picker for a
        // button-press start, or a date-time picker for a custom start. For any other text, the
        // row only resets to the no-delay text.
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tv_logger_config_startType.getText().toString();
                if (content.equals(getString(R.string.content_button_press))) {
                    PickerUtils.onTriplePicker(getActivity(), tv_logger_config_startDelay
                            , hourList, minuteList, secondList
                            , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
                } else if (content.equals(getString(R.string.dialog_logger_item_2))) {
                    // Before the picker opens, the row is reset to the current time in the chosen
                    // zone, discarding any earlier choice.
                    String timeZoneStr = tv_logger_config_timeZone.getText().toString();
                    int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneStr);
                    int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneStr);
                    String currentTimeGMT = DateUtils.getCurrentTimeGMT(intTimezone + intTimezoneEnd / 60f, "MM/dd/yyyy HH:mm");
                    tv_logger_config_startDelay.setText(currentTimeGMT);
                    PickerUtils.onDateTimePicker(getActivity(), tv_logger_config_startDelay);
                } else {
                    // For an immediate start the row cannot hold a delay, so a click just restores
                    // the no-delay text.
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });

        ll_logger_config_password = (LinearLayout) view.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) view.findViewById(R.id.tv_logger_config_password);
        // The password is entered through a dialog that accepts exactly six characters.
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });

        ll_logger_config_alarmType = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) view.findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked alarm type is written as text, which fires the watcher below and
                // rebuilds the limit section.
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_alarmType, alarmTypeList);
            }
        });
        // The alarm type drives the limit section. No alarm hides the section and unticks every
        // box. Multiple alarm shows h1, l1, the divider and both humidity rows. Any other text,
        // single alarm included, shows only h1 and l1. Both visible modes start with h1 and l1
        // ticked and every other box unticked.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String alarmType = s.toString();
                String unitStr = tv_logger_config_unit.getText().toString();
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    v_hum_divider.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    // setChecked runs a listener only when the state actually changes, so the
                    // h1/l1 pair settles without looping even though their listeners tick each
                    // other.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    // Reapplies the symbol swap so that every temperature limit in this mode
                    // carries the unit currently shown in the unit row.
                    String l2Str = tv_temp_l2.getText().toString();
                    if (!l2Str.contains(unitStr)) {
                        if (l2Str.contains("℃")) {
                            l2Str = l2Str.replace("℃", unitStr);
                        } else {
                            l2Str = l2Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_l2.setText(l2Str);
                    String l1Str = tv_temp_l1.getText().toString();
                    if (!l1Str.contains(unitStr)) {
                        if (l1Str.contains("℃")) {
                            l1Str = l1Str.replace("℃", unitStr);
                        } else {
                            l1Str = l1Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_l1.setText(l1Str);
                    String h1Str = tv_temp_h1.getText().toString();
                    if (!h1Str.contains(unitStr)) {
                        if (h1Str.contains("℃")) {
                            h1Str = h1Str.replace("℃", unitStr);
                        } else {
                            h1Str = h1Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_h1.setText(h1Str);
                    String h2Str = tv_temp_h2.getText().toString();
                    if (!h2Str.contains(unitStr)) {
                        if (h2Str.contains("℃")) {
                            h2Str = h2Str.replace("℃", unitStr);
                        } else {
                            h2Str = h2Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_h2.setText(h2Str);
                    String h3Str = tv_temp_h3.getText().toString();
                    if (!h3Str.contains(unitStr)) {
                        if (h3Str.contains("℃")) {
                            h3Str = h3Str.replace("℃", unitStr);
                        } else {
                            h3Str = h3Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_h3.setText(h3Str);
                } else {
                    // Single mode, and any text that matches neither other type, also hides the
                    // humidity divider and rows; only h1 and l1 get the symbol swap.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    v_hum_divider.setVisibility(View.GONE);
                    ll_logger_config_hum_h1.setVisibility(View.GONE);
                    ll_logger_config_hum_l1.setVisibility(View.GONE);
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                    String l1Str = tv_temp_l1.getText().toString();
                    if (!l1Str.contains(unitStr)) {
                        if (l1Str.contains("℃")) {
                            l1Str = l1Str.replace("℃", unitStr);
                        } else {
                            l1Str = l1Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_l1.setText(l1Str);
                    String h1Str = tv_temp_h1.getText().toString();
                    if (!h1Str.contains(unitStr)) {
                        if (h1Str.contains("℃")) {
                            h1Str = h1Str.replace("℃", unitStr);
                        } else {
                            h1Str = h1Str.replace("℉", unitStr);
                        }
                    }
                    tv_temp_h1.setText(h1Str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_logger_config_alarm = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarm);

        ll_logger_config_temp_h3 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) view.findViewById(R.id.cb_temp_h3);
        // h3 toggles only its own fields. Its checkbox can be ticked only after h2 has unlocked
        // it.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) view.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) view.findViewById(R.id.tv_temp_h3);
        // Only the h3 value, delay and type are greyed here; their enabled state is left to
        // setAlarmEnable.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitStr = tv_logger_config_unit.getText().toString();
                // Each limit picker reads the unit text at click time, so a value picked after a
                // unit change carries the new unit.
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h3, limitTempData, limitData, ".", unitStr);
            }
        });
        tv_temp_delay_h3 = (TextView) view.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarm delays use the same hour, minute and ten-second columns as the interval
                // picker.
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h3, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView) view.findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every limit type picker draws from the one limitAlarmTypeList loaded from
                // resources.
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h3, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) view.findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) view.findViewById(R.id.tv_temp_h2_name);
        // Ticking h2 enables its fields and unlocks the h3 checkbox, but keeps h3's fields grey
        // until h3 itself is ticked. Unticking h2 greys its fields, unticks h3 and locks the whole
        // h3 row, so h3 cannot stay on without h2.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    cb_temp_h3.setChecked(false);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) view.findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitStr = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h2, limitTempData, limitData, ".", unitStr);
            }
        });
        tv_temp_delay_h2 = (TextView) view.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h2, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView) view.findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h2, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) view.findViewById(R.id.cb_temp_h1);
        // h1 and l1 are tied together. Ticking h1 ticks l1, and an untick is undone at once by
        // ticking both again, so a click leaves the pair checked.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView) view.findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitStr = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h1, limitTempData, limitData, ".", unitStr);
            }
        });
        tv_temp_delay_h1 = (TextView) view.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h1, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) view.findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h1, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) view.findViewById(R.id.cb_temp_l1);
        // Mirrors the h1 listener: ticking l1 ticks h1, and an untick of l1 is reversed straight
        // away.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) view.findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitStr = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l1, limitTempData, limitData, ".", unitStr);
            }
        });
        tv_temp_delay_l1 = (TextView) view.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l1, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) view.findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_l1, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) view.findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) view.findViewById(R.id.tv_temp_l2_name);
        // l2 toggles only its own fields; the alarm-type watcher locks and unlocks its checkbox.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) view.findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitStr = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l2, limitTempData, limitData, ".", unitStr);
            }
        });
        tv_temp_delay_l2 = (TextView) view.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l2, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) view.findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_l2, limitAlarmTypeList);
            }
        });

        v_hum_divider = view.findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) view.findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) view.findViewById(R.id.tv_hum_h1_name);
        // The humidity pair mirror each other: ticking or unticking one does the same to the
        // other, and each change enables or greys that row's fields. The mirrored call stops after
        // one bounce, because the second setChecked finds the state already matching.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView) view.findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Humidity limits use the 0..99 integer column and the humidity_unit string
                // instead of the temperature unit.
                PickerUtils.onDoublePicker(getActivity(), tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) view.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_h1, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView) view.findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_hum_type_h1, limitAlarmTypeList);
            }
        });

        ll_logger_config_hum_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) view.findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) view.findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) view.findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(getActivity(), tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) view.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_l1, hourList, minuteList, secondList
                        , getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) view.findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_hum_type_l1, limitAlarmTypeList);
            }
        });

        // Applies the alarm-type layout to whatever text the layout file starts with. Setting the
        // multiple-alarm text at the end of this method then runs the watcher, which applies the
        // layout for that type.
        String alarmTypeStr = tv_logger_config_alarmType.getText().toString();
        if (alarmTypeStr.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_h1.setChecked(false);
            cb_temp_l1.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        } else if (alarmTypeStr.equals(getString(R.string.logger_multiple_alarm))) {
            // Unlike the watcher, this block leaves the humidity divider's visibility as the
            // layout file defines it.
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
            ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
            setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            setAlarmEnable(false, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(false, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
            setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
        } else {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);
            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        }

        acb_select_template = (AppCompatButton) view.findViewById(R.id.acb_select_template);
        String selectTemplate = acb_select_template.getText().toString();
        // Captions longer than 10 characters get a smaller text size, 14 instead of 16.
        if (selectTemplate.length() > 10) {
            acb_select_template.setTextSize(14);
        } else {
            acb_select_template.setTextSize(16);
        }
        acb_select_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigTemplateListActivity.class);
                // The chosen template comes back through onActivityResult under the shared request
                // code.
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
        acb_save_template = (AppCompatButton) view.findViewById(R.id.acb_save_template);
        String saveTemplate = acb_save_template.getText().toString();
        if (saveTemplate.length() > 10) {
            acb_save_template.setTextSize(14);
        } else {
            acb_save_template.setTextSize(16);
        }
        acb_save_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save-template builds the config with the same reads and checks as Next, with two
                // differences. The custom start time is not compared with the clock, and
                // single-alarm mode also copies and checks the humidity pair.
                loggerConfig = new LoggerConfig();
                String deviceName = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(deviceName);
                String interval = tv_logger_config_interval.getText().toString();
                if (ConfigIntervalUtil.getIntInterval(getActivity(), interval) <= 0) {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Multiple mode repeats the descending chain h3 > h2 > h1 > l1 > l2 and the
                // humidity pair h1 > l1. For example, l1 = 10.0 with l2 = 12.0 fails the l1 step
                // because limitL2 >= limitL1.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit2.contains("--")) {
                                double limit3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                                double limit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                if (limit2 >= limit3) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit1.contains("--")) {
                                double limit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                if (limit1 >= limit2) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (limitL1 >= limit1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit2.contains("--")) {
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                double limitL2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                                if (limitL2 >= limitL1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double limitH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (limitL1 >= limitH1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    // Single mode checks h1 against l1 exactly as Next does.
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double limitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (limitL1 >= limit1) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                    // The humidity rows are read here although single mode hides them. The
                    // alarm-type watcher unticks both humidity boxes in that mode, so usually only
                    // their values and settings are copied, without the checks.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double limitH = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double limitL = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (limitL >= limitH) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                }

                // The editor is opened for result under the same request code as the template
                // list, so a "result" it returns is loaded back into the form.
                Intent intent = new Intent(getActivity(), ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config", loggerConfig);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });

        // Setting the alarm type last runs the watcher with every view bound, so the screen opens
        // in the multiple-alarm layout with h1 and l1 ticked.
        tv_logger_config_alarmType.setText(R.string.logger_multiple_alarm);
    }

    /**
     * Loads the picker choices from string arrays and builds the numeric columns. It is called
     * only with the first inflation, after initView, so the number lists are filled once and never
     * hold duplicate entries.
     */
    private void initPickData() {
        // Arrays.asList returns fixed-size lists backed by the resource arrays; they are only read
        // here, never resized.
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        startTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_start_type));
        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));

        // The temperature column starts at the ℃ range; the unit watcher replaces it whenever the
        // unit text changes.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }
        // Humidity integers run from 0 to 99, so 100 is not offered.
        for (int i = 0; i < 100; i++) {
            limitHumData.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }
        // Hours and minutes are zero-padded to two digits, so 7 becomes "07" and 23 stays "23".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        // Seconds go in steps of ten: i = 0 gives "00", and i = 1..5 give "10" through "50".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add((10 * i) + "");
            }
        }
    }

    /**
     * 输入对话框
     *
     * @param title    标题
     * @param textView TextView
     */
    private void setInputDialogString(String title, final TextView textView) {
        // The current row text is passed as both the hint and the prefilled value of the input.
        String s_name = textView.getText().toString();
        // autoDismiss(false) keeps the dialog open when input is refused. The callback dismisses
        // it only after accepting text, and the negative button closes it explicitly.
        // inputRange(6, 6) limits the accepted length to exactly six characters.
        new MaterialDialog.Builder(mContext).title(title)
                .content(R.string.dialog_logger_content_enter_password)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                .inputRange(6, 6)
                .input(s_name, s_name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Text that contains emoji is refused with a toast, and the dialog stays
                        // open for correction.
                        String inputString = input.toString();
                        if (!ContainsEmojiEditText.containsEmoji(inputString)) {
                            textView.setText(inputString);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * 输入设备名对话框
     *
     * @param title    标题
     * @param textView TextView
     */
    private void setInputDialogDeviceName(String title, final TextView textView) {
        String s_name = textView.getText().toString();
        // The dialog message joins two strings: the empty-name toast text followed by the name
        // tip.
        String content = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        new MaterialDialog.Builder(mContext).title(title)
                .content(content)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(s_name, s_name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The name is trimmed before any checks, so leading and trailing spaces
                        // neither count toward the limit nor get stored.
                        String inputName = input.toString().trim();
                        if (!ContainsEmojiEditText.containsEmoji(inputName)) {
                            double length = getTextLength(inputName);
                            if (length > 24) {
                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                textView.setText(inputName);
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * 统计字符串长度
     */
    private double getTextLength(String value) {
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            //超出单字节范围的字符长度为3
            if (value.charAt(i) > '\u00ff') {
                valueLength += 3;
            } else {
                //其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every call before any filtering by code, which helps trace results that are then
        // ignored.
        Log.i(LOG_TAG, "onActivityResult called!");
        // The form changes only on RESULT_OK with REQUEST_SELECT_TEMPLATE and a "result" extra; a
        // cancel is only logged, and every other case is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_TEMPLATE:
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        if (bundle.containsKey("result")) {
                            LoggerConfig loggerConfig = (LoggerConfig) bundle.getSerializable("result");
                            String timeZone = loggerConfig.getTimeZone();
                            if (!TextUtils.isEmpty(timeZone)) {
                                // The template's zone text is normalized before it is shown:
                                // spaces are removed and GMT becomes UTC, so "GMT + 08:00" becomes
                                // "UTC+08:00". A zone without "GMT" is kept exactly as stored,
                                // spaces included, because the despaced copy is set back only
                                // inside the GMT branch.
                                timeZone = timeZone.replaceAll(" ", "");
                                if (timeZone.contains("GMT")) {
                                    String timeZoneUTC = timeZone.replace("GMT", "UTC");
                                    loggerConfig.setTimeZone(timeZoneUTC);
                                }
                            }
                            // This local loggerConfig shadows the field, so the Next and save
                            // handlers still rebuild from the rows rather than reuse this object.
                            updateView(loggerConfig);
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(LOG_TAG, "RESULT_CANCELED!");
        }
    }

    /**
     * Writes a template into the rows. Order matters, because setting the unit and alarm-type
     * texts fires their watchers. Those watchers swap limit symbols and reset every checkbox, so
     * the saved checked states and limit values are applied only after the alarm type has been
     * set.
     */
    private void updateView(LoggerConfig loggerConfig) {

        tv_logger_config_name.setText(loggerConfig.getDeviceName());
        // Setting the interval fires its watcher, so the duration row is recomputed from the
        // interval rather than taken from the template.
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        // The unit watcher runs here: it rebuilds the temperature column for this unit and swaps
        // the symbol on the old limit texts, and the template's own values then overwrite those
        // texts.
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
        tv_logger_config_password.setText(loggerConfig.getPassword());
        // The alarm-type watcher runs here and resets visibility and checkboxes for that type
        // before the saved limits below are applied.
        tv_logger_config_alarmType.setText(loggerConfig.getAlarmType());

        // h3, h2, l2 and the humidity rows are restored only for multiple-alarm templates; h1 and
        // l1 are restored for both alarm modes below. getAlarmType must not be null, since equals
        // is called on its result.
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            // Each setChecked here runs that row's listener, so the enabled and greyed state of
            // the fields follows the restored boxes in this order.
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))
                || loggerConfig.getAlarmType().equals(getString(R.string.logger_single_alarm))) {
            // h1 and l1 are restored last; their linked listeners tick each other back, so an
            // untick saved in the template does not hold.
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
        }

    }


    /**
     * Bluetooth callbacks required by the listener interfaces; this screen ignores them, and each
     * body here is empty.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {

    }

    @Override
    protected void retrieveConnectedDevices() {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onCharacteristicChanged(String uuid, byte[] value) {

    }

    /**
     * Enables or disables a limit row's four texts together. Enabled text is white in dark mode
     * and black otherwise, and disabled text is gray. This overload leaves the row's checkbox
     * alone, so the box stays clickable to turn the row back on.
     */
    private void setAlarmEnable(boolean enable, TextView tv_name, TextView tv_value, TextView tv_delay, TextView tv_type) {
        if (enable) {
            tv_name.setEnabled(true);
            tv_value.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            // Dark mode is read from the application on every call, so a theme change shows up on
            // the next toggle.
            if (BaseActivity.getDarkModeStatus(MyApplication.getInstance())) {
                tv_name.setTextColor(getResources().getColor(R.color.white));
                tv_value.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black));
                tv_value.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tv_name.setEnabled(false);
            tv_name.setTextColor(getResources().getColor(R.color.gray));
            tv_value.setEnabled(false);
            tv_value.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Works like the four-view overload but also enables or locks the row's checkbox. It is used
     * where a row must not be tickable, such as h3 while h2 is off.
     */
    private void setAlarmEnable(boolean enable, CheckBox cb_alarm, TextView tv_name, TextView tv_value
            , TextView tv_delay, TextView tv_type) {
        if (enable) {
            cb_alarm.setEnabled(true);
            tv_name.setEnabled(true);
            tv_value.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            if (BaseActivity.getDarkModeStatus(MyApplication.getInstance())) {
                tv_name.setTextColor(getResources().getColor(R.color.white));
                tv_value.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black));
                tv_value.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            // A locked checkbox keeps its checked state; callers that need it unticked call
            // setChecked(false) separately.
            cb_alarm.setEnabled(false);
            tv_name.setEnabled(false);
            tv_name.setTextColor(getResources().getColor(R.color.gray));
            tv_value.setEnabled(false);
            tv_value.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
