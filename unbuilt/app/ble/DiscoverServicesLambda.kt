/*
 * Starts GATT service discovery after an 800 ms wait. The manager's gatt must be non-null, or a
 * BleStateException carrying CONNECTION_FAILED is thrown. The method returns whether
 * discoverServices accepted the request.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.os.Looper
import kotlinx.coroutines.delay

internal class DiscoverServicesLambda(private val manager: BleConnectionManager)
{
	suspend operator fun invoke(): Boolean
	{
		val gatt: BluetoothGatt = manager.gatt
			?: throw BleStateException("Gatt object was unexpectedly null when trying to start service discovery",
			                           ConnectionState.CONNECTION_FAILED)

		delay(800L)

		// The check runs after the delay, so the caller's dispatcher must resume this coroutine on
		// the main thread.
		if (Thread.currentThread() != Looper.getMainLooper().thread)
		{
			throw IllegalStateException("Main thread check failed before calling BluetoothGatt::discoverServices")
		}

		val success: Boolean = gatt.discoverServices()
		return success
	}
}
