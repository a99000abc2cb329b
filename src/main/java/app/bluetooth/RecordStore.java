package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result as the scan callback keeps it: the device, its signal and its advertisement.
 */
public final class RecordStore {
    public final int kind;
    public BluetoothDevice device;
    public int rssi;
    public Object scanRecord;
    public Object parsed;

    /**
     * Only kind is set here, and it never changes; the other fields stay null or 0 until assigned.
     */
    public RecordStore(int kind) {
        this.kind = kind;
    }
}
