/*
 * Tests the nearby-loggers screen under Robolectric. Each StandInLogger hands its advert to the LE
 * scans the app has running at that moment. BluetoothHost.settle lets the app handle the advert,
 * and rows and tab read back the list rows and the status tab titles. The tests cover listing with
 * per-status counts, tab filtering that survives a detach and attach of the fragment, and a manual
 * refresh after the scan was stopped. They also cover a scan rerun after Bluetooth went off and
 * back on. Each test settles before advertising so a scan is already running, and settles again
 * before reading.
 */
package com.beltelio.blelogger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.LoggerMainActivity;
import com.beltelio.blelogger.activity.SignInTest;
import com.beltelio.host.BluetoothHost;
import com.beltelio.host.StandInLogger;
import com.google.android.material.tabs.TabLayout;
import com.smart.ble.service.SmartBluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * Builds each row through the adapter with no recycled view, so rows off screen count too; an
     * entry is serial, temperature and battery joined by spaces, such as "EMY000000001 4.5℃ 45%RH
     * 100%".
     */
    private static List<String> rows(LoggerMainActivity main) {
        ListView list = main.findViewById(R.id.lv_stop);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_device_serial)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_device_temperature)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_device_battery)).getText());
        }
        return rows;
    }

    /**
     * Titles end in a count in parentheses, such as "(3)".
     */
    private static String tab(LoggerMainActivity main, int index) {
        return ((TabLayout) main.findViewById(R.id.tl_status)).getTabAt(index).getText().toString();
    }

    @Test
    public void scannedLoggersAreListedWithStatusCounts() {
        // Recording (status 7) with H1 8 and L1 2; its one record at 9.5 is above H1.
        StandInLogger recording = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        recording.setWorkStatus(7);
        recording.setTemperature(4.5);
        recording.setLimits(8, 2);
        recording.addRecord(9.5, 40);
        StandInLogger stopped = new StandInLogger("C0:FF:EE:00:00:02", "EMY000000002");
        // Stopped (status 9) with battery 2, which the row shows as 15%; the default battery 4
        // shows as 100% in row 0.
        stopped.setWorkStatus(9);
        stopped.setBattery(2);
        StandInLogger waiting = new StandInLogger("C0:FF:EE:00:00:03", "MX1000000003");
        // The four adverts yield three rows, so the logger with serial prefix "ABC" is not listed.
        StandInLogger foreign = new StandInLogger("C0:FF:EE:00:00:04", "ABC000000004");
        LoggerMainActivity main = SignInTest.signIn("ann@beltelio.example");
        BluetoothHost.settle();
        // Advertised in an order different from the rows asserted below, so the list is not in
        // arrival order.
        for (StandInLogger logger : new StandInLogger[]{waiting, stopped, recording, foreign}) {
            logger.advertise();
        }
        BluetoothHost.settle();

        List<String> rows = rows(main);
        assertEquals(3, rows.size());
        assertEquals("EMY000000001 4.5℃ 45%RH 100%", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("EMY000000002 ") && rows.get(1).endsWith(" 15%"));
        assertTrue(rows.get(2).startsWith("MX1000000003 "));
        // Tab 0 counts all three listed loggers, and tabs 1 to 4 count one each.
        assertTrue(tab(main, 0).endsWith("(3)"));
        assertTrue(tab(main, 1).endsWith("(1)"));
        assertTrue(tab(main, 2).endsWith("(1)"));
        assertTrue(tab(main, 3).endsWith("(1)"));
        assertTrue(tab(main, 4).endsWith("(1)"));

        // the Stopped tab lists only the stopped logger
        ((TabLayout) main.findViewById(R.id.tl_status)).getTabAt(2).select();
        BluetoothHost.settle();
        assertEquals(1, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("EMY000000002 "));

        // the tab's view made again from the one it keeps: still five status tabs and the same list
        Fragment nearby = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Detaching and attaching with commitNow rebuilds the fragment's view at once.
        main.getSupportFragmentManager().beginTransaction().detach(nearby).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(nearby).commitNow();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tl_status)).getTabCount());
        assertEquals(1, rows(main).size());
    }

    @Test
    public void refreshRescans() {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // A last known GPS fix is there at sign-in, unlike after the refresh below.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        LoggerMainActivity main = SignInTest.signIn("ann@beltelio.example");
        BluetoothHost.settle();
        // Stopping the scan started at sign-in means the next advert reaches no callback, so the
        // list stays empty.
        SmartBluetoothManager.stopScan();
        BluetoothHost.settle();
        StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:05", "EMY000000005");
        logger.advertise();
        BluetoothHost.settle();
        assertEquals(0, rows(main).size());

        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // this time the app waits for a fix
        // iv_end2 starts a new scan, so the second advert from the same logger is listed.
        main.findViewById(R.id.iv_end2).performClick();
        BluetoothHost.settle();
        logger.advertise();
        BluetoothHost.settle();
        assertEquals(1, rows(main).size());
    }

    @Test
    public void aScanCutByBluetoothOffRunsAgainOnceItIsOn() {
        LoggerMainActivity main = SignInTest.signIn("ann@beltelio.example");
        BluetoothHost.settle();
        BluetoothAdapter adapter = main.getSystemService(BluetoothManager.class).getAdapter();
        // The callbacks are copied first because stopLeScan removes them from the list being
        // looped over.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            adapter.stopLeScan(scan); // turning Bluetooth off ends the running scan
        }
        shadowOf(adapter).setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the scan period ends
        BluetoothHost.settle();

        shadowOf(adapter).setEnabled(true);
        // With the adapter enabled again, the refresh starts a scan that lists the new logger.
        main.findViewById(R.id.iv_end2).performClick();
        BluetoothHost.settle();
        new StandInLogger("C0:FF:EE:00:00:06", "EMY000000006").advertise();
        BluetoothHost.settle();
        assertEquals(1, rows(main).size());
    }
}
