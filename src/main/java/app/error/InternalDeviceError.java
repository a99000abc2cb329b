package app.error;

import java.io.Serializable;

/**
 * An error that ends the CDL session: errorCode picks the dialog the activity shows, errorDetail is
 * the cuff's own code where it gave one.
 */
public final class InternalDeviceError implements Serializable {
    public int errorCode;
    public byte errorDetail;

    /**
     * Leaves errorCode and errorDetail at 0 until they are set.
     */
    public InternalDeviceError() {
    }

    public InternalDeviceError(int errorCode) {
        this.errorCode = errorCode;
    }
}
