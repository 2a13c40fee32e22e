/*
 * Checks that the QR scanning screen decodes a code from a camera preview frame and returns its
 * text. startScanner sets up a back camera, the camera permission and the preview surface. frame
 * builds an NV21 image with an optional QR code; FindByQrTest also uses both helpers. A frame
 * without a code must leave the screen open. One with a code must finish it with RESULT_OK and the
 * text under the extra "result", and pausing must release the camera.
 */
package com.beltelio.blelogger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltelio.blelogger.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Test
    public void qrCodeInPreviewFrameReturnsSerial() throws Exception {
        ActivityController<MipcaActivityCapture> controller =
                startScanner(new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class));
        MipcaActivityCapture activity = controller.get();
        // The camera is read from a private field by reflection, so renaming mCamera breaks the
        // test only at run time.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame(null)); // nothing to read yet
        assertFalse(activity.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("EB2407001234"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("EB2407001234", shadowOf(activity).getResultIntent().getStringExtra("result"));
        controller.pause();
        // Pausing the finished screen is the point at which the camera is expected to be released.
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Gives the phone a back camera and its permission, starts the scanner from intent and shows its preview. */
    static ActivityController<MipcaActivityCapture> startScanner(Intent intent) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Camera id 0 is registered as back-facing with orientation 90 before the screen is built,
        // so the screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) controller.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Calling surfaceCreated on each registered callback starts the preview;
        // qrCodeInPreviewFrameReturnsSerial checks isPreviewing right after this.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** An NV21 frame at the camera's 640x480 preview size: Y plane white with text as a QR code (none if null), UV grey. */
    static byte[] frame(String text) throws WriterException {
        int width = 640, height = 480;
        // NV21 holds a full Y plane followed by a half-size interleaved UV plane: 640 x 480 x 3 /
        // 2 = 460800 bytes, of which the first 307200 are Y.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The first fill sets the UV part to grey with 128; this second fill whitens only the Y
        // plane.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        // A 300x300 code at offsets 170 and 90 sits centred, since (640 - 300) / 2
                        // = 170 and (480 - 300) / 2 = 90; dark modules become Y value 0.
                        frame[(y + 90) * width + x + 170] = 0;
                    }
                }
            }
        }
        return frame;
    }
}
