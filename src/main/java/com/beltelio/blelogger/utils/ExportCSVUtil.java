/*
 * Writes one logger trip report as a CSV text file. The inputs are a stop-record summary, the list
 * of sample readings and the list of user operation records. The constructor only stores them.
 * createCsv first turns the summary's coded fields into display text through the Context's string
 * resources, then opens one FileWriter on the target file. It appends sections in a fixed order:
 * export time and unit note, device, trip, configuration, alarm zones, summary, operation history,
 * and one row per sample. createCsv returns true once every row is written and false if any
 * exception is thrown, in which case the file may hold only part of the report.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.UserLocationData;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * 导出数据为csv文件
 */
public class ExportCSVUtil {

    /**
     * Resolves every localized label and coded value through getString, while the English literals
     * in the report stay fixed whatever the resources hold.
     */
    private Context context;
    /**
     * Target file; FileWriter(file) opens it without the append flag, so any earlier content is
     * replaced.
     */
    private File file;
    private File image;
    /**
     * Supplies every header, configuration, alarm and summary value and is read at the top of
     * createCsv, so it must be non-null.
     */
    private LoggerStopData loggerStopData;
    /**
     * Samples in report order; the last entry's log time becomes the stop time, and each entry
     * becomes one numbered row of the data table.
     */
    private List<DataDetail> logDataList;
    /**
     * One history row per entry, in list order; the loop calls size() on it, so it must be
     * non-null for the export to succeed.
     */
    private List<UserLocationData> userLocationList;

    /**
     * Only stores references; nothing is read or written until createCsv runs.
     */
    public ExportCSVUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, List<UserLocationData> userLocationList) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.userLocationList = userLocationList;
    }

    /**
     * Derives all display strings before opening the file, then writes each section with
     * comma-separated cells and '\n' row ends; true means every section and sample row was
     * appended.
     */
    public boolean createCsv() {
        String serialno = loggerStopData.getLoggerSerial();
        String loggerProbe;
        // Probe type 11 selects the first probe label; every other value selects the second.
        if (loggerStopData.getProbeType() == 11) {
            loggerProbe = context.getString(R.string.logger_temp_prob0);
        } else {
            loggerProbe = context.getString(R.string.logger_temp_prob1);
        }
        String duration = loggerStopData.getLoggerDuration();
        int count = loggerStopData.getLoggerCount();
        int startType = loggerStopData.getStartType();
        String start;
        // Start types 0, 1 and 2 map to their resource labels; any other value leaves the
        // start-mode cell empty.
        switch (startType) {
            case 0:
                start = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                start = context.getString(R.string.content_button_press);
                break;
            case 2:
                start = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                start = "";
                break;
        }
        String delay = loggerStopData.getStartDelay();
        // equals is called on the delay, so it must be non-null; only text matching the localized
        // no-delay string is swapped for the other no-delay label.
        if (delay.equals(context.getString(R.string.logger_start_no_delay))) {
            delay = context.getString(R.string.logger_start_delay_no);
        }
        String end = loggerStopData.getStopTypeSet();
        // Only a trailing "+" is removed, once: "A+B+" becomes "A+B", while "A+B" and text without
        // "+" pass through unchanged.
        if (!TextUtils.isEmpty(end) && end.contains("+")) {
            if (end.substring(end.length() - 1, end.length()).equals("+")) {
                end = end.substring(0, end.length() - 1);
            }
        }
        int stopType = loggerStopData.getStopType();
        String stop = "";
        // Stop types 0 to 5 map to labels; any other value keeps stop empty, so the stop-time cell
        // is just the end time followed by a space.
        switch (stopType) {
            case 0:
                stop = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                stop = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                stop = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                stop = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                stop = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                stop = context.getString(R.string.logger_stop_low_voltage);
                break;
        }
        String zone = loggerStopData.getTimeZone();
        String interval = loggerStopData.getLoggerInterval();
        String alarmType = loggerStopData.getAlarmType();
        String endTime = "--";
        // With a null or empty sample list the stop time stays "--".
        if (logDataList != null && logDataList.size() > 0) {
            endTime = logDataList.get(logDataList.size() - 1).getLogTime();
        }
        String minTe = loggerStopData.getMinTemp();
        String maxTe = loggerStopData.getMaxTemp();
        String aveTe = loggerStopData.getAvgTemp();
        String mktemp = loggerStopData.getMktTemp();
        // These placeholders are written for probes that LoggerTypeUtil does not report as
        // humidity devices; humidity probes take the recorded values instead.
        String minRh = "--%RH";
        String maxRh = "--%RH";
        String aveRh = "--%RH";
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            minRh = loggerStopData.getMinHum();
            maxRh = loggerStopData.getMaxHum();
            aveRh = loggerStopData.getAvgHum();
        }
        String low1TempLimitStr = loggerStopData.getLow1TempLimit();
        String high1TempLimitStr = loggerStopData.getHigh1TempLimit();
        double low1TempLimitDou;
        double high1TempLimitDou;
        // A limit string containing "--" marks an unset limit and is not converted; set
        // temperature limits are parsed with the report's unit.
        if (!low1TempLimitStr.contains("--")) {
            low1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimitStr, loggerStopData.getUnit());
        }
        if (!high1TempLimitStr.contains("--")) {
            high1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
        }
        String low1HumLimitStr = loggerStopData.getLow1HumLimit();
        String high1HumLimitStr = loggerStopData.getHigh1HumLimit();
        double low1HumLimitDou;

        double high1HumLimitDou;
        // Humidity limits are parsed the same way, always with the "%RH" unit.
        if (!low1HumLimitStr.contains("--")) {
            low1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimitStr, "%RH");
        }
        if (!high1HumLimitStr.contains("--")) {
            high1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimitStr, "%RH");
        }

        // In the zone table any nonzero status shows "Alarm", but the first-alarm cells in the
        // summary need a status of exactly 1; a status of 2 shows "Alarm" there and "--" in the
        // summary.
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();

        int i = 0;
        // try-with-resources closes the writer even when an append throws; the catch below takes
        // any Exception, including runtime ones from substring or null values, and the method then
        // returns false.
        try (FileWriter fw = new FileWriter(file)) {

            //备注
            String unit = loggerStopData.getUnit();
            String note = "All temperatures are in Degree Celsius. All humidity are in percentage.";
            // Any unit other than exactly "℃" gets the Fahrenheit note.
            if (!unit.equals("℃")) {
                note = "All temperatures are in Degree Fahrenheit. All humidity are in percentage.";
            }
            //导出时间
            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            int intTimezone1 = ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone());
            // The offset in hours is the minute part divided by 60 plus the hour part. For
            // example, 30 and 5 give 0.5f + 5 = 5.5, the string "5.5", then Float 5.5 for
            // formatting the current time.
            String gmtDiff = intTimezoneEnd / 60f + intTimezone1 + "";
            String exportTime = DateUtils.getCurrentTimeGMT(Float.valueOf(gmtDiff), "dd MMM yyyy HH:mm:ss");

            //写入导出时间和备注
            fw.append(context.getString(R.string.logger_export_time));
            fw.append(',');
            // The tabs on both sides become part of the cell text; every date-time cell below is
            // wrapped the same way so a spreadsheet is less likely to reformat it.
            fw.append("\t" + exportTime + "\t");
            fw.append('\n');
            fw.append("Note:");
            fw.append(',');
            fw.append(note);
            fw.append('\n');

            // Two empty lines separate each section from the next.
            fw.append('\n');
            fw.append('\n');

            //Device Information
            fw.append(context.getString(R.string.logger_device_information));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_device_type));
            fw.append(',');
            // The device type cell is a fixed literal, not read from the stop data.
            fw.append("TracSafe MAX");
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_serial));
            fw.append(',');
            fw.append(serialno);
            fw.append('\n');
            fw.append("Firmware Version:");
            fw.append(',');
            fw.append(loggerStopData.getFirmwareVersion());
            fw.append('\n');
            fw.append(context.getString(R.string.logger_prob_type));
            fw.append(',');
            fw.append(loggerProbe);
            fw.append('\n');

            fw.append('\n');
            fw.append('\n');

            //Trip Information
            fw.append(context.getString(R.string.logger_export_trip_information));
            fw.append('\n');
            fw.append("Client:");
            fw.append(',');
            // User-entered trip fields go through csvField, so a comma, quote or line break in
            // them stays inside one cell.
            fw.append(csvField(loggerStopData.getLoggerName()));
            fw.append('\n');
            fw.append("Waybill NO:");
            fw.append(',');
            fw.append(csvField(loggerStopData.getWaybillNo()));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_trip_id));
            fw.append(',');
            fw.append(csvField(loggerStopData.getTripId()));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_trip_description));
            fw.append(',');
            fw.append(csvField(loggerStopData.getTripInformation()));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_data_point));
            fw.append(',');
            // The data-point count comes from the stop record, not from the size of logDataList.
            fw.append("" + count);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_start_time));
            fw.append(',');
            fw.append("\t" + loggerStopData.getStartTime() + "\t");
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_stop_time));
            fw.append(',');
            // One cell holds the last sample's time, a space and the stop-reason label.
            fw.append(endTime + " " + stop);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_elapsed_time));
            fw.append(',');
            fw.append(duration);
            fw.append('\n');

            fw.append('\n');
            fw.append('\n');

            //Configuration Information
            fw.append(context.getString(R.string.logger_config_information));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_start_mode));
            fw.append(',');
            fw.append(start);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_stop_mode));
            fw.append(',');
            fw.append(end);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_start_delay));
            fw.append(',');
            fw.append(delay);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_time_base));
            fw.append(',');
            fw.append(zone);
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_log_interval));
            fw.append(',');
            fw.append(interval);
            fw.append('\n');
            // Any nonzero vibration flag counts as enabled, and only then is the threshold row
            // added.
            if (loggerStopData.getVibrationDetection() == 0) {
                fw.append("Shock Detection:");
                fw.append(',');
                fw.append("Disable");
                fw.append('\n');
            }else {
                fw.append("Shock Detection:");
                fw.append(',');
                fw.append("Enable");
                fw.append('\n');
                fw.append("Shock Threshold:");
                fw.append(',');
                fw.append(loggerStopData.getVibrationThreshold() + "");
                fw.append('\n');

            }
            fw.append("Light Detection:");
            fw.append(',');
            // Light detection uses the same rule: zero is "Disable", anything else "Enable".
            if (loggerStopData.getLightDetection() == 0) {
                fw.append("Disable");
            }else {
                fw.append("Enable");
            }
            fw.append('\n');
            fw.append(context.getString(R.string.logger_config_time)+":");
            fw.append(',');
            fw.append("\t" + loggerStopData.getConfigTime() + "\t");
            fw.append('\n');
            fw.append("Configuration Staff:");
            fw.append(',');
            fw.append(csvField(loggerStopData.getConfigUser()));
            fw.append('\n');

            fw.append('\n');
            fw.append('\n');

            // The alarm table has six columns, so every zone row below appends exactly five commas
            // to stay aligned with this header.
            fw.append(context.getString(R.string.logger_export_alarm_zone));
            fw.append(',');
            fw.append(context.getString(R.string.logger_export_allow_time));
            fw.append(',');
            fw.append(context.getString(R.string.content_alarm_type));
            fw.append(',');
            fw.append(context.getString(R.string.logger_export_total_time));
            fw.append(',');
            fw.append(context.getString(R.string.logger_export_violations));
            fw.append(',');
            fw.append(context.getString(R.string.logger_export_status));
            fw.append('\n');

            // Zone rows are written only when the alarm type equals the localized multiple-alarm
            // text; any other type gives a single no-alarm line.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                String th1 = "OK";
                if (th1Status != 0) {
                    th1 = "Alarm";
                }
                String tl1 = "OK";
                if (tl1Status != 0) {
                    tl1 = "Alarm";
                }
                String hh1 = "OK";
                if (hh1Status != 0) {
                    hh1 = "Alarm";
                }
                String hl1 = "OK";
                if (hl1Status != 0) {
                    hl1 = "Alarm";
                }

                // The temperature limit loses its last character before being placed after the
                // label; the humidity limits further down are written whole.
                fw.append(context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr.substring(0, high1TempLimitStr.length() - 1));
                fw.append(',');
                fw.append(loggerStopData.getHigh1TempLimitDelay());
                fw.append(',');
                fw.append(loggerStopData.getHigh1TempLimitType());
                fw.append(',');
                fw.append(loggerStopData.getTh1StatusDuration());
                fw.append(',');
                fw.append(loggerStopData.getTh1StatusCount() + "");
                fw.append(',');
                fw.append(th1);
                fw.append('\n');
                // The normal-range row keeps a single space in the alarm type, violations and
                // status cells.
                fw.append(context.getString(R.string.logger_export_normal));
                fw.append(',');
                fw.append(context.getString(R.string.logger_export_normal_delay));
                fw.append(',');
                fw.append(" ");
                fw.append(',');
                fw.append(loggerStopData.getNormalTempStatusDuration());
                fw.append(',');
                fw.append(" ");
                fw.append(',');
                fw.append(" ");
                fw.append('\n');

                // The low-limit row mirrors the high-limit row: limit text trimmed by one
                // character, then delay, type, duration, count and OK/Alarm status.
                fw.append(context.getString(R.string.logger_export_low_1) + "  " + low1TempLimitStr.substring(0, low1TempLimitStr.length() - 1));
                fw.append(',');
                fw.append(loggerStopData.getLow1TempLimitDelay());
                fw.append(',');
                fw.append(loggerStopData.getLow1TempLimitType());
                fw.append(',');
                fw.append(loggerStopData.getTl1StatusDuration());
                fw.append(',');
                fw.append(loggerStopData.getTl1StatusCount() + "");
                fw.append(',');
                fw.append(tl1);
                fw.append('\n');

                // All three humidity rows need a humidity probe and both humidity limits set; one
                // unset limit drops the whole group.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())
                        && !low1HumLimitStr.contains("--") && !high1HumLimitStr.contains("--")){
                    fw.append(context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimitStr);
                    fw.append(',');
                    fw.append(loggerStopData.getHigh1HumLimitDelay());
                    fw.append(',');
                    fw.append(loggerStopData.getHigh1HumLimitType());
                    fw.append(',');
                    fw.append(loggerStopData.getHh1StatusDuration());
                    fw.append(',');
                    fw.append(loggerStopData.getHh1StatusCount() + "");
                    fw.append(',');
                    fw.append(hh1);
                    fw.append('\n');
                    fw.append(context.getString(R.string.logger_export_normal));
                    fw.append(',');
                    fw.append(context.getString(R.string.logger_export_normal_delay));
                    fw.append(',');
                    fw.append(" ");
                    fw.append(',');
                    fw.append(loggerStopData.getNormalHumStatusDuration());
                    fw.append(',');
                    fw.append(" ");
                    fw.append(',');
                    fw.append(" ");
                    fw.append('\n');

                    fw.append(context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimitStr);
                    fw.append(',');
                    fw.append(loggerStopData.getLow1HumLimitDelay());
                    fw.append(',');
                    fw.append(loggerStopData.getLow1HumLimitType());
                    fw.append(',');
                    fw.append(loggerStopData.getHl1StatusDuration());
                    fw.append(',');
                    fw.append(loggerStopData.getHl1StatusCount() + "");
                    fw.append(',');
                    fw.append(hl1);
                    fw.append('\n');
                }
            } else {
                fw.append(context.getString(R.string.logger_export_no_alarm));
                fw.append('\n');
            }
            fw.append('\n');
            fw.append('\n');

            //Logger summary
            fw.append(context.getString(R.string.logger_export_summary));
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_highest_te));
            fw.append(',');
            // A value containing "--" is written as it is; otherwise its last character is dropped
            // and "@ " plus the time of the extreme is appended.
            if (maxTe.contains("--")) {
                fw.append(maxTe);
            } else {
                fw.append(maxTe.substring(0, maxTe.length() - 1) + "@ " + loggerStopData.getMaxTeTime());
            }
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_lowest_te));
            fw.append(',');
            if (minTe.contains("--")) {
                fw.append(minTe);
            } else {
                fw.append(minTe.substring(0, minTe.length() - 1) + "@ " + loggerStopData.getMinTeTime());
            }
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_highest_hu));
            fw.append(',');
            // Humidity extremes are filled only for humidity probes; other probes get a single
            // space so the row keeps its two cells.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                fw.append(maxRh + "@ " + loggerStopData.getMaxHuTime());
            } else {
                fw.append(" ");
            }
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_lowest_hu));
            fw.append(',');
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                fw.append(minRh + "@ " + loggerStopData.getMinHuTime());
            } else {
                fw.append(" ");
            }
            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_average));
            fw.append(',');
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                // Humidity probes get the trimmed average temperature, a "/" and the full average
                // humidity in one cell.
                fw.append(aveTe.substring(0, aveTe.length() - 1) + "/" + aveRh);
            } else {
                fw.append(aveTe.substring(0, aveTe.length() - 1));
            }

            fw.append('\n');
            fw.append(context.getString(R.string.logger_export_mkt));
            fw.append(',');
            // MKT is trimmed by one character with no "--" check, so it must hold at least one
            // character.
            fw.append(mktemp.substring(0, mktemp.length() - 1));
            fw.append('\n');


            fw.append("First Alarm(Te):");
            fw.append(',');
            // Either temperature status equal to 1 shows the first temperature alarm time; any
            // other combination writes "--".
            if (th1Status == 1 || tl1Status == 1) {
                fw.append("\t" + loggerStopData.getFirstTeAlertTime() + "\t");
            } else {
                fw.append("--");
            }
            fw.append('\n');
            fw.append("First Alarm(Hu):");
            fw.append(',');
            // The humidity first-alarm cell follows the same rule, using the two humidity
            // statuses.
            if (hh1Status == 1 || hl1Status == 1) {
                fw.append("\t" + loggerStopData.getFirstHuAlertTime() + "\t");
            }else {
                fw.append("--");
            }
            fw.append('\n');
            fw.append("Shock Alarm Times:");
            fw.append(',');
            // Shock and light alarm counts come straight from the stop record.
            fw.append(loggerStopData.getShockCount()+"");
            fw.append('\n');
            fw.append("Light Alarm Times:");
            fw.append(',');
            fw.append(loggerStopData.getLightCount()+"");
            fw.append('\n');

            fw.append('\n');
            fw.append('\n');


            //设备操作记录
            fw.append("Device Operation History");
            fw.append('\n');
            fw.append("User Name");
            fw.append(',');
            fw.append("Operation");
            fw.append(',');
            fw.append("Operation Time");
            fw.append(',');
            fw.append("Location");
            fw.append('\n');

            // Name, operation and location are escaped, while the time is tab-wrapped like the
            // other date cells.
            for (int j = 0; j < userLocationList.size(); j++) {
                UserLocationData userLocationData = userLocationList.get(j);
                fw.append(csvField(userLocationData.getUserName()));
                fw.append(',');
                fw.append(csvField(userLocationData.getOperation()));
                fw.append(',');
                fw.append("\t" + userLocationData.getTime() + "\t");
                fw.append(',');
                fw.append(csvField(userLocationData.getLocation()));
                fw.append('\n');
            }

            fw.append('\n');
            fw.append('\n');


            //数据列表
            fw.append("Sample#");
            fw.append(',');
            fw.append("Date Time");
            fw.append(',');
            // Only non-humidity probes get the EXT(TEM) column; the per-row test below uses the
            // same condition, so header and data columns stay aligned.
            if (!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                fw.append("EXT(TEM)");
                fw.append(',');
            }
            fw.append("INT(TEM)");
            fw.append(',');
            fw.append("INT(%RH)");
            fw.append(',');
            fw.append("ACC(g)");
            fw.append(',');
            fw.append("LGT");
            fw.append('\n');
            // Reuses the counter declared before the try block; rows are numbered from 1 by adding
            // one to it.
            for (i = 0; i < logDataList.size(); i++) {
                DataDetail logData = logDataList.get(i);
                String date = logData.getLogTime();
                // The last three characters of each log time are dropped, so a 19-character time
                // keeps its first 16; a time shorter than three characters throws and the export
                // returns false.
                date = date.substring(0, date.length() - 3);
                double myt = logData.getTemper();
                double et1 = logData.getTemperOut();
                // The cast truncates humidity toward zero, so 45.9 is written as 45.
                int hum = (int) logData.getHumidity();
                int myterr = logData.getTemperError();
                int et1err = logData.getTemperOutError();
                int humerr = logData.getHumidityError();
                double shock = logData.getShock();
                int light = logData.getLight();

                fw.append("" + (i + 1));
                fw.append(',');
                fw.append("\t" + date + "\t");
                fw.append(',');
                if (!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    // A positive error count writes "NC" instead of the reading; each channel is
                    // checked on its own, so one row can mix readings and "NC".
                    if (et1err > 0) {
                        fw.append("NC");
                    } else {
                        fw.append(et1 + "");
                    }
                    fw.append(',');
                }
                if (myterr > 0) {
                    fw.append("NC");
                } else {
                    fw.append(myt + "");
                }
                fw.append(',');
                if (humerr > 0) {
                    fw.append("NC");
                } else {
                    fw.append(hum + "");
                }

                fw.append(',');
                // Only a positive shock value is written; zero or a negative value leaves a single
                // space.
                if (shock > 0) {
                    fw.append(shock + "");
                } else {
                    fw.append(" ");
                }
                fw.append(',');
                // A light value of exactly 1 writes "O"; every other value writes "C".
                if (light == 1) {
                    fw.append("O");
                } else {
                    fw.append("C");
                }
                fw.append('\n');

            }
            // The writer is closed here before returning; try-with-resources closes it again,
            // which has no further effect on a closed FileWriter.
            fw.close();

            // Reached only after every sample row has been appended.
            return true;
        } catch (Exception e) {
            // The stack trace is printed and control falls through to return false.
            e.printStackTrace();
        }

        return false;
    }

    /** A field as CSV holds it: quoted, its quotes doubled, when it has a comma, a quote or a line break. */
    private static String csvField(String field) {
        // A null field is returned as null, and Writer.append then writes the text "null". For
        // example, a,"b becomes "a,""b", while plain text comes back unchanged.
        if (field != null && (field.contains(",") || field.contains("\"") || field.contains("\n"))) {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }
}
