/*
 * Shows one logger's details, reads its stored location entries and records over Bluetooth LE,
 * uploads the records to a cloud service in packages, exports them to CSV or PDF, and can send a
 * stop command. The notification callback only wraps reply bytes in messages for mHandler, and
 * handleCallBack drives each multi-request read by sending the next request as each reply arrives.
 * Location entries are read first when any exist, then records; worker threads parse the collected
 * bytes and post the outcome back. Fields such as tempDataArray, dataDetails, readLength and the
 * activeStop, deviceStop and clickStop flags carry state between these steps.
 */
package com.beltelio.blelogger.device.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.ExportFileListActivity;
import com.beltelio.blelogger.base.BLEDataParse;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.device.fragment.ConfigFragmentNew;
import com.beltelio.blelogger.device.fragment.DataFragmentNew;
import com.beltelio.blelogger.device.fragment.GraphFragmentNew;
import com.beltelio.blelogger.model.AllDataEventModel;
import com.beltelio.blelogger.model.ConfigEventModel;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.DataEventModel;
import com.beltelio.blelogger.model.DeviceEventBean;
import com.beltelio.blelogger.model.LightProbeBean;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.ProbeBean;
import com.beltelio.blelogger.model.SetConfigResponse;
import com.beltelio.blelogger.model.SourceBean;
import com.beltelio.blelogger.model.StartEventModel;
import com.beltelio.blelogger.model.UserLocationData;
import com.beltelio.blelogger.model.ValueBean;
import com.beltelio.blelogger.okhttp.APIAction;
import com.beltelio.blelogger.okhttp.BaseCallback;
import com.beltelio.blelogger.utils.ActivityUtil;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.ExportCSVUtil;
import com.beltelio.blelogger.utils.ExportPDFUtil;
import com.beltelio.blelogger.utils.IntentUtil;
import com.beltelio.blelogger.utils.LoggerTypeUtil;
import com.beltelio.blelogger.utils.LoggerWorkStatusUtil;
import com.beltelio.blelogger.utils.ParseScanRecordUtil;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.beltelio.blelogger.widget.LoggerDetailBarViewNew;
import com.beltelio.blelogger.widget.NavigationBar;
import com.google.gson.Gson;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.model.bluetooth.LoggerBluetoothUuid;
import com.smart.ble.service.SmartBluetoothManager;
import com.smart.ble.util.StringToHexUtils;
import com.smart.ble.util.TransUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function：查看图表界面与显示故障
 */
public class DataChartActivityNew extends BaseBTActivity implements OnLeScanListener,
        OnConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener {

    /**
     * Message codes that handleCallBack switches on; every producer in this class posts them by
     * name, so each value has to stay distinct from the others.
     */
    private static final int MESSAGE_UPDATE_UI = 100; // 更新数据的界面
    private static final int DEVICE_CONNECTED = 101;
    private static final int DEVICE_DISCONNECTED = 102;
    private static final int RECEIVE_STOP_DATA = 103;
    private static final int DEVICE_SERVICES_DISCOVERED = 104;
    private static final int RECEIVE_READ_DATA = 105;
    private static final int PARSE_DATA_OK = 106; // 解析完数据
    private static final int MESSAGE_RESCAN = 211;
    private static final int EXPORT_PDF_OK = 300; // 保存PDF完成
    private static final int EXPORT_PDF_FAIL = 303;
    private static final int PARSE_LOCATION_DATA_OK = 110; // 解析位置数据完成
    private static final int RECEIVE_READ_LOCATION_DATA = 109;// 接收到读取位置
    private static final int RECEIVE_WRITE_LOCATION_DATA = 111;// 接收到写位置
    /**
     * Bundle key under which onCharacteristicChanged stores the raw reply array and under which
     * handleCallBack reads it back.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * Largest number of records sent in one upload package; readDataOK and postDataToCloud cut
     * dataDetails into slices of this size, so 40000 records go out as three requests.
     */
    private static final int onePackageCount = 16000;

    /**
     * Resolves to the runtime class's simple name, used as the tag for every log line here.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Logger snapshot from the launching intent; it supplies the MAC address, record and location
     * counts, timing, unit and alarm data used by nearly every method, so it must be non-null
     * before initView runs.
     */
    private LoggerStopData loggerStopData;
    /**
     * Location text from the intent, written to the device by writeLocationData after a stop
     * succeeds.
     */
    private String locationStr;
    private TextView tv_logger_deviceName, tv_battery_value, tv_logger_serial, tv_logger_synTime, tv_logger_startTime, tv_logger_workStatus, tv_logger_now_temp, tv_logger_now_hum;
    private LinearLayout ll_logger_device_status;
    private TextView tv_logger_temp_alarm, tv_logger_hum_alarm, tv_logger_alarm_detail;
    private LinearLayout ll_logger_hum;
    private Button btn_export, btn_print;
    private NavigationBar mNav;

    // define an array to save the fragment
    private Fragment[] mFragments = new Fragment[3];
    private RadioButton rb_tab1, rb_tab2, rb_tab3;
    private ProgressDialog connectDialog;
    /**
     * Reconnect counter. It is -1 until the first disconnect message is handled, which resets it
     * to 0 without retrying; after that DEVICE_DISCONNECTED retries a connect while it is 0, 1 or
     * 2, and on reaching 3 the failure toast shows and it goes back to 0.
     */
    private int reConnect = -1;
    /**
     * Set when the app closes the link itself, in readDataFinish or after a successful location
     * write; while it is true a disconnect is never retried. No shown code sets it back to false.
     */
    private boolean activeStop = false; // 主动断开链接
    /**
     * Set after the location write that follows a stop succeeds, after which the Stop action only
     * shows the already-stopped toast; a rejected stop sets it back to false.
     */
    private boolean deviceStop = false; // 设备已停止

    /**
     * Target of the current export; set on the main thread just before ExportExcelThread or
     * ExportPDFThread starts and read by that thread.
     */
    private File file;
    private MyThread myThread;
    private MyLocationThread myLocationThread;
    /**
     * Payload bytes of record replies in arrival order; each record takes oneDataLength bytes, so
     * size / 8 is the number of records collected so far. readDataOK empties it.
     */
    private List<Byte> tempDataArray = new ArrayList<>();
    /**
     * Payload bytes of location replies, 256 bytes per entry, so size / 256 is the number of
     * entries collected; readLocationDataOK empties it.
     */
    private List<Byte> tempLocationDataArray = new ArrayList<>();
    /**
     * Decoded records, filled by readDataOK and read by the upload chain, the JSON builders and
     * the export threads.
     */
    private List<DataDetail> dataDetails = new ArrayList<>();
    public List<UserLocationData> userLocationDetails = new ArrayList<>();
    private MaterialDialog readingDataDialog;
    /**
     * Running count of records, or of location entries during the location read, requested so far;
     * it feeds the progress of readingDataDialog.
     */
    private int readLength = 0;
    /**
     * Records asked for per read command; onCreate replaces the default with the saved
     * "onePackageCount" preference. Only the first two bytes of its intToByteArray2New form go
     * into a request.
     */
    private int dataLength = 250;   //一次读取的数据.
    private int oneDataLength = 8; // 一次数据序列的字节数
    private String fileName, mPath;
    /**
     * Set by confirming the Stop dialog; DEVICE_SERVICES_DISCOVERED sends the stop command only
     * while it is true, so a connection made for any other reason does not stop the logger.
     */
    private boolean clickStop = false; // 指示是否主动点击了停止按钮
    private int oneLocationDataLength = 256; // 一次位置数据的字节数
    /**
     * Three entries per request means 3 × 256 = 768 bytes are asked for at a time.
     */
    private int locationDataLength = 3; // 一次读取位置信息条数.
    private Gson gson = new Gson();
    private ProgressDialog waitDialog;
    /**
     * Chart image files for the PDF; image2 is only assigned for devices that LoggerTypeUtil does
     * not report as humidity devices.
     */
    private File image1, image2;
    /**
     * Source descriptor shared by every uploaded event; readDataOK sets its id and type before any
     * upload JSON is built.
     */
    private SourceBean sourceBean = new SourceBean();
    /**
     * Index in dataDetails of the first record not yet uploaded; 16000 after a split first
     * package, then growing by onePackageCount with each successful non-last upload.
     */
    private int postDataCount = 0;

    private ImageView iv_battery;
    private LoggerDetailBarViewNew tabBarView;
    /**
     * One dialog kept for the whole upload chain, so each chained request's callbacks show and
     * dismiss the same instance.
     */
    private ProgressDialog postDataDialog;

    /**
     * Runs each message posted to mHandler. Scan results refresh the live readings, connection
     * messages drive reconnects, and the two read cases append reply payloads and send the next
     * request until the expected count is reached. The stop flow runs services discovered, stop
     * command, stop reply, location write, write reply.
     */
    @Override
    protected void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                // Sent by onLeScan with a freshly parsed advertisement; humidity is cast to int,
                // so 45.7 shows as "45%RH".
                LoggerDevice loggerDevice = (LoggerDevice) msg.obj;
                //设备温度与湿度
                if (!loggerDevice.isError()) {
                    tv_logger_now_temp.setText(loggerDevice.getTemperature() + loggerDevice.getUnit());
                    tv_logger_now_hum.setText((int) loggerDevice.getHumidity() + "%RH");
                } else {
                    tv_logger_now_temp.setText("Error");
                    tv_logger_now_hum.setText("Error");
                }
                //设备运行状态
                tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, loggerDevice.getWorkStatus()));
                //获取电池电量
                tv_battery_value.setTextColor(getResources().getColor(R.color.black));
                // Levels 0 and 1 both show the empty icon at 5% in red; 2, 3 and 4 show 15%, 30%
                // and 100% in black. Any other value keeps the previous icon and text, though the
                // color was already reset to black above.
                switch (loggerDevice.getBattery()) {
                    case 0:
                        iv_battery.setImageResource(R.mipmap.ic_battery_0);
                        tv_battery_value.setText("5%");
                        tv_battery_value.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 1:
                        iv_battery.setImageResource(R.mipmap.ic_battery_0);
                        tv_battery_value.setText("5%");
                        tv_battery_value.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 2:
                        iv_battery.setImageResource(R.mipmap.ic_battery_2);
                        tv_battery_value.setText("15%");
                        break;
                    case 3:
                        iv_battery.setImageResource(R.mipmap.ic_battery_3);
                        tv_battery_value.setText("30%");
                        break;
                    case 4:
                        iv_battery.setImageResource(R.mipmap.ic_battery_4);
                        tv_battery_value.setText("100%");
                        break;
                    default:
                        break;
                }
                break;
            // Only closes the connect dialog; the stop command waits for
            // DEVICE_SERVICES_DISCOVERED, which follows once notifications are enabled.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Retries only when the app did not close the link itself and the counter is 0, 1
                // or 2; a disconnect seen with the counter at -1 falls to the else branch. The
                // dialog text switches to the reconnect message while retrying.
                if (!activeStop && (reConnect >= 0) && (reConnect < 3)) {
                    SmartBluetoothManager.connect(device.getAddress());
                    reConnect++;
                    if (connectDialog != null) {
                        connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                    }
                } else {
                    if (!activeStop && reConnect >= 3) {
                        Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                    reConnect = 0;
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // Arrives after a connect started by the Stop action; the stop frame is command
                // 192 (0xC0) with the single byte 0x03, sent after two zero bytes, and its reply
                // is recognised in onCharacteristicChanged as RECEIVE_STOP_DATA.
                if (clickStop) {
                    byte[] bytes = new byte[1];
                    bytes[0] = 0x03;
                    byte[] send = BLEDataParse.generateBleData(192, bytes);
                    byte[] newSend = new byte[2 + send.length];
                    newSend[0] = 0x00;
                    newSend[1] = 0x00;
                    for (int i = 0; i < send.length; i++) {
                        newSend[i + 2] = send[i];
                    }
                    boolean result = sendData(loggerStopData.getMac(), newSend);
                    if (!result) {
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Only a reply whose extended command is 0x03 is acted on. Success keeps the link open
            // and continues with writeLocationData on the same MAC; a rejection clears deviceStop,
            // closes the dialog and disconnects.
            case RECEIVE_STOP_DATA:
                if (msg.obj != null) {
                    String mac = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, mac); //解析返回数据
                    if (setConfigResponse.getExtenedCommand() == 0x03) {
                        if (setConfigResponse.isResult()) { //停止设备成功
                            Toast.makeText(this, R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                            writeLocationData(mac); //写入位置数据
                        } else {
                            deviceStop = false;//停止设备失败，设备不能结束。
                            if (connectDialog != null && connectDialog.isShowing()) {
                                connectDialog.dismiss();
                            }
                            SmartBluetoothManager.disConnect(mac);
                            Toast.makeText(this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // A reply must be at least 15 bytes; bytes 11 up to but not including the last byte
            // are the payload, so a 15-byte reply adds 3 bytes. Shorter replies return without
            // sending another request.
            case RECEIVE_READ_DATA:
                if (msg.obj != null) {
                    String mac = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int length = receiveData.length;
                    if (length < 15) {
                        return;
                    } else {
                        for (int i = 11; i < length - 1; i++) {
                            byte value = receiveData[i];
                            tempDataArray.add(value);
                        }
                    }

                    // Progress shows readLength, the number of records requested so far.
                    readingDataDialog.setProgress(readLength);
                    // Requests continue while fewer than getLoggerCount() whole records are
                    // collected; once the count is reached, decoding moves to MyThread instead of
                    // running in this handler.
                    if (tempDataArray.size() / oneDataLength < loggerStopData.getLoggerCount()) {
                        //计算起始位置
                        int startInt = TransUtil.bytes2Int2New(new byte[]{receiveData[7], receiveData[8]}) +
                                TransUtil.bytes2Int2New(new byte[]{receiveData[9], receiveData[10]});
                        // The next start is reply bytes 7-8 plus bytes 9-10. With 600 records and
                        // 250 per request, when those bytes hold 0 and 250 the next request starts
                        // at 250, the one after at 500, and the last asks only for the remaining
                        // 100.
                        Log.i(LOG_TAG, "generated startInt -> " + startInt);
                        byte[] startInts = TransUtil.intToByteArray2New(startInt);
                        // A full batch is asked for only when it still fits within the total;
                        // otherwise the else branch asks for exactly the records left, so no
                        // request reaches past getLoggerCount().
                        if ((tempDataArray.size() / oneDataLength + dataLength) <= loggerStopData.getLoggerCount()) {
                            //已读取的和将要读取的数量小于总的数量，继续读取。
                            byte[] loggerCountBytes = TransUtil.intToByteArray2New(dataLength);
                            // Request body: two bytes of start index followed by two bytes of
                            // record count.
                            byte[] content = new byte[4];
                            content[0] = startInts[0];//起始数据序列号
                            content[1] = startInts[1];
                            content[2] = loggerCountBytes[0];
                            content[3] = loggerCountBytes[1];
                            byte[] send = BLEDataParse.generateBleData(0x01, content); // 发送数据
                            // The frame from generateBleData is sent after eight zero bytes; every
                            // read request in this class uses the same prefix.
                            byte[] newSend = new byte[8 + send.length];
                            newSend[0] = 0x00;
                            newSend[1] = 0x00;
                            newSend[2] = 0x00;
                            newSend[3] = 0x00;
                            newSend[4] = 0x00;
                            newSend[5] = 0x00;
                            newSend[6] = 0x00;
                            newSend[7] = 0x00;
                            for (int i = 0; i < send.length; i++) {
                                newSend[i + 8] = send[i];
                            }
                            boolean result = sendData(mac, newSend);
                            // readLength only advances when the write is accepted; on a failed
                            // write the toast shows and no further request is queued.
                            if (result) {
                                readLength = (readLength + dataLength);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        } else { //剩余的数据图小于预计读取的数量。则一次性读取全部
                            // Records still missing, e.g. 600 total with 500 collected gives 100.
                            int loggerCount = loggerStopData.getLoggerCount() - tempDataArray.size() / oneDataLength;
                            byte[] loggerCountBytes = TransUtil.intToByteArray2New(loggerCount);
                            byte[] content = new byte[4];
                            content[0] = startInts[0];//起始数据序列号
                            content[1] = startInts[1];
                            content[2] = loggerCountBytes[0];
                            content[3] = loggerCountBytes[1];
                            byte[] send = BLEDataParse.generateBleData(0x01, content); // 发送数据
                            byte[] newSend = new byte[8 + send.length];
                            newSend[0] = 0x00;
                            newSend[1] = 0x00;
                            newSend[2] = 0x00;
                            newSend[3] = 0x00;
                            newSend[4] = 0x00;
                            newSend[5] = 0x00;
                            newSend[6] = 0x00;
                            newSend[7] = 0x00;
                            for (int i = 0; i < send.length; i++) {
                                newSend[i + 8] = send[i];
                            }
                            boolean result = sendData(mac, newSend);
                            if (result) {
                                readLength = (readLength + loggerCount);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // All records collected: decode on a worker thread, which posts
                        // PARSE_DATA_OK when done.
                        myThread = new MyThread();
                        myThread.start();
                    }
                }
                break;
            // Reached after readDataOK builds the first package; msg.obj holds its JSON.
            // lastPackage is true when all records fit in one package, e.g. 9000 records against
            // 16000. readDataFinish runs first, so the link is released and the Stop action
            // installed before the upload starts.
            case PARSE_DATA_OK:
                if (readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                Log.i(LOG_TAG, "send data -> " + "PARSE_DATA_OK");
                loggerStopData.setSyncTime(DateUtils.getTodayDate("MM/dd/yyyy HH:mm:ss"));
                tv_logger_synTime.setText(getString(R.string.logger_syncTime) + " " + loggerStopData.getSyncTime()); // 设置同步时间
                readDataFinish();
                boolean lastPackage = dataDetails.size() <= onePackageCount;
                postDataToCloud((String) msg.obj, lastPackage);// 上传数据到服务器。
                break;
            // Shared by CSV and PDF exports; on success it opens ExportFileListActivity, passing
            // the logger serial under the key "sn".
            case EXPORT_PDF_OK:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                IntentUtil.startActivity(mContext, ExportFileListActivity.class, new String[][]{{"sn", loggerStopData.getLoggerSerial()}});
                break;
            case EXPORT_PDF_FAIL:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                break;
            // Reply to the location write from writeLocationData; payload byte 11 equal to 1 means
            // success, which ends the stop flow by disconnecting and marking the device stopped.
            // The dialog is closed in either case.
            case RECEIVE_WRITE_LOCATION_DATA:
                // 收到写入位置数据指令后的回复
                if (msg.obj != null) {
                    String mac = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    //关闭写位置数据弹窗
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    if (receiveData[11] == 0x01) {//写位置数据成功
                        SmartBluetoothManager.disConnect(mac);
                        deviceStop = true;
                        activeStop = true;
                        Toast.makeText(this, R.string.toast_write_location_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_write_location_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Handled like record replies, but entries are 256 bytes and the next start is reply
            // bytes 7-8 plus 768 (256 × 3), so the start advances in bytes while readLength counts
            // entries. The message MyLocationThread posts after parsing has no obj and so does
            // nothing here.
            case RECEIVE_READ_LOCATION_DATA:
                // 收到读取位置数据指令后的回复
                if (msg.obj != null) {
                    String mac = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Log.e(LOG_TAG, "has no received data!");
                        return;
                    }
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int length = receiveData.length;
                    if (length < 15) {
                        return;
                    } else {
                        for (int i = 11; i < length - 1; i++) {
                            byte value = receiveData[i];
                            tempLocationDataArray.add(value);
                        }
                    }

                    readingDataDialog.setProgress(readLength);
                    // With 5 entries: the first request is for 768 bytes at 0; after 3 entries 3 +
                    // 3 exceeds 5, so the else branch asks for 2 × 256 = 512 bytes; after 5
                    // entries the read ends.
                    if (tempLocationDataArray.size() / oneLocationDataLength < loggerStopData.getLocationCount()) {
                        //计算起始位置
                        int startInt = TransUtil.bytes2Int2New(new byte[]{receiveData[7], receiveData[8]}) +
                                oneLocationDataLength * locationDataLength;
                        Log.i(LOG_TAG, "generated startInt -> " + startInt);
                        byte[] startInts = TransUtil.intToByteArray2New(startInt);
                        if ((tempLocationDataArray.size() / oneLocationDataLength + locationDataLength) <= loggerStopData.getLocationCount()) {
                            //已读取的和将要读取的数量小于总的数量，继续读取。
                            byte[] loggerCountBytes = TransUtil.intToByteArray2New(oneLocationDataLength * locationDataLength);
                            byte[] content = new byte[4];
                            content[0] = startInts[0];//起始数据序列号
                            content[1] = startInts[1];
                            content[2] = loggerCountBytes[0];
                            content[3] = loggerCountBytes[1];
                            byte[] send = BLEDataParse.generateReadLocationData(content, 0x03); // 发送数据
                            byte[] newSend = new byte[8 + send.length];
                            newSend[0] = 0x00;
                            newSend[1] = 0x00;
                            newSend[2] = 0x00;
                            newSend[3] = 0x00;
                            newSend[4] = 0x00;
                            newSend[5] = 0x00;
                            newSend[6] = 0x00;
                            newSend[7] = 0x00;
                            for (int i = 0; i < send.length; i++) {
                                newSend[i + 8] = send[i];
                            }
                            boolean result = sendData(mac, newSend);
                            if (result) {
                                // readLength counts entries here, matching the dialog maximum of
                                // getLocationCount().
                                readLength = (readLength + locationDataLength);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        } else { //剩余的数据小于预计读取的数量。则一次性读取全部
                            int locationCount = loggerStopData.getLocationCount() - tempLocationDataArray.size() / oneLocationDataLength;
                            byte[] loggerCountBytes = TransUtil.intToByteArray2New(oneLocationDataLength * locationCount);
                            byte[] content = new byte[4];
                            content[0] = startInts[0];//起始数据序列号
                            content[1] = startInts[1];
                            content[2] = loggerCountBytes[0];
                            content[3] = loggerCountBytes[1];
                            byte[] send = BLEDataParse.generateReadLocationData(content, 0x03); // 发送数据
                            byte[] newSend = new byte[8 + send.length];
                            newSend[0] = 0x00;
                            newSend[1] = 0x00;
                            newSend[2] = 0x00;
                            newSend[3] = 0x00;
                            newSend[4] = 0x00;
                            newSend[5] = 0x00;
                            newSend[6] = 0x00;
                            newSend[7] = 0x00;
                            for (int i = 0; i < send.length; i++) {
                                newSend[i + 8] = send[i];
                            }
                            boolean result = sendData(mac, newSend);
                            if (result) {
                                readLength = (readLength + locationCount);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Parse the location bytes on a worker thread and immediately start the
                        // record read from here with readData.
                        myLocationThread = new MyLocationThread();
                        myLocationThread.start();
                        readData();
                    }
                }
                break;
            // Starts a new scan through SmartBluetoothManager.
            case MESSAGE_RESCAN:
                SmartBluetoothManager.startScan();
                break;
            default:
                break;
        }
    }

    /**
     * No action is taken here for already connected devices.
     */
    @Override
    protected void retrieveConnectedDevices() {

    }

    /**
     * Reads the logger snapshot and location text from the intent, loads the per-request record
     * count, creates one fragment per tab from the same snapshot and builds the views. initView
     * also starts the first Bluetooth read, so the fields set before it must come first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_data_new);
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        locationStr = getIntent().getStringExtra("locationStr");
        // 为每个标签页做一个Fragment
        dataLength = PreferenceUtils.getPrefInt(mContext, "onePackageCount", 250);
        // Tab index 0, 1 and 2 map to graph, data and config fragments; setSelected uses the index
        // directly.
        mFragments[0] = GraphFragmentNew.getInstance(loggerStopData);
        mFragments[1] = DataFragmentNew.getInstance(loggerStopData);
        mFragments[2] = ConfigFragmentNew.getInstance(loggerStopData);
        // Created once here so the chained upload callbacks in postDataToCloud always test and
        // dismiss the same instance.
        postDataDialog = new ProgressDialog(mContext);
        postDataDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Wires the navigation bar, export, print and alarm detail buttons, fills the header from
     * loggerStopData, then starts reading: location entries first if any exist, otherwise records
     * if any exist. With neither, no read starts, so readDataFinish never runs and the Stop action
     * is never installed.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString("Details");
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_export = findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导出
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Returns without a message when external storage is unavailable.
                                // Files go under the app's external files folder in
                                // Export/<serial>, created on first use.
                                File externalFilesDir = mContext.getApplicationContext().getExternalFilesDir(null);
                                if (externalFilesDir == null) {
                                    return;
                                }
                                mPath = externalFilesDir.getPath() + "/Export/" + loggerStopData.getLoggerSerial();
                                Log.i("GraphFragment", "generate file dir :" + mPath);
                                File exportFileDir = new File(mPath);
                                if (!exportFileDir.exists()) {
                                    exportFileDir.mkdirs();
                                }
                                // The file name is the start date reformatted to yyMMdd, an
                                // underscore and the serial; the extension is chosen by the
                                // selected item below.
                                String date = DateUtils.formatDate(loggerStopData.getStartTime(), "dd MMM yyyy HH:mm:ss", "yyMMdd");
                                fileName = date + "_" + loggerStopData.getLoggerSerial();
                                // Chart image paths come from the "APP_DATA_KEY" preferences under
                                // chart_path1 and chart_path2, with an empty string when a key is
                                // absent.
                                SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                String chartString1 = sp.getString("chart_path1", "");
                                image1 = new File(chartString1);
                                if (!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                                    String chartString2 = sp.getString("chart_path2", "");
                                    image2 = new File(chartString2);
                                }
                                // Item 0 is CSV, item 1 PDF; both show waitDialog and run the
                                // export on a worker thread that reports through EXPORT_PDF_OK or
                                // EXPORT_PDF_FAIL.
                                switch (position) {
                                    case 0:
                                        //CSV
                                        waitDialog = new ProgressDialog(mContext);
                                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                        waitDialog.show();
                                        file = new File(exportFileDir, fileName + ".csv");
                                        new ExportExcelThread().start();
                                        break;
                                    case 1:
                                        //PDF
                                        waitDialog = new ProgressDialog(mContext);
                                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                        waitDialog.show();
                                        file = new File(exportFileDir, fileName + ".pdf");
                                        new ExportPDFThread().start();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        btn_print = findViewById(R.id.btn_print);
        // The print button's handler is empty.
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打印功能暂不支持
            }
        });

        rb_tab1 = findViewById(R.id.rb_tab1);
        rb_tab2 = findViewById(R.id.rb_tab2);
        rb_tab3 = findViewById(R.id.rb_tab3);
        tv_logger_deviceName = findViewById(R.id.tv_logger_deviceName);
        tv_battery_value = findViewById(R.id.tv_battery_value);
        iv_battery = findViewById(R.id.iv_battery);
        tv_logger_serial = findViewById(R.id.tv_logger_serial);
        tv_logger_synTime = findViewById(R.id.tv_logger_synTime);
        ll_logger_device_status = findViewById(R.id.ll_logger_device_status);
        tv_logger_workStatus = findViewById(R.id.tv_logger_workStatus);
        tv_logger_startTime = findViewById(R.id.tv_logger_startTime);
        tv_logger_now_temp = findViewById(R.id.tv_logger_now_temp);
        ll_logger_hum = findViewById(R.id.ll_logger_hum);
        tv_logger_now_hum = findViewById(R.id.tv_logger_now_hum);
        tv_logger_temp_alarm = findViewById(R.id.tv_logger_temp_alarm);
        tv_logger_hum_alarm = findViewById(R.id.tv_logger_hum_alarm);
        tv_logger_alarm_detail = findViewById(R.id.tv_logger_alarm_detail);
        // Builds the alarm popup with seven sections: three high and two low temperature limits,
        // one high and one low humidity limit. Each is shown only when its status is 1, with
        // limit, count and duration from loggerStopData.
        tv_logger_alarm_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View layoutAlarm = inflater.inflate(R.layout.layout_custom_popup_alarm, null);
                ImageView iv_close = layoutAlarm.findViewById(R.id.iv_close);
                LinearLayout ll_alarm_detail_h3 = layoutAlarm.findViewById(R.id.ll_alarm_detail_h3);
                if (loggerStopData.getTh3Status() == 1) {
                    ll_alarm_detail_h3.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h3_title = layoutAlarm.findViewById(R.id.tv_alarm_h3_title);
                    tv_alarm_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " H3(" + loggerStopData.getHigh3TempLimit() + ")");
                    TextView tv_alarm_h3_count = layoutAlarm.findViewById(R.id.tv_alarm_h3_count);
                    tv_alarm_h3_count.setText("" + loggerStopData.getTh3StatusCount());
                    TextView tv_alarm_h3_duration = layoutAlarm.findViewById(R.id.tv_alarm_h3_duration);
                    tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
                } else {
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_h2 = layoutAlarm.findViewById(R.id.ll_alarm_detail_h2);
                if (loggerStopData.getTh2Status() == 1) {
                    ll_alarm_detail_h2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h2_title = layoutAlarm.findViewById(R.id.tv_alarm_h2_title);
                    tv_alarm_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " H2(" + loggerStopData.getHigh2TempLimit() + ")");
                    TextView tv_alarm_h2_count = layoutAlarm.findViewById(R.id.tv_alarm_h2_count);
                    tv_alarm_h2_count.setText("" + loggerStopData.getTh2StatusCount());
                    TextView tv_alarm_h2_duration = layoutAlarm.findViewById(R.id.tv_alarm_h2_duration);
                    tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
                } else {
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_h1 = layoutAlarm.findViewById(R.id.ll_alarm_detail_h1);
                if (loggerStopData.getTh1Status() == 1) {
                    ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h1_title = layoutAlarm.findViewById(R.id.tv_alarm_h1_title);
                    tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                    TextView tv_alarm_h1_count = layoutAlarm.findViewById(R.id.tv_alarm_h1_count);
                    tv_alarm_h1_count.setText("" + loggerStopData.getTh1StatusCount());
                    TextView tv_alarm_h1_duration = layoutAlarm.findViewById(R.id.tv_alarm_h1_duration);
                    tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                } else {
                    ll_alarm_detail_h1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_l1 = layoutAlarm.findViewById(R.id.ll_alarm_detail_l1);
                if (loggerStopData.getTl1Status() == 1) {
                    ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_l1_title = layoutAlarm.findViewById(R.id.tv_alarm_l1_title);
                    tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                    TextView tv_alarm_l1_count = layoutAlarm.findViewById(R.id.tv_alarm_l1_count);
                    tv_alarm_l1_count.setText("" + loggerStopData.getTl1StatusCount());
                    TextView tv_alarm_l1_duration = layoutAlarm.findViewById(R.id.tv_alarm_l1_duration);
                    tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                } else {
                    ll_alarm_detail_l1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_l2 = layoutAlarm.findViewById(R.id.ll_alarm_detail_l2);
                if (loggerStopData.getTl2Status() == 1) {
                    ll_alarm_detail_l2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_l2_title = layoutAlarm.findViewById(R.id.tv_alarm_l2_title);
                    tv_alarm_l2_title.setText(getString(R.string.logger_status_temp_colder) + " L2(" + loggerStopData.getLow2TempLimit() + ")");
                    TextView tv_alarm_l2_count = layoutAlarm.findViewById(R.id.tv_alarm_l2_count);
                    tv_alarm_l2_count.setText("" + loggerStopData.getTl2StatusCount());
                    TextView tv_alarm_l2_duration = layoutAlarm.findViewById(R.id.tv_alarm_l2_duration);
                    tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
                } else {
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_hum_h1 = layoutAlarm.findViewById(R.id.ll_alarm_detail_hum_h1);
                if (loggerStopData.getHh1Status() == 1) {
                    ll_alarm_detail_hum_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_hum_h1_title = layoutAlarm.findViewById(R.id.tv_alarm_hum_h1_title);
                    tv_alarm_hum_h1_title.setText(getString(R.string.logger_status_hum_wetter) + " H1(" + loggerStopData.getHigh1HumLimit() + ")");
                    TextView tv_alarm_hum_h1_count = layoutAlarm.findViewById(R.id.tv_alarm_hum_h1_count);
                    tv_alarm_hum_h1_count.setText("" + loggerStopData.getHh1StatusCount());
                    TextView tv_alarm_hum_h1_duration = layoutAlarm.findViewById(R.id.tv_alarm_hum_h1_duration);
                    tv_alarm_hum_h1_duration.setText(loggerStopData.getHh1StatusDuration());
                } else {
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_hum_l1 = layoutAlarm.findViewById(R.id.ll_alarm_detail_hum_l1);
                if (loggerStopData.getHl1Status() == 1) {
                    ll_alarm_detail_hum_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_hum_l1_title = layoutAlarm.findViewById(R.id.tv_alarm_hum_l1_title);
                    tv_alarm_hum_l1_title.setText(getString(R.string.logger_status_hum_dryer) + " L1(" + loggerStopData.getLow1HumLimit() + ")");
                    TextView tv_alarm_hum_l1_count = layoutAlarm.findViewById(R.id.tv_alarm_hum_l1_count);
                    tv_alarm_hum_l1_count.setText("" + loggerStopData.getHl1StatusCount());
                    TextView tv_alarm_hum_l1_duration = layoutAlarm.findViewById(R.id.tv_alarm_hum_l1_duration);
                    tv_alarm_hum_l1_duration.setText(loggerStopData.getHl1StatusDuration());
                } else {
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                }
                // The close icon dismisses the dialog; setCancelable(true) also lets the back key
                // cancel it.
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(layoutAlarm)
                        .show();
                dialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Header values come from the intent snapshot; scan results arriving as MESSAGE_UPDATE_UI
        // later replace temperature, humidity, work status and battery.
        tv_logger_deviceName.setText(loggerStopData.getLoggerName());
        tv_battery_value.setTextColor(getResources().getColor(R.color.black));
        // Same battery mapping as the MESSAGE_UPDATE_UI case.
        switch (loggerStopData.getBattery()) {
            case 0:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                tv_battery_value.setText("5%");
                tv_battery_value.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                tv_battery_value.setText("5%");
                tv_battery_value.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                iv_battery.setImageResource(R.mipmap.ic_battery_2);
                tv_battery_value.setText("15%");
                break;
            case 3:
                iv_battery.setImageResource(R.mipmap.ic_battery_3);
                tv_battery_value.setText("30%");
                break;
            case 4:
                iv_battery.setImageResource(R.mipmap.ic_battery_4);
                tv_battery_value.setText("100%");
                break;
            default:
                break;
        }
        tv_logger_serial.setText(loggerStopData.getLoggerSerial());
        int deviceWorkStatus = loggerStopData.getWorkStatus();
        tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, deviceWorkStatus));

        //记录仪启动时间
        String startTime = loggerStopData.getStartTime();
        // Status 9 is treated as stopped throughout this class, so the end time is shown instead
        // of the start time.
        if (deviceWorkStatus == 9) { //已停止
            tv_logger_startTime.setText(getString(R.string.logger_end_time) + " " + loggerStopData.getEndTime());
        } else {
            tv_logger_startTime.setText(getString(R.string.content_logger_started) + " " + startTime);
        }

        //当前温度
        tv_logger_now_temp.setText(loggerStopData.getCurrentTemp());
        //当前湿度
        tv_logger_now_hum.setText(loggerStopData.getCurrentHum());
        // The humidity row is shown only for probe type 11.
        if (loggerStopData.getProbeType() == 11) {
            ll_logger_hum.setVisibility(View.VISIBLE);
        } else {
            ll_logger_hum.setVisibility(View.GONE);
        }
        int th1Status = loggerStopData.getTh1Status(); // 1 为停止前发生过报警,0-未发生过报警 高温
        int tl1Status = loggerStopData.getTl1Status(); // 1 为停止前发生过报警,0-未发生过报警 低温
        int hh1Status = loggerStopData.getHh1Status(); // 1 为停止前发生过报警,0-未发生过报警 高湿
        int hl1Status = loggerStopData.getHl1Status(); // 1 为停止前发生过报警,0-未发生过报警 低湿
        // Only the level-1 flags decide the header: green with no alarm texts when all four are 0,
        // otherwise red with temperature and humidity texts for whichever flags are set. A logger
        // with only level-2 or level-3 alarms still shows green here.
        if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0) {
            //设备状态正常
            ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
            tv_logger_temp_alarm.setVisibility(View.GONE);
            tv_logger_hum_alarm.setVisibility(View.GONE);
            tv_logger_alarm_detail.setVisibility(View.GONE);
        } else {
            ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
            if (th1Status == 1 && tl1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
            } else if (th1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
            } else if (tl1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
            } else {
                tv_logger_temp_alarm.setVisibility(View.GONE);
            }
            if (hh1Status == 1 && hl1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
            } else if (hh1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
            } else if (hl1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
            } else {
                tv_logger_hum_alarm.setVisibility(View.GONE);
            }
        }
        // Tab changes route to setSelected with the checked index.
        tabBarView = findViewById(R.id.tab_bar_view);
        tabBarView.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                setSelected(checkedId);
            }
        });

        //判断是否有位置数据，如果有先读位置数据
        if (loggerStopData.getLocationCount() > 0) {
            // Progress maximum is the entry count. Cancel closes the dialog, shows connectDialog
            // only if one already exists, and disconnects so no further replies continue the read.
            readingDataDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.title_read_location_data)
                    .content(R.string.reading_location_data)
                    .cancelable(false)
                    .progress(false, loggerStopData.getLocationCount(), true)
                    .negativeText(R.string.label_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                            if (connectDialog != null) {
                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                connectDialog.show();
                            }
                            SmartBluetoothManager.disConnect(loggerStopData.getMac());
                        }
                    })
                    .show();
            readLocationData();
        } else if (loggerStopData.getLoggerCount() > 0) {
            // Same dialog for records when there are no location entries; readData sends the first
            // request.
            readingDataDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.dialog_logger_title_read_data)
                    .content(R.string.dialog_logger_content_read_data)
                    .cancelable(false)
                    .progress(false, loggerStopData.getLoggerCount(), true)
                    .negativeText(R.string.label_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                            if (connectDialog != null) {
                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                connectDialog.show();
                            }
                            SmartBluetoothManager.disConnect(loggerStopData.getMac());
                        }
                    })
                    .show();
            readData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while the activity is resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adds the chosen fragment under tag "currentFragment" plus its index the first time, then in
     * a second transaction shows it and hides the other two. checkedId must be 0, 1 or 2 because
     * it indexes mFragments.
     */
    private void setSelected(final int checkedId) {
        tabBarView.setCheckedItem(checkedId);
        Fragment fragment = mFragments[checkedId];
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        // 判断fragment是否已添加
        if (!fragment.isAdded()) {
            fragTransaction.add(R.id.main_container, fragment, "currentFragment" + checkedId);
            fragTransaction.commit();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment frag = mFragments[i];
            if (checkedId == i) {
                ft.show(frag);
            } else {
                ft.hide(frag);
            }
        }
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the "dataDetails" preference written by readDataOK, then closes every connection
        // held by the Bluetooth service if it exists.
        PreferenceUtils.removePreference(this, "dataDetails");
        if (SmartBluetoothManager.mService != null) {
            SmartBluetoothManager.mService.closeAll();
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    /**
     * Ignores every device but the logger's MAC; an advertisement that fails to parse is logged
     * and no update is posted.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (loggerStopData.getMac().equals(device.getAddress())) {
            try {
                LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
                loggerDevice.setMac(device.getAddress());
                if (TextUtils.isEmpty(loggerDevice.getName())) {
                    loggerDevice.setName(device.getName());
                }
                loggerDevice.setRssi(rssi);
                Message msg = new Message();
                msg.what = MESSAGE_UPDATE_UI;
                msg.obj = loggerDevice;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    @Override
    public void onLeScanStoped() {

    }

    /**
     * Classifies each notification by bytes 4 and 5 and posts the whole array to mHandler: 0xC0
     * with 0x03 is the stop reply, 0x01 with 0x00 a record reply, 0x01 with 0x03 a location reply,
     * and 0x02 with any byte 5 the write reply. Anything else is dropped. The array must hold at
     * least six bytes.
     */
    @Override
    public void onCharacteristicChanged(String mac, final byte[] receiveData) {

        Message msg = new Message();
        if ((receiveData[4] == TransUtil.int2OneByte(0xC0)) && (receiveData[5] == 0x03)) {
            //收到硬停止的反馈
            msg.what = RECEIVE_STOP_DATA;
            msg.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else if (receiveData[4] == 0x01) {
            if (receiveData[5] == 0x00) {
                //收到读取数据序列数据的反馈
                msg.what = RECEIVE_READ_DATA;
                msg.obj = mac;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else if (receiveData[5] == 0x03) {
                //收到读取位置的回复
                msg.what = RECEIVE_READ_LOCATION_DATA;
                msg.obj = mac;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } else if (receiveData[4] == 0x2) {
            msg.what = RECEIVE_WRITE_LOCATION_DATA;
            msg.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Acts only while ActivityUtil.isForeground reports true; connected and disconnected states
     * are posted with a one-second delay, the others are only logged.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, final int newState) {
        Log.i(LOG_TAG, "onConnectionStateChange called");
        if (ActivityUtil.isForeground(this)) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(LOG_TAG, "Disconnected from GATT server.");
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                Log.i(LOG_TAG, "Disconnecting from GATT server.");
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.i(LOG_TAG, "Connecting to GATT server.");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(LOG_TAG, "Connected to GATT server.");
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    /**
     * Enables notifications on the receive characteristic before any command is sent, then posts
     * DEVICE_SERVICES_DISCOVERED after DEFAULT_DELAYED_DISCOVERED_MILLIS. If either UUID is null
     * nothing is enabled or posted.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, final int status) {
        if (ActivityUtil.isForeground(this)) {
            Log.i(LOG_TAG, "onServicesDiscovered called,and then you can communicate with this device");
            if ((LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid() != null) && (LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid() != null)) {
                SmartBluetoothManager.startNotify(device.getAddress(), LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(), LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid().toString());
                Log.i(LOG_TAG, "connected and start notify device:" + device.getAddress());
                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, SmartBluetoothManager.DEFAULT_DELAYED_DISCOVERED_MILLIS);
            }
        }
    }

    /**
     * Worker thread that runs readDataOK outside the handler; readDataOK posts its result back as
     * PARSE_DATA_OK.
     */
    public class MyThread extends Thread {
        public MyThread() {
        }

        @Override
        public void run() {
            //已读完所有数据，解析数据。
            readDataOK();
        }
    }

    /**
     * Worker thread that runs readLocationDataOK outside the handler.
     */
    public class MyLocationThread extends Thread {
        public MyLocationThread() {
        }

        @Override
        public void run() {
            readLocationDataOK();
        }
    }


    /**
     * 读取位置数据
     */
    private void readLocationData() {
        // Resets the shared dialog for the location read and sends the first request starting at
        // 0: 3 entries (768 bytes) when at least 3 exist, otherwise all of them. Later requests
        // come from the RECEIVE_READ_LOCATION_DATA case.
        readingDataDialog.setTitle(R.string.title_read_location_data);
        readingDataDialog.setContent(R.string.reading_location_data);
        readingDataDialog.setMaxProgress(loggerStopData.getLocationCount());
        readingDataDialog.setProgress(0);
        if (!readingDataDialog.isShowing()) {
            readingDataDialog.show();
        }
        byte[] startByteToUse = new byte[2];
        startByteToUse[0] = 0x00;
        startByteToUse[1] = 0x00;
        // With 2 entries, 3 exceeds 2, so the else branch asks for 2 × 256 = 512 bytes and sets
        // readLength to 2.
        if (locationDataLength <= loggerStopData.getLocationCount()) {
            //一次读取的数量 小于总的数量
            byte[] loggerCountBytes = TransUtil.intToByteArray2New(oneLocationDataLength * locationDataLength);
            byte[] content = new byte[4];
            content[0] = startByteToUse[0];//起始数据序列号
            content[1] = startByteToUse[1];
            content[2] = loggerCountBytes[0];
            content[3] = loggerCountBytes[1];
            byte[] send = BLEDataParse.generateReadLocationData(content, 0x03); // 发送数据
            byte[] newSend = new byte[8 + send.length];
            newSend[0] = 0x00;
            newSend[1] = 0x00;
            newSend[2] = 0x00;
            newSend[3] = 0x00;
            newSend[4] = 0x00;
            newSend[5] = 0x00;
            newSend[6] = 0x00;
            newSend[7] = 0x00;
            for (int i = 0; i < send.length; i++) {
                newSend[i + 8] = send[i];
            }
            boolean result = sendData(loggerStopData.getMac(), newSend);
            if (result) {
                readLength = locationDataLength;
            } else {
                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            //一次性读完
            int locationCount = loggerStopData.getLocationCount();
            byte[] loggerCountBytes = TransUtil.intToByteArray2New(oneLocationDataLength * locationCount);
            byte[] content = new byte[4];
            content[0] = startByteToUse[0];//起始数据序列号
            content[1] = startByteToUse[1];
            content[2] = loggerCountBytes[0];
            content[3] = loggerCountBytes[1];
            byte[] send = BLEDataParse.generateReadLocationData(content, 0x03); // 发送数据
            byte[] newSend = new byte[8 + send.length];
            newSend[0] = 0x00;
            newSend[1] = 0x00;
            newSend[2] = 0x00;
            newSend[3] = 0x00;
            newSend[4] = 0x00;
            newSend[5] = 0x00;
            newSend[6] = 0x00;
            newSend[7] = 0x00;
            for (int i = 0; i < send.length; i++) {
                newSend[i + 8] = send[i];
            }
            boolean result = sendData(loggerStopData.getMac(), newSend);
            if (result) {
                readLength = locationCount;
            } else {
                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读取位置数据OK
     */
    private void readLocationDataOK() {
        // Joins the collected bytes, cuts them into 256-byte entries and turns each into a
        // UserLocationData. An entry is kept only when its text form contains both FFFF and 2B;
        // the part before the first FFFF is decoded, trimmed and split on '+', and at least four
        // fields are needed for name, operation, time and location. The list replaces the saved
        // "locationDataDetails" JSON.
        userLocationDetails.clear();
        int length = tempLocationDataArray.size();
        byte[] allDataBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            allDataBytes[i] = tempLocationDataArray.get(i);
        }
        PreferenceUtils.removePreference(this, "locationDataDetails");
        tempLocationDataArray.clear();
        //4列 UserName, Operation, LoggingTime, Location
        for (int i = 0; i < length; i += oneLocationDataLength) {
            // When the byte count is not a multiple of 256, Arrays.copyOfRange pads the last entry
            // with zero bytes.
            byte[] oneDataBytes = Arrays.copyOfRange(allDataBytes, i, oneLocationDataLength + i);
            String oneLocationDataStr = TransUtil.byteArray2String(oneDataBytes);
            if (oneLocationDataStr.contains("FFFF") && oneLocationDataStr.contains("2B")) {
                String needParse = oneLocationDataStr.split("FFFF")[0];
                String decodeStr = StringToHexUtils.decode(needParse).trim();
                String[] split = decodeStr.split("\\+");
                if (split.length >= 4) {
                    UserLocationData userLocationData = new UserLocationData();
                    userLocationData.setUserName(split[0]);
                    userLocationData.setOperation(split[1]);
                    userLocationData.setTime(split[2]);
                    userLocationData.setLocation(split[3]);
                    userLocationDetails.add(userLocationData);
                }
            }
        }
        PreferenceUtils.setPrefString(this, "locationDataDetails", gson.toJson(userLocationDetails));
        // This empty message carries no obj, so the RECEIVE_READ_LOCATION_DATA case skips it; the
        // record read was already started there after launching this thread.
        mHandler.sendEmptyMessage(RECEIVE_READ_LOCATION_DATA);
    }

    /**
     * 读取数据
     */
    private void readData() {
        // Resets the shared dialog for the record read and sends the first request starting at 0:
        // dataLength records when that many exist, otherwise all of them. With zero records only a
        // toast shows and nothing is read. Later requests come from the RECEIVE_READ_DATA case.
        readingDataDialog.setTitle(R.string.dialog_logger_title_read_data);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_data);
        readingDataDialog.setMaxProgress(loggerStopData.getLoggerCount());
        readingDataDialog.setProgress(0);
        if (!readingDataDialog.isShowing()) {
            readingDataDialog.show();
        }
        byte[] startByteToUse = new byte[2];
        startByteToUse[0] = 0x00;
        startByteToUse[1] = 0x00;
        // With dataLength 250 and 600 records it asks for 250 and sets readLength to 250; with 120
        // records the else branch asks for all 120.
        if (dataLength <= loggerStopData.getLoggerCount()) {
            //一次读取的数量 小于总的数量
            byte[] loggerCountBytes = TransUtil.intToByteArray2New(dataLength);
            byte[] content = new byte[4];
            content[0] = startByteToUse[0];//起始数据序列号
            content[1] = startByteToUse[1];
            content[2] = loggerCountBytes[0];
            content[3] = loggerCountBytes[1];
            byte[] send = BLEDataParse.generateBleData(0x01, content); // 发送数据
            byte[] newSend = new byte[8 + send.length];
            newSend[0] = 0x00;
            newSend[1] = 0x00;
            newSend[2] = 0x00;
            newSend[3] = 0x00;
            newSend[4] = 0x00;
            newSend[5] = 0x00;
            newSend[6] = 0x00;
            newSend[7] = 0x00;
            for (int i = 0; i < send.length; i++) {
                newSend[i + 8] = send[i];
            }
            boolean result = sendData(loggerStopData.getMac(), newSend);
            if (result) {
                readLength = dataLength;
            } else {
                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            //一次性读完
            if (loggerStopData.getLoggerCount() != 0) {
                int loggerCount = loggerStopData.getLoggerCount();
                byte[] loggerCountBytes = TransUtil.intToByteArray2New(loggerCount);
                byte[] content = new byte[4];
                content[0] = startByteToUse[0];//起始数据序列号
                content[1] = startByteToUse[1];
                content[2] = loggerCountBytes[0];
                content[3] = loggerCountBytes[1];
                byte[] send = BLEDataParse.generateBleData(0x01, content); // 发送数据
                byte[] newSend = new byte[8 + send.length];
                newSend[0] = 0x00;
                newSend[1] = 0x00;
                newSend[2] = 0x00;
                newSend[3] = 0x00;
                newSend[4] = 0x00;
                newSend[5] = 0x00;
                newSend[6] = 0x00;
                newSend[7] = 0x00;
                for (int i = 0; i < send.length; i++) {
                    newSend[i + 8] = send[i];
                }
                boolean result = sendData(loggerStopData.getMac(), newSend);
                if (result) {
                    readLength = loggerCount;
                } else {
                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读取数据OK
     */
    private void readDataOK() {
        // Decodes the collected record bytes into dataDetails, saves them as JSON and builds the
        // first upload package. If the first data time cannot be parsed, the exception is printed,
        // dataDetails stays empty and no PARSE_DATA_OK is posted.
        int length = tempDataArray.size();
        byte[] allDataBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            allDataBytes[i] = tempDataArray.get(i);
        }
        // Removes the previous saved list and empties the byte buffer, so a later read starts from
        // zero bytes.
        PreferenceUtils.removePreference(this, "dataDetails");
        tempDataArray.clear();
        dataDetails.clear();
        try {
            long firstTime = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "MM/dd/yyyy HH:mm:ss", loggerStopData.getTimeZone());
            // i advances 8 bytes per record, so i / oneDataLength is the record index and record 3
            // is stamped firstTime + 3 × getLoggerIntervalInt().
            for (int i = 0; i < length; i += oneDataLength) {
                //计算时间
                String logTime = DateUtils.formatDate(firstTime + i / oneDataLength * loggerStopData.getLoggerIntervalInt(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone());
                //计算光感状态
                String lightString = TransUtil.byteToString(allDataBytes[i + 5]).substring(0, 1);
                // lightString is the first character of byte 5's 8-character bit text, so lightInt
                // is 0 or 1.
                int lightInt = TransUtil.oneStringToInt(lightString, 2);
                //计算主机传感器温度
                String headTemperNumStr = TransUtil.byteToString(allDataBytes[i + 2]).substring(5, 8) + TransUtil.byteToString(allDataBytes[i + 3]).substring(0, 8);
                // Head temperature is 11 bits, the last three bits of byte 2 followed by all of
                // byte 3, read in base 2 and offset: raw 1260 gives (1260 − 1010) / 10 = 25.0.
                int headTemper = TransUtil.oneStringToInt(headTemperNumStr, 2);
                double temper = (headTemper - 1010) / 10.0;
                //计算探头温度
                String probeTemperNumStr = TransUtil.byteToString(allDataBytes[i]).substring(4, 8) + TransUtil.byteToString(allDataBytes[i + 1]).substring(0, 8);
                // Probe temperature is 12 bits, the last four bits of byte 0 followed by byte 1:
                // raw 2260 gives (2260 − 2010) / 10 = 25.0, and raw 0 gives −201.0.
                int probeTemper = TransUtil.oneStringToInt(probeTemperNumStr, 2);
                double temperOut = (probeTemper - 2010) / 10.0;
                //计算湿度值
                String humNumStr = TransUtil.byteToString(allDataBytes[i + 5]).substring(1, 8);
                // Humidity is the last seven bits of byte 5, 0 to 127; the rounding keeps the
                // whole value, so raw 45 gives 45.0.
                int humInt = TransUtil.oneStringToInt(humNumStr, 2);
                double humidity = Math.round(humInt * 10) / 10.0;
                //计算震动
                int shockInt = TransUtil.byteToInt(allDataBytes[i + 4]);
                double shock = shockInt / 10.0;
                DataDetail dataDetail = new DataDetail();
                dataDetail.setLogTime(logTime);
                // Any unit text other than "℃" converts both temperatures to Fahrenheit before
                // rounding: 25.0 becomes 32 + 45 = 77.0.
                if (!loggerStopData.getUnit().equals("℃")) {
                    temper = 32 + temper * 1.8;
                    temperOut = 32 + temperOut * 1.8;
                }
                BigDecimal temperBd = BigDecimal.valueOf(temper);//四舍五入保留至1位小数
                // BigDecimal rounds half up to one decimal from the value's decimal text, so 77.05
                // becomes 77.1.
                double temperRound = temperBd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                dataDetail.setTemper(temperRound);

                BigDecimal temperOutBd = BigDecimal.valueOf(temperOut);
                double temperOutRound = temperOutBd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                dataDetail.setTemperOut(temperOutRound);
                dataDetail.setHumidity(humidity);
                dataDetail.setLight(lightInt);
                BigDecimal shockBd = BigDecimal.valueOf(shock);
                double shockRound = shockBd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                dataDetail.setShock(shockRound);
                // Error flags use the converted values: probe below −200, head below −100,
                // humidity at or below 0. In Celsius, raw probe or head values from 0 to 9 fall
                // under these limits, e.g. raw 9 gives −200.1 for the probe.
                if (temperOutRound < -200) {
                    dataDetail.setTemperOutError(1);
                } else {
                    dataDetail.setTemperOutError(0);
                }
                if (temperRound < -100) {
                    dataDetail.setTemperError(1);
                } else {
                    dataDetail.setTemperError(0);
                }
                if (humidity <= 0) {
                    dataDetail.setHumidityError(1);
                } else {
                    dataDetail.setHumidityError(0);
                }

                dataDetails.add(dataDetail);
            }
            // Saved under "dataDetails"; onDestroy removes this key.
            PreferenceUtils.setPrefString(this, "dataDetails", gson.toJson(dataDetails));

            //上传数据到平台
            sourceBean.setId(loggerStopData.getLoggerSerial());
            // The source id is the serial and the type is fixed; both are shared by every event in
            // every package.
            sourceBean.setType("elitech_tracsafe_max");

            String allEventStr;
            // Over 16000 records, the first package holds the config event, a start event for
            // record 0 and records 1 to 15999, and postDataCount becomes 16000 so the next slice
            // starts right after. Otherwise everything goes in one package through getAllDataJson.
            if (dataDetails.size() > onePackageCount) {
                List<DataDetail> packageDetails = new ArrayList<>();
                for (int i = 1; i < onePackageCount; i++) {
                    packageDetails.add(dataDetails.get(i));
                }
                postDataCount = onePackageCount;
                allEventStr = getDataJsonByMultiStep1(packageDetails);
            } else {
                postDataCount = dataDetails.size();
                allEventStr = getAllDataJson();
            }
            Log.e(LOG_TAG, "allEventStr -> " + allEventStr);
            Message message = new Message();
            message.what = PARSE_DATA_OK;
            message.obj = allEventStr;
            mHandler.sendMessage(message);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on PARSE_DATA_OK: closes the logger connection and marks the disconnect as intended
     * so it is not retried, installs the Stop action in the navigation bar and shows the graph
     * tab. activeStop is only set when the service exists.
     */
    private void readDataFinish() {
        if (SmartBluetoothManager.mService != null) {
            SmartBluetoothManager.mService.close(loggerStopData.getMac());
            activeStop = true;
        }

        mNav.setTextRight("Stop  ");
        mNav.setTextRightDrawable();
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses when the snapshot's status is 9 or deviceStop is already set; otherwise
                // asks for confirmation.
                if (loggerStopData.getWorkStatus() != 9) {
                    if (!deviceStop) {
                        new MaterialDialog.Builder(DataChartActivityNew.this)
                                .title(R.string.logger_tip)
                                .content(R.string.dialog_logger_content_stop)
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.cancel();
                                    }
                                })
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // clickStop tells DEVICE_SERVICES_DISCOVERED to send the
                                        // stop command once a new connection is ready. A logger
                                        // still connected gets the stop frame at once, sent here
                                        // without the two zero prefix bytes; otherwise a connect
                                        // starts and connectDialog tracks it through reconnects
                                        // and the location write.
                                        clickStop = true;
                                        boolean deviceConnected = false;
                                        List<String> connectDevices = new ArrayList<>();
                                        if (connectDevices != null) {
                                            connectDevices = SmartBluetoothManager.getConnectAddresses();
                                        }
                                        // Connected means the MAC appears in
                                        // SmartBluetoothManager.getConnectAddresses().
                                        if ((connectDevices != null) && connectDevices.contains(loggerStopData.getMac())) {
                                            deviceConnected = true;
                                        }
                                        if (deviceConnected) {
                                            //设备已连接，直接发送停止指令
                                            byte[] content = new byte[1];
                                            content[0] = 0x03; //停止记录仪
                                            byte[] send = BLEDataParse.generateBleData(192, content);
                                            boolean result = sendData(loggerStopData.getMac(), send);
                                            if (!result) {
                                                Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            SmartBluetoothManager.connect(loggerStopData.getMac());
                                            connectDialog = new ProgressDialog(DataChartActivityNew.this);
                                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                                            connectDialog.setCanceledOnTouchOutside(false);
                                            connectDialog.show();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //已停止，不能再操作了。
                    Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setSelected(0);
    }

    /**
     * Builds the PDF from the current file, snapshot, records, chart images and location entries
     * on a worker thread, reporting through EXPORT_PDF_OK or EXPORT_PDF_FAIL.
     */
    public class ExportPDFThread extends Thread {
        public ExportPDFThread() {
        }

        @Override
        public void run() {
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData, dataDetails, image1, image2, userLocationDetails);
            boolean result = exportPDFUtil.createPDF();
            if (result) {
                mHandler.sendEmptyMessage(EXPORT_PDF_OK);
            } else {
                mHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }

    /**
     * Builds the CSV the same way, without chart images, reporting through the same two result
     * codes as the PDF export.
     */
    public class ExportExcelThread extends Thread {
        public ExportExcelThread() {
        }

        @Override
        public void run() {
            ExportCSVUtil exportCSVUtil = new ExportCSVUtil(mContext, file, loggerStopData, dataDetails, userLocationDetails);
            boolean result = exportCSVUtil.createCsv();
            if (result) {
                mHandler.sendEmptyMessage(EXPORT_PDF_OK);
            } else {
                mHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }

    /**
     * Returns the live list itself, so callers see later parses and share any changes they make.
     */
    public List<UserLocationData> getUserLocationDetails() {
        return userLocationDetails;
    }

    /**
     * Writes a frame to the send characteristic of the primary service; callers treat the returned
     * boolean as whether the request went out.
     */
    private boolean sendData(String mac, byte[] send) {
        return SmartBluetoothManager.write(mac,
                LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(),
                LoggerBluetoothUuid.PRIMARY_CHARAS_SEND.getUuid().toString(),
                send);
    }

    /**
     * Writes one entry "user+Device stopped+time+location" ending in a NUL byte after the existing
     * entries: with 2 entries the offset is 2 × 256 = 512. The user falls back to "Unknown" when
     * no e-mail preference is stored. The reply arrives as RECEIVE_WRITE_LOCATION_DATA; a failed
     * write closes the dialog and shows a toast.
     */
    private void writeLocationData(String mac) {
        if ((connectDialog != null) && connectDialog.isShowing()) {
            connectDialog.setMessage(getString(R.string.writing_location_data));
        }
        String username = PreferenceUtils.getPrefString(mContext, "preference_user_email", "Unknown");
        String operation = "Device stopped";
        String formatDate = DateUtils.getTodayDate("dd MMM yyyy HH:mm:ss");
        String location = locationStr;
        String allStr = username + "+" + operation + "+" + formatDate + "+" + location + "\0";
        // getBytes uses the platform default charset.
        byte[] writeData = allStr.getBytes();
        int packetNumber = loggerStopData.getLocationCount() * oneLocationDataLength;
        byte[] content = BLEDataParse.generateWriteData(writeData, 3, packetNumber);
        boolean result = sendData(mac, content);
        if (!result) {
            if ((connectDialog != null) && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            Toast.makeText(mContext, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 把全部数据转为上传平台的JSON
     */
    private String getAllDataJson() {
        // Builds the single-package upload: a configured event at the config time, then one event
        // per record, the first also carrying a start event and, when the status is 9, the last a
        // stop event. Times from DateUtils.stringToLong are multiplied by 1000. A ParseException
        // ends the loop, but the events built so far are still serialized.
        String eventStr;
        List<Object> allEventList = new ArrayList<>();
        try {
            AllDataEventModel configEventModel = new AllDataEventModel();
            configEventModel.setSource(sourceBean);
            configEventModel.setTime(DateUtils.stringToLong(loggerStopData.getConfigTime(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone()) * 1000);
            AllDataEventModel.EventsBean configEventsBean = new AllDataEventModel.EventsBean();
            DeviceEventBean configDeviceConfiguredEventBean = new DeviceEventBean();
            configDeviceConfiguredEventBean.setType("StringType");
            DeviceEventBean.ValueBean configValueBean = new DeviceEventBean.ValueBean();
            configValueBean.setValue("configured"); //固定值
            configDeviceConfiguredEventBean.setValue(configValueBean);
            configEventsBean.setDeviceConfiguredEvent(configDeviceConfiguredEventBean);
            configEventModel.setEvents(configEventsBean);
            allEventList.add(configEventModel);

            for (int i = 0; i < dataDetails.size(); i++) {
                DataDetail dataDetail = dataDetails.get(i);
                AllDataEventModel dataEventModel = new AllDataEventModel();
                dataEventModel.setSource(sourceBean);
                dataEventModel.setTime(DateUtils.stringToLong(dataDetail.getLogTime(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone()) * 1000);
                AllDataEventModel.EventsBean dataEventsBean = new AllDataEventModel.EventsBean();
                String unitStr;
                if (loggerStopData.getUnit().equals("℃")) {
                    unitStr = "degC";
                } else {
                    unitStr = "degF";
                }
                // temperOut goes into cargoTemp only for probe type 0x04; temper always goes into
                // probeTemp.
                if (loggerStopData.getProbeType() == 0x04) {
                    ProbeBean cargoTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemperOut()), unitStr));
                    dataEventsBean.setCargoTemp(cargoTemperBean);
                }
                ProbeBean probeTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemper()), unitStr));
                dataEventsBean.setProbeTemp(probeTemperBean);
                ProbeBean humBean = new ProbeBean("Humidity", new ValueBean(String.valueOf(dataDetail.getHumidity()), "percent"));
                dataEventsBean.setHumidity(humBean);

                double shock = dataDetail.getShock();
                // Shock is included only when above zero, so a reading of 0.0 has no shock entry.
                if (shock > 0) { //大于0才添加
                    ProbeBean shockBean = new ProbeBean("Shock", new ValueBean(String.valueOf(shock), "g"));
                    dataEventsBean.setShock(shockBean);
                }

                // doorStatus is true only when the light value is 1.
                LightProbeBean boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(false));
                if (dataDetail.getLight() == 1) {
                    boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(true));
                }
                dataEventsBean.setBoxOpen(boxOpenBean);
                if (i == 0) { //增加START事件
                    DeviceEventBean startDeviceEventBean = new DeviceEventBean();
                    startDeviceEventBean.setType("StringType");
                    DeviceEventBean.ValueBean startValueBean = new DeviceEventBean.ValueBean();
                    startValueBean.setValue("start"); //固定值
                    startDeviceEventBean.setValue(startValueBean);
                    dataEventsBean.setDeviceStartEvent(startDeviceEventBean);
                }
                if ((loggerStopData.getWorkStatus() == 9) && (i == dataDetails.size() - 1)) { //增加STOP事件
                    DeviceEventBean stopDeviceEventBean = new DeviceEventBean();
                    stopDeviceEventBean.setType("StringType");
                    DeviceEventBean.ValueBean stopValueBean = new DeviceEventBean.ValueBean();
                    stopValueBean.setValue("stop"); //固定值
                    stopDeviceEventBean.setValue(stopValueBean);
                    dataEventsBean.setDeviceStopEvent(stopDeviceEventBean);
                }
                dataEventModel.setEvents(dataEventsBean);
                allEventList.add(dataEventModel);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        eventStr = gson.toJson(allEventList);
        Log.e(LOG_TAG, "allDataEventStr -> " + eventStr);
        return eventStr;
    }

    /**
     * 上传获取到的记录仪的数据到服务器。
     *
     * @param lastPackage 是否是最后一次的数据包，如果没有，不停的请求
     */
    private void postDataToCloud(String eventStr, final boolean lastPackage) {
        // Posts one package; on success, if records remain, it builds the next slice and calls
        // itself, so packages go out strictly one after another. With 40000 records: first 1 to
        // 15999, then 16000 to 31999 because 40000 exceeds 32000, then 32000 to 39999 as the last
        // since 40000 does not exceed 48000. A failure or error closes the dialog and ends the
        // chain.
        APIAction.postDataToCloud(mOkHttpHelper, loggerStopData.getLoggerSerial(), eventStr, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (!postDataDialog.isShowing()) {
                    postDataDialog.setMessage("Uploading data, please wait...");     //数据上传到平台
                    postDataDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                postDataDialog.dismiss();
                Log.e(LOG_TAG, "onFailure called", e);
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String data) {
                Log.i(LOG_TAG, "result->" + data);
                // A last package closes the dialog and toasts the response body.
                if (lastPackage) {
                    postDataDialog.dismiss();
                    Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                } else {
                    // The test is strictly greater: with exactly 32000 records, the second package
                    // 16000 to 31999 goes through the else branch as the last one.
                    if (dataDetails.size() > postDataCount + onePackageCount) {
                        List<DataDetail> packageDetails = new ArrayList<>();
                        for (int i = postDataCount; i < postDataCount + onePackageCount; i++) {
                            packageDetails.add(dataDetails.get(i));
                        }
                        postDataCount += onePackageCount;
                        String eventStr = getDataJsonByMultiStep2(packageDetails, false);
                        postDataToCloud(eventStr, false);
                    } else {
                        List<DataDetail> packageDetails = new ArrayList<>();
                        for (int i = postDataCount; i < dataDetails.size(); i++) {
                            packageDetails.add(dataDetails.get(i));
                        }
                        postDataCount = dataDetails.size();
                        String eventStr = getDataJsonByMultiStep2(packageDetails, true);
                        postDataToCloud(eventStr, true);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                postDataDialog.dismiss();
                Log.e(LOG_TAG, "onError called", e);
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 全部数据超过16000条时的第一个数据包
     */
    private String getDataJsonByMultiStep1(List<DataDetail> dataDetails) {
        // The parameter shadows the field; this.dataDetails is the full list used for the start
        // and stop records. getDataJson ends with a comma, which is either followed by the stop
        // event or removed before the closing bracket, so the array is assembled by hand from
        // separately serialized events.
        StringBuilder allEventBuilder = new StringBuilder();
        allEventBuilder.append("[");
        allEventBuilder.append(getConfigJson()); //配置数据
        allEventBuilder.append(",");
        allEventBuilder.append(getStartOrStopJson("start", this.dataDetails.get(0))); //第一条数据
        allEventBuilder.append(",");
        allEventBuilder.append(getDataJson(dataDetails)); //之后的数据
        // The stop event is added only when the slice is as long as the whole list.
        if ((loggerStopData.getWorkStatus() == 9) && (dataDetails.size() == this.dataDetails.size())) {
            allEventBuilder.append(getStartOrStopJson("stop", this.dataDetails.get(this.dataDetails.size() - 1))); //最后一条数据
        } else {
            allEventBuilder.deleteCharAt(allEventBuilder.length() - 1); //去掉最后一个逗号
        }
        allEventBuilder.append("]");
        return allEventBuilder.toString();
    }

    /**
     * 全部数据超过16000条的后续数据处理，此时已经添加配置数据与第一条数据
     */
    private String getDataJsonByMultiStep2(List<DataDetail> dataDetails, boolean lastPackage) {
        // Continuation package without config or start event; the stop event for the last record
        // is appended only when lastPackage is set and the status is 9.
        StringBuilder allEventBuilder = new StringBuilder();
        allEventBuilder.append("[");
        allEventBuilder.append(getDataJson(dataDetails)); //数据
        if ((loggerStopData.getWorkStatus() == 9) && lastPackage) {
            allEventBuilder.append(getStartOrStopJson("stop", this.dataDetails.get(this.dataDetails.size() - 1))); //最后一条数据
        } else {
            allEventBuilder.deleteCharAt(allEventBuilder.length() - 1); //去掉最后一个逗号
        }
        allEventBuilder.append("]");
        return allEventBuilder.toString();
    }

    /**
     * 获取CONFIG数据
     */
    private String getConfigJson() {
        // Serializes the configured event at the logger's configuration time; returns an empty
        // string when that time cannot be parsed.
        String eventStr = "";
        ConfigEventModel configEventModel = new ConfigEventModel();
        configEventModel.setSource(sourceBean);
        try {
            configEventModel.setTime(DateUtils.stringToLong(loggerStopData.getConfigTime(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone()) * 1000);
            ConfigEventModel.EventsBean configEventsBean = new ConfigEventModel.EventsBean();
            DeviceEventBean configDeviceConfiguredEventBean = new DeviceEventBean();
            configDeviceConfiguredEventBean.setType("StringType");
            DeviceEventBean.ValueBean configValueBean = new DeviceEventBean.ValueBean();
            configValueBean.setValue("configured"); //固定值
            configDeviceConfiguredEventBean.setValue(configValueBean);
            configEventsBean.setDeviceConfiguredEvent(configDeviceConfiguredEventBean);
            configEventModel.setEvents(configEventsBean);

            eventStr = gson.toJson(configEventModel);
            Log.e(LOG_TAG, "configEventStr -> " + eventStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return eventStr;
    }

    /**
     * 获取START或STOP数据
     *
     * @param type start 或 stop
     */
    private String getStartOrStopJson(String type, DataDetail dataDetail) {
        // Serializes one record's readings with a start or stop marker, using the same field rules
        // as getDataJson; returns an empty string when the record time cannot be parsed.
        String eventStr = "";
        StartEventModel startEventModel = new StartEventModel();
        startEventModel.setSource(sourceBean);
        try {
            startEventModel.setTime(DateUtils.stringToLong(dataDetail.getLogTime(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone()) * 1000);
            StartEventModel.EventsBean startEventsBean = new StartEventModel.EventsBean();
            DeviceEventBean startDeviceEventBean = new DeviceEventBean();
            startDeviceEventBean.setType("StringType");
            DeviceEventBean.ValueBean startValueBean = new DeviceEventBean.ValueBean();
            startValueBean.setValue(type);
            startDeviceEventBean.setValue(startValueBean);
            if (type.equals("stop")) {
                startEventsBean.setDeviceStopEvent(startDeviceEventBean);
            } else {
                startEventsBean.setDeviceStartEvent(startDeviceEventBean);
            }

            String unitStr;
            if (loggerStopData.getUnit().equals("℃")) {
                unitStr = "degC";
            } else {
                unitStr = "degF";
            }
            if (loggerStopData.getProbeType() == 0x04) {
                ProbeBean cargoTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemperOut()), unitStr));
                startEventsBean.setCargoTemp(cargoTemperBean);
            }
            ProbeBean probeTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemper()), unitStr));
            startEventsBean.setProbeTemp(probeTemperBean);
            ProbeBean humBean = new ProbeBean("Humidity", new ValueBean(String.valueOf(dataDetail.getHumidity()), "percent"));
            startEventsBean.setHumidity(humBean);

            double shock = dataDetail.getShock();
            if (shock > 0) { //大于0才添加
                ProbeBean shockBean = new ProbeBean("Shock", new ValueBean(String.valueOf(shock), "g"));
                startEventsBean.setShock(shockBean);
            }

            LightProbeBean boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(false));
            if (dataDetail.getLight() == 1) {
                boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(true));
            }
            startEventsBean.setBoxOpen(boxOpenBean);
            startEventModel.setEvents(startEventsBean);

            eventStr = gson.toJson(startEventModel);
            Log.e(LOG_TAG, type + "EventStr -> " + eventStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return eventStr;
    }

    /**
     * 获取DATA数据
     */
    private String getDataJson(List<DataDetail> dataDetails) {
        // Serializes each record as its own event and puts a comma after every one, including the
        // last; records whose time fails to parse are left out.
        StringBuilder allDataEventBuilder = new StringBuilder();
        for (DataDetail dataDetail : dataDetails) {
            DataEventModel dataEventModel = new DataEventModel();
            dataEventModel.setSource(sourceBean);
            try {
                dataEventModel.setTime(DateUtils.stringToLong(dataDetail.getLogTime(), "dd MMM yyyy HH:mm:ss", loggerStopData.getTimeZone()) * 1000);
                DataEventModel.EventsBean dataEventsBean = new DataEventModel.EventsBean();
                String unitStr;
                if (loggerStopData.getUnit().equals("℃")) {
                    unitStr = "degC";
                } else {
                    unitStr = "degF";
                }
                if (loggerStopData.getProbeType() == 0x04) {
                    ProbeBean cargoTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemperOut()), unitStr));
                    dataEventsBean.setCargoTemp(cargoTemperBean);
                }
                ProbeBean probeTemperBean = new ProbeBean("Temperature", new ValueBean(String.valueOf(dataDetail.getTemper()), unitStr));
                dataEventsBean.setProbeTemp(probeTemperBean);
                ProbeBean humBean = new ProbeBean("Humidity", new ValueBean(String.valueOf(dataDetail.getHumidity()), "percent"));
                dataEventsBean.setHumidity(humBean);

                double shock = dataDetail.getShock();
                if (shock > 0) { //大于0才添加
                    ProbeBean shockBean = new ProbeBean("Shock", new ValueBean(String.valueOf(shock), "g"));
                    dataEventsBean.setShock(shockBean);
                }

                LightProbeBean boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(false));
                if (dataDetail.getLight() == 1) {
                    boxOpenBean = new LightProbeBean("doorStatus", new LightProbeBean.ValueBean(true));
                }
                dataEventsBean.setBoxOpen(boxOpenBean);
                dataEventModel.setEvents(dataEventsBean);

                String dataEventStr = gson.toJson(dataEventModel);
                allDataEventBuilder.append(dataEventStr);
                allDataEventBuilder.append(",");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Log.e(LOG_TAG, "dataEventStr -> " + allDataEventBuilder.toString());
        return allDataEventBuilder.toString();
    }

    /**
     * Always returns RESULT_OK and closes the screen; the connections are closed in onDestroy.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
