/*
 * Runtime exception that carries a BluetoothInitResult code; the second constructor also keeps a
 * CauseException as its cause, while the first records none.
 */
package app.bluetooth;

import status.BluetoothInitResult;
import errors.CauseException;

public final class BluetoothException extends RuntimeException {
    public final BluetoothInitResult errorCode;

    public BluetoothException(String message, BluetoothInitResult errorCode) {
        super(message, null);
        this.errorCode = errorCode;
    }

    public BluetoothException(String message, CauseException causeException, BluetoothInitResult errorCode) {
        super(message, causeException);
        this.errorCode = errorCode;
    }
}
