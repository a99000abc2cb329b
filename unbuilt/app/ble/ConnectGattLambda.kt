package app.ble

import android.bluetooth.BluetoothGatt

/**
 * Carries one connection-state callback into the manager so it can be handled in a coroutine.
 */
internal class ConnectGattLambda(
	private val manager: BleConnectionManager,
	private val gatt: BluetoothGatt,
	private val newState: Int,
	private val status: Int
)
{
	suspend operator fun invoke() = manager.onConnectionStateChange(gatt, newState, status)
}
