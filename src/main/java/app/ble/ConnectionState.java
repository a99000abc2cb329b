package app.ble;

/**
 * The state of one BLE connection. The listeners read it by ordinal: 0 the start, 1 to 3 the steps
 * before the link, 4 discovery, 5 connected, 6 to 8 the final states, 9 disconnecting.
 */
public enum ConnectionState {
    /**
     * Listeners read ordinals, so inserting or reordering constants shifts every value after it.
     */
    INIT,
    /** Keeps the ordinals of the steps that follow; no step of this version sets it. */
    PREPARING,
    BONDING,
    CONNECTING,
    DISCOVERING_SERVICES,
    CONNECTED,
    DISCONNECTED,
    BOND_FAILED,
    CONNECTION_FAILED,
    DISCONNECTING
}
