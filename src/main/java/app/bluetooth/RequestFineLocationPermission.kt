/*
 * Asks the user for fine location permission, then suspends until the controller resumes
 * requestFineLocationPermissionContinuation with a Boolean.
 */
package app.bluetooth

import android.Manifest
import android.app.Activity
import android.os.Looper
import app.btle.init.BtleInitController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RequestFineLocationPermission(
    val controller: BtleInitController,
    val activity: Activity,
) : suspend (CoroutineScope) -> Boolean {

        override suspend fun invoke(scope: CoroutineScope): Boolean =
            suspendCancellableCoroutine { cont ->
                // resumed by the controller once the permission result arrives
                controller.requestFineLocationPermissionContinuation = cont
                // Requesting permissions is only allowed from the main thread; another thread
                // throws here before any dialog appears.
                if (Thread.currentThread() != Looper.getMainLooper().thread) {
                    throw IllegalStateException("Main thread check failed before calling BluetoothInitializationController::requestFineLocationPermission")
                }
                // Request code 924002 is returned with the permission result, separating this
                // reply from the scan permission request's 924004.
                activity.requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    924002
                )
            }

    }
