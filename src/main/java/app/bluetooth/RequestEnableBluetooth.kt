/*
 * Shows the system prompt to turn Bluetooth on, then suspends until the controller resumes
 * requestEnableBluetoothContinuation with a Boolean.
 */
package app.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import app.btle.init.BtleInitController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RequestEnableBluetooth(
    val controller: BtleInitController,
    val activity: Activity,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean =
        suspendCancellableCoroutine { cont ->
            // resumed by the controller once the activity result arrives
            controller.requestEnableBluetoothContinuation = cont
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // Only the main thread may start the prompt; elsewhere an IllegalStateException leaves
            // the coroutine instead.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                throw IllegalStateException("Main thread check failed before calling BluetoothInitializationController::requestEnableBluetooth")
            }
            // Request code 924001 comes back with the activity result and identifies this prompt
            // among the sibling requests.
            activity.startActivityForResult(intent, 924001)
        }
}
