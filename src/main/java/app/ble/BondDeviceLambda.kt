/*
 * Sets the manager to BONDING and acts on the device's current bond state. It starts bonding on
 * the main thread, waits on a bond already in progress, or resumes the caller at once when the
 * device is already bonded.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.os.Looper
import logging.BleLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

internal class BondDeviceLambda(private val manager: BleConnectionManager,
                                private val continuation: CancellableContinuation<Unit?>)
{
	suspend operator fun invoke()
	{
		manager.state = ConnectionState.BONDING

		val device: BluetoothDevice = manager.device
		when (device.bondState)
		{
			BluetoothDevice.BOND_NONE ->
			{
				BleLog.info("BleConnectionManager", "Will bond with device ${device.address}")
				// createBond is called on the main thread, and the check fails there if dispatch
				// did not land on it.
				withContext(Dispatchers.Main)
				{
					check(Thread.currentThread() == Looper.getMainLooper().thread, ThreadCheckMessage.BOND_MESSAGE)
					device.createBond()
				}
				// For BOND_NONE and BOND_BONDING this method never resumes the continuation, which
				// stays stored on the manager.
				delay(500L)
			}

			BluetoothDevice.BOND_BONDING ->
			{
				BleLog.info("BleConnectionManager", "Already bonding with device ${device.address}, waiting...")
			}

			BluetoothDevice.BOND_BONDED ->
			{
				BleLog.info("BleConnectionManager", "Already bonded with device ${device.address}")
				// The stored reference is cleared before resuming, so it cannot be resumed a
				// second time through the manager.
				manager.bondContinuation = null
				continuation.resume(null)
			}
		}
	}
}
