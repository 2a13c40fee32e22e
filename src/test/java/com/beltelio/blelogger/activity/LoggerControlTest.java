/*
 * Drives starting, stopping and configuring a StandInLogger through the app's screens, then checks
 * what reached the logger: its work status, config bytes, name, email and the locations list each
 * action appends to. clickRow signs in, lets the logger advertise and clicks its Nearby row. next
 * follows each newly started screen by pausing the current one and building the new one, so the
 * field top holds the screen in front. runUntil paces the radio, the main looper's delayed
 * messages and background threads; helpers call it after each action so results have arrived
 * before the asserts.
 */
package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.device.activity.DataChartActivityNew;
import com.beltelio.blelogger.device.activity.SetConfigActivityNew;
import com.beltelio.blelogger.device.activity.StartLoggerActivity2;
import com.beltelio.blelogger.device.activity.StartLoggerActivity3New;
import com.beltelio.blelogger.utils.ConfigDateUtil;
import com.beltelio.host.BluetoothHost;
import com.beltelio.host.StandInLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Jobs 7 and 8: start a waiting logger, stop a recording one, configure one through the start form. */
@RunWith(RobolectricTestRunner.class)
public class LoggerControlTest {

    /**
     * Not final because anEmailLongerThanItsFieldIsCut sets a longer address before signing in;
     * the sign-in address is what the configured logger stores.
     */
    private String email = "ann@beltelio.example";
    private final StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:07", "EMY000000007");
    /**
     * The activity in front: clickRow sets it to the main screen and next replaces it with each
     * started screen, so next must follow a step that started one from top.
     */
    private Activity top;

    @Test
    public void startingAWaitingLoggerMakesItRecord() {
        // Item 0 of the row's choice on a status 4 logger is expected to move it to 7, the status
        // the other tests use for a recording logger.
        clickRow(4, 0);
        runUntil(() -> logger.getWorkStatus() == 7);
        assertEquals(7, logger.getWorkStatus());
        assertTrue(lastLocation().contains("+Device started+"));
        assertEquals(top.getString(R.string.start_recording), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppingARecordingLoggerStopsIt() {
        logger.setWorkStatus(7);
        logger.addRecord(4.5, 40);
        DataChartActivityNew details = ReadLoggerTest.readLogger(logger, null).get();
        TextView stop = details.findViewById(R.id.nav_tv_to);
        // The wait lets the stop action's label change to Stop before it is clicked and confirmed
        // in the dialog.
        runUntil(() -> stop.getText().toString().startsWith("Stop"));
        stop.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waiting for two location entries marks the stop as logged; 9 is the status expected once
        // it is.
        runUntil(() -> logger.getLocations().size() == 2);
        assertEquals(9, logger.getWorkStatus());
        assertTrue(lastLocation().contains("+Device stopped+"));
    }

    @Test
    public void configuringWritesNameIntervalAndLimitsAndAZeroIntervalIsRefused() {
        logger.setCallMe(true);
        SetConfigActivityNew form = form();
        form.findViewById(R.id.ll_logger_config_interval).performClick();
        // All-zero wheels must be refused with a toast and no next screen, so the same form stays
        // open for the valid run below.
        ProfilesTest.wheels("00", "00", "00");
        form.findViewById(R.id.nav_tv_to).performClick();
        assertEquals(form.getString(R.string.toast_logger_interval), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.ll_logger_config_name).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Cold room 2");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        form.findViewById(R.id.ll_logger_config_interval).performClick();
        ProfilesTest.wheels("00", "05", "00");
        StartLoggerActivity3New confirm = pickAndConfirm(form);

        byte[] config = logger.getConfig();
        assertEquals("Cold room 2", logger.getName());
        assertEquals(email, logger.getEmail());
        // Fields are read big-endian with u16. The H1 8.5 and L1 -2.0 set in form() arrive as 85
        // and -20, in tenths of a degree; the short cast restores the sign, e.g. 0xFFEC becomes
        // -20. The 5-minute interval is checked as 30 at offset 76.
        assertEquals(30, u16(config, 76));
        assertEquals(85, (short) u16(config, 84));
        assertEquals(-20, (short) u16(config, 86));
        assertEquals(0x08, config[32] & 0x08); // stop by button: the form has no field for it, the logger keeps it
        assertTrue(lastLocation().contains("+Device configured+"));
        assertEquals(7, logger.getWorkStatus());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void anEmailLongerThanItsFieldIsCut() {
        // The address has 49 characters, and the check below expects only its first 32 on the
        // logger.
        email = "ann.marie.vandenberghe@coldchain.beltelio.example";
        logger.setCallMe(true);
        assertTrue(pickAndConfirm(form()).isFinishing());
        assertEquals(email.substring(0, 32), logger.getEmail());
    }

    @Test
    public void grantingLocationOnThePickScreenAsksForBluetoothBeforeScanning() {
        form().findViewById(R.id.nav_tv_to).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // All three permissions are denied, so the pick screen must ask: request 10 comes first.
        // After location is granted it asks again with 11, the Bluetooth request the test name
        // refers to.
        app.denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        StartLoggerActivity2 pick = next(StartLoggerActivity2.class);
        assertEquals(10, shadowOf(pick).getLastRequestedPermission().requestCode);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pick.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(11, shadowOf(pick).getLastRequestedPermission().requestCode);
    }

    /** A timed start goes to the logger as typed, in the phone's own zone as in any other. */
    @Test
    public void aTimedStartIsWrittenAsTyped() {
        TimeZone phone = TimeZone.getDefault();
        // The default zone is moved off UTC so any zone conversion of the typed time would change
        // the hour byte; finally restores the phone's zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            // The expected bytes carry 26, 12, 24, 10 and 30 straight from 12/24/2026 10:30, so
            // the GMT+02:00 default shifts nothing.
            assertArrayEquals(new byte[]{26, 12, 0, 24, 10, 30, 0}, ConfigDateUtil.setTimedStart("12/24/2026 10:30"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** Signs in and opens the start form for the logger: every 5 min, H1 8.5, L1 -2.0. */
    private SetConfigActivityNew form() {
        // Item 1 of the choice on a status 4 logger opens the start form.
        clickRow(4, 1);
        SetConfigActivityNew form = next(SetConfigActivityNew.class);
        form.findViewById(R.id.ll_logger_config_interval).performClick();
        ProfilesTest.wheels("00", "05", "00");
        form.findViewById(R.id.tv_temp_h1).performClick();
        // wheels takes one value per wheel: 8 and 5 give 8.5, and below, -2 and 0 give -2.0.
        ProfilesTest.wheels("8", "5");
        form.findViewById(R.id.tv_temp_l1).performClick();
        ProfilesTest.wheels("-2", "0");
        return form;
    }

    /** The start form's Next, the logger picked from the list, the confirm screen's send: the screen once it finished. */
    private StartLoggerActivity3New pickAndConfirm(SetConfigActivityNew form) {
        form.findViewById(R.id.nav_tv_to).performClick();
        StartLoggerActivity2 pick = next(StartLoggerActivity2.class);
        // The logger advertises again on each screen that scans, so the pick list gets a row and
        // the confirm screen can reach it.
        logger.advertise();
        run();
        ListView list = pick.findViewById(R.id.lv_stop);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StartLoggerActivity3New confirm = next(StartLoggerActivity3New.class);
        logger.advertise();
        run();
        confirm.findViewById(R.id.nav_tv_to).performClick();
        // The confirm screen finishing after the send is what the test waits on before reading
        // what the logger stored.
        runUntil(confirm::isFinishing);
        return confirm;
    }

    /** Signs in, clicks the logger's row on the Nearby tab and picks the item of the choice that shows. */
    private void clickRow(int status, int item) {
        logger.setWorkStatus(status);
        top = SignInTest.signIn(email);
        run();
        logger.advertise();
        run();
        ListView list = top.findViewById(R.id.lv_stop);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is measured and laid out by hand at 600x800 so its rows exist as
        // children; without this getChildAt(item) has nothing to return.
        choice.getRecyclerView().measure(0, 0);
        choice.getRecyclerView().layout(0, 0, 600, 800);
        choice.getRecyclerView().getChildAt(item).performClick();
        run();
    }

    /** The screen the top one started: the top one goes to the back, the new one comes up. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The current screen is paused before the new one is built, as happens when one screen
        // starts another.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        top = activity;
        run();
        return activity;
    }

    private String lastLocation() {
        List<String> locations = logger.getLocations();
        return locations.get(locations.size() - 1);
    }

    /**
     * Unsigned big-endian value of bytes i and i+1, e.g. 0x00 0x55 gives 85.
     */
    private static int u16(byte[] bytes, int i) {
        return ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
    }

    private static void run() {
        // An always-true condition still runs the 8 rounds runUntil always does.
        runUntil(() -> true);
    }

    /** Lets the radio, the app's delayed messages and its background threads run: 4 s, then on until done. */
    private static void runUntil(BooleanSupplier done) {
        // At least 8 rounds run even if done already holds: 8 x 500 ms is 4 s of main-looper time.
        // After that it continues while done is false, up to 80 rounds or 40 s, and returns
        // without failing if done never holds, leaving the asserts to report it.
        for (int i = 0; i < 8 || i < 80 && !done.getAsBoolean(); i++) {
            BluetoothHost.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The short real sleep gives background threads time to post their results, which
            // idling the looper alone does not wait for.
            SystemClock.sleep(5);
        }
        // A last settle delivers radio events queued during the final round.
        BluetoothHost.settle();
    }
}
