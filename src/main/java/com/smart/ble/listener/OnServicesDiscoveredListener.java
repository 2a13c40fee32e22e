/*
 * Callback when service discovery on a device ends, with its status code.
 */
package com.smart.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface OnServicesDiscoveredListener {
    void onServicesDiscovered(BluetoothDevice device, int status);
}
