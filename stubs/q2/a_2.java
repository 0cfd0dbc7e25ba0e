/*
 * Stand-in for Play services vision's CameraSource, under the names its callers use. The camera is a
 * device: once started (b) it sees the image file named by the system property camera.image and hands
 * that frame to its detector; c() stops it, a() releases it and its detector.
 */
package q2;

import android.content.Context;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class a_2 {

    private final b_2<?> detector;

    private a_2(b_2<?> detector) {
        this.detector = detector;
    }

    public a_2 b(SurfaceHolder holder) throws IOException {
        String image = System.getProperty("camera.image");
        BufferedImage frame = image == null ? null : ImageIO.read(new File(image));
        if (frame != null) {
            detector.receiveFrame(frame);
        }
        return this;
    }

    public void c() {
        // Frames are handed on as the camera starts, so there is nothing left to stop.
    }

    public void a() {
        c();
        detector.release();
    }

    public static final class a_3 {
        private final b_2<?> detector;

        public a_3(Context context, b_2<?> detector) {
            this.detector = detector;
        }

        // The stand-in camera has no preview size or focus to set.
        public a_3 c(int width, int height) {
            return this;
        }

        public a_3 b(boolean autoFocus) {
            return this;
        }

        public a_2 a() {
            return new a_2(detector);
        }
    }
}
