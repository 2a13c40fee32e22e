/*
 * Turns the two-byte device-type field read from a logger into a "0x"-prefixed code and maps that
 * code to a model name. getType produces the code string and getDeviceType matches it against the
 * constants. humidityDevice tells from a probe-type number whether the probe measures humidity.
 */
package com.beltelio.blelogger.utils;

import android.text.TextUtils;

import com.smart.ble.util.TransUtil;

public class LoggerTypeUtil {

    public static final int MAX_COUNT_LOGGER = 32000;

    public static final String DEVICE_TYPE_CML = "0xB010";
    public static final String DEVICE_TYPE_BLOGB100H = "0xB1A0";

    public static final String DEVICE_TYPE_TLOGB100H = "0xC1A1";
    public static final String DEVICE_TYPE_TLOGB100 = "0xC0A1";
    public static final String DEVICE_TYPE_LOGET8 = "0x3308";
    public static final String DEVICE_TYPE_RC17N = "0x1011";
    public static final String DEVICE_TYPE_TLOGB100E = "0xC3A1";
    public static final String DEVICE_TYPE_TLOGB100EH = "0xC4A1";
    public static final String DEVICE_TYPE_TLOGB100EC = "0xC5A1";
    public static final String DEVICE_TYPE_TLOGB100EL = "0xC6A1";

    //TI-1S
    public static final String DEVICE_TYPE_TI1S = "0xC211";
    //TI-2S
    public static final String DEVICE_TYPE_TI2S = "0xC221";

    /**
     * Only the first two bytes are read, so the array needs at least two. They are swapped before
     * conversion, e.g. {0x08, 0x33} becomes {0x33, 0x08}, the order in which DEVICE_TYPE_LOGET8 is
     * written. The result matches a constant only if TransUtil's text format agrees with how the
     * constants are spelled.
     */
    public static String getType(byte[] typeOldData) {
        byte[] typeData = new byte[]{typeOldData[1], typeOldData[0]};
        String type = TransUtil.byteArray2String(typeData);
        return "0x" + type;
    }

    public static String getDeviceType(String mType) {
        // "LogEt 8 BLE" is the result for a null or empty code, for DEVICE_TYPE_LOGET8 and for any
        // code not listed.
        String type = "LogEt 8 BLE";
        if (!TextUtils.isEmpty(mType)) {
            switch (mType) {
                case DEVICE_TYPE_TI2S:
                    type = "TI-2S";
                    break;
                case DEVICE_TYPE_TI1S:
                    type = "TI-1S";
                    break;
                case DEVICE_TYPE_CML:
                    type = "CML-XX";
                    break;
                case DEVICE_TYPE_TLOGB100:
                    type = "Tlog B100";
                    break;
                case DEVICE_TYPE_TLOGB100H:
                    type = "Tlog B100H";
                    break;
                case DEVICE_TYPE_TLOGB100E:
                    type = "Tlog B100E";
                    break;
                case DEVICE_TYPE_TLOGB100EH:
                    type = "Tlog B100EH";
                    break;
                case DEVICE_TYPE_TLOGB100EC:
                    type = "Tlog B100EC";
                    break;
                case DEVICE_TYPE_TLOGB100EL:
                    type = "Tlog B100EL";
                    break;
                case DEVICE_TYPE_BLOGB100H:
                    type = "Blog B100H";
                    break;
                case DEVICE_TYPE_RC17N:
                    type = "RC-17N";
                    break;
                case DEVICE_TYPE_LOGET8:
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * 是否是湿度设备
     */
    public static boolean humidityDevice(int probeType) {
        boolean isHumidity = false;

        // Only probe type 11 counts as humidity; every other value returns false.
        if (probeType == 11) {
            isHumidity = true;
        }
        return isHumidity;
    }


}
