/*
 * Stand-in for Play services vision's BarcodeDetector and its builder: it decodes
 * each frame with ZXing and returns every code it finds. It reads all formats.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;

public final class BarcodeDetector extends Detector<Barcode> {

    @Override
    protected SparseArray<Barcode> detect(BufferedImage frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = frame.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        SparseArray<Barcode> found = new SparseArray<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
            for (int i = 0; i < results.length; i++) {
                found.append(i, new Barcode(results[i].getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return found;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * The formats are ignored and every format is read, whereas the library detects only the
         * formats requested.
         */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
