package com.beltelio.blelogger.utils;

import com.beltelio.blelogger.model.LoggerDevice;
import com.smart.ble.util.TransUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a logger's state from its advertising data (advert and scan response as the LE scan callback hands them over,
 * zero-padded). AD structures, each [length][AD type][data]:
 * <pre>
 *   02 01 06                flags: LE general discoverable, no BR/EDR
 *   03 03 F0 FF             complete list of 16-bit service UUIDs: 0xFFF0, the logger service
 *   0D 09 ...               complete local name, 12 ASCII characters (e.g. "EMY000000001")
 *   17 FF ...               manufacturer specific data, 22 bytes:
 *      [0..1]   company id, little-endian (FF FF: none assigned)
 *      [2..13]  serial, 12 ASCII characters
 *      [14..15] device type, little-endian (A1 C1 = "0xC1A1", read as LoggerTypeUtil.getType does)
 *      [16]     work status (1 inactive, 3 configured, 4 waiting for start, 5 start delay, 6 timed start,
 *               7 recording, 8 paused, 9 stopped)
 *      [17..18] current temperature x10, signed big-endian, in the logger's unit
 *      [19]     current humidity, %RH
 *      [20]     flags: b0 unit F (else C), b1 sensor error, b2 call-me (its button was pressed),
 *               b3 low alarm, b4 high alarm
 *      [21]     battery level 0..4
 * </pre>
 */
public class ParseScanRecordUtil {

    private static final int AD_LOCAL_NAME = 0x09;
    private static final int AD_MANUFACTURER = 0xFF;

    /** @param name the name the scan gave for the device, kept when the advert holds no local name */
    public static LoggerDevice getDevice(String name, byte[] scanRecord) {
        LoggerDevice device = new LoggerDevice();
        device.setName(name);
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, pos + 2, pos + 1 + length);
            if (type == AD_LOCAL_NAME) {
                device.setName(new String(data, StandardCharsets.US_ASCII));
            } else if (type == AD_MANUFACTURER && data.length >= 22) {
                readState(device, data);
            }
            pos += 1 + length;
        }
        return device;
    }

    private static void readState(LoggerDevice device, byte[] data) {
        int flags = data[20];
        device.setSerial(TransUtil.bytes2Chars(Arrays.copyOfRange(data, 2, 14)));
        device.setType(LoggerTypeUtil.getType(Arrays.copyOfRange(data, 14, 16)));
        device.setWorkStatus(TransUtil.byteToInt(data[16]));
        device.setTemperature(String.valueOf(TransUtil.bytes2Int2NewSymbol(Arrays.copyOfRange(data, 17, 19)) / 10.0));
        device.setHumidity(TransUtil.byteToInt(data[19]));
        device.setUnit((flags & 0x01) != 0 ? "\u2109" : "\u2103");
        device.setError((flags & 0x02) != 0);
        device.setCallMe((flags & 0x04) != 0);
        device.setAlarmLowStatus((flags >> 3) & 1);
        device.setAlarmHighStatus((flags >> 4) & 1);
        device.setBattery(TransUtil.byteToInt(data[21]));
    }
}
