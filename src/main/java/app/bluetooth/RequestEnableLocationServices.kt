/*
 * Opens the system location settings screen, then suspends until the controller resumes
 * requestEnableLocationServicesContinuation with a Boolean.
 */
package app.bluetooth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.btle.init.BtleInitController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RequestEnableLocationServices(
    val controller: BtleInitController,
    val activity: Activity,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean =
        suspendCancellableCoroutine { cont ->
            // resumed by the controller once the activity result arrives
            controller.requestEnableLocationServicesContinuation = cont
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // The settings screen may only be started from the main thread; any other thread gets
            // an IllegalStateException first.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                throw IllegalStateException("Main thread check failed before calling BluetoothInitializationController::requestEnableLocationServices")
            }
            // Request code 924003 returns with the activity result, distinguishing this screen
            // from the Bluetooth prompt's 924001.
            activity.startActivityForResult(intent, 924003)
        }
}
