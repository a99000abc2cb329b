package gatt;

/**
 * What a queued GATT operation does to its attribute.
 */
public enum OperationType {
    /**
     * WRITE covers descriptor writes as well as characteristic writes.
     */
    READ,
    WRITE
}
