package api;

/**
 * The scan's state as the scanner reports it. Dart gets the ordinal.
 */
public enum ScanState {
    /**
     * Dart reads the ordinal, so reordering these changes the values sent.
     */
    SCANNING,
    SCAN_TIMED_OUT,
    IDLE
}
