/*
 * Callback for a device's connection state change, with its new state code.
 */
package com.smart.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface OnConnectStateChangeListener {
    void onConnectionStateChange(BluetoothDevice device, int newState);
}
