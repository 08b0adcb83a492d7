/*
 * Decodes a serialized nine-patch chunk into stretch divisions, padding and region colors. decode
 * reads the buffer in device-native byte order and in a fixed sequence: three counts, two skipped
 * ints, the four padding values, one skipped int, then the three arrays.
 */
package com.talmelin.smile.myview;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Represents the data of a 9-patch chunk.
 */
public class NinePatchChunk {
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    private static void readInts(int[] dst, ByteBuffer in) {
        for (int i = 0, n = dst.length; i < n; i++) {
            dst[i] = in.getInt();
        }
    }
    private static void checkDivCount(int length) {
        // Div counts must be non-zero and even: a count of 0 or 3 throws, while 2 or 4 passes the
        // low-bit test.
        if (length == 0 || (length & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }
    public static NinePatchChunk decode(byte[] chunk) {
        // Native order means each multi-byte value is read in the byte order of the running
        // device.
        ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // A zero first byte means there is no chunk, so null is returned instead of an object.
        if (in.get() == 0) {
            return null;
        }
        NinePatchChunk result = new NinePatchChunk();
        result.xDivs = new int[in.get()];
        result.yDivs = new int[in.get()];
        result.colors = new int[in.get()];
        checkDivCount(result.xDivs.length);
        checkDivCount(result.yDivs.length);
        // These two ints are read only to move the buffer position, so that the padding is read
        // from the right offset.
        in.getInt();
        in.getInt();
        result.padding.left = in.getInt();
        result.padding.right = in.getInt();
        result.padding.top = in.getInt();
        result.padding.bottom = in.getInt();
        // One more int is skipped, which puts the position at the start of the div arrays; they
        // must then be read in x, y, colors order.
        in.getInt();
        readInts(result.xDivs, in);
        readInts(result.yDivs, in);
        readInts(result.colors, in);
        return result;
    }
}
