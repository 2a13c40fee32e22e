/*
 * Splits raw advertising bytes into length-type-data structures and collects the service UUIDs
 * from the 16-, 32- and 128-bit list types. Each UUID is converted through BluetoothUuid.
 * parseFromBytes is the only way to build an instance, since the constructor is private. It keeps
 * the original array alongside the UUID list, and it skips structures of any other type.
 */
package com.smart.ble.model.bluetooth;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The advertising data of a scanned device, split into its AD structures
 */
public class ScanRecord {
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07;

    private final List<ParcelUuid> serviceUuids;
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.bytes = bytes;
    }

    /** The service UUIDs it lists, or null when it lists none. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            // A zero length ends the meaningful data, and a length that runs past the array also
            // stops parsing; UUIDs already read are kept in both cases.
            if (length == 0 || pos + length > scanRecord.length) {
                break;
            }
            // pos now points at the type byte, and the length counts it, so the data is length - 1
            // bytes starting at pos + 1.
            int type = scanRecord[pos] & 0xFF;
            int dataLength = length - 1;
            switch (type) {
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                    parseServiceUuid(scanRecord, pos + 1, dataLength, 2, uuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                    parseServiceUuid(scanRecord, pos + 1, dataLength, 4, uuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                    parseServiceUuid(scanRecord, pos + 1, dataLength, 16, uuids);
                    break;
                default:
                    break;
            }
            // Skips the type and data bytes. For example, record 03 03 0D 18 has length 3, so pos
            // goes from 1 to 4, the end of the array.
            pos += length;
        }
        // The array is stored without copying.
        return new ScanRecord(uuids.isEmpty() ? null : uuids, scanRecord);
    }

    private static void parseServiceUuid(byte[] scanRecord, int start, int dataLength, int uuidLength,
                                         List<ParcelUuid> uuids) {
        // Takes only whole UUIDs and drops a trailing partial one; for example, 5 data bytes with
        // 2-byte UUIDs yield two UUIDs.
        for (int i = start; i + uuidLength <= start + dataLength; i += uuidLength) {
            uuids.add(BluetoothUuid.parseUuidFrom(Arrays.copyOfRange(scanRecord, i, i + uuidLength)));
        }
    }
}
