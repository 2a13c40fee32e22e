/*
 * Receives the Bluetooth service's broadcasts, whose actions are the package prefix followed by
 * one of nine names, and turns each into a call on the screen it was built for. A call is made
 * only when that screen implements the matching listener interface: scan, services discovered,
 * connection state or data received. register has to run before any event can arrive. Each event
 * carries the device under "device" and an int under "status", which defaults to 0 when the extra
 * is absent.
 */
package com.beltelio.blelogger.base;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;

/**
 * Hands SmartBluetoothService's broadcasts to the listener interfaces a Bluetooth screen implements.
 * Every screen gets every event: each checks itself whether it is in the foreground.
 */
class BTEventReceiver extends BroadcastReceiver {

    private static final String PREFIX = "com.beltelio.blelogger.";
    private static final String[] ACTIONS = {"ACTION_SCAN_STARTED", "ACTION_SCAN_FIND_DEVICE", "ACTION_SCAN_FINISHED",
            "ACTION_GATT_CONNECTING", "ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTING", "ACTION_GATT_DISCONNECTED",
            "ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE"};

    /**
     * Typed as Object so that any activity or fragment can be passed in; what it can receive is
     * found with instanceof at dispatch time.
     */
    private final Object screen;

    BTEventReceiver(Object screen) {
        this.screen = screen;
    }

    void register(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(PREFIX + action);
        }
        // From API 33 the receiver is registered as not exported, so other apps cannot send it
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Strips the shared prefix, so "com.beltelio.blelogger.ACTION_SCAN_FINISHED" becomes
        // "ACTION_SCAN_FINISHED". The filter only lets prefixed actions through.
        String action = intent.getAction().substring(PREFIX.length());
        BluetoothDevice device = intent.getParcelableExtra("device");
        int status = intent.getIntExtra("status", 0);
        // When the screen is not a scan listener, a scan action falls through to the branches
        // below, and none of them matches an ACTION_SCAN name, so the event is dropped.
        if (action.startsWith("ACTION_SCAN") && screen instanceof OnLeScanListener) {
            OnLeScanListener listener = (OnLeScanListener) screen;
            if (action.equals("ACTION_SCAN_STARTED")) {
                listener.onLeScanStarted();
            } else if (action.equals("ACTION_SCAN_FINISHED")) {
                listener.onLeScanStoped();
            } else {
                // The remaining scan action is ACTION_SCAN_FIND_DEVICE; rssi is 0 when the extra
                // is missing.
                listener.onLeScan(device, intent.getIntExtra("rssi", 0), intent.getByteArrayExtra("scanRecord"));
            }
        } else if (action.equals("ACTION_GATT_SERVICES_DISCOVERED")) {
            // This name also starts with "ACTION_GATT", so it has to be tested before the prefix
            // branch below, or it would be delivered as a connection state change.
            if (screen instanceof OnServicesDiscoveredListener) {
                ((OnServicesDiscoveredListener) screen).onServicesDiscovered(device, status);
            }
        } else if (action.startsWith("ACTION_GATT")) {
            // "status" holds the new connection state (BluetoothProfile.STATE_*)
            if (screen instanceof OnConnectStateChangeListener) {
                ((OnConnectStateChangeListener) screen).onConnectionStateChange(device, status);
            }
        } else if (action.equals("ACTION_DATA_AVAILABLE") && screen instanceof OnDataReceivedListener) {
            ((OnDataReceivedListener) screen).onCharacteristicChanged(intent.getStringExtra("address"),
                    intent.getByteArrayExtra("receiveData"));
        }
    }
}
