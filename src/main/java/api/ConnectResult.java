package api;

/**
 * How Dart's connect ended (the ordinal).
 */
public enum ConnectResult {
    /**
     * Dart reads the ordinal, so reordering these changes the values sent.
     */
    SUCCESS,
    CONNECTION_FAILED,
    DISCONNECT_INVOKED
}
