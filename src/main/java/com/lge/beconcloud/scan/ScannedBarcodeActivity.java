/*
 * Shows a camera preview and returns the first barcode it reads to the calling activity. onResume
 * builds a barcode detector and camera source and registers a surface callback. Once the surface
 * exists and camera permission is held, the preview starts; onPause releases the camera and
 * unregisters the callback. When a frame contains any barcode, its raw value goes back as the
 * extra IdSite with result code 1001 and the screen closes. The button closes the screen without a
 * result.
 */
package com.lge.beconcloud.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lge.beconcloud.R;

import java.io.IOException;

public class ScannedBarcodeActivity extends Activity {

    SurfaceView surfaceView;
    Button actionButton;

    private final String logTag = "debug";

    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    String idSite = "";

    boolean isScanning = false;
    /**
     * Kept so onPause can remove the very callback instance that startScanning added.
     */
    private SurfaceHolder.Callback surfaceCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_barcode);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while paused; the next onResume builds a fresh detector
        // and camera source.
        cameraSource.release();
        surfaceView.getHolder().removeCallback(surfaceCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new detector and camera source and adds a surface callback, which
        // onPause removes.
        startScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The surface already exists, so only a new one starts the camera.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    private void initViews() {
        surfaceView = findViewById(R.id.surfaceView);
        actionButton = findViewById(R.id.btnAction);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "QR 코드 스캔 캔슬~ ");
                // No setResult call happens here, so the caller receives the default canceled
                // result.
                finish();
            }
        });
    }

    private void startScanning() {
        Log.d(logTag, "QR 코드 스캔 시작~ ");

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(0)
                .build();

        // The preview size is only requested; the camera source picks a supported size near
        // 1920x1080.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // Assigning inside the call keeps the field and the registered callback the same object.
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    // Without camera permission the preview is not started; the request uses code
                    // 201, and onRequestPermissionsResult recreates the screen once it is granted.
                    if (ContextCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Starting can throw IOException, which is printed and leaves the preview
                        // blank.
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new String[] {Manifest.permission.CAMERA}, 201);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Stopping only halts the preview; the camera source itself is released in
                // onPause.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
                // Called when the processor is released; it only logs.
                Log.d(logTag, "QR 코드 스캔 종료~ ");
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames with no barcode are ignored. When several barcodes are found, only the
                // first entry in the array is returned.
                if (barcodes.size() != 0) {
                    Log.d(logTag, "스캔 완료 : " + barcodes.valueAt(0).rawValue);

                    Intent intent = new Intent();
                    intent.putExtra("IdSite", barcodes.valueAt(0).rawValue);
                    // The custom result code 1001 is used rather than RESULT_OK, so the caller has
                    // to compare against 1001.
                    setResult(1001, intent);

                    ScannedBarcodeActivity.this.finish();
                }
            }
        });
    }
}
