package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.device.activity.DataChartActivityNew;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.host.BluetoothHost;
import com.beltelio.host.StandInCloud;
import com.beltelio.host.StandInLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.ble.model.bluetooth.LoggerBluetoothUuid;
import com.smart.ble.service.SmartBluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Job 5: read a logger from the Nearby tab into the details screen; job 6: the read data goes to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ReadLoggerTest {

    /**
     * The signed-in user; ReportsTest also expects it in the exported operation history.
     */
    public static final String EMAIL = "ann@beltelio.example";

    /**
     * Signs in at (lon 4.35, lat 50.85), lets the logger advertise, clicks its row on the Nearby tab ("read data" for
     * a stopped logger), types password when the app asks for one, and returns the details screen, resumed (the main
     * screen paused), once it has read the records; null when the app started no details screen.
     */
    public static ActivityController<DataChartActivityNew> readLogger(StandInLogger logger, String password) {
        // The expected trail entry ends with "(4.35,50.85)", so the enabled GPS provider and this
        // last known fix must be set before the app signs in and reads a location.
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(4.35);
        here.setLatitude(50.85);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LoggerMainActivity main = SignInTest.signIn(EMAIL);
        run();
        logger.advertise();
        run();
        ListView list = main.findViewById(R.id.lv_stop);
        // Takes 12 characters from offset 2 of the logger's config bytes as the serial; the row
        // whose LoggerDevice serial matches is the one clicked.
        String serial = new String(logger.getConfig(), 2, 12);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LoggerDevice) list.getAdapter().getItem(i)).getSerial().equals(serial)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Only a logger with work status 9 (stopped, per the helpers below) first shows a choice
        // list; its first row is clicked.
        if (logger.getWorkStatus() == 9) {
            MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Without a measure and layout pass the RecyclerView has no child views, so
            // getChildAt(0) would return null.
            choice.getRecyclerView().measure(0, 0);
            choice.getRecyclerView().layout(0, 0, 600, 800);
            choice.getRecyclerView().getChildAt(0).performClick();
        }
        run();
        // A null password means no prompt is expected, so no dialog is touched.
        if (password != null) {
            MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
            ask.getInputEditText().setText(password);
            ask.getActionButton(DialogAction.POSITIVE).performClick();
            run();
        }
        // If the click, the choice or the password started no activity (for example after a wrong
        // password), the method returns null instead of building the details screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Pauses the main screen before the details screen is set up, as a real activity switch
        // would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ActivityController<DataChartActivityNew> details = Robolectric.buildActivity(DataChartActivityNew.class, next).setup();
        TextView synced = details.get().findViewById(R.id.tv_logger_synTime);
        // An empty sync-time view means the read has not finished yet, so this polls up to 100
        // run() rounds (about 250 s of looper time) until it fills.
        for (int i = 0; i < 100 && synced.getText().length() == 0; i++) {
            run();
        }
        return details;
    }

    /** Lets the radio, the app's delayed messages and its background threads run. */
    static void run() {
        // Each of the five rounds settles the Bluetooth host, advances the main looper clock by
        // 500 ms so delayed messages fire, and sleeps 5 ms of real time for background threads; a
        // last settle takes whatever those threads sent.
        for (int i = 0; i < 5; i++) {
            BluetoothHost.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            SystemClock.sleep(5);
        }
        BluetoothHost.settle();
    }

    /** A stopped logger, password 123456, H1 8.0 / L1 2.0: one record over H1 (9.5), one under L1 (1.0). */
    private static StandInLogger stoppedLogger() {
        // H1 8.0 and L1 2.0 give the table colours and alarm counts checked below: only record 5
        // (9.5) is over H1, and only record 12 (1.0) is under L1.
        StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        logger.setWorkStatus(9);
        logger.setPassword("123456");
        logger.setLimits(8, 2);
        for (int i = 0; i < 20; i++) {
            // Every other record is 4.0 + i % 3, which is 4.0, 5.0 or 6.0; humidity climbs from 40
            // to 59.
            logger.addRecord(i == 5 ? 9.5 : i == 12 ? 1.0 : 4.0 + i % 3, 40 + i);
        }
        return logger;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void readsAStoppedLoggerIntoTheDetailsScreen() {
        StandInLogger logger = stoppedLogger();
        ((byte[]) ReflectionHelpers.getField(logger, "config"))[149] = 0x1A; // protocol version 0x1A: unset limits read as 400
        DataChartActivityNew details = readLogger(logger, "123456").get();

        // The read writes exactly one location entry back to the logger, made of the user, the
        // operation and the fix, joined by "+".
        List<String> trail = logger.getLocations();
        assertEquals(1, trail.size());
        assertTrue(trail.get(0), trail.get(0).startsWith(EMAIL + "+Data downloaded+"));
        assertTrue(trail.get(0), trail.get(0).endsWith("+(4.35,50.85)"));
        assertEquals("Data downloaded", details.getUserLocationDetails().get(0).getOperation());

        View screen = details.findViewById(android.R.id.content);
        assertEquals("EMY000000001", text(screen, R.id.tv_logger_deviceName));
        assertEquals("EMY000000001", text(screen, R.id.tv_logger_serial));
        assertEquals(details.getString(R.string.logger_stopped), text(screen, R.id.tv_logger_workStatus));
        assertEquals(details.getString(R.string.alarm_temp_high_low), text(screen, R.id.tv_logger_temp_alarm));
        // Maximum and minimum are worked out per quantity, not per record: the top temperature 9.5
        // comes from record 5 while the top humidity 59 comes from record 19, and the minimum is
        // 1.0 with 40.
        assertEquals("9.5 ℃\n59 %RH", text(screen, R.id.tv_logger_max));
        assertEquals("1.0 ℃\n40 %RH", text(screen, R.id.tv_logger_min));
        // Temperatures sum to 18 × 4.0 + 7 × 1 + 5 × 2 + 9.5 + 1.0 = 99.5, so 20 records give
        // 4.975, shown as 5.0; humidity 40..59 averages 49.5, shown as 49.
        assertEquals("5.0 ℃\n49 %RH", text(screen, R.id.tv_logger_avg));

        screen.findViewById(R.id.rb_tab2).performClick();
        run();
        ListView table = screen.findViewById(R.id.lv_logger_data);
        assertEquals(20, table.getAdapter().getCount());
        int[] rows = {0, 5, 12};
        // Matching row 0 (4.0, within the limits), row 5 (over H1) and row 12 (under L1).
        int[] colors = {R.color.black, R.color.red, R.color.mediumblue};
        for (int i = 0; i < rows.length; i++) {
            View row = table.getAdapter().getView(rows[i], null, table);
            assertEquals(new double[]{4.0, 9.5, 1.0}[i] + "℃", text(row, R.id.tv_data_temp));
            assertEquals(details.getColor(colors[i]), ((TextView) row.findViewById(R.id.tv_data_temp)).getCurrentTextColor());
        }

        screen.findViewById(R.id.rb_tab3).performClick();
        run();
        assertEquals("1min", text(screen, R.id.tv_logger_config_interval));
        assertEquals("℃", text(screen, R.id.tv_logger_config_unit));
        assertEquals("8.0 ℃", text(screen, R.id.tv_temp_h1));
        assertEquals("2.0 ℃", text(screen, R.id.tv_temp_l1));
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_hum_h1)).isChecked());

        screen.findViewById(R.id.tv_logger_alarm_detail).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // One record over H1 and one under L1 give one alarm each; no second-level limit is set,
        // so the H2 block is hidden.
        assertEquals("1", text(popup, R.id.tv_alarm_h1_count));
        assertEquals("1", text(popup, R.id.tv_alarm_l1_count));
        assertEquals(View.GONE, popup.findViewById(R.id.ll_alarm_detail_h2).getVisibility());

        // Every broadcast whose action starts with the app's prefix must name the app's own
        // package as its target.
        for (Intent sent : shadowOf(details.getApplication()).getBroadcastIntents()) { // the logger's data stays in the app
            if (sent.getAction().startsWith("com.beltelio.blelogger.")) {
                assertEquals(sent.getAction(), details.getPackageName(), sent.getPackage());
            }
        }
    }

    /** A frame that comes in notifications of 8 bytes is still whole; a link that fails before it connects is closed. */
    @Test
    public void shortNotificationsMakeAFrameAndAFailedLinkIsClosed() {
        SignInTest.signIn(EMAIL);
        run();
        BluetoothDevice device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                .getAdapter().getRemoteDevice("C0:FF:EE:00:00:09"); // nothing answers there
        // The connect call makes a GATT client for an address that never answers, so its callback
        // can be driven straight from the test.
        SmartBluetoothManager.connect(device.getAddress());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(LoggerBluetoothUuid.PRIMARY_CHARAS_RECEIVE.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The 13-byte frame's last byte is a checksum: the sum of bytes 0..11 wrapped to a byte,
        // here 51 + 204 + 13 + 2 + 3 + 1 + 1 = 275, which stores 19.
        byte[] frame = {0x33, (byte) 0xCC, 0, 13, 0x02, 3, 0, 0, 0, 0, 1, 1, 0}; // location written
        for (int i = 0; i < 12; i++) {
            frame[12] += frame[i];
        }
        // Sends the frame as two notifications of 8 and 5 bytes; the single ACTION_DATA_AVAILABLE
        // payload must equal the whole frame, so the receiver has to join the parts.
        for (int i = 0; i < frame.length; i += 8) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 8)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        run();
        byte[] received = null;
        // If several data broadcasts were sent, the last one's receiveData is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith("ACTION_DATA_AVAILABLE")) {
                received = sent.getByteArrayExtra("receiveData");
            }
        }
        assertArrayEquals(frame, received);

        // A disconnect reported with non-zero status 133 must leave the GATT client closed.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void theChartTabOfALoggerWithoutRecordsShows() {
        StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        logger.setWorkStatus(9);
        // A stopped logger with no records and no password still has to open the details screen
        // with a visible chart.
        DataChartActivityNew details = readLogger(logger, null).get();
        details.findViewById(R.id.rb_tab1).performClick();
        run();
        assertEquals(View.VISIBLE, details.findViewById(R.id.chart).getVisibility());
    }

    @Test
    public void aWrongPasswordStopsTheRead() {
        StandInLogger logger = stoppedLogger();
        // A wrong password starts no details screen and shows the password-error toast.
        assertNull(readLogger(logger, "654321"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_logger_password_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, logger.getConfig()[63]); // its records not read
    }

    /** Runs the main looper until the answer to the upload closed the app's upload dialog. */
    private static StandInCloud.Upload upload(StandInCloud cloud) {
        // Taken before the loop, so the latest dialog at call time must already be the upload
        // dialog.
        Dialog uploading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && (cloud.uploads.isEmpty() || uploading.isShowing()); i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(uploading.isShowing());
        return cloud.uploads.get(0);
    }

    @Test
    public void theReadDataIsUploaded() throws Exception {
        StandInCloud cloud = StandInCloud.start(RuntimeEnvironment.getApplication());
        try {
            readLogger(stoppedLogger(), "123456");
            // The upload body is a JSON array: one configuration event followed by one event per
            // record, so 20 records make 21.
            JsonArray events = JsonParser.parseString(upload(cloud).body).getAsJsonArray();
            assertEquals("Uploaded 21 events", ShadowToast.getTextOfLatestToast());
            assertEquals(21, events.size());
            JsonObject configured = events.get(0).getAsJsonObject();
            assertEquals("EMY000000001", configured.getAsJsonObject("source").get("id").getAsString());
            assertEquals("configured", configured.getAsJsonObject("events").getAsJsonObject("deviceConfiguredEvent")
                    .getAsJsonObject("value").get("value").getAsString());
            for (int i = 0; i < 20; i++) {
                JsonObject record = events.get(i + 1).getAsJsonObject().getAsJsonObject("events");
                // Each record event repeats stoppedLogger's values, for example record 7 gives
                // "5.0" and humidity "47.0".
                assertEquals(i == 5 ? "9.5" : i == 12 ? "1.0" : (4.0 + i % 3) + "", value(record, "probeTemp"));
                assertEquals((40 + i) + ".0", value(record, "humidity"));
                // Only the first record carries a start event and only the last a stop event.
                assertEquals(i == 0, record.has("deviceStartEvent"));
                assertEquals(i == 19, record.has("deviceStopEvent"));
            }
        } finally {
            cloud.stop();
        }
    }

    private static String value(JsonObject events, String name) {
        return events.getAsJsonObject(name).getAsJsonObject("value").get("value").getAsString();
    }

    /** An error status reaches the details screen's onError, which closes the upload dialog. */
    @Test
    public void aFailedUploadEndsInTheErrorPath() throws Exception {
        StandInCloud cloud = StandInCloud.start(RuntimeEnvironment.getApplication());
        try {
            // Every upload request is answered with status 500, so the details screen's error path
            // runs instead of the success toast.
            cloud.failWith(500);
            readLogger(stoppedLogger(), "123456");
            upload(cloud);
            assertEquals("java.lang.Exception: Internal Server Error", ShadowToast.getTextOfLatestToast());
        } finally {
            cloud.stop();
        }
    }
}
