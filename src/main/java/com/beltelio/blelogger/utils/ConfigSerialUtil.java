/*
 * Decodes serial text and small bit fields from status bytes through TransUtil, and supplies a
 * buffer for writing a serial.
 */
package com.beltelio.blelogger.utils;

import com.smart.ble.util.TransUtil;

public class ConfigSerialUtil {

    public static String getSerialStr(byte[] serialData) {
        String serial = "";
        serial = TransUtil.bytes2Chars(serialData);
        return serial;
    }

    /**
     * @param passwordFlagData
     * @return 解析密码标志位
     */
    public static int getIntPasswordFlag(byte passwordFlagData) {
        int passwordFlag = 0;
        // Takes the eighth character of TransUtil.byteToString's text and parses it as a single
        // base-2 digit, so the flag is 0 or 1.
        String passwordFlagStr = TransUtil.byteToString(passwordFlagData).substring(7, 8);
        passwordFlag = TransUtil.oneStringToInt(passwordFlagStr, 2);
        return passwordFlag;
    }

    /**
     * @param probeTypeData
     * @return 解析探头类型
     */
    public static int getIntProbeType(byte probeTypeData) {
        int probeType = 0;
        // Characters at positions 4 to 7 are parsed in base 2, giving a probe type from 0 to 15.
        String probeTypeStr = TransUtil.byteToString(probeTypeData).substring(4, 8);
        probeType = TransUtil.oneStringToInt(probeTypeStr, 2);
        return probeType;
    }

    /**
     * @param setSerialStr
     * @return 13字节，全为0
     */
    public static byte[] setSerial(String setSerialStr) {
        return new byte[13];
    }


}
