package api;

/**
 * A device's state as Dart sees it (the ordinal).
 */
public enum DeviceState {
    /**
     * Dart reads ordinals 0 to 4, so keep this order.
     */
    INIT,
    CONNECTING,
    DISCOVERING_SERVICES,
    CONNECTED,
    FINISHED
}
