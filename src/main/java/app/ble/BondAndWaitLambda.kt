/*
 * Stores the bond continuation on the manager before launching BondDeviceLambda, which resumes it
 * directly only for an already bonded device.
 */
package app.ble

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Suspends until the stored bond continuation is resumed.
internal class BondAndWaitLambda(private val manager: BleConnectionManager)
{
	suspend operator fun invoke(): Unit?
	{
		return suspendCancellableCoroutine { t: CancellableContinuation<Unit?> ->
			manager.bondContinuation = t
			manager.scope.launch { BondDeviceLambda(manager, t)() }
		}
	}
}
