/*
 * Callback for a remote RSSI read, with the value and GATT status.
 */
package com.smart.ble.listener;

import android.bluetooth.BluetoothGatt;

public interface OnReadRemoteRssiListener {
    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
