/*
 * Runs the Bluetooth LE start-up sequence as a suspending function and reports exactly one
 * BluetoothInitResult through result. After the LE support check it asks the controller in turn
 * for location permission, scan permission, Bluetooth on and location services, each only when its
 * check fails. A cancellation or BluetoothException stops the chain and is reported as an error
 * code rather than rethrown.
 */
package app.bluetooth

import android.os.Build
import app.btle.init.BtleInitController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import concurrent.CompletableResult
import logging.BleLog
import status.BluetoothInitResult

internal class InitBluetoothContinuation(
    val controller: BtleInitController,
    val result: CompletableResult<BluetoothInitResult>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Without LE support nothing else is attempted: result completes with
            // BTLE_NOT_AVAILABLE and the method returns before any request is made.
            if (!controller.isBluetoothLeSupported()) {
                val errorCode = BluetoothInitResult.BTLE_NOT_AVAILABLE
                BleLog.warn(
                    "BtleInitController",
                    "Bluetooth initialization failed: $errorCode"
                )
                result.complete(errorCode)
                return
            }

            // check if android requires location permission
            val isLocationPermissionRequired = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            // Below API 31 (VERSION_CODES.S) both location steps can run, so on API 30 they are
            // checked, while on API 31 and later they are skipped entirely.
            if (isLocationPermissionRequired && !controller.hasFineLocationPermission()) {
                controller.requestFineLocationPermission()
            }

            controller.hasBluetoothScanPermission().also {
                if (!it) {
                    controller.requestBluetoothScanPermission()
                }
            }

            controller.isBluetoothEnabled().also {
                if (!it) {
                    controller.requestEnableBluetooth()
                }
            }

            // check if android requires location services for bluetooth
            if (isLocationPermissionRequired && !controller.isLocationServiceEnabled()) {
                controller.requestEnableLocationServices()
            }

            BleLog.info(
                "BtleInitController",
                "Bluetooth initialization succeeded."
            )
            // Success is reported once every step has returned without throwing.
            result.complete(BluetoothInitResult.SUCCESS)
        } catch (e: CancellationException) {
            // Coroutine cancellation uses java.util.concurrent.CancellationException, so
            // cancelling while any request is pending lands here and becomes a result code instead
            // of propagating.
            val errorCode = BluetoothInitResult.ANDROID_PENDING_REQUEST_CANCELLED
            BleLog.warn(
                "BtleInitController",
                "Bluetooth initialization failed: $errorCode"
            )
            result.complete(errorCode)
        } catch (e: BluetoothException) {
            // The exception's own code is passed through unchanged.
            val errorCode = e.errorCode
            BleLog.warn(
                "BtleInitController",
                "Bluetooth initialization failed: $errorCode"
            )
            result.complete(errorCode)
        }
    }
}
