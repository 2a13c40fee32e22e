/*
 * Builds an Excel workbook with the jxl library from one logger run: a LoggerStopData summary, a
 * list of DataDetail readings and, depending on the constructor used, an operation history or a
 * chart image. Each export method first turns the stop data into display strings and numeric alarm
 * limits outside its try block. It then calls format() to fill the shared font and cell-format
 * fields, and writes labelled rows top to bottom, using a running row counter wherever a section's
 * height varies. createExcel writes one sheet that includes the operation history, while
 * createExcel2 writes a denser first sheet and puts the image on a second sheet. Both return true
 * once the workbook has been written and false when anything inside the write block throws.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.UserLocationData;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Excel导出报表
 * Excel report export
 */

public class ExportExcelUtil {

    /**
     * Target of Workbook.createWorkbook in both export methods; the workbook is written into it
     * and then closed.
     */
    private File file;
    /**
     * Source of every header, configuration, alarm-table and summary value. Both export methods
     * read it before their try block, so it must be non-null, and an exception while reading it
     * reaches the caller instead of producing false.
     */
    private LoggerStopData loggerStopData;
    /**
     * Readings in row order. The last entry supplies the stop time in both methods, the first
     * supplies the start time in createExcel2, and each entry becomes one numbered row of the data
     * table.
     */
    private List<DataDetail> logDataList;

    private Context context;
    /**
     * Chart image for the second sheet of createExcel2. Only the second constructor sets it, and
     * createExcel2 adds the image only when it is non-null.
     */
    private File image;
    /**
     * Operation history written by createExcel, one row per entry in list order. Only the third
     * constructor sets it, and createExcel calls size() on it inside the try block, so an instance
     * built without it ends in that method's catch and returns false.
     */
    private List<UserLocationData> userLocationList;

    /**
     * Sets the four values both export methods read; image and userLocationList stay null, so
     * createExcel2 leaves its second sheet empty for this instance.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
    }

    /**
     * Same as the four-argument form plus the chart image that createExcel2 places on its second
     * sheet; userLocationList stays null.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    /**
     * Same as the four-argument form plus the operation history that createExcel iterates; image
     * stays null, so createExcel2 on this instance writes an empty second sheet.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, List<UserLocationData> userLocationList) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.userLocationList = userLocationList;
    }

    /**
     * Fonts and cell formats shared by both export methods. All of them stay null until format()
     * assigns them, which is why each export calls format() before its first addCell. The names
     * give point size, alignment and colour, and format() gives each of these formats Border.NONE
     * with a thin line style.
     */
    public WritableFont arial18fontCenter = null;
    public WritableCellFormat arial18formatCenter = null;

    public WritableFont arial16fontRight = null;
    public WritableCellFormat arial16formatRight = null;

    public WritableFont arial16fontLeft = null;
    public WritableCellFormat arial16formatLeft = null;


    public WritableFont arial14fontLeft = null;
    public WritableCellFormat arial14formatLeft = null;

    public WritableFont arial14fontLeftMark = null;
    public WritableCellFormat arial14formatLeftMark = null;

    public WritableFont arial12fontCenterBold = null;

    public WritableFont arial12fontLeftBold = null;
    public WritableCellFormat arial12formatLeftBold = null;
    public WritableCellFormat arial12formatCenterBold = null;

    public WritableFont arial12fontCenter = null;
    public WritableCellFormat arial12formatCenter = null;

    public WritableFont arial12fontCenterRed = null;
    public WritableCellFormat arial12formatCenterRed = null;

    public WritableFont arial12fontCenterBlue = null;
    public WritableCellFormat arial12formatCenterBlue = null;

    public WritableFont arial12fontCenterMark = null;
    public WritableCellFormat arial12formatCenterMark = null;

    public WritableFont arial12fontCenterGray = null;
    public WritableCellFormat arial12formatCenterGray = null;

    public WritableFont arial12fontLeftGray = null;
    public WritableCellFormat arial12formatLeftGray = null;

    public WritableFont arial12fontLeft = null;
    public WritableCellFormat arial12formatLeft = null;

    public WritableFont arial12fontLeftRed = null;
    public WritableCellFormat arial12formatLeftRed = null;

    public WritableFont arial12fontLeftBlue = null;
    public WritableCellFormat arial12formatLeftBlue = null;

    /**
     * Creates every font and format again on each call, in a fixed order inside one try block. A
     * WriteException from any setter is only printed, so the fields after the failing step keep
     * their earlier values, which are null on the first call, and the export then goes on with
     * them.
     */
    private void format() {
        try {
            // Each block follows the same order: build the font, set its colour, build the cell
            // format from that font, then set alignment and border on the format.
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(Colour.BLACK);
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            arial18formatCenter.setAlignment(Alignment.CENTRE);
            arial18formatCenter.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(Colour.BLACK);
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            arial16formatRight.setAlignment(Alignment.RIGHT);
            arial16formatRight.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial16fontLeft = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontLeft.setColour(Colour.BLACK);
            arial16formatLeft = new WritableCellFormat(arial16fontLeft);
            arial16formatLeft.setAlignment(Alignment.LEFT);
            arial16formatLeft.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial14fontLeft = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeft.setColour(Colour.BLACK);
            arial14formatLeft = new WritableCellFormat(arial14fontLeft);
            arial14formatLeft.setAlignment(Alignment.LEFT);
            arial14formatLeft.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial14fontLeftMark = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeftMark.setColour(Colour.GREEN);
            arial14formatLeftMark = new WritableCellFormat(arial14fontLeftMark);
            arial14formatLeftMark.setAlignment(Alignment.LEFT);
            arial14formatLeftMark.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenter = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenter.setColour(Colour.BLACK);
            arial12formatCenter = new WritableCellFormat(arial12fontCenter);
            arial12formatCenter.setAlignment(Alignment.CENTRE);
            arial12formatCenter.setBorder(Border.NONE, BorderLineStyle.THIN);

            // The three-argument WritableFont constructor gives bold weight; the blocks that use
            // the two-argument form keep the library's default weight.
            arial12fontLeftBold = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            arial12fontLeftBold.setColour(Colour.BLACK);
            arial12formatLeftBold = new WritableCellFormat(arial12fontLeftBold);
            arial12formatLeftBold.setAlignment(Alignment.LEFT);
            arial12formatLeftBold.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenterBold = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            arial12fontCenterBold.setColour(Colour.BLACK);
            arial12formatCenterBold = new WritableCellFormat(arial12fontCenterBold);
            arial12formatCenterBold.setAlignment(Alignment.CENTRE);
            arial12formatCenterBold.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenterRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterRed.setColour(Colour.RED);
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            arial12formatCenterRed.setAlignment(Alignment.CENTRE);
            arial12formatCenterRed.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenterBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterBlue.setColour(Colour.BLUE);
            arial12formatCenterBlue = new WritableCellFormat(arial12fontCenterBlue);
            arial12formatCenterBlue.setAlignment(Alignment.CENTRE);
            arial12formatCenterBlue.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterMark.setColour(Colour.GREEN);
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            arial12formatCenterMark.setAlignment(Alignment.CENTRE);
            arial12formatCenterMark.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            // GRAY_25 is the text colour the export loops use for rows or cells whose sensor
            // reported an error.
            arial12fontCenterGray.setColour(Colour.GRAY_25);
            arial12formatCenterGray = new WritableCellFormat(arial12fontCenterGray);
            arial12formatCenterGray.setAlignment(Alignment.CENTRE);
            arial12formatCenterGray.setBorder(Border.NONE, BorderLineStyle.THIN);


            arial12fontLeftGray = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftGray.setColour(Colour.GRAY_25);
            arial12formatLeftGray = new WritableCellFormat(arial12fontCenterGray);
            arial12formatLeftGray.setAlignment(Alignment.LEFT);
            arial12formatLeftGray.setBorder(Border.NONE, BorderLineStyle.THIN);

            arial12fontLeft = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeft.setColour(Colour.BLACK);
            arial12formatLeft = new WritableCellFormat(arial12fontLeft);
            arial12formatLeft.setAlignment(Alignment.LEFT);
            arial12formatLeft.setBorder(Border.NONE, BorderLineStyle.THIN);


            arial12fontLeftRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftRed.setColour(Colour.RED);
            arial12formatLeftRed = new WritableCellFormat(arial12fontLeftRed);
            arial12formatLeftRed.setAlignment(Alignment.LEFT);
            arial12formatLeftRed.setBorder(Border.NONE, BorderLineStyle.THIN);


            arial12fontLeftBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftBlue.setColour(Colour.BLUE);
            arial12formatLeftBlue = new WritableCellFormat(arial12fontLeftBlue);
            arial12formatLeftBlue.setAlignment(Alignment.LEFT);
            arial12formatLeftBlue.setBorder(Border.NONE, BorderLineStyle.THIN);

        } catch (WriteException e) {
            // Only printed; format() returns normally and the caller continues with whatever
            // fields were assigned before the failure.
            e.printStackTrace();
        }

    }

    /**
     * Writes the single-sheet report: device, trip and configuration blocks at fixed rows 0 to 32,
     * the alarm table from row 35, and then the summary, operation history and one row per
     * reading, all placed by the running startRow. Exceptions from the preparation steps before
     * format() are not caught here and reach the caller. Any exception inside the try is printed
     * and turns into false, after the finally block closes the workbook.
     */
    public boolean createExcel() {
        //导出数据生成档案
        //Export data generation file

        String serialNumber = loggerStopData.getLoggerSerial();
        // Probe type 11 selects the logger_temp_prob0 text; every other value selects
        // logger_temp_prob1.
        String probeType = loggerStopData.getProbeType() == 11? context.getString(R.string.logger_temp_prob0) : context.getString(R.string.logger_temp_prob1);
        String loggerDuration = loggerStopData.getLoggerDuration();
        int loggerCount = loggerStopData.getLoggerCount();

        // Start types 0, 1 and 2 map to their resource strings; any other value leaves the
        // start-mode cell empty.
        int startTypeInt = loggerStopData.getStartType();

        String startType = "";
        switch (startTypeInt) {
            case 0:
                startType = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                startType = context.getString(R.string.content_button_press);
                break;
            case 2:
                startType = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                startType = "";
                break;
        }
        String startDelay = loggerStopData.getStartDelay();
        // startDelay must be non-null because equals is called on it here. A value equal to the
        // logger_start_no_delay text is replaced by the logger_start_delay_no wording; any other
        // value is printed as stored.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        //停止设置：去掉末尾多余的 "+"
        //Stop settings: drop a trailing "+"
        String stopTypeSet = loggerStopData.getStopTypeSet();
        // Removes one trailing plus only: A+B+ becomes A+B, and A++ becomes A+. TextUtils.isEmpty
        // also returns true for null, so a null value skips the block and reaches the cell
        // unchanged, and the check also keeps the length-minus-one substring away from an empty
        // string.
        if (!TextUtils.isEmpty(stopTypeSet) && stopTypeSet.contains("+")) {
            String lastChar = stopTypeSet.substring(stopTypeSet.length() - 1, stopTypeSet.length());
            if (lastChar.equals("+")) {
                stopTypeSet = stopTypeSet.substring(0, stopTypeSet.length() - 1);
            }
        }

        // Stop types 0 to 5 each choose a reason string that row 17 appends after the stop time;
        // any other value appends nothing but the separating space.
        int stopTypeInt = loggerStopData.getStopType();
        String stopType = "";
        switch (stopTypeInt) {
            case 0:
                //手动
                stopType = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                //日志满：最大容量
                stopType = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                //时间：定时停止
                stopType = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                //延时暂停：暂时
                stopType = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                //软停止
                stopType = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                //电池低：低电压
                stopType = context.getString(R.string.logger_stop_low_voltage);
                break;
            default:
                stopType = "";
                break;
        }

        String timeZone = loggerStopData.getTimeZone();

        String logInterval = loggerStopData.getLoggerInterval();
        String alarmType = loggerStopData.getAlarmType();

        // With a non-empty list the stop time is the time of the last reading; a null or empty
        // list leaves the placeholder "--".
        String stopTimeStr = "--";
        if (logDataList != null && logDataList.size() > 0) {
            stopTimeStr = logDataList.get(logDataList.size() - 1).getLogTime();
        }
        String lowTempMin = loggerStopData.getMinTemp();
        String highTempMax = loggerStopData.getMaxTemp();
        String avgTemp = loggerStopData.getAvgTemp();
        String mktTemp = loggerStopData.getMktTemp();
        // The humidity texts keep the "--%RH" placeholder unless LoggerTypeUtil.humidityDevice
        // accepts the probe type; createExcel prints them only in its humidity-device branches.
        String lowHumMin = "--%RH";
        String highHumMax = "--%RH";
        String avgHum = "--%RH";
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            lowHumMin = loggerStopData.getMinHum();
            highHumMax = loggerStopData.getMaxHum();
            avgHum = loggerStopData.getAvgHum();
        }

        // A limit text containing "--" counts as unset and becomes -400 or 400, so a reading is
        // only coloured against it when it lies beyond that value; otherwise ConfigAlarmLimitUtil
        // converts the text using the run's unit. Example: a high limit of "--" gives 400, and a
        // reading of 38.5 is not above it, so the row stays black. Both texts must be non-null
        // because contains is called on them.
        String low1TempLimitStr = loggerStopData.getLow1TempLimit();
        String high1TempLimitStr = loggerStopData.getHigh1TempLimit();
        double low1TempLimitDou;
        double high1TempLimitDou;
        if (low1TempLimitStr.contains("--")) {
            low1TempLimitDou = -400;
        } else {
            low1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimitStr, loggerStopData.getUnit());
        }
        if (high1TempLimitStr.contains("--")) {
            high1TempLimitDou = 400;
        } else {
            high1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
        }

        //湿度
        //Humidity

        String low1HumLimitStr = loggerStopData.getLow1HumLimit();
        String high1HumLimitStr = loggerStopData.getHigh1HumLimit();
        double low1HumLimitDou;
        double high1HumLimitDou;
        // Same unset rule for humidity, converted with the fixed "%RH" unit. These doubles are
        // later compared against the integer humidity of each reading, not the stored fractional
        // value.
        if (low1HumLimitStr.contains("--")) {
            low1HumLimitDou = -400;
        } else {
            low1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimitStr, "%RH");
        }
        if (high1HumLimitStr.contains("--")) {
            high1HumLimitDou = 400;
        } else {
            high1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimitStr, "%RH");
        }

        // Each status chooses the text and colour of one alarm-table row: 0 prints OK in black,
        // and any other value prints Alarm in red on high rows or blue on low rows.
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();

        String strOK = "OK";
        String strAlert = "Alarm";

        // Must run before the first addCell, because every Label below takes one of the formats
        // that format() fills.
        format();

        // Declared outside the try so the finally block can close it. It stays null if
        // createWorkbook throws, and in that case nothing is closed.
        WritableWorkbook wwb = null;
        try {
            //创建excel工作表
            //Create excel worksheet
            wwb = Workbook.createWorkbook(file);
            //添加sheet: 名称和下标
            //Add a sheet with its name and index
            WritableSheet ws1 = wwb.createSheet(context.getString(R.string.chartdata), 0);
            // Column 1 holds the long values of the upper blocks, so it is wider than the other
            // six columns.
            ws1.setColumnView(0, 30);
            ws1.setColumnView(1, 50);
            ws1.setColumnView(2, 30);
            ws1.setColumnView(3, 30);
            ws1.setColumnView(4, 30);
            ws1.setColumnView(5, 30);
            ws1.setColumnView(6, 30);

            //当前时间
            //Current Time
            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            // The export time is shifted by the run's time zone: the value from getIntTimezone1
            // plus the value from getIntTimezoneEnd divided by 60f. Float division keeps the
            // fraction, so 30 adds 0.5, where integer division would add 0.
            String currentTime = DateUtils.getCurrentTimeGMT(ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()) + (intTimezoneEnd / 60f), "dd MMM yyyy HH:mm:ss");
            // jxl Label takes the column first and then the row, so (0, 0) is the caption in A1
            // and (1, 0) is its value in B1.
            ws1.addCell(new Label(0, 0, context.getString(R.string.logger_export_time), arial16formatLeft));
            ws1.addCell(new Label(1, 0, currentTime, arial16formatLeft));
            // Rows 1 and 2 stay empty and act as a gap before the device block.
            ws1.setRowView(0, 450);

            // Device block: the section title at row 3, then caption and value pairs in columns 0
            // and 1 on rows 4 to 8.
            ws1.addCell(new Label(0, 3, context.getString(R.string.logger_device_information), arial16formatLeft));
            ws1.setRowView(3, 450);

            ws1.addCell(new Label(0, 4, context.getString(R.string.logger_device_type), arial14formatLeft));
            // The device type here and the mode code on row 6 are fixed texts rather than values
            // read from loggerStopData.
            ws1.addCell(new Label(1, 4, "TracSafe MAX", arial14formatLeft));
            ws1.setRowView(4, 450);
            ws1.addCell(new Label(0, 5, context.getString(R.string.logger_export_serial), arial14formatLeft));
            ws1.addCell(new Label(1, 5, serialNumber, arial14formatLeft));
            ws1.setRowView(5, 450);
            ws1.addCell(new Label(0, 6, "Mode Code", arial14formatLeft));
            ws1.addCell(new Label(1, 6, "TLCFF1089", arial14formatLeft));
            ws1.setRowView(6, 450);
            ws1.addCell(new Label(0, 7, "Firmware Version:", arial14formatLeft));
            ws1.addCell(new Label(1, 7, loggerStopData.getFirmwareVersion(), arial14formatLeft));

            ws1.setRowView(7, 450);
            ws1.addCell(new Label(0, 8, context.getString(R.string.logger_prob_type), arial14formatLeft));
            ws1.addCell(new Label(1, 8, probeType, arial14formatLeft));
            ws1.setRowView(8, 450);

            // Trip block: the title at row 11, then pairs on rows 12 to 19, with two empty rows
            // before the configuration block.
            ws1.addCell(new Label(0, 11, context.getString(R.string.logger_export_trip_information), arial14formatLeft));
            ws1.setRowView(11, 450);
            ws1.addCell(new Label(0, 12, context.getString(R.string.logger_export_trip_id), arial14formatLeft));
            ws1.addCell(new Label(1, 12, loggerStopData.getTripId(), arial14formatLeft));
            ws1.setRowView(12, 450);
            ws1.addCell(new Label(0, 13, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            ws1.addCell(new Label(1, 13, loggerStopData.getTripInformation(), arial14formatLeft));
            ws1.setRowView(13, 450);
            ws1.addCell(new Label(0, 14, "Waybill NO:", arial14formatLeft));
            ws1.addCell(new Label(1, 14, loggerStopData.getWaybillNo(), arial14formatLeft));
            ws1.setRowView(14, 450);
            ws1.addCell(new Label(0, 15, "Client:", arial14formatLeft));
            ws1.addCell(new Label(1, 15, loggerStopData.getLoggerName(), arial14formatLeft));
            ws1.setRowView(15, 450);


            ws1.addCell(new Label(0, 16, context.getString(R.string.logger_export_start_time), arial14formatLeft));
            ws1.addCell(new Label(1, 16, loggerStopData.getStartTime(), arial14formatLeft));
            ws1.setRowView(16, 450);
            ws1.addCell(new Label(0, 17, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            // Joins the last reading's time and the stop reason with one space; with no readings
            // and an unknown stop type, this prints "--" followed by a single space.
            ws1.addCell(new Label(1, 17, stopTimeStr + " " + stopType, arial14formatLeft));
            ws1.setRowView(17, 450);
            ws1.addCell(new Label(0, 18, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            ws1.addCell(new Label(1, 18, loggerDuration, arial14formatLeft));
            ws1.setRowView(18, 450);
            ws1.addCell(new Label(0, 19, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            // Prefixing an empty string turns the int count into text, because Label holds string
            // content only.
            ws1.addCell(new Label(1, 19, "" + loggerCount, arial14formatLeft));
            ws1.setRowView(19, 450);

            // Configuration block: the title at row 22 and pairs on rows 23 to 32; the multi-level
            // alarm row always shows Disable.
            ws1.addCell(new Label(0, 22, context.getString(R.string.logger_config_information), arial14formatLeft));
            ws1.setRowView(22, 450);
            ws1.addCell(new Label(0, 23, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            ws1.addCell(new Label(1, 23, startType, arial14formatLeft));
            ws1.setRowView(23, 450);

            ws1.addCell(new Label(0, 24, context.getString(R.string.logger_export_stop_mode), arial14formatLeft));
            ws1.addCell(new Label(1, 24, stopTypeSet, arial14formatLeft));
            ws1.setRowView(24, 450);

            ws1.addCell(new Label(0, 25, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            ws1.addCell(new Label(1, 25, startDelay, arial14formatLeft));
            ws1.setRowView(25, 450);

            ws1.addCell(new Label(0, 26, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            ws1.addCell(new Label(1, 26, timeZone, arial14formatLeft));
            ws1.setRowView(26, 450);

            //多电平报警启用/禁用
            //Multi Level Alarm Enable/Disable
            ws1.addCell(new Label(0, 27, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            ws1.addCell(new Label(1, 27, "Disable", arial14formatLeft));
            ws1.setRowView(27, 450);

            ws1.addCell(new Label(0, 28, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            ws1.addCell(new Label(1, 28, logInterval, arial14formatLeft));
            ws1.setRowView(28, 450);

            ws1.addCell(new Label(0, 29, "Shock Threshold:", arial14formatLeft));
            // A vibration-detection value of 0 prints Disable; any other value prints the
            // threshold itself instead of Enable.
            if (loggerStopData.getVibrationDetection() == 0) {
                ws1.addCell(new Label(1, 29, "Disable", arial14formatLeft));
            } else {
                ws1.addCell(new Label(1, 29, loggerStopData.getVibrationThreshold() + "", arial14formatLeft));
            }
            ws1.setRowView(29, 450);

            ws1.addCell(new Label(0, 30, "Light Detection:", arial14formatLeft));
            // A light-detection value of 0 prints Disable, and any other value prints Enable.
            if (loggerStopData.getLightDetection() == 0) {
                ws1.addCell(new Label(1, 30, "Disable", arial14formatLeft));
            } else {
                ws1.addCell(new Label(1, 30, "Enable", arial14formatLeft));
            }
            ws1.setRowView(30, 450);

            ws1.addCell(new Label(0, 31, context.getString(R.string.logger_config_time) + ":", arial14formatLeft));
            ws1.addCell(new Label(1, 31, loggerStopData.getConfigTime(), arial14formatLeft));
            ws1.setRowView(31, 450);

            ws1.addCell(new Label(0, 32, "Configuration Staff:", arial14formatLeft));
            ws1.addCell(new Label(1, 32, loggerStopData.getConfigUser(), arial14formatLeft));
            ws1.setRowView(32, 450);

            // From here startRow marks the last row written, because the alarm table has a
            // variable height. It is one row for a single alarm, three rows for temperature
            // alarms, and four more when humidity rows are added.
            int startRow = 35;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_alarm_zone), arial16formatLeft));
            ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_allow_time), arial16formatLeft));
            ws1.addCell(new Label(2, startRow, context.getString(R.string.content_alarm_type), arial16formatLeft));
            ws1.addCell(new Label(3, startRow, context.getString(R.string.logger_export_total_time), arial16formatLeft));
            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_violations), arial16formatLeft));
            ws1.addCell(new Label(5, startRow, context.getString(R.string.logger_export_status), arial16formatLeft));
            ws1.setRowView(startRow, 450);

            // alarmType must be non-null. Any value other than the logger_multiple_alarm text
            // gives one row at 36 with the logger_export_no_alarm text and blank cells in columns
            // 1 to 5.
            if (!alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                //单报警
                //Single Alarm
                startRow = startRow + 1;

                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                ws1.addCell(new Label(1, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(3, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(5, startRow, "", arial12formatLeft));
                ws1.setRowView(startRow, 400);
            } else {
                //多报警
                //Multiple Alarm
                WritableCellFormat numberformat;
                String alertInfo;

                //高温
                //High Temperature
                if (th1Status == 0) {
                    numberformat = arial12formatLeft;
                    alertInfo = strOK;
                } else {
                    numberformat = arial12formatLeftRed;
                    alertInfo = strAlert;
                }

                // High-temperature row at 36 in the status colour: the zone caption with the limit
                // text after two spaces, then the allowed delay, alarm type, total duration,
                // violation count and status.
                startRow = startRow + 1;
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr, numberformat));
                ws1.addCell(new Label(1, startRow, loggerStopData.getHigh1TempLimitDelay(), numberformat));
                ws1.addCell(new Label(2, startRow, loggerStopData.getHigh1TempLimitType(), numberformat));
                ws1.addCell(new Label(3, startRow, loggerStopData.getTh1StatusDuration(), numberformat));
                ws1.addCell(new Label(4, startRow, loggerStopData.getTh1StatusCount() + "", numberformat));
                ws1.addCell(new Label(5, startRow, alertInfo, numberformat));

                ws1.setRowView(startRow, 400);
                startRow = startRow + 1;
                // The normal row at 37 always uses the plain format and fills only the caption,
                // the delay caption and the normal-temperature duration.
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_normal), arial12formatLeft));
                ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(3, startRow, loggerStopData.getNormalTempStatusDuration(), arial12formatLeft));
                ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(5, startRow, "", arial12formatLeft));
                ws1.setRowView(startRow, 400);

                //低温
                //Low Temperature
                if (tl1Status == 0) {
                    numberformat = arial12formatLeft;
                    alertInfo = strOK;
                } else {
                    numberformat = arial12formatLeftBlue;
                    alertInfo = strAlert;
                }
                // Low-temperature row at 38, laid out like the high row but coloured blue when its
                // status is nonzero.
                startRow = startRow + 1;
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_low_1) + "  " + low1TempLimitStr, numberformat));
                ws1.addCell(new Label(1, startRow, loggerStopData.getLow1TempLimitDelay(), numberformat));
                ws1.addCell(new Label(2, startRow, loggerStopData.getLow1TempLimitType(), numberformat));
                ws1.addCell(new Label(3, startRow, loggerStopData.getTl1StatusDuration(), numberformat));
                ws1.addCell(new Label(4, startRow, loggerStopData.getTl1StatusCount() + "", numberformat));
                ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                ws1.setRowView(startRow, 400);

                // Humidity rows appear only for humidity devices whose two humidity limits are
                // both set. They start with a blank separator row, so with humidity the table runs
                // from 36 to 42.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType()) && (!low1HumLimitStr.contains("--") && !high1HumLimitStr.contains("--"))) {
                    startRow = startRow + 1;
                    ws1.addCell(new Label(0, startRow, "", arial12formatLeft));
                    // mergeCells takes the first column, first row, last column and last row, so
                    // this spans columns 0 to 5 of the separator row.
                    ws1.mergeCells(0, startRow, 5, startRow);
                    ws1.setRowView(startRow, 400);
                    //湿度报警
                    //Humidity Alarm
                    if (hh1Status == 0) {
                        numberformat = arial12formatLeft;
                        alertInfo = strOK;
                    } else {
                        numberformat = arial12formatLeftRed;
                        alertInfo = strAlert;
                    }
                    startRow = startRow + 1;
                    ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimitStr, numberformat));
                    ws1.addCell(new Label(1, startRow, loggerStopData.getHigh1HumLimitDelay(), numberformat));
                    ws1.addCell(new Label(2, startRow, loggerStopData.getHigh1HumLimitType(), numberformat));
                    ws1.addCell(new Label(3, startRow, loggerStopData.getHh1StatusDuration(), numberformat));
                    ws1.addCell(new Label(4, startRow, loggerStopData.getHh1StatusCount() + "", numberformat));
                    ws1.addCell(new Label(5, startRow, alertInfo, numberformat));

                    ws1.setRowView(startRow, 400);
                    startRow = startRow + 1;
                    ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_normal), arial12formatLeft));
                    ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                    ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                    ws1.addCell(new Label(3, startRow, loggerStopData.getNormalHumStatusDuration(), arial12formatLeft));
                    ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                    ws1.addCell(new Label(5, startRow, "", arial12formatLeft));
                    ws1.setRowView(startRow, 400);

                    //低湿
                    //Low Humidity
                    if (hl1Status == 0) {
                        numberformat = arial12formatLeft;
                        alertInfo = strOK;
                    } else {
                        numberformat = arial12formatLeftBlue;
                        alertInfo = strAlert;
                    }
                    startRow = startRow + 1;
                    ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimitStr, numberformat));
                    ws1.addCell(new Label(1, startRow, loggerStopData.getLow1HumLimitDelay(), numberformat));
                    ws1.addCell(new Label(2, startRow, loggerStopData.getLow1HumLimitType(), numberformat));
                    ws1.addCell(new Label(3, startRow, loggerStopData.getHl1StatusDuration(), numberformat));
                    ws1.addCell(new Label(4, startRow, loggerStopData.getHl1StatusCount() + "", numberformat));
                    ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                    ws1.setRowView(startRow, 400);
                }

            }
            // Two empty rows separate the table from the summary. For a single-alarm table the
            // summary title lands at 39, and its ten data rows follow at 40 to 49.
            startRow = startRow + 3;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_summary), arial16formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_highest_te), arial14formatLeft));
            // Each extreme is joined to its time with "@ ", giving the maximum text followed by "@
            // " and the time of that maximum.
            ws1.addCell(new Label(1, startRow, highTempMax + "@ " + loggerStopData.getMaxTeTime(), arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_lowest_te), arial14formatLeft));
            ws1.addCell(new Label(1, startRow, lowTempMin + "@ " + loggerStopData.getMinTeTime(), arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_highest_hu), arial14formatLeft));
            // Devices without humidity get a single space in place of the humidity extremes.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                ws1.addCell(new Label(1, startRow, highHumMax + "@ " + loggerStopData.getMaxHuTime(), arial14formatLeft));
            } else {
                ws1.addCell(new Label(1, startRow, " ", arial14formatLeft));
            }
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_lowest_hu), arial14formatLeft));
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                ws1.addCell(new Label(1, startRow, lowHumMin + "@ " + loggerStopData.getMinHuTime(), arial14formatLeft));
            } else {
                ws1.addCell(new Label(1, startRow, " ", arial14formatLeft));
            }
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_average), arial14formatLeft));
            // Humidity devices show the average temperature and humidity separated by "/", and
            // other devices show the temperature alone.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                ws1.addCell(new Label(1, startRow, avgTemp + "/" + avgHum, arial14formatLeft));
            } else {
                ws1.addCell(new Label(1, startRow, avgTemp, arial14formatLeft));
            }
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            ws1.addCell(new Label(1, startRow, mktTemp, arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            // First-alarm times and shock and light counts are written for every device type; the
            // counts are turned into text by appending an empty string.
            ws1.addCell(new Label(0, startRow, "First Alarm(Te):", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, loggerStopData.getFirstTeAlertTime(), arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, "First Alarm(Hu):", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, loggerStopData.getFirstHuAlertTime(), arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, "Shock Alarm Times:", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, loggerStopData.getShockCount() + "", arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, "Light Alarm Times:", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, loggerStopData.getLightCount() + "", arial14formatLeft));
            ws1.setRowView(startRow, 450);
            // History section: the title comes after two empty rows, the column captions follow on
            // the next row, and then one row per UserLocationData entry.
            startRow = startRow + 3;
            ws1.addCell(new Label(0, startRow, "Device Operation History", arial16formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, "User Name", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, "Operation", arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "Operation Time", arial14formatLeft));
            ws1.addCell(new Label(3, startRow, "Location", arial14formatLeft));
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            // userLocationList must be non-null here, and an empty list writes no rows. After the
            // loop startRow points just past the last entry: with a single alarm and three
            // entries, the captions sit at 53, the entries at 54 to 56, and startRow ends at 57.
            for (int j = 0; j < userLocationList.size(); j++) {
                UserLocationData bean = userLocationList.get(j);
                ws1.addCell(new Label(0, startRow, bean.getUserName(), arial12formatLeft));
                ws1.addCell(new Label(1, startRow, bean.getOperation(), arial12formatLeft));
                ws1.addCell(new Label(2, startRow, bean.getTime(), arial12formatLeft));
                ws1.addCell(new Label(3, startRow, bean.getLocation(), arial12formatLeft));
                ws1.setRowView(startRow, 400);
                startRow = startRow + 1;
            }
            // One empty row comes before the sample captions; continuing the example, the captions
            // land at 59 and the readings start at 60.
            startRow = startRow + 2;
            ws1.addCell(new Label(0, startRow, "Sample#", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, "Date Time", arial14formatLeft));
            // Humidity devices get six columns that start with internal temperature, while other
            // devices get seven with the external probe first, so each branch of the loop below
            // writes to the column numbers of its own header.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                ws1.addCell(new Label(2, startRow, "INT(TEM)", arial14formatLeft));
                ws1.addCell(new Label(3, startRow, "INT(%RH)", arial14formatLeft));
                ws1.addCell(new Label(4, startRow, "ACC(g)", arial14formatLeft));
                ws1.addCell(new Label(5, startRow, "LGT", arial14formatLeft));
            } else {
                ws1.addCell(new Label(2, startRow, "EXT(TEM)", arial14formatLeft));
                ws1.addCell(new Label(3, startRow, "INT(TEM)", arial14formatLeft));
                ws1.addCell(new Label(4, startRow, "INT(%RH)", arial14formatLeft));
                ws1.addCell(new Label(5, startRow, "ACC(g)", arial14formatLeft));
                ws1.addCell(new Label(6, startRow, "LGT", arial14formatLeft));
            }
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;

            // logDataList must be non-null here. Each reading becomes one row, and reading i is
            // numbered i + 1 in column 0.
            for (int i = 0; i < logDataList.size(); i++) {
                DataDetail logBean = logDataList.get(i);
                String time = logBean.getLogTime();//时间
                //Time
                double t1 = logBean.getTemper();//内置探头温度
                //Built-in probe temperature
                double t2 = logBean.getTemperOut();//外接探头温度
                //External Probe Temperature
                int humidity = (int) logBean.getHumidity();//湿度
                        //Humidity
                int t1Error = logBean.getTemperError();
                // The humidity read just above was cast to int, which drops the fraction toward
                // zero, so 45.8 is both printed and compared as 45.
                int t2Error = logBean.getTemperOutError();
                int humidityError = logBean.getHumidityError();
                double xValue = logBean.getShock();//shock value
                int light = logBean.getLight();//光照：1 表示检测到光
                //Light: 1 means light detected
                WritableCellFormat numberformat;//超上限红色，低于下限蓝色，异常灰色
                //Red above the upper limit, blue below the lower limit, gray on sensor error
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    //内置探头温度/湿度超限判断
                    //Check built-in probe temperature and humidity against the limits
                    if (t1 > high1TempLimitDou) {
                        // Checks run in order and the first match wins: temperature above its
                        // limit, temperature below, humidity above, humidity below. Example: t1 of
                        // 31.0 with a high limit of 30.0 turns the row red even if humidity is
                        // below its own limit. With t1 in range, a stored humidity of 60.9 becomes
                        // 60 and is not above a limit of 60.0, so the row stays black.
                        numberformat = arial12formatLeftRed;
                    } else if (t1 < low1TempLimitDou) {
                        numberformat = arial12formatLeftBlue;
                    } else if (humidity > high1HumLimitDou) {
                        numberformat = arial12formatLeftRed;
                    } else if (humidity < low1HumLimitDou) {
                        numberformat = arial12formatLeftBlue;
                    } else {
                        numberformat = arial12formatLeft;
                    }
                    // An internal temperature or humidity error turns the whole row gray,
                    // overriding any limit colour chosen above.
                    if (t1Error > 0 || humidityError > 0) {
                        numberformat = arial12formatLeftGray;
                    }

                    // Index and time take the same colour as the rest of the row.
                    ws1.addCell(new Label(0, startRow, "" + (i + 1), numberformat));//index
                    //index
                    ws1.addCell(new Label(1, startRow, time, numberformat));//时间
                    //time
                    if (t1Error > 0) {
                        // An errored value shows NC in place of the number; the temperature and
                        // humidity cells each check their own error flag.
                        ws1.addCell(new Label(2, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                        //Return - excess range or not - sensor abnormality
                    } else {
                        ws1.addCell(new Label(2, startRow, "" + t1, numberformat));//内置探头温度
                        //Built-in Probe Temperature
                    }

                    if (humidityError > 0) {
                        ws1.addCell(new Label(3, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                        //Return - excess range or not - sensor abnormality
                    } else {
                        ws1.addCell(new Label(3, startRow, "" + humidity, numberformat));
                    }

                    // Only a positive shock value is printed; zero or a negative value leaves the
                    // cell empty.
                    if (xValue > 0) {
                        ws1.addCell(new Label(4, startRow, "" + xValue, numberformat));
                    } else {
                        ws1.addCell(new Label(4, startRow, "", numberformat));
                    }

                    // Light is printed as ON only for the value 1; any other value leaves the cell
                    // empty.
                    if (light == 1) {
                        ws1.addCell(new Label(5, startRow, "ON", numberformat));
                    } else {
                        ws1.addCell(new Label(5, startRow, "", numberformat));
                    }

                } else {
                    //外接探头温度超限判断
                    //Check external probe temperature against the limits
                    if (t2 > high1TempLimitDou) {
                        // Non-humidity devices take the row colour from the external probe value
                        // t2 alone; the humidity limits play no part here.
                        numberformat = arial12formatLeftRed;
                    } else if (t2 < low1TempLimitDou) {
                        numberformat = arial12formatLeftBlue;
                    } else {
                        numberformat = arial12formatLeft;
                    }
                    // Only the external probe error turns this row gray. Internal temperature and
                    // humidity errors still print NC in their own cells but leave the colour
                    // unchanged.
                    if (t2Error > 0) {
                        numberformat = arial12formatLeftGray;
                    }

                    ws1.addCell(new Label(0, startRow, "" + (i + 1), numberformat));//index
                    //index
                    ws1.addCell(new Label(1, startRow, time, numberformat));//时间
                    //time
                    if (t2Error > 0) {
                        ws1.addCell(new Label(2, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                        //Return - excess range or not - sensor abnormality
                    } else {
                        ws1.addCell(new Label(2, startRow, "" + t2, numberformat));//外接探头温度
                        //External Probe Temperature
                    }
                    // These devices also print the internal temperature and humidity, in columns 3
                    // and 4, each with its own NC check.
                    if (t1Error > 0) {
                        ws1.addCell(new Label(3, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                        //Return - excess range or not - sensor abnormality
                    } else {
                        ws1.addCell(new Label(3, startRow, "" + t1, numberformat));//内置探头温度
                        //Built-in Probe Temperature
                    }

                    if (humidityError > 0) {
                        ws1.addCell(new Label(4, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                        //Return - excess range or not - sensor abnormality
                    } else {
                        ws1.addCell(new Label(4, startRow, "" + humidity, numberformat));//湿度
                        //Humidity
                    }

                    if (xValue > 0) {
                        ws1.addCell(new Label(5, startRow, "" + xValue, numberformat));
                    } else {
                        ws1.addCell(new Label(5, startRow, "", numberformat));
                    }


                    if (light == 1) {
                        ws1.addCell(new Label(6, startRow, "ON", numberformat));
                    } else {
                        ws1.addCell(new Label(6, startRow, "", numberformat));
                    }
                }
                // Each data row gets the same height before the counter moves to the next row.
                ws1.setRowView(startRow, 400);
                startRow = startRow + 1;
            }

            // write() stores the workbook in the file, and true is returned only after it
            // succeeds; the finally block still runs and closes the workbook.
            wwb.write();
            return true;

        } catch (Exception e) {
            // Any exception from creating, filling or writing the workbook ends here; the partly
            // built workbook is still closed by the finally block.
            e.printStackTrace();
            return false;
        } finally {
            // A failure while closing is only printed, so the value already chosen by the try or
            // the catch is returned unchanged.
            if (wwb != null) {
                try {
                    //关闭工作簿
                    //Close the workbook
                    wwb.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    //导出Excel,并在第二个sheet中添加曲线图
    //Export to Excel with the graph image in a second sheet
    public boolean createExcel2(){
        //导出数据生成档案
        //Export data generates archives
        String serialNumber = loggerStopData.getLoggerSerial();
        // The preparation here runs before the try block, as in createExcel, so exceptions at this
        // stage reach the caller. Probe type 11 selects logger_temp_prob0, and any other value
        // selects logger_temp_prob1.
        String probeType = loggerStopData.getProbeType() == 11? context.getString(R.string.logger_temp_prob0) : context.getString(R.string.logger_temp_prob1);
        String loggerDuration = loggerStopData.getLoggerDuration();
        int loggerCount = loggerStopData.getLoggerCount();

        int startTypeInt = loggerStopData.getStartType();

        String startType = "";
        // Start types 0, 1 and 2 map to their resource strings, and any other value leaves the
        // cell empty.
        switch (startTypeInt) {
            case 0:
                startType = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                startType = context.getString(R.string.content_button_press);
                break;
            case 2:
                startType = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                startType = "";
                break;
        }

        String startDelay = loggerStopData.getStartDelay();
        // startDelay must be non-null; the no-delay text is replaced by the logger_start_delay_no
        // wording.
        if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        //停止设置：去掉末尾多余的 "+"
        //Stop settings: drop a trailing "+"
        String stopTypeSet = loggerStopData.getStopTypeSet();
        // Removes one trailing plus, so A+B+ becomes A+B; a null or empty value is left as it is.
        if (!TextUtils.isEmpty(stopTypeSet) && stopTypeSet.contains("+")) {
            String lastChar = stopTypeSet.substring(stopTypeSet.length() - 1, stopTypeSet.length());
            if (lastChar.equals("+")) {
                stopTypeSet = stopTypeSet.substring(0, stopTypeSet.length() - 1);
            }
        }

        int stopTypeInt = loggerStopData.getStopType();
        String stopType = "";
        // The chosen reason is appended to the stop time with no space between them, in the
        // right-hand column of the summary.
        switch (stopTypeInt) {
            case 0:
                //手动
                //manual
                stopType = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                //日志满：最大容量
                //Log Full: Max Capacity
                stopType = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                //时间：定时停止
                //Time: Scheduled Stop
                stopType = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                //延时暂停：暂时
                //Delay Pause: Temporary
                stopType = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                //软停止
                //soft stop
                stopType = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                //电池低：低电压
                //Battery Low: Low Voltage
                stopType = context.getString(R.string.logger_stop_low_voltage);
                break;
            default:
                stopType = "";
                break;
        }

        String timeZone = loggerStopData.getTimeZone();

        String logInterval = loggerStopData.getLoggerInterval();

        //单行程，多行程
        //Single run, multiple runs
        String cycleStr = context.getString(R.string.logger_export_cycle_disable);
        //多电平报警启用/禁用
        //Multi Level Alarm Enable/Disable
        String mulSwStr = context.getString(R.string.logger_export_cycle_disable);

        // The cycle and multi-level alarm strings above both hold the logger_export_cycle_disable
        // text and are not read from loggerStopData. alarmType must be non-null for the equals
        // check below.
        String alarmType = loggerStopData.getAlarmType();

        // The unit is appended to the temperature caption of the data table.
        String unit = loggerStopData.getUnit();
        String startTimeStr = "--";
        String stopTimeStr = "--";

        // A non-empty list takes the start and stop times from its first and last readings, and
        // otherwise both stay "--". Unlike createExcel, the start time comes from the readings
        // rather than from loggerStopData.
        if (logDataList != null && logDataList.size() > 0) {
            startTimeStr = logDataList.get(0).getLogTime();
            stopTimeStr = logDataList.get(logDataList.size() - 1).getLogTime();
        }

        String lowTempMin = loggerStopData.getMinTemp();
        String highTempMax = loggerStopData.getMaxTemp();
        String avgTemp = loggerStopData.getAvgTemp();
        String mktTemp = loggerStopData.getMktTemp();
        // These placeholders are printed for devices without humidity, because the summary rows
        // always join temperature and humidity with "/", as in a maximum text followed by /--%RH.
        String lowHumMin = "--%RH";
        String highHumMax = "--%RH";
        String avgHum = "--%RH";


        // Appended to the humidity caption of the data table.
        String unitHum = "%RH";
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            lowHumMin = loggerStopData.getMinHum();
            highHumMax = loggerStopData.getMaxHum();
            avgHum = loggerStopData.getAvgHum();
        }

        String low2TempLimitStr = loggerStopData.getLow2TempLimit();
        String low1TempLimitStr = loggerStopData.getLow1TempLimit();
        String high1TempLimitStr = loggerStopData.getHigh1TempLimit();
        String high2TempLimitStr = loggerStopData.getHigh2TempLimit();
        String high3TempLimitStr = loggerStopData.getHigh3TempLimit();

        // An unset limit containing "--" becomes -400 or 400, and any other text is converted with
        // the run's unit, as in createExcel.
        double low1TempLimitDou;
        double high1TempLimitDou;
        if (low1TempLimitStr.contains("--")) {
            low1TempLimitDou = -400;
        } else {
            low1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimitStr, loggerStopData.getUnit());
        }
        if (high1TempLimitStr.contains("--")) {
            high1TempLimitDou = 400;
        } else {
            high1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
        }

        //Humidity
        String low1HumLimitStr = loggerStopData.getLow1HumLimit();
        String high1HumLimitStr = loggerStopData.getHigh1HumLimit();
        double low1HumLimitDou;
        double high1HumLimitDou;
        // Humidity limits follow the same rule with the fixed "%RH" unit; they are compared only
        // for humidity devices, and only when the temperature is inside its limits.
        if (low1HumLimitStr.contains("--")) {
            low1HumLimitDou = -400;
        } else {
            low1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimitStr, "%RH");
        }
        if (high1HumLimitStr.contains("--")) {
            high1HumLimitDou = 400;
        } else {
            high1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimitStr, "%RH");
        }
        // Status 0 prints OK in black; any other value prints Alarm, in red on high rows and blue
        // on low rows.
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();


        String strOK = "OK";
        String strAlert = "Alarm";

        // Must run before the first addCell, because every Label below uses one of the formats it
        // fills.
        format();

        WritableWorkbook wwb = null;
        try {
            //第一步，创建一个workbook对象
            //Step 1: Create a workbook object
            wwb = Workbook.createWorkbook(file);
            //第二步，创建sheet
            //Step 2: Create sheet
            WritableSheet ws1 = wwb.createSheet(context.getString(R.string.chartdata), 0);
            // The second sheet, at index 1, holds only the chart image; it is created even when
            // image is null, and is then left empty.
            WritableSheet ws2 = wwb.createSheet(context.getString(R.string.logger_data_graph), 1);

            if (image != null) {
                //图片从第2列、第2行开始，占10列宽、20行高
                //Image placed at column 2, row 2, spanning 10 columns and 20 rows
                WritableImage img = new WritableImage(2, 2, 10, 20, image);
                // WritableImage takes the column, row, width in columns and height in rows, so the
                // image's top-left corner sits in cell C3.
                ws2.addImage(img);
            }

            // All six columns get the same width, because this layout places caption and value
            // pairs side by side in columns 0 and 1 and in columns 4 and 5.
            ws1.setColumnView(0, 50);
            ws1.setColumnView(1, 50);
            ws1.setColumnView(2, 50);
            ws1.setColumnView(3, 50);
            ws1.setColumnView(4, 50);
            ws1.setColumnView(5, 50);

            //设置表头（对应导出表格的第一行）
            //Set up the table header (corresponding to the first row of the export table)
            ws1.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // The title is merged across columns 0 to 5 and centred by the 18-point format.
            ws1.mergeCells(0, 0, 5, 0);
            ws1.setRowView(0, 500);


            //当前时间
            //Current Time
            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            // The same time-zone shift as createExcel but with a month-first pattern; here the
            // time is appended to the caption inside one right-aligned cell merged across the row.
            String currentTime = DateUtils.getCurrentTimeGMT(ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()) + (intTimezoneEnd / 60f), "MM/dd/yyyy HH:mm:ss");
            ws1.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + currentTime, arial16formatRight));
            ws1.mergeCells(0, 1, 5, 1);
            ws1.setRowView(1, 450);


            ws1.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            ws1.mergeCells(0, 2, 5, 2);
            ws1.setRowView(2, 450);

            // Two-pair layout: a caption and value in columns 0 and 1, a blank spacer merged over
            // columns 2 and 3, and a second caption and value in columns 4 and 5. The device type
            // here comes from LoggerTypeUtil for the logger type.
            ws1.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            ws1.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            ws1.addCell(new Label(2, 3, "    ", arial14formatLeft));
            ws1.mergeCells(2, 3, 3, 3);

            ws1.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            ws1.addCell(new Label(5, 3, probeType, arial14formatLeft));
            ws1.setRowView(3, 400);

            // Row 4 fills only the first pair and the spacer.
            ws1.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            ws1.addCell(new Label(1, 4, serialNumber, arial14formatLeft));
            ws1.addCell(new Label(2, 4, "    ", arial14formatLeft));
            ws1.mergeCells(2, 4, 3, 4);

            ws1.setRowView(4, 400);

            // Trip title at row 5; row 6 holds the trip ID and the description side by side.
            ws1.addCell(new Label(0, 5, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            ws1.mergeCells(0, 5, 5, 5);
            ws1.setRowView(5, 450);

            ws1.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_id), arial14formatLeft));
            ws1.addCell(new Label(1, 6, loggerStopData.getTripId(), arial14formatLeft));
            ws1.addCell(new Label(2, 6, "    ", arial14formatLeft));
            ws1.mergeCells(2, 6, 3, 6);

            ws1.addCell(new Label(4, 6, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            ws1.addCell(new Label(5, 6, loggerStopData.getTripInformation(), arial14formatLeft));
            ws1.setRowView(6, 400);

            // Configuration title at row 7; rows 8 to 11 pair start mode with log interval, start
            // delay with cycle, time base with stop mode, and multi-level alarm with nothing.
            ws1.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            ws1.mergeCells(0, 7, 5, 7);
            ws1.setRowView(7, 450);

            ws1.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            ws1.addCell(new Label(1, 8, startType, arial14formatLeft));
            ws1.addCell(new Label(2, 8, "    ", arial14formatLeft));
            ws1.mergeCells(2, 8, 3, 8);

            ws1.addCell(new Label(4, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            ws1.addCell(new Label(5, 8, logInterval, arial14formatLeft));
            ws1.setRowView(8, 400);

            ws1.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            ws1.addCell(new Label(1, 9, startDelay, arial14formatLeft));
            ws1.addCell(new Label(2, 9, "    ", arial14formatLeft));
            ws1.mergeCells(2, 9, 3, 9);

            ws1.addCell(new Label(4, 9, context.getString(R.string.logger_export_cycle_switch), arial14formatLeft));
            ws1.addCell(new Label(5, 9, cycleStr, arial14formatLeft));
            ws1.setRowView(9, 400);

            ws1.addCell(new Label(0, 10, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            ws1.addCell(new Label(1, 10, timeZone, arial14formatLeft));
            ws1.addCell(new Label(2, 10, "    ", arial14formatLeft));
            ws1.mergeCells(2, 10, 3, 10);

            ws1.addCell(new Label(4, 10, context.getString(R.string.logger_export_stop_mode), arial14formatLeft));
            ws1.addCell(new Label(5, 10, stopTypeSet, arial14formatLeft));
            ws1.setRowView(10, 400);

            //多电平报警启用/禁用
            //Multi Level Alarm Enable/Disable
            ws1.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            ws1.addCell(new Label(1, 11, mulSwStr, arial14formatLeft));
            ws1.addCell(new Label(2, 11, "    ", arial14formatLeft));
            ws1.mergeCells(2, 11, 3, 11);

            // Row 11 has no second pair, so columns 4 and 5 hold single spaces.
            ws1.addCell(new Label(4, 11, " ", arial14formatLeft));
            ws1.addCell(new Label(5, 11, " ", arial14formatLeft));

            ws1.setRowView(11, 400);

            // Alarm table header at row 12. A single alarm adds row 13, multiple alarms add rows
            // 13 to 15, and humidity rows add 16 to 19.
            int startRow = 12;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_alarm_zone), arial16formatLeft));
            ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_allow_time), arial16formatLeft));
            ws1.addCell(new Label(2, startRow, context.getString(R.string.content_alarm_type), arial16formatLeft));
            ws1.addCell(new Label(3, startRow, context.getString(R.string.logger_export_total_time), arial16formatLeft));
            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_violations), arial16formatLeft));
            ws1.addCell(new Label(5, startRow, context.getString(R.string.logger_export_status), arial16formatLeft));
            ws1.setRowView(startRow, 450);

            // Any alarmType other than the logger_multiple_alarm text gives one row holding the
            // logger_export_no_alarm text.
            if (!alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                //单报警
                //Single Alarm
                startRow = startRow + 1;

                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                ws1.addCell(new Label(1, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(3, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                ws1.setRowView(startRow, 400);
            } else {
                //多报警
                //Multiple Alarm
                WritableCellFormat numberformat;
                String alertInfo;

                //高温
                //High Temperature
                if (th1Status == 0) {
                    numberformat = arial12formatLeft;
                    alertInfo = strOK;
                } else {
                    numberformat = arial12formatLeftRed;
                    alertInfo = strAlert;
                }
                // High-temperature row in the status colour, with the limit text appended to the
                // zone caption after two spaces.
                startRow = startRow + 1;
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr, numberformat));
                ws1.addCell(new Label(1, startRow, loggerStopData.getHigh1TempLimitDelay(), numberformat));
                ws1.addCell(new Label(2, startRow, loggerStopData.getHigh1TempLimitType(), numberformat));
                ws1.addCell(new Label(3, startRow, loggerStopData.getTh1StatusDuration(), numberformat));
                ws1.addCell(new Label(4, startRow, loggerStopData.getTh1StatusCount() + "", numberformat));
                ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                ws1.setRowView(startRow, 400);
                // The normal row always uses the plain format and shows the normal-temperature
                // duration.
                startRow = startRow + 1;
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_normal), arial12formatLeft));
                ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(3, startRow, loggerStopData.getNormalTempStatusDuration(), arial12formatLeft));
                ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                ws1.addCell(new Label(5, startRow, "", arial12formatLeft));
                ws1.setRowView(startRow, 400);

                //低温
                //Low Temperature
                if (tl1Status == 0) {
                    numberformat = arial12formatLeft;
                    alertInfo = strOK;
                } else {
                    numberformat = arial12formatLeftBlue;
                    alertInfo = strAlert;
                }
                // Low-temperature row, coloured blue when its status is nonzero.
                startRow = startRow + 1;
                ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_low_1) + "  " + low1TempLimitStr, numberformat));
                ws1.addCell(new Label(1, startRow, loggerStopData.getLow1TempLimitDelay(), numberformat));
                ws1.addCell(new Label(2, startRow, loggerStopData.getLow1TempLimitType(), numberformat));
                ws1.addCell(new Label(3, startRow, loggerStopData.getTl1StatusDuration(), numberformat));
                ws1.addCell(new Label(4, startRow, loggerStopData.getTl1StatusCount() + "", numberformat));
                ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                ws1.setRowView(startRow, 400);

                // Humidity rows need a humidity device and two humidity limits without "--"; the
                // empty branch below adds nothing to the sheet.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    if (low1HumLimitStr.contains("--") || high1HumLimitStr.contains("--")) {
                        //没有湿度
                        //no humidity
                    } else {
                        startRow = startRow + 1;
                        ws1.addCell(new Label(0, startRow, "", arial12formatLeft));
                        // Merges columns 0 to 5 of the blank separator row above the humidity
                        // rows.
                        ws1.mergeCells(0, startRow, 5, startRow);
                        ws1.setRowView(startRow, 400);
                        //湿度
                        //Humidity
                        if (hh1Status == 0) {
                            numberformat = arial12formatLeft;
                            alertInfo = strOK;
                        } else {
                            numberformat = arial12formatLeftRed;
                            alertInfo = strAlert;
                        }
                        // High-humidity row, red when its status is nonzero, followed by a
                        // normal-humidity row in the plain format.
                        startRow = startRow + 1;
                        ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimitStr, numberformat));
                        ws1.addCell(new Label(1, startRow, loggerStopData.getHigh1HumLimitDelay(), numberformat));
                        ws1.addCell(new Label(2, startRow, loggerStopData.getHigh1HumLimitType(), numberformat));
                        ws1.addCell(new Label(3, startRow, loggerStopData.getHh1StatusDuration(), numberformat));
                        ws1.addCell(new Label(4, startRow, loggerStopData.getHh1StatusCount() + "", numberformat));
                        ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                        ws1.setRowView(startRow, 400);
                        startRow = startRow + 1;
                        ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_normal), arial12formatLeft));
                        ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                        ws1.addCell(new Label(2, startRow, "", arial12formatLeft));
                        ws1.addCell(new Label(3, startRow, loggerStopData.getNormalHumStatusDuration(), arial12formatLeft));
                        ws1.addCell(new Label(4, startRow, "", arial12formatLeft));
                        ws1.addCell(new Label(5, startRow, "", arial12formatLeft));
                        ws1.setRowView(startRow, 400);

                        //低湿
                        //Low Humidity
                        if (hl1Status == 0) {
                            numberformat = arial12formatLeft;
                            alertInfo = strOK;
                        } else {
                            numberformat = arial12formatLeftBlue;
                            alertInfo = strAlert;
                        }
                        // Low-humidity row, blue when its status is nonzero.
                        startRow = startRow + 1;
                        ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimitStr, numberformat));
                        ws1.addCell(new Label(1, startRow, loggerStopData.getLow1HumLimitDelay(), numberformat));
                        ws1.addCell(new Label(2, startRow, loggerStopData.getLow1HumLimitType(), numberformat));
                        ws1.addCell(new Label(3, startRow, loggerStopData.getHl1StatusDuration(), numberformat));
                        ws1.addCell(new Label(4, startRow, loggerStopData.getHl1StatusCount() + "", numberformat));
                        ws1.addCell(new Label(5, startRow, alertInfo, numberformat));
                        ws1.setRowView(startRow, 400);
                    }
                }
            }

            // The summary follows with no gap: at 14 for a single alarm, at 16 for
            // temperature-only multiple alarms, and at 20 with humidity rows.
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_summary), arial16formatLeft));
            ws1.mergeCells(0, startRow, 5, startRow);
            ws1.setRowView(startRow, 450);
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_highest), arial14formatLeft));
            // Highest, lowest and average join temperature and humidity with "/", so a device
            // without humidity shows the "--%RH" placeholder after the slash.
            ws1.addCell(new Label(1, startRow, highTempMax + "/" + highHumMax, arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            ws1.mergeCells(2, startRow, 3, startRow);

            // The right-hand pairs of the summary rows hold the start time, the stop time with its
            // reason, the elapsed time and the data point count.
            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_start_time), arial14formatLeft));
            ws1.addCell(new Label(5, startRow, startTimeStr, arial14formatLeft));
            ws1.setRowView(startRow, 400);

            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            ws1.addCell(new Label(1, startRow, lowTempMin + "/" + lowHumMin, arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            ws1.mergeCells(2, startRow, 3, startRow);

            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            // There is no separator here: with no readings and stop type 0, this prints "--"
            // directly followed by the manual-stop text.
            ws1.addCell(new Label(5, startRow, stopTimeStr + stopType, arial14formatLeft));
            ws1.setRowView(startRow, 400);

            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_average), arial14formatLeft));
            ws1.addCell(new Label(1, startRow, avgTemp + "/" + avgHum, arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            ws1.mergeCells(2, startRow, 3, startRow);

            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            ws1.addCell(new Label(5, startRow, loggerDuration, arial14formatLeft));
            ws1.setRowView(startRow, 400);

            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            ws1.addCell(new Label(1, startRow, mktTemp, arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "    ", arial14formatLeft));
            ws1.mergeCells(2, startRow, 3, startRow);

            ws1.addCell(new Label(4, startRow, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            ws1.addCell(new Label(5, startRow, loggerCount + "", arial14formatLeft));
            ws1.setRowView(startRow, 400);

            // A row of empty cells separates the summary from the data table.
            startRow = startRow + 1;
            ws1.addCell(new Label(0, startRow, "", arial14formatLeft));
            ws1.addCell(new Label(1, startRow, "", arial14formatLeft));
            ws1.addCell(new Label(2, startRow, "", arial14formatLeft));
            ws1.addCell(new Label(3, startRow, "", arial14formatLeft));
            ws1.addCell(new Label(4, startRow, "", arial14formatLeft));
            ws1.addCell(new Label(5, startRow, "", arial14formatLeft));
            ws1.setRowView(startRow, 400);

            startRow = startRow + 1;
            // Data table header: four centred bold captions, with the unit and "%RH" appended to
            // the temperature and humidity captions.
            ws1.addCell(new Label(0, startRow, context.getString(R.string.push_index), arial12formatCenterBold));//index
            ws1.addCell(new Label(1, startRow, context.getString(R.string.logger_export_logging_time), arial12formatCenterBold));//时间
            ws1.addCell(new Label(2, startRow, context.getString(R.string.prob_para_tem) + " " + unit, arial12formatCenterBold));//温度
            ws1.addCell(new Label(3, startRow, context.getString(R.string.prob_para_dap) + " " + unitHum, arial12formatCenterBold));//湿度
            ws1.setRowView(startRow, 400);

            startRow = startRow + 1;

            // logDataList must be non-null here; each reading becomes one centred row numbered
            // from 1.
            for (int i = 0; i < logDataList.size(); i++) {
                DataDetail logBean = logDataList.get(i);
                String time = logBean.getLogTime();//时间
                //Time
                double t1 = logBean.getTemper();//内置探头温度
                //Built-in probe temperature
                int humidity = (int) logBean.getHumidity();//湿度
                //Humidity
                int t1Error = logBean.getTemperError();
                int humidityError = logBean.getHumidityError();

                // Temperature limits are checked first for every device, and a humidity device
                // compares its integer humidity only when the temperature is inside both limits.
                // Example: with t1 in range, a stored humidity of 58.7 becomes 58, which is not
                // above a high limit of 58.0, so the row stays black.
                WritableCellFormat numberformat;//超上限红色，低于下限蓝色
                //Red above the upper limit, blue below the lower limit
                //温度超限判断，温度正常时湿度设备再判断湿度
                //Check temperature first; humidity devices then check humidity
                if (t1 > high1TempLimitDou) {
                    numberformat = arial12formatCenterRed;
                } else if (t1 < low1TempLimitDou) {
                    numberformat = arial12formatCenterBlue;
                } else if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    if (humidity > high1HumLimitDou) {
                        numberformat = arial12formatCenterRed;
                    } else if (humidity < low1HumLimitDou) {
                        numberformat = arial12formatCenterBlue;
                    } else {
                        numberformat = arial12formatCenter;
                    }
                } else {
                    numberformat = arial12formatCenter;
                }

                ws1.addCell(new Label(0, startRow, "" + (i + 1), numberformat));
                //index
                ws1.addCell(new Label(1, startRow, time, numberformat));
                //time
                if (t1Error > 0) {
                    // On a temperature error numberformat switches to gray only after the index
                    // and time are written, so the temperature cell and the humidity cell turn
                    // gray while the index and time keep the limit colour.
                    numberformat = arial12formatCenterGray;
                    ws1.addCell(new Label(2, startRow, "NC", numberformat));
                    //返回-超量程或未返回-传感器异常
                    //Return - excess range or not - sensor abnormality
                } else {
                    ws1.addCell(new Label(2, startRow, "" + t1, numberformat));//内置探头温度
                    //Built-in Probe Temperature
                }

                // The humidity column prints NC on a humidity error, the integer value otherwise,
                // and N/A for devices without humidity. A humidity error alone does not turn any
                // cell gray.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    if (humidityError > 0) {
                        ws1.addCell(new Label(3, startRow, "NC", numberformat));//返回-超量程或未返回-传感器异常
                    } else {
                        ws1.addCell(new Label(3, startRow, "" + humidity, numberformat));
                    }
                } else {
                    ws1.addCell(new Label(3, startRow, "N/A", numberformat));
                }

                // Data rows here use a lower height than the data rows in createExcel.
                ws1.setRowView(startRow, 350);
                startRow = startRow + 1;
            }

            // write() stores both sheets in the file, and true is returned only after it succeeds;
            // the finally block then closes the workbook.
            wwb.write();
            return true;
        } catch (Exception e) {
            // Any exception from building or writing the workbook ends here as false, and the
            // finally block still closes what was created.
            e.printStackTrace();
            return false;
        } finally {
            // Closing runs on both the success and the failure path whenever createWorkbook
            // succeeded.
            if (wwb != null) {
                try {
                    //关闭工作簿
                    //Close the workbook
                    wwb.close();
                } catch (Exception e1) {
                    // A failure while closing is only printed, so the value already chosen by the
                    // try or the catch is returned unchanged.
                    e1.printStackTrace();
                }
            }
        }
    }
}
