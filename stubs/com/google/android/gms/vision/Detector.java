/*
 * Stand-in for Play services vision's Detector (not served here): it hands each frame's detections to
 * its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.awt.image.BufferedImage;

public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    protected abstract SparseArray<T> detect(BufferedImage frame);

    /**
     * With no processor the frame is dropped, whereas the library's receiveFrame throws
     * IllegalStateException.
     */
    void receiveFrame(BufferedImage frame) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public static final class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
