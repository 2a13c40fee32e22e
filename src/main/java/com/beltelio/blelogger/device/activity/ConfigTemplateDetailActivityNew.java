/*
 * Edits a logger configuration template. An optional LoggerConfig from the launching Intent is
 * shown in a form, and the user changes settings through pickers, input dialogs, checkboxes and
 * switches. The save button copies the form into a new LoggerConfig, which is inserted or updated
 * through a BaseDao. initView wires the views and listeners, initPickData fills the picker lists
 * and creates the DAO, and updateView loads a stored config. Text watchers on the interval, unit,
 * probe type and alarm type views rebuild dependent rows whenever their text changes, including
 * when updateView sets it. prepareConfig reads the views back and rejects a bad interval or
 * misordered alarm limits.
 */
package com.beltelio.blelogger.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.db.dao.BaseDao;
import com.beltelio.blelogger.db.dao.BaseDaoImpl;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.ConfigIntervalUtil;
import com.beltelio.blelogger.utils.ConfigTimeZoneUtil;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.PickerUtils;
import com.beltelio.blelogger.widget.ContainsEmojiEditText;
import com.beltelio.blelogger.widget.NavigationBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Everything runs on the UI thread. Until prepareConfig copies the form into loggerConfig, the
 * text of the views is the only working copy of the form, so a setting's value is whatever its
 * view currently shows.
 */
public class ConfigTemplateDetailActivityNew extends BaseActivity {

    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * The navigation bar supplies the title and the right-hand save button. The save click
     * listener holds the whole save flow.
     */
    private NavigationBar mNav;

    /**
     * A new object is built on each save click and filled partly by the click handler and partly
     * by prepareConfig. The DAO saves this object and never oldConfig itself.
     */
    private LoggerConfig loggerConfig;
    /**
     * The stored template being edited, read from the Intent extra "config". While it is non-null,
     * a save updates the row with its id, and the duplicate-name check accepts a match carrying
     * that same id. Null means the save inserts a new row.
     */
    private LoggerConfig oldConfig;
    /**
     * Created in initPickData and used only inside the save click handler. Any click comes after
     * onCreate has finished, so it is set by then.
     */
    private BaseDao<LoggerConfig, Integer> loggerConfigDao;

    /**
     * Template name and cargo type rows. The save click copies their text into the config
     * directly, not through prepareConfig.
     */
    private LinearLayout ll_logger_template_name, ll_logger_cargo_Type;
    private TextView tv_logger_template_name, tv_logger_cargo_Type;


    /**
     * Row containers. A click on most of them opens the picker or input dialog for that setting.
     * The alarm rows are shown or hidden by the probe type and alarm type watchers and by
     * updateView.
     */
    private LinearLayout ll_logger_config_name, ll_logger_config_interval,
            ll_logger_config_timeZone, ll_logger_config_unit, ll_logger_config_startType,
            ll_logger_config_startDelay, ll_logger_config_password,
            ll_logger_config_probe_type, ll_logger_config_alarmType,
            ll_logger_config_alarm, ll_logger_config_light_time, ll_logger_config_display_time, ll_logger_config_display_time_other, ll_logger_config_led_blink,
            ll_logger_config_trip_id, ll_logger_config_trip_description,
            ll_logger_config_temp_h3, ll_logger_config_temp_h2, ll_logger_config_temp_h1,
            ll_logger_config_temp_l1, ll_logger_config_temp_l2,
            ll_logger_config_hum_h1, ll_logger_config_hum_l1,
            ll_logger_config_vibrationThreshold;

    /**
     * Value views. The text each one shows is the setting itself: prepareConfig reads it back
     * verbatim, and updateView writes stored values into it verbatim.
     */
    private TextView tv_logger_config_name, tv_logger_config_interval,
            tv_logger_config_timeZone, tv_logger_config_unit, tv_logger_config_startType,
            tv_logger_config_startDelay, tv_logger_config_password, tv_logger_config_trip_id,
            tv_logger_config_alarmType, tv_logger_config_light_time, tv_logger_config_display_time, tv_logger_config_display_time_other, tv_logger_config_led_blink,
            tv_logger_probe_type, tv_logger_config_trip_description,
            tv_logger_config_duration, tv_logger_config_vibrationThreshold;

    /**
     * One checkbox per alarm limit row: three upper temperature limits, two lower ones, and an
     * upper and a lower humidity limit. prepareConfig requires h3 > h2 > h1 > l1 > l2 and humidity
     * h1 > l1, but only for boxes that are checked.
     */
    private CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1, cb_temp_l1, cb_temp_l2,
            cb_hum_h1, cb_hum_l1;

    private TextView tv_temp_h3_name, tv_temp_h2_name, tv_temp_h1_name,
            tv_temp_l1_name, tv_temp_l2_name,
            tv_hum_h1_name, tv_hum_l1_name;

    /**
     * For each limit row, a value text (the temperature ones carry the unit symbol, the humidity
     * ones " %RH"), a delay picked as hours and minutes, and an alarm type picked from
     * limitAlarmTypeList.
     */
    private TextView tv_temp_h3, tv_temp_h2, tv_temp_h1, tv_temp_l1, tv_temp_l2,
            tv_temp_delay_h3, tv_temp_delay_h2, tv_temp_delay_h1, tv_temp_delay_l1, tv_temp_delay_l2,
            tv_temp_type_h3, tv_temp_type_h2, tv_temp_type_h1, tv_temp_type_l1, tv_temp_type_l2,
            tv_hum_h1, tv_hum_l1, tv_hum_delay_h1, tv_hum_delay_l1, tv_hum_type_h1, tv_hum_type_l1;

    /**
     * The switches are read directly by prepareConfig. Only the password switch has a listener: it
     * shows or hides the password row.
     */
    private Switch switch_logger_config_temporary_pdf, switch_logger_config_password,
            switch_logger_config_buttonStop, switch_logger_config_lightDetection, switch_logger_config_vibrationDetection;

    /**
     * Divider that is always shown or hidden together with the two humidity rows.
     */
    private View v_hum_divider;

    /**
     * initPickData replaces these with fixed-size lists backed by string-array resources. onCreate
     * does that before any click can open a picker.
     */
    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private List<CharSequence> alarmTypeList = new ArrayList<>();
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    private List<CharSequence> probeTypeList = new ArrayList<>();
    private List<String> ledFlashList = new ArrayList<>();
    private List<String> intervalList = new ArrayList<>();
    private List<String> lightTimeList = new ArrayList<>();
    private final List<String> displayTimeList = new ArrayList<>();
    private final List<String> displayTimeListOther = new ArrayList<>();

    /**
     * Integer part of the temperature limits. initPickData builds it as -196..150, and the unit
     * watcher clears and refills it in place. Every temperature picker is handed this same final
     * list object, so each sees the range for the current unit.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Humidity integers 0..99 for the two humidity pickers.
     */
    private final ArrayList<String> limitHumData = new ArrayList<>();
    /**
     * Single digits 0..9, used as the second column of the temperature limit pickers, so a limit
     * is an integer plus one decimal digit.
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Two-digit hours "00".."23" and minutes "00".."59" for every delay picker.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();
    /**
     * Vibration thresholds "0.0".."16.0" in steps of 0.1.
     */
    private final ArrayList<String> vibrationThresholdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_detail_new);
        // initView must run first, because updateView needs every view found and every watcher
        // registered before it sets any text.
        initView();
        // initPickData must run before updateView. Setting the unit in updateView fires the unit
        // watcher, which clears and refills limitTempData. In the reverse order, initPickData's
        // later loop would append a second range to that list.
        initPickData();
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the activity is opened without a template. The form then keeps the
            // defaults set by initView, and the save inserts a new row.
            oldConfig = (LoggerConfig) intent.getSerializableExtra("config");
            if (oldConfig != null) {
                // updateView runs before the id check, so a template that was never saved still
                // fills the form even though oldConfig is then dropped.
                updateView(oldConfig);
                if (oldConfig.getId() == 0) oldConfig = null; // unsaved (the start form's "save template"): insert it
            }
        }
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        // Title and save icon. The content description gives the icon-only button a spoken label
        // for accessibility services.
        mNav.setTitleString(getString(R.string.nav_logger_config_template));
        mNav.setBtnRight(R.mipmap.ic_save);
        mNav.findViewById(R.id.iv_end).setContentDescription("Save");
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LoggerConfig per click, so a click rejected halfway by prepareConfig
                // leaves no partly set fields for the next attempt.
                loggerConfig = new LoggerConfig();
                String templateName = tv_logger_template_name.getText().toString();
                // Rejects an empty or whitespace-only name with a toast. The name stored later is
                // the untrimmed text, so surrounding spaces are kept.
                if (!TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(templateName.trim())) {
                    try {
                        // Looks up existing templates by exact configName. A name that differs
                        // only by leading or trailing spaces is treated as a different name.
                        List<LoggerConfig> loggerConfigs = loggerConfigDao.query("configName", tv_logger_template_name.getText().toString());
                        if (loggerConfigs != null && loggerConfigs.size() > 0) {
                            // With no stored template being edited, any match is a duplicate and
                            // the save stops here.
                            if (oldConfig == null) {
                                Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_config_exist, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (oldConfig.getId() != loggerConfigs.get(0).getId()) {
                                Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_config_exist, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    } catch (SQLException e) {
                        // A failed lookup is printed and the save continues without a duplicate
                        // check.
                        e.printStackTrace();
                    }
                    // Name, cargo type and device name are set here; prepareConfig fills every
                    // other field.
                    loggerConfig.setConfigName(templateName);
                    String cargoType = tv_logger_cargo_Type.getText().toString();
                    loggerConfig.setCargoType(cargoType);
                    String deviceName = tv_logger_config_name.getText().toString();
                    loggerConfig.setDeviceName(deviceName);
                    // On failure, prepareConfig has already shown its own toast, so nothing more
                    // happens here and the form stays open.
                    if (prepareConfig()) {
                        try {
                            if (oldConfig == null) {
                                loggerConfigDao.save(loggerConfig);
                            } else {
                                // Copying the stored id makes the update overwrite the existing
                                // row instead of adding a new one.
                                loggerConfig.setId(oldConfig.getId());
                                loggerConfigDao.update(loggerConfig);
                            }
                            // Closes only after a successful write. On a SQLException the trace is
                            // printed and the screen stays open with the user's input intact.
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_template_name_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_logger_template_name = findViewById(R.id.ll_logger_template_name);
        tv_logger_template_name = findViewById(R.id.tv_logger_template_name);
        ll_logger_template_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Template name: free text, 1 to 50 characters, enforced by the dialog's input
                // range. Emoji are rejected in setInputDialogString.
                setInputDialogString(R.string.logger_template_name, tv_logger_template_name, InputType.TYPE_CLASS_TEXT, 1, 50);
            }
        });

        ll_logger_cargo_Type = findViewById(R.id.ll_logger_cargo_Type);
        tv_logger_cargo_Type = findViewById(R.id.tv_logger_cargo_Type);
        ll_logger_cargo_Type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cargo type follows the same 1 to 50 character rule as the template name.
                setInputDialogString(R.string.logger_template_cargo_type, tv_logger_cargo_Type, InputType.TYPE_CLASS_TEXT, 1, 50);
            }
        });

        ll_logger_config_name = findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = findViewById(R.id.tv_logger_config_name);
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device name goes through the weighted length check in setInputDialogDeviceName
                // instead of a plain character range.
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });

        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);
        // Read-only duration text, recomputed by the interval watcher below and stored as
        // displayed by prepareConfig.
        tv_logger_config_duration = findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked interval string is written into tv_logger_config_interval, which
                // triggers the duration recomputation.
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_interval, intervalList);
            }
        });
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every interval change, including the one made by updateView. The value
                // from ConfigIntervalUtil is multiplied by 1000 and then by 32, so a value of 10
                // gives 320000. DateUtils formats that number as the duration text.
                String interval = s.toString();
                long mills = ConfigIntervalUtil.getIntInterval(ConfigTemplateDetailActivityNew.this, interval) * 1000 * 32;
                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(ConfigTemplateDetailActivityNew.this, mills));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_logger_config_timeZone = findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = findViewById(R.id.tv_logger_config_timeZone);
        // Defaults to the device's current GMT offset string. updateView replaces it only with a
        // non-empty stored zone.
        String config_timeZone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timeZone.setText(config_timeZone);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time zone picker over the resource list. The start type handlers read this text
                // when they compute the current time.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_logger_config_timeZone, timeZoneList);
            }
        });

        ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unit picker. Its text change drives the unit watcher below.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_logger_config_unit, unitList);
            }
        });
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every unit change, including the one updateView makes. Each of the five
                // temperature limit texts gets its unit symbol swapped, and then the temperature
                // range list is rebuilt.
                String unit = s.toString();
                String temp_l2 = tv_temp_l2.getText().toString();
                // A text that already contains the new unit is left alone. Otherwise a Celsius
                // symbol is replaced if present, or else a Fahrenheit one. Only the symbol
                // changes: "25.0" followed by the Celsius sign becomes "25.0" followed by the
                // Fahrenheit sign, with no conversion. A text with neither symbol passes through
                // unchanged.
                if (!temp_l2.contains(unit)) {
                    if (temp_l2.contains("\u2103")) {
                        temp_l2 = temp_l2.replace("\u2103", unit);
                    } else {
                        temp_l2 = temp_l2.replace("\u2109", unit);
                    }
                }
                tv_temp_l2.setText(temp_l2);

                // Same symbol swap for the l1 limit.
                String temp_l1 = tv_temp_l1.getText().toString();
                if (!temp_l1.contains(unit)) {
                    if (temp_l1.contains("\u2103")) {
                        temp_l1 = temp_l1.replace("\u2103", unit);
                    } else {
                        temp_l1 = temp_l1.replace("\u2109", unit);
                    }
                }
                tv_temp_l1.setText(temp_l1);

                // Same symbol swap for the h1 limit.
                String temp_h1 = tv_temp_h1.getText().toString();
                if (!temp_h1.contains(unit)) {
                    if (temp_h1.contains("\u2103")) {
                        temp_h1 = temp_h1.replace("\u2103", unit);
                    } else {
                        temp_h1 = temp_h1.replace("\u2109", unit);
                    }
                }
                tv_temp_h1.setText(temp_h1);

                // Same symbol swap for the h2 limit.
                String temp_h2 = tv_temp_h2.getText().toString();
                if (!temp_h2.contains(unit)) {
                    if (temp_h2.contains("\u2103")) {
                        temp_h2 = temp_h2.replace("\u2103", unit);
                    } else {
                        temp_h2 = temp_h2.replace("\u2109", unit);
                    }
                }
                tv_temp_h2.setText(temp_h2);

                // Same symbol swap for the h3 limit.
                String temp_h3 = tv_temp_h3.getText().toString();
                if (!temp_h3.contains(unit)) {
                    if (temp_h3.contains("\u2103")) {
                        temp_h3 = temp_h3.replace("\u2103", unit);
                    } else {
                        temp_h3 = temp_h3.replace("\u2109", unit);
                    }
                }
                tv_temp_h3.setText(temp_h3);

                // Celsius and Fahrenheit use different limit ranges
                if (unit.equals("\u2103")) {
                    // Cleared and refilled in place because the list is final and shared with the
                    // open temperature pickers. The Celsius range -196..150 gives 347 entries.
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add("" + i);
                    }
                } else {
                    // The Fahrenheit range -321..302 (624 entries) is the Celsius range converted:
                    // -196 × 1.8 + 32 = -320.8, which rounds to -321, and 150 × 1.8 + 32 = 302.
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add("" + i);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_logger_config_startType = findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start type dialog with three fixed items. Choosing one also sets the start delay
                // row to match.
                new MaterialDialog.Builder(ConfigTemplateDetailActivityNew.this)
                        .title(R.string.logger_start_type_title)
                        .titleColorRes(R.color.black)
                        .items(getString(R.string.dialog_logger_item_1),
                                getString(R.string.content_button_press),
                                getString(R.string.dialog_logger_item_2)
                        )
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // position follows the order of the three items listed above.
                                switch (position) {
                                    case 0:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                        // The first start type takes no delay, so the delay row is
                                        // disabled and shows the no-delay text.
                                        ll_logger_config_startDelay.setEnabled(false);
                                        tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                        break;
                                    case 1:
                                        tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                        // Button-press start allows a delay, which is reset to the
                                        // "no delay" text until the user picks hours and minutes.
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                        break;
                                    case 2:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                        // The default start time is now in the form's zone. The
                                        // offset passed is getIntTimezone plus getIntTimezoneEnd /
                                        // 60f, so 5 and 30 give 5.5, and the time is formatted as
                                        // MM/dd/yyyy HH:mm.
                                        String timeZone = tv_logger_config_timeZone.getText().toString();
                                        String current_time = DateUtils.getCurrentTimeGMT(
                                                ConfigTimeZoneUtil.getIntTimezone(timeZone)
                                                        + ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone) / 60f, "MM/dd/yyyy HH:mm");
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(current_time);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).autoDismiss(true).show();
            }
        });

        ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the click does depends on the current start type text, compared with the
                // same strings the start type dialog writes.
                String start_type = tv_logger_config_startType.getText().toString();
                if (start_type.equals(getString(R.string.content_button_press))) {
                    // Button-press start: the delay is picked as hours and minutes from hourList
                    // and minuteList.
                    PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_logger_config_startDelay, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
                } else if (start_type.equals(getString(R.string.dialog_logger_item_2))) {
                    String timeZone = tv_logger_config_timeZone.getText().toString();
                    String current_time = DateUtils.getCurrentTimeGMT(
                            ConfigTimeZoneUtil.getIntTimezone(timeZone)
                                    + ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone) / 60f, "MM/dd/yyyy HH:mm");
                    // Writes the current time in the form's zone into the field, then opens the
                    // date-time picker on that same view.
                    tv_logger_config_startDelay.setText(current_time);
                    PickerUtils.onDateTimePicker(ConfigTemplateDetailActivityNew.this, tv_logger_config_startDelay);

                } else {
                    // Any other start type text keeps or restores the no-delay text.
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });

        switch_logger_config_password = findViewById(R.id.switch_logger_config_password);
        ll_logger_config_password = findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password must be exactly 6 characters. The visible-password variation shows
                // it in clear text while it is typed.
                setInputDialogString(R.string.dialog_logger_password_set, R.string.dialog_logger_content_enter_password, tv_logger_config_password,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, 6, 6);
            }
        });
        // The switch only shows or hides the password row and keeps its text. prepareConfig stores
        // the text only while the switch is on.
        switch_logger_config_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_logger_config_password.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_password.setVisibility(View.GONE);
                }
            }
        });


        ll_logger_config_probe_type = findViewById(R.id.ll_logger_config_probe_type);
        tv_logger_probe_type = findViewById(R.id.tv_logger_probe_type);

        ll_logger_config_probe_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Probe type picker. Its text change drives the probe type watcher, which decides
                // whether the humidity rows appear.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_logger_probe_type, probeTypeList);
            }
        });

        ll_logger_config_alarmType = findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarm type picker. Its text change drives the alarm type watcher below.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every alarm type change, including the default set near the end of
                // initView and the value set by updateView. It resets every alarm row to defaults,
                // so saved checkbox states must be applied after it runs.
                String alarmType = s.toString();
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                String probeType = tv_logger_probe_type.getText().toString();
                // No alarm: the whole alarm section is hidden and each checkbox receives
                // setChecked(false). Each call that changes a box runs that box's own listener.
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                } else {
                    // Any other alarm type shows the section with the h3, h2 and l2 rows hidden.
                    // The humidity rows and their divider appear only when the probe type text
                    // equals logger_temp_prob0.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    if (probeType.equals(getString(R.string.logger_temp_prob0))) {
                        v_hum_divider.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    } else {
                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);
                    }
                    // Default selection: h1 and l1 on, everything else off. Because the humidity
                    // listeners mirror each other, unchecking either humidity box also unchecks
                    // its partner.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                    // Greys out the inactive rows. h3, h2 and l2 also get their checkboxes
                    // disabled, while the humidity checkboxes stay clickable. The repeated calls
                    // for h2 and l2 disable the same texts again.
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    // Re-applies the current unit symbol to every temperature limit, using the
                    // same swap rule as the unit watcher.
                    String temp_l2 = tv_temp_l2.getText().toString();
                    if (!temp_l2.contains(std_temp_unit)) {
                        if (temp_l2.contains("\u2103")) {
                            temp_l2 = temp_l2.replace("\u2103", std_temp_unit);
                        } else {
                            temp_l2 = temp_l2.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_l2.setText(temp_l2);

                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(std_temp_unit)) {
                        if (temp_l1.contains("\u2103")) {
                            temp_l1 = temp_l1.replace("\u2103", std_temp_unit);
                        } else {
                            temp_l1 = temp_l1.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(std_temp_unit)) {
                        if (temp_h1.contains("\u2103")) {
                            temp_h1 = temp_h1.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h1 = temp_h1.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h1.setText(temp_h1);

                    String temp_h2 = tv_temp_h2.getText().toString();
                    if (!temp_h2.contains(std_temp_unit)) {
                        if (temp_h2.contains("\u2103")) {
                            temp_h2 = temp_h2.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h2 = temp_h2.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h2.setText(temp_h2);

                    String temp_h3 = tv_temp_h3.getText().toString();
                    if (!temp_h3.contains(std_temp_unit)) {
                        if (temp_h3.contains("\u2103")) {
                            temp_h3 = temp_h3.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h3 = temp_h3.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h3.setText(temp_h3);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Container for all limit rows. Both watchers and updateView toggle its visibility.
        ll_logger_config_alarm = findViewById(R.id.ll_logger_config_alarm);

        ll_logger_config_temp_h3 = findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = findViewById(R.id.cb_temp_h3);
        // Checking h3 only enables its value, delay and type. The checkbox itself becomes
        // clickable only while h2 is checked.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = findViewById(R.id.tv_temp_h3_name);

        tv_temp_h3 = findViewById(R.id.tv_temp_h3);
        // h3 starts grey because its row is locked until h2 is checked.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                // Two-column picker: integer part from limitTempData and one decimal digit from
                // limitData, joined by "." and followed by the current unit text.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this, tv_temp_h3, limitTempData, limitData, ".", std_temp_unit);
            }
        });

        tv_temp_delay_h3 = findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delay picker with hour and minute columns.
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_temp_delay_h3, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });

        tv_temp_type_h3 = findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarm type for this single limit, chosen from limitAlarmTypeList.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_temp_type_h3, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h2 = findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = findViewById(R.id.tv_temp_h2_name);
        // Checking h2 enables its row. The six-argument call then enables the h3 checkbox and
        // texts, and the next call greys the h3 texts again, so only the h3 box becomes clickable.
        // Unchecking h2 greys h2 and locks h3 entirely without changing h3's checked state.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });

        tv_temp_h2 = findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                // Same integer-plus-digit picker as h3, with the unit taken at click time.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this, tv_temp_h2, limitTempData, limitData, ".", std_temp_unit);
            }
        });
        tv_temp_delay_h2 = findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_temp_delay_h2, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_h2 = findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_temp_type_h2, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_h1 = findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = findViewById(R.id.cb_temp_h1);
        // h1 and l1 are tied. Checking h1 checks l1, and unchecking h1 immediately re-checks both,
        // so once the listeners are attached both boxes end up checked. setChecked runs a listener
        // only when the state actually changes, which stops the mutual calls from looping.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                // Temperature picker for h1. prepareConfig checks that the value is strictly above
                // l1.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this, tv_temp_h1, limitTempData, limitData, ".", std_temp_unit);
            }
        });
        tv_temp_delay_h1 = findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_temp_delay_h1, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_h1 = findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_l1 = findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = findViewById(R.id.cb_temp_l1);
        // Mirror of the h1 listener: any change to l1 leaves both h1 and l1 checked.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                // Temperature picker for l1. prepareConfig checks that the value is strictly above
                // l2.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this, tv_temp_l1, limitTempData, limitData, ".", std_temp_unit);
            }
        });
        tv_temp_delay_l1 = findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_temp_delay_l1, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_l1 = findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_l2 = findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = findViewById(R.id.tv_temp_l2_name);
        // l2 only enables or greys its own texts. Its checkbox is enabled or disabled by the
        // watchers.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                // Temperature picker for l2, the lowest limit, which has no lower neighbour to
                // compare with.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this, tv_temp_l2, limitTempData, limitData, ".", std_temp_unit);
            }
        });
        tv_temp_delay_l2 = findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_temp_delay_l2, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_l2 = findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_temp_type_l2, limitAlarmTypeList);
            }
        });


        // Divider above the humidity rows, shown and hidden with them.
        v_hum_divider = findViewById(R.id.v_hum_divider);


        ll_logger_config_hum_h1 = findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = findViewById(R.id.tv_hum_h1_name);
        // The humidity limits move as a pair: checking or unchecking one does the same to the
        // other and enables or greys its texts. A call whose box is already in that state fires
        // nothing, so the calls stop after one round.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked integer 0..99 is shown with a " %RH" suffix. prepareConfig parses it
                // back using the "%RH" unit.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_hum_h1, limitHumData, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String hum) {
                        tv_hum_h1.setText(hum + " %RH");
                    }
                });
            }
        });
        tv_hum_delay_h1 = findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_hum_delay_h1, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_hum_type_h1 = findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_hum_type_h1, limitAlarmTypeList);
            }
        });


        ll_logger_config_hum_l1 = findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the lower humidity limit enables its row and also checks the upper
                    // one.
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same humidity picker and suffix as the upper humidity limit.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_hum_l1, limitHumData, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String hum) {
                        tv_hum_l1.setText(hum + " %RH");
                    }
                });
            }
        });
        tv_hum_delay_l1 = findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(ConfigTemplateDetailActivityNew.this, tv_hum_delay_l1, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_hum_type_l1 = findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this, tv_hum_type_l1, limitAlarmTypeList);
            }
        });


        tv_logger_probe_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same reset as the alarm type watcher, triggered by a probe type change. The
                // humidity rows appear only for logger_temp_prob0, and only while the alarm type
                // is anything other than no alarm.
                String probeType = s.toString();
                String std_temp_unit = tv_logger_config_unit.getText().toString();
                String alarmType = tv_logger_config_alarmType.getText().toString();
                // The current alarm type text decides whether the section is shown at all, exactly
                // as in the alarm type watcher.
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                } else {
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    if (probeType.equals(getString(R.string.logger_temp_prob0))) {
                        v_hum_divider.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    } else {
                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);
                    }
                    // Resets to h1 and l1 on and the others off, discarding any previous checkbox
                    // choices.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                    // Greys out the h3, h2, l2 and humidity rows, as the alarm type watcher does.
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    // Re-applies the unit symbol to the five temperature limits after the reset.
                    String temp_l2 = tv_temp_l2.getText().toString();
                    if (!temp_l2.contains(std_temp_unit)) {
                        if (temp_l2.contains("\u2103")) {
                            temp_l2 = temp_l2.replace("\u2103", std_temp_unit);
                        } else {
                            temp_l2 = temp_l2.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_l2.setText(temp_l2);

                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(std_temp_unit)) {
                        if (temp_l1.contains("\u2103")) {
                            temp_l1 = temp_l1.replace("\u2103", std_temp_unit);
                        } else {
                            temp_l1 = temp_l1.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(std_temp_unit)) {
                        if (temp_h1.contains("\u2103")) {
                            temp_h1 = temp_h1.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h1 = temp_h1.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h1.setText(temp_h1);

                    String temp_h2 = tv_temp_h2.getText().toString();
                    if (!temp_h2.contains(std_temp_unit)) {
                        if (temp_h2.contains("\u2103")) {
                            temp_h2 = temp_h2.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h2 = temp_h2.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h2.setText(temp_h2);

                    String temp_h3 = tv_temp_h3.getText().toString();
                    if (!temp_h3.contains(std_temp_unit)) {
                        if (temp_h3.contains("\u2103")) {
                            temp_h3 = temp_h3.replace("\u2103", std_temp_unit);
                        } else {
                            temp_h3 = temp_h3.replace("\u2109", std_temp_unit);
                        }
                    }
                    tv_temp_h3.setText(temp_h3);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Default alarm type. Setting it fires the alarm type watcher, so it has to come after
        // every view that watcher touches has been found.
        tv_logger_config_alarmType.setText(R.string.logger_multiple_alarm);


        ll_logger_config_light_time = findViewById(R.id.ll_logger_config_light_time);
        tv_logger_config_light_time = findViewById(R.id.tv_logger_config_light_time);
        ll_logger_config_light_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Light time picker over the resource list.
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_light_time, lightTimeList);
            }
        });

        ll_logger_config_display_time = findViewById(R.id.ll_logger_config_display_time);
        tv_logger_config_display_time = findViewById(R.id.tv_logger_config_display_time);
        ll_logger_config_display_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First display time, chosen from "3s".."60s".
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_display_time, displayTimeList);
            }
        });

        ll_logger_config_display_time_other = findViewById(R.id.ll_logger_config_display_time_other);
        tv_logger_config_display_time_other = findViewById(R.id.tv_logger_config_display_time_other);
        ll_logger_config_display_time_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other display time, chosen from "1s".."3s".
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_display_time_other, displayTimeListOther);
            }
        });

        ll_logger_config_led_blink = findViewById(R.id.ll_logger_config_led_blink);
        tv_logger_config_led_blink = findViewById(R.id.tv_logger_config_led_blink);
        ll_logger_config_led_blink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LED flash picker over the resource list.
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_led_blink, ledFlashList);
            }
        });

        switch_logger_config_temporary_pdf = findViewById(R.id.switch_logger_config_temporary_pdf);

        ll_logger_config_trip_id = findViewById(R.id.ll_logger_config_trip_id);
        tv_logger_config_trip_id = findViewById(R.id.tv_logger_config_trip_id);
        ll_logger_config_trip_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current trip id pre-fills the dialog and also serves as its hint.
                String tripId = tv_logger_config_trip_id.getText().toString();
                new MaterialDialog.Builder(mContext)
                        .title("Trip Id")
                        .content("Please enter an id of the itinerary (up to 4 Chinese characters or 13 English letters and numbers are supported)")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(tripId, tripId, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Trimmed, then checked for emoji and for a weighted length of at
                                // most 13. Thirteen characters up to 0xFF pass, four other
                                // characters weigh 12 and pass, and five weigh 15 and are
                                // rejected. With autoDismiss off, a rejected input keeps the
                                // dialog open.
                                String input_text = input.toString().trim();
                                if (!ContainsEmojiEditText.containsEmoji(input_text)) {
                                    if (getTextLength(input_text) > 13f) {
                                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        tv_logger_config_trip_id.setText(input_text);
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
                                // The cancel button is wired by hand because autoDismiss(false)
                                // stops the dialog from closing itself.
                                dialog.cancel();
                            }
                        })
                        .autoDismiss(false)
                        .show();
            }
        });

        ll_logger_config_trip_description = findViewById(R.id.ll_logger_config_trip_description);
        tv_logger_config_trip_description = findViewById(R.id.tv_logger_config_trip_description);
        ll_logger_config_trip_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current description pre-fills the dialog, as with the trip id.
                String tripDescription = tv_logger_config_trip_description.getText().toString();
                new MaterialDialog.Builder(mContext)
                        .title("Trip Description")
                        .content("Please enter a description of the itinerary (up to 33 Chinese characters or 101 English letters and numbers are supported)")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(tripDescription, tripDescription, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Same rules as the trip id with a limit of 101. Thirty-three
                                // characters above 0xFF weigh 99 and pass; thirty-four weigh 102
                                // and are rejected.
                                String input_text = input.toString().trim();
                                if (!ContainsEmojiEditText.containsEmoji(input_text)) {
                                    if (getTextLength(input_text) > 101f) {
                                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        tv_logger_config_trip_description.setText(input_text);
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
        });


        ll_logger_config_vibrationThreshold = findViewById(R.id.ll_logger_config_vibrationThreshold);
        tv_logger_config_vibrationThreshold = findViewById(R.id.tv_logger_config_vibrationThreshold);
        ll_logger_config_vibrationThreshold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Threshold picker over "0.0".."16.0".
                PickerUtils.onSinglePicker2(ConfigTemplateDetailActivityNew.this, tv_logger_config_vibrationThreshold, vibrationThresholdList);
            }
        });

        // These three switches have no listeners. prepareConfig reads them and updateView sets
        // them.
        switch_logger_config_buttonStop = findViewById(R.id.switch_logger_config_buttonStop);
        switch_logger_config_lightDetection = findViewById(R.id.switch_logger_config_lightDetection);
        switch_logger_config_vibrationDetection = findViewById(R.id.switch_logger_config_vibrationDetection);
    }

    private void initPickData() {
        // The DAO for LoggerConfig rows, used by the save click for the duplicate query and for
        // the insert or update.
        loggerConfigDao = new BaseDaoImpl<>(this, LoggerConfig.class);

        // Arrays.asList returns fixed-size lists backed by the resource arrays, so adding to them
        // would throw UnsupportedOperationException.
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        probeTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_probe_type));
        ledFlashList = Arrays.asList(getResources().getStringArray(R.array.logger_config_led_flash));
        intervalList = Arrays.asList(getResources().getStringArray(R.array.logger_config_interval));
        lightTimeList = Arrays.asList(getResources().getStringArray(R.array.logger_config_light));

        // The initial range matches the Celsius range the unit watcher uses. A stored Fahrenheit
        // unit replaces it once updateView sets the unit.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }

        // Humidity values 0 to 99, 100 entries.
        for (int i = 0; i < 100; i++) {
            limitHumData.add(i + "");
        }

        // Decimal digits 0 to 9 for the fractional column.
        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }

        // Zero-padded to two digits: 0 to 9 become "00" to "09" and 10 to 23 stay as they are.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        // Minutes padded the same way, "00" to "59".
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }

        // 58 entries, "3s" to "60s".
        for (int i = 3; i <= 60; i++) {
            displayTimeList.add(i + "s");
        }

        // 3 entries, "1s" to "3s".
        for (int i = 1; i <= 3; i++) {
            displayTimeListOther.add(i + "s");
        }

        // Tenths from 0.0 to 15.9 (16 × 10 = 160 entries), plus "16.0", gives 161 choices.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 10; j++) {
                vibrationThresholdList.add(i + "." + j);
            }
        }
        vibrationThresholdList.add("16.0");
    }

    private void updateView(LoggerConfig loggerConfig) {
        // Copies a stored config into the views. Several setText calls fire watchers, so the order
        // matters: the interval recomputes the duration, the unit swaps limit symbols and rebuilds
        // limitTempData, and the probe type and alarm type each reset the alarm rows. That is why
        // checkbox states and limit texts are applied only after those two.
        tv_logger_template_name.setText(loggerConfig.getConfigName());
        // Optional text fields are applied only when non-empty, so the layout or initView defaults
        // otherwise stay.
        if (!TextUtils.isEmpty(loggerConfig.getCargoType())) {
            tv_logger_cargo_Type.setText(loggerConfig.getCargoType());
        }
        if (!TextUtils.isEmpty(loggerConfig.getDeviceName())) {
            tv_logger_config_name.setText(loggerConfig.getDeviceName());
        }
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        if (!TextUtils.isEmpty(loggerConfig.getTimeZone())) {
            tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        }
        tv_logger_config_unit.setText(loggerConfig.getUnit());

        // An empty stored password shows "No Password" with the switch off. prepareConfig maps
        // that text, or a switch that is off, back to an empty password.
        if (TextUtils.isEmpty(loggerConfig.getPassword())) {
            tv_logger_config_password.setText("No Password");
        } else {
            tv_logger_config_password.setText(loggerConfig.getPassword());
        }
        switch_logger_config_password.setChecked(!TextUtils.isEmpty(loggerConfig.getPassword()));

        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());

        // Fires the probe type watcher, which resets the alarm rows based on the alarm type text
        // currently shown.
        tv_logger_probe_type.setText(loggerConfig.getProbeType());
        String alarmType = loggerConfig.getAlarmType();
        // Fires the alarm type watcher, which resets the alarm rows again, now for the stored
        // alarm type.
        tv_logger_config_alarmType.setText(alarmType);
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            // The hidden h3, h2 and l2 rows are always unchecked on load, whatever the stored
            // flags say.
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);

            // Restores h1. If the stored flag is false, the h1 listener re-checks both h1 and l1.
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            if (!TextUtils.isEmpty(loggerConfig.getTemUpLimit1Delay())) {
                tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            }
            if (!TextUtils.isEmpty(loggerConfig.getTemUpLimit1Type())) {
                tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            }

            // Restores l1; the l1 listener re-checks both boxes if the stored flag is false.
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            if (!TextUtils.isEmpty(loggerConfig.getTemLowLimit1Delay())) {
                tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            }
            if (!TextUtils.isEmpty(loggerConfig.getTemLowLimit1Type())) {
                tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
            }

            // Humidity states set here are set again below according to the probe type, after the
            // partner listeners have run.
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            if (!TextUtils.isEmpty(loggerConfig.getHumUpLimit1Delay())) {
                tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            }
            if (!TextUtils.isEmpty(loggerConfig.getHumUpLimit1Type())) {
                tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            }

            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            if (!TextUtils.isEmpty(loggerConfig.getHumLowLimit1Delay())) {
                tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            }
            if (!TextUtils.isEmpty(loggerConfig.getHumLowLimit1Type())) {
                tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
            }

            // A logger_temp_prob1 probe hides the humidity rows and clears both boxes. Any other
            // probe shows them and restores the stored flags.
            if (getString(R.string.logger_temp_prob1).equals(loggerConfig.getProbeType())) {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
                cb_hum_h1.setChecked(false);
                cb_hum_l1.setChecked(false);
            } else {
                v_hum_divider.setVisibility(View.VISIBLE);
                ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
                cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            }
        }

        // Display, LED and light settings keep their layout defaults when the stored value is
        // empty.
        if (!TextUtils.isEmpty(loggerConfig.getLightTime())) {
            tv_logger_config_light_time.setText(loggerConfig.getLightTime());
        }
        if (!TextUtils.isEmpty(loggerConfig.getFirstDisplayTime())) {
            tv_logger_config_display_time.setText(loggerConfig.getFirstDisplayTime());
        }
        if (!TextUtils.isEmpty(loggerConfig.getOtherDisplayTime())) {
            tv_logger_config_display_time_other.setText(loggerConfig.getOtherDisplayTime());
        }
        if (!TextUtils.isEmpty(loggerConfig.getLedBlink())) {
            tv_logger_config_led_blink.setText(loggerConfig.getLedBlink());
        }
        // Trip id and description are set even when empty, clearing any previous text.
        tv_logger_config_trip_id.setText(loggerConfig.getTripId());
        tv_logger_config_trip_description.setText(loggerConfig.getTripInformation());

        // Switch states are restored last. Only the password switch has a listener, and it just
        // toggles the password row.
        switch_logger_config_temporary_pdf.setChecked(loggerConfig.isTemporaryPDF());
        switch_logger_config_buttonStop.setChecked(loggerConfig.isButtonStop());
        switch_logger_config_lightDetection.setChecked(loggerConfig.isLightDetection());
        switch_logger_config_vibrationDetection.setChecked(loggerConfig.isVibrationDetection());
        tv_logger_config_vibrationThreshold.setText(loggerConfig.getVibrationThreshold());

    }

    private void setInputDialogString(int title, int content, TextView textView, int inputType, int minLength, int maxLength) {
        // The current text pre-fills the input and is also its hint.
        String text_old = textView.getText().toString();
        // inputRange keeps the length between minLength and maxLength. autoDismiss(false) keeps
        // the dialog open after rejected input, so the input callback and the cancel button close
        // it themselves.
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(content)
                .inputType(inputType)
                .inputRange(minLength, maxLength)
                .input(text_old, text_old, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String input_text = input.toString();
                        // Emoji input is rejected with a toast; the text view is unchanged and the
                        // dialog stays open.
                        if (!ContainsEmojiEditText.containsEmoji(input_text)) {
                            textView.setText(input_text);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "\u4e0d\u652f\u6301\u8f93\u5165Emoji\u8868\u60c5\u7b26\u53f7\uff01", Toast.LENGTH_SHORT).show();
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

    private void setInputDialogString(int title, TextView textView, int inputType, int minLength, int maxLength) {
        // Same as the six-argument version but without a content message.
        String text_old = textView.getText().toString();
        new MaterialDialog.Builder(mContext)
                .title(title)
                .inputType(inputType)
                .inputRange(minLength, maxLength)
                .input(text_old, text_old, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The input is not trimmed here, unlike the device name, trip id and
                        // description dialogs.
                        String input_text = input.toString();
                        if (!ContainsEmojiEditText.containsEmoji(input_text)) {
                            textView.setText(input_text);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "\u4e0d\u652f\u6301\u8f93\u5165Emoji\u8868\u60c5\u7b26\u53f7\uff01", Toast.LENGTH_SHORT).show();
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
     * Enables or greys out one alarm limit row.
     *
     * @param isCheck     whether the row is enabled
     * @param tv_name     limit name
     * @param tv_limit    limit value
     * @param tv_delay    alarm delay
     * @param tv_type     alarm type
     */
    private void setAlarmEnable(boolean isCheck, TextView tv_name, TextView tv_limit, TextView tv_delay, TextView tv_type) {
        // Enabled text is white in dark mode and black otherwise; disabled text is grey in both
        // modes. Only enabled state and colour change, never the text.
        if (isCheck) {
            tv_name.setEnabled(true);
            tv_limit.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            if (getDarkModeStatus(MyApplication.getInstance())) {
                tv_name.setTextColor(getResources().getColor(R.color.white));
                tv_limit.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black));
                tv_limit.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            // Disabled views ignore clicks, so their pickers cannot open until the row is enabled
            // again.
            tv_name.setEnabled(false);
            tv_name.setTextColor(getResources().getColor(R.color.gray));
            tv_limit.setEnabled(false);
            tv_limit.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Enables or greys out one alarm limit row together with its checkbox.
     *
     * @param isCheck     whether the row is enabled
     * @param checkBox    row checkbox
     * @param tv_name     limit name
     * @param tv_limit    limit value
     * @param tv_delay    alarm delay
     * @param tv_type     alarm type
     */
    private void setAlarmEnable(boolean isCheck, CheckBox checkBox, TextView tv_name, TextView tv_limit, TextView tv_delay, TextView tv_type) {
        // The checkbox is enabled or disabled along with the texts, but its checked state is never
        // changed here. A disabled box can stay checked and is still read by prepareConfig.
        if (isCheck) {
            checkBox.setEnabled(true);
            tv_name.setEnabled(true);
            tv_limit.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            // The dark-mode check is made on each call, so the colour follows the mode active at
            // the moment the row is enabled.
            if (getDarkModeStatus(MyApplication.getInstance())) {
                tv_name.setTextColor(getResources().getColor(R.color.white));
                tv_limit.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black));
                tv_limit.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            checkBox.setEnabled(false);
            tv_name.setEnabled(false);
            tv_name.setTextColor(getResources().getColor(R.color.gray));
            tv_limit.setEnabled(false);
            tv_limit.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private void setInputDialogDeviceName(String title, TextView textView) {
        // The current name pre-fills the input and is also its hint.
        String deviceName = textView.getText().toString();
        // The content is two string resources joined without a separator.
        String dialogContent = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(dialogContent)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(deviceName, deviceName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Trimmed before the checks. A weighted limit of 24 allows 24 characters
                        // up to 0xFF or 8 others; a mix such as 21 plain characters plus 1 other
                        // weighs exactly 24 and passes.
                        String input_text = input.toString().trim();
                        if (!ContainsEmojiEditText.containsEmoji(input_text)) {
                            if (getTextLength(input_text) > 24f) {
                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                textView.setText(input_text);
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
     * Weighted text length: characters up to 0xFF count as 1, all others as 3.
     *
     * @param str text to measure
     * @return weighted length
     */
    private double getTextLength(String str) {
        double valueLength = 0;
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane is two chars
        // and weighs 6. For example, "AB" followed by one CJK character weighs 1 + 1 + 3 = 5, and
        // an empty string weighs 0.
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (temp <= 255) {
                valueLength += 1;
            } else {
                valueLength += 3;
            }
        }
        return valueLength;
    }

    private boolean prepareConfig() {
        // Returns false after a toast on the first invalid value. Fields set before that point
        // stay on this loggerConfig, but the next save click discards it by building a new one.
        String interval = tv_logger_config_interval.getText().toString();
        int intInterval = ConfigIntervalUtil.getIntInterval(this, interval);
        // An interval that ConfigIntervalUtil maps to 0 or less is rejected before any other field
        // is checked.
        if (intInterval <= 0) {
            Toast.makeText(this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
            return false;
        }
        loggerConfig.setLogInterval(interval);

        // The duration is stored as the formatted text computed by the interval watcher, not
        // recomputed here.
        String duration = tv_logger_config_duration.getText().toString();
        loggerConfig.setDuration(duration);

        String probeType = tv_logger_probe_type.getText().toString();
        loggerConfig.setProbeType(probeType);

        String timeZone = tv_logger_config_timeZone.getText().toString();
        loggerConfig.setTimeZone(timeZone);

        String lightTime = tv_logger_config_light_time.getText().toString();
        loggerConfig.setLightTime(lightTime);

        String firstDisplayTime = tv_logger_config_display_time.getText().toString();
        loggerConfig.setFirstDisplayTime(firstDisplayTime);

        String otherDisplayTime = tv_logger_config_display_time_other.getText().toString();
        loggerConfig.setOtherDisplayTime(otherDisplayTime);

        String ledBlink = tv_logger_config_led_blink.getText().toString();
        loggerConfig.setLedBlink(ledBlink);

        boolean temporaryPDF = switch_logger_config_temporary_pdf.isChecked();
        loggerConfig.setTemporaryPDF(temporaryPDF);

        String tripId = tv_logger_config_trip_id.getText().toString();
        loggerConfig.setTripId(tripId);

        String tripDescription = tv_logger_config_trip_description.getText().toString();
        loggerConfig.setTripInformation(tripDescription);

        boolean buttonStop = switch_logger_config_buttonStop.isChecked();
        loggerConfig.setButtonStop(buttonStop);

        String unit = tv_logger_config_unit.getText().toString();
        loggerConfig.setUnit(unit);

        String startType = tv_logger_config_startType.getText().toString();
        loggerConfig.setStartType(startType);

        String startDelay = tv_logger_config_startDelay.getText().toString();
        loggerConfig.setStartDelay(startDelay);

        String password = tv_logger_config_password.getText().toString();
        // The password is stored only when the switch is on and the text is not the "No Password"
        // placeholder from updateView; otherwise an empty string is stored.
        loggerConfig.setPassword(switch_logger_config_password.isChecked() && !password.equals("No Password") ? password : "");

        String alarmType = tv_logger_config_alarmType.getText().toString();
        loggerConfig.setAlarmType(alarmType);

        // Limit fields are validated and written only for the multiple-alarm type. For any other
        // type they keep whatever a newly constructed LoggerConfig holds.
        if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            // Limits must be strictly ordered h3 > h2 > h1 > l1 > l2. Each limit is checked only
            // when its box is on, and against the next lower limit only when that one is set; text
            // containing "--" counts as unset. Example: h1 8.0 and l1 2.0 pass, while l1 8.0 fails
            // because equal is rejected.
            boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
            String temUpLimit3 = tv_temp_h3.getText().toString();
            // temUpLimit2 is read here because h3 is compared against it before h2's own block
            // runs.
            String temUpLimit2 = tv_temp_h2.getText().toString();
            loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
            if (checkTemUpLimit3) {
                if (temUpLimit3.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!temUpLimit2.contains("--")) {
                        double h3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                        double h2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                        if (h2 >= h3) {
                            Toast.makeText(this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
            }
            // The limit text, delay and type are stored even when the box is off, so unchecked
            // values come back on reload.
            loggerConfig.setTemUpLimit3(temUpLimit3);
            String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
            loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
            String temUpLimit3Type = tv_temp_type_h3.getText().toString();
            loggerConfig.setTemUpLimit3Type(temUpLimit3Type);

            // h2 must be strictly above h1 whenever h2 is checked and h1 holds a value.
            boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
            String temUpLimit1 = tv_temp_h1.getText().toString();
            loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
            if (checkTemUpLimit2) {
                if (temUpLimit2.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!temUpLimit1.contains("--")) {
                        double h2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                        double h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                        if (h1 >= h2) {
                            Toast.makeText(this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
            }
            loggerConfig.setTemUpLimit2(temUpLimit2);
            String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
            loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
            String temUpLimit2Type = tv_temp_type_h2.getText().toString();
            loggerConfig.setTemUpLimit2Type(temUpLimit2Type);

            // h1 must be strictly above l1, so h1 and l1 can never be equal.
            boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
            String temLowLimit1 = tv_temp_l1.getText().toString();
            loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
            if (checkTemUpLimit1) {
                if (temUpLimit1.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!temLowLimit1.contains("--")) {
                        double h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                        double l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                        if (l1 >= h1) {
                            Toast.makeText(this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
            }
            loggerConfig.setTemUpLimit1(temUpLimit1);
            String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
            loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
            String temUpLimit1Type = tv_temp_type_h1.getText().toString();
            loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

            // l1 must be strictly above l2 when l2 holds a value.
            boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
            String temLowLimit2 = tv_temp_l2.getText().toString();
            loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
            if (checkTemLowLimit1) {
                if (temLowLimit1.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!temLowLimit2.contains("--")) {
                        double l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                        double l2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                        if (l2 >= l1) {
                            Toast.makeText(this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
            }
            loggerConfig.setTemLowLimit1(temLowLimit1);
            String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
            loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
            String temLowLimit1Type = tv_temp_type_l1.getText().toString();
            loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

            // l2 has no lower neighbour, so only its presence is checked.
            boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
            loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
            if (checkTemLowLimit2) {
                if (temLowLimit2.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            loggerConfig.setTemLowLimit2(temLowLimit2);
            String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
            loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
            String temLowLimit2Type = tv_temp_type_l2.getText().toString();
            loggerConfig.setTemLowLimit2Type(temLowLimit2Type);

            // The humidity pair is parsed with the "%RH" unit, matching the suffix the humidity
            // pickers append. The upper limit must be strictly above the lower one.
            boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
            String humUpLimit1 = tv_hum_h1.getText().toString();
            String humLowLimit1 = tv_hum_l1.getText().toString();
            loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
            if (checkHumUpLimit1) {
                if (humUpLimit1.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!humLowLimit1.contains("--")) {
                        double h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                        double l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                        if (l1 >= h1) {
                            Toast.makeText(this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
            }
            loggerConfig.setHumUpLimit1(humUpLimit1);
            String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
            loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
            String humUpLimit1Type = tv_hum_type_h1.getText().toString();
            loggerConfig.setHumUpLimit1Type(humUpLimit1Type);


            // Like l2, the lower humidity limit is only checked for presence, since its ordering
            // was tested in the upper humidity block.
            boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
            loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
            if (checkHumLowLimit1) {
                if (humLowLimit1.contains("--")) {
                    Toast.makeText(this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            loggerConfig.setHumLowLimit1(humLowLimit1);
            String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
            loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
            String humLowLimit1Type = tv_hum_type_l1.getText().toString();
            loggerConfig.setHumLowLimit1Type(humLowLimit1Type);

        }
        // Applied for every alarm type. These lines repeat values already set above and add light
        // detection, vibration detection and the vibration threshold, which are set only here.
        loggerConfig.setTemporaryPDF(switch_logger_config_temporary_pdf.isChecked());
        loggerConfig.setLightTime(tv_logger_config_light_time.getText().toString());
        loggerConfig.setFirstDisplayTime(tv_logger_config_display_time.getText().toString());
        loggerConfig.setOtherDisplayTime(tv_logger_config_display_time_other.getText().toString());
        loggerConfig.setLedBlink(tv_logger_config_led_blink.getText().toString());
        loggerConfig.setLightDetection(switch_logger_config_lightDetection.isChecked());
        loggerConfig.setVibrationDetection(switch_logger_config_vibrationDetection.isChecked());
        loggerConfig.setVibrationThreshold(tv_logger_config_vibrationThreshold.getText().toString());

        // Reached only when every enabled check has passed, so the caller can save or update at
        // once.
        return true;
    }

}
