/*
 * Shows a logger configuration passed in through the Intent and, on confirm, writes it over
 * Bluetooth LE to one logger, or in multi mode to each address in a list in turn.
 * getParamDataDtoFlag reads the displayed values into a LoggerConfigDto, prepareParamData packs
 * that DTO into the shared configData byte buffer, and sendParamData writes the buffer's first
 * 128-byte block. Device replies arrive in onCharacteristicChanged and are posted to mHandler.
 * handleCallBack then drives the rest of the exchange: the block from offset 128, a 64-byte name
 * and email block at offset 316, a 0xC0 command and then a location text, after which addLogger
 * moves to the next address or finishes. Unplanned disconnects are retried up to three times
 * unless activeStop marks the drop as intended, and the scan is restarted 400 ms after each stop
 * so deviceStatus stays current for the selected address.
 */
package com.beltelio.blelogger.device.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BLEDataParse;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.model.LoggerConfigDto;
import com.beltelio.blelogger.model.SetConfigResponse;
import com.beltelio.blelogger.utils.ActivityUtil;
import com.beltelio.blelogger.utils.ConfigAlarmLimitTypeUtil;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.ConfigAlarmTypeUtil;
import com.beltelio.blelogger.utils.ConfigDateUtil;
import com.beltelio.blelogger.utils.ConfigIntervalUtil;
import com.beltelio.blelogger.utils.ConfigLightTimeUtil;
import com.beltelio.blelogger.utils.ConfigLimitAlarmDelayUtil;
import com.beltelio.blelogger.utils.ConfigSerialUtil;
import com.beltelio.blelogger.utils.ConfigStartDelayUtil;
import com.beltelio.blelogger.utils.ConfigTimeZoneUtil;
import com.beltelio.blelogger.utils.ConfigUnitUtil;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.ParseScanRecordUtil;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.beltelio.blelogger.widget.NavigationBar;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.model.bluetooth.LoggerBluetoothUuid;
import com.smart.ble.service.SmartBluetoothManager;
import com.smart.ble.util.TransUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as the scan, connection, service-discovery and data listener. Those callbacks only
 * filter their input and post a Message to mHandler; handleCallBack, the confirm click handler and
 * addLogger do the dialog updates and the follow-up writes.
 */
public class StartLoggerActivity3New extends BaseBTActivity implements OnLeScanListener, OnConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener {

    /* 连接成功*/
    private static final int DEVICE_CONNECTED = 0x65;
    /* 连接断开*/
    private static final int DEVICE_DISCONNECTED = 0x66;
    /* 0x69 查找服务*/
    private static final int DEVICE_SERVICES_DISCOVERED = 0x69;
    /* 接收Logger部分参数回复消息*/
    private static final int RECEIVE_READ_CONFIG_DATA = 0xCB;

    /* 接收Logger设置参数回复消息*/
    private static final int RECEIVE_SET_CONFIG_DATA = 0x67;

    /* 接收重启Logger回复消息*/
    private static final int RECEIVE_RESET_CONFIG = 0x68;

    /* 重新扫描*/
    private static final int MESSAGE_RESCAN = 0x6A;

    /* 接收写入位置数据回复消息*/
    private static final int RECEIVE_WRITE_LOCATION_DATA = 0x6B;

    /* extra*/
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * Tag for every Log call here; getSimpleName gives the runtime class name, so a subclass would
     * log under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    private NavigationBar mNav;
    /**
     * Address of the logger currently being configured. In single mode it comes from the Intent.
     * In multi mode it stays null until confirm, then takes each selectList entry in turn.
     * onLeScan, the disconnect filter and every write use it.
     */
    private String mac;
    private ProgressDialog connectDialog;
    /**
     * True when the next disconnect is expected, so DEVICE_DISCONNECTED does not try to reconnect.
     * It is also checked before the send-error toast, so failures after a deliberate stop are not
     * reported again. Only addLogger sets it back to false, before it connects to the next logger.
     */
    private boolean activeStop = false;
    /**
     * Reconnect counter. At -1, the first unplanned disconnect only resets it to 0. Values 0 to 2
     * trigger another connect and count up. At 3 a failure toast is shown and it goes back to 0.
     */
    private int reConnect = -1;
    /**
     * Work status parsed from the latest scan record of mac; confirm is refused while it is 7 or
     * 8. It stays 0 until a scan result for mac has been parsed.
     */
    private int deviceStatus = 0;

    /**
     * Limit check boxes are made unclickable in initView, so their checked state comes only from
     * LoggerConfig in initData; getParamDataDtoFlag uses it to decide whether a limit is sent or
     * replaced by the fixed disabled values.
     */
    private CheckBox cb_hum_h1;
    private CheckBox cb_hum_l1;
    private CheckBox cb_temp_h1;
    private CheckBox cb_temp_h2;
    private CheckBox cb_temp_h3;
    private CheckBox cb_temp_l1;
    private CheckBox cb_temp_l2;
    private LinearLayout ll_logger_config_alarm;
    private LinearLayout ll_logger_config_alarmType;
    private LinearLayout ll_logger_config_hum_h1;
    private LinearLayout ll_logger_config_hum_l1;
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_config_name;
    private LinearLayout ll_logger_config_password;
    private LinearLayout ll_logger_config_startDelay;
    private LinearLayout ll_logger_config_startType;
    private LinearLayout ll_logger_config_temp_h1;
    private LinearLayout ll_logger_config_temp_h2;
    private LinearLayout ll_logger_config_temp_h3;
    private LinearLayout ll_logger_config_temp_l1;
    private LinearLayout ll_logger_config_temp_l2;
    private LinearLayout ll_logger_config_timeZone;
    private LinearLayout ll_logger_config_unit;
    private Switch switch_logger_config_buttonStop;
    private Switch switch_logger_config_lightDetection;
    private Switch switch_logger_config_temporary_pdf;
    private Switch switch_logger_config_vibrationDetection;
    private TextView tv_hum_delay_h1;
    private TextView tv_hum_delay_l1;
    private TextView tv_hum_h1;
    private TextView tv_hum_l1;
    private TextView tv_hum_type_h1;
    private TextView tv_hum_type_l1;
    private TextView tv_logger_config_alarmType;
    private TextView tv_logger_config_display_time;
    private TextView tv_logger_config_display_time_other;
    private TextView tv_logger_config_duration;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_led_blink;
    private TextView tv_logger_config_light_time;
    private TextView tv_logger_config_name;
    private TextView tv_logger_config_password;
    private TextView tv_logger_config_startDelay;
    private TextView tv_logger_config_startType;
    private TextView tv_logger_config_timeZone;
    private TextView tv_logger_config_trip_description;
    private TextView tv_logger_config_trip_id;
    private TextView tv_logger_config_unit;
    private TextView tv_logger_config_vibrationThreshold;
    private TextView tv_logger_config_waybill_no;
    private TextView tv_logger_probe_type;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_delay_h2;
    private TextView tv_temp_delay_h3;
    private TextView tv_temp_delay_l1;
    private TextView tv_temp_delay_l2;
    private TextView tv_temp_h1;
    private TextView tv_temp_h2;
    private TextView tv_temp_h3;
    private TextView tv_temp_l1;
    private TextView tv_temp_l2;
    private TextView tv_temp_type_h1;
    private TextView tv_temp_type_h2;
    private TextView tv_temp_type_h3;
    private TextView tv_temp_type_l1;
    private TextView tv_temp_type_l2;
    private View v_hum_divider;

    /**
     * Position in selectList of the logger being configured in multi mode. The confirm click
     * resets it to 0 and addLogger advances it.
     */
    private int selectIndex;
    /**
     * Built fresh by getParamDataDtoFlag on each confirm and then read by prepareParamData and the
     * 316 block, so it must exist before any send starts.
     */
    private LoggerConfigDto loggerConfigDto;
    private MaterialDialog setConfigDialog;
    /**
     * Set on the first successful confirm. It tells DEVICE_SERVICES_DISCOVERED that a newly
     * connected logger should receive the configuration at once.
     */
    private boolean setConfig = false;
    /**
     * Addresses to configure in multi mode, taken from the "deviceList" extra; it is not read in
     * single mode.
     */
    private List<String> selectList;

    /**
     * Raw configuration buffer from the "readConfigData" extra. prepareParamData edits it in
     * place, and a read-config reply overwrites it from offset 0. In multi mode the same buffer is
     * packed and sent to every logger in the list, so bytes the screen does not set carry over
     * from one logger to the next. The code reads up to offset 253 plus the waybill length, so the
     * buffer must be at least that long.
     */
    private byte[] configData;
    /**
     * Chooses between the list-driven flow (selectList, selectIndex) and the single-address flow
     * using the "mac" extra.
     */
    private boolean multi = false;
    /**
     * Text taken from the Intent and appended, after the email and date, to the location block
     * written by writeLocationData.
     */
    private String locationStr;
    /**
     * Compared with "start" in initView to pick the title, so the Intent must carry this extra or
     * initView throws.
     */
    private String source;
    /**
     * Configuration from the "config" extra. Its display strings fill the views, and its time zone
     * string also feeds the current-time bytes in prepareParamData.
     */
    private LoggerConfig loggerConfig;
    /**
     * Number of zero bytes put in front of the first 128-byte block only; the 128 and 316 blocks
     * and the 0xC0 command are sent without them.
     */
    private int headByte = 6;

    private ProgressDialog syncDialog;

    /**
     * Display labels for the LED blink setting from the logger_config_led_flash array.
     * getParamDataDtoFlag sends the position of the shown label in this list, so the array order
     * is the value sent.
     */
    private List<String> ledFlashList = new ArrayList<>();

    public static final int BLE_SEND_MAX_LEN = 20;

    /**
     * Runs each step of the write exchange when mHandler delivers a message. Each data case reads
     * the sender address from msg.obj and the raw reply from the bundle. Each case either sends
     * the next piece or ends the exchange by cancelling the dialog and disconnecting with
     * activeStop set.
     */
    @Override
    protected void handleCallBack(Message msg) {
        switch (msg.what) {
            // A reply whose byte 4 is 0x03 carries the logger's own configuration. It is merged
            // into configData and the first block is sent again, with the DTO values packed on
            // top.
            case RECEIVE_READ_CONFIG_DATA:
                if (msg.obj != null) {
                    String address = (String) msg.obj;
                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    // Replies shorter than 11 bytes are dropped without touching the dialog. A
                    // reply of exactly 11 bytes passes here, but it makes copyLength -1, so no
                    // data is copied.
                    if (receiveData == null || receiveData.length < 11) {
                        return;
                    }
                    // Assumes setConfigDialog already exists; this case only runs after a send
                    // dialog has been opened.
                    setConfigDialog.incrementProgress(10);
                    Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(receiveData));
                    // Skips the 11 leading reply bytes and the last byte, and is capped by the
                    // buffer size. Example: a 300-byte reply into a 320-byte buffer copies
                    // min(288, 320) = 288 bytes into configData[0..287].
                    int copyLength = Math.min(receiveData.length - 1 - 11, configData.length);
                    if (copyLength >= 0) {
                        System.arraycopy(receiveData, 11, configData, 0, copyLength);
                    }

                    // Packing the DTO after the copy makes the values from this screen win over
                    // the bytes just read from the logger.
                    prepareParamData();

                    // configData must hold at least 128 bytes, or this copy throws. The 0 passed
                    // next is the block's start offset, the same number the first set-config reply
                    // case checks.
                    byte[] payload = new byte[128];
                    System.arraycopy(configData, 0, payload, 0, payload.length);
                    byte[] data = BLEDataParse.generateSetParamData(payload, 0);

                    // If generateSetParamData returns n bytes, the write is n + 6 bytes, with
                    // headByte zeros in front; Java already zero-fills new arrays, so the loop
                    // only makes this explicit.
                    byte[] newData = new byte[headByte + data.length];
                    for (int i = 0; i < headByte; i++) {
                        newData[i] = 0x00;
                    }

                    System.arraycopy(data, 0, newData, 0 + headByte, data.length);
                    if (!sendData(address, newData)) {     //启动设置指令失败
                        if (!activeStop) {
                            Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        // On a failed write, the dialog is closed and the link dropped. activeStop
                        // is set before disconnecting so the coming DEVICE_DISCONNECTED does not
                        // retry.
                        setConfigDialog.cancel();
                        activeStop = true;
                        SmartBluetoothManager.disConnect(address);
                    }
                }
                break;
            // A reply whose byte 4 is 0x04 acknowledges one block. The set index picks the next
            // step: 0 leads to the block from offset 128, 128 to the name and email block at 316,
            // and 316 to the 0xC0 command. With three steps of 30 plus the earlier 10, the bar
            // reaches at most 100.
            case RECEIVE_SET_CONFIG_DATA:
                if (msg.obj != null) {
                    String address = (String) msg.obj;
                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(receiveData));
                    // The set index is parsed from the reply by BLEDataParse; any index other than
                    // 0, 128 or 316 is ignored and the exchange waits.
                    SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
                    switch (setConfigResponse.getSetIndex()) {
                        case 0:     //前128字节
                            setConfigDialog.incrementProgress(30);
                            // Sends everything after the first 128 bytes in one block. Example: a
                            // 320-byte buffer gives a 192-byte block starting at offset 128.
                            byte[] data1 = new byte[configData.length - 128];
                            System.arraycopy(configData, 128, data1, 0, configData.length - 128);
                            if (!sendData(address, BLEDataParse.generateSetParamData(data1, 128))) {
                                if (!activeStop) {
                                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                SmartBluetoothManager.disConnect(address);
                            }
                            break;
                        case 316:     //后32及邮箱信息字节
                            setConfigDialog.incrementProgress(30);
                            //发送重启失败
                            if (!sendData(address, BLEDataParse.generateBleData(0xC0, new byte[]{0x02}))) {
                                // If the 0xC0 write fails, only the dialog text changes and the
                                // dialog is cancelled. The link is not dropped here, unlike the
                                // other write failures.
                                setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                                setConfigDialog.cancel();
                            } else {
                                // On success, the logger's answer to 0xC0 comes back as
                                // RECEIVE_RESET_CONFIG, which continues with the location write.
                                setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                            }
                            break;
                        case 128: //发送设备名及邮箱
                            setConfigDialog.incrementProgress(30);
                            // The name typed on this screen is used. When it is empty, the serial
                            // text that ConfigSerialUtil builds from configData bytes 2 to 13 is
                            // used instead.
                            String deviceName = loggerConfigDto.getDeviceName();
                            if (TextUtils.isEmpty(deviceName)) {
                                byte[] serialData = Arrays.copyOfRange(configData, 2, 14);
                                deviceName = ConfigSerialUtil.getSerialStr(serialData);
                            }

                            // 64-byte block: the device name bytes from index 0, the email bytes
                            // from index 32 (at most 32 of them), and zeros everywhere else.
                            byte[] data2 = new byte[64];
                            byte[] serialBeforeBytes = deviceName.getBytes();
                            for (int i = 0; i < serialBeforeBytes.length; i++) {
                                data2[i] = serialBeforeBytes[i];
                            }
                            // The saved user email is used, or the literal "Unknown" when none is
                            // stored; the same lookup feeds the location text.
                            String email = PreferenceUtils.getPrefString(mContext, "preference_user_email", "Unknown");
                            byte[] emailBytes = email.getBytes();
                            for (int i = 0; i < emailBytes.length && i < 32; i++) {
                                data2[i + 32] = emailBytes[i];
                            }

                            // Offset 316 is also the set index that the next reply must carry to
                            // trigger the 0xC0 command.
                            if (!sendData(address, BLEDataParse.generateSetParamData(data2, 316))) {
                                if (!activeStop) {
                                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                SmartBluetoothManager.disConnect(address);
                            }
                            break;
                    }
                }
                break;
            // Reached only for replies whose byte 4 is 0xC0 and byte 5 is 0x02 (see
            // onCharacteristicChanged). The progress dialog is closed whatever the result.
            case RECEIVE_RESET_CONFIG:    //接收重启Logger回复消息
                if (msg.obj != null) {
                    String address = (String) msg.obj;
                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(receiveData));
                    SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
                    setConfigDialog.setProgress(100);
                    setConfigDialog.cancel();
                    // Only a reply whose extended command is 0x02 is acted on. A positive result
                    // continues with the location write; a negative one just shows the reset
                    // failure text and leaves the link up.
                    if (setConfigResponse.getExtenedCommand() == 0x02) {
                        if (setConfigResponse.isResult()) {
                            //写入位置
                            writeLocationData(address);
                        } else {
                            Toast.makeText(this, R.string.dialog_logger_content_reset_fail, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            // Only closes the connecting dialog. Sending waits for DEVICE_SERVICES_DISCOVERED so
            // that notifications are enabled first.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                break;
            // The event arrives 1000 ms after the state change (see onConnectionStateChange). By
            // then, in multi mode, mac may already point at the next logger, which is why other
            // addresses are filtered.
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                if (!device.getAddress().equals(mac)) { // the previous logger (multi) dropping
                    break;
                }

                // An unplanned drop is retried, counting reConnect up from 0. Example starting at
                // 0: drops at 0, 1 and 2 reconnect, and the drop at 3 shows the failure toast. The
                // counter is then reset to 0 and the connecting dialog closed.
                if (!activeStop) { //判断是否活跃停止
                    if (reConnect >= 0 && reConnect < 3) {   //判断重连次数
                        SmartBluetoothManager.connect(device.getAddress());
                        Log.e(LOG_TAG, "第" + reConnect + "次重连");
                        reConnect++;
                        if (connectDialog != null) connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        return;
                    } else if (reConnect >= 3) {
                        Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                    reConnect = 0;
                    if (connectDialog != null && connectDialog.isShowing()) connectDialog.dismiss();
                } else {
                    // A planned drop closes both dialogs after a one-second pause; Thread.sleep
                    // blocks the thread that runs the handler for that time.
                    try {
                        Thread.sleep(1000);
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        if (setConfigDialog != null && setConfigDialog.isShowing()) {
                            setConfigDialog.dismiss();
                        }
                        reConnect = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Services are ready and notifications have been requested. If confirm was already
            // pressed, a fresh progress dialog opens and the first block is sent. activeStop is
            // set first, so a drop during the transfer is not retried.
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                if (setConfig) {
                    activeStop = true;
                    if (setConfigDialog != null && setConfigDialog.isShowing()) {
                        setConfigDialog.dismiss();
                    }
                    // The dialog cannot be dismissed by the user except through Cancel, and its
                    // 0–100 bar is advanced by the reply cases above.
                    setConfigDialog = new MaterialDialog.Builder(this)
                            .title(R.string.dialog_logger_title_config)
                            .content(R.string.dialog_logger_content_config)
                            .progress(false, 100, true)
                            .cancelable(false)
                            .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Cancel shows the connecting dialog with a cancel message (if
                                    // one was ever created) and disconnects the device bound to
                                    // this message, not the current mac.
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    SmartBluetoothManager.disConnect(bleDevice.getAddress());
                                    activeStop = true;
                                }
                            })
                            .show();

                    sendParamData();
                }
                break;
            // Posted 400 ms after each scan stop, so scanning continues for as long as the
            // activity lives.
            case MESSAGE_RESCAN:
                SmartBluetoothManager.startScan();
                break;
            // A reply whose byte 4 is 0x02 answers the location write. A value of 1 at byte 11
            // counts as success. Shorter replies or any other value count as failure, and the link
            // is then left open.
            case RECEIVE_WRITE_LOCATION_DATA:
                if (msg.obj != null) {
                    String address = (String) msg.obj;
                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(receiveData));
                    // After success the logger is disconnected on purpose and addLogger starts the
                    // next address or closes the screen.
                    if (receiveData != null && receiveData.length > 11 && receiveData[11] == 1) {
                        activeStop = true;
                        SmartBluetoothManager.disConnect(address);
                        addLogger();

                    } else {
                        Toast.makeText(mContext, "写入位置数据失败，请稍后重试...", Toast.LENGTH_SHORT).show();
                        setConfigDialog.cancel();
                    }

                }
                break;
        }
    }

    /**
     * Reads every Intent extra before initView and initData, because both dereference source and
     * loggerConfig directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logger_start3_new);

        Intent intent = getIntent();
        loggerConfig = (LoggerConfig) intent.getSerializableExtra("config");
        source = intent.getStringExtra("source");
        multi = intent.getBooleanExtra("multi", false);
        // configData is taken as given; no length check is done here, although later packing
        // writes at fixed offsets.
        configData = intent.getByteArrayExtra("readConfigData");
        SetConfigActivityNew.keepLoggerSettings(this, loggerConfig, configData);
        locationStr = intent.getStringExtra("locationStr");
        // Exactly one of selectList and mac is filled from the Intent; mac for multi mode is
        // assigned on confirm.
        if (multi) {
            selectList = (List<String>) intent.getSerializableExtra("deviceList");
        } else {
            mac = intent.getStringExtra("mac");
        }
        // Must be loaded before the first confirm, because the LED blink value sent is the label's
        // position in this list.
        ledFlashList = Arrays.asList(getResources().getStringArray(R.array.logger_config_led_flash));
        initView();
        initData();
    }

    /**
     * Binds the views, wires the confirm button and starts the first scan. The scan restarts
     * itself through onLeScanStoped and MESSAGE_RESCAN.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // Title depends on whether the screen was opened from the start flow or from the data
        // config flow.
        if (source.equals("start")) {
            mNav.setTitleString(getString(R.string.nav_logger_title_start_3));
        } else {
            mNav.setTitleString(getString(R.string.logger_data_config));
        }

        mNav.setTextRight(getString(R.string.label_confirm));

        // Confirm: rejects while the scanned device status is 7 or 8, builds the DTO, then either
        // sends at once over an existing link or connects first and lets
        // DEVICE_SERVICES_DISCOVERED send.
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceStatus == 7 || deviceStatus == 8) {
                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_set_config_forbid, Toast.LENGTH_SHORT).show();
                    return;
                }

                // False only when a timed start lies in the past. Nothing is sent then, and
                // setConfig is not changed.
                boolean result = getParamDataDtoFlag();
                if (result) {
                    setConfig = true;
                    // Multi mode always restarts at the first address; addLogger walks the rest of
                    // the list after each success.
                    if (multi) {
                        selectIndex = 0;
                        mac = selectList.get(selectIndex);

                        List<String> connectList = new ArrayList<>();
                        connectList = SmartBluetoothManager.getConnectAddresses();

                        // getConnectAddresses may return null, which is treated as not connected.
                        if (connectList != null && connectList.contains(mac)) {
                            //进行发送动作
                            if (setConfigDialog != null && setConfigDialog.isShowing()) {
                                setConfigDialog.dismiss();
                            }
                            setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
                                    .title(R.string.dialog_logger_title_config)
                                    .content(R.string.dialog_logger_content_config)
                                    .progress(false, 100, true)
                                    .cancelable(false)
                                    .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.cancel();
                                            if (connectDialog != null) {
                                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                connectDialog.show();
                                            }
                                            SmartBluetoothManager.disConnect(mac);
                                            activeStop = true;
                                        }
                                    })
                                    .show();
                            sendParamData();

                        } else {             //重新连接设备
                            //开始连接
                            connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                            connectDialog.setCanceledOnTouchOutside(false);
                            connectDialog.show();
                            // A fresh connect resets the retry counter, so up to three reconnects
                            // follow if this attempt drops. activeStop is not cleared here.
                            reConnect = 0;
                            SmartBluetoothManager.connect(mac);
                        }


                    } else {

                        // Same as the multi branch but with the address from the Intent; the new
                        // ArrayList is replaced right away by the manager's list.
                        List<String> connectList = new ArrayList<>();
                        connectList = SmartBluetoothManager.getConnectAddresses();
                        if (connectList != null && connectList.contains(mac)) {
                            //进行发送动作
                            if (setConfigDialog != null && setConfigDialog.isShowing()) {
                                setConfigDialog.dismiss();
                            }
                            setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
                                    .title(R.string.dialog_logger_title_config)
                                    .content(R.string.dialog_logger_content_config)
                                    .progress(false, 100, true)
                                    .cancelable(false)
                                    .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.cancel();
                                            if (connectDialog != null) {
                                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                connectDialog.show();
                                            }
                                            SmartBluetoothManager.disConnect(mac);
                                            activeStop = true;
                                        }
                                    })
                                    .show();
                            sendParamData();

                        } else {             //重新连接设备
                            //开始连接
                            connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                            connectDialog.setCanceledOnTouchOutside(false);
                            connectDialog.show();
                            reConnect = 0;
                            SmartBluetoothManager.connect(mac);
                        }
                    }


                }
            }
        });

        ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        tv_logger_config_waybill_no = (TextView) findViewById(R.id.tv_logger_config_waybill_no);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);

        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        // Set-up only; each limit check box reflects LoggerConfig and cannot be toggled by touch.
        cb_temp_h3.setClickable(false);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);

        ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);

        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);

        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);

        ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);

        v_hum_divider = findViewById(R.id.v_hum_divider);

        ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        cb_hum_h1.setClickable(false);
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);

        ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);

        tv_logger_probe_type = (TextView) findViewById(R.id.tv_logger_probe_type);

        tv_logger_config_light_time = (TextView) findViewById(R.id.tv_logger_config_light_time);
        tv_logger_config_display_time = (TextView) findViewById(R.id.tv_logger_config_display_time);
        tv_logger_config_display_time_other = (TextView) findViewById(R.id.tv_logger_config_display_time_other);
        tv_logger_config_led_blink = (TextView) findViewById(R.id.tv_logger_config_led_blink);
        tv_logger_config_trip_id = (TextView) findViewById(R.id.tv_logger_config_trip_id);
        tv_logger_config_trip_description = (TextView) findViewById(R.id.tv_logger_config_trip_description);

        switch_logger_config_temporary_pdf = (Switch) findViewById(R.id.switch_logger_config_temporary_pdf);
        switch_logger_config_buttonStop = (Switch) findViewById(R.id.switch_logger_config_buttonStop);
        switch_logger_config_lightDetection = (Switch) findViewById(R.id.switch_logger_config_lightDetection);
        switch_logger_config_vibrationDetection = (Switch) findViewById(R.id.switch_logger_config_vibrationDetection);
        tv_logger_config_vibrationThreshold = (TextView) findViewById(R.id.tv_logger_config_vibrationThreshold);

        // Scanning feeds onLeScan, which keeps deviceStatus up to date for the confirm check.
        SmartBluetoothManager.startScan();
    }

    /**
     * Copies LoggerConfig's display strings into the views. getParamDataDtoFlag later converts the
     * same strings back, so the two must use matching formats.
     */
    private void initData() {

        ll_logger_config_name.setVisibility(View.VISIBLE);
        String deviceName = loggerConfig.getDeviceName();
        tv_logger_config_name.setText(deviceName);
        tv_logger_config_waybill_no.setText(loggerConfig.getWaybillNo());
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        tv_logger_config_duration.setText(loggerConfig.getDuration());
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        // An empty password is shown as the literal "No Password", which getParamDataDtoFlag maps
        // back to flag 0.
        if (TextUtils.isEmpty(loggerConfig.getPassword())) {
            tv_logger_config_password.setText("No Password");
        } else {
            tv_logger_config_password.setText(loggerConfig.getPassword());
        }
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
        String alarmType = loggerConfig.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);
        // With "no alarm" the whole limit section is hidden and its views keep their layout
        // defaults.
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            // Rows h3, h2 and l2 are hidden, but their check boxes and texts are still filled
            // below, and getParamDataDtoFlag still reads them.
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());
            // For the temperature-only probe the humidity rows are hidden, yet their values are
            // still set and later packed.
            if (loggerConfig.getProbeType().equals(getString(R.string.logger_temp_prob1))) {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }
        tv_logger_probe_type.setText(loggerConfig.getProbeType());
        tv_logger_config_light_time.setText(loggerConfig.getLightTime());
        tv_logger_config_display_time.setText(loggerConfig.getFirstDisplayTime());
        tv_logger_config_display_time_other.setText(loggerConfig.getOtherDisplayTime());
        tv_logger_config_led_blink.setText(loggerConfig.getLedBlink());
        tv_logger_config_trip_id.setText(loggerConfig.getTripId());
        tv_logger_config_trip_description.setText(loggerConfig.getTripInformation());


        switch_logger_config_temporary_pdf.setChecked(loggerConfig.isTemporaryPDF());
        switch_logger_config_buttonStop.setChecked(loggerConfig.isButtonStop());
        switch_logger_config_lightDetection.setChecked(loggerConfig.isLightDetection());
        switch_logger_config_vibrationDetection.setChecked(loggerConfig.isVibrationDetection());
        tv_logger_config_vibrationThreshold.setText(loggerConfig.getVibrationThreshold());

    }

    /**
     * Builds a new LoggerConfigDto from the text currently shown, turning labels into codes
     * through the Config*Util helpers. Returns false only for a timed start that is already past.
     * Non-numeric display-time or vibration text throws from the parsing calls.
     */
    private boolean getParamDataDtoFlag() {
        loggerConfigDto = new LoggerConfigDto();
        boolean result = true;

        String deviceName = tv_logger_config_name.getText().toString();
        loggerConfigDto.setDeviceName(deviceName);

        //Waybill
        String waybillNo = tv_logger_config_waybill_no.getText().toString();
        loggerConfigDto.setWaybillNo(waybillNo);

        //采样间隔
        String logIntervalStr = tv_logger_config_interval.getText().toString();
        // Interval and time zone conversions rely on the label formats produced for LoggerConfig.
        int logInterval = ConfigIntervalUtil.getIntInterval(this, logIntervalStr);
        loggerConfigDto.setLogInterval(logInterval);

        String timeZoneStr = tv_logger_config_timeZone.getText().toString();
        int timeZone = ConfigTimeZoneUtil.getIntTimezone(timeZoneStr);
        // The minute part is kept separately and used only to build the fractional offset for the
        // timed-start check below.
        int minute = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneStr);
        loggerConfigDto.setTimeZone(timeZone);


        String unitStr = tv_logger_config_unit.getText().toString();
        int unit = ConfigUnitUtil.getIntUnit(unitStr);      //美制、公制
        loggerConfigDto.setUnit(unit);

        //startType
        String startType = tv_logger_config_startType.getText().toString();
        String startDelay = tv_logger_config_startDelay.getText().toString();
        // Start type codes sent: 0 for the first dialog item, 2 for a timed start and 1 for any
        // other label. A start delay is only converted in case 1.
        if (getString(R.string.dialog_logger_item_1).equals(startType)) {
            loggerConfigDto.setStartType(0);
            loggerConfigDto.setStartDelay(0);
        } else if (getString(R.string.dialog_logger_item_2).equals(startType)) {
            try {
                // The shown start text is parsed with the pattern MM/dd/yyyy HH:mm.
                long dateLong = DateUtils.stringToLong(startDelay, "MM/dd/yyyy HH:mm");
                // Offset in hours with minutes as a fraction. Example: zone 5 and minute 30 give 5
                // + 30/60 = 5.5. The returned time is divided by 1000 before comparing.
                long currentTime = DateUtils.getCurrentTimeGMTLong((float) timeZone + (float) minute / 60) / 1000;
                if (dateLong < currentTime) {
                    Toast.makeText(this, R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
                    result = false;
                } else {
                    loggerConfigDto.setStartType(2);
                    loggerConfigDto.setTimedStart(startDelay);
                    loggerConfigDto.setStartDelay(0);
                }
            } catch (ParseException e) {
                // On a parse error no start type or delay is set on the new DTO, and the method
                // still returns true.
                e.printStackTrace();
            }
        } else {
            loggerConfigDto.setStartType(1);
            int startDelayInt = ConfigStartDelayUtil.getIntStartDelayNFC(this, startDelay);
            loggerConfigDto.setStartDelay(startDelayInt);

        }

        //password
        String password = tv_logger_config_password.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.equals("No Password")) {
            loggerConfigDto.setPassword("");
            loggerConfigDto.setPasswordFlag(0);
        } else {
            loggerConfigDto.setPassword(password);
            loggerConfigDto.setPasswordFlag(1);
        }

        //报警类型 Alarm Type
        String alarmTypeStr = tv_logger_config_alarmType.getText().toString();
        int alarmType = ConfigAlarmTypeUtil.getIntAlarmType(this, alarmTypeStr);
        loggerConfigDto.setAlarmType(alarmType);

        //上限3
        if (cb_temp_h3.isChecked()) {
            // A checked limit is converted with the display unit and sends its own delay and alarm
            // type. An unchecked one sends 400 with zero delay and type (-400 for lower limits).
            String upLimit3 = tv_temp_h3.getText().toString();
            double temp_h3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(upLimit3, unitStr);
            loggerConfigDto.setTemUpLimit3(temp_h3);
            String temp_h3_delay = tv_temp_delay_h3.getText().toString();
            int upAlarmDelay3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, temp_h3_delay);
            loggerConfigDto.setTemUpAlarmDelay3(upAlarmDelay3);
            String temp_h3_alarm = tv_temp_type_h3.getText().toString();
            int upAlarmType3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, temp_h3_alarm);
            loggerConfigDto.setTemUpAlarmType3(upAlarmType3);
        } else {
            loggerConfigDto.setTemUpLimit3(400);
            loggerConfigDto.setTemUpAlarmDelay3(0);
            loggerConfigDto.setTemUpAlarmType3(0);
        }

        //上限2
        if (cb_temp_h2.isChecked()) {
            String upLimit2 = tv_temp_h2.getText().toString();
            double temp_h2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(upLimit2, unitStr);
            loggerConfigDto.setTemUpLimit2(temp_h2);
            String temp_h2_delay = tv_temp_delay_h2.getText().toString();
            int upAlarmDelay2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, temp_h2_delay);
            loggerConfigDto.setTemUpAlarmDelay2(upAlarmDelay2);
            String temp_h2_alarm = tv_temp_type_h2.getText().toString();
            int upAlarmType2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, temp_h2_alarm);
            loggerConfigDto.setTemUpAlarmType2(upAlarmType2);
        } else {
            loggerConfigDto.setTemUpLimit2(400);
            loggerConfigDto.setTemUpAlarmDelay2(0);
            loggerConfigDto.setTemUpAlarmType2(0);
        }

        //上限1
        if (cb_temp_h1.isChecked()) {
            String upLimit1 = tv_temp_h1.getText().toString();
            double temp_h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(upLimit1, unitStr);
            loggerConfigDto.setTemUpLimit1(temp_h1);
            String temp_h1_delay = tv_temp_delay_h1.getText().toString();
            int upAlarmDelay1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, temp_h1_delay);
            loggerConfigDto.setTemUpAlarmDelay1(upAlarmDelay1);
            String temp_h1_alarm = tv_temp_type_h1.getText().toString();
            int upAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, temp_h1_alarm);
            loggerConfigDto.setTemUpAlarmType1(upAlarmType1);
        } else {
            loggerConfigDto.setTemUpLimit1(400);
            loggerConfigDto.setTemUpAlarmDelay1(0);
            loggerConfigDto.setTemUpAlarmType1(0);
        }

        //下限1
        if (cb_temp_l1.isChecked()) {
            String lowLimit1 = tv_temp_l1.getText().toString();
            double temp_l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowLimit1, unitStr);
            loggerConfigDto.setTemLowLimit1(temp_l1);
            String temp_l1_delay = tv_temp_delay_l1.getText().toString();
            int lowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, temp_l1_delay);
            loggerConfigDto.setTemLowAlarmDelay1(lowAlarmDelay1);
            String temp_l1_alarm = tv_temp_type_l1.getText().toString();
            int lowAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, temp_l1_alarm);
            loggerConfigDto.setTemLowAlarmType1(lowAlarmType1);
        } else {
            loggerConfigDto.setTemLowLimit1(-400);
            loggerConfigDto.setTemLowAlarmDelay1(0);
            loggerConfigDto.setTemLowAlarmType1(0);
        }

        //下限2
        if (cb_temp_l2.isChecked()) {
            String lowLimit2 = tv_temp_l2.getText().toString();
            double temp_l2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowLimit2, unitStr);
            loggerConfigDto.setTemLowLimit2(temp_l2);
            String temp_l2_delay = tv_temp_delay_l2.getText().toString();
            int lowAlarmDelay2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, temp_l2_delay);
            loggerConfigDto.setTemLowAlarmDelay2(lowAlarmDelay2);
            String temp_l2_alarm = tv_temp_type_l2.getText().toString();
            int lowAlarmType2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, temp_l2_alarm);
            loggerConfigDto.setTemLowAlarmType2(lowAlarmType2);
        } else {
            loggerConfigDto.setTemLowLimit2(-400);
            loggerConfigDto.setTemLowAlarmDelay2(0);
            loggerConfigDto.setTemLowAlarmType2(0);
        }

        //上限湿度1
        if (cb_hum_h1.isChecked()) {
            String upLimit1 = tv_hum_h1.getText().toString();
            // Humidity limits are always converted with "%RH", whatever unit the temperature uses.
            double hum_h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(upLimit1, "%RH");
            loggerConfigDto.setHumUpLimit1(hum_h1);
            String hum_h1_delay = tv_hum_delay_h1.getText().toString();
            int upAlarmDelay1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, hum_h1_delay);
            loggerConfigDto.setHumUpAlarmDelay1(upAlarmDelay1);
            String hum_h1_alarm = tv_hum_type_h1.getText().toString();
            int upAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, hum_h1_alarm);
            loggerConfigDto.setHumUpAlarmType1(upAlarmType1);
        } else {
            loggerConfigDto.setHumUpLimit1(400);
            loggerConfigDto.setHumUpAlarmDelay1(0);
            loggerConfigDto.setHumUpAlarmType1(0);
        }
        //下限湿度1
        if (cb_hum_l1.isChecked()) {
            String lowLimit1 = tv_hum_l1.getText().toString();
            double hum_l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowLimit1, "%RH");
            loggerConfigDto.setHumLowLimit1(hum_l1);
            String hum_l1_delay = tv_hum_delay_l1.getText().toString();
            int lowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(this, hum_l1_delay);
            loggerConfigDto.setHumLowAlarmDelay1(lowAlarmDelay1);
            String hum_l1_alarm = tv_hum_type_l1.getText().toString();
            int lowAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(this, hum_l1_alarm);
            loggerConfigDto.setHumLowAlarmType1(lowAlarmType1);
        } else {
            loggerConfigDto.setHumLowLimit1(-400);
            loggerConfigDto.setHumLowAlarmDelay1(0);
            loggerConfigDto.setHumLowAlarmType1(0);
        }

        String tripId = tv_logger_config_trip_id.getText().toString();
        loggerConfigDto.setTripId(tripId);

        String tripInformation = tv_logger_config_trip_description.getText().toString();
        loggerConfigDto.setTripInformation(tripInformation);

        String probeType = tv_logger_probe_type.getText().toString();
        // The probe label is mapped to 0x04 for the temperature-only probe and 0x0B for anything
        // else.
        if (probeType.equals(getString(R.string.logger_temp_prob1))) {
            loggerConfigDto.setProbeType(0x04);
        } else {
            loggerConfigDto.setProbeType(0x0B);
        }

        String lightTimeStr = tv_logger_config_light_time.getText().toString();
        int lightTime = ConfigLightTimeUtil.getIntLightTime(mContext, lightTimeStr);
        loggerConfigDto.setLightTime(lightTime);

        String displayTime1Str = tv_logger_config_display_time.getText().toString();
        // Display time labels are parsed by removing every "s"; "10s" gives 10. Any other
        // non-digit text throws NumberFormatException.
        int displayTime1 = Integer.parseInt(displayTime1Str.replaceAll("s", "").trim());
        loggerConfigDto.setFirstDisplayTime(displayTime1);

        String displayTime2Str = tv_logger_config_display_time_other.getText().toString();
        int displayTime2 = Integer.parseInt(displayTime2Str.replaceAll("s", "").trim());
        loggerConfigDto.setOtherDisplayTime(displayTime2);

        String ledFlash = tv_logger_config_led_blink.getText().toString();
        // Sends the position of the matching label. If no label matches, setLedBlink is never
        // called and the DTO keeps its default.
        for (int m = 0; m < ledFlashList.size(); m++) {
            if (ledFlashList.get(m).equals(ledFlash)) {
                loggerConfigDto.setLedBlink(m);
                break;
            }
        }

        // Each switch is sent as 1 for checked and 0 for unchecked; prepareParamData multiplies
        // these into bit weights.
        if (switch_logger_config_temporary_pdf.isChecked()) {
            loggerConfigDto.setTemporaryPDF(1);
        } else {
            loggerConfigDto.setTemporaryPDF(0);
        }

        if (switch_logger_config_buttonStop.isChecked()) {
            loggerConfigDto.setButtonStop(1);
        } else {
            loggerConfigDto.setButtonStop(0);
        }

        if (switch_logger_config_lightDetection.isChecked()) {
            loggerConfigDto.setLightDetection(1);
        } else {
            loggerConfigDto.setLightDetection(0);
        }

        if (switch_logger_config_vibrationDetection.isChecked()) {
            loggerConfigDto.setVibrationDetection(1);
        } else {
            loggerConfigDto.setVibrationDetection(0);
        }

        // The threshold text is scaled by 10 and truncated to an int: "1.5" becomes 15 and "0.25"
        // becomes 2.
        String vibrationThreshold = tv_logger_config_vibrationThreshold.getText().toString();
        //double转int
        loggerConfigDto.setVibrationThreshold((int) (Double.parseDouble(vibrationThreshold) * 10));

        return result;

    }

    /**
     * Starts a transfer to mac over an open link. It packs the DTO into configData and writes the
     * first 128 bytes with headByte zeros in front. The acknowledgement reply then triggers the
     * remaining blocks in handleCallBack.
     */
    private void sendParamData() {
        prepareParamData();
        // Needs configData of at least 128 bytes; the DTO must already be built by
        // getParamDataDtoFlag, or prepareParamData fails.
        byte[] payload = new byte[128];
        System.arraycopy(configData, 0, payload, 0, payload.length);
        byte[] data = BLEDataParse.generateSetParamData(payload, 0);
        byte[] newData = new byte[headByte + data.length];
        for (int i = 0; i < headByte; i++) {
            newData[i] = 0x00;
        }
        System.arraycopy(data, 0, newData, 0 + headByte, data.length);
        if (!sendData(mac, newData)) {     //启动设置指令失败
            if (!activeStop) {
                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            setConfigDialog.cancel();
            // Same failure handling as in the read-config case: a planned disconnect, so no retry
            // runs.
            activeStop = true;
            SmartBluetoothManager.disConnect(mac);
        }
    }

    /**
     * 准备参数
     */
    private void prepareParamData() {

        // Packs loggerConfigDto into configData at fixed offsets and keeps the parts of bytes 30,
        // 32, 33 and 35 that the DTO does not supply. Text fields are padded with spaces, and
        // other single bytes are overwritten. Called once per send, right before the first block
        // is built.
        String tripId = loggerConfigDto.getTripId();
        StringBuilder space13 = new StringBuilder();
        if (TextUtils.isEmpty(tripId)) {
            for (int i = 0; i < 13; i++) {
                space13.append(" ");
            }
            tripId = space13.toString();
        } else {
            // Pads the trip id with spaces until getTextLength reaches 13. Example: a length of 5
            // adds 8 spaces. An empty id becomes 13 spaces.
            for (int i = 0; i < 13.0 - SetConfigActivityNew.getTextLength(tripId); i++) {
                space13.append(" ");
            }
            tripId = tripId + space13.toString();
        }
        // getBytes uses the platform default charset, so the number of bytes written from offset
        // 16 can differ from the measured text length.
        byte[] tripIdSB = tripId.getBytes();
        for (int i = 0; i < tripIdSB.length; i++) {
            configData[16 + i] = tripIdSB[i];
        }

        String tripInformation = loggerConfigDto.getTripInformation();
        StringBuilder space101 = new StringBuilder();
        if (TextUtils.isEmpty(tripInformation)) {
            for (int i = 0; i < 101; i++) {
                space101.append(" ");
            }
            tripInformation = space101.toString();
        } else {
            // Trip information is padded the same way to 101 by getTextLength and written from
            // offset 152.
            for (int i = 0; i < 101.0 - SetConfigActivityNew.getTextLength(tripInformation); i++) {
                space101.append(" ");
            }
            tripInformation = tripInformation + space101.toString();
        }
        byte[] tripInformationSB = tripInformation.getBytes();
        for (int i = 0; i < tripInformationSB.length; i++) {
            configData[152 + i] = tripInformationSB[i];
        }

        String waybillNo = loggerConfigDto.getWaybillNo();
        StringBuilder space12 = new StringBuilder();
        if (TextUtils.isEmpty(waybillNo)) {
            for (int i = 0; i < 12; i++) {
                space12.append(" ");
            }
            waybillNo = space12.toString();
        } else {
            // The waybill is padded to 12 and written from offset 253.
            for (int i = 0; i < 12.0 - SetConfigActivityNew.getTextLength(waybillNo); i++) {
                space12.append(" ");
            }
            waybillNo = waybillNo + space12.toString();
        }

        byte[] waybillSB = waybillNo.getBytes();
        for (int i = 0; i < waybillSB.length; i++) {
            configData[253 + i] = waybillSB[i];
        }

        // Byte 29 is always cleared before the flag bytes are rebuilt.
        configData[29] = (byte) 0;
        // Byte 30 is rebuilt from string positions 4 to 8 of its old binary text (weight 1), light
        // detection (weight 16), vibration detection (weight 32) and old positions 0 to 2 (weight
        // 64). Example: kept parts 3 and 0, light 1, vibration 0 give 3 + 16 = 19.
        int b1 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[30]).substring(4, 8), 2);
        int b2 = loggerConfigDto.getLightDetection();
        int b3 = loggerConfigDto.getVibrationDetection();
        int b4 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[30]).substring(0, 2), 2);
        configData[30] = (byte) (b1 + b2 * 16 + b3 * 32 + b4 * 64);

        // Byte 32 holds start type (weight 1), button stop (weight 8) and two kept single
        // characters of its old text (weights 16 and 32). Example: start type 1, button stop 1 and
        // kept parts 0 give 9.
        int b5 = loggerConfigDto.getStartType();
        int b6 = loggerConfigDto.getButtonStop();
        int b7 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[32]).substring(3, 4), 2);
        int b8 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[32]).substring(2, 3), 2);

        configData[32] = (byte) (b5 + b6 * 8 + b7 * 16 + b8 * 32);

        // Byte 33 combines the password flag (weight 1), two kept characters of its old text
        // (weights 2 and 4), the unit (weight 8) and the alarm type (added at weights 16 and 64).
        int b9 = loggerConfigDto.getUnit();
        int b10 = loggerConfigDto.getAlarmType();
        int b11 = loggerConfigDto.getPasswordFlag();
        int b12 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[33]).substring(6, 7), 2);
        int b13 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[33]).substring(5, 6), 2);
        int content = b11 + b10 * 64 + b10 * 16 + b9 * 8 +
                b13 * 4 + b12 * 2;
        configData[33] = TransUtil.int2OneByte(content);

        // Byte 34 holds one alarm type per limit at weights 1, 2, 4, 8, 16, 64 and 128; nothing is
        // added at weight 32. Example: only the first upper type at 1 gives 4.
        int alarmTypes = loggerConfigDto.getTemUpAlarmType3() +
                loggerConfigDto.getTemUpAlarmType2() * 2 +
                loggerConfigDto.getTemUpAlarmType1() * 4 +
                loggerConfigDto.getTemLowAlarmType1() * 8 +
                loggerConfigDto.getTemLowAlarmType2() * 16 +
                loggerConfigDto.getHumUpAlarmType1() * 64 +
                loggerConfigDto.getHumLowAlarmType1() * 128;
        configData[34] = TransUtil.int2OneByte(alarmTypes);

        // Byte 35 keeps string positions 0 to 4 of its old text at weight 16 and puts the probe
        // code underneath. Example: kept part 0 with probe 0x0B gives 11.
        int b14 = loggerConfigDto.getProbeType();
        int b15 = TransUtil.oneStringToInt(TransUtil.byteToString(configData[35]).substring(0, 4), 2);
        configData[35] = TransUtil.int2OneByte(b14 + b15 * 16);


        // The whole time zone hour value goes into byte 36; the minute part read earlier is not
        // stored.
        int ex_b5 = loggerConfigDto.getTimeZone();
        configData[36] = TransUtil.int2OneByte(ex_b5);

        // Byte 38 holds the light time at weight 16 and the temporary PDF flag at weight 8.
        // Example: light time 2 and PDF on give 40.
        int ex_b6 = loggerConfigDto.getTemporaryPDF();
        int ex_b7 = loggerConfigDto.getLightTime();
        int ex_b8 = ex_b7 * 16 + ex_b6 * 8;
        configData[38] = TransUtil.int2OneByte(ex_b8);
        //当前时间

        byte[] timeBytes = ConfigDateUtil.setTime(loggerConfig.getTimeZone());

        // Current time bytes go at offset 40. Their zone comes from loggerConfig's original
        // string, not from the DTO.
        System.arraycopy(timeBytes, 0, configData, 40, timeBytes.length);
        //定时启动
        if (loggerConfigDto.getStartType() == 2) {
            // Timed start bytes at 48 are written only for start type 2. For other types the bytes
            // already at 48 are kept.
            byte[] timedStartBytes = ConfigDateUtil.setTimedStart(loggerConfigDto.getTimedStart());
            System.arraycopy(timedStartBytes, 0, configData, 48, timedStartBytes.length);
        }

        //StartDelay 启动延时
        int startdelay = loggerConfigDto.getStartDelay();
        // Each two-byte value below comes from a Config*Util helper and is stored in the order the
        // helper returns.
        byte[] startDelay = ConfigStartDelayUtil.getByteStartDelay(startdelay);
        configData[64] = startDelay[0];
        configData[65] = startDelay[1];


        //采样时间
        int logInterval = loggerConfigDto.getLogInterval();
        byte[] byteInterval = ConfigIntervalUtil.getByteInterval(logInterval);
        configData[76] = byteInterval[0];
        configData[77] = byteInterval[1];


        // Only the first upper and lower temperature limits and their delays go into configData.
        // The limit values of h2, h3 and l2 are not written; only their alarm types are, through
        // byte 34.
        double temUpLimit1 = loggerConfigDto.getTemUpLimit1();      //上限1
        byte[] byteUpLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(temUpLimit1);
        configData[84] = byteUpLimit1[0];
        configData[85] = byteUpLimit1[1];
        double temLowLimit1 = loggerConfigDto.getTemLowLimit1();   //下限1
        byte[] byteLowLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(temLowLimit1);
        configData[86] = byteLowLimit1[0];
        configData[87] = byteLowLimit1[1];

        int alarmDelay1 = loggerConfigDto.getTemUpAlarmDelay1();    //上限1延迟
        byte[] byteAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(alarmDelay1);
        configData[100] = byteAlarmDelay1[0];
        configData[101] = byteAlarmDelay1[1];
        int lowAlarmDelay1 = loggerConfigDto.getTemLowAlarmDelay1();
        byte[] byteLowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(lowAlarmDelay1);
        configData[102] = byteLowAlarmDelay1[0];
        configData[103] = byteLowAlarmDelay1[1];


        //上限湿度1
        double humUpLimit1 = loggerConfigDto.getHumUpLimit1();
        // Humidity limits and delays use the same two-byte encoders as temperature, at offsets 112
        // to 123.
        byte[] byteHumUpLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(humUpLimit1);
        configData[112] = byteHumUpLimit1[0];
        configData[113] = byteHumUpLimit1[1];
        //下限湿度1
        double humLowLimit1 = loggerConfigDto.getHumLowLimit1();
        byte[] byteHumLowLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(humLowLimit1);
        configData[114] = byteHumLowLimit1[0];
        configData[115] = byteHumLowLimit1[1];
        //上限湿度延迟1
        int humUpAlarmDelay1 = loggerConfigDto.getHumUpAlarmDelay1();
        byte[] byteHumUpAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(humUpAlarmDelay1);
        configData[120] = byteHumUpAlarmDelay1[0];
        configData[121] = byteHumUpAlarmDelay1[1];
        //下限湿度延迟1
        int humLowAlarmDelay1 = loggerConfigDto.getHumLowAlarmDelay1();
        byte[] byteHumLowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(humLowAlarmDelay1);
        configData[122] = byteHumLowAlarmDelay1[0];
        configData[123] = byteHumLowAlarmDelay1[1];


        //password
        if (loggerConfigDto.getPasswordFlag() == 1) {
            // Password bytes are written from offset 128 only when a password is set. With flag 0,
            // whatever bytes are already at 128 stay in the buffer.
            byte[] passwordBytes = TransUtil.string2ByteArray(loggerConfigDto.getPassword());
            System.arraycopy(passwordBytes, 0, configData, 128, passwordBytes.length);
        }

        // Display times, vibration threshold and LED blink index are single bytes; int2OneByte is
        // applied to values such as 15 for a threshold of 1.5.
        int firstDisplayTime = loggerConfigDto.getFirstDisplayTime();
        configData[92] = TransUtil.int2OneByte(firstDisplayTime);

        int otherDisplayTime = loggerConfigDto.getOtherDisplayTime();
        configData[93] = TransUtil.int2OneByte(otherDisplayTime);

        int vibrationThreshold = loggerConfigDto.getVibrationThreshold();
        configData[109] = TransUtil.int2OneByte(vibrationThreshold);

        int ledBlink = loggerConfigDto.getLedBlink();
        configData[118] = TransUtil.int2OneByte(ledBlink);

    }

    /**
     * 写入位置数据
     */
    private void writeLocationData(String address) {
        // Runs after a positive reset reply, which has already cancelled the dialog, so this text
        // only shows if a dialog is still visible.
        if (setConfigDialog != null && setConfigDialog.isShowing()) {
            setConfigDialog.setContent("正在写位置数据，请稍后...");
        }
        String email = PreferenceUtils.getPrefString(mContext, "preference_user_email", "Unknown");
        // The text is the saved email, "+Device configured+", the local date and time, "+" and
        // locationStr, ended with a NUL byte. A null locationStr appears as the word "null"
        // through string concatenation.
        String title = email +"+Device configured+" + DateUtils.getTodayDate("dd MMM yyyy HH:mm:ss")
                +"+" + locationStr+"\0";
        // The reply to this write comes back with byte 4 equal to 0x02 and is handled as
        // RECEIVE_WRITE_LOCATION_DATA.
        if (!sendData(address, BLEDataParse.generateWriteData(title.getBytes(), 3,0))) {     //启动设置指令失败
            setConfigDialog.dismiss();
            Toast.makeText(mContext, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Every outgoing packet is logged in formatted form and written to the send characteristic of
     * the primary service. Returns the manager's result, which callers treat as "write accepted".
     */
    private boolean sendData(String address, byte[] data) {
        Log.i(LOG_TAG, "send data -> " + TransUtil.bytes2FormatedString(data));
        return SmartBluetoothManager.write(address, LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(), LoggerBluetoothUuid.PRIMARY_CHARAS_SEND.getUuid().toString(), data);
    }

    /**
     * Called after a logger confirms the location write. In multi mode it moves to the next
     * address and sends at once if already connected, or connects and waits for
     * DEVICE_SERVICES_DISCOVERED. After the last address, or in single mode, it reports success
     * and closes the screen with RESULT_OK.
     */
    private void addLogger() {
        if (multi) {    //设置下一个
            // The index check stops at the last entry. Example: three addresses are handled at
            // indices 0, 1 and 2, and the call after index 2 finishes.
            if (selectIndex < selectList.size() - 1) {
                selectIndex++;
                mac = selectList.get(selectIndex);
                List<String> connectList = new ArrayList<>();
                connectList = SmartBluetoothManager.getConnectAddresses();
                // An already connected next logger gets its transfer started here, with a new
                // dialog built just like the confirm handler's.
                if (connectList != null && connectList.contains(mac)) {
                    //进行发送动作
                    if (setConfigDialog != null && setConfigDialog.isShowing()) {
                        setConfigDialog.dismiss();
                    }
                    setConfigDialog = new MaterialDialog.Builder(this)
                            .title(R.string.dialog_logger_title_config)
                            .content(R.string.dialog_logger_content_config)
                            .progress(false, 100, true)
                            .cancelable(false)
                            .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    SmartBluetoothManager.disConnect(mac);
                                    activeStop = true;
                                }
                            })
                            .show();
                    sendParamData();
                } else {           //重新连接设备

                    connectDialog = new ProgressDialog(this);
                    connectDialog.setMessage(getString(R.string.pd_logger_message));
                    connectDialog.setCanceledOnTouchOutside(false);
                    connectDialog.show();
                    reConnect = 0;
                    // The previous logger was disconnected on purpose, so activeStop is cleared to
                    // allow retries if this new connection drops.
                    activeStop = false;
                    SmartBluetoothManager.connect(mac);
                }

            } else {
                Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }

    }


    /**
     * While the connecting dialog is up, Back aborts the connection attempt instead of leaving.
     * Otherwise it closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            // Closing every link through the service is marked as intended so the following
            // disconnect events are not retried. If the service is absent, only the dialog is
            // dismissed.
            if (SmartBluetoothManager.mService != null) {
                SmartBluetoothManager.mService.closeAll();
                activeStop = true;
                reConnect = 0;
            }
        } else {
            finish();
        }

    }


    /**
     * Closes any open dialog and all Bluetooth links when the screen goes away, so no transfer
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (setConfigDialog != null && setConfigDialog.isShowing()) {
            setConfigDialog.dismiss();
        }
        if (SmartBluetoothManager.mService != null) {
            SmartBluetoothManager.mService.closeAll();
        }

    }

    /**
     * Left empty: this screen looks up existing links on demand through getConnectAddresses.
     */
    @Override
    protected void retrieveConnectedDevices() {

    }

    /**
     * Routes incoming notifications by byte 4 into handler messages, passing the address and a
     * copy reference of the bytes. Replies are dropped while the activity is not in the
     * foreground, so a transfer stalls if the screen loses focus mid-exchange.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        Log.i(LOG_TAG, "onCharacteristicChanged called ,address:" + address + ",receiveData:"
                + TransUtil.bytes2FormatedString(receiveData));

        if (!ActivityUtil.isForeground(this))
            return;
        // Byte 4 is read below, so anything shorter than 5 bytes is ignored.
        if (receiveData == null || receiveData.length < 5)
            return;
        Message msg = new Message();
        if (receiveData[4] == 0x03) {
            msg.what = RECEIVE_READ_CONFIG_DATA;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } else if (receiveData[4] == 0x04) {
            msg.what = RECEIVE_SET_CONFIG_DATA;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } else if (receiveData[4] == 0x02) {     //接收写入位置数据回复

            msg.what = RECEIVE_WRITE_LOCATION_DATA;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } else if (receiveData[4] == TransUtil.int2OneByte(0xC0) && receiveData.length > 5 && receiveData[5] == 0x02) {

            // receiveData[4] is a signed byte, so it never equals the int 0xC0. The constant goes
            // through int2OneByte to get the same byte form, and the length check guards the read
            // of byte 5.
            msg.what = RECEIVE_RESET_CONFIG;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Connected and disconnected states are posted with a 1000 ms delay; connecting and
     * disconnecting states are only logged. Events are dropped while the activity is not in the
     * foreground.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        Log.i(LOG_TAG, "onConnectionStateChange called");
        if (!ActivityUtil.isForeground(this))
            return;
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i(LOG_TAG, "Disconnected from GATT server.");
            Message msg = new Message();
            msg.what = DEVICE_DISCONNECTED;
            msg.obj = device;
            // Because of this delay, a disconnect can be handled after mac has already moved on to
            // the next logger.
            mHandler.sendMessageDelayed(msg, 1000);
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            Log.i(LOG_TAG, "Connecting to GATT server.");
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i(LOG_TAG, "Connected to GATT server.");
            Message msg = new Message();
            msg.what = DEVICE_CONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1000);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
            Log.i(LOG_TAG, "Disconnecting from GATT server.");
        }

    }

    /**
     * Enables notifications on the receive characteristic before posting
     * DEVICE_SERVICES_DISCOVERED, which may start writing. The manager's default delay gives the
     * notify request time to go out before that.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (!ActivityUtil.isForeground(this))
            return;
        Log.i(LOG_TAG, "onServicesDiscovered called,and then you can communicate with this device");
        if (LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid() != null && LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid() != null) {    //判断服务和接收是否为null
            //开启通信
            SmartBluetoothManager.startNotify(device.getAddress(), LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(), LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid().toString());
            Log.i(LOG_TAG, "connected and start notify device:" + device.getAddress());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, SmartBluetoothManager.DEFAULT_DELAYED_DISCOVERED_MILLIS);


        }
    }


    /**
     * Only scan results for mac are parsed. Parse errors are logged and leave the last
     * deviceStatus unchanged.
     */
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        if (bluetoothDevice.getAddress().equals(mac)) {
            try {
                deviceStatus = ParseScanRecordUtil.getDevice(mac, scanRecord).getWorkStatus();

            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    @Override
    public void onLeScanStarted() {
    }

    /**
     * Restarting the scan 400 ms after each stop, through MESSAGE_RESCAN, keeps deviceStatus
     * refreshing for the whole life of the screen.
     */
    @Override
    public void onLeScanStoped() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

}
