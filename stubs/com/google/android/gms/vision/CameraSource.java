/*
 * Stand-in for Play services vision's CameraSource. The camera is a device: once started it sees the
 * image file named by the system property camera.image and hands that frame to its detector; release()
 * also releases its detector.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraSource {

    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Hands on at most one frame, on the calling thread; a real camera source keeps sending frames
     * from its own thread.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        String image = System.getProperty("camera.image");
        BufferedImage frame = image == null ? null : ImageIO.read(new File(image));
        if (frame != null) {
            detector.receiveFrame(frame);
        }
        return this;
    }

    public void stop() {
        // Frames are handed on as the camera starts, so there is nothing left to stop.
    }

    public void release() {
        stop();
        detector.release();
    }

    public static final class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        // The stand-in camera has no preview size or focus to set.
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
