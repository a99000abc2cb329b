/*
 * Suspends the caller until a GATT connection callback resumes it with a pair of ints, after
 * starting an LE connection on the main thread. The continuation is stored on the manager first,
 * so the callback created here can find it and resume it.
 */
package app.ble

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Looper
import app.ble.callback.GattClientCallback
import app.health.connect.ActivityHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AwaitCallbackLambda(private val manager: BleConnectionManager)
{
	suspend operator fun invoke(): Pair<Int, Int>
	{
		return suspendCancellableCoroutine { t: CancellableContinuation<Pair<Int, Int>> ->
			manager.connectContinuation = t
			manager.scope.launch(Dispatchers.Main)
			{
				check(Thread.currentThread() == Looper.getMainLooper().thread, ThreadCheckMessage.CONNECT_MESSAGE)
				// The context must be an ActivityHolder whose second element is an Activity;
				// anything else fails the cast.
				val activity = (manager.environment.context as ActivityHolder).second as Activity
				// autoConnect is false. The returned handle is kept on the manager for later GATT
				// calls.
				manager.gatt = manager.device.connectGatt(activity, false, GattClientCallback(1, manager), BluetoothDevice.TRANSPORT_LE)
			}
		}
	}
}
