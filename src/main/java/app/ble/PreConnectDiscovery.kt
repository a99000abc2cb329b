package app.ble

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.ble.BleConnectionManager.Companion.TAG
import kotlinx.coroutines.delay
import logging.BleLog

/**
 * Starts discovery with [BluetoothAdapter.startDiscovery], waits one second and then calls
 * [BluetoothAdapter.cancelDiscovery]. Both calls must be made on the main thread.
 */
internal suspend fun preConnectDiscovery() {
    BleLog.info(TAG, "Pre-connect discovery is enabled, starting discovery for one second.")
    val adapter = BluetoothAdapter.getDefaultAdapter()
    // Throws instead of switching threads, so callers must already run on the main dispatcher; the
    // check is repeated after the delay because resuming may land elsewhere.
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
        throw IllegalStateException("Main thread check failed before calling BluetoothAdapter::startDiscovery")
    }
    adapter.startDiscovery()
    // Discovery runs for a fixed one second regardless of whether any device is found.
    delay(1000)
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
        throw IllegalStateException("Main thread check failed before calling BluetoothAdapter::cancelDiscovery")
    }
    adapter.cancelDiscovery()
    BleLog.info(TAG, "Pre-connect discovery is completed.")
}
