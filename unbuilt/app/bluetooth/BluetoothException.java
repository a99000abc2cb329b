package app.bluetooth;

import api.ErrorCode;
import errors.CauseException;

/**
 * Unchecked error that carries an ErrorCode alongside the message.
 */
public final class BluetoothException extends RuntimeException {
    public final ErrorCode errorCode;

    public BluetoothException(String message, ErrorCode errorCode) {
        super(message, null);
        this.errorCode = errorCode;
    }

    /**
     * The cause is kept as the exception's cause so stack traces chain through it.
     */
    public BluetoothException(String message, CauseException causeException, ErrorCode errorCode) {
        super(message, causeException);
        this.errorCode = errorCode;
    }
}
