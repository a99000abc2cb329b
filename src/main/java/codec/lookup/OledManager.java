package codec.lookup;

import java.util.ArrayList;

public final class OledManager {

	public int position, mark, count, limit;

	public boolean readOnly;
	public boolean ready;

    public ArrayList pending;

    public byte[] buffer;

    // low byte first, then high byte
    public static byte[] toShortBytes(int hex) {
        byte b1 = (byte) (hex);
        byte b2 = (byte)(hex >> 8 & 0xff);
        return new byte[] {b1, b2};
    }
}
