package util;

/**
 * Time and text helpers of the CDL state machine.
 */
public final class Utils {

    /** The current time in units of the given number of milliseconds: now(1000L) is in seconds. */
    public static long now(long unitMillis) {
        // Integer division truncates: at 1500 ms, now(1000L) is 1. A unitMillis of 0 throws
        // ArithmeticException.
        return System.currentTimeMillis() / unitMillis;
    }

    public static String formatPair(byte first, byte second, String firstLabel, String secondLabel) {
        // Bytes print signed: (byte) 0xFF prints as -1.
        return firstLabel + first + secondLabel + second;
    }
}
