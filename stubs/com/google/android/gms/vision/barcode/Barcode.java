/*
 * Stand-in for Play services vision's Barcode: the code's raw value.
 */
package com.google.android.gms.vision.barcode;

public final class Barcode {

    public final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
