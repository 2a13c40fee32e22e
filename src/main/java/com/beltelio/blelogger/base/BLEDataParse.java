package com.beltelio.blelogger.base;

import com.beltelio.blelogger.model.SetConfigResponse;
import com.smart.ble.util.TransUtil;

/**
 * Builds the command frames written to a logger and reads its short answers.
 * <p>
 * Request frame: {@code 33 CC}, total frame length (2 bytes, big-endian, counting every byte including the checksum),
 * [4] command, [5] sub command or memory area, the content, then a checksum: the 8-bit sum of all earlier bytes.
 * Wake-up bytes may go before it: the logger skips bytes until {@code 33 CC}.
 * <p>
 * Reply frame: {@code 33 CC}, length(2), [4] command, [5] sub command/area, [6] 00, [7..8] start offset,
 * [9..10] count, [11..n-2] payload, checksum.
 */
public class BLEDataParse {

    /** Statistics byte holding the number of location records in area 3. */
    private static final int STATISTICS_LOCATION_COUNT = 17;

    private static byte[] frame(int cmd, int sub, byte[]... parts) {
        int length = 7;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] frame = new byte[length];
        frame[0] = 0x33;
        frame[1] = (byte) 0xCC;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) cmd;
        frame[5] = (byte) sub;
        int pos = 6;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, frame, pos, part.length);
            pos += part.length;
        }
        byte sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += frame[i];
        }
        frame[length - 1] = sum;
        return frame;
    }

    /**
     * A command with sub command 0: 03 read config / 05 read statistics (content: offset(2)),
     * 01 read records (start(2) + count(2)), C0 control (one byte: 02 apply config, 03 stop, 07 start).
     */
    public static byte[] generateBleData(int cmd, byte[] content) {
        return frame(cmd, 0x00, content);
    }

    /** Reads the statistics from the byte that counts the location records. */
    public static byte[] generateReadLocationDataCount() {
        return generateBleData(0x05, TransUtil.intToByteArray2New(STATISTICS_LOCATION_COUNT));
    }

    /** Reads a memory area; content: byte offset(2) + byte length(2). */
    public static byte[] generateReadLocationData(byte[] content, int area) {
        return frame(0x01, area, content);
    }

    /** Writes data into a memory area at a byte offset. */
    public static byte[] generateWriteData(byte[] data, int area, int offset) {
        return frame(0x02, area, TransUtil.intToByteArray2New(offset), TransUtil.intToByteArray2New(data.length), data);
    }

    /** Writes config parameters at a config offset. */
    public static byte[] generateSetParamData(byte[] payload, int offset) {
        return frame(0x04, 0x00, TransUtil.intToByteArray2New(offset), TransUtil.intToByteArray2New(payload.length), payload);
    }

    /** The answer to a set-params or control command: [5] command answered, [7..8] offset set, [11] 1 = done. */
    public static SetConfigResponse getConfigStatusFromBytes(byte[] bytes, String address) {
        return new SetConfigResponse(TransUtil.byteToInt(bytes[5]), bytes[11] == 0x01,
                TransUtil.bytes2Int2New(new byte[]{bytes[7], bytes[8]}));
    }
}
