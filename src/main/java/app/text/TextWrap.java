package app.text;

/**
 * A value between a prefix and a suffix.
 */
public final class TextWrap {
    private TextWrap() {
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
