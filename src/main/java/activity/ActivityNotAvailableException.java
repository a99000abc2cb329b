package activity;

import errors.CauseException;

/**
 * No activity became available within the wait.
 */
public final class ActivityNotAvailableException extends CauseException {
    /**
     * Both arguments go straight to the CauseException constructor.
     */
    public ActivityNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
