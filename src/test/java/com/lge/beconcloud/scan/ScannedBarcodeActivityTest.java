/*
 * Tests the scanner screen under Robolectric. The camera's frame is a PNG file whose path is set
 * in the camera.image system property. A test triggers scanning by calling surfaceCreated on every
 * callback registered on the surface holder. With camera permission, a readable code finishes the
 * screen with result code 1001 and an IdSite extra; without permission, the screen requests the
 * camera with request code 201.
 */
package com.lge.beconcloud.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lge.beconcloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The scanner screen: the camera's permission, a scanned code, and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class ScannedBarcodeActivityTest {

    private ActivityController<ScannedBarcodeActivity> controller;
    private ScannedBarcodeActivity scanner;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(ScannedBarcodeActivity.class).setup();
        scanner = controller.get();
    }

    @After
    public void closeCamera() {
        // Cleared after each test, so a later test never sees an earlier test's image.
        System.clearProperty("camera.image");
    }

    /** The camera sees this picture: the QR code of the text, or a blank one when the text is null. */
    private void cameraSees(String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // A new 240 by 240 BitMatrix has no bits set, so the blank frame is all white and holds no
        // code.
        BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set bits are drawn black and unset bits white, so a set bit at (x, y) becomes
                // pixel 0.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("camera", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("camera.image", file.getPath());
    }

    private void surfaceCreated() {
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        // Calling every callback, including the activity's own, imitates the surface being
        // created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    @Test
    public void withPermissionAScannedCodeIsReturned() throws Exception {
        shadowOf(scanner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A blank frame with permission granted must leave the screen open, waiting for a readable
        // code.
        cameraSees(null);
        surfaceCreated();
        assertFalse(scanner.isFinishing());

        cameraSees("SITE-42");
        surfaceCreated();
        assertTrue(scanner.isFinishing());
        // The scanner reports success with code 1001, not RESULT_OK, which MainActivity checks
        // for.
        assertEquals(1001, shadowOf(scanner).getResultCode());
        assertEquals("SITE-42", shadowOf(scanner).getResultIntent().getStringExtra("IdSite"));
    }

    @Test
    public void withoutPermissionItAsksForTheCamera() {
        surfaceCreated();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void grantingTheCameraStartsTheScan() throws Exception {
        surfaceCreated();
        ScannedBarcodeActivity asking = scanner;
        // Pausing, granting, delivering the result and resuming follows the order in which a real
        // permission dialog returns to the screen.
        controller.pause();
        shadowOf(scanner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(201, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The surface that asked stays, so only a new screen's surface is created again.
        scanner = controller.get();
        assertNotSame(asking, scanner);
        cameraSees("SITE-42");
        surfaceCreated();
        assertEquals("SITE-42", shadowOf(scanner).getResultIntent().getStringExtra("IdSite"));
    }

    @Test
    public void cancelClosesWithNoResult() {
        // The Cancel button finishes the screen with RESULT_CANCELED and no data.
        scanner.findViewById(R.id.btnAction).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
    }
}
