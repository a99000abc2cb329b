package app.ble

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AwaitCallbackLambda(private val manager: BleConnectionManager)
{
	suspend operator fun invoke()
	{
		// The connect continuation is stored before the GATT connect starts, so a connection
		// callback can resume it. The connect itself runs on Dispatchers.Main.
		suspendCancellableCoroutine { t: CancellableContinuation<Unit> ->
			manager.connectContinuation = t
			manager.scope.launch(Dispatchers.Main)
			{ ConnectGattCoroutine(manager)() }
		}
	}
}
