/*
 * Decodes a block of fixed 8-byte mark-event records into DataDetail objects, each holding a
 * formatted timestamp, a signed temperature and a humidity value. Every field is put together from
 * bit runs spread across the record's bytes, using TransUtil to turn a byte into a bit string and
 * a bit string into an int. Records whose first byte is 0xFF are skipped.
 */
package com.beltelio.blelogger.utils;

import com.beltelio.blelogger.model.DataDetail;
import com.smart.ble.util.TransUtil;

import java.util.ArrayList;
import java.util.List;

public class MarkEventUtil {
    public static int INDEX_MARK_EVENT = 32;

    public static List<DataDetail> getMarkEvent(byte[] markEventData) {
        List<DataDetail> markEvents = new ArrayList<>();
        // The array length should be a multiple of 8, because each pass reads indexes j to j + 7
        // and a trailing partial record would index past the end.
        for (int j = 0; j < markEventData.length; j += 8) {
            if (markEventData[j] != (byte) 0xFF) {
                DataDetail dataDetail = new DataDetail();
                // Characters 1 to 7 of byte 2 give a 7-bit year offset, which is added to 2000.
                int year = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 2]).substring(1, 8), 2);//年
                year = 2000 + year;
                // Month is 4 bits: three characters of byte 3 followed by one of byte 2, so the
                // field crosses a byte boundary.
                int month = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 3]).substring(5, 8) + TransUtil.byteToString(markEventData[j + 2]).substring(0, 1), 2);//月
                String monthString;
                // Each time part is padded to two digits so the final string has a fixed
                // "yyyy-MM-dd HH:mm:ss" shape.
                if (month < 10) {
                    monthString = "0" + month;
                } else {
                    monthString = month + "";
                }

                int day = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 3]).substring(0, 5), 2);//天
                String dayString;
                if (day < 10) {
                    dayString = "0" + day;
                } else {
                    dayString = day + "";
                }

                int hour = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 4]).substring(3, 8), 2);//小时
                String hourString;
                if (hour < 10) {
                    hourString = "0" + hour;
                } else {
                    hourString = hour + "";
                }

                int min = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 6]).substring(2, 8), 2);//分
                String minString;
                if (min < 10) {
                    minString = "0" + min;
                } else {
                    minString = min + "";
                }

                int second = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j + 1]).substring(0, 6), 2);//秒
                String secondString;
                if (second < 10) {
                    secondString = "0" + second;
                } else {
                    secondString = second + "";
                }


                String logTime = new StringBuffer().append(year).append("-").append(monthString).append("-").append(dayString).append(" ").append(hourString).append(":").append(minString).append(":").append(secondString).toString();
                dataDetail.setLogTime(logTime);// 格式化时间

                int type = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j]).substring(7, 8), 2);//  类型
                int tempFlag = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j]).substring(6, 7), 2);
                int alarmFlag = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j]).substring(5, 6), 2);
                // Character 4 of byte 0 is the temperature sign: 0 means positive and any other
                // value means negative.
                int zhengfu = TransUtil.oneStringToInt(TransUtil.byteToString(markEventData[j]).substring(4, 5), 2);//  正负号
                // The temperature is 11 bits, all 8 of byte 5 followed by the first 3 of byte 4;
                // byte 4's remaining 5 bits hold the hour. For example, a value of 253 with the
                // sign bit set gives -25.3.
                String temperBits = TransUtil.byteToString(markEventData[j + 5]).substring(0, 8) + TransUtil.byteToString(markEventData[j + 4]).substring(0, 3);
                int temper = TransUtil.oneStringToInt(temperBits, 2);
                double temper2;
                if (zhengfu == 0) {
                    temper2 = temper / 10.0;
                } else {
                    temper2 = 0 - temper / 10.0;
                }

                // Humidity is 10 bits, all of byte 7 followed by the first 2 of byte 6 (whose
                // other 6 bits hold the minute), stored in tenths, so 655 gives 65.5.
                String humidityBits = TransUtil.byteToString(markEventData[j + 7]).substring(0, 8) + TransUtil.byteToString(markEventData[j + 6]).substring(0, 2);
                int humidityValue = TransUtil.oneStringToInt(humidityBits, 2);
                double currentHumidity = humidityValue / 10.0;

                // The value already has one decimal, so rounding to tenths only removes
                // floating-point noise from the division.
                double roundedTemper = Math.round(temper2 * 10) / 10.0;// 这里温度是四舍五入
                dataDetail.setTemper(roundedTemper);
                //湿度
                dataDetail.setHumidity(Math.round(currentHumidity * 10) / 10.0);
                markEvents.add(dataDetail);
            }
        }
        return markEvents;
    }
}
