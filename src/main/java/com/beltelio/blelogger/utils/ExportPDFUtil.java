/*
 * Builds an A4 PDF report for one finished logger trip and writes it to the given file. It returns
 * true on success; on any exception it deletes the file and returns false. createPDF reads
 * summary, configuration and alarm values from loggerStopData, per-sample readings from
 * logDataList and operation entries from userLocationList, and lays them out with iText tables.
 * The first page holds a header band, a 12-column information table and an optional chart. A new
 * page follows with an optional second chart and the operation history, then a grid of every
 * sample in blocks of 400. The constructors only store references, and all work happens inside
 * createPDF. When the password flag is 1, encryption is set on the writer before the document
 * opens. The page event shares a template with this class through a static field on HeaderEvent.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.UserLocationData;
import com.beltelio.blelogger.widget.HeaderEvent;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.smart.ble.util.TransUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Export PDF report with optional password encryption.
 *
 * Password protection uses iText5's standard 128-bit encryption.
 * When password flag is on, user password = owner password = configured password.
 */
public class ExportPDFUtil {

    /**
     * Supplies every localized string, the logo and status drawables and the font resource, and is
     * handed to HeaderEvent, so createPDF fails at its first resource lookup if this is null.
     */
    private Context                     context;
    /**
     * Destination of the report. createPDF opens it for writing, passes its name to HeaderEvent
     * and deletes it when generation throws, so a failed call leaves no file behind.
     */
    private File                        file;
    /**
     * Source of every summary, configuration, limit and status value. Several of its String
     * getters are dereferenced with contains, length, substring or equals without null checks, so
     * those values must be non-null for the export to succeed.
     */
    private LoggerStopData              loggerStopData;
    /**
     * Samples in the order they are numbered in the data grid, where list index 0 prints as sample
     * 00001. The last element also supplies the stop time shown in the trip section.
     */
    private List<DataDetail>            logDataList;
    /**
     * Chart image for the first page. When it is null, the chart title, the subtitle line, the
     * axis-label row and the picture are all skipped, and the page ends after the summary section.
     */
    private File                        image;
    /**
     * Chart image for the second page. It stays null when the six-argument constructor is used.
     * Then the second chart block and the 300-point spacer above the history table are both left
     * out.
     */
    private File                        image2;
    /**
     * One history row is printed per element, in list order. The loop calls size() on it without a
     * null check, so a null list makes createPDF fail and delete the file.
     */
    private List<UserLocationData>      userLocationList;

    /**
     * Stores the references without validating them. image2 is left null, so createPDF renders
     * only the first chart and starts the history table at the top of the second page.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList,
                         File image, List<UserLocationData> userLocationList) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
        this.userLocationList = userLocationList;
    }

    /**
     * Same as the six-argument constructor but also stores image2. Passing null for image2 gives
     * exactly the same report as the shorter form.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList,
                         File image, File image2, List<UserLocationData> userLocationList) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
        this.image2 = image2;
        this.userLocationList = userLocationList;
    }

    /**
     * Builds the whole report in one pass and returns true only after the document is closed.
     * Every exception is caught at the bottom, for example one from a missing resource, a null
     * field or a string shorter than a substring call needs. In that case the partial file is
     * deleted and false is returned.
     */
    public boolean createPDF() {
        try {
            // A4 with 5-point side margins and 30-point top and bottom margins. A4 is 595 by 842
            // points, which leaves 782 points of height. The data grid's header row plus 100 rows
            // of 7.7 points takes 777.7 points of that.
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);

            // Looks up the font named by the string resolved from the raw resource, with
            // Identity-H encoding and embedding turned on. Only its BaseFont is reused below, so
            // every report font shares one embedded font and differs only in size, style or color.
            Font chinese12Bold = FontFactory.getFont(context.getResources().getString(R.raw.yahei), BaseFont.IDENTITY_H, true);
            // Sizes follow the sections: 10 for section titles, 7 for information rows, 6 for
            // alarm and history rows, 4 for the sample grid and 1 for thin spacer rows. Red
            // 6-point text marks alarm zone rows, and red 4-point text marks flagged samples.
            Font Font6RedBold = new Font(chinese12Bold.getBaseFont(), 6, Font.NORMAL, new BaseColor(255, 0, 0));
            Font Font6BlueBold = new Font(chinese12Bold.getBaseFont(), 6, Font.NORMAL, new BaseColor(0, 0, 255));
            Font Font6Bold = new Font(chinese12Bold.getBaseFont(), 6);
            Font Font6BoldU = new Font(chinese12Bold.getBaseFont(), 6, Font.BOLD);
            Font Font4RedBold = new Font(chinese12Bold.getBaseFont(), 4, Font.NORMAL, new BaseColor(255, 0, 0));
            Font Font4BlueBold = new Font(chinese12Bold.getBaseFont(), 4, Font.NORMAL, new BaseColor(0, 0, 255));
            Font Font4GreenBold = new Font(chinese12Bold.getBaseFont(), 4, Font.NORMAL, new BaseColor(34, 139, 34));
            Font Font4Bold = new Font(chinese12Bold.getBaseFont(), 4);
            Font Font4GrayBold = new Font(chinese12Bold.getBaseFont(), 4, Font.NORMAL, new BaseColor(155, 155, 155));
            Font Font7Bold = new Font(chinese12Bold.getBaseFont(), 7);
            Font Font7BoldU = new Font(chinese12Bold.getBaseFont(), 7, Font.BOLD);
            Font Font7GreenBold = new Font(chinese12Bold.getBaseFont(), 7, Font.NORMAL, new BaseColor(34, 139, 34));
            Font Font10BoldU = new Font(chinese12Bold.getBaseFont(), 10, Font.BOLD);
            Font Font1Bold = new Font(chinese12Bold.getBaseFont(), 1);
            Font Font20BoldU = new Font(chinese12Bold.getBaseFont(), 20, Font.BOLDITALIC);
            Font Font10Bold = new Font(chinese12Bold.getBaseFont(), 10);
            Font Font26BlueBoldU = new Font(chinese12Bold.getBaseFont(), 26, Font.NORMAL, new BaseColor(0, 0, 255));
            Font Font10BlueBoldU = new Font(chinese12Bold.getBaseFont(), 10, Font.NORMAL, new BaseColor(0, 0, 255));

            int offset = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            // The hours argument adds getIntTimezoneEnd divided by 60 as a fraction to
            // getIntTimezone1, so values of 5 and 30 pass 5.5. The resulting currentTime string is
            // printed in the header band and also handed to HeaderEvent.
            String currentTime = DateUtils.getCurrentTimeGMT(
                    ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()) + offset / 60f,
                    "dd MMM yyyy HH:mm:ss");
            // Creating the FileOutputStream creates or truncates the file before any content
            // exists. From here on a failure would leave a partial file, which is why the catch
            // block deletes it.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // Encryption must be set before document.open is called, since iText fixes the
            // encryption settings when the document opens. Only a flag value of exactly 1 enables
            // it. The same byte array from TransUtil serves as both user and owner password.
            if (loggerStopData.getPasswordFlag() == 1) {
                byte[] pwdBytes = TransUtil.string2ByteArray(loggerStopData.getPassword());
                // 2068: printing and copying allowed; 1: standard 128-bit encryption
                writer.setEncryption(pwdBytes, pwdBytes, 2068, 1);
            }

            // Registered before open so the event also receives the first page's events. It gets
            // the shared base font, the file name, the sample list, the stop data and the export
            // time.
            writer.setPageEvent(new HeaderEvent(context, chinese12Bold.getBaseFont(), file.getName(), logDataList, loggerStopData, currentTime));
            document.open();
            // The template can only be taken from the writer's direct content after open. It is
            // stored in a static field of HeaderEvent, so all HeaderEvent instances share it and
            // each export replaces it.
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);
            // Main information table. Most rows hold two label/value pairs, a label spanning 2
            // columns and a value spanning 4. Section titles and spacers span all 12. Any row
            // whose spans do not add up to 12 shifts every later cell into the wrong columns.
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);

            // Relative column widths
            int[] widths = {10, 13, 10, 10, 10, 7, 10, 17, 10, 10, 10, 3};
            // Widths are relative shares, not points. They sum to 120 and iText scales them to the
            // table width, so the second column gets 13/120 of it and the last only 3/120.
            table.setWidths(widths);

            // Header
            PdfPTable table1 = new PdfPTable(12);
            int[] widths1 = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
            // Twelve equal columns, so header cells are placed purely by their spans: 4 for the
            // logo, 6 for the export time and 2 for the status icon, which together fill one row.
            table1.setWidths(widths1);
            table1.getDefaultCell().setBorder(0);

            // picture
            PdfPTable table2 = new PdfPTable(1);
            // Single-column table for the first chart's title and subtitle lines. It is filled and
            // added only when image is non-null.
            int[] widths2 = {120};
            table2.setWidths(widths2);


            // picture
            PdfPTable table3 = new PdfPTable(1);
            // Same single-column layout for the second chart's title lines. It is used only when
            // image2 is non-null.
            int[] widths3 = {120};
            table3.setWidths(widths3);

            // Logger history
            PdfPTable table4 = new PdfPTable(4);
            // History table with user name, operation, time and location. The location column gets
            // the widest share, 45 of 120 units.
            int[] widths4 = {25, 25, 25, 45};
            table4.setWidths(widths4);

            // picture
            PdfPTable table5 = new PdfPTable(3);
            // Three cells per row: a rotated left axis label, an empty 110-unit middle cell over
            // the chart area, and a rotated right axis label. Each side cell gets 5 units.
            int[] widths5 = {5, 110, 5};
            table5.setWidths(widths5);


            // picture
            PdfPTable table6 = new PdfPTable(3);
            // Identical axis-label row for the second chart. Unlike the first, it always carries
            // the humidity label on the right.
            int[] widths6 = {5, 110, 5};
            table6.setWidths(widths6);

            // Actual Data
            PdfPTable table7;
            // Number of cells each sample takes in the data grid, 7 or 8. It bounds the header
            // loop (times four groups) and sets how many filler cells pad a group past the end of
            // the list.
            int columnCount;

            // Humidity devices use 7 cells per sample, with no external reading column, and other
            // devices use 8. Four sample groups per row give 28 or 32 columns. Each widths array
            // has exactly that many entries, which setWidths requires.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                table7 = new PdfPTable(28);
                int[] widths7 = {6, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4};
                table7.setWidths(widths7);
                columnCount = 7;
            } else {
                table7 = new PdfPTable(32);
                int[] widths7 = {6, 5, 4, 3, 3, 3, 3, 3, 6, 5, 4, 3, 3, 3, 3, 3, 6, 5, 4, 3, 3, 3, 3, 3, 6, 5, 4, 3, 3, 3, 3, 3};
                table7.setWidths(widths7);
                columnCount = 8;
            }
            // Data
            String serialNumber = loggerStopData.getLoggerSerial();
            String probeType;
            // Only probe type 11 gets the prob0 text. Every other value, including humidity probe
            // types, gets the prob1 text.
            if (loggerStopData.getProbeType() == 11) {
                probeType = context.getString(R.string.logger_temp_prob0);
            } else {
                probeType = context.getString(R.string.logger_temp_prob1);
            }
            String timeProcess = loggerStopData.getLoggerDuration();
            int samplePoints = loggerStopData.getLoggerCount();
            int startTypeInt = loggerStopData.getStartType();
            String startDelay = loggerStopData.getStartDelay();
            // The comparison is against the current locale's resource text. The replacement
            // happens only when startDelay holds exactly that no-delay string, and startDelay must
            // be non-null.
            if (startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
                startDelay = context.getString(R.string.logger_start_delay_no);
            }
            String stopType = loggerStopData.getStopTypeSet();
            // Drops one trailing plus sign: A+B+ becomes A+B, while A+B and a string without a
            // plus are kept as they are. An empty or null value skips the check and prints as
            // stored.
            if (!TextUtils.isEmpty(stopType) && stopType.contains("+")) {
                String lastChar = stopType.substring(stopType.length() - 1);
                if (lastChar.equals("+")) {
                    stopType = stopType.substring(0, stopType.length() - 1);
                }
            }

            String stopReason;
            // Stop codes 0 to 5 map to localized reasons, 6 to the fixed text (USB), and any other
            // code to an empty string. The reason is printed only beside the stop time, and only
            // when workStatus is 9.
            switch (loggerStopData.getStopType()) {
                case 0:
                    stopReason = context.getString(R.string.logger_stop_manual);
                    break;
                case 1:
                    stopReason = context.getString(R.string.logger_stop_max_capacity);
                    break;
                case 2:
                    stopReason = context.getString(R.string.logger_stop_timing);
                    break;
                case 3:
                    stopReason = context.getString(R.string.logger_stop_temporary);
                    break;
                case 4:
                    stopReason = context.getString(R.string.logger_stop_software);
                    break;
                case 5:
                    stopReason = context.getString(R.string.logger_stop_low_voltage);
                    break;
                case 6:
                    stopReason = "(USB)";
                    break;
                default:
                    stopReason = "";
                    break;
            }

            String stopTime;
            // The stop time is the log time of the last sample, and a null or empty list gives --.
            // The data grid further down calls size() on the list, so createPDF only succeeds when
            // the list is non-null.
            if (logDataList != null && logDataList.size() > 0) {
                DataDetail detail = logDataList.get(logDataList.size() - 1);
                stopTime = detail.getLogTime();
            } else {
                stopTime = "--";
            }

            String timeZone = loggerStopData.getTimeZone();
            String interval = loggerStopData.getLoggerInterval();

            String alarmType = loggerStopData.getAlarmType();

            String minTe = loggerStopData.getMinTemp();
            String maxTe = loggerStopData.getMaxTemp();
            String avgTe = loggerStopData.getAvgTemp();
            String mkt = loggerStopData.getMktTemp();

            // Placeholders for devices without humidity. Humidity devices overwrite them with the
            // stored values, and the summary prints the humidity values only for those devices.
            String minHuStr = "--%RH";
            String maxHuStr = "--%RH";
            String avgHuStr = "--%RH";
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                minHuStr = loggerStopData.getMinHum();
                maxHuStr = loggerStopData.getMaxHum();
                avgHuStr = loggerStopData.getAvgHum();
            }

            int shockDetection = loggerStopData.getVibrationDetection();
            int shockThreshold = loggerStopData.getVibrationThreshold();
            int lightDetection = loggerStopData.getLightDetection();

            String low1TempLimitStr = loggerStopData.getLow1TempLimit();
            // The stored threshold is divided by 10 for display, so a stored 25 prints as 2.5 in
            // the Shock Threshold row.
            double shockF = shockThreshold / 10.0;
            String high1TempLimitStr = loggerStopData.getHigh1TempLimit();

            double low1TempLimitDou;
            // A limit string containing -- has no configured value. Substituting -400 means only
            // readings below -400 count as too low when the data grid picks the red font. Any
            // other string is converted by ConfigAlarmLimitUtil using the logger's temperature
            // unit.
            if (low1TempLimitStr.contains("--")) {
                low1TempLimitDou = -400;
            } else {
                low1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimitStr, loggerStopData.getUnit());
            }

            double high1TempLimitDou;
            // The same fallback applies on the high side: with no upper limit, only readings above
            // 400 are marked red.
            if (high1TempLimitStr.contains("--")) {
                high1TempLimitDou = 400;
            } else {
                high1TempLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
            }

            // Humidity alarm
            double low1HumLimitDou;
            double high1HumLimitDou;
            String low1HumLimitStr = loggerStopData.getLow1HumLimit();
            String high1HumLimitStr = loggerStopData.getHigh1HumLimit();
            // Humidity limits use the same -400 and 400 fallbacks but are always converted with
            // the %RH unit. They are read for every device type, so these strings must be non-null
            // even on devices without humidity.
            if (low1HumLimitStr.contains("--")) {
                low1HumLimitDou = -400;
            } else {
                low1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                        low1HumLimitStr,
                        "%RH");
            }

            if (high1HumLimitStr.contains("--")) {
                high1HumLimitDou = 400;
            } else {
                high1HumLimitDou = ConfigAlarmLimitUtil.getDoubleAlarmLimit(
                        high1HumLimitStr,
                        "%RH");
            }

            // A status of 0 prints OK in the normal font in the threshold table, and any other
            // value prints Alarm in red. The summary's First Alarm rows, by contrast, test for
            // exactly 1.
            int th1Status = loggerStopData.getTh1Status();
            String high1TempDelay = loggerStopData.getHigh1TempLimitDelay();
            int tl1Status = loggerStopData.getTl1Status();
            String low1TempDelay = loggerStopData.getLow1TempLimitDelay();

            int hh1Status = loggerStopData.getHh1Status();
            String high1HumDelay = loggerStopData.getHigh1HumLimitDelay();

            int hl1Status = loggerStopData.getHl1Status();
            String low1HumDelay = loggerStopData.getLow1HumLimitDelay();

            // logo
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beltelio_logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Image logoImage = Image.getInstance(baos.toByteArray());

            // Scaled to 140 by 45 points inside a cell spanning 4 columns and 3 rows. The cell has
            // a 1.5-point bottom rule, and the export-time cell repeats that rule so the two form
            // one continuous line.
            logoImage.scaleAbsolute(140, 45);
            PdfPCell cell1 = new PdfPCell(logoImage);
            cell1.setBorder(Rectangle.BOTTOM);
            cell1.setBorderWidth(1.5f);
            cell1.setPaddingBottom(5f);
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setColspan(4);
            cell1.setRowspan(3);
            table1.addCell(cell1);

            // Export-time cell spanning the next 6 columns and the same 3 rows. It is
            // bottom-aligned so the text sits just above the shared rule.
            Paragraph paragraph = new Paragraph(context.getString(R.string.logger_export_time) + " " + currentTime, Font10Bold);
            PdfPCell cell0 = new PdfPCell(paragraph);
            cell0.setBorder(Rectangle.BOTTOM);
            cell0.setBorderWidth(1.5f);
            cell0.setPaddingBottom(5f);
            cell0.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell0.setColspan(6);
            cell0.setRowspan(3);
            table1.addCell(cell0);

            // The status icon is drawn only when alarm type differs from the localized no-alarm
            // text. It shows the OK icon when all four zone statuses are 0 and the alarm icon
            // otherwise, so th1Status 0 with tl1Status 1 picks the alarm icon. In the no-alarm
            // case a blank cell with the same 2-by-4 span keeps the 12-column grid intact.
            if (!loggerStopData.getAlarmType().equals(context.getString(R.string.logger_no_alarm))) {
                if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0) {
                    Bitmap bitmapAlarm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    bitmapAlarm.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                    Image imageAlarm = Image.getInstance(baos1.toByteArray());
                    imageAlarm.scaleAbsolute(40, 40);
                    PdfPCell cell11 = new PdfPCell(imageAlarm);
                    cell11.setBorder(Rectangle.NO_BORDER);
                    cell11.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell11.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    cell11.setColspan(2);
                    cell11.setRowspan(4);
                    cell11.setPaddingBottom(13f);
                    table1.addCell(cell11);
                } else {
                    Bitmap bitmapAlarm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    bitmapAlarm.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                    Image imageAlarm = Image.getInstance(baos1.toByteArray());
                    imageAlarm.scaleAbsolute(40, 40);
                    PdfPCell cell11 = new PdfPCell(imageAlarm);
                    cell11.setBorder(Rectangle.NO_BORDER);
                    cell11.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell11.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    cell11.setColspan(2);
                    cell11.setRowspan(4);
                    cell11.setPaddingBottom(13f);
                    table1.addCell(cell11);
                }
            } else {
                Paragraph paragraph1 = new Paragraph(" ", Font7Bold);
                PdfPCell cell2 = new PdfPCell(paragraph1);
                cell2.setBorder(Rectangle.NO_BORDER);
                cell2.setColspan(2);
                cell2.setRowspan(4);
                cell2.setPaddingBottom(13f);
                table1.addCell(cell2);
            }

            // Full-width blank row with 15 points of bottom padding that separates the header band
            // from the information table.
            Paragraph paragraph2 = new Paragraph(" ", Font7Bold);
            PdfPCell cell3 = new PdfPCell(paragraph2);
            cell3.setBorder(Rectangle.NO_BORDER);
            cell3.setPaddingBottom(15f);
            cell3.setColspan(12);
            table1.addCell(cell3);

            // ----- 01. Device Information -----
            PdfPCell cellTitle1 = new PdfPCell(new Paragraph(context.getString(R.string.logger_device_information), Font10BoldU));
            cellTitle1.setVerticalAlignment(1);
            cellTitle1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTitle1.setBorder(Rectangle.NO_BORDER);
            // Section titles are standalone cells with a gray background spanning all 12 columns.
            // The label and value cells below are created from the table's default cell instead.
            cellTitle1.setBackgroundColor(new BaseColor(200, 200, 200));
            cellTitle1.setPaddingBottom(5f);
            cellTitle1.setColspan(12);
            table.addCell(cellTitle1);

            // addCell with a Paragraph copies the table's default cell, so border, background,
            // span and alignment set here apply to every following label and value. That is why
            // they are reset after each title and heading.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Each label/value pair needs both setColspan calls because the setting persists on
            // the default cell. Dropping one would change the span of every cell that follows.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_device_type), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // The device type is a fixed text and is not read from the stop data.
            table.addCell(new Paragraph("TracSafe MAX", Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_prob_type), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(probeType, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_serial), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(serialNumber, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Firmware Version:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getFirmwareVersion(), Font7Bold));

            // A blank row in the 1-point font spanning all 12 columns leaves only a thin gap
            // before the next section.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Paragraph(" ", Font1Bold));

            // ----- 02. Trip Information -----
            PdfPCell cellTitle2 = new PdfPCell(new Paragraph(context.getString(R.string.logger_export_trip_information), Font10BoldU));
            cellTitle2.setVerticalAlignment(1);
            cellTitle2.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTitle2.setBorder(Rectangle.NO_BORDER);
            cellTitle2.setBackgroundColor(new BaseColor(200, 200, 200));
            cellTitle2.setPaddingBottom(5f);
            cellTitle2.setColspan(12);
            table.addCell(cellTitle2);

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Client:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getLoggerName(), Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Waybill NO:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getWaybillNo(), Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_trip_id), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getTripId(), Font7Bold));

            // Trip information
            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_start_time), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getStartTime(), Font7Bold));

            String tripInfor = loggerStopData.getTripInformation();
            String tripInfor1 = "";
            // Trip information is spread over three fixed 34-character slices. An 80-character
            // text shows characters 0 to 33 here, 34 to 67 on the second line and 68 to 79 on the
            // third. The value must be non-null because length is called on it.
            if (tripInfor.length() > 34) {
                tripInfor1 = tripInfor.substring(0, 34);
            } else {
                tripInfor1 = tripInfor;
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_trip_description), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(tripInfor1, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_stop_time), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // The stop time and reason are printed only when workStatus is 9. Any other status
            // still adds a blank value cell so the row keeps its 12 columns.
            if (loggerStopData.getWorkStatus() == 9) {
                table.addCell(new Paragraph(stopTime + " " + stopReason, Font7Bold));
            } else {
                table.addCell(new Paragraph(" ", Font7Bold));
            }

            String tripInfor21 = "";
            String tripInfor2 = loggerStopData.getTripInformation();
            // The second slice is empty for texts of 34 characters or fewer, otherwise characters
            // 34 up to 68. A 50-character text therefore shows 16 characters here.
            if (tripInfor2.length() > 34) {
                if (tripInfor2.length() > 68) {
                    tripInfor21 = tripInfor2.substring(34, 68);
                } else {
                    tripInfor21 = tripInfor2.substring(34);
                }
            }

            table.getDefaultCell().setColspan(2);
            // The blank label places the continuation slice directly under the trip description
            // value column.
            table.addCell(new Paragraph(" ", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(tripInfor21, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_elapsed_time), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(timeProcess, Font7Bold));

            String tripInfor31 = "";
            String tripInfor3 = loggerStopData.getTripInformation();
            // The third slice has no upper bound, so text past 102 characters all lands here and
            // wraps inside its 4-column cell.
            if (tripInfor3.length() > 68) {
                tripInfor31 = tripInfor3.substring(68);
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(" ", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(tripInfor31, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_data_point), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Prefixing an empty string turns the int sample count into text.
            table.addCell(new Paragraph("" + samplePoints, Font7Bold));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Paragraph(" ", Font1Bold));

            // ----- 03. Configuration Information -----
            PdfPCell cellTitle3 = new PdfPCell(new Paragraph(context.getString(R.string.logger_config_information), Font10BoldU));
            cellTitle3.setVerticalAlignment(1);
            cellTitle3.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTitle3.setBorder(Rectangle.NO_BORDER);
            cellTitle3.setBackgroundColor(new BaseColor(200, 200, 200));
            cellTitle3.setPaddingBottom(5f);
            cellTitle3.setColspan(12);
            table.addCell(cellTitle3);

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_start_mode), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Start types 0 and 1 each choose their own text, and every other value falls back to
            // the dialog_logger_item_2 text.
            if (startTypeInt == 0) {
                table.addCell(new Paragraph(context.getString(R.string.dialog_logger_item_1), Font7Bold));
            } else if (startTypeInt == 1) {
                table.addCell(new Paragraph(context.getString(R.string.content_button_press), Font7Bold));
            } else {
                table.addCell(new Paragraph(context.getString(R.string.dialog_logger_item_2), Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Shock Detection:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Any non-zero detection value prints Enable, and only 0 prints Disable.
            if (shockDetection == 0) {
                table.addCell(new Paragraph("Disable", Font7Bold));
            } else {
                table.addCell(new Paragraph("Enable", Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_stop_mode), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(stopType, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Shock Threshold:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // When shock detection is off, the threshold row prints Disable instead of the number.
            // Otherwise it prints shockF as a double, so a stored 20 prints as 2.0.
            if (shockDetection == 0) {
                table.addCell(new Paragraph("Disable", Font7Bold));
            } else {
                table.addCell(new Paragraph("" + shockF, Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_start_delay), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(startDelay, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Light Detection:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            if (lightDetection == 0) {
                table.addCell(new Paragraph("Disable", Font7Bold));
            } else {
                table.addCell(new Paragraph("Enable", Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_time_base), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // The stored time zone string is printed as it is, with no conversion.
            table.addCell(new Paragraph(timeZone, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_config_time) + ":", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getConfigTime(), Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_log_interval), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(interval, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Configuration Staff:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(loggerStopData.getConfigUser(), Font7Bold));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Paragraph(" ", Font7Bold));

            // ----- 04. Temperature/humidity Alarm Threshold -----
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            // Heading row of the alarm table, where each of the six headings spans 2 columns. The
            // default cell now draws a 1-point bottom rule with 5 points of padding. From the
            // third heading on, alignment switches to centered and stays that way until the next
            // reset.
            table.getDefaultCell().setBorder(Rectangle.BOTTOM);
            table.getDefaultCell().setBorderWidth(1);
            table.getDefaultCell().setPaddingBottom(5f);
            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_alarm_zone), Font10BoldU));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_allow_time), Font10BoldU));

            table.getDefaultCell().setColspan(2);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(new Paragraph(context.getString(R.string.content_alarm_type), Font10BoldU));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_total_time), Font10BoldU));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_violations), Font10BoldU));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_status), Font10BoldU));

            // 创建线
            table.getDefaultCell().setBorder(0);
            // Clears the border and padding again so the following zone rows do not inherit the
            // heading rule. The full-width blank row then adds space under the headings.
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setPaddingBottom(0f);
            table.getDefaultCell().setColspan(12);
            table.addCell(new Paragraph(" ", Font7Bold));

            // Detailed zone rows appear only when alarmType equals the localized multiple-alarm
            // text. Any other value gets the single No alarm line instead. alarmType must be
            // non-null because equals is called on it.
            if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                String th1StatusStr = "";
                Font font1 = null;
                // A non-zero high-temperature status turns the whole row red and prints Alarm.
                if (th1Status == 0) {
                    th1StatusStr = "OK";
                    font1 = Font6Bold;
                } else {
                    th1StatusStr = "Alarm";
                    font1 = Font6RedBold;
                }

                // Each zone row has six 2-column cells: limit label with value, allowed delay,
                // limit type, duration, violation count and status. The first two are left-aligned
                // and the rest centered, so alignment is set twice per row.
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr, font1));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(high1TempDelay, font1));

                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getHigh1TempLimitType(), font1));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getTh1StatusDuration(), font1));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getTh1StatusCount() + "", font1));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(th1StatusStr, font1));

                // normal time 001
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                // Normal zone row between the high and low temperature rows. Only its duration
                // cell carries a value; the three blank cells keep the row at 12 columns.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(context.getString(R.string.logger_export_normal), Font6BoldU));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(context.getString(R.string.logger_export_normal_delay), Font6BoldU));

                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(" ", Font6Bold));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getNormalTempStatusDuration(), Font6Bold));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(" ", Font6Bold));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(" ", Font6Bold));

                String tl1StatusStr = "";
                Font font4 = null;
                // The low-temperature row follows the same pattern, turning red with Alarm when
                // tl1Status is non-zero.
                if (tl1Status == 0) {
                    tl1StatusStr = "OK";
                    font4 = Font6Bold;
                } else {
                    tl1StatusStr = "Alarm";
                    font4 = Font6RedBold;
                }

                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(context.getString(R.string.logger_export_low_1) + "  " + low1TempLimitStr, font4));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(low1TempDelay, font4));

                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getLow1TempLimitType(), font4));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getTl1StatusDuration(), font4));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(loggerStopData.getTl1StatusCount() + "", font4));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(tl1StatusStr, font4));

                // Humidity zone rows need a humidity device and both humidity limits set. If
                // either limit string contains --, the humidity rows are left out entirely. The
                // chart title padding further down uses the same test to match the shorter table.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    if (!(low1HumLimitStr.contains("--")) && !(high1HumLimitStr.contains("--"))) {
                        table.getDefaultCell().setColspan(12);
                        table.addCell(new Paragraph(" ", Font6Bold));

                        String hh1StatusStr = "";
                        Font fontH1 = null;
                        if (hh1Status == 0) {
                            hh1StatusStr = "OK";
                            fontH1 = Font6Bold;
                        } else {
                            hh1StatusStr = "Alarm";
                            fontH1 = Font6RedBold;
                        }

                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(context.getString(R.string.logger_export_high_1_hum) + "  " + high1HumLimitStr, fontH1));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(high1HumDelay, fontH1));

                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getHigh1HumLimitType(), fontH1));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getHh1StatusDuration(), fontH1));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getHh1StatusCount() + "", fontH1));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(hh1StatusStr, fontH1));

                        // normal time 001
                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(context.getString(R.string.logger_export_normal), Font6BoldU));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(context.getString(R.string.logger_export_normal_delay), Font6BoldU));

                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(" ", Font6Bold));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getNormalHumStatusDuration(), Font6Bold));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(" ", Font6Bold));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(" ", Font6Bold));

                        String hl1StatusStr = "";
                        Font font5 = null;
                        if (hl1Status == 0) {
                            hl1StatusStr = "OK";
                            font5 = Font6Bold;
                        } else {
                            hl1StatusStr = "Alarm";
                            font5 = Font6RedBold;
                        }

                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(context.getString(R.string.logger_export_low_1_hum) + "  " + low1HumLimitStr, font5));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(low1HumDelay, font5));

                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getLow1HumLimitType(), font5));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getHl1StatusDuration(), font5));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(loggerStopData.getHl1StatusCount() + "", font5));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Paragraph(hl1StatusStr, font5));
                    }
                }
            } else {
                // No alarm
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                // The No alarm text takes the first 2 columns. The blank cells that follow keep
                // the default span of 12 and pad out the rest of the row plus empty rows below it.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Paragraph(context.getString(R.string.logger_export_no_alarm), Font10Bold));

                table.getDefaultCell().setColspan(12);
                table.addCell(new Paragraph("", Font6Bold));

                table.getDefaultCell().setColspan(12);
                table.addCell(new Paragraph("", Font6Bold));

                table.addCell(new Paragraph("", Font6Bold));
                table.addCell(new Paragraph("", Font6Bold));
                table.addCell(new Paragraph("", Font6Bold));
                table.addCell(new Paragraph("", Font6Bold));
                table.addCell(new Paragraph("", Font6Bold));
            }

            // ----- 06. Summary -----
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.getDefaultCell().setColspan(12);
            table.addCell(new Paragraph(" ", Font7Bold));

            PdfPCell cellTitle6 = new PdfPCell(new Paragraph(context.getString(R.string.logger_export_summary), Font10BoldU));
            cellTitle6.setVerticalAlignment(1);
            cellTitle6.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTitle6.setBorder(Rectangle.NO_BORDER);
            cellTitle6.setBackgroundColor(new BaseColor(200, 200, 200));
            cellTitle6.setPaddingBottom(5f);
            cellTitle6.setColspan(12);
            table.addCell(cellTitle6);

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Highest TE
            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_highest_te), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // A value containing -- is printed alone. Any other value is followed by @ and the
            // time of that extreme.
            if (maxTe.contains("--")) {
                table.addCell(new Paragraph(maxTe, Font7Bold));
            } else {
                table.addCell(new Paragraph(maxTe + "@ " + loggerStopData.getMaxTeTime(), Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("First Alarm(Te):", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // The first temperature alarm time is shown only when either temperature status is
            // exactly 1. Every other combination prints --.
            if (th1Status == 1 || tl1Status == 1) {
                table.addCell(new Paragraph(loggerStopData.getFirstTeAlertTime(), Font7Bold));
            } else {
                table.addCell(new Paragraph("--", Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_lowest_te), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            if (minTe.contains("--")) {
                table.addCell(new Paragraph(minTe, Font7Bold));
            } else {
                table.addCell(new Paragraph(minTe + "@ " + loggerStopData.getMinTeTime(), Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("First Alarm(Hu):", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Same rule for humidity: a time appears only when either humidity status is exactly
            // 1.
            if (hh1Status == 1 || hl1Status == 1) {
                table.addCell(new Paragraph(loggerStopData.getFirstHuAlertTime(), Font7Bold));
            } else {
                table.addCell(new Paragraph("--", Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_average), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Humidity devices show temperature and humidity averages joined by a slash. Other
            // devices show the temperature average alone.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                table.addCell(new Paragraph(avgTe + "/" + avgHuStr, Font7Bold));
            } else {
                table.addCell(new Paragraph(avgTe, Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Shock Alarm Times:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph("" + loggerStopData.getShockCount(), Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_mkt), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph(mkt, Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph("Light Alarm Times:", Font7BoldU));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Paragraph("" + loggerStopData.getLightCount(), Font7Bold));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_highest_hu), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            // Both humidity extreme rows are always added so the grid keeps its 12 columns.
            // Devices without humidity get a blank value beside the label.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                table.addCell(new Paragraph(maxHuStr + "@ " + loggerStopData.getMaxHuTime(), Font7Bold));
            } else {
                table.addCell(new Paragraph(" ", Font7Bold));
            }

            table.getDefaultCell().setColspan(2);
            table.addCell(new Paragraph(context.getString(R.string.logger_export_lowest_hu), Font7BoldU));
            table.getDefaultCell().setColspan(4);
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                table.addCell(new Paragraph(minHuStr + "@ " + loggerStopData.getMinHuTime(), Font7Bold));
            } else {
                table.addCell(new Paragraph(" ", Font7Bold));
            }

            // The header band comes first, then the information table. How many zone rows that
            // table ends up with decides the chart title padding below.
            document.add(table1);
            document.add(table);

            if (image != null) {
                // Probe Temperature Graph
                PdfPCell cellChart1;
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    cellChart1 = new PdfPCell(new Paragraph("Internal Device Temperature & Relative Humidity Graph", Font10BoldU));
                } else {
                    cellChart1 = new PdfPCell(new Paragraph("External Probe Temperature Graph", Font10BoldU));
                }
                cellChart1.setHorizontalAlignment(Element.ALIGN_CENTER);
                // Top padding shrinks as the information table grows. It is 22 points when the
                // humidity zone rows were printed, 52 when only temperature zone rows were, and 65
                // for the shorter no-alarm layout.
                if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                        if (!(low1HumLimitStr.contains("--")) && !(high1HumLimitStr.contains("--"))) {
                            cellChart1.setPaddingTop(22f);
                        } else {
                            cellChart1.setPaddingTop(52f);
                        }
                    } else {
                        cellChart1.setPaddingTop(52f);
                    }
                } else {
                    cellChart1.setPaddingTop(65f);
                }
                cellChart1.setPaddingBottom(3f);
                cellChart1.setBorder(0);
                table2.addCell(cellChart1);

                // The first 11 characters of startTime are printed as the start date. startTime
                // must have at least 11 characters, or substring throws and the export fails.
                PdfPCell cellChart2 = new PdfPCell(new Paragraph("SN#:" + serialNumber + "        Client:" + loggerStopData.getLoggerName() + "        WB:" + loggerStopData.getWaybillNo() + "        Start Date:" + loggerStopData.getStartTime().substring(0, 11), Font7BoldU));
                cellChart2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart2.setBorder(0);
                table2.addCell(cellChart2);
                document.add(table2);

                // Axis labels are rotated 90 degrees, and the 80-point top padding moves the text
                // down beside the chart area. The right label stays blank for devices without
                // humidity.
                PdfPCell cellChart3 = new PdfPCell(new Paragraph("Temperature(" + loggerStopData.getUnit() + ")", Font10BoldU));
                cellChart3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart3.setBorder(0);
                cellChart3.setRotation(90);
                cellChart3.setPaddingTop(80);
                table5.addCell(cellChart3);

                PdfPCell cellChart4 = new PdfPCell(new Paragraph(" ", Font10BoldU));
                cellChart4.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart4.setBorder(0);
                cellChart4.setRotation(90);
                table5.addCell(cellChart4);

                PdfPCell cellChart5;
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    cellChart5 = new PdfPCell(new Paragraph("%Relative Humidity", Font10BoldU));
                    cellChart5.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellChart5.setBorder(0);
                    cellChart5.setRotation(90);
                    cellChart5.setPaddingTop(80);
                } else {
                    cellChart5 = new PdfPCell(new Paragraph(" ", Font10BoldU));
                    cellChart5.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellChart5.setBorder(0);
                    cellChart5.setRotation(90);
                }
                table5.addCell(cellChart5);
                document.add(table5);

                // The chart file is decoded, re-encoded as JPEG and drawn at x 75, y 30 from the
                // page's bottom-left corner, outside the table flow. Humidity charts are scaled to
                // 445 points wide and others to 500. decodeFile returns null for an unreadable
                // file, so compress then throws and the export fails.
                Bitmap bitmap1 = BitmapFactory.decodeFile(image.getPath());
                ByteArrayOutputStream baos7 = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos7);
                Image images1 = Image.getInstance(baos7.toByteArray());
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                    images1.scaleAbsolute(445, 300);
                } else {
                    images1.scaleAbsolute(500, 300);
                }
                images1.setAbsolutePosition(75, 30);
                document.add(images1);
            }

            // The second page always starts here, whether or not a first chart was drawn.
            document.newPage();

            if (image2 != null) {
                // The second chart always uses the internal temperature and humidity title and the
                // humidity axis label, regardless of device type.
                PdfPCell cellChart1 = new PdfPCell(new Paragraph("Internal Device Temperature & Relative Humidity Graph", Font10BoldU));
                cellChart1.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart1.setPaddingBottom(3f);
                cellChart1.setBorder(0);
                table3.addCell(cellChart1);

                PdfPCell cellChart2 = new PdfPCell(new Paragraph("SN#:" + serialNumber + "        Client:" + loggerStopData.getLoggerName() + "        WB:" + loggerStopData.getWaybillNo() + "        Start Date:" + loggerStopData.getStartTime().substring(0, 11), Font7BoldU));
                cellChart2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart2.setBorder(0);
                table3.addCell(cellChart2);
                document.add(table3);

                // Axis labels
                PdfPCell cellChart3 = new PdfPCell(new Paragraph("Temperature(" + loggerStopData.getUnit() + ")", Font10BoldU));
                cellChart3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart3.setBorder(0);
                cellChart3.setRotation(90);
                cellChart3.setPaddingTop(80);
                table6.addCell(cellChart3);

                PdfPCell cellChart4 = new PdfPCell(new Paragraph(" ", Font10BoldU));
                cellChart4.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart4.setBorder(0);
                cellChart4.setRotation(90);
                table6.addCell(cellChart4);

                PdfPCell cellChart5 = new PdfPCell(new Paragraph("%Relative Humidity", Font10BoldU));
                cellChart5.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellChart5.setBorder(0);
                cellChart5.setRotation(90);
                cellChart5.setPaddingTop(80);
                table6.addCell(cellChart5);
                document.add(table6);

                Bitmap bitmap3 = BitmapFactory.decodeFile(image2.getPath());
                ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, baos3);

                Image images3 = Image.getInstance(baos3.toByteArray());
                images3.scaleAbsolute(445, 300);
                // Drawn at y 495 with a height of 300, the image covers 495 to 795 points, the
                // upper part of the page just below the title lines.
                images3.setAbsolutePosition(75, 495);
                document.add(images3);

                // A 300-point empty cell spanning all four history columns pushes the history
                // table below the chart, which is placed at fixed coordinates. Without image2 this
                // cell is not added and the history starts right at the top of the page.
                PdfPCell cell1Cart = new PdfPCell(new Paragraph("  ", Font4Bold));
                cell1Cart.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell1Cart.setFixedHeight(300);
                cell1Cart.setColspan(4);
                cell1Cart.setBorder(0);
                table4.addCell(cell1Cart);
            }


            // 07_setting history ----------------------------------------------------
            table4.getDefaultCell().setFixedHeight(12);
            table4.getDefaultCell().setPadding(2);

            // Unbordered title row spanning the four history columns, padded 10 points above and
            // below.
            PdfPCell cell11 = new PdfPCell(new Paragraph("Device Operation History", Font7BoldU));
            cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell11.setColspan(4);
            cell11.setPaddingTop(10);
            cell11.setPaddingBottom(10);
            cell11.setBorder(0);
            table4.addCell(cell11);

            // Field Title
            PdfPCell cellF1 = new PdfPCell(new Paragraph("User Name", Font6BoldU));
            cellF1.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellF1.setFixedHeight(15);
            cellF1.setPaddingTop(3);
            cellF1.setColspan(1);
            // Border 7 combines top, bottom and left (1+2+4). The location column uses 15, the
            // full box, so neighboring cells share one vertical line instead of drawing two.
            cellF1.setBorder(7);
            table4.addCell(cellF1);

            PdfPCell cellF2 = new PdfPCell(new Paragraph("Operation", Font6BoldU));
            cellF2.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellF2.setFixedHeight(15);
            cellF2.setPaddingTop(3);
            cellF2.setBorder(7);
            table4.addCell(cellF2);

            PdfPCell cellF3 = new PdfPCell(new Paragraph("Operation Time", Font6BoldU));
            cellF3.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellF3.setFixedHeight(15);
            cellF3.setPaddingTop(3);
            cellF3.setBorder(7);
            table4.addCell(cellF3);

            PdfPCell cellF4 = new PdfPCell(new Paragraph("Location", Font6BoldU));
            cellF4.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellF4.setFixedHeight(15);
            cellF4.setPaddingTop(3);
            cellF4.setBorder(15);
            table4.addCell(cellF4);

            table4.getDefaultCell().setFixedHeight(16);
            table4.getDefaultCell().setPadding(3);

            // One row of four cells per entry, in list order. An empty list leaves just the title
            // and heading rows.
            for (int j = 0; j < userLocationList.size(); j++) {
                UserLocationData userLocationData = userLocationList.get(j);

                PdfPCell cellUN = new PdfPCell(new Paragraph(userLocationData.getUserName(), Font6Bold));
                cellUN.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellUN.setFixedHeight(15);
                cellUN.setPaddingTop(3);
                cellUN.setBorder(7);
                table4.addCell(cellUN);

                PdfPCell cellOp = new PdfPCell(new Paragraph(userLocationData.getOperation(), Font6Bold));
                cellOp.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellOp.setFixedHeight(15);
                cellOp.setPaddingTop(3);
                cellOp.setBorder(7);
                table4.addCell(cellOp);

                PdfPCell cellTime = new PdfPCell(new Paragraph(userLocationData.getTime(), Font6Bold));
                cellTime.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellTime.setFixedHeight(15);
                cellTime.setPaddingTop(3);
                cellTime.setBorder(7);
                table4.addCell(cellTime);

                PdfPCell cellLo = new PdfPCell(new Paragraph(userLocationData.getLocation(), Font6Bold));
                cellLo.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellLo.setFixedHeight(15);
                cellLo.setPaddingTop(3);
                cellLo.setBorder(15);
                table4.addCell(cellLo);
            }
            document.add(table4);

            // Actual Data List
            document.newPage();

            table7.getDefaultCell().setFixedHeight(7.8f);
            table7.getDefaultCell().setPadding(0);

            // The header row has one cell per column, cycling through the per-sample labels by
            // index modulo 7, so all four groups get the same labels. Index starts at 1, so
            // remainder 1 gives Sample# and remainder 0, at index 7, gives LGT, which closes each
            // group.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                for (int index = 1; index <= (columnCount * 4); index++) {
                    if (index % 7 == 1) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Sample#", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        // Border 15 boxes the first header cell of a group, 3 gives top and bottom
                        // to the middle cells, and 11 (top, bottom, right) closes the group. Each
                        // group therefore looks like one framed block.
                        cell7Head1.setBorder(15);
                        table7.addCell(cell7Head1);
                    } else if (index % 7 == 2) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Date", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 7 == 3) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Time", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 7 == 4) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("INT", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 7 == 5) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("%RH", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 7 == 6) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("ACC", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("LGT", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(11);
                        table7.addCell(cell7Head1);
                    }
                }
            } else {
                // Same cycle over 8 labels for devices without humidity, adding EXT before INT for
                // the external reading.
                for (int index = 1; index <= (columnCount * 4); index++) {
                    if (index % 8 == 1) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Sample#", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(15);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 2) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Date", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 3) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("Time", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 4) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("EXT", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 5) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("INT", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 6) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("%RH", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else if (index % 8 == 7) {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("ACC", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(3);
                        table7.addCell(cell7Head1);
                    } else {
                        PdfPCell cell7Head1 = new PdfPCell(new Paragraph("LGT", Font4Bold));
                        cell7Head1.setPadding(0.5f);
                        cell7Head1.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell7Head1.setFixedHeight(7.7f);
                        cell7Head1.setBorder(11);
                        table7.addCell(cell7Head1);
                    }
                }
            }

            // Marks the first row as a header so iText repeats it on every page the data table
            // spills onto.
            table7.setHeaderRows(1);

            int groupsPerPage = 4;
            // Samples are laid out in blocks of 400: 100 rows by 4 groups, each group read top to
            // bottom. 401 samples therefore make two blocks, and the second is almost all filler
            // cells.
            int pageSize = groupsPerPage * 100;
            // 每一页
            double temper, temperOut, humidity, shock;
            int light, temperError, temperOutError, humidityError;
            for (int i = 0; i < logDataList.size(); i += pageSize) {
                for (int row = 0; row <= 99; row++) {
                    // One page 100 lines
                    for (int col = 1; col <= groupsPerPage; col++) {
                        // The index walks down a group before moving across. In the block at i =
                        // 400, row 5 of group 3 is index 400 + 5 + 200 = 605, printed as sample
                        // 00606.
                        int index = i + row + (col - 1) * 100;
                        if (index < logDataList.size()) {
                            DataDetail dataDetail = logDataList.get(index);
                            temper = dataDetail.getTemper();
                            temperOut = dataDetail.getTemperOut();
                            // Humidity is truncated to an int before being stored in a double. The
                            // limit check and the printed value both use the whole-number part, so
                            // 55.9 becomes 55.
                            humidity = (int) dataDetail.getHumidity();
                            temperError = dataDetail.getTemperError();
                            temperOutError = dataDetail.getTemperOutError();
                            humidityError = dataDetail.getHumidityError();

                            shock = dataDetail.getShock();
                            light = dataDetail.getLight();

                            // Out-of-limit, sensor-error, light or shock samples are printed in red
                            Font font6 = null;
                            // For humidity devices a sample is red if the internal temperature or
                            // humidity is outside its limits, if either sensor reports an error,
                            // if light is 1 or if shock is above 0. The first matching test wins,
                            // but each branch gives the same red font.
                            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                                if (temper > high1TempLimitDou || temper < low1TempLimitDou) {
                                    font6 = Font4RedBold;
                                } else if (humidity > high1HumLimitDou || humidity < low1HumLimitDou) {
                                    font6 = Font4RedBold;
                                } else if (temperError > 0) {
                                    font6 = Font4RedBold;
                                } else if (humidityError > 0) {
                                    font6 = Font4RedBold;
                                } else if (light == 1) {
                                    font6 = Font4RedBold;
                                } else if (shock > 0) {
                                    font6 = Font4RedBold;
                                } else {
                                    font6 = Font4Bold;
                                }
                            } else {
                                // Devices without humidity test the external reading against the
                                // temperature limits and check its error flag, then light and
                                // shock. Their INT and %RH values are printed in whatever font
                                // these tests pick.
                                if (temperOut > high1TempLimitDou || temperOut < low1TempLimitDou) {
                                    font6 = Font4RedBold;
                                } else if (temperOutError > 0) {
                                    font6 = Font4RedBold;
                                } else if (light == 1) {
                                    font6 = Font4RedBold;
                                } else if (shock > 0) {
                                    font6 = Font4RedBold;
                                } else {
                                    font6 = Font4Bold;
                                }
                            }

                            // ------------------------------
                            // sample
                            int number = index + 1;
                            String sampleNo = String.valueOf(number);
                            // Zero-pads the 1-based sample number to five digits: index 41 gives
                            // 42, padLength 3 and 00042. From 100000 on, padLength is zero or
                            // negative and the number prints unpadded.
                            int padLength = 5 - sampleNo.length();
                            if (padLength > 0) {
                                sampleNo = "00000".substring(0, padLength) + sampleNo;
                            }
                            PdfPCell cell7Cont7 = new PdfPCell(new Paragraph(sampleNo, font6));
                            cell7Cont7.setPadding(0.5f);
                            cell7Cont7.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell7Cont7.setFixedHeight(7.7f);
                            // Row 99 is the last row of a block. Its first cell uses 14 (left,
                            // right, bottom) to close the frame, while every other row uses 12
                            // (left and right).
                            if (row == 99) {
                                cell7Cont7.setBorder(14);
                            } else {
                                cell7Cont7.setBorder(12);
                            }
                            table7.addCell(cell7Cont7);

                            // date
                            String logTime = dataDetail.getLogTime();
                            // Drops the last three characters, then takes the first six as the
                            // date and the last five as the time. For text shaped like dd MMM yyyy
                            // HH:mm:ss that gives dd MMM and HH:mm. The log time needs at least
                            // nine characters, or a substring call throws and the export fails.
                            logTime = logTime.substring(0, logTime.length() - 3);
                            String date = logTime.substring(0, 6);
                            PdfPCell cell7Cont1 = new PdfPCell(new Paragraph(date, font6));
                            cell7Cont1.setPadding(0.5f);
                            cell7Cont1.setHorizontalAlignment(Element.ALIGN_CENTER);
                            if (row == 99) {
                                cell7Cont1.setBorder(2);
                            } else {
                                cell7Cont1.setBorder(0);
                            }
                            cell7Cont1.setFixedHeight(7.7f);
                            table7.addCell(cell7Cont1);

                            // time
                            String time = logTime.substring(logTime.length() - 5);
                            PdfPCell cell7Cont2 = new PdfPCell(new Paragraph(time, font6));
                            cell7Cont2.setPadding(0.5f);
                            cell7Cont2.setHorizontalAlignment(Element.ALIGN_CENTER);
                            if (row == 99) {
                                cell7Cont2.setBorder(2);
                            } else {
                                cell7Cont2.setBorder(0);
                            }
                            cell7Cont2.setFixedHeight(7.7f);
                            table7.addCell(cell7Cont2);

                            if (LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                                // TIP
                                PdfPCell cell7Cont3;
                                // A positive error flag replaces the reading with NC but still
                                // adds the cell, so the group keeps its column count.
                                if (temperError > 0) {
                                    cell7Cont3 = new PdfPCell(new Paragraph("NC", font6));
                                } else {
                                    // Concatenation prints the double in Java's default form, so a
                                    // reading of 20 shows as 20.0.
                                    cell7Cont3 = new PdfPCell(new Paragraph("" + temper, font6));
                                }
                                cell7Cont3.setPadding(0.5f);
                                cell7Cont3.setHorizontalAlignment(Element.ALIGN_CENTER);
                                if (row == 99) {
                                    cell7Cont3.setBorder(2);
                                } else {
                                    cell7Cont3.setBorder(0);
                                }
                                cell7Cont3.setFixedHeight(7.7f);
                                table7.addCell(cell7Cont3);
                                // Humidity
                                PdfPCell cell7Cont5;
                                if (humidityError > 0) {
                                    cell7Cont5 = new PdfPCell(new Paragraph("NC", font6));
                                } else {
                                    // Casting back to int prints the humidity without the .0 it
                                    // carries as a double.
                                    cell7Cont5 = new PdfPCell(new Paragraph("" + (int) humidity, font6));
                                }
                                cell7Cont5.setPadding(0.5f);
                                if (row == 99) {
                                    cell7Cont5.setBorder(2);
                                } else {
                                    cell7Cont5.setBorder(0);
                                }
                                cell7Cont5.setHorizontalAlignment(Element.ALIGN_CENTER);
                                cell7Cont5.setFixedHeight(7.7f);
                                table7.addCell(cell7Cont5);
                            } else {
                                // TE1
                                PdfPCell cell7Cont3;
                                // Columns for devices without humidity follow the header order:
                                // EXT from temperOut, then INT from temper, then %RH.
                                if (temperOutError > 0) {
                                    cell7Cont3 = new PdfPCell(new Paragraph("NC", font6));
                                } else {
                                    cell7Cont3 = new PdfPCell(new Paragraph("" + temperOut, font6));
                                }
                                cell7Cont3.setPadding(0.5f);
                                cell7Cont3.setHorizontalAlignment(Element.ALIGN_CENTER);
                                if (row == 99) {
                                    cell7Cont3.setBorder(2);
                                } else {
                                    cell7Cont3.setBorder(0);
                                }
                                cell7Cont3.setFixedHeight(7.7f);
                                table7.addCell(cell7Cont3);

                                // TIP
                                PdfPCell cell7Cont4;
                                if (temperError > 0) {
                                    cell7Cont4 = new PdfPCell(new Paragraph("NC", font6));
                                } else {
                                    cell7Cont4 = new PdfPCell(new Paragraph("" + temper, font6));
                                }
                                cell7Cont4.setPadding(0.5f);
                                cell7Cont4.setHorizontalAlignment(Element.ALIGN_CENTER);
                                if (row == 99) {
                                    cell7Cont4.setBorder(2);
                                } else {
                                    cell7Cont4.setBorder(0);
                                }
                                cell7Cont4.setFixedHeight(7.7f);
                                table7.addCell(cell7Cont4);

                                // Humidity
                                PdfPCell cell7Cont5;
                                if (humidityError > 0) {
                                    cell7Cont5 = new PdfPCell(new Paragraph("NC", font6));
                                } else {
                                    cell7Cont5 = new PdfPCell(new Paragraph("" + (int) humidity, font6));
                                }
                                cell7Cont5.setPadding(0.5f);
                                cell7Cont5.setHorizontalAlignment(Element.ALIGN_CENTER);
                                if (row == 99) {
                                    cell7Cont5.setBorder(2);
                                } else {
                                    cell7Cont5.setBorder(0);
                                }
                                cell7Cont5.setFixedHeight(7.7f);
                                table7.addCell(cell7Cont5);
                            }

                            // shock
                            PdfPCell cell7Cont6;
                            // The shock cell is blank for 0 or below; otherwise it prints the
                            // double, for example 1.0.
                            if (shock > 0) {
                                cell7Cont6 = new PdfPCell(new Paragraph(shock + "", font6));
                            } else {
                                cell7Cont6 = new PdfPCell(new Paragraph(" ", font6));
                            }
                            cell7Cont6.setPadding(0.5f);
                            cell7Cont6.setHorizontalAlignment(Element.ALIGN_CENTER);
                            if (row == 99) {
                                cell7Cont6.setBorder(2);
                            } else {
                                cell7Cont6.setBorder(0);
                            }
                            cell7Cont6.setFixedHeight(7.7f);
                            table7.addCell(cell7Cont6);

                            // light
                            PdfPCell cell7Cont8;
                            // Light 1 prints O, and any other value prints C.
                            if (light == 1) {
                                cell7Cont8 = new PdfPCell(new Paragraph("O", font6));
                            } else {
                                cell7Cont8 = new PdfPCell(new Paragraph("C", font6));
                            }
                            cell7Cont8.setPadding(0.5f);
                            cell7Cont8.setHorizontalAlignment(Element.ALIGN_CENTER);
                            if (row == 99) {
                                // The last cell of a group draws the right edge (8), plus the
                                // bottom edge (10) on row 99.
                                cell7Cont8.setBorder(10);
                            } else {
                                cell7Cont8.setBorder(8);
                            }
                            cell7Cont8.setFixedHeight(7.7f);
                            table7.addCell(cell7Cont8);
                        } else {
                            // Past the end of the list, the group is filled with columnCount empty
                            // cells so later groups and rows keep their columns. The borders
                            // mirror the data cells: left on the first cell, right on the last,
                            // and bottom on row 99, so unfilled groups still appear framed.
                            for (int s = 0; s < columnCount; s++) {
                                PdfPCell cell7Empty1 = new PdfPCell(new Paragraph("", Font4Bold));
                                cell7Empty1.setFixedHeight(7.7f);
                                cell7Empty1.setPadding(0.5f);
                                if (row == 0) {
                                    if (s == 0) {
                                        cell7Empty1.setBorder(12);
                                    } else if (s == columnCount - 1) {
                                        cell7Empty1.setBorder(8);
                                    } else {
                                        cell7Empty1.setBorder(0);
                                    }
                                } else if (row == 99) {
                                    if (s == 0) {
                                        cell7Empty1.setBorder(14);
                                    } else if (s == columnCount - 1) {
                                        cell7Empty1.setBorder(10);
                                    } else {
                                        cell7Empty1.setBorder(2);
                                    }
                                } else {
                                    if (s == 0) {
                                        cell7Empty1.setBorder(12);
                                    } else if (s == columnCount - 1) {
                                        cell7Empty1.setBorder(8);
                                    } else {
                                        cell7Empty1.setBorder(0);
                                    }
                                }
                                table7.addCell(cell7Empty1);
                            }
                        }
                    }
                }
            }

            // The data table is added in one call after every block is built. iText splits it
            // across pages and repeats the header row on each.
            document.add(table7);
            // Closing the document writes the remaining pages through the PdfWriter. The writer
            // closes the file stream by default.
            document.close();
            return true;
        } catch (Exception e) {
            // Any failure in the method ends here. The stack trace is printed, the partly written
            // file is deleted, and false tells the caller no report exists.
            e.printStackTrace();
            file.delete();
            return false;
        }
    }
}
