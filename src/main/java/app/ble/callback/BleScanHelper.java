/*
 * Receives Bluetooth LE scan results and hands each one to a BackgroundTask with task id 0, which
 * runs on the main thread.
 */
package app.ble.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

public final class BleScanHelper implements BluetoothAdapter.LeScanCallback {
    public final BleService service;

    public BleScanHelper(BleService service) {
        this.service = service;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A new main-looper Handler is created for every result, and the rssi value is not passed
        // on.
        new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, scanRecord, device, 0));
    }
}
