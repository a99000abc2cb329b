package api;

/**
 * The reply of a connection setting operation (type only: the operations that take it are not
 * written).
 */
public interface OperationCallback {
}
