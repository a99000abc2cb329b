package app.bluetooth

import android.bluetooth.BluetoothDevice
import api.ChannelWrapper
import api.ScanState
import app.btle.init.BtleInitController
import concurrent.CompletableResult
import java.util.UUID
import logging.BleLog

/**
 * Dart's scan: starts and stops the scanner, keeps the devices found (a connection finds its
 * device here) and the scan state. The reply to startScan is the state the scan ended in.
 */
class ScannerController(private val initController: BtleInitController, @JvmField val channel: ChannelWrapper) {

    /**
     * Changed through setState, which also completes the pending startScan reply.
     */
    @JvmField
    var state = ScanState.IDLE

    @JvmField
    val discoveredDevices = HashMap<String, BluetoothDevice>()

    private var scanner: BleScanner? = null
    private var scanResult: CompletableResult<ScanState>? = null

    /** The scanner over the adapter, made on first use. */
    suspend fun getScanner(): BleScanner =
        scanner ?: BleScanner(initController.getBluetoothManager().adapter).also {
            // The holder lets BleScanner.stopScan move this controller to SCAN_TIMED_OUT and then
            // IDLE.
            it.listeners.add(ScannerHolder(this))
            scanner = it
        }

    suspend fun startScan(serviceUuids: Array<UUID>?, timeoutMillis: Int, result: CompletableResult<ScanState>) {
        val scanner = getScanner()
        scanResult = result
        // Devices from an earlier scan are dropped here, before the new scan reports any.
        discoveredDevices.clear()
        // Set before the platform scan starts, because BleScanner.stopScan reports only to
        // controllers in SCANNING.
        setState(this, ScanState.SCANNING)
        scanner.startScan(serviceUuids, timeoutMillis)
    }

    suspend fun stopScan() {
        getScanner().stopScan()
    }

    companion object {
        @JvmStatic
        fun setState(controller: ScannerController, state: ScanState) {
            BleLog.debug("BluetoothScannerController", "State change: ${controller.state} -> $state")
            controller.state = state
            if (state != ScanState.SCANNING) {
                controller.scanResult?.complete(state)
                controller.scanResult = null
            }
        }
    }
}
