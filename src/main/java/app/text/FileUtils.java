package app.text;

/**
 * A value between a prefix and a suffix.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
