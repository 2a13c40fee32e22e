package com.smart.ble.model.bluetooth;

import android.os.ParcelUuid;

/**
 * 蓝牙配置参数
 */
public class LoggerBluetoothUuid extends BluetoothUuid {
    // 设备过滤
    public final static ParcelUuid deviceFilter = ParcelUuid.fromString("00006958-0000-1000-8000-00805f9b34fb");
    // 主要 Service
    public final static ParcelUuid PRIMARY_SERVICE = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    // 主要 Service
    public final static ParcelUuid PRIMARY_SERVICE_2 = ParcelUuid.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    // 主要 特征值，接收数据
    public final static ParcelUuid PRIMARY_CHARAS_RECEIVE = ParcelUuid.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    // 主要 特征值，接收数据
    public final static ParcelUuid PRIMARY_CHARAS_RECEIVE_2 = ParcelUuid.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    // DTU 数据透传，返回
    public final static ParcelUuid PRIMARY_CHARAS_RECEIVE_DTU = ParcelUuid.fromString("0000fed8-0000-1000-8000-00805f9b34fb");

    // 主要 特征值，发送数据
    public final static ParcelUuid PRIMARY_CHARAS_SEND = ParcelUuid.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    // 主要 特征值，发送数据
    public final static ParcelUuid PRIMARY_CHARAS_SEND_2 = ParcelUuid.fromString("0000fed5-0000-1000-8000-00805f9b34fb");
    // DTU 数据透传，发送
    public final static ParcelUuid PRIMARY_CHARAS_SEND_DTU = ParcelUuid.fromString("0000fed7-0000-1000-8000-00805f9b34fb");
}
