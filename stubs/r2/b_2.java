/*
 * Stand-in for Play services vision's BarcodeDetector and its builder (b(formats), a() builds): it decodes
 * each frame with ZXing and returns every code it finds. It reads all formats.
 */
package r2;

import android.content.Context;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;

public final class b_2 extends q2.b_2<r2.a_2> {

    @Override
    protected SparseArray<r2.a_2> detect(BufferedImage frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = frame.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        SparseArray<r2.a_2> found = new SparseArray<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
            for (int i = 0; i < results.length; i++) {
                found.append(i, new r2.a_2(results[i].getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return found;
    }

    public static final class a_2 {
        public a_2(Context context) {
        }

        public a_2 b(int formats) {
            return this;
        }

        public r2.b_2 a() {
            return new r2.b_2();
        }
    }
}
