package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.device.activity.DataChartActivityNew;
import com.beltelio.blelogger.utils.DateUtils;
import com.beltelio.blelogger.utils.IntentUtil;
import com.beltelio.host.StandInLogger;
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
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static final String SN = "EMY240100001";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports tab → the serial's folder → its file list, loaded in the background. */
    private static ListView openFileList(String... names) throws Exception {
        LoggerMainActivity main = SignInTest.signIn("ann@beltelio.example");
        // Files are written straight into Export/<serial> under the external files directory, the
        // folder the Reports tab lists.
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
        // Measure and layout create the grid's child views; without them getChildAt(0) is null.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 800);
        // The only folder created here, so the first grid cell must be the serial's folder.
        assertEquals(SN, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_folder_name)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportFileListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SN, open.getStringExtra("sn"));

        Activity files = Robolectric.buildActivity(ExportFileListActivity.class, open).setup().get();
        ListView list = files.findViewById(android.R.id.list);
        // Polls up to 200 times with 10 ms sleeps until the background load has listed every file
        // written; the list is returned even if the count was never reached.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < names.length; i++) {
            SystemClock.sleep(10);
            idle();
        }
        return list;
    }

    /**
     * position is the file row; action is the dialog entry, where the tests use 0 to view and 1 to
     * share. Returns null when nothing was started.
     */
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
        // The PDF is at row 0 even though the CSV was written first, so position 1 is the CSV in
        // the picks below.
        assertEquals("250102_" + SN + ".pdf", ((TextView) row.findViewById(R.id.tv_screenshot_name)).getText().toString());

        Intent view = pick(list, 0, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.beltelio.blelogger.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/250102_" + SN + ".pdf"));
        // The same view action gives a CSV file an Excel MIME type, while sharing it below uses
        // text/csv.
        assertEquals("application/vnd.ms-excel", pick(list, 1, 0).getType());

        // Sharing wraps an ACTION_SEND in a chooser; its stream URI also goes through the app's
        // file provider.
        Intent share = pick(list, 1, 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.beltelio.blelogger.fileprovider", stream.getAuthority());

        // A long press on the PDF row shares it directly, with no action dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        send = shadowOf((Activity) list.getContext()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
    }

    @Test
    public void smsHelperPrefillsTheGivenText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSmsActivity(activity, "Report of " + SN);
        assertEquals("Report of " + SN, shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
    }

    /** Export times are the logger's zone's clock, also while the phone's own zone keeps summer time. */
    @Test
    public void currentTimeInAZoneIgnoresThePhonesSummerTime() {
        TimeZone phone = TimeZone.getDefault();
        TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        // The phone is set to a zone that is in summer time now, Berlin or else Sydney, whose
        // summer time falls in the other half of the year, so the wall-clock offset differs from
        // the zone's standard offset.
        TimeZone.setDefault(berlin.inDaylightTime(new Date()) ? berlin : TimeZone.getTimeZone("Australia/Sydney"));
        try {
            // Compared at hour precision against an explicit GMT+03:00 formatter, so both helpers
            // must apply a fixed +3 hours and ignore the default zone's summer time.
            SimpleDateFormat gmt3 = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
            gmt3.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
            String expected = gmt3.format(new Date());
            assertEquals(expected, DateUtils.getCurrentTimeGMT(3, "yyyy-MM-dd HH"));
            assertEquals(expected, DateUtils.getCurrentTimeGMT1(3, "yyyy-MM-dd HH"));
        } finally {
            // Restores the JVM default zone so that later tests are not affected.
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void fileGoneSinceListingShowsFileError() throws Exception {
        ListView list = openFileList("250102_" + SN + ".pdf");
        // Deletes the file after it was listed, so the row still exists but opening it must fail.
        new File(list.getContext().getExternalFilesDir(null), "Export/" + SN + "/250102_" + SN + ".pdf").delete();
        assertNull(pick(list, 0, 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logger_file_error), ShadowToast.getTextOfLatestToast());
    }

    /** Reads a stopped stand-in logger with three records, exports it from the details screen as item
     *  {@code type} of the export dialog (0 CSV, 1 PDF) and returns the file once the file list opens for it. */
    private static File export(int type) throws InterruptedException {
        StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:01", SN);
        logger.setWorkStatus(9);
        for (int i = 0; i < 3; i++) {
            logger.addRecord(4.0 + i, 40 + i);
        }
        DataChartActivityNew details = ReadLoggerTest.readLogger(logger, null).get();
        // Advancing the looper 2 s gives the Graph tab time to save its chart images, which the
        // export needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the Graph tab saves its chart images
        details.findViewById(R.id.btn_export).performClick();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 600, 800);
        items.getChildAt(type).performClick();
        Intent open = null;
        // Waits up to 3000 × 10 ms of real time for the export thread to finish and open the file
        // list.
        for (int i = 0; i < 3000 && open == null; i++) {
            Thread.sleep(10); // the export runs on its own thread
            idle();
            open = shadowOf(details).getNextStartedActivity();
        }
        assertEquals(ExportFileListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SN, open.getStringExtra("sn"));
        // The expected file name is a prefix plus the serial, with the extension chosen by type: 0
        // gives .csv, anything else .pdf.
        File file = new File(details.getExternalFilesDir(null), "Export/" + SN + "/240501_" + SN + (type == 0 ? ".csv" : ".pdf"));
        assertTrue(file.getPath(), file.isFile());
        return file;
    }

    @Test
    public void csvExportHoldsTheRecords() throws Exception {
        List<String> lines = Files.readAllLines(export(0).toPath());
        assertTrue(lines.contains(RuntimeEnvironment.getApplication().getString(R.string.logger_export_serial) + "," + SN));
        // The line after the history header must hold the read's single trail entry: user,
        // operation, tab-wrapped time and quoted location.
        String history = lines.get(lines.indexOf("User Name,Operation,Operation Time,Location") + 1);
        assertTrue(history, history.startsWith(ReadLoggerTest.EMAIL + ",Data downloaded,\t") && history.endsWith("\t,\"(4.35,50.85)\""));
        int head = lines.indexOf("Sample#,Date Time,INT(TEM),INT(%RH),ACC(g),LGT");
        // On failure the whole file is printed as the message.
        assertTrue(String.join("\n", lines), head > 0);
        // Samples are numbered from 1; the third row holds record 2, which is 4.0 + 2 and 40 + 2.
        assertEquals("1,\t01 May 2024 08:00\t,4.0,40, ,C", lines.get(head + 1));
        assertEquals("3,\t01 May 2024 08:02\t,6.0,42, ,C", lines.get(head + 3));
    }

    @Test
    public void pdfExportHoldsTheSerial() throws Exception {
        String page1 = PdfTextExtractor.getTextFromPage(new PdfReader(export(1).getPath()), 1);
        assertTrue(page1, page1.contains(SN));
    }
}
