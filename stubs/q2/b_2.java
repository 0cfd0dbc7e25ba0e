/*
 * Stand-in for Play services vision's Detector (not served here), under the names its callers use:
 * e(processor) sets the processor, a_2 is a frame's detections (a() the items found), b_3 the processor
 * (a() on release, b(detections) for each frame).
 */
package q2;

import android.util.SparseArray;

import java.awt.image.BufferedImage;

public abstract class b_2<T> {

    private b_3<T> processor;

    public void e(b_3<T> processor) {
        this.processor = processor;
    }

    protected abstract SparseArray<T> detect(BufferedImage frame);

    void receiveFrame(BufferedImage frame) {
        if (processor != null) {
            processor.b(new a_2<>(detect(frame)));
        }
    }

    void release() {
        if (processor != null) {
            processor.a();
            processor = null;
        }
    }

    public static final class a_2<T> {
        private final SparseArray<T> items;

        a_2(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> a() {
            return items;
        }
    }

    public interface b_3<T> {
        void a();

        void b(a_2<T> detections);
    }
}
