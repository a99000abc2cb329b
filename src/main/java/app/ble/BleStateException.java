package app.ble;

/**
 * Indicates a bad state to reach.
 */
public final class BleStateException extends RuntimeException {

    /**
     * The bad state.
     */
    public final ConnectionState state;

    /**
     * Returns an exception with a message and state.
     * @param message the message
     * @param state the bad state
     */
    public BleStateException(String message, ConnectionState state) {
        // The cause is always null; only the message and state describe the failure.
        super(message, null);
        this.state = state;
    }
}
