/*
 * Draws a running header and footer on each page of an iText PDF export of logger readings,
 * through the page-event callbacks the writer fires. onEndPage draws a header rule, the export
 * time and a reading time range from headStr on pages after the second. On every page it also
 * draws a footer rule, the current page number, the file name and the shared template tpl.
 * onCloseDocument then writes the final page count into tpl, so each page shows "current/total"
 * although the total is unknown while pages are written. tpl must be assigned before the first
 * page ends.
 */
package com.beltelio.blelogger.widget;

import android.content.Context;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.List;

public class HeaderEvent implements PdfPageEvent {
    public String type;
    public Font font;
    public BaseFont bf = null;
    public String fileNameStr;
    public List<DataDetail> logDataList;
    public LoggerStopData loggerStopData;
    public String createTime;
    public Context context;

    public HeaderEvent(Context context, BaseFont bf, String fileNameStr, List<DataDetail> logDataList, LoggerStopData loggerStopData, String createTime) {
        this.bf = bf;
        // Uses 7 points, the same size as the page total written into tpl, so "N/" and the total
        // match.
        font = new Font(bf, 7);
        this.fileNameStr = fileNameStr;
        this.logDataList = logDataList;
        this.loggerStopData = loggerStopData;
        this.createTime = createTime;
        this.context = context;
    }

    /**
     * Builds the time-range text for one header. With 1 to 399 readings, every page gets the
     * first-to-last range. With 400 or more, each page from 3 on covers its own block of 400
     * readings: page 3 holds indexes 0 to 399 and page 4 holds 400 to 799. Any exception, such as
     * an index past the end, makes the exception message the header text.
     */
    private String headStr(int page) {
        try {
            StringBuilder titleString = new StringBuilder();

            String fromString;
            String fromTime;
            String toString;
            String toTime;
            if (logDataList.size() > 0 && logDataList.size() < 400) {
                fromString = context.getString(R.string.logger_export_time_from);
                fromTime = logDataList.get(0).getLogTime();
                toString = context.getString(R.string.logger_export_time_to);
                toTime = logDataList.get(logDataList.size() - 1).getLogTime();
                titleString.append(fromString + " " + fromTime + " " + toString + " " + toTime);
            } else if (logDataList.size() >= 400) {
                // Page 3 is the first page with a header, hence the offset. For example, with 1000
                // readings page 5 gives start 800 and end 1199.
                int start = (page - 3) * 400;
                int end = start + 400 - 1;
                // The last block is clipped to the final reading: in the example, end 1199 passes
                // size 1000, so the range ends at index 999.
                if (end >= logDataList.size()) {
                    fromString = context.getString(R.string.logger_export_time_from);
                    fromTime = logDataList.get(start).getLogTime();
                    toString = context.getString(R.string.logger_export_time_to);
                    toTime = logDataList.get(logDataList.size() - 1).getLogTime();
                    titleString.append(fromString + " " + fromTime + " " + toString + " " + toTime);

                } else {
                    fromString = context.getString(R.string.logger_export_time_from) + " " + logDataList.get(start).getLogTime() + " "
                            + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(end).getLogTime();
                    titleString.append(fromString);
                }
            } else {
                // An empty list yields an empty header.
                titleString.append("");
            }
            return titleString.toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    public void onOpenDocument(PdfWriter writer, Document document) {
    }


    public void onStartPage(final PdfWriter writer,
                            final Document document) {

    }


    /**
     * The writer calls this as each page finishes; it draws straight onto the page content, above
     * and below the body area.
     */
    public void onEndPage(final PdfWriter writer, final Document document) {
        String fileNameTemp = context.getString(R.string.logger_export_file_name) + " " + fileNameStr;

        PdfContentByte cb = writer.getDirectContent();
        // saveState and restoreState bracket the 0.8 line width so it does not carry into later
        // drawing.
        cb.saveState();
        cb.setLineWidth(0.8f);

        // Pages 1 and 2 get no header, and headStr's page arithmetic relies on this.
        if (writer.getPageNumber() > 2) {

            // The header rule sits 20 points below the top edge, spanning x 60 to 540; the text
            // baseline at height - 19 sits just above it.
            cb.moveTo(60, document.getPageSize().getHeight() - 20);
            cb.lineTo(540, document.getPageSize().getHeight() - 20);


            Phrase exportTime = new Phrase(context.getString(R.string.logger_export_time) + " " + createTime, font);
            Phrase header = new Phrase(headStr(writer.getPageNumber()), font);
            float right = document.right() - 63;

            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, exportTime, right + document.leftMargin(),
                    document.getPageSize().getHeight() - 19, 0);
            ColumnText.showTextAligned(cb, Element.ALIGN_LEFT,
                    header,
                    document.left() + 50 + document.leftMargin(),
                    document.getPageSize().getHeight() - 19, 0);

        }


        // Strokes the header rule path; on pages 1 and 2 no path was built.
        cb.stroke();
        cb.restoreState();


        PdfContentByte cb1 = writer.getDirectContent();
        cb1.saveState();
        cb1.setLineWidth(0.8f);
        // The footer rule sits 25 points above the bottom edge and is drawn on every page.
        cb1.moveTo(60, 25);
        cb1.lineTo(540, 25);

        cb1.stroke();
        cb1.restoreState();

        Phrase footPhrasePage = null;
        if (loggerStopData.getLoggerProperty() == 0) {
            footPhrasePage = new Phrase(" ", font);
        } else {
            footPhrasePage = new Phrase(" ", font);
        }

        Phrase footPhrase = new Phrase(writer.getPageNumber() + "/", font);
        Phrase footPhrase2 = new Phrase(fileNameTemp, font);
        // Places the shared template at the page centre. Its content, the total page count, is
        // filled only in onCloseDocument, so every page shows the final value.
        cb1.addTemplate(tpl, document.getPageSize().getWidth() / 2, document.bottom() - 15);

        ColumnText.showTextAligned(cb1, Element.ALIGN_LEFT,
                footPhrasePage,
                (document.left() + 50) + document.leftMargin(),
                document.bottom() - 15, 0);

        // Right-aligned 3 points left of centre so "N/" ends just before the template's total,
        // giving for example "3/12".
        ColumnText.showTextAligned(cb1, Element.ALIGN_RIGHT,
                footPhrase,
                document.getPageSize().getWidth() / 2 - 3,
                document.bottom() - 15, 0);

        float right2 = document.right() - 63;
        ColumnText.showTextAligned(cb1, Element.ALIGN_RIGHT, footPhrase2, right2 + document.leftMargin(),
                document.bottom() - 15, 0);

    }


    /**
     * Shared by all instances because it is static; it must be created on the writer before the
     * first page ends.
     */
    public static PdfTemplate tpl;


    public void onChapter(PdfWriter writer, Document document,
                          float paragraphPosition, Paragraph title) {
    }


    public void onChapterEnd(PdfWriter writer, Document document,
                             float paragraphPosition) {
    }

    public void onCloseDocument(PdfWriter writer, Document document) {
        // Runs once when the document closes, when the writer's page number is the last page. The
        // total written here appears in every page's footer through the template.
        tpl.beginText();
        tpl.setFontAndSize(bf, 7);

        tpl.showText(String.valueOf(writer.getPageNumber()));
        tpl.endText();
        tpl.closePath();
    }


    public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
    }


    public void onParagraph(PdfWriter writer, Document document,
                            float paragraphPosition) {
    }


    public void onParagraphEnd(PdfWriter writer, Document document,
                               float paragraphPosition) {
    }


    public void onSection(PdfWriter writer, Document document,
                          float paragraphPosition, int depth, Paragraph title) {
    }


    public void onSectionEnd(PdfWriter writer, Document document,
                             float paragraphPosition) {

    }

}
