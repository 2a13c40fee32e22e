/*
 * Host stand-in: the phone's Bluetooth side under Robolectric. The radio is on, the app holds its Bluetooth and
 * location permissions, GPS is on, and binding SmartBluetoothService runs it, as Android does (Robolectric alone never creates a
 * bound service). settle() lets the service's background thread and the loggers' radio run, as time does on a phone.
 */
package com.beltelio.host;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.smart.ble.service.SmartBluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothHost {

    /** Call before the first Bluetooth screen starts. */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SmartBluetoothService service = Robolectric.buildService(SmartBluetoothService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class),
                service.onBind(new Intent(app, SmartBluetoothService.class)));
    }

    /** Runs every looper until none has anything left to do at the current time. */
    public static void settle() {
        for (int round = 0; round < 10000; round++) {
            boolean idle = true;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                idle &= !looper.getThread().isAlive() || shadowOf(looper).isIdle();
            }
            if (idle) {
                return;
            }
            Thread.yield();
        }
    }
}
