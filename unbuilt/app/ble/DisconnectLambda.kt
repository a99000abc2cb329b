/*
 * Closes the manager with the DISCONNECTED state when invoked.
 */
package app.ble

internal class DisconnectLambda(private val manager: BleConnectionManager) {
	suspend operator fun invoke() = manager.closeInternal(ConnectionState.DISCONNECTED)
}
