/*
 * Callback for a changed characteristic, giving the device address and raw bytes.
 */
package com.smart.ble.listener;

public interface OnDataReceivedListener {
    void onCharacteristicChanged(String address, byte[] value);
}
