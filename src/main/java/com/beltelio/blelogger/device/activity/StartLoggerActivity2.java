/*
 * Scans for BLE loggers and lists those whose advertisement parses as isCallMe, so the user can
 * pick one to start with the LoggerConfig passed in under "config". Scanning waits on a chain of
 * checks: Bluetooth enabled (request 20), fine location permission (request 10), location services
 * on (request 30) and, on Android 12 and later, the scan and connect permissions (request 11).
 * Each result callback calls checkCustomPermissions again, so the chain resumes at the check that
 * stopped it. Scan callbacks change dataList and post MESSAGE_UPDATE_UI to mHandler. When a scan
 * stops, MESSAGE_RESCAN is posted after 400 ms and restarts it, so scanning keeps running again
 * without clearing the list. Tapping a device in an active work status opens the next start
 * screen.
 */
package com.beltelio.blelogger.device.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.adapter.LoggerDeviceAdapter;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.utils.ParseScanRecordUtil;
import com.beltelio.blelogger.widget.NavigationBar;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.service.SmartBluetoothManager;
import com.smart.ble.util.BleUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class StartLoggerActivity2 extends BaseBTActivity implements SwipeRefreshLayout.OnRefreshListener,EasyPermissions.PermissionCallbacks,
        OnLeScanListener, OnConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own simple name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    private NavigationBar mNav;
    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private TextView tv_empty;

    private static final int MESSAGE_UPDATE_UI = 0;
    private static final int MESSAGE_RESCAN = 211;

    private List<LoggerDevice> dataList;
    private LoggerDeviceAdapter loggerDeviceAdapter;

    /**
     * Read from the "config" extra and passed on unchanged to the next screen; it is null if the
     * caller did not supply it.
     */
    private LoggerConfig loggerConfig;

    @Override
    protected void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                loggerDeviceAdapter.notifyDataSetChanged();
                if (loggerDeviceAdapter.getCount() < 1) {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                SmartBluetoothManager.startScan();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_start2);
        loggerConfig = (LoggerConfig) getIntent().getSerializableExtra("config");
        initView();
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start_2));
        mNav.setBtnRight(R.mipmap.ic_refresh);
        mNav.findViewById(R.id.iv_end).setContentDescription("Refresh");
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startScan();
            }
        });

        swipe_container = findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);

        listView = findViewById(R.id.lv_stop);

        tv_empty = findViewById(R.id.tv_empty);

        dataList = new ArrayList<>();
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, this);
        listView.setAdapter(loggerDeviceAdapter);
        // Returning true consumes the long press, so it does not also fire the item click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only work statuses 3 to 6 and 9 may proceed; for example, status 5 opens the
                // next screen, while 7 or 2 shows the inactive dialog.
                LoggerDevice tempDevice = dataList.get(position);
                // 仅活动设备可以点击进入
                if ((tempDevice.getWorkStatus() >= 3 && tempDevice.getWorkStatus() <= 6)
                        || tempDevice.getWorkStatus() == 9) {
                    // putExtras copies every extra this activity received, and the puts after it
                    // override source, multi, mac and config with this selection.
                    Intent intent = new Intent(StartLoggerActivity2.this, StartLoggerActivity3New.class).putExtras(getIntent());
                    intent.putExtra("source", "start");
                    intent.putExtra("multi", false);
                    intent.putExtra("mac", tempDevice.getMac());
                    intent.putExtra("config", loggerConfig);
                    startActivity(intent);
                } else {
                    new MaterialDialog.Builder(StartLoggerActivity2.this)
                            .title(R.string.dialog_logger_title_invalid)
                            .content(R.string.dialog_logger_content_inactive)
                            .negativeText(R.string.label_confirm)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        });

        // If Bluetooth is off, the system enable dialog opens with request 20, and
        // onActivityResult continues the chain. Otherwise the permission checks start straight
        // away.
        if (!BleUtil.isBluetoothEnabled(this)) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 20);
        } else {
            checkCustomPermissions();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onRefresh() {
       startScan();
    }

    /**
     * Used by both refresh gestures. On Android 12 and later the enable request itself needs
     * BLUETOOTH_CONNECT, so with Bluetooth off the scan and connect permissions are requested
     * first (request 11). Older versions ask to enable Bluetooth directly. With Bluetooth already
     * on, the check goes on to checkCustomPermissions.
     */
    private void startScan() {
        if (!BleUtil.isBluetoothEnabled(StartLoggerActivity2.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] perms = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    EasyPermissions.requestPermissions(StartLoggerActivity2.this,
                            getString(R.string.msg_get_ble_permission),
                            11, perms);
                } else {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 20);
                }
            } else {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 20);
            }
        } else {
            checkCustomPermissions();
        }
    }


    /**
     * Checks run in this order: fine location permission, then location services on Android 6 and
     * later, then the scan and connect permissions on Android 12 and later. Only when all of them
     * pass does a scan start, and every start clears the rows, hides the empty text and shows the
     * spinner. A missing location permission is requested with request 10, whose grant calls this
     * method again.
     */
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(StartLoggerActivity2.this, perms)) {
            Log.d(LOG_TAG, "already have permission");
            // On Android 6 and later, BLE scans return no results while location services are off,
            // so the user is sent to turn them on first.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!BleUtil.isLocationEnable(this))) {
                openLocation();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] perm = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                    if (!EasyPermissions.hasPermissions(StartLoggerActivity2.this, perm)) {
                        EasyPermissions.requestPermissions(StartLoggerActivity2.this,
                                getString(R.string.msg_get_ble_permission),
                                11, perm);
                    } else {
                        swipe_container.setRefreshing(true);
                        dataList.clear();
                        loggerDeviceAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(View.GONE);
                        SmartBluetoothManager.startScan();
                    }
                } else {
                    swipe_container.setRefreshing(true);
                    dataList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    SmartBluetoothManager.startScan();
                }
            }
        } else {
            Log.e(LOG_TAG, "don't have permission");
            EasyPermissions.requestPermissions(StartLoggerActivity2.this, getString(R.string.logger_location_permission),
                    10, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 20, RESULT_OK continues the chain, while a cancel stops the spinner and
        // returns before super is called. Any other result code for request 20 simply falls
        // through. For request 30, the settings screen's result code is not used; the location
        // state is read again instead.
        switch (requestCode) {
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(LOG_TAG, getString(R.string.logger_bluetooth_open));
                    Toast.makeText(this, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    checkCustomPermissions();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.i(LOG_TAG, getString(R.string.logger_bluetooth_closed));
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(this, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 30:
                if (!BleUtil.isLocationEnable(this)) {
                    Log.i(LOG_TAG, getString(R.string.logger_location_closed));
                    if (swipe_container.isRefreshing()){
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.i(LOG_TAG, getString(R.string.logger_location_open));
                    Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                    checkCustomPermissions();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void retrieveConnectedDevices() {

    }

    // Location permission start
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, StartLoggerActivity2.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Request 10 goes back through checkCustomPermissions, because the location-services check
        // and the Android 12 permission checks still lie ahead.
        if (requestCode == 10) {
            Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
            checkCustomPermissions();
        } else if (requestCode == 11) {
            Toast.makeText(StartLoggerActivity2.this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            SmartBluetoothManager.startScan();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Once a permission is permanently denied the system no longer prompts for it, so
        // AppSettingsDialog offers the app's settings page instead.
        if (requestCode == 10) {
            Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
            List<String> permDenied = new ArrayList<>();
            permDenied.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permDenied)) {
                new AppSettingsDialog
                        .Builder(StartLoggerActivity2.this).setRationale(getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();
            }
        } else if (requestCode == 11) {
            List<String> permDenied = new ArrayList<>();
            permDenied.add(Manifest.permission.BLUETOOTH_SCAN);
            permDenied.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permDenied)) {
                new AppSettingsDialog
                        .Builder(StartLoggerActivity2.this).setRationale(getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();
            }
        }
    }
    // Location permission end

    private void openLocation() {
        // Confirm opens the system location settings with request 30, whose result re-checks
        // location services. Cancel stops the spinner so the refresh does not keep spinning with
        // no scan running.
        new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ********************************** start Scan section** ********************************

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
        // Only advertisements with a non-empty device name exactly 12 characters long are parsed;
        // anything else is dropped before any work is done.
        if (TextUtils.isEmpty(btDevice.getName())) {
            return;
        }

        if (btDevice.getName().length() != 12) {
            return;
        }
        try {
            String address = btDevice.getAddress();
            // macList takes a snapshot of the listed addresses, so a repeated advertisement can be
            // recognised by MAC address.
            List<String> macList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                macList.add(dataList.get(i).getMac());
            }
            // A new address is put at the top of the list. An address already listed is replaced
            // and moved to the top only if its stored entry is not isCallMe; otherwise the stored
            // entry, including its old rssi, is kept. The UI message is posted only for isCallMe
            // advertisements.
            LoggerDevice logger = ParseScanRecordUtil.getDevice(btDevice.getName(), scanRecord);
            if (logger.isCallMe()) {
                logger.setMac(address);
                if (TextUtils.isEmpty(logger.getName())) {
                    logger.setName(btDevice.getName());
                }
                logger.setRssi(rssi);
                if (!macList.contains(address)) {
                    dataList.add(0, logger);
                } else {
                    int pos = getIndex(address);
                    LoggerDevice existDevice = dataList.get(pos);
                    if (!existDevice.isCallMe()) {
                        dataList.remove(pos);
                        dataList.add(0, logger);
                    } else {
                        // 本地已经找到了活动设备，do nothing
                    }
                }
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onLeScanStoped() {
        // The 400 ms delay comes before MESSAGE_RESCAN restarts the scan, and no event from the
        // user is needed.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    /**
     * Linear search by MAC address that returns -1 when the address is absent. onLeScan calls it
     * only after macList has found the address, so the index it gets there is valid.
     */
    private int getIndex(String macAddress) {
        for (int i = 0; i < dataList.size(); i++) {
            if (macAddress.equals(dataList.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice btDevice, int state) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice btDevice, int state) {

    }

    @Override
    public void onCharacteristicChanged(String address, byte[] value) {

    }

}
