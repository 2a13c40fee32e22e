/*
 * Drives the Nearby tab's QR path from end to end under Robolectric. Two StandInLogger objects
 * advertise, the scan button starts MipcaActivityCapture for a result, and a preview frame holding
 * a QR code goes to that scanner. The scanner's result intent is then handed back to the main
 * screen. scanFromNearby keeps the order of a real screen switch: the main screen is paused while
 * the scanner runs and resumed only after receiveResult. The main looper is idled last, so the
 * result has been handled before the tests check the connect dialog or the toast.
 */
package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.fragment.NearbyFragment;
import com.beltelio.host.BluetoothHost;
import com.google.android.material.tabs.TabLayout;
import com.beltelio.host.StandInLogger;
import com.smart.ble.service.SmartBluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job 4: the Nearby tab's scan button reads a logger's QR code and runs that logger's branch. */
@RunWith(RobolectricTestRunner.class)
public class FindByQrTest {

    /** Signs in with two loggers advertising, then scans a QR code holding text from the Nearby tab. */
    private static LoggerMainActivity scanFromNearby(String text) throws Exception {
        LoggerMainActivity main = SignInTest.signIn("qr@beltelio.example");
        StandInLogger recording = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        // Status 7 marks this logger as the recording one, which is the logger
        // recordingLoggerQrCodeStartsItsRead expects to be connected.
        recording.setWorkStatus(7);
        StandInLogger waiting = new StandInLogger("C0:FF:EE:00:00:02", "MX1000000002");
        BluetoothHost.settle();
        recording.advertise();
        waiting.advertise();
        // Settling after both advertise calls lets the advertisements reach the app before the tab
        // title is expected to count "(2)".
        BluetoothHost.settle();
        Fragment nearby = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(nearby instanceof NearbyFragment);
        TabLayout tabs = nearby.getView().findViewById(R.id.tl_status);
        assertEquals(main.getString(R.string.logger_device_nearby_tab) + "(2)", tabs.getTabAt(0).getText().toString());
        nearby.getView().findViewById(R.id.iv_end).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ActivityController<MipcaActivityCapture> scanner = MipcaActivityCaptureTest.startScanner(started.intent);
        Camera camera = ReflectionHelpers.getField(scanner.get(), "mCamera");
        // The frame is an NV21 preview image with the text drawn as a QR code; decoding it makes
        // the scanner finish with the text as its result.
        shadowOf(camera).invokePreviewCallback(MipcaActivityCaptureTest.frame(text));
        assertTrue(scanner.get().isFinishing());
        scanner.pause();
        // The scanner is paused before its result is delivered, and it is stopped and destroyed
        // only after the main screen resumed, matching how the platform switches back.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        scanner.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void recordingLoggerQrCodeStartsItsRead() throws Exception {
        LoggerMainActivity main = scanFromNearby("EMY000000001");
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        assertEquals(main.getString(R.string.pd_logger_message), shadowOf(connecting).getMessage().toString());
        BluetoothHost.settle();
        // Only the first logger's address is connected, so the scanned serial picked the matching
        // logger of the two nearby.
        assertEquals(Arrays.asList("C0:FF:EE:00:00:01"), SmartBluetoothManager.getConnectAddresses());
    }

    @Test
    public void unknownSerialIsNotFound() throws Exception {
        LoggerMainActivity main = scanFromNearby("EMY000000099");
        // A serial that neither advertising logger has gives the not-found toast.
        assertEquals(main.getString(R.string.logger_scan_device_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // nothing connects
    }
}
