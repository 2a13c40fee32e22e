package com.smart.ble.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex strings back to text
 */
public class StringToHexUtils {

    /** Decodes hex digits (e.g. "41 42" or "4142") into the UTF-8 text they encode. */
    public static String decode(String hex) {
        // An odd trailing digit is dropped by the integer halving. A non-hex pair throws
        // NumberFormatException.
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
