package com.smart.ble.util;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between bytes, ints and strings for the logger protocol (big-endian)
 */
public class TransUtil {

    /** Unsigned value of a byte. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte int2OneByte(int value) {
        return (byte) value;
    }

    /** The 8 bits of a byte, most significant first, e.g. "00010010". */
    public static String byteToString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        return "00000000".substring(bits.length()) + bits;
    }

    public static int oneStringToInt(String value, int radix) {
        return Integer.parseInt(value, radix);
    }

    /** Two hex digits, upper case. */
    public static String byteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /** Upper-case hex digits with no separator. */
    public static String byteArray2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    /** Hex bytes separated by colons, e.g. "02:01:06". */
    public static String bytes2FormatedString(byte[] bytes) {
        return bytes2FormatedString(bytes, Integer.MAX_VALUE);
    }

    /** Hex bytes separated by colons, a new line after each {@code perLine} bytes. */
    public static String bytes2FormatedString(byte[] bytes, int perLine) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(i % perLine == 0 ? '\n' : ':');
            }
            sb.append(byteToHexString(bytes[i]));
        }
        return sb.toString();
    }

    /** The bytes read as ASCII characters, up to the first 0 byte. */
    public static String bytes2Chars(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }

    public static byte[] string2ByteArray(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    /** Unsigned big-endian value of up to 4 bytes. */
    public static int bytes2Int(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** Unsigned big-endian value of 2 bytes. */
    public static int bytes2Int2New(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /** Signed big-endian value of 2 bytes. */
    public static int bytes2Int2NewSymbol(byte[] bytes) {
        return (short) bytes2Int2New(bytes);
    }

    /** 2 bytes, big-endian. */
    public static byte[] intToByteArray2New(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** 2 bytes, big-endian, two's complement. */
    public static byte[] intToByteArray2NewSymbol(int value) {
        return intToByteArray2New(value);
    }
}
