/*
 * Holds mutable display state in public fields, plus a helper that splits an int into two bytes.
 */
package codec.lookup;

import java.util.ArrayList;

public final class OledManager {

	public int pixelWidth, displayMode, charCount, index;

	public boolean isStart;
	public boolean ready;

    public ArrayList chunks;

    public byte[] pixelData;

    // low byte first, then high byte
    public static byte[] intToBytes(int value) {
        byte b1 = (byte) (value);
        // For example, 0x1234 gives {0x34, 0x12}, and any bits above the low 16 are dropped.
        byte b2 = (byte)(value >> 8 & 0xff);
        return new byte[] {b1, b2};
    }
}
