/*
 * Performs a GattOperation; PerformActionRunnable calls it with the very operation that holds it.
 */
package gatt;

public interface OperationExecutor {
	void execute(GattOperation op);
}
