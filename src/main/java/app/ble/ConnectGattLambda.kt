/*
 * Wraps a connection-state change as a suspend function of a CoroutineScope that passes gatt,
 * status and newState to onConnectionStateChange and ignores the scope.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import kotlinx.coroutines.CoroutineScope

internal class ConnectGattLambda(
	private val manager: BleConnectionManager,
	private val gatt: BluetoothGatt,
	private val status: Int,
	private val newState: Int
) : suspend (CoroutineScope) -> Unit
{
	override suspend fun invoke(scope: CoroutineScope) = manager.onConnectionStateChange(gatt, status, newState)
}
