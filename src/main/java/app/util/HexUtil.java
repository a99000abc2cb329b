package app.util;

public final class HexUtil {
    /** The bytes as upper-case hex pairs separated by spaces. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A space goes before every pair except the first; {0x0A, -1} gives "0A FF".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
