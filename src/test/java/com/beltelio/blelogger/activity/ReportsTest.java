package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.UserLocationData;
import com.beltelio.blelogger.utils.ExportCSVUtil;
import com.beltelio.blelogger.utils.ExportPDFUtil;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static final String SN = "EMY240100001";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports tab → the serial's folder → its file list, loaded in the background. */
    private static ListView openFileList(String... names) throws Exception {
        LoggerMainActivity main = SignInTest.signIn("ann@beltelio.example");
        File dir = new File(main.getExternalFilesDir(null), "Export/" + SN);
        dir.mkdirs();
        for (String name : names) {
            FileWriter w = new FileWriter(new File(dir, name));
            w.write("report of " + SN);
            w.close();
        }
        main.findViewById(R.id.rb_tab3).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.rcv_data);
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 800);
        assertEquals(SN, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_folder_name)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportFileListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SN, open.getStringExtra("sn"));

        Activity files = Robolectric.buildActivity(ExportFileListActivity.class, open).setup().get();
        ListView list = files.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < names.length; i++) {
            SystemClock.sleep(10);
            idle();
        }
        return list;
    }

    private static Intent pick(ListView list, int position, int action) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 600, 800);
        items.getChildAt(action).performClick();
        idle();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void reportsTabListsFilesToViewAndShare() throws Exception {
        ListView list = openFileList("250102_" + SN + ".csv", "250102_" + SN + ".pdf");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("250102_" + SN + ".pdf", ((TextView) row.findViewById(R.id.tv_screenshot_name)).getText().toString());

        Intent view = pick(list, 0, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.beltelio.blelogger.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/250102_" + SN + ".pdf"));
        assertEquals("application/vnd.ms-excel", pick(list, 1, 0).getType());

        Intent share = pick(list, 1, 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.beltelio.blelogger.fileprovider", stream.getAuthority());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        send = shadowOf((Activity) list.getContext()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
    }

    @Test
    public void fileGoneSinceListingShowsFileError() throws Exception {
        ListView list = openFileList("250102_" + SN + ".pdf");
        new File(list.getContext().getExternalFilesDir(null), "Export/" + SN + "/250102_" + SN + ".pdf").delete();
        assertNull(pick(list, 0, 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logger_file_error), ShadowToast.getTextOfLatestToast());
    }

    /** A stopped logger's data as NearbyFragment parses it and DataChartActivityNew decodes its records. */
    private static LoggerStopData stopData() {
        LoggerStopData d = new LoggerStopData();
        d.setLoggerSerial(SN);
        d.setLoggerName("Cold box 7");
        d.setProbeType(4);
        d.setUnit("℃");
        d.setTimeZone("UTC+01:00");
        d.setLoggerInterval("00:10:00");
        d.setLoggerIntervalInt(600);
        d.setStartDelay(RuntimeEnvironment.getApplication().getString(R.string.logger_start_no_delay));
        d.setStopTypeSet("Manual stop+");
        d.setAlarmType("Multiple alarm");
        d.setStartTime("02 Jan 2025 10:00:00");
        d.setLoggerDuration("00:20:00");
        d.setLoggerCount(3);
        d.setMaxTemp("4.8 ℃");
        d.setMinTemp("3.9 ℃");
        d.setAvgTemp("4.3 ℃");
        d.setMktTemp("4.4 ℃");
        d.setMaxHum("--%RH");
        d.setMinHum("--%RH");
        d.setAvgHum("--%RH");
        d.setHigh1TempLimit("8.0 ℃");
        d.setLow1TempLimit("2.0 ℃");
        d.setHigh1HumLimit("--%RH");
        d.setLow1HumLimit("--%RH");
        d.setHigh1TempLimitDelay("00:10:00");
        d.setLow1TempLimitDelay("00:10:00");
        d.setHigh1TempLimitType("Single");
        d.setLow1TempLimitType("Single");
        d.setTh1StatusDuration("00:00:00");
        d.setTl1StatusDuration("00:00:00");
        d.setNormalTempStatusDuration("00:20:00");
        d.setFirmwareVersion("V12");
        d.setConfigUser("ann@beltelio.example");
        d.setConfigTime("01 Jan 2025 09:00:00");
        d.setTripId("T-1");
        d.setTripInformation("Vaccines");
        d.setWaybillNo("WB-1");
        d.setMaxTeTime("02 Jan 2025 10:20:00");
        d.setMinTeTime("02 Jan 2025 10:00:00");
        d.setFirstTeAlertTime("--");
        d.setFirstHuAlertTime("--");
        return d;
    }

    private static List<DataDetail> records() {
        DataDetail[] rows = new DataDetail[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = new DataDetail();
            rows[i].setLogTime("02 Jan 2025 10:" + i + "0:00");
            rows[i].setTemper(21.5 + i);
            rows[i].setTemperOut(3.9 + i * 0.4);
            rows[i].setHumidity(45);
            rows[i].setShock(i == 1 ? 1.2 : 0);
            rows[i].setLight(i == 2 ? 1 : 0);
        }
        rows[2].setTemperOutError(1);
        return Arrays.asList(rows);
    }

    private static List<UserLocationData> trail() {
        UserLocationData u = new UserLocationData();
        u.setUserName("ann@beltelio.example");
        u.setOperation("Device stopped");
        u.setTime("02 Jan 2025 10:25:00");
        u.setLocation("(4.35,50.85)");
        return Arrays.asList(u);
    }

    @Test
    public void csvExportWritesTheRecords() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "250102_" + SN + ".csv");
        assertTrue(new ExportCSVUtil(RuntimeEnvironment.getApplication(), file, stopData(), records(), trail()).createCsv());
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.contains(RuntimeEnvironment.getApplication().getString(R.string.logger_export_serial) + "," + SN));
        assertTrue(lines.contains("ann@beltelio.example,Device stopped,\t02 Jan 2025 10:25:00\t,(4.35,50.85)"));
        int head = lines.indexOf("Sample#,Date Time,EXT(TEM),INT(TEM),INT(%RH),ACC(g),LGT");
        assertEquals("1,\t02 Jan 2025 10:00\t,3.9,21.5,45, ,C", lines.get(head + 1));
        assertEquals("2,\t02 Jan 2025 10:10\t,4.3,22.5,45,1.2,C", lines.get(head + 2));
        assertEquals("3,\t02 Jan 2025 10:20\t,NC,23.5,45, ,O", lines.get(head + 3));
    }

    @Test
    public void pdfExportHoldsTheSerial() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File chart = new File(dir, "chart_image1.png");
        FileOutputStream out = new FileOutputStream(chart);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File file = new File(dir, "250102_" + SN + ".pdf");
        assertTrue(new ExportPDFUtil(RuntimeEnvironment.getApplication(), file, stopData(), records(),
                chart, chart, trail()).createPDF());
        String page1 = PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
        assertTrue(page1, page1.contains(SN));
    }
}
