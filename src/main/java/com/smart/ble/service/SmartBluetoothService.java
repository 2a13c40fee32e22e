/*
 * Runs an Android service that scans for BLE devices, holds GATT links to several of them keyed by
 * address, and reports each event to optional listeners and to broadcasts limited to this package.
 * Scanning uses the legacy adapter callback. Results are filtered by advertised service UUIDs or
 * by a fixed advertising header, and a timed stop is posted to a background handler. Connections
 * start with connectGatt; the shared GATT callback fills mBluetoothGattMap and
 * mConnectedAddressList on connect, clears them on disconnect, and starts service discovery.
 * Notification bytes pass from the GATT callback to the handler thread, where dealWithBLEData
 * rebuilds framed, checksummed packets per device and broadcasts them. onCreate must run before
 * scanning or notifications, because both paths use the handler it builds.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataAvailableListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnMtuChangedListener;
import com.smart.ble.listener.OnReadRemoteRssiListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.model.bluetooth.LoggerBluetoothUuid;
import com.smart.ble.model.bluetooth.ScanRecord;
import com.smart.ble.util.TransUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * smart bluetooth service
 */
public class SmartBluetoothService extends Service {

    protected final static String TAG = SmartBluetoothService.class.getSimpleName();

    /**
     * Message codes for the what field of mManagerHandler messages; onCharacteristicChanged sends
     * COMMAND_NOTIFY_CHARACTERISTIC for every notification chunk.
     */
    private static final int COMMAND_NOTIFY_CHARACTERISTIC = 0;
    private static final int COMMAND_READ_CHARACTERISTIC = 1;
    private static final int COMMAND_WRITE_CHARACTERISTIC = 2;
    private static final int COMMAND_START_NOTIFY_CHARACTERISTIC = 3;
    private static final int COMMAND_STOP_NOTIFY_CHARACTERISTIC = 4;
    private static final int COMMAND_READ_DESCRIPTOR = 5;
    private static final int COMMAND_READ_REMOTE_RSSI = 6;
    private static final int COMMAND_READ_MTU = 7;

    /**
     * Default scan window, in milliseconds, used by scanLeDevice(boolean); the automatic stop is
     * scheduled this long after the start.
     */
    private static final long SCAN_PERIOD = 15 * 1000;//15s
    /**
     * Token attached to the delayed stop Runnable, so removeCallbacksAndMessages can cancel just
     * that pending stop and leave queued notification messages alone.
     */
    private static final Object SCAN_STOP_TOKEN = new Object();

    /**
     * Limit checked in connect against the count BluetoothManager reports for GATT, not against
     * the size of mConnectedAddressList.
     */
    private static final int MAX_CONNECT_NUM = 6;


    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created lazily in connect as a CopyOnWriteArrayList, so it stays null until the first
     * connect; closeAll returns early and getConnectAddresses returns null before that.
     */
    private List<String> mConnectedAddressList;//all connected devices address.
    /**
     * Entries are added only when the callback reports STATE_CONNECTED, not when connectGatt
     * returns; the synchronized map is created lazily in connect or disconnect.
     */
    private Map<String, BluetoothGatt> mBluetoothGattMap;//all connected devices gatt.

    /**
     * Background looper thread behind mManagerHandler; onDestroy quits it.
     */
    private HandlerThread mHandlerThread;
    /**
     * Set by enableLeScan(true) and cleared by any stop; while it is set, scanLeDevice(true)
     * returns early, so a second start does not move the scheduled stop.
     */
    private boolean isScanning;
    private boolean isCallbackInited = false;

    private OnLeScanListener mOnLeScanListener;
    private OnConnectStateChangeListener mOnConnectStateChangeListener;
    private OnDataAvailableListener mOnDataAvailableListener;
    private OnServicesDiscoveredListener mOnServicesDiscoveredListener;
    private OnReadRemoteRssiListener mOnReadRemoteRssiListener;
    private OnMtuChangedListener mOnMtuChangedListener;

    /**
     * Per-address store of partial notification frames; an entry is created on first data, emptied
     * after each complete or rejected frame, and removed by disconnect.
     */
    private Map<String, List<Byte>> mBluetoothDataBuffer = Collections.synchronizedMap(new HashMap<>());

    /**
     * Legacy scan callback built once by initBluetoothCallback; the same object goes to
     * startLeScan and stopLeScan, so the adapter can match the stop to the start.
     */
    private BluetoothAdapter.LeScanCallback mScanCallback;
    private ScanCallback mLeScanCallback;
    /**
     * One callback object serves every connection; each method finds its device through
     * gatt.getDevice().
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {

            // The listener gets the status code, not newState, so it cannot tell the transitions
            // apart; the broadcasts below carry newState instead.
            if (mOnConnectStateChangeListener != null) {
                mOnConnectStateChangeListener.onConnectionStateChange(gatt.getDevice(), status);
            }

            String intentAction;
            String address = gatt.getDevice().getAddress();


            // This branch runs for a link that dropped and for a connect attempt that failed. The
            // address leaves the list here, and close then closes and unmaps any stored GATT for
            // it.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.beltelio.blelogger.ACTION_GATT_DISCONNECTED";
                Log.i(TAG, "onConnectionStateChange: DISCONNECTED... ,and ConnectDevices size: " + getConnectDevices().size());
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(intentAction, gatt.getDevice(), newState);

                //remove device address, if give up connect
                if(mConnectedAddressList != null) {
                    if (mConnectedAddressList.contains(address)) {
                        mConnectedAddressList.remove(address);
                    }
                }

                // close reads mBluetoothGattMap without a null check; connect has already created
                // the map, because mGattCallback is registered only through connectGatt in
                // connect.
                close(address);
                gatt.close();// a link that never connected is not in mBluetoothGattMap

            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                intentAction = "com.beltelio.blelogger.ACTION_GATT_CONNECTING";
                Log.i(TAG, "onConnectionStateChange: CONNECTING... ,and ConnectDevices size:" + getConnectDevices().size());
                Log.i(TAG, "Connecting to GATT server.");
                broadcastUpdate(intentAction, gatt.getDevice(), newState);

            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.beltelio.blelogger.ACTION_GATT_CONNECTED";
                Log.i(TAG, "onConnectionStateChange: CONNECTED... ,and ConnectDevices size:" + getConnectDevices().size());

                // Every read, write and notify method looks up this map entry, so those calls
                // return early for an address until this state arrives.
                mBluetoothGattMap.put(address, gatt);
                Log.d(TAG, "Trying to create a new connection.");

                // The check keeps the list free of duplicates if CONNECTED is reported again for
                // the same address.
                if (!mConnectedAddressList.contains(address)) {
                    mConnectedAddressList.add(address);
                }

                Log.i(TAG, "Connected to GATT server.");

                broadcastUpdate(intentAction, gatt.getDevice(), newState);

                // Pauses this callback thread for 200 ms before discovery is requested; an
                // exception from the sleep is swallowed and discovery still starts.
                try {
                    Thread.sleep(200, 0);
                } catch (Exception e) {
                }

                // discoverServices only queues the request; the outcome arrives in
                // onServicesDiscovered, and the boolean here is only logged.
                boolean isDiscovered = gatt.discoverServices();
                Log.i(TAG, "Attempting to start service discovery:" + isDiscovered);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                intentAction = "com.beltelio.blelogger.ACTION_GATT_DISCONNECTING";
                Log.i(TAG, "onConnectionStateChange: DISCONNECTING: " + getConnectDevices().size());
                Log.i(TAG, "Disconnecting from GATT server.");
                broadcastUpdate(intentAction, gatt.getDevice(), newState);
            }

        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Log.d(TAG, "onServicesDiscovered received called!,device Address:" + gatt.getDevice().getAddress() +
                    ",and status:" + status);

            String address = gatt.getDevice().getAddress();
            // Logs the service tree held by the map entry added on CONNECTED; if that entry is
            // missing, getSupportedGattServices returns null and displayGattServices does nothing.
            if (!TextUtils.isEmpty(address)) {
                Log.d(TAG, "print all services of address :" + address);
                List<BluetoothGattService> gattServices = getSupportedGattServices(address);
                displayGattServices(gattServices);
            }

            // The listener is called whatever the status, while the broadcast below fires only on
            // GATT_SUCCESS.
            if (mOnServicesDiscoveredListener != null) {
                mOnServicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.beltelio.blelogger.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice(), status);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // Read results go only to the data listener; no broadcast is sent for them.
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {

            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        // Write completions are passed to the base class only, so a caller of writeCharacteristic
        // learns only whether the write was queued.
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // The listener gets each raw chunk at once, and the same chunk also goes to the handler
        // thread for frame reassembly.
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }

            // Address and value travel in a Bundle, so dealWithBLEData runs on the handler thread,
            // one message at a time in arrival order.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(bundle);
            msg.what = COMMAND_NOTIFY_CHARACTERISTIC;
            mManagerHandler.sendMessage(msg);
        }

        // Like characteristic reads, descriptor read results reach only the data listener.
        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {

            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        // The descriptor writes made by setCharacteristicNotification complete here and are passed
        // to the base class only.
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        // Result of readRemoteRssi; only the RSSI listener receives it.
        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {

            if (mOnReadRemoteRssiListener != null) {
                mOnReadRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        // Result of requestMtu; the listener gets the device, the negotiated MTU and the status.
        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {

            if (mOnMtuChangedListener != null) {
                mOnMtuChangedListener.onMtuChanged(gatt.getDevice(), mtu, status);
            }
        }
    };


    /**
     * Binder returned by onBind; getServiceInstance returns the static instance, which the
     * constructor sets to this service.
     */
    public class LocalBinder extends Binder {
        public SmartBluetoothService getServiceInstance() {
            return getInstance();
        }
    }

    /**
     * Set by the constructor, reset to null in onDestroy, and read through getInstance.
     */
    private static SmartBluetoothService instance = null;

    public SmartBluetoothService() {
        instance = this;
        Log.d(TAG, "SmartBleService initialized.");
    }

    /**
     * Returns the instance the system constructed; if there is none, for example after onDestroy,
     * it creates one directly with new.
     */
    public static SmartBluetoothService getInstance() {
        if (instance == null) {
            synchronized (SmartBluetoothService.class) {
                if (instance == null) {
                    instance = new SmartBluetoothService();
                }
            }
        }
        return instance;
    }

    /**
     * True while a client is bound; releaseServiceUiAndStop returns without stopping while it is
     * set.
     */
    private boolean mServiceInUse = false;
    /**
     * Latest start id from onStartCommand, passed to stopSelf(int) so a stop cannot override a
     * start request that arrived later.
     */
    private int mServiceStartId = -1;
    private final IBinder mSmartBleBinder = new LocalBinder();

    @Override
    public IBinder onBind(final Intent intent) {
        Log.d(TAG, "Service bound, intent = " + intent);
        this.mServiceInUse = true;
        return mSmartBleBinder;
    }

    /**
     * Keeps the service alive while any GATT device is connected; otherwise it stops unless a
     * client is bound again. Returning true asks the system to call onRebind on the next bind.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        Log.d(TAG, "Service unbound");
        this.mServiceInUse = false;

        if (getConnectNum() > 0) return true;

        releaseServiceUiAndStop();

        return true;
    }

    /**
     * Marks the service as in use again, so releaseServiceUiAndStop will skip the stop.
     */
    @Override
    public void onRebind(final Intent intent) {
        this.mServiceInUse = true;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Creating service");
        super.onCreate();

        // Builds the background handler before any scan timer or notification needs it;
        // mManagerHandler is static, so the most recently created service owns it.
        mHandlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // getInstance returns this service here, because the constructor has already set the
        // static field.
        mManagerHandler = new SmartBluetoothManagerHandler(SmartBluetoothService.getInstance(), mHandlerThread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG, "Got new intent " + intent + ", startId = " + startId);
        this.mServiceStartId = startId;

        if (intent != null) {
            String action = intent.getAction();
        }
        // START_NOT_STICKY: after the system kills the service, it is not recreated unless new
        // start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying service");
        // The scan is stopped, which also cancels its timer, before the links are closed and
        // before the handler thread quits.
        if (isScanning) {
            scanLeDevice(false);
        }
        closeAll();
        // quit drops pending messages, so notification chunks not yet handled are discarded.
        mHandlerThread.quit();
        instance = null;

        super.onDestroy();
    }

    /**
     * Stops only when no client is bound; the stored start id makes the stop depend on no newer
     * start request.
     */
    private void releaseServiceUiAndStop() {
        if (this.mServiceInUse) {
            return;
        }
        stopSelf(this.mServiceStartId);
    }

    /**
     * initialize, get BluetoothManager and BluetoothAdapter
     * @return
     */
    public boolean initialize() {

        // BluetoothManager is fetched once; the adapter is read again on every call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to initialize BluetoothAdapter.");
            return false;
        }

        // Builds the scan callback on the first successful initialize; later calls log and return.
        initBluetoothCallback();

        return true;
    }

    /**
     * init BluetoothCallback, for scan
     */
    private void initBluetoothCallback() {
        // The flag makes the callback creation run once per service instance.
        if (isCallbackInited) {
            Log.i(TAG, "Bluetooth already initialized!");
            return;
        }

            // Null devices and records that fail filterDevices are dropped before any listener or
            // broadcast sees them.
            mScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

                    if(device == null || !filterDevices(scanRecord)){
                        return;
                    }
                    if (mOnLeScanListener != null) {
                        mOnLeScanListener.onLeScan(device, rssi, scanRecord);
                    }

                    // The broadcast carries the device, the RSSI and the raw advertising record.
                    broadcastUpdate("com.beltelio.blelogger.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
                }
            };

        isCallbackInited = true;
    }

    /**
     * Accepts a device whose advertised service UUIDs include either the filter UUID or the
     * primary service UUID. If the record lists no service UUIDs, filterDeviceRecord decides
     * instead.
     */
    public boolean filterDevices(byte[] scanRecord){
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);

        ParcelUuid deviceFilterUuid = new ParcelUuid(LoggerBluetoothUuid.deviceFilter.getUuid());
        ParcelUuid serviceUuid = new ParcelUuid(LoggerBluetoothUuid.PRIMARY_SERVICE.getUuid());

        List<ParcelUuid>uuidList = record.getServiceUuids();

        if(uuidList == null || uuidList.size() <= 0){
            return filterDeviceRecord(record);

        }
        return uuidList.contains(deviceFilterUuid) || uuidList.contains(serviceUuid);
    }

    /**
     * Accepts a record longer than five bytes whose first three bytes, formatted in hex by
     * TransUtil, equal "02:01:06"; any record of five bytes or fewer is rejected.
     */
    public boolean filterDeviceRecord(ScanRecord record){
        byte[] recordByte = record.getBytes();
        if( recordByte.length > 5){
            byte[] headerByte = Arrays.copyOfRange(recordByte, 0, 3);
            String filterHeader = TransUtil.bytes2FormatedString(headerByte, 16);
            return filterHeader.equals("02:01:06");
        }
        return false;
    }

    /**
     * scan ble device
     * @param enable true：start scan，false：stop scan
     */
    public void scanLeDevice(final boolean enable, long scanPeriod) {

        // A start while already scanning returns before touching the timer, so the original stop
        // time stands.
        if(enable){

            if(isScanning){
                return;
            }
            // Clears any earlier stop still queued, then schedules a new one at uptime plus
            // scanPeriod; with the default 15000 ms, a start at uptime 100000 stops at 115000.
            mManagerHandler.removeCallbacksAndMessages(SCAN_STOP_TOKEN);
            // The stop Runnable runs on the handler thread, so the automatic enableLeScan(false)
            // happens there and not on the caller's thread.
            mManagerHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    enableLeScan(false);
                }
            }, SCAN_STOP_TOKEN, SystemClock.uptimeMillis() + scanPeriod);

            enableLeScan(true);
        }else {
            // Cancelling the timer first prevents the pending stop from firing after this manual
            // stop and sending a second finish broadcast.
            mManagerHandler.removeCallbacksAndMessages(SCAN_STOP_TOKEN);
            enableLeScan(false);
        }

    }

    private void enableLeScan(boolean enable){

        // A missing adapter triggers initialize, which also builds the mScanCallback that
        // startLeScan and stopLeScan need.
        if (mBluetoothAdapter == null) {
            initialize();
        }

        // With Bluetooth off, a finish is broadcast only if a scan was thought to be running; the
        // listener is not told.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Bluetooth is not enabled!");
            if(isScanning) {
                isScanning = false;
                broadcastUpdate("com.beltelio.blelogger.ACTION_SCAN_FINISHED");
            }
            return;
        }

        // The stop path clears the flag, then notifies the listener and broadcasts even if no scan
        // was active.
        if(!enable) {
            isScanning = false;
            //call stop scan
            mBluetoothAdapter.stopLeScan(mScanCallback);

            if(mOnLeScanListener != null){
                mOnLeScanListener.onLeScanStoped();
            }
            broadcastUpdate("com.beltelio.blelogger.ACTION_SCAN_FINISHED");

        }else {

            // The flag is set before startLeScan so a repeated scanLeDevice(true) returns early;
            // startLeScan's boolean is ignored, so the start is reported either way.
            isScanning = true;
            //call start scan
            mBluetoothAdapter.startLeScan(mScanCallback);

            if(mOnLeScanListener != null){
                mOnLeScanListener.onLeScanStarted();
            }
            broadcastUpdate("com.beltelio.blelogger.ACTION_SCAN_STARTED");
        }
    }


    /**
     * handles notification data and the delayed scan stop
     */
    private static SmartBluetoothManagerHandler mManagerHandler;

    /**
     * Runs on mHandlerThread's looper and holds the service through a WeakReference; messages are
     * dropped once the service is gone.
     */
    private final class SmartBluetoothManagerHandler extends Handler {

        private final WeakReference<SmartBluetoothService> mService;

        SmartBluetoothManagerHandler(final SmartBluetoothService service, final Looper looper) {
            super(looper);
            this.mService = new WeakReference(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            SmartBluetoothService service = mService.get();
            if (service == null) {
                return;
            }
            // Holds the service's monitor while handling each message, so other code synchronized
            // on the service waits until the message is done.
            synchronized (service) {
                switch (msg.what) {

                    case COMMAND_NOTIFY_CHARACTERISTIC:

                        Bundle bundle = msg.getData();
                        // A message missing either key is ignored.
                        if (!bundle.containsKey("charaNotifyData") || !bundle.containsKey("address")) {
                            break;
                        }
                        byte[] notifyData = bundle.getByteArray("charaNotifyData");
                        String address = bundle.getString("address");
                        // Returns bytes only when a complete frame with a valid checksum is
                        // buffered; a partial frame yields null and nothing is broadcast.
                        byte[] data = dealWithBLEData(address, notifyData);
                        if(data!=null&&data.length>0){
                            // The frame goes out under "receiveData" together with the device
                            // address.
                            broadcastUpdate("com.beltelio.blelogger.ACTION_DATA_AVAILABLE",address,data);
                        }
                        break;
                    case COMMAND_READ_REMOTE_RSSI:
                        service.readRemoteRssi("address");
                        break;
                    case COMMAND_READ_MTU:
                        service.requestMtu("address", -1);//maxMtu = -1
                        break;
                }
            }
        }
    }

    /**
     * scan BLE device
     * @param enable true：start scan，false：stop scan
     */
    public void scanLeDevice(final boolean enable) {
        // Uses the default 15-second window for the automatic stop.
        scanLeDevice(enable, SCAN_PERIOD);
    }


    /**
     * using address to connect device
     * @param deviceAddress
     * @return boolean
     */
    public boolean connect(final String deviceAddress) {

        // An active scan is stopped through scanLeDevice(false), which also cancels its pending
        // timer.
        if(isScanning){
            scanLeDevice(false);
        }

        // The count comes from BluetoothManager and is 0 before initialize has run.
        if(getConnectNum() >= MAX_CONNECT_NUM){
            return false;
        }

        //get mConnectedAddressList
        if(mConnectedAddressList == null){
            mConnectedAddressList = new CopyOnWriteArrayList<>();
        }
        // An address already in the list counts as connected, and connect returns true without a
        // new request.
        if(mConnectedAddressList.contains(deviceAddress)){
            Log.d(TAG, "This device has already connected.");
            return true;
        }

        //for trying to use an existing mBluetoothGatt for connection.
        if (mBluetoothAdapter == null || deviceAddress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            initialize();
        }
        if(mBluetoothGattMap == null){
            mBluetoothGattMap = Collections.synchronizedMap(new HashMap<>());
        }
        if (mBluetoothGattMap.get(deviceAddress) != null && mConnectedAddressList.contains(deviceAddress)) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGattMap.get(deviceAddress).connect()) {
                return true;
            } else {
                return false;
            }
        }

        // getRemoteDevice returns an object for any well-formed address without checking that the
        // device is nearby; a malformed address throws IllegalArgumentException.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return false;
        }

        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        BluetoothGatt mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // True means only that the connection request was issued; the link exists once
        // onConnectionStateChange reports CONNECTED.
        if(mBluetoothGatt != null){
            return true;
        }
        return false;
    }

    /**
     * disconnect
     * @param address
     */
    public void disconnect(String address) {

        // Creating the map here lets disconnect run before any connect without a null dereference.
        if(mBluetoothGattMap == null){
            mBluetoothGattMap = Collections.synchronizedMap(new HashMap<>());
        }

        BluetoothGatt mBluetoothGatt = mBluetoothGattMap.get(address);
        // Without a mapped GATT, for example while a device is still connecting, the call only
        // logs and returns.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.e(TAG, "BluetoothAdapter not initialized.");
            return;
        }
        // Partial frame bytes for the device are discarded before the link goes down.
        mBluetoothDataBuffer.remove(address);
        // disconnect only starts teardown; the DISCONNECTED callback later closes the GATT and
        // removes it from the map and the list.
        mBluetoothGatt.disconnect();

    }


    /**
     * close
     * @param address
     */
    public void close(String address) {

        // Can be called directly or from the DISCONNECTED callback; unlike disconnect, it leaves
        // the device's entry in mBluetoothDataBuffer in place.
        if (mConnectedAddressList != null) {
            if (mConnectedAddressList.contains(address)) {
                mConnectedAddressList.remove(address);
            }
        }

        BluetoothGatt mBluetoothGatt = mBluetoothGattMap.get(address);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGattMap.remove(address);
        }
    }

    /**
     * Closes each GATT whose address is in the list, then empties both collections; a GATT that is
     * in the map but not in the list is only dropped by clear, not closed.
     */
    public void closeAll() {
        if(mConnectedAddressList==null){
            return;
        }
        for (String address : mConnectedAddressList) {
            if (mBluetoothGattMap.get(address) != null) {
                mBluetoothGattMap.get(address).close();
            }
        }

        mBluetoothGattMap.clear();
        mConnectedAddressList.clear();
    }

    /**
     * read characteristic data
     * @param characteristic
     */
    public void readCharacteristic(String address, BluetoothGattCharacteristic characteristic) {
        // The value arrives later in onCharacteristicRead and reaches only the data listener.
        if (mBluetoothAdapter == null || mBluetoothGattMap.get(address) == null) {
            Log.w(TAG, "BluetoothAdapter not initialized.");
            return;
        }
        mBluetoothGattMap.get(address).readCharacteristic(characteristic);
    }

    /**
     * read characteristic data from characteristic uuid.
     * @param serviceUUID
     * @param characteristicUUID
     */
    public void readCharacteristic(String address, String serviceUUID, String characteristicUUID) {
        // The UUID strings must parse with UUID.fromString, which throws IllegalArgumentException
        // otherwise.
        if (mBluetoothGattMap.get(address) == null) {
            return;
        }

        BluetoothGattService service = mBluetoothGattMap.get(address).getService(UUID.fromString(serviceUUID));
        if (service == null) {
            Log.w(TAG, "BluetoothGattService is null,or service not exist with uuid:" + serviceUUID);
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));

        mBluetoothGattMap.get(address).readCharacteristic(characteristic);
    }


    /**
     * String.getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    public boolean writeCharacteristic(String address, String serviceUUID, String characteristicUUID, String value) {

        byte[] bytes = value.getBytes();
        return writeCharacteristic(address, serviceUUID, characteristicUUID, bytes);
    }

    /**
     * write data to characteristic
     */
    public boolean writeCharacteristic(String address, String serviceUUID, String characteristicUUID, byte[] value) {

        // Returns false for an unknown address, a missing service or a missing characteristic;
        // otherwise it returns whether the stack accepted the write.
        boolean isSuccessful = false;
        BluetoothGatt bluetoothGatt = mBluetoothGattMap.get(address);
        if (bluetoothGatt == null) {
            return isSuccessful;
        }

        UUID userServiceUuid = UUID.fromString(serviceUUID);
        UUID userCharacteristicUuid = UUID.fromString(characteristicUUID);

        BluetoothGattService bLEService = bluetoothGatt.getService(userServiceUuid);
        if (bLEService == null) {
            Log.w(TAG, "BluetoothGattService is null,or service not exist with uuid:" + serviceUUID);
            return isSuccessful;
        }

        BluetoothGattCharacteristic characteristic = bLEService.getCharacteristic(userCharacteristicUuid);
        if (characteristic == null) {
            Log.w(TAG, "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + characteristicUUID);
            return isSuccessful;
        }
        characteristic.setValue(value);
        // WRITE_TYPE_DEFAULT requests a write with response; its completion comes to
        // onCharacteristicWrite.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.w(TAG, "write -> address:" + address + "\n" + "value:" + TransUtil.bytes2FormatedString(value));

        //requestConnectionPriority
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Requests high connection priority before every write on API 21 and later; the result
            // of that request is ignored.
            bluetoothGatt.requestConnectionPriority(
                    BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }

        // True means the stack queued the write, not that the device received it.
        isSuccessful = bluetoothGatt.writeCharacteristic(characteristic);

        return isSuccessful;
    }

    /**
     * setting characteristic notification.
     *
     * @param characteristic
     * @param enabled
     */
    public void setCharacteristicNotification(String address, BluetoothGattCharacteristic characteristic, boolean enabled) {
        // The local enable makes the stack deliver onCharacteristicChanged; the descriptor write
        // that follows tells the device to send notifications.
        if (mBluetoothAdapter == null || mBluetoothGattMap.get(address) == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGattMap.get(address).setCharacteristicNotification(characteristic, enabled);

        // 00002902 is the standard Client Characteristic Configuration Descriptor; the
        // characteristic is expected to have it, because its value is set directly.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805F9B34FB"));
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The result of writeDescriptor is not returned to the caller.
        mBluetoothGattMap.get(address).writeDescriptor(descriptor);
    }


    /**
     * setting characteristic notification.
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param enabled
     */
    public void setCharacteristicNotification(String address, String serviceUUID, String characteristicUUID, boolean enabled) {

        if (mBluetoothAdapter == null || mBluetoothGattMap == null || mBluetoothGattMap.get(address) == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        BluetoothGatt bluetoothGatt = mBluetoothGattMap.get(address);
        if (bluetoothGatt == null) {
            Log.w(TAG, "bluetoothGatt is null");
            return;
        }

        UUID userServiceUuid = UUID.fromString(serviceUUID);
        UUID userCharacteristicUuid = UUID.fromString(characteristicUUID);

        BluetoothGattService bLEService = bluetoothGatt.getService(userServiceUuid);
        if (bLEService == null) {
            Log.w(TAG, "BluetoothGattService is null,or service not exist with uuid:" + userServiceUuid);
            return;
        }

        BluetoothGattCharacteristic characteristic = bLEService.getCharacteristic(userCharacteristicUuid);
        if (characteristic == null) {
            Log.w(TAG, "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + userCharacteristicUuid);
            return;
        }

        // Same two steps as the characteristic overload: the local enable, then the descriptor
        // write with the enable or disable value.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805F9B34FB"));
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);
    }


    /**
     * Reads the value for a given descriptor from the associated remote device.
     * Once the read operation has completed, the onDescriptorRead callback is triggered.
     *
     * @param descriptor
     * @return boolean.
     */
    public boolean readDescriptor(String address, BluetoothGattDescriptor descriptor) {

        // The value arrives in onDescriptorRead and is passed to the data listener.
        if (mBluetoothGattMap.get(address) == null) {
            Log.w(TAG, "BluetoothGatt is null");
            return false;
        }

        return mBluetoothGattMap.get(address).readDescriptor(descriptor);
    }

    /**
     * read descriptor
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param descriptorUUID
     * @return boolean.
     */
    public boolean readDescriptor(String address, String serviceUUID, String characteristicUUID, String descriptorUUID) {

        if (mBluetoothGattMap.get(address) == null) {
            Log.w(TAG, "BluetoothGatt is null");
            return false;
        }

        BluetoothGattService service = mBluetoothGattMap.get(address).getService(UUID.fromString(serviceUUID));
        if (service == null) {
            Log.w(TAG, "BluetoothGattService is null,or service not exist with uuid:" + serviceUUID);
            return false;
        }
        // The characteristic and descriptor lookups are chained, so both must exist under the
        // given UUIDs.
        BluetoothGattDescriptor descriptor = service
                .getCharacteristic(UUID.fromString(characteristicUUID))
                .getDescriptor(UUID.fromString(descriptorUUID));

        return mBluetoothGattMap.get(address).readDescriptor(descriptor);
    }

    /**
     * Read the RSSI for a connected remote device.
     * The {link BluetoothGattCallback# onReadRemoteRssi ( android.bluetooth.BluetoothGatt, int, int) }
     * callback will be invoked when the RSSI value has been read.
     */
    public boolean readRemoteRssi(String address) {

        // Returns false for an unknown address; otherwise it returns whether the read was queued,
        // and the value comes back through onReadRemoteRssi.
        if (mBluetoothGattMap.get(address) == null) {
            return false;
        }

        return mBluetoothGattMap.get(address).readRemoteRssi();
    }


    /**
     * Request an MTU size used for a given connection.
     * When performing a write request operation (write without response),
     * the data sent is truncated to the MTU size. This function may be used
     * to request a larger MTU size to be able to send more data at once.
     * A onMtuChanged callback will indicate if this operation was successful.
     *
     * @param mtu The new MTU size
     */

    public boolean requestMtu(String address, int mtu) {

        // Below API 21 the call returns false without contacting the device.
        if (mBluetoothGattMap.get(address) == null) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mBluetoothGattMap.get(address).requestMtu(mtu);
        } else {
            return false;
        }
    }


    /**
     * Logs each service, its characteristics with permissions and properties, and each
     * characteristic's descriptors, all at error level.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        Log.e(TAG, "╔══gattServices size:" + gattServices.size());
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            Log.e(TAG, " ════service uuid:" + gattService.getUuid());
            Log.e(TAG, " ════service type:" + gattService.getType());

            int includedServicesSize = gattService.getIncludedServices().size();
            Log.e(TAG, " ════includedServices size:" + includedServicesSize);

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                final UUID charUuid = gattCharacteristic.getUuid();

                int permission = gattCharacteristic.getPermissions();
                int property = gattCharacteristic.getProperties();
                Log.e(TAG, " ════════ char uuid:" + charUuid + ",char permission:"
                        + permission + ",char property:" + property);

                //for gatt descriptor
                List<BluetoothGattDescriptor> gattDescriptor = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : gattDescriptor) {
                    UUID descUuid = descriptor.getUuid();
                    int descPermission = descriptor.getPermissions();
                    Log.e(TAG, " ════════════ desc uuid:" + descUuid
                            + ",desc permission:" + descPermission);
                }
            }
        }
    }

    /**
     * get connected device's addresses.
     * @return
     */
    public List<String> getConnectAddresses() {
        // Returns the live list itself, or null before the first connect, so callers see later
        // additions and removals.
        return mConnectedAddressList;
    }

    /**
     * get connected devices
     * @return
     */
    public List<BluetoothDevice> getConnectDevices() {
        // Null until initialize has fetched the BluetoothManager; after that, the devices the
        // system reports as connected over GATT, which connect and onUnbind count.
        if (mBluetoothManager == null)
            return null;

        return mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    /**
     * get connect device number
     * @return
     */
    public int getConnectNum() {

        // Returns 0 before initialize; otherwise it queries the manager twice, once for the null
        // check and once for the size.
        if (getConnectDevices() == null) {
            return 0;
        } else {
            return getConnectDevices().size();
        }
    }

    /**
     * get bluetoothGatt, using address.
     * @return
     */
    public BluetoothGatt getBluetoothGatt(String address) {

        // Null for an address that has not reached CONNECTED or has already been closed.
        BluetoothGatt bluetoothGatt = mBluetoothGattMap.get(address);
        if (bluetoothGatt == null) {
            return null;
        }

        return bluetoothGatt;
    }


    /**
     * get supported gatt services.
     * @return
     */
    private List<BluetoothGattService> getSupportedGattServices(String address) {
        // Returns the services found by the last discovery on that link, or null for an address
        // with no mapped GATT.
        if (mBluetoothGattMap.get(address) == null)
            return null;

        return mBluetoothGattMap.get(address).getServices();
    }

    /**
     * setPackage limits delivery to receivers in this app's own package; each overload below does
     * the same.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final String address) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("address", address);
        sendBroadcast(intent);
    }

    /**
     * Carries a reassembled frame under "receiveData" together with its device address.
     */
    private void broadcastUpdate(final String action, final String address, byte[] receiveData) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("address", address);
        intent.putExtra("receiveData", receiveData);
        sendBroadcast(intent);
    }

    /**
     * Used for connection states and for the discovery status; either value goes under the
     * "status" extra.
     */
    private void broadcastUpdate(String action, BluetoothDevice device, int connectState) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("device", device);
        intent.putExtra("status", connectState);
        sendBroadcast(intent);
    }


    /**
     * Carries one filtered scan result: the device, its RSSI and the raw advertising bytes.
     */
    private void broadcastUpdate(final String action, BluetoothDevice device, int rssi, byte[] scanRecord) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());

        intent.putExtra("com.beltelio.blelogger.bluetooth.le.EXTRA_DATA", characteristic.getValue());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, int rssi) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());

        intent.putExtra("com.beltelio.blelogger.bluetooth.le.EXTRA_RSSI", rssi);

        sendBroadcast(intent);
    }

    /**
     * Listeners are plain fields read from GATT and scan callback threads; setting one to null
     * stops its events.
     */
    public void setOnLeScanListener(OnLeScanListener l) {
        this.mOnLeScanListener = l;
    }

    public void setOnConnectListener(OnConnectStateChangeListener l) {
        this.mOnConnectStateChangeListener = l;
    }

    public void setOnServicesDiscoveredListener(OnServicesDiscoveredListener l) {
        mOnServicesDiscoveredListener = l;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener l) {
        this.mOnDataAvailableListener = l;
    }

    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener mOnReadRemoteRssiListener) {
        this.mOnReadRemoteRssiListener = mOnReadRemoteRssiListener;
    }

    public void setOnMtuChangedListener(OnMtuChangedListener mOnMtuChangedListener) {
        this.mOnMtuChangedListener = mOnMtuChangedListener;
    }

    /**
     * Buffers notification chunks per device until a full frame
     * (0x33 0xCC header, 2-byte length, trailing checksum) is available.
     */
    private byte[] dealWithBLEData(String address,byte[] data){

        // A null or empty chunk leaves the buffer untouched.
        if(data == null || data.length == 0){
            Log.e(TAG,"data is null or 0 size.");
            return null;
        }

        // A new list is stored only for an address seen for the first time; after that, the stored
        // list is reused and extended in place.
        List<Byte> dataBuffer = new ArrayList<>();
        if (!mBluetoothDataBuffer.containsKey(address)) {
            mBluetoothDataBuffer.put(address, dataBuffer);
        }
        dataBuffer = mBluetoothDataBuffer.get(address);
        for (byte byteValue : data) {
            dataBuffer.add(byteValue);
        }
        mBluetoothDataBuffer.put(address, dataBuffer);

        if (dataBuffer.size() == 0) {
            return null;
        }

        // A frame starts with 0x33 then 0xCC; at least four bytes must be buffered before the two
        // length bytes can be read.
        if (dataBuffer.size() > 3 && 0x33 == dataBuffer.get(0) && (byte) 0xcc == dataBuffer.get(1)) {
            byte lengthHigh = dataBuffer.get(2);
            byte lengthLow = dataBuffer.get(3);
            // The length covers the whole frame, header and checksum included: length bytes 0x00
            // 0x0A give 10, so the frame is complete once 10 bytes are buffered.
            int frameLength = TransUtil.byteToInt(lengthHigh) * 256 + TransUtil.byteToInt(lengthLow);
            // A length under five cannot hold the header, the length and the checksum, so the
            // whole buffer is dropped.
            if (frameLength < 5) {
                Log.e(TAG, "invalid frame length: " + frameLength);
                dataBuffer.clear();
                mBluetoothDataBuffer.put(address, dataBuffer);
                return null;
            }
            // A frame shorter than frameLength stays buffered and null is returned; the next chunk
            // is appended and the length read again.
            if (dataBuffer.size() >= frameLength) {
                // Copies exactly frameLength bytes; any bytes after the frame in the same buffer
                // are lost when the buffer is cleared below.
                int listSize = dataBuffer.subList(0, frameLength).size();
                byte[] realData = new byte[listSize];
                for (int i = 0; i < listSize; i++) {
                    realData[i] = dataBuffer.get(i);
                }

                //校验和
                byte checkSum = 0x00;
                // Sums every byte except the last into a wrapping byte: for 33 CC 00 05 the sum
                // 0x104 is kept as 0x04, so the five-byte frame 33 CC 00 05 04 passes.
                for (int i = 0; i < realData.length - 1; i++) {
                    checkSum += realData[i];
                }

                // On a mismatch the whole buffer is cleared, so the device's next chunk must start
                // a new frame.
                if (checkSum != realData[realData.length - 1]) {
                    Log.e(TAG, "校验校验和失败，请检查错误数据如下：");
                    dataBuffer.clear();
                    mBluetoothDataBuffer.put(address, dataBuffer);
                    return null;
                }
                dataBuffer.clear();
                mBluetoothDataBuffer.put(address, dataBuffer);

                return realData;
            }
        } else if (dataBuffer.size() > 3 || 0x33 != dataBuffer.get(0)) {
            dataBuffer.clear();
            mBluetoothDataBuffer.put(address, dataBuffer);
        }

        return null;
    }
}
