/*
 * Stand-in for Play services vision's Barcode: m is the code's raw value.
 */
package r2;

public final class a_2 {

    public final String m;

    public a_2(String m) {
        this.m = m;
    }
}
