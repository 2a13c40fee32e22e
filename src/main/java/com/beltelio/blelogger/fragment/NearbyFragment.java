/*
 * Scans for nearby BLE data loggers, lists them under five status tabs, and runs a multi-step
 * command exchange with a logger picked by tap or QR code. Library callbacks post Messages to
 * mHandler, and handleCallBack chains the steps, which by chosen action include reading a location
 * count, writing a location record, sending a start command, and paging through the configuration
 * block and then the statistics block. Shared flags such as setConfig, setStart, readConfig,
 * readStatistics, writeLocation and activeStop decide which step a reply belongs to, so each entry
 * path sets them before connecting. Parsed values collect in loggerStopData for the next activity.
 */
package com.beltelio.blelogger.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.MipcaActivityCapture;
import com.beltelio.blelogger.adapter.LoggerDeviceAdapter;
import com.beltelio.blelogger.base.BLEDataParse;
import com.beltelio.blelogger.base.BaseBTFragment;
import com.beltelio.blelogger.device.activity.DataChartActivityNew;
import com.beltelio.blelogger.device.activity.SetConfigActivityNew;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.SetConfigResponse;
import com.beltelio.blelogger.utils.ActivityUtil;
import com.beltelio.blelogger.utils.ConfigAlarmLimitTypeUtil;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.ConfigAlarmTypeUtil;
import com.beltelio.blelogger.utils.ConfigDateUtil;
import com.beltelio.blelogger.utils.ConfigIntervalUtil;
import com.beltelio.blelogger.utils.ConfigLimitAlarmDelayUtil;
import com.beltelio.blelogger.utils.ConfigSerialUtil;
import com.beltelio.blelogger.utils.ConfigStartDelayUtil;
import com.beltelio.blelogger.utils.ConfigStartTypeUtil;
import com.beltelio.blelogger.utils.ConfigStatusUtil;
import com.beltelio.blelogger.utils.ConfigTimeZoneUtil;
import com.beltelio.blelogger.utils.ConfigUnitUtil;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.ParseScanRecordUtil;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.beltelio.blelogger.widget.NavigationBar;
import com.elitech.common.fragmentBackHandler.BackHandlerHelper;
import com.elitech.common.fragmentBackHandler.FragmentBackHandler;
import com.google.android.material.tabs.TabLayout;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.model.bluetooth.LoggerBluetoothUuid;
import com.smart.ble.service.SmartBluetoothManager;
import com.smart.ble.util.BleUtil;
import com.smart.ble.util.StringToHexUtils;
import com.smart.ble.util.TransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks, OnLeScanListener, OnConnectStateChangeListener,
        OnServicesDiscoveredListener, OnDataReceivedListener, SwipeRefreshLayout.OnRefreshListener, FragmentBackHandler {

    /**
     * Built from the runtime class, so a subclass would log under its own simple name rather than
     * this one's.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Handler codes for GATT connection changes; onConnectionStateChange posts both of them one
     * second after its callback, with the BluetoothDevice in msg.obj.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    /**
     * Request codes for startActivityForResult. A QR result is matched against scanned serials in
     * onActivityResult, and a return under REQUEST_NEXT from the chart or configuration activity
     * restarts scanning; the literal codes 20 and 30 used elsewhere belong to the Bluetooth-enable
     * prompt and the location settings screen.
     */
    private static final int REQUEST_CODE_QRCODE = 40;
    private static final int REQUEST_NEXT = 41;
    /**
     * Bundle key under which onCharacteristicChanged stores the raw notification bytes and under
     * which each reply case of handleCallBack reads them back, so both sides must use this same
     * constant.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * Root view kept across onCreateView calls, so the inflated layout, the lists and the adapter
     * are built once by initView and reused when the fragment's view is recreated.
     */
    private View view;
    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private TextView tv_empty;

    /**
     * Devices whose checkbox is ticked in the adapter, kept in step by onShowItemClick; the
     * contains checks there keep each device in it at most once, as judged by LoggerDevice
     * equality.
     */
    private List<LoggerDevice> selectList;
    /**
     * The one list instance handed to the adapter. upDateList refills it from the selected tab's
     * list instead of reassigning the field, because the adapter keeps this reference and would
     * otherwise keep showing the old rows.
     */
    private List<LoggerDevice> dataList;
    /**
     * Every accepted scan result, one entry per MAC address as kept by onLeScan. The record, stop,
     * alarm and waiting lists below are derived from it and rebuilt by setTabDeviceCount on each
     * UI update.
     */
    private List<LoggerDevice> dataListAll;
    private List<LoggerDevice> dataListRecord;
    private List<LoggerDevice> dataListStop;
    private List<LoggerDevice> dataListAlarm;
    private List<LoggerDevice> dataListWaiting;
    private LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * Progress dialog for connecting. Later steps reuse it to show their own messages, and
     * readLocationData calls show() on it again, so it can reappear after the connect case
     * dismissed it.
     */
    private ProgressDialog connectDialog;


    /**
     * Result of the current session: a new instance is made when a read or configure action
     * starts, filled from scan values and then by parseConfigData and parseStatisticsData, and
     * finally passed as an extra to the next activity. The start action keeps whatever instance
     * was there before.
     */
    private LoggerStopData loggerStopData;
    /**
     * Collectors for paged replies: each notification's payload bytes are appended until the
     * expected total is reached, then copied by fixed index into the arrays below.
     */
    private List<Byte> tempConfigArray;
    private List<Byte> tempDataArray;
    private List<Byte> tempStatisticsArray;
    /**
     * Holds the first 272 of the 380 collected configuration bytes; parseConfigData reads fixed
     * offsets within it, the highest range ending at 264, and the whole array is passed to
     * SetConfigActivityNew.
     */
    private byte[] readConfigData = new byte[272];
    /**
     * Holds the 32 bytes at offsets 348 to 379 of the collected configuration, which end exactly
     * at the 380-byte total; parseConfigData turns them into the config user string.
     */
    private byte[] readConfigUserData = new byte[32];
    /**
     * Sized to the exact 368-byte total at which statistics paging in handleCallBack stops;
     * readStatisticsOK copies the first 368 collected bytes into it.
     */
    private byte[] readStatisticsData = new byte[368];
    /**
     * Marks that the app itself is ending or has finished the session. While set,
     * DEVICE_DISCONNECTED does not reconnect and the send-failure branches skip their toast. A new
     * tap or QR match clears it.
     */
    private boolean activeStop = false;
    /**
     * Consumed by DEVICE_DISCONNECTED: when true, that disconnect only resets it to false and
     * skips the dialog and flag cleanup.
     */
    private boolean stopSuccess = false;
    /**
     * Progress dialog for the paged reads. readConfigData creates it with a maximum of 380 and
     * readStatisticsData retitles the same instance with a maximum of 368, so the statistics read
     * relies on an earlier configuration read having created it.
     */
    private MaterialDialog readingDataDialog;
    /**
     * Automatic reconnect attempts for the current user-started connection; DEVICE_CONNECTED
     * resets it, so each successful link starts with a fresh budget of three tries.
     */
    private int reConnect = 0;
    /**
     * readConfig, readStatistics and writeLocation gate onCharacteristicChanged: a notification
     * reaches its handler case only while the matching flag is true, so each is raised once its
     * request has been written and cleared when that phase ends or fails.
     */
    private boolean readConfig = false;
    private boolean readStatistics = false;
    private boolean writeLocation = false;
    /**
     * When true at service discovery, the stop command is sent instead of any read, and the flag
     * is cleared so the next connection reads normally.
     */
    private boolean stopDevice = false;
    private NavigationBar mNav;
    /**
     * True for connections the user started; DEVICE_DISCONNECTED retries a drop only when this is
     * set and activeStop is not.
     */
    private boolean activeConnect = false;
    /**
     * Handler codes for the remaining steps; each is produced by a BLE or scan callback and
     * consumed by the matching case in handleCallBack.
     */
    private static final int MESSAGE_UPDATE_UI = 200;
    private static final int DEVICE_SERVICES_DISCOVERED = 210;
    private static final int RECEIVE_STOP_DATA = 207;
    private static final int RECEIVE_READ_CONFIG_DATA = 203;
    private static final int RECEIVE_READ_STATISTICS_DATA = 204;
    /**
     * Number of zero bytes placed in front of framed read requests before they are written;
     * readConfigData, readStatisticsData, readLocationData and the paging cases all build this
     * same padding.
     */
    private final int headByte = 8;
    private static final int MESSAGE_RESCAN = 211;
    private static final int RECEIVE_WRITE_LOCATION_DATA = 205;
    private static final int RECEIVE_READ_LOCATION_COUNT = 212;
    private static final int RECEIVE_RESET_START = 213;
    /**
     * Chosen action for the current device. setConfig sends service discovery to the configuration
     * read and makes readConfigOK open SetConfigActivityNew; setStart makes a successful location
     * write be followed by the start command instead of a configuration read.
     */
    private boolean setConfig = false;
    private boolean setStart = false;
    /**
     * Value of byte 11 of the location-count reply. writeLocationData multiplies it by 256 to get
     * the write offset, so a count of 2 places the new record at offset 512.
     */
    private int locationCount = 0;
    /**
     * Raised only by the password dialog when it has to reconnect; at service discovery it sends
     * the flow straight to readStatisticsData instead of reading location data again.
     */
    private boolean isReadStatistics = false;

    /**
     * Obtained in onCreateView before initView runs, since initView may reach
     * checkCustomPermissions and then startLocation, which use it.
     */
    private LocationManager m_locationManager;
    /**
     * Five tabs whose positions 0 to 4 must match both the switch in the MESSAGE_UPDATE_UI case
     * and the getTabAt indexes in setTabDeviceCount.
     */
    private TabLayout tl_status;
    /**
     * Last known position as "(longitude,latitude)". It stays null until startLocation or the
     * listener finds a fix, and a null value is written into the location record as the text
     * "null" by string concatenation.
     */
    private String locationStr;



    /**
     * Factory returning a new fragment with no arguments; all state is built later in onCreateView
     * and initView.
     */
    public static NearbyFragment getInstance() {
        return new NearbyFragment();
    }


    /**
     * Runs each step of the device exchange in response to messages from the BLE and scan
     * callbacks, switching on msg.what. Reply cases take the device address from msg.obj and the
     * raw notification from the Bundle; connection cases take a BluetoothDevice from msg.obj.
     * Several cases end by writing the next request, whose reply returns through
     * onCharacteristicChanged as another message, so a session is a chain of handler calls held
     * together by the instance flags.
     */
    @Override
    protected void handleCallBack(Message msg) {
        // Shared by both paged-read cases to hold the notification length.
        int data_length;
        switch (msg.what) {
            // Order matters here: setTabDeviceCount first rebuilds the per-tab lists from
            // dataListAll, and only then is the selected tab's list copied into the adapter's
            // list.
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                setTabDeviceCount();
                switch (tl_status.getSelectedTabPosition()) {
                    case 0:
                        upDateList(dataListAll);
                        break;
                    case 1:
                        upDateList(dataListRecord);
                        break;
                    case 2:
                        upDateList(dataListStop);
                        break;
                    case 3:
                        upDateList(dataListAlarm);
                        break;
                    case 4:
                        upDateList(dataListWaiting);
                        break;
                    default:
                        break;
                }

                // Checked after the copy, so the empty label reflects the tab now shown rather
                // than the full device list.
                if (loggerDeviceAdapter.getCount() < 1) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
                break;
            // Posted 400 ms after a scan stops. Scanning restarts only while the activity is in
            // the foreground and this fragment is visible; otherwise the cycle ends until a
            // refresh, a permission result or a REQUEST_NEXT return starts it again.
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (ActivityUtil.isForeground(getActivity()) && isVisible()) {

                    Log.e(LOG_TAG, "MESSAGE_RESCAN -> startScan");
                    SmartBluetoothManager.startScan();
                }

                break;
            // The reconnect budget is reset on every successful link; the connect dialog is
            // dismissed here even though no request has been sent, because service discovery and
            // the first write come later.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            // Posted by onServicesDiscovered once notifications are enabled. The first request is
            // chosen in priority order: the stop command, the configuration read for setConfig,
            // the statistics read after a password reconnect, and otherwise the location-count
            // read that begins both the read-data and the start flows.
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice services_discoveredDevice = (BluetoothDevice) msg.obj;
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // From here on a disconnect counts as expected: DEVICE_DISCONNECTED no longer
                // retries, so automatic reconnection covers only the period before services are
                // found.
                activeStop = true;
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                if (stopDevice) {
                    stopDevice = false;
                    // Stop request built with command byte 0xc0 and sub-code 0x03;
                    // onCharacteristicChanged routes a reply whose byte 4 is 0xc0 and byte 5 is 3
                    // to RECEIVE_STOP_DATA.
                    byte[] data = BLEDataParse.generateBleData(0xc0, new byte[]{0x03});
                    // two leading 0x01 bytes followed by the command
                    byte[] sendBytes = new byte[data.length + 2];
                    sendBytes[0] = 0x01;
                    sendBytes[1] = 0x01;
                    // Copies the frame after the two-byte prefix, so a frame of n bytes becomes a
                    // packet of n + 2.
                    for (int i = 0; i < data.length; i++) {
                        sendBytes[i + 2] = data[i];
                    }
                    // A failed write only shows a toast; the connection is left open.
                    if (!sendData(services_discoveredDevice.getAddress(), sendBytes)) {
                        Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                    }
                } else if (setConfig) {
                    readConfigData(services_discoveredDevice.getAddress());
                } else if (isReadStatistics) {
                    readStatisticsData(services_discoveredDevice.getAddress());
                } else {
                    readLocationData(services_discoveredDevice.getAddress());
                }
                break;
            // One page of the configuration block. The payload is bytes 11 up to, but not
            // including, the last byte, so a 20-byte notification adds bytes 11 to 18, eight
            // bytes, to tempConfigArray. The case returns early when the address or the Bundle is
            // missing.
            case RECEIVE_READ_CONFIG_DATA:
                if (msg.obj == null) {
                    return;
                }
                String configAddress = (String) msg.obj;
                Bundle dataReadConfig = msg.getData();
                if (dataReadConfig == null) {
                    Log.e(LOG_TAG, "has no received data!");
                    return;
                }
                // The Bundle holds the notification array exactly as onCharacteristicChanged
                // received it, and the log prints it in full.
                byte[] dataReceiveReadConfig = dataReadConfig.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(dataReceiveReadConfig));
                data_length = dataReceiveReadConfig.length;
                for (int i = 11; i < data_length - 1; i++) {
                    tempConfigArray.add(dataReceiveReadConfig[i]);
                }
                // Paging continues until at least 380 bytes are held. The next request offset is
                // the two-byte value in bytes 7 and 8 plus the value of byte 10: if bytes 7 and 8
                // give 0 and byte 10 holds 8, the next request asks from offset 8.
                if (tempConfigArray.size() < 380) {
                    byte[] offsetBytes = new byte[2];
                    offsetBytes[0] = dataReceiveReadConfig[7];
                    offsetBytes[1] = dataReceiveReadConfig[8];
                    int nextOffset = TransUtil.bytes2Int2New(offsetBytes) + TransUtil.byteToInt(dataReceiveReadConfig[10]);
                    Log.i(LOG_TAG, "generated startInt -> " + nextOffset);
                    byte[] nextOffsetBytes = TransUtil.intToByteArray2New(nextOffset);
                    byte[] data = BLEDataParse.generateBleData(0x03, nextOffsetBytes);
                    byte[] sendBytes = new byte[data.length + headByte];
                    // zeroBytes only supplies the padding length; sendBytes is already zero-filled
                    // by Java, and the loop writes the same zeros explicitly.
                    byte[] zeroBytes = new byte[headByte];
                    for (int i = 0; i < zeroBytes.length; i++) {
                        sendBytes[i] = 0x0;
                    }
                    for (int i = 0; i < data.length; i++) {
                        sendBytes[i + zeroBytes.length] = data[i];
                    }
                    boolean result = sendData(configAddress, sendBytes);
                    // On a successful write readConfig stays true, so the next 0x03 notification
                    // returns to this case, and the bar moves to the number of bytes held so far
                    // out of 380.
                    if (result) {
                        readConfig = true;
                        readingDataDialog.setProgress(tempConfigArray.size());
                    } else {
                        // On a failed write the read is abandoned: activeStop is set before
                        // disconnecting, so the resulting DEVICE_DISCONNECTED cleans up instead of
                        // reconnecting, and the toast is skipped when the session was already
                        // marked as stopping.
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;

                        SmartBluetoothManager.disConnect(configAddress);
                    }
                } else {
                    // Any bytes past 380 from an overshooting last page are ignored, because
                    // readConfigOK copies by fixed index.
                    readConfigOK(configAddress);
                }
                break;
            // Same paging scheme as the configuration case, with a 368-byte total and command byte
            // 0x05 for the follow-up request; a failed write here also clears writeLocation.
            case RECEIVE_READ_STATISTICS_DATA:
                if (msg.obj == null) {
                    return;
                }
                String statisticsAddress = (String) msg.obj;
                Bundle dataReadStatistics = msg.getData();
                if (dataReadStatistics == null) {
                    Log.e(LOG_TAG, "has no received data!");
                    return;
                }
                byte[] dataReceiveReadStatistics = dataReadStatistics.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(dataReceiveReadStatistics));
                data_length = dataReceiveReadStatistics.length;
                for (int i = 11; i < data_length - 1; i++) {
                    tempStatisticsArray.add(dataReceiveReadStatistics[i]);
                }
                // Paging stops once 368 or more bytes are collected; below that, the next offset
                // is built from bytes 7, 8 and 10 exactly as in the configuration case.
                if (tempStatisticsArray.size() < 368) {
                    byte[] offsetBytes = new byte[2];
                    offsetBytes[0] = dataReceiveReadStatistics[7];
                    offsetBytes[1] = dataReceiveReadStatistics[8];
                    int nextOffset = TransUtil.bytes2Int2New(offsetBytes) + TransUtil.byteToInt(dataReceiveReadStatistics[10]);
                    Log.i(LOG_TAG, "generated startInt -> " + nextOffset);
                    byte[] nextOffsetBytes = TransUtil.intToByteArray2New(nextOffset);
                    byte[] data = BLEDataParse.generateBleData(0x05, nextOffsetBytes);
                    byte[] sendBytes = new byte[data.length + headByte];
                    byte[] zeroBytes = new byte[headByte];
                    for (int i = 0; i < zeroBytes.length; i++) {
                        sendBytes[i] = 0x0;
                    }
                    for (int i = 0; i < data.length; i++) {
                        sendBytes[i + zeroBytes.length] = data[i];
                    }
                    boolean result = sendData(statisticsAddress, sendBytes);
                    if (result) {
                        readStatistics = true;
                        readingDataDialog.setProgress(tempStatisticsArray.size());
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readStatistics = false;
                        writeLocation = false;
                        activeStop = true;

                        SmartBluetoothManager.disConnect(statisticsAddress);
                    }
                } else {
                    readStatisticsOK();
                }
                break;
            // Two regimes. A drop of a user-started connection that is not marked as stopping is
            // retried; any other disconnect, after a one-second pause, closes the dialogs and
            // resets the phase flags and retry count.
            case DEVICE_DISCONNECTED:
                BluetoothDevice disconnectDevice = (BluetoothDevice) msg.obj;
                if (!activeStop && activeConnect) {
                    // Up to three retries without a successful link in between: reConnect goes 0,
                    // 1, 2 across three drops, and on the fourth drop it is 3, so the code gives
                    // up, clears activeConnect and shows a failure toast. The log prints the count
                    // before it is incremented.
                    if (reConnect < 3) {
                        SmartBluetoothManager.connect(disconnectDevice.getAddress());
                        Log.e(LOG_TAG, "第" + reConnect + "次重连");
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        activeConnect = false;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When stopSuccess is set this disconnect only clears it, and no cleanup runs.
                    if (!stopSuccess) {
                        try {
                            // Thread.sleep pauses whichever thread runs this handler for one
                            // second before the reset; because the reset sits inside the try, an
                            // interrupt skips it.
                            Thread.sleep(1000);
                            activeConnect = false;
                            if (connectDialog != null && connectDialog.isShowing()) {
                                connectDialog.dismiss();
                            }
                            if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            readConfig = false;
                            readStatistics = false;
                            writeLocation = false;
                            reConnect = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        stopSuccess = false;
                    }
                }
                break;
            // Reply to writeLocationData. A value of 0x01 in byte 11 is taken as success; then the
            // start flow sends the start command and any other flow continues with the
            // configuration read. Any other value shows a failure toast and ends the chain with
            // the connection open.
            case RECEIVE_WRITE_LOCATION_DATA:
                if (msg.obj == null) {
                    return;
                }
                String locationAddress = (String) msg.obj;
                Bundle dataWriteLocation = msg.getData();
                if (dataWriteLocation == null) {
                    Log.e(LOG_TAG, "has no received data!");
                    return;
                }
                byte[] dataReceiveWriteLocation = dataWriteLocation.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(dataReceiveWriteLocation));

                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                if (dataReceiveWriteLocation[11] == 0x01) {
                    if (setStart) {
                        // Start request with command 0xc0 and sub-code 0x07, written without the
                        // zero padding used by the read requests; its reply reaches
                        // RECEIVE_RESET_START.
                        byte[] dataRead = BLEDataParse.generateBleData(0xc0, new byte[]{0x07});
                        boolean result = sendData(locationAddress, dataRead);
                        if (!result) {
                            Toast.makeText(mContext, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // setConfig is false on this path, so once the configuration block is
                        // parsed, readConfigOK moves on to the statistics read.
                        readConfigData(locationAddress);
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_write_location_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            // Reply to readLocationData. A 0x05 notification arriving while readStatistics is
            // false lands here, which is how the count reply is told apart from a statistics page.
            case RECEIVE_READ_LOCATION_COUNT:
                if (msg.obj == null) {
                    return;
                }
                String countAddress = (String) msg.obj;
                Bundle dataReadCount = msg.getData();
                if (dataReadCount == null) {
                    Log.e(LOG_TAG, "has no received data!");
                    return;
                }
                byte[] dataReceiveReadCount = dataReadCount.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(dataReceiveReadCount));
                // Byte 11 becomes locationCount, the slot number writeLocationData uses to place
                // the new record.
                locationCount = dataReceiveReadCount[11];
                // The record text differs only by action: the start flow writes one fixed phrase
                // and any other flow that reaches here writes the other.
                if (setStart) {
                    writeLocationData(countAddress, "Device started");
                } else {
                    writeLocationData(countAddress, "Data downloaded");
                }
                break;
            // Opens the chart with whatever loggerStopData currently holds; nothing from the stop
            // reply itself is parsed.
            case RECEIVE_STOP_DATA:
                Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
                intent.putExtra("loggerStopData", loggerStopData);
                intent.putExtra("locationStr", locationStr);
                startActivityForResult(intent, REQUEST_NEXT);
                break;
            // Reply to the start command, decoded by BLEDataParse.getConfigStatusFromBytes. Only
            // extended command 7 is acted on: success shows a toast and disconnects, failure shows
            // a toast and leaves the link open.
            case RECEIVE_RESET_START:
                if (msg.obj == null) {
                    return;
                }
                String resetAddress = (String) msg.obj;
                Bundle dataReceiveReset = msg.getData();
                if (dataReceiveReset == null) {
                    Log.e(LOG_TAG, "has no received data!");
                    return;
                }
                byte[] dataReceiveBytesReset = dataReceiveReset.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                Log.i(LOG_TAG, "generated data -> " + TransUtil.bytes2FormatedString(dataReceiveBytesReset));
                SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(dataReceiveBytesReset, resetAddress);
                if (response.getExtenedCommand() == 7) {//start
                    if (response.isResult()) {
                        Toast.makeText(mContext, R.string.start_recording, Toast.LENGTH_SHORT).show();
                        // activeStop was set at service discovery, so this disconnect is cleaned
                        // up rather than retried.
                        SmartBluetoothManager.disConnect(resetAddress);
                    } else {
                        Toast.makeText(mContext, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Starts the paged configuration read. All three collectors are cleared so bytes from an
     * earlier or abandoned read cannot prefix this one, a new progress dialog is shown, and the
     * first request asks for offset 0. Replies continue in the RECEIVE_READ_CONFIG_DATA case until
     * 380 bytes arrive.
     */
    private void readConfigData(final String mac) {
        tempConfigArray.clear();
        tempStatisticsArray.clear();
        tempDataArray.clear();
        // progress(false, 380, true) gives a determinate bar with maximum 380 that shows its
        // numbers; cancelable(false) leaves the Cancel button as the only way out.
        readingDataDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_logger_title_read_config)
                .content(R.string.dialog_logger_content_read_config)
                .progress(false, 380, true)
                .cancelable(false)
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel path: the connect dialog is reused for a cancelling message, then
                        // the link is dropped. Setting activeStop right after disConnect is in
                        // time because onConnectionStateChange delays the disconnect message by
                        // one second.
                        dialog.cancel();
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                            connectDialog.show();
                        }
                        SmartBluetoothManager.disConnect(mac);
                        activeStop = true;

                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                        tempDataArray.clear();
                    }
                })
                .show();
        // read config
        byte[] send = {0x0, 0x0};
        // Command byte 0x03 with offset bytes 0, 0; onCharacteristicChanged accepts replies whose
        // byte 4 is 0x03 while readConfig is true.
        byte[] data = BLEDataParse.generateBleData(0x03, send);
        byte[] sendBytes = new byte[data.length + headByte];
        byte[] zeroBytes = new byte[headByte];
        for (int i = 0; i < zeroBytes.length; i++) {
            sendBytes[i] = 0x0;
        }
        for (int i = 0; i < data.length; i++) {
            sendBytes[i + zeroBytes.length] = data[i];
        }
        // On success readConfig is raised so the replies are routed; on failure the same teardown
        // as in the paging case runs.
        boolean result = sendData(mac, sendBytes);
        if (result) {
            readConfig = true;
            readingDataDialog.setProgress(tempConfigArray.size());
        } else {
            if (!activeStop) {
                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            readingDataDialog.cancel();
            readConfig = false;
            activeStop = true;
            SmartBluetoothManager.disConnect(mac);
        }
    }

    /**
     * Called once 380 configuration bytes are collected. Copies bytes 0 to 271 into readConfigData
     * and 348 to 379 into readConfigUserData, leaving 272 to 347 uncopied, parses them into
     * loggerStopData, then asks for the password or goes on directly. With setConfig the next step
     * is SetConfigActivityNew; otherwise it is the statistics read.
     */
    private void readConfigOK(final String mac) {
        readConfig = false;
        // Relies on tempConfigArray holding at least 380 bytes, which the caller's size check
        // provides; fewer would throw IndexOutOfBoundsException.
        for (int i = 0; i < readConfigData.length; i++) {
            readConfigData[i] = tempConfigArray.get(i);
        }
        //userData
        for (int i = 0; i < readConfigUserData.length; i++) {
            readConfigUserData[i] = tempConfigArray.get(i + 348);
        }
        Log.i(LOG_TAG, "readConfigData -> \n" + TransUtil.bytes2FormatedString(readConfigData, 16));
        Log.i(LOG_TAG, "readConfigUserData -> \n" + TransUtil.bytes2FormatedString(readConfigUserData, 16));
        parseConfigData();
        // A flag of 1 means parseConfigData also stored the password string taken from bytes 128
        // to 133; the entered text is compared with it here on the phone.
        if (loggerStopData.getPasswordFlag() == 1) {
            final String password = loggerStopData.getPassword();
            // inputRange(6, 6) limits accepted input to exactly six characters, and the input type
            // shows the text as typed.
            new MaterialDialog.Builder(mContext)
                    .content(R.string.dialog_logger_content_enter_password)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    .inputRange(6, 6)
                    .input("", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            String inputStr = input.toString();
                            // A match continues as the no-password branch would, except that the
                            // read path first checks whether the device is still in the library's
                            // list of connected addresses.
                            if (password.equals(inputStr)) {
                                dialog.dismiss();
                                if (setConfig) {
                                    readingDataDialog.dismiss();
                                    // Work status 9 with data read flag 0, both from the freshly
                                    // parsed configuration, blocks configuring and shows a toast
                                    // instead; no disconnect is made.
                                    if (loggerStopData.getWorkStatus() == 9 && loggerStopData.getDataReadFlag() == 0) {
                                        Toast.makeText(mContext, R.string.toast_please_read_data_first, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Hands over the raw 272-byte configuration together with
                                        // name, MAC and location; REQUEST_NEXT makes
                                        // onActivityResult restart scanning when that activity
                                        // returns.
                                        Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                                        intent.putExtra("source", "nearby");
                                        intent.putExtra("multi", false);
                                        intent.putExtra("mac", mac);
                                        intent.putExtra("readConfigData", readConfigData);
                                        intent.putExtra("deviceName", loggerStopData.getLoggerName());
                                        intent.putExtra("locationStr", locationStr);

                                        startActivityForResult(intent, REQUEST_NEXT);
                                    }
                                } else {
                                    List<String> connectAddress = new ArrayList<>();
                                    connectAddress = SmartBluetoothManager.getConnectAddresses();
                                    boolean isConnectedDevice = false;
                                    if (connectAddress != null && connectAddress.contains(mac)) {
                                        isConnectedDevice = true;
                                    }
                                    if (isConnectedDevice) {
                                        readStatisticsData(mac);
                                    } else {
                                        // If the link dropped meanwhile, it reconnects with
                                        // isReadStatistics set, so service discovery goes straight
                                        // to the statistics read instead of repeating the location
                                        // and configuration steps.
                                        isReadStatistics = true;
                                        setConfig = false;
                                        activeConnect = true;
                                        SmartBluetoothManager.connect(mac);
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }
                            } else {
                                // A wrong password leaves the dialog open, because autoDismiss is
                                // false, so the user can try again.
                                Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .positiveText(R.string.label_confirm)
                    .negativeText(R.string.label_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        // Cancel path: both dialogs close, the link is dropped only if it still
                        // exists, activeStop prevents a reconnect, and all collectors are emptied.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                            readingDataDialog.cancel();
                            List<String> connectAddress = new ArrayList<>();
                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                            boolean isConnectedDevice = false;
                            if (connectAddress != null && connectAddress.contains(mac)) {
                                isConnectedDevice = true;
                            }
                            if (isConnectedDevice) {
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                SmartBluetoothManager.disConnect(mac);
                            }
                            activeStop = true;

                            tempConfigArray.clear();
                            tempStatisticsArray.clear();
                            tempDataArray.clear();
                        }
                    })
                    .autoDismiss(false)
                    .show();
        } else {
            // Without a password the same two outcomes follow directly.
            if (setConfig) {
                readingDataDialog.dismiss();
                if (loggerStopData.getWorkStatus() == 9 && loggerStopData.getDataReadFlag() == 0) {
                    Toast.makeText(mContext, R.string.toast_please_read_data_first, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                    intent.putExtra("source", "nearby");
                    intent.putExtra("multi", false);
                    intent.putExtra("mac", mac);
                    intent.putExtra("readConfigData", readConfigData);
                    intent.putExtra("deviceName", loggerStopData.getLoggerName());
                    intent.putExtra("locationStr", locationStr);

                    startActivityForResult(intent, REQUEST_NEXT);
                }
            } else {
                readStatisticsData(mac);
            }
        }
    }

    /**
     * Starts the paged statistics read on an already connected device, reusing readingDataDialog
     * with a new title and a maximum of 368. The request uses command byte 0x05 at offset 0, and
     * replies continue in RECEIVE_READ_STATISTICS_DATA until 368 bytes are collected.
     */
    private void readStatisticsData(final String mac) {
        // Every statistics read passes through here, so the MAC recorded now is on loggerStopData
        // when the chart activity opens.
        loggerStopData.setMac(mac);
        tempConfigArray.clear();
        // readingDataDialog must already exist; it is created only by readConfigData, which runs
        // earlier on each path that reaches here.
        readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
        readingDataDialog.setProgress(0);
        readingDataDialog.setMaxProgress(368);
        // read statistics
        byte[] send = {0x0, 0x0};
        byte[] data = BLEDataParse.generateBleData(0x05, send);
        byte[] sendBytes = new byte[data.length + headByte];
        byte[] zeroBytes = new byte[headByte];
        for (int i = 0; i < zeroBytes.length; i++) {
            sendBytes[i] = 0x0;
        }
        for (int i = 0; i < data.length; i++) {
            sendBytes[i + zeroBytes.length] = data[i];
        }
        // tempStatisticsArray is not cleared here; readConfigData and readStatisticsOK empty it,
        // and the bar starts from its current size.
        boolean result = sendData(mac, sendBytes);
        if (result) {
            readStatistics = true;
            readingDataDialog.setProgress(tempStatisticsArray.size());
        } else {
            if (!activeStop) {
                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            readingDataDialog.cancel();
            readStatistics = false;
            writeLocation = false;
            activeStop = true;

            SmartBluetoothManager.disConnect(mac);
        }
    }

    /**
     * Decodes the 272-byte configuration into display values on loggerStopData, using fixed byte
     * offsets and index constants from the Config*Util classes. Bit fields are taken by converting
     * a byte with TransUtil.byteToString, cutting characters with substring(start, end), whose end
     * is exclusive, and parsing the piece with radix 2. Must run before parseStatisticsData, which
     * reads back the unit and protocol version stored here.
     */
    private void parseConfigData() {
        // parse serial
        String serial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
        // copyOfRange's end index is exclusive, so 2 to 14 is twelve bytes, offsets 2 to 13.
        loggerStopData.setLoggerSerial(serial);
        // parse interval
        int intervalInt = ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(readConfigData, ConfigIntervalUtil.INDEX_1, ConfigIntervalUtil.INDEX_1 + 2));
        // Both the integer interval and its display string are stored.
        loggerStopData.setLoggerIntervalInt(intervalInt);
        String intervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, intervalInt);
        loggerStopData.setLoggerInterval(intervalStr);
        // Byte 30 is kept in propertyByte because it is read again further down for the light and
        // shock detection flags; characters 4 to 7 of its string form give the property value.
        byte propertyByte = readConfigData[30];
        int propertyInt = TransUtil.oneStringToInt(TransUtil.byteToString(propertyByte).substring(4, 8), 2);
        loggerStopData.setLoggerProperty(propertyInt);

        // parse start delay
        int startType = TransUtil.oneStringToInt(TransUtil.byteToString(readConfigData[ConfigStartTypeUtil.INDEX_1]).substring(5, 8), 2);
        // Characters 5 to 7 of the start-type byte pick one of three displays: 0 stores the
        // no-delay string, 1 marks button start and formats the two-byte delay, and any other
        // value formats the seven bytes at 48 to 54 as a date.
        loggerStopData.setStartType(startType);
        if (startType == 0) {
            loggerStopData.setStartDelay(getString(R.string.logger_start_no_delay));
        } else if (startType == 1) {
            loggerStopData.setButtonPress(true);
            byte[] startDelay = Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1 + 2);
            String delayStr = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, ConfigStartDelayUtil.getIntStartDelay(startDelay));
            loggerStopData.setStartDelay(delayStr);

        } else {
            String dateStr = ConfigDateUtil.getTimeStr(Arrays.copyOfRange(readConfigData, 48, 55));
            loggerStopData.setStartDelay(dateStr);
        }
        // parse unit
        String unitStr = ConfigUnitUtil.getStrUnit(ConfigUnitUtil.getIntUnit(readConfigData[ConfigUnitUtil.INDEX_1]));
        loggerStopData.setUnit(unitStr);
        // parse password flag
        int passwordFlag = ConfigSerialUtil.getIntPasswordFlag(readConfigData[33]);
        // The flag from byte 33 decides whether bytes 128 to 133 are read as the password; the log
        // prints a mask instead of the value.
        loggerStopData.setPasswordFlag(passwordFlag);
        // parse password
        if (passwordFlag == 1) {
            String passwordStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
            Log.d(LOG_TAG, "password -> ******");
            loggerStopData.setPassword(passwordStr);
        }
        // parse probe type
        int probeType = ConfigSerialUtil.getIntProbeType(readConfigData[35]);
        // Probe type comes from byte 35.
        loggerStopData.setProbeType(probeType);

        // parse alarm type
        String alarmTypeStr = ConfigAlarmTypeUtil.getStrAlarmType(mContext, ConfigAlarmTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmTypeUtil.INDEX_1]));
        // This display string is compared below with the no-alarm resource string to decide
        // whether any limit bytes are read.
        loggerStopData.setAlarmType(alarmTypeStr);
        //Stop Setting; Stop Timing|Software Press|Manual Press
        byte stopSetting = readConfigData[32];
        // Characters 2, 3 and 4 of byte 32's string form each add a label followed by "+", so with
        // all three set the string ends in "+"; the third also sets button stop to 1.
        StringBuffer stopSettingBuffer = new StringBuffer();
        if (TransUtil.oneStringToInt(TransUtil.byteToString(stopSetting).substring(2, 3), 2) == 1) {
            stopSettingBuffer.append(getString(R.string.logger_set_stop_timing));
            stopSettingBuffer.append("+");
        }
        if (TransUtil.oneStringToInt(TransUtil.byteToString(stopSetting).substring(3, 4), 2) == 1) {
            stopSettingBuffer.append(getString(R.string.logger_set_stop_software));
            stopSettingBuffer.append("+");
        }
        if (TransUtil.oneStringToInt(TransUtil.byteToString(stopSetting).substring(4, 5), 2) == 1) {
            stopSettingBuffer.append(getString(R.string.logger_set_stop_manual));
            stopSettingBuffer.append("+");
            loggerStopData.setButtonStop(1);
        }
        loggerStopData.setStopTypeSet(stopSettingBuffer.toString());
        //Stop Type
        int stopTypeInt = TransUtil.oneStringToInt(TransUtil.byteToString(readConfigData[38]).substring(5, 8), 2);
        // Byte 38 packs several fields: characters 5 to 7 give the stop type here, and further
        // down character 4 gives the PDF flag and characters 0 to 3 the light-up time.
        loggerStopData.setStopType(stopTypeInt);
        // time zone
        String timezoneStr = ConfigTimeZoneUtil.getTimeZoneStr(readConfigData[ConfigTimeZoneUtil.INDEX_2], readConfigData[ConfigTimeZoneUtil.INDEX_1]);
        // The INDEX_2 byte is passed first and the INDEX_1 byte second.
        loggerStopData.setTimeZone(timezoneStr);
        // protocol version
        String protocalVersion = TransUtil.byteToHexString(readConfigData[149]);
        // Stored as a hex string because it is parsed back with radix 16 to choose the "--" value
        // below and in parseStatisticsData.
        loggerStopData.setProtocolVersion(protocalVersion);
        // alarm
        if (alarmTypeStr.equals(getString(R.string.logger_no_alarm))) {
            //set temp high 3
            loggerStopData.setHigh3TempLimit("--" + unitStr);
            //set temp high 2
            loggerStopData.setHigh2TempLimit("--" + unitStr);
            //set temp high 1
            loggerStopData.setHigh1TempLimit("--" + unitStr);
            //set temp low 1
            loggerStopData.setLow1TempLimit("--" + unitStr);
            //set temp low 2
            loggerStopData.setLow2TempLimit("--" + unitStr);
            //set hum high 1
            loggerStopData.setHigh1HumLimit("--" + "%RH");
            //set hum low 1
            loggerStopData.setLow1HumLimit("--" + "%RH");
        } else {
            // get temp high3 limit
            double tempHigh3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3 + 2));
            // Reached only when the alarm type is not the no-alarm string; in that case every
            // limit is shown as "--" with its unit and no limit bytes are read. The version,
            // parsed as hex, picks the value shown as "--": 400 from 0x17 up, 300 below. Example:
            // version "18" is 24, at least 23, so a limit of 400.0 shows "--" and one of 25.5
            // shows "25.5 " plus the unit.
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (tempHigh3Limit == 400) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(tempHigh3Limit + " " + unitStr);
                }
            } else {
                if (tempHigh3Limit == 300) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(tempHigh3Limit + " " + unitStr);
                }
            }
            //get temp high 3 delay
            byte[] tempHigh3Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2);
            // Each limit also has a two-byte delay, converted to an integer and then to display
            // text.
            String delayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempHigh3Delay));
            loggerStopData.setHigh3TempLimitDelay(delayStr);
            // get temp high 3 type
            byte alarmTypeByte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            // All limit types share the one byte at INDEX_ALARM_TYPE; the second argument picks
            // the position read: 7 for high 3, then 6, 5, 4 and 3 for high 2, high 1, low 1 and
            // low 2, and 1 and 0 for humidity high and low. Position 2 is not read here.
            String temp3TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmTypeByte, 7));
            loggerStopData.setHigh3TempLimitType(temp3TypeStr);

            // get temp high2 limit
            double tempHigh2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2 + 2));
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (tempHigh2Limit == 400) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(tempHigh2Limit + " " + unitStr);
                }
            } else {
                if (tempHigh2Limit == 300) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(tempHigh2Limit + " " + unitStr);
                }
            }
            //get temp high 2 delay
            byte[] tempHigh2Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY + 2);
            String delay2Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempHigh2Delay));
            loggerStopData.setHigh2TempLimitDelay(delay2Str);
            // get temp high 2 type
            byte alarmType2Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String temp2TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType2Byte, 6));
            loggerStopData.setHigh2TempLimitType(temp2TypeStr);

            // get temp high 1 limit
            double tempHigh1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1 + 2));
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (tempHigh1Limit == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(tempHigh1Limit + " " + unitStr);
                }
            } else {
                if (tempHigh1Limit == 300) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(tempHigh1Limit + " " + unitStr);
                }
            }
            //get temp high 1 delay
            byte[] tempHigh1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY + 2);
            String delay1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempHigh1Delay));
            loggerStopData.setHigh1TempLimitDelay(delay1Str);
            // get temp high 1 type
            byte alarmType1Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String temp1TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType1Byte, 5));
            loggerStopData.setHigh1TempLimitType(temp1TypeStr);

            // get temp low 1 limit
            double tempLow1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1 + 2));
            // Low limits use the negative counterparts, -400 or -300, as the value shown as "--".
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (tempLow1Limit == -400) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(tempLow1Limit + " " + unitStr);
                }
            } else {
                if (tempLow1Limit == -300) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(tempLow1Limit + " " + unitStr);
                }
            }
            //get temp low 1 delay
            byte[] tempLow1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY + 2);
            String delayLow1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempLow1Delay));
            loggerStopData.setLow1TempLimitDelay(delayLow1Str);
            // get temp low 1 type
            byte alarmTypeLow1Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String tempLow1TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmTypeLow1Byte, 4));
            loggerStopData.setLow1TempLimitType(tempLow1TypeStr);

            // get temp low 2 limit
            double tempLow2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2 + 2));
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (tempLow2Limit == -400) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(tempLow2Limit + " " + unitStr);
                }
            } else {
                if (tempLow2Limit == -300) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(tempLow2Limit + " " + unitStr);
                }
            }
            //get temp low 2 delay
            byte[] tempLow2Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY + 2);
            String delayLow2Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempLow2Delay));
            loggerStopData.setLow2TempLimitDelay(delayLow2Str);
            // get temp low 2 type
            byte alarmTypeLow2Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String tempLow2TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmTypeLow2Byte, 3));
            loggerStopData.setLow2TempLimitType(tempLow2TypeStr);

            // get hum high 1 limit
            double humHigh1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2));
            // Humidity limits follow the same version rule as temperature but take the %RH suffix
            // instead of the configured unit.
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (humHigh1Limit == 400) {
                    loggerStopData.setHigh1HumLimit("--" + "%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(humHigh1Limit + " " + "%RH");
                }
            } else {
                if (humHigh1Limit == 300) {
                    loggerStopData.setHigh1HumLimit("--" + "%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(humHigh1Limit + " " + "%RH");
                }
            }
            //get hum high 1 delay
            byte[] humHigh1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY + 2);
            String delayHum1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(humHigh1Delay));
            loggerStopData.setHigh1HumLimitDelay(delayHum1Str);
            // get hum high 1 type
            byte alarmTypehigh1Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String humHigh1TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmTypehigh1Byte, 1));
            loggerStopData.setHigh1HumLimitType(humHigh1TypeStr);

            // get hum low 1 limit
            double humLow1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_LOW1, ConfigAlarmLimitUtil.INDEX_HUM_LOW1 + 2));
            if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
                if (humLow1Limit == -400) {
                    loggerStopData.setLow1HumLimit("--" + "%RH");
                } else {
                    loggerStopData.setLow1HumLimit(humLow1Limit + " " + "%RH");
                }
            } else {
                if (humLow1Limit == -300) {
                    loggerStopData.setLow1HumLimit("--" + "%RH");
                } else {
                    loggerStopData.setLow1HumLimit(humLow1Limit + " " + "%RH");
                }
            }
            //get hum low 1 delay
            byte[] humLow1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY + 2);
            String delayHumLow1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(humLow1Delay));
            loggerStopData.setLow1HumLimitDelay(delayHumLow1Str);
            // get hum low 1 type
            byte alarmTypeHumLow1Byte = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            String humLow1TypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmTypeHumLow1Byte, 0));
            loggerStopData.setLow1HumLimitType(humLow1TypeStr);
        }
        //get tripid
        String tripId = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 16, 29)).trim();
        // Trip id spans bytes 16 to 28; trim removes leading and trailing whitespace from the
        // decoded string.
        loggerStopData.setTripId(tripId);
        //get tripInformation
        String tripInformation = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData,
                152, 253)).trim();
        // Trip information spans bytes 152 to 252, 101 bytes.
        loggerStopData.setTripInformation(tripInformation);
        // parse config time
        String str = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readConfigData, 40, 47));
        // The seven bytes at 40 to 46 become a time string, passed to DateUtils.formatDate with an
        // input and an output pattern.
        String currentTime = DateUtils.formatDate(str, "MM/dd/yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss");
        loggerStopData.setConfigTime(currentTime);
        // parse ispdf
        int isPDF = TransUtil.oneStringToInt(TransUtil.byteToString(readConfigData[38]).substring(4, 5), 2);
        loggerStopData.setTemporaryPDF(isPDF);
        //parse light up time
        int lightUpTime = TransUtil.oneStringToInt(TransUtil.byteToString(readConfigData[38]).substring(0, 4), 2);
        loggerStopData.setLightTime(lightUpTime);
        //parse first display time
        int firstDisplayTime = TransUtil.byteToInt(readConfigData[92]);
        // Display times, LED blink interval and shock threshold are whole bytes at 92, 93, 118 and
        // 109, each read with TransUtil.byteToInt.
        loggerStopData.setFirstDisplayTime(firstDisplayTime);
        //parse other screen display time
        int otherDisplayTime = TransUtil.byteToInt(readConfigData[93]);
        loggerStopData.setOtherDisplayTime(otherDisplayTime);
        //parse led blink interval
        int ledBlink = TransUtil.byteToInt(readConfigData[118]);
        loggerStopData.setLedBlink(ledBlink);
        //parse light detection
        int lightDetection = TransUtil.oneStringToInt(TransUtil.byteToString(propertyByte).substring(3, 4), 2);
        // Light and shock detection reuse propertyByte, characters 3 and 2 of its string form.
        loggerStopData.setLightDetection(lightDetection);
        //parse shock detection
        int shockDetection = TransUtil.oneStringToInt(TransUtil.byteToString(propertyByte).substring(2, 3), 2);
        loggerStopData.setVibrationDetection(shockDetection);
        //parse shock threshold
        int shockPlusDetection = TransUtil.byteToInt(readConfigData[109]);
        loggerStopData.setVibrationThreshold(shockPlusDetection);
        //firmwareVersion
        String firmware = TransUtil.byteToHexString(readConfigData[31]);
        String firmwareStr = "0." + firmware;
        if (firmware.length() > 1) {
            firmwareStr = firmware.substring(0, 1) + "." + firmware.substring(1);
        }
        loggerStopData.setFirmwareVersion("V" + firmwareStr);
        //configUser
        String configUser = ConfigSerialUtil.getSerialStr(readConfigUserData);
        loggerStopData.setConfigUser(configUser);
        //dataReadFlag
        byte dataReadFlag = readConfigData[63];
        loggerStopData.setDataReadFlag(dataReadFlag);
        //getWorkStatus
        int workStatus = TransUtil.oneStringToInt(TransUtil.byteToString(readConfigData[37]).substring(2, 8), 2);
        loggerStopData.setWorkStatus(workStatus);
        //getWaybillNo
        String waybillNo = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData,
                253, 265)).trim();
        // Waybill number spans bytes 253 to 264, the last field parsed from the configuration.
        loggerStopData.setWaybillNo(waybillNo);
    }

    /**
     * Called once 368 statistics bytes are collected. Copies them into readStatisticsData, empties
     * the collector, parses them, fills and closes the progress dialog, and opens the chart
     * activity with loggerStopData and locationStr under REQUEST_NEXT.
     */
    private void readStatisticsOK() {
        readStatistics = false;
        for (int i = 0; i < readStatisticsData.length; i++) {
            readStatisticsData[i] = tempStatisticsArray.get(i);
        }
        Log.i(LOG_TAG, "readStatisticsData -> \n" + TransUtil.bytes2FormatedString(readStatisticsData, 16));
        tempStatisticsArray.clear();
        parseStatisticsData();
        readingDataDialog.setContent(R.string.dialog_logger_read_ok);
        // Adds whatever is left to reach the maximum so the bar ends full: at 352 of 368 it adds
        // 16.
        readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
        readingDataDialog.cancel();
        // Start next activity
        Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
        intent.putExtra("loggerStopData", loggerStopData);
        intent.putExtra("locationStr", locationStr);
        startActivityForResult(intent, REQUEST_NEXT);
    }

    /**
     * Decodes the 368-byte statistics block into loggerStopData at fixed offsets. It reads back
     * the unit and protocol version that parseConfigData stored, so both parses must work on the
     * same loggerStopData in that order, which the read flow gives by reading configuration first.
     */
    private void parseStatisticsData() {
        // parse first reading date
        String firstTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 8, 15));
        String firstDate = DateUtils.formatDate(firstTime, "MM/dd/yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss");
        loggerStopData.setStartTime(firstDate);
        // parse location count
        int lo_count = TransUtil.byteToInt(readStatisticsData[17]);
        loggerStopData.setLocationCount(lo_count);
        // parse light
        byte[] lightByte = new byte[2];
        // Light and shock counts are two-byte values at 28 to 29 and 30 to 31, decoded with
        // TransUtil.bytes2Int2New like the paging offsets.
        lightByte[0] = readStatisticsData[28];
        lightByte[1] = readStatisticsData[29];
        int lightCount = TransUtil.bytes2Int2New(lightByte);
        loggerStopData.setLightCount(lightCount);
        // parse shock
        byte[] shockByte = new byte[2];
        shockByte[0] = readStatisticsData[30];
        shockByte[1] = readStatisticsData[31];
        int shockCount = TransUtil.bytes2Int2New(shockByte);
        loggerStopData.setShockCount(shockCount);
        // parse last reading date
        String str = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 18, 25));
        // Last reading time comes from bytes 18 to 24, formatted like the first.
        String lastDate = DateUtils.formatDate(str, "MM/dd/yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss");
        loggerStopData.setEndTime(lastDate);
        // parse raw first data time
        String rawFirstTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 8, 15));
        loggerStopData.setFirstDataTime(rawFirstTime);
        // parse logging duration
        int loggerDuration = TransUtil.bytes2Int(Arrays.copyOfRange(readStatisticsData, 128, 132));
        // Duration is four bytes at 128 to 131 read with bytes2Int, while the logging count is two
        // bytes at 132 to 133 read with bytes2Int2New.
        loggerStopData.setLoggerDuration(ConfigStartDelayUtil.getStrDuration(getActivity(), loggerDuration));
        // parse logging count
        int loggingCount = TransUtil.bytes2Int2New(Arrays.copyOfRange(readStatisticsData, 132, 134));
        Log.i(LOG_TAG, "send data -> loggingCount: " + loggingCount);
        loggerStopData.setLoggerCount(loggingCount);

        //protocol version
        String protocalVersion = loggerStopData.getProtocolVersion();
        // parse temp max
        double max = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX, ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2));
        // Maximum, minimum, average and MKT temperature use the same version rule as the limits,
        // each with the positive value 400 or 300 as the one shown as "--", and take the unit
        // stored by parseConfigData as suffix.
        if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
            if (max == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(max + " " + loggerStopData.getUnit());
            }
        } else {
            if (max == 300) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(max + " " + loggerStopData.getUnit());
            }
        }
        // parse temp min
        double min = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MIN, ConfigAlarmLimitUtil.INDEX_TEMP_MIN + 2));
        if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
            if (min == 400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(min + " " + loggerStopData.getUnit());
            }
        } else {
            if (min == 300) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(min + " " + loggerStopData.getUnit());
            }
        }
        // parse temp average
        double avg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_AVG, ConfigAlarmLimitUtil.INDEX_TEMP_AVG + 2));
        if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
            if (avg == 400) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(avg + " " + loggerStopData.getUnit());
            }
        } else {
            if (avg == 300) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(avg + " " + loggerStopData.getUnit());
            }
        }
        // parse temp MKT
        double mkt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MKT, ConfigAlarmLimitUtil.INDEX_TEMP_MKT + 2));
        if (!TextUtils.isEmpty(protocalVersion) && Integer.parseInt(protocalVersion, 16) >= 0x17) {
            if (mkt == 400) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(mkt + " " + loggerStopData.getUnit());
            }
        } else {
            if (mkt == 300) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(mkt + " " + loggerStopData.getUnit());
            }
        }
        // parse hum max
        double maxH = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MAX, ConfigAlarmLimitUtil.INDEX_HUM_MAX + 2));
        // Humidity statistics use 400 as the "--" value whatever the protocol version, and drop
        // the fraction with an int cast: 55.7 is shown as "55 %RH".
        if (maxH == 400) {
            loggerStopData.setMaxHum("--" + "%RH");
        } else {
            loggerStopData.setMaxHum((int) maxH + " " + "%RH");
        }
        // parse hum min
        double minH = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MIN, ConfigAlarmLimitUtil.INDEX_HUM_MIN + 2));
        if (minH == 400) {
            loggerStopData.setMinHum("--" + "%RH");
        } else {
            loggerStopData.setMinHum((int) minH + " " + "%RH");
        }
        // parse hum average
        double avgH = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_AVG, ConfigAlarmLimitUtil.INDEX_HUM_AVG + 2));
        if (avgH == 400) {
            loggerStopData.setAvgHum("--" + "%RH");
        } else {
            loggerStopData.setAvgHum((int) avgH + " " + "%RH");
        }

        // parse th3 status
        byte th3 = readStatisticsData[ConfigStatusUtil.INDEX_TH3];
        // Each threshold band follows one pattern: a raw status byte, a four-byte duration turned
        // into text, and a two-byte count. The TH, TL, HH and HL duration helpers differ, while
        // the humidity counts also go through getStrTHCount.
        loggerStopData.setTh3Status(th3);
        // parse th3 duration
        byte[] th3DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_DURATION, ConfigStatusUtil.INDEX_TH3_DURATION + 4);
        String tah3DurationStr = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th3DurationByte);
        loggerStopData.setTh3StatusDuration(tah3DurationStr);
        // parse th3 count
        int th3CountInt = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_COUNT, ConfigStatusUtil.INDEX_TH3_COUNT + 2));
        loggerStopData.setTh3StatusCount(th3CountInt);

        // parse th2 status
        byte th2 = readStatisticsData[ConfigStatusUtil.INDEX_TH2];
        loggerStopData.setTh2Status(th2);
        // parse th2 duration
        byte[] th2DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_DURATION, ConfigStatusUtil.INDEX_TH2_DURATION + 4);
        String tah2DurationStr = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th2DurationByte);
        loggerStopData.setTh2StatusDuration(tah2DurationStr);
        // parse th2 count
        int th2CountInt = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_COUNT, ConfigStatusUtil.INDEX_TH2_COUNT + 2));
        loggerStopData.setTh2StatusCount(th2CountInt);

        // parse th1 status
        byte th1 = readStatisticsData[ConfigStatusUtil.INDEX_TH1];
        loggerStopData.setTh1Status(th1);
        // parse th1 duration
        byte[] th1DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_DURATION, ConfigStatusUtil.INDEX_TH1_DURATION + 4);
        String tah1DurationStr = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th1DurationByte);
        loggerStopData.setTh1StatusDuration(tah1DurationStr);
        // parse th1 count
        int th1CountInt = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_COUNT, ConfigStatusUtil.INDEX_TH1_COUNT + 2));
        loggerStopData.setTh1StatusCount(th1CountInt);

        // parse tl1 status
        byte tl1 = readStatisticsData[ConfigStatusUtil.INDEX_TL1];
        loggerStopData.setTl1Status(tl1);
        // parse tl1 duration
        byte[] tl1DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_DURATION, ConfigStatusUtil.INDEX_TL1_DURATION + 4);
        String tal1DurationStr = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), tl1DurationByte);
        loggerStopData.setTl1StatusDuration(tal1DurationStr);
        // parse tl1 count
        int tl1CountInt = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_COUNT, ConfigStatusUtil.INDEX_TL1_COUNT + 2));
        loggerStopData.setTl1StatusCount(tl1CountInt);

        // parse tl2 status
        byte tl2 = readStatisticsData[ConfigStatusUtil.INDEX_TL2];
        loggerStopData.setTl2Status(tl2);
        // parse tl2 duration
        byte[] tl2DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_DURATION, ConfigStatusUtil.INDEX_TL2_DURATION + 4);
        String tal2DurationStr = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), tl2DurationByte);
        loggerStopData.setTl2StatusDuration(tal2DurationStr);
        // parse tl2 count
        int tl2CountInt = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_COUNT, ConfigStatusUtil.INDEX_TL2_COUNT + 2));
        loggerStopData.setTl2StatusCount(tl2CountInt);

        // parse hh1 status
        byte hh1 = readStatisticsData[ConfigStatusUtil.INDEX_HH1];
        loggerStopData.setHh1Status(hh1);
        // parse hh1 duration
        byte[] hh1DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_DURATION, ConfigStatusUtil.INDEX_HH1_DURATION + 4);
        String hah1DurationStr = ConfigStatusUtil.getStrHHStatusDuration(getActivity(), hh1DurationByte);
        loggerStopData.setHh1StatusDuration(hah1DurationStr);
        // parse hh1 count
        int hh1CountInt = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_COUNT, ConfigStatusUtil.INDEX_HH1_COUNT + 2));
        loggerStopData.setHh1StatusCount(hh1CountInt);

        // parse hl1 status
        byte hl1 = readStatisticsData[ConfigStatusUtil.INDEX_HL1];
        loggerStopData.setHl1Status(hl1);
        // parse hl1 duration
        byte[] hl1DurationByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_DURATION, ConfigStatusUtil.INDEX_HL1_DURATION + 4);
        String hal1DurationStr = ConfigStatusUtil.getStrHLStatusDuration(getActivity(), hl1DurationByte);
        loggerStopData.setHl1StatusDuration(hal1DurationStr);
        // parse hl1 count
        int hl1CountInt = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_COUNT, ConfigStatusUtil.INDEX_HL1_COUNT + 2));
        loggerStopData.setHl1StatusCount(hl1CountInt);


        // parse normal temp status duration
        byte[] normalTempDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION + 4);
        // Time within limits is stored separately for temperature and humidity, four bytes each.
        String normalTempDurationStr = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalTempDuration);
        loggerStopData.setNormalTempStatusDuration(normalTempDurationStr);
        // parse normal hum status duration
        byte[] normalHumDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4);
        String normalHumDurationStr = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalHumDuration);
        loggerStopData.setNormalHumStatusDuration(normalHumDurationStr);

        // parse max temp time
        String maxTeTime = ConfigDateUtil.getMaxTimeStr(Arrays.copyOfRange(readStatisticsData, 146, 152));
        // Extreme-value times are six bytes each: 146 to 151 and 154 to 159 for temperature, 178
        // to 183 and 186 to 191 for humidity.
        loggerStopData.setMaxTeTime(maxTeTime);
        // parse min temp time
        String minTeTime = ConfigDateUtil.getMaxTimeStr(Arrays.copyOfRange(readStatisticsData, 154, 160));
        loggerStopData.setMinTeTime(minTeTime);
        // parse max hum time
        String maxHuTime = ConfigDateUtil.getMaxTimeStr(Arrays.copyOfRange(readStatisticsData, 178, 184));
        loggerStopData.setMaxHuTime(maxHuTime);
        // parse min hum time
        String minHuTime = ConfigDateUtil.getMaxTimeStr(Arrays.copyOfRange(readStatisticsData, 186, 192));
        loggerStopData.setMinHuTime(minHuTime);

        // parse first te alert time
        String firstTeAlertTime = ConfigDateUtil.getFirstAlarmTimeStr(Arrays.copyOfRange(readStatisticsData, 112, 120));
        // First alert times use eight bytes each, 112 to 119 for temperature and 120 to 127 for
        // humidity.
        loggerStopData.setFirstTeAlertTime(firstTeAlertTime);
        // parse first hu alert time
        String firstHuAlertTime = ConfigDateUtil.getFirstAlarmTimeStr(Arrays.copyOfRange(readStatisticsData, 120, 128));
        loggerStopData.setFirstHuAlertTime(firstHuAlertTime);

    }


    /**
     * The layout is inflated and initView runs only on the first call; later calls return the
     * cached view, first detaching it from its old parent because a View can have only one parent.
     * The location manager is looked up on every call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_locationManager = (LocationManager)getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_nearby, null);
            // super.onCreateView runs only on first inflation, before initView, and its return
            // value is not used.
            super.onCreateView(inflater, container, savedInstanceState);
            initView(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Builds the navigation bar, tabs, lists and adapter, wires row clicks to the device actions,
     * and ends by starting either the Bluetooth-enable request or the permission check that leads
     * to scanning. The lists must exist before any scan callback, since onLeScan and
     * handleCallBack use them without null checks.
     */
    private void initView(View view) {
        mNav = view.findViewById(R.id.nav_bar);
        mNav.setTitleString("Loggers");
        mNav.setBtnLeft(R.mipmap.ic_beltelio_logo_white_top);
        mNav.setBtnRight(R.mipmap.ic_scaner);
        mNav.findViewById(R.id.iv_end).setContentDescription("Scan QR code");
        // QR button; the scanned text comes back in onActivityResult under REQUEST_CODE_QRCODE.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        });
        // Second right button runs the same startScan as pull-to-refresh.
        mNav.setBtnRight2(R.mipmap.ic_refresh);
        mNav.setRightClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);
        listView = view.findViewById(R.id.lv_stop);
        tv_empty = view.findViewById(R.id.tv_empty);
        tl_status = view.findViewById(R.id.tl_status);
        // Tab order is fixed as all, record, stop, alarm, waiting; both the list switch in
        // handleCallBack and setTabDeviceCount rely on these positions.
        tl_status.addTab(tl_status.newTab().setText(getString(R.string.logger_device_nearby_tab)));
        tl_status.addTab(tl_status.newTab().setText(getString(R.string.logger_device_status_record)));
        tl_status.addTab(tl_status.newTab().setText(getString(R.string.nav_logger_title_stop)));
        tl_status.addTab(tl_status.newTab().setText(getString(R.string.pj_alram_list)));
        tl_status.addTab(tl_status.newTab().setText(getString(R.string.logger_status_wait_start)));
        // Switching tabs posts MESSAGE_UPDATE_UI, which recounts and shows the newly selected
        // list.
        tl_status.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tempConfigArray = new ArrayList<>();
        tempStatisticsArray = new ArrayList<>();
        tempDataArray = new ArrayList<>();
        dataListAll = new ArrayList<>();
        dataListRecord = new ArrayList<>();
        dataListStop = new ArrayList<>();
        dataListAlarm = new ArrayList<>();
        dataListWaiting = new ArrayList<>();

        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        listView.setAdapter(loggerDeviceAdapter);
        loggerDeviceAdapter.setOnShowItemClickListener(this);
        // Tap handler, dispatching on the scanned work status: 7, 8 or the fixed serial substring
        // start the read-data flow; 4 offers start or configure; 9 offers read or configure; 3, 5
        // and 6 go straight to configure; any other status shows an invalid-device toast.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//单击条目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes dataList, the list the adapter shows for the current tab, so the
                // position matches the visible row.
                LoggerDevice device = dataList.get(position);
                // A new session clears activeStop, so drops while connecting are retried again,
                // and clears isReadStatistics, so service discovery takes the normal first step.
                activeStop = false;
                isReadStatistics = false;
                int workStatus = device.getWorkStatus();
                // Read-data flow: location count, location record with the download text,
                // configuration, optional password, statistics, then the chart. loggerStopData
                // starts with name, type, status, battery and the live readings from the scan, or
                // "Error" for both readings when isError is set.
                if (workStatus == 7 || workStatus == 8 || device.getSerial().contains("HJ-185")) {
                    setConfig = false;
                    setStart = false;
                    List<String> connectAddress = new ArrayList<>();
                    connectAddress = SmartBluetoothManager.getConnectAddresses();
                    boolean isConnectedDevice = false;
                    if (connectAddress != null && connectAddress.contains(device.getMac())) {
                        isConnectedDevice = true;
                    }
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(device.getName());
                    loggerStopData.setLoggerType(device.getType());
                    loggerStopData.setWorkStatus(workStatus);
                    if (device.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                        loggerStopData.setCurrentHum((int) device.getHumidity() + "%RH");
                    }
                    loggerStopData.setBattery(device.getBattery());
                    // An existing link skips connecting and sends the first request at once, after
                    // dismissing any leftover reading dialog. Otherwise the flow resumes in
                    // DEVICE_SERVICES_DISCOVERED once the connection is up.
                    if (isConnectedDevice) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                            readingDataDialog.dismiss();
                        }
                        readLocationData(device.getMac());
                    } else {
                        setConfig = false;
                        activeConnect = true;
                        SmartBluetoothManager.connect(device.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else if (workStatus == 4) {
                    new MaterialDialog.Builder(mContext)
                            .title(device.getName())
                            .titleGravity(GravityEnum.CENTER)
                            .items(R.array.logger_stop_select_dialog_items_2)
                            .itemsColorRes(R.color.colorPrimary)
                            .itemsGravity(GravityEnum.CENTER)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    switch (which) {
                                        // Start flow: setStart makes the location write be
                                        // followed by the start command; loggerStopData is not
                                        // replaced on this path.
                                        case 0:
                                            setConfig = false;
                                            setStart = true;
                                            List<String> connectAddress = new ArrayList<>();
                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                            boolean isConnectedDevice = false;
                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                isConnectedDevice = true;
                                            }
                                            // When already linked, a showing connect dialog just
                                            // gets the recording message, otherwise a new one is
                                            // made, and the location-count read starts
                                            // immediately.
                                            if (isConnectedDevice) {
                                                if (connectDialog != null && connectDialog.isShowing()) {
                                                    connectDialog.setMessage(getString(R.string.recording_now));
                                                } else {
                                                    connectDialog = new ProgressDialog(getActivity());
                                                    connectDialog.setMessage(getString(R.string.recording_now));
                                                    connectDialog.setCanceledOnTouchOutside(false);
                                                    connectDialog.show();
                                                }
                                                readLocationData(device.getMac());
                                            } else {
                                                activeConnect = true;
                                                SmartBluetoothManager.connect(device.getMac());
                                                connectDialog = new ProgressDialog(getActivity());
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            }
                                            break;
                                        // Configure flow: setConfig sends service discovery, or
                                        // the direct call here, to readConfigData, and
                                        // readConfigOK then opens SetConfigActivityNew.
                                        case 1:
                                            setConfig = true;
                                            setStart = false;
                                            loggerStopData = new LoggerStopData();
                                            loggerStopData.setLoggerName(device.getName());
                                            loggerStopData.setLoggerType(device.getType());
                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                            isConnectedDevice = false;
                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                isConnectedDevice = true;
                                            }
                                            if (isConnectedDevice) {
                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                    readingDataDialog.dismiss();
                                                }
                                                readConfigData(device.getMac());
                                            } else {
                                                activeConnect = true;
                                                SmartBluetoothManager.connect(device.getMac());
                                                connectDialog = new ProgressDialog(getActivity());
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show();
                } else if (workStatus == 9) {
                    new MaterialDialog.Builder(mContext)
                            .title(device.getName())
                            .titleGravity(GravityEnum.CENTER)
                            .items(R.array.logger_stop_select_dialog_items)
                            .itemsColorRes(R.color.colorPrimary)
                            .itemsGravity(GravityEnum.CENTER)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    switch (which) {
                                        // Same read-data steps as for statuses 7 and 8.
                                        case 0:
                                            setConfig = false;
                                            setStart = false;
                                            List<String> connectAddress = new ArrayList<>();
                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                            boolean isConnectedDevice = false;
                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                isConnectedDevice = true;
                                            }
                                            loggerStopData = new LoggerStopData();
                                            loggerStopData.setLoggerName(device.getName());
                                            loggerStopData.setLoggerType(device.getType());
                                            loggerStopData.setWorkStatus(workStatus);

                                            loggerStopData.setBattery(device.getBattery());
                                            if (device.isError()) {
                                                loggerStopData.setCurrentTemp("Error");
                                                loggerStopData.setCurrentHum("Error");
                                            } else {
                                                loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                                                loggerStopData.setCurrentHum((int) device.getHumidity() + "%RH");
                                            }
                                            if (isConnectedDevice) {
                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                    readingDataDialog.dismiss();
                                                }
                                                readLocationData(device.getMac());
                                            } else {
                                                activeConnect = true;
                                                SmartBluetoothManager.connect(device.getMac());
                                                connectDialog = new ProgressDialog(getActivity());
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            }
                                            break;
                                        // Configuring from status 9 is refused by readConfigOK
                                        // while the freshly read data read flag is 0.
                                        case 1:
                                            setConfig = true;
                                            setStart = false;
                                            loggerStopData = new LoggerStopData();
                                            loggerStopData.setLoggerName(device.getName());
                                            loggerStopData.setLoggerType(device.getType());
                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                            isConnectedDevice = false;
                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                isConnectedDevice = true;
                                            }
                                            if (isConnectedDevice) {
                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                    readingDataDialog.dismiss();
                                                }
                                                readConfigData(device.getMac());
                                            } else {
                                                activeConnect = true;
                                                SmartBluetoothManager.connect(device.getMac());
                                                connectDialog = new ProgressDialog(getActivity());
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show();
                } else if (workStatus >= 3 && workStatus <= 6) {
                    setConfig = true;
                    setStart = false;
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(device.getName());
                    loggerStopData.setLoggerType(device.getType());
                    List<String> connectAddress = SmartBluetoothManager.getConnectAddresses();
                    boolean isConnectedDevice = false;
                    if (connectAddress != null && connectAddress.contains(device.getMac())) {
                        isConnectedDevice = true;
                    }
                    if (isConnectedDevice) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                            readingDataDialog.dismiss();
                        }
                        readConfigData(device.getMac());
                    } else {
                        activeConnect = true;
                        SmartBluetoothManager.connect(device.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        /* 判断使用路径*/
        if (!BleUtil.isBluetoothEnabled(mContext)) {
            // Startup path: with Bluetooth off, Android 12 and later first need BLUETOOTH_SCAN and
            // BLUETOOTH_CONNECT, requested with code 11, before the enable prompt is shown; older
            // versions show the prompt directly. With Bluetooth on, checkCustomPermissions
            // continues toward a scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] perms = {android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, perms);
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 20);
                }
            } else {
                /* android 版本小于 12 弹窗提示打开蓝牙*/
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 20);
            }
        } else {
            checkCustomPermissions();
        }
    }

    /**
     * Pull-to-refresh takes the same path as the refresh button.
     */
    @Override
    public void onRefresh() {
        startScan();
    }

    /**
     * Refills the adapter's own list from the given tab list; the parameter shadows the field,
     * hence this.dataList.
     */
    private void upDateList(List<LoggerDevice> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        loggerDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter when a checkbox changes; adds or removes the device so selectList
     * mirrors the checked state without duplicates.
     */
    @Override
    public void onShowItemClick(LoggerDevice bean) {
        if (bean.isChecked() && !selectList.contains(bean)) {
            selectList.add(bean);
        } else if (!bean.isChecked() && selectList.contains(bean)) {
            selectList.remove(bean);
        }
    }

    /**
     * Hook from BaseBTFragment; here it starts a scan through the usual Bluetooth and permission
     * checks.
     */
    @Override
    protected void retrieveConnectedDevices() {
        startScan();
    }

    /**
     * Routes each notification by its byte 4, compared with the command bytes used in the
     * requests, and by the current phase flags, then posts it to mHandler with the address and raw
     * bytes. Notifications are dropped while the activity is not in the foreground or the fragment
     * is hidden, and ones matching no branch are ignored. Indexing assumes at least 5 bytes, and 6
     * for the 0xc0 branch.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] characteristicValue) {
        if (ActivityUtil.isForeground(getActivity()) && isVisible()) {
            Message msg = new Message();
            if (characteristicValue[4] == 0x03 && readConfig) {
                msg.what = RECEIVE_READ_CONFIG_DATA;
                msg.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else if (characteristicValue[4] == 0x05) {
                if (readStatistics) {
                    msg.what = RECEIVE_READ_STATISTICS_DATA;
                    msg.obj = address;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                    msg.setData(bundle);
                } else {
                    msg.what = RECEIVE_READ_LOCATION_COUNT;
                    msg.obj = address;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                    msg.setData(bundle);
                }
                mHandler.sendMessage(msg);
            } else if (characteristicValue[4] == 0x02 && writeLocation){
                msg.what = RECEIVE_WRITE_LOCATION_DATA;
                msg.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else if (characteristicValue[4] == TransUtil.int2OneByte(0xc0)) {
                // Byte 5 carries the sub-code: 3 for the stop reply and 7 for the start reply;
                // other sub-codes are ignored.
                if (characteristicValue[5] == 3) {
                    msg.what = RECEIVE_STOP_DATA;
                    msg.obj = address;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else if(characteristicValue[5] == 7) { // start
                    msg.what = RECEIVE_RESET_START;
                    msg.obj = address;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, characteristicValue);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Only connected and disconnected states post messages, each delayed by one second and only
     * while the fragment is in the foreground and visible; connecting and disconnecting are just
     * logged. Because of the delay, flags set right after a disConnect call, such as activeStop,
     * are in place when DEVICE_DISCONNECTED reads them.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        Log.i(LOG_TAG, "onConnectionStateChange called");
        if (ActivityUtil.isForeground(getActivity()) && isVisible()) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.i(LOG_TAG, "Disconnected from GATT server.");
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            } else if (newState == BluetoothGatt.STATE_CONNECTING) {
                Log.i(LOG_TAG, "Connecting to GATT server.");

            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.i(LOG_TAG, "Connected to GATT server.");
                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                Log.i(LOG_TAG, "Disconnecting from GATT server.");
            }
        }
    }

    /**
     * Turns on notifications for the receive characteristic and then schedules
     * DEVICE_SERVICES_DISCOVERED after the library's default delay, so the first request is
     * written only after replies can arrive through onCharacteristicChanged. Nothing happens when
     * either UUID is missing.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(getActivity()) && isVisible()) {
            Log.i(LOG_TAG, "onServicesDiscovered called,and then you can communicate with this device");
            if(LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid() == null || LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid() == null) {
                return;
            }
            // Replies to requests written to the send characteristic arrive on this receive
            // characteristic.
            SmartBluetoothManager.startNotify(device.getAddress(), LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(), LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid().toString());
            Log.i(LOG_TAG, "connected and start notify device:" + device.getAddress());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, SmartBluetoothManager.DEFAULT_DELAYED_DISCOVERED_MILLIS);
        }
    }

    /**
     * Filters advertisements by name, builds a LoggerDevice from the scan record and merges it
     * into dataListAll keyed by MAC. A new ordinary device is appended and the list sorted by
     * serial; a call-me device goes to the front; a known device is replaced in place, keeping its
     * checked state, unless it newly reports call-me, in which case it moves to the front. Each
     * change posts MESSAGE_UPDATE_UI, and any exception is logged rather than thrown.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String mDeviceName = device.getName();
        if (TextUtils.isEmpty(mDeviceName))
            return;
        if (mDeviceName.length() != 12)
            return;
        // Names must be non-empty and exactly 12 characters and start with one of the two accepted
        // prefixes; other advertisements are ignored without a log.
        if (mDeviceName.startsWith("EMY") || mDeviceName.startsWith("MX1")) {
            try {
                final String mac = device.getAddress();
                // MACs are collected before the merge, so all four branches test membership
                // against the same snapshot of dataListAll.
                List<String> macList = new ArrayList<>();
                for (int i = 0; i < dataListAll.size(); i++) {
                    macList.add(dataListAll.get(i).getMac());
                }
                // ParseScanRecordUtil builds the device from the name and raw scan record; MAC and
                // RSSI come from the scan, and the advertised name fills in when parsing gave
                // none.
                LoggerDevice bean = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
                bean.setMac(mac);
                if (TextUtils.isEmpty(bean.getName())) {
                    bean.setName(device.getName());
                }
                bean.setRssi(rssi);
                if (!macList.contains(mac) && !bean.isCallMe()) {
                    dataListAll.add(bean);
                    // The sort covers the whole list, so entries placed at the front by the
                    // call-me branches are also put into serial order when a new ordinary device
                    // arrives. Example: serials "B01", "A02" become "A02", "B01".
                    Collections.sort(dataListAll, new Comparator<LoggerDevice>() {
                        @Override
                        public int compare(LoggerDevice o1, LoggerDevice o2) {
                            return o1.getSerial().compareTo(o2.getSerial());
                        }
                    });
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                } else if (!macList.contains(mac) && bean.isCallMe()) {
                    dataListAll.add(0, bean);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                } else if (macList.contains(mac) && bean.isCallMe()) {
                    int index = getIndex(mac);
                    if (!dataListAll.get(index).isCallMe()) {
                        bean.setChecked(dataListAll.get(index).isChecked());
                        dataListAll.remove(index);
                        dataListAll.add(0, bean);
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    }
                } else {
                    // Ordinary refresh of a known device: the new reading replaces the old entry
                    // at the same index, carrying over the checkbox state. This branch is also
                    // taken when a stored call-me entry stops reporting call-me, so it stays where
                    // it is.
                    int index = getIndex(mac);
                    bean.setChecked(dataListAll.remove(index).isChecked());
                    dataListAll.add(index, bean);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    @Override
    public void onLeScanStarted() {
        Log.d(LOG_TAG, "onLeScanStarted");
    }

    /**
     * Scanning is kept going by posting MESSAGE_RESCAN 400 ms after each stop, only while the
     * fragment is in the foreground and visible.
     */
    @Override
    public void onLeScanStoped() {
        Log.d(LOG_TAG, "onLeScanStoped");
        if (ActivityUtil.isForeground(getActivity()) && isVisible()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
        }
    }

    /**
     * Back while the connect dialog is showing aborts the attempt: the dialog closes, closeAll is
     * called on the library service, activeStop stops reconnection, and the press is consumed.
     * Otherwise child fragments get the press through BackHandlerHelper.
     */
    @Override
    public boolean interceptBackPressed() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            if (SmartBluetoothManager.mService != null) {
                SmartBluetoothManager.mService.closeAll();
                activeStop = true;
                reConnect = 0;
            }
            return true;
        } else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }

    /**
     * Requires fine location. When granted, API 23 and later with location services off first ask
     * to open settings, and no scan starts here. Otherwise startLocation runs, Android 12 and
     * later also need BLUETOOTH_SCAN and BLUETOOTH_CONNECT, and then the lists are cleared and a
     * scan begins. Missing location permission is requested with code 10, Bluetooth permissions
     * with code 11.
     */
    private void checkCustomPermissions() {
        String[] perms = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            Log.d(LOG_TAG, "already have permission");
            if (Build.VERSION.SDK_INT >= 23 && !BleUtil.isLocationEnable(getActivity())) {
                openLocation();//打开定位,获取lbs信息
            } else {
                startLocation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] blePerms = {android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
                    if (!EasyPermissions.hasPermissions(getActivity(), blePerms)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, blePerms);
                    } else {
                        // Lists and tab counts are cleared before scanning so only devices seen in
                        // this scan appear; the refresh spinner started here is stopped by the
                        // next MESSAGE_UPDATE_UI or MESSAGE_RESCAN.
                        swipe_container.setRefreshing(true);
                        dataListAll.clear();
                        dataList.clear();
                        loggerDeviceAdapter.notifyDataSetChanged();
                        setTabDeviceCount();
                        tv_empty.setVisibility(View.GONE);
                        SmartBluetoothManager.startScan();
                    }
                } else {
                    swipe_container.setRefreshing(true);
                    dataListAll.clear();
                    dataList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                    setTabDeviceCount();
                    tv_empty.setVisibility(View.GONE);
                    SmartBluetoothManager.startScan();
                }
            }
        } else {
            // Do not have permissions, request them now
            Log.e(LOG_TAG, "don't have permission");
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission), 10, perms);
        }
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted and
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * After a grant, scanning starts once all needed permissions are present; this path goes to
     * the scan directly, without startLocation or the location-services check.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] blePerms = {android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(getActivity(), blePerms)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, blePerms);
                } else {
                    dataListAll.clear();
                    dataList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                    setTabDeviceCount();
                    tv_empty.setVisibility(View.GONE);
                    SmartBluetoothManager.startScan();
                }
            } else {
                dataListAll.clear();
                dataList.clear();
                loggerDeviceAdapter.notifyDataSetChanged();
                setTabDeviceCount();
                tv_empty.setVisibility(View.GONE);
                SmartBluetoothManager.startScan();
            }
        } else if (requestCode == 11) {
            Toast.makeText(getActivity(), R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] blePerms = {android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(getActivity(), blePerms)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, blePerms);
                } else {
                    dataListAll.clear();
                    dataList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                    setTabDeviceCount();
                    tv_empty.setVisibility(View.GONE);
                    SmartBluetoothManager.startScan();
                }
            } else {
                dataListAll.clear();
                dataList.clear();
                loggerDeviceAdapter.notifyDataSetChanged();
                setTabDeviceCount();
                tv_empty.setVisibility(View.GONE);
                SmartBluetoothManager.startScan();
            }
        }
    }

    /**
     * A plain denial of location only shows a toast; the app settings dialog appears only for a
     * permanently denied permission, since the system no longer prompts for it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
            List<String> permission = new ArrayList<>();
            permission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(NearbyFragment.this, permission)) {
                new AppSettingsDialog.Builder(NearbyFragment.this).setRationale(getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();
            }
        } else if (requestCode == 11) {
            List<String> permission = new ArrayList<>();
            permission.add(android.Manifest.permission.BLUETOOTH_SCAN);
            permission.add(android.Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(NearbyFragment.this, permission)) {
                new AppSettingsDialog.Builder(NearbyFragment.this).setRationale(getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();
            }
        }
    }

    /**
     * Same checks as at startup: request the enable prompt when Bluetooth is off, with the
     * Bluetooth permissions first on Android 12 and later; otherwise go through
     * checkCustomPermissions, which clears the lists and starts scanning when everything is in
     * place.
     */
    private void startScan() {
        if (!BleUtil.isBluetoothEnabled(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] perms = {android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, perms);
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 20);
                }
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 20);
            }
        } else {
            checkCustomPermissions();
        }
    }

    /**
     * Handles results from the screens this fragment starts. Codes 20 and 30 return early on
     * failure, which also skips the super call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Enabling Bluetooth here only logs and toasts; no scan is started from this method.
            // Cancelling also stops the refresh spinner.
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(LOG_TAG, getString(R.string.logger_bluetooth_open));
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.i(LOG_TAG, getString(R.string.logger_bluetooth_closed));
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // The result code is not consulted; the location setting is read again to see whether
            // it was turned on.
            case 30:
                if (!BleUtil.isLocationEnable(getActivity())) {
                    Log.i(LOG_TAG, getString(R.string.logger_location_closed));
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.i(LOG_TAG, getString(R.string.logger_location_open));
                    Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }
                break;
            // Matches the scanned text against the serials of all scanned devices, not only those
            // in the current tab, and runs the same status dispatch as a tap on the first match.
            // Here the start choice for status 4 asks for confirmation first.
            case REQUEST_CODE_QRCODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // data is taken as non-null whenever the scanner returns RESULT_OK.
                    Bundle bundle = data.getExtras();
                    // 处理扫描到的内容
                    if (bundle != null && bundle.containsKey("result")) {
                        String result = bundle.getString("result", "");
                        Log.i(LOG_TAG, "result ->" + result);
                        boolean isHave = false;
                        for (int i = 0; i < dataListAll.size(); i++) {
                            LoggerDevice device = dataListAll.get(i);
                            if (!TextUtils.isEmpty(device.getSerial()) && device.getSerial().equals(result)) {
                                activeStop = false;
                                isReadStatistics = false;
                                isHave = true;
                                int workStatus = device.getWorkStatus();
                                // Same status dispatch and flag settings as the tap handler.
                                if (workStatus == 7 || workStatus == 8 || device.getSerial().contains("HJ-185")) {
                                    setConfig = false;
                                    setStart = false;
                                    List<String> connectAddress = new ArrayList<>();
                                    connectAddress = SmartBluetoothManager.getConnectAddresses();
                                    boolean isConnectedDevice = false;
                                    if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                        isConnectedDevice = true;
                                    }
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(device.getName());
                                    loggerStopData.setLoggerType(device.getType());
                                    loggerStopData.setWorkStatus(workStatus);
                                    if (device.isError()) {
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    } else {
                                        loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                                        loggerStopData.setCurrentHum((int) device.getHumidity() + "%RH");
                                    }
                                    loggerStopData.setBattery(device.getBattery());
                                    if (isConnectedDevice) {
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        readLocationData(device.getMac());
                                    } else {
                                        setConfig = false;
                                        activeConnect = true;
                                        SmartBluetoothManager.connect(device.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                } else if (workStatus == 4) {
                                    new MaterialDialog.Builder(mContext)
                                            .title(device.getName())
                                            .titleGravity(GravityEnum.CENTER)
                                            .items(R.array.logger_stop_select_dialog_items_2)
                                            .itemsColorRes(R.color.colorPrimary)
                                            .itemsGravity(GravityEnum.CENTER)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    switch (which) {
                                                        case 0:
                                                            // Confirmation dialog before the start flow; its
                                                            // negative button only closes it.
                                                            new MaterialDialog.Builder(getActivity())
                                                                    .title(R.string.logger_tip)
                                                                    .content(R.string.content_start_record)
                                                                    .positiveText(R.string.label_confirm)
                                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                            setConfig = false;
                                                                            setStart = true;
                                                                            List<String> connectAddress = new ArrayList<>();
                                                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                                                            boolean isConnectedDevice = false;
                                                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                                                isConnectedDevice = true;
                                                                            }
                                                                            if (isConnectedDevice) {
                                                                                if (connectDialog != null && connectDialog.isShowing()) {
                                                                                    connectDialog.setMessage(getString(R.string.recording_now));
                                                                                } else {
                                                                                    connectDialog = new ProgressDialog(getActivity());
                                                                                    connectDialog.setMessage(getString(R.string.recording_now));
                                                                                    connectDialog.setCanceledOnTouchOutside(false);
                                                                                    connectDialog.show();
                                                                                }
                                                                                readLocationData(device.getMac());
                                                                            } else {
                                                                                activeConnect = true;
                                                                                SmartBluetoothManager.connect(device.getMac());
                                                                                connectDialog = new ProgressDialog(getActivity());
                                                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                                                connectDialog.setCanceledOnTouchOutside(false);
                                                                                connectDialog.show();
                                                                            }
                                                                        }
                                                                    })
                                                                    .negativeText(R.string.label_cancel)
                                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                            dialog.cancel();
                                                                        }
                                                                    })
                                                                    .show();
                                                            break;
                                                        case 1:
                                                            setConfig = true;
                                                            setStart = false;
                                                            loggerStopData = new LoggerStopData();
                                                            loggerStopData.setLoggerName(device.getName());
                                                            loggerStopData.setLoggerType(device.getType());
                                                            List<String> connectAddress = SmartBluetoothManager.getConnectAddresses();
                                                            boolean isConnectedDevice = false;
                                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                                isConnectedDevice = true;
                                                            }
                                                            if (isConnectedDevice) {
                                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                                    readingDataDialog.dismiss();
                                                                }
                                                                readConfigData(device.getMac());
                                                            } else {
                                                                activeConnect = true;
                                                                SmartBluetoothManager.connect(device.getMac());
                                                                connectDialog = new ProgressDialog(getActivity());
                                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                                connectDialog.setCanceledOnTouchOutside(false);
                                                                connectDialog.show();
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (workStatus == 9) {
                                    new MaterialDialog.Builder(mContext)
                                            .title(device.getName())
                                            .titleGravity(GravityEnum.CENTER)
                                            .items(R.array.logger_stop_select_dialog_items)
                                            .itemsColorRes(R.color.colorPrimary)
                                            .itemsGravity(GravityEnum.CENTER)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    switch (which) {
                                                        case 0:
                                                            setConfig = false;
                                                            setStart = false;
                                                            List<String> connectAddress = new ArrayList<>();
                                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                                            boolean isConnectedDevice = false;
                                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                                isConnectedDevice = true;
                                                            }

                                                            loggerStopData = new LoggerStopData();
                                                            loggerStopData.setLoggerName(device.getName());
                                                            loggerStopData.setLoggerType(device.getType());
                                                            loggerStopData.setWorkStatus(workStatus);

                                                            loggerStopData.setBattery(device.getBattery());
                                                            if (device.isError()) {
                                                                loggerStopData.setCurrentTemp("Error");
                                                                loggerStopData.setCurrentHum("Error");
                                                            } else {
                                                                loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                                                                loggerStopData.setCurrentHum((int) device.getHumidity() + "%RH");
                                                            }
                                                            if (isConnectedDevice) {
                                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                                    readingDataDialog.dismiss();
                                                                }
                                                                readLocationData(device.getMac());
                                                            } else {
                                                                activeConnect = true;
                                                                SmartBluetoothManager.connect(device.getMac());
                                                                connectDialog = new ProgressDialog(getActivity());
                                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                                connectDialog.setCanceledOnTouchOutside(false);
                                                                connectDialog.show();
                                                            }
                                                            break;
                                                        case 1:
                                                            setConfig = true;
                                                            setStart = false;
                                                            loggerStopData = new LoggerStopData();
                                                            loggerStopData.setLoggerName(device.getName());
                                                            loggerStopData.setLoggerType(device.getType());
                                                            connectAddress = SmartBluetoothManager.getConnectAddresses();
                                                            isConnectedDevice = false;
                                                            if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                                                isConnectedDevice = true;
                                                            }
                                                            if (isConnectedDevice) {
                                                                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                                    readingDataDialog.dismiss();
                                                                }
                                                                readConfigData(device.getMac());
                                                            } else {
                                                                activeConnect = true;
                                                                SmartBluetoothManager.connect(device.getMac());
                                                                connectDialog = new ProgressDialog(getActivity());
                                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                                connectDialog.setCanceledOnTouchOutside(false);
                                                                connectDialog.show();
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (workStatus >= 3 && workStatus <= 6) {
                                    // As in the tap handler, status 4 is caught above, so 3, 5 and
                                    // 6 configure directly.
                                    setConfig = true;
                                    setStart = false;
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(device.getName());
                                    loggerStopData.setLoggerType(device.getType());
                                    List<String> connectAddress = SmartBluetoothManager.getConnectAddresses();
                                    boolean isConnectedDevice = false;
                                    if (connectAddress != null && connectAddress.contains(device.getMac())) {
                                        isConnectedDevice = true;
                                    }
                                    if (isConnectedDevice) {
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        readConfigData(device.getMac());
                                    } else {
                                        activeConnect = true;
                                        SmartBluetoothManager.connect(device.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                                }
                                // Stops at the first serial match, so isHave records whether any
                                // device matched.
                                break;
                            }
                        }
                        // When no scanned serial matched, a toast says so.
                        if (!isHave) {
                            Toast.makeText(getActivity(), R.string.logger_scan_device_empty, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.i(LOG_TAG, "data is null!");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.i(LOG_TAG, "RESULT_CANCELED!");
                }
            }
            break;
            // Returning from the chart or configuration activity restarts scanning directly,
            // without the permission checks.
            case REQUEST_NEXT:
                SmartBluetoothManager.startScan();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search of dataListAll by MAC, returning -1 when absent; onLeScan calls it only after
     * finding the MAC in its snapshot of that list.
     */
    private int getIndex(String mac) {
        for (int i = 0; i < dataListAll.size(); i++) {
            if (mac.equals(dataListAll.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }
    /**
     * The single write path: logs the bytes and writes them to the send characteristic of the
     * primary service, returning the library's success flag.
     */
    private boolean sendData(String address, byte[] send) {
        Log.i(LOG_TAG, "send data -> " + TransUtil.bytes2FormatedString(send));
        return SmartBluetoothManager.write(address, LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid().toString(), LoggerBluetoothUuid.PRIMARY_CHARAS_SEND.getUuid().toString(), send);
    }


    /**
     * First step of the read-data and start flows: shows the connect dialog with a reading message
     * and writes the location-count request. The reply is expected as the 0x05 notification that
     * onCharacteristicChanged routes to RECEIVE_READ_LOCATION_COUNT while no statistics read runs;
     * the result of sendData is not used here.
     */
    private void readLocationData(String address) {
        if (connectDialog != null) {
            connectDialog.setMessage(getString(R.string.reading_location_data));
            connectDialog.show();
        }
        // Frame built by BLEDataParse.generateReadLocationDataCount, with headByte zero bytes
        // placed in front like the other read requests.
        byte[] send = BLEDataParse.generateReadLocationDataCount();
        byte[] bytes = new byte[send.length + headByte];
        for(int i = 0; i< headByte; i++){
            bytes [i] = 0x00;
        }
        for(int i=0; i< send.length; i++){
            bytes [i+headByte] = send[i];
        }
        sendData(address, bytes);
    }

    /**
     * Writes one location record and raises writeLocation so the 0x02 reply is routed to
     * RECEIVE_WRITE_LOCATION_DATA. The text is the stored user email preference, or "Unknown",
     * then the action text, the current time and locationStr, joined by "+" and ended with a NUL
     * character. It is framed by BLEDataParse.generateWriteData at offset locationCount * 256, so
     * a count of 3 writes at 768.
     */
    private void writeLocationData(String address, String content) {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.setMessage(getString(R.string.writing_location_data));
        }
        writeLocation = true;
        String today = DateUtils.getTodayDate("dd MMM yyyy HH:mm:ss");
        String str = PreferenceUtils.getPrefString(mContext, "preference_user_email", "Unknown") + "+" + content + "+" + today + "+" + locationStr + "\0";
        // getBytes() without a charset uses the platform default encoding.
        byte[] send = str.getBytes();
        Log.e(LOG_TAG, "写位置数据 -> " + StringToHexUtils.decode(TransUtil.byteArray2String(send)));
        byte[] data = BLEDataParse.generateWriteData(send, 3, locationCount * 256);
        boolean result = sendData(address, data);
        if (!result) {
            Toast.makeText(mContext, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Asks to open the system location settings, returning under code 30; declining stops the
     * refresh spinner and shows a toast, so no scan starts.
     */
    private void openLocation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }
    /**
     * Keeps the screen on while the fragment is resumed; onPause clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    }

    /**
     * Picks GPS if enabled, else network, and takes the last known fix into locationStr, removing
     * the listener once a fix is found. With no cached fix it registers the listener instead. With
     * neither provider enabled, locationStr keeps its previous value. checkCustomPermissions calls
     * it only after fine location permission is confirmed.
     */
    public void startLocation() {
        List<String> providers = m_locationManager.getProviders(true);
        String locationProvider = null;
        // GPS is preferred when both providers are enabled.
        if(providers.contains(LocationManager.GPS_PROVIDER)){
            // 如果是GPS
            Log.i(LOG_TAG, "is GPS");
            locationProvider = LocationManager.GPS_PROVIDER;
        }else if(providers.contains(LocationManager.NETWORK_PROVIDER)){
            // 如果是网络定位
            Log.i(LOG_TAG, "is network");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        if(locationProvider != null){
            Location location = m_locationManager.getLastKnownLocation(locationProvider);
            if(location != null){
                // 不为空,显示地理位置经纬度
                locationStr = "(" + location.getLongitude()+ "," +location.getLatitude() + ")";
                Log.i(LOG_TAG, "Location -> " + locationStr);
                if(locationListener != null){
                    m_locationManager.removeUpdates(locationListener);
                }
                Log.i(LOG_TAG, "onActivityStopped");
            }else{
                // Updates at most every 2000 ms and after at least 1 metre of movement.
                m_locationManager.requestLocationUpdates(locationProvider, 2000, 1, locationListener);
            }
        }
    }

    /**
     * Updates locationStr with each fix in the same "(longitude,latitude)" form; stays registered
     * until startLocation finds a cached fix or onDestroy removes it.
     */
    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location){
            if(location != null){
                locationStr = "(" + location.getLongitude()+ "," +location.getLatitude() + ")";
                Log.i(LOG_TAG, "Location -> " + locationStr);
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras){}
        public void onProviderEnabled(String provider){}
        public void onProviderDisabled(String provider){}
    };

    /**
     * Rebuilds the four derived lists from dataListAll and writes their counts into the tab
     * titles. A device falls into at most one of record (7 or 8), stop (9) and waiting (3 to 6),
     * and also into alarm when either alarm status is 1, so the tab counts can add up to more than
     * the total.
     */
    private void setTabDeviceCount(){
        dataListRecord.clear();
        dataListStop.clear();
        dataListAlarm.clear();
        dataListWaiting.clear();
        for(LoggerDevice device : dataListAll){
            if(device.getWorkStatus() == 7 || device.getWorkStatus() == 8){
                dataListRecord.add(device);
            }else if(device.getWorkStatus() == 9 ){
                dataListStop.add(device);
            }else if(device.getWorkStatus() >= 3 && device.getWorkStatus() <= 6){
                dataListWaiting.add(device);
            }
            // Alarm membership is tested separately from the status branches above.
            if(device.getAlarmLowStatus() == 1 || device.getAlarmHighStatus() == 1){
                dataListAlarm.add(device);
            }
        }
        // Example: statuses 7, 9 and 9 with one alarm on a status-9 device give counts of 3, 1, 2,
        // 1 and 0 in the five titles.
        tl_status.getTabAt(0).setText(getString(R.string.logger_device_nearby_tab)+"("+dataListAll.size()+")");
        tl_status.getTabAt(1).setText(getString(R.string.logger_device_status_record)+"("+dataListRecord.size()+")");
        tl_status.getTabAt(2).setText(getString(R.string.nav_logger_title_stop)+"("+dataListStop.size()+")");
        tl_status.getTabAt(3).setText(getString(R.string.pj_alram_list)+"("+dataListAlarm.size()+")");
        tl_status.getTabAt(4).setText(getString(R.string.logger_status_wait_start)+"("+dataListWaiting.size()+")");

    }
    /**
     * Removes the location listener and nulls it, so the removal guard in startLocation is skipped
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationListener != null){
            m_locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        Log.i(LOG_TAG, "onActivityStoped");
    }
}
