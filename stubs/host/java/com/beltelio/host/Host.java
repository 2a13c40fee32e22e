/*
 * Host stand-in: what the phone itself gives the app under Robolectric.
 * The installed package carries a signing certificate, as a signed APK does on a phone, and the
 * app's cloud setting, unless a test set it, points at the stand-in cloud on loopback, so no run
 * reaches outside.
 */
package com.beltelio.host;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.beltelio.blelogger.okhttp.APIAction;
import com.beltelio.blelogger.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static StandInCloud cloud;

    /** Makes the phone ready for the app: call before the first activity starts. */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        if (PreferenceUtils.getPrefString(app, APIAction.PREF_API_BASE_URL, null) == null) {
            try {
                if (cloud == null) {
                    cloud = StandInCloud.start(app);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cloud.pointAt(app);
        }
        PackageInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo("com.beltelio.blelogger");
        info.signatures = new Signature[]{new Signature("308201a2be17e1100d06092a864886f70d01010b0500")};
        BluetoothHost.prepare();
    }
}
