package gatt;

/**
 * How a queued GATT operation ended.
 */
public enum OperationResult {
    SUCCESS,
    /**
     * Given when the stack refuses to start the operation's GATT call.
     */
    GATT_OPERATION_NOT_SUCCESSFUL,
    GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION,
    QUEUE_CLOSED
}
