package app.error;

import java.io.Serializable;

/**
 * A measurement error the cuff reported: its codes 1 to 3 are statuses 0 to 2.
 */
public final class DeviceError implements Serializable {
    public int status;

    public static DeviceError fromCode(byte code) {
        DeviceError error = new DeviceError();
        // Code 2 gives status 1. A byte is signed, so code 0 gives -1 and 0xFF gives -2.
        error.status = code - 1;
        return error;
    }
}
