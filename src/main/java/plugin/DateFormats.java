package plugin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * How the CDL plugin writes dates for Dart: ISO 8601 local time with its offset, which Dart's
 * DateTime.parse reads.
 */
public final class DateFormats {
    /**
     * SimpleDateFormat is not thread-safe, so use this shared instance from one thread at a time.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private DateFormats() {
    }
}
