/*
 * Turns a little-endian UUID from advertising data into a full ParcelUuid, placing 16-bit and
 * 32-bit short forms onto the Bluetooth base UUID.
 */
package com.smart.ble.model.bluetooth;

import android.os.ParcelUuid;

import java.util.UUID;

/**
 * Bluetooth UUIDs: 16-, 32- and 128-bit forms
 */
public class BluetoothUuid {
    public static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Parses a UUID as it stands in advertising data (little-endian, 2, 4 or 16 bytes).
     */
    public static ParcelUuid parseUuidFrom(byte[] uuidBytes) {
        int length = uuidBytes.length;
        if (length == 16) {
            long lsb = 0;
            long msb = 0;
            // Byte 0 is least significant, so reading bytes 7..0 fills lsb and bytes 15..8 fill
            // msb, each in reverse.
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (uuidBytes[i] & 0xFF);
                msb = (msb << 8) | (uuidBytes[i + 8] & 0xFF);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid = 0;
        for (int i = length - 1; i >= 0; i--) {
            shortUuid = (shortUuid << 8) | (uuidBytes[i] & 0xFF);
        }
        // The short form goes into bits 32-63 of the base: bytes {0x0D, 0x18} give 0x180D, so msb
        // becomes 0x0000180D00001000.
        long msb = BASE_UUID.getUuid().getMostSignificantBits() + (shortUuid << 32);
        return new ParcelUuid(new UUID(msb, BASE_UUID.getUuid().getLeastSignificantBits()));
    }
}
