/*
 * Callback when a device's MTU changes, with the new MTU and status.
 */
package com.smart.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface OnMtuChangedListener {
    void onMtuChanged(BluetoothDevice device, int mtu, int status);
}
