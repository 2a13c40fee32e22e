/*
 * Scan callbacks: start, each device found with RSSI and advertising bytes, stop.
 */
package com.smart.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface OnLeScanListener {
    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
