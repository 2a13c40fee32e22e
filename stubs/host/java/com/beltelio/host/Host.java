/*
 * Host stand-in: what the phone itself gives the app under Robolectric.
 * The installed package carries a signing certificate, as a signed APK does on a phone.
 */
package com.beltelio.host;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /** Makes the phone ready for the app: call before the first activity starts. */
    public static void prepare() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.beltelio.blelogger");
        info.signatures = new Signature[]{new Signature("308201a2be17e1100d06092a864886f70d01010b0500")};
        BluetoothHost.prepare();
    }
}
