/*
 * Scanner screen driven by three triggers: the surface callback, the permission result and
 * onResume each call startCamera. startCamera opens the back camera only when a surface exists,
 * the permission is granted and no camera is open yet. Frames are decoded one at a time through a
 * one-shot preview callback that re-arms itself after each failed frame, and the screen finishes
 * with the text on the first success. releaseCamera runs on pause, destroy, surface loss and open
 * failure, so the camera is given up whenever the screen leaves the foreground.
 */
package com.beltelio.blelogger.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.widget.NavigationBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR-code scanner: shows the back camera's preview and returns the first decoded text
 * (a logger's serial) as the "result" extra with RESULT_OK.
 */
public class MipcaActivityCapture extends BaseActivity {
    private static final String LOG_TAG = "MipcaActivityCapture";
    private static final int REQUEST_CODE_CAMERA = 1;

    private NavigationBar mNav;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * One reader is reused for every frame and reset after each attempt, so no decoding state
     * carries over between frames.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.qr_scan_title));
        SurfaceView preview = findViewById(R.id.preview_view);
        // surfaceCreated may come before or after the permission grant; the guards in startCamera
        // make that order irrelevant.
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                mHolder = holder;
                startCamera();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Cleared first so a later startCamera from onResume or the permission result
                // won't bind to a dead surface.
                mHolder = null;
                releaseCamera();
            }
        });
        // When the permission is missing, the camera is started from onRequestPermissionsResult
        // instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        // Without the permission the scanner can't work, so the screen closes with a toast and no
        // result, which leaves the default RESULT_CANCELED.
        if (hasCameraPermission()) {
            startCamera();
        } else {
            Toast.makeText(mContext, R.string.qr_camera_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause released it; this does nothing while the surface is
        // gone, because mHolder is null then.
        startCamera();
    }

    @Override
    protected void onPause() {
        // Released before super so the camera, which only one client can hold, is free while this
        // screen is paused.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the back camera and starts its preview once the surface exists and the permission is granted. */
    private void startCamera() {
        // Guards against a camera that is already open, a surface that doesn't exist yet, or a
        // missing permission; because every trigger may call this, repeated calls stay harmless.
        if (mCamera != null || mHolder == null || !hasCameraPermission()) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Takes the first back-facing camera, and the loop stops as soon as one is open. For
            // example, with camera 0 facing front and camera 1 facing back, i=0 is skipped and i=1
            // is opened.
            for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera = Camera.open(i);
                }
            }
            // A device with no back camera goes down the same error path as a failed open.
            if (mCamera == null) {
                throw new IOException("no back camera");
            }
            // The current preview size tells the decoder the frame dimensions; frames arrive as
            // NV21 by default.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(mHolder);
            // One-shot delivers only the next frame, so decoding can't be flooded; the callback
            // re-arms itself when a frame fails.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "camera: " + e);
            // Frees a camera that was opened before the failure, for example when
            // setPreviewDisplay threw.
            releaseCamera();
            Toast.makeText(mContext, R.string.qr_camera_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so the guard in startCamera allows a reopen and the callback's mCamera check
            // stops re-arming.
            mCamera = null;
        }
    }

    /** Decodes one NV21 frame at a time; asks for the next frame only after this one is done. */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            String text = null;
            try {
                // Uses only the luminance plane, the first width*height bytes of the NV21 frame,
                // with the whole frame as the crop and no mirroring.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                        mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
                // ReaderException covers no code found, checksum errors and format errors; other
                // RuntimeExceptions propagate.
                text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException e) {
                // no QR code in this frame
            } finally {
                // Runs on success and on failure, so the next frame starts clean.
                mReader.reset();
            }
            if (text != null) {
                Log.i(LOG_TAG, "result ->" + text);
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
        }
    };
}
