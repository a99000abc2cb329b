package api;

/**
 * The reply of a device operation (type only: the operations that take it are not written).
 */
public interface ResultCallback {
}
