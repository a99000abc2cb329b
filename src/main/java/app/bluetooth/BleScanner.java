/*
 * Runs one platform BLE scan at a time and owns the device map, listener list and callback that
 * BleScanCallback writes into. startScan sets isScanning, clears earlier results, builds scan
 * filters, starts the platform scan and can schedule an ActionRunnable as a timeout. stopScan
 * removes anything pending on the handler, stops the platform scan and moves scanning listeners
 * through SCAN_TIMED_OUT to IDLE.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import api.ScanState;
import logging.BleLog;

public final class BleScanner {

    public HashMap devicesByAddress;

    public boolean isScanning;
    public BluetoothAdapter bluetoothAdapter;
    public Handler handler;
    public ArrayList listeners;
    public BluetoothLeScanner leScanner;
    public BleScanCallback scanCallback;

    public BleScanner(BluetoothAdapter bluetoothAdapter) {
        this.devicesByAddress = new HashMap();
        this.listeners = new ArrayList();
        // The handler is bound to the main looper, so the timeout runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.bluetoothAdapter = bluetoothAdapter;
        this.scanCallback = new BleScanCallback(this);
    }

    public final void startScan(UUID[] serviceUuids, int timeoutMillis) {
        BleLog.trace("BleScanner", "::startScan");
        // A second call while scanning keeps the first scan's filters and timeout.
        if (this.isScanning) {
            BleLog.warn("BleScanner", "Scan already running, call to startScan will be ignored.");
            return;
        }
        this.isScanning = true;
        // Clearing here leaves the map with only this scan's results.
        this.devicesByAddress.clear();
        BleLog.info("BleScanner", "Starting BLE scan");
        ScanSettings settings = new ScanSettings.Builder().build();
        ArrayList filters = new ArrayList();
        // With no UUIDs, a single filter built with a null device address is used. Otherwise there
        // is one filter per UUID.
        if (serviceUuids == null) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(null).build());
        }
        if (serviceUuids != null) {
            for (UUID uuid : serviceUuids) {
                ScanFilter.Builder builder = new ScanFilter.Builder();
                builder.setServiceUuid(new ParcelUuid(uuid));
                filters.add(builder.build());
            }
        }
        BluetoothLeScanner bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        // Kept so that stopScan stops the same scanner instance it started.
        this.leScanner = bluetoothLeScanner;
        bluetoothLeScanner.startScan(filters, settings, this.scanCallback);
        // A zero or negative timeout schedules nothing, so the scan runs until stopScan.
        if (timeoutMillis > 0) {
            this.handler.postDelayed(new ActionRunnable(15, this), timeoutMillis);
        }
    }

    public final void stopScan() {
        BleLog.trace("BleScanner", "::stopScan");
        // A pending timeout belongs to the scan that ends here, not to a later one.
        this.handler.removeCallbacksAndMessages(null);
        // Does nothing while no scan is running; with the adapter off, the platform scan has
        // already ended and only the state is reset.
        if (this.isScanning) {
            BleLog.info("BleScanner", "Stopping BLE scan");
            BluetoothLeScanner bluetoothLeScanner = this.leScanner;
            // With the adapter disabled, leScanner is kept and only the flags and states change.
            if (bluetoothLeScanner != null && this.bluetoothAdapter.isEnabled()) {
                bluetoothLeScanner.stopScan(this.scanCallback);
                this.leScanner = null;
            }
            this.isScanning = false;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ScannerHolder scannerHolder = (ScannerHolder) it.next();
                // Every stop runs this two-step transition, so a scanning listener sees
                // SCAN_TIMED_OUT before IDLE.
                if (scannerHolder.controller.state == ScanState.SCANNING) {
                    BleLog.warn("BluetoothScannerController", "Scan timed out.");
                    ScannerController.setState(scannerHolder.controller, ScanState.SCAN_TIMED_OUT);
                    ScannerController.setState(scannerHolder.controller, ScanState.IDLE);
                }
            }
        }
    }
}
