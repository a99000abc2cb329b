package codec.lookup;

import java.util.ArrayList;

public final class OledManager {

	public int pixelWidth, displayMode, charCount, index;

	public boolean isStart;
	public boolean ready;

    public ArrayList chunks;

    public byte[] pixelData;

    // low byte first, then high byte
    public static byte[] intToBytes(int hex) {
        byte b1 = (byte) (hex);
        byte b2 = (byte)(hex >> 8 & 0xff);
        return new byte[] {b1, b2};
    }
}
