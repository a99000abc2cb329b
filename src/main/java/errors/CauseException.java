package errors;

/**
 * An error that another error keeps as its cause.
 */
public class CauseException extends RuntimeException {
    public CauseException(String message, Throwable cause) {
        // Message and cause are passed on unchanged; being unchecked, it needs no throws clause.
        super(message, cause);
    }
}
