/*
 * Asks the user for the Bluetooth scan and connect permissions, then suspends until the controller
 * resumes the continuation it was handed with a Boolean.
 */
package app.bluetooth

import android.Manifest
import android.app.Activity
import android.os.Looper
import app.btle.init.BtleInitController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RequestBluetoothScanPermission(
    val controller: BtleInitController,
    val activity: Activity,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean =
        suspendCancellableCoroutine { cont ->
            // resumed by the controller once the permission result arrives
            controller.requestBluetoothScanAndConnectPermissionsContinuation = cont
            // The request must start on the main thread; from any other thread this throws before
            // the permission dialog is requested.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                throw IllegalStateException("Main thread check failed before calling BluetoothInitializationController::requestBluetoothScanPermission")
            }

            val permissions = arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )

            // The request code 924004 is handed back with the permission result, so the receiver
            // can tell this reply apart from the 924001 to 924003 requests of the sibling classes.
            activity.requestPermissions(
                permissions,
                924004
            )
        }
}
