/*
 * Runs one of three background jobs chosen by an integer code and reads its inputs from three
 * untyped fields whose meaning depends on that code. Job 0 parses a raw BLE advertising record
 * and, when its manufacturer-specific data matches, reconnects the service's GATT link and may
 * stop scanning. Job 1 reads matching measurement rows, hands them to the provider's listener and
 * then closes the cursor and database. Job 2 writes one status record into a debug table and
 * closes the database.
 */
package app.ble.callback;

import data.DatabaseWorker;
import app.provider.ActivityProvider;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

import app.util.HexUtil;

import app.ble.listener.DeviceListener;

import model.records.StatusRecord;

/**
 * Runnable that performs one of several background jobs, selected by {@code taskType}.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0 parses a scan record, 1 reads measurement rows and 2 inserts a
     * debug row; any other value makes run do nothing.
     */
    public final int taskType;
    /**
     * Job 0 expects a raw scan-record byte array here, job 1 an open SQLiteDatabase and job 2 a
     * StatusRecord.
     */
    public final Object payload;
    /**
     * Job 0 expects the scanned BluetoothDevice here, job 1 the three selection arguments as a
     * String array and job 2 an open SQLiteDatabase.
     */
    public final Object argument;
    /**
     * Job 0 expects a BleScanHelper here and jobs 1 and 2 a DatabaseWorker; run casts without
     * checking, so a wrong type fails with ClassCastException.
     */
    public final Object owner;

    /**
     * Parameter order is owner, payload, argument, taskType, which differs from the field order.
     */
    public BackgroundTask(Object owner, Object payload, Object argument, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.payload = payload;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Without an existing GATT connection there is no device to compare against, so
                // the whole record is ignored.
                BleService self = ((BleScanHelper) this.owner).service;
                BluetoothGatt gatt = self.gatt;
                if (gatt != null) {
                    BluetoothDevice localBluetoothDevice = gatt.getDevice();
                    byte[] scanRecord = (byte[]) this.payload;
                    byte[] value = null;
                    // each advertising structure is a length byte followed by a type byte and its data
                    for (int i = 0; i < scanRecord.length; i++) {
                        // A length byte of 0x80 or more is negative as a Java byte, so it fails
                        // the check below, and a zero length is also skipped; in both cases the
                        // loop advances one byte.
                        byte length = scanRecord[i];
                        if (length > 0) {
                            int start = i + 1;
                            // Moves i onto the last byte of this structure so the loop increment
                            // lands on the next length byte; for bytes 02 01 06, length is 2,
                            // start is 1, i becomes 2, field is [01, 06], type is 1 and data is
                            // [06].
                            i += length;
                            // If a length runs past the end of the record, copyOfRange pads the
                            // field with zero bytes.
                            byte[] field = Arrays.copyOfRange(scanRecord, start, i + 1);
                            int type = field[0];
                            byte[] data = null;
                            switch (type) {
                                case 1:
                                    Log.i("ScanRecord", "flag: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 2:
                                    Log.i("ScanRecord", "serviceUuid16bitVariable: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 3:
                                    Log.i("ScanRecord", "serviceUuid16bit: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 4:
                                    Log.i("ScanRecord", "serviceUuid32bitVariable: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 5:
                                    Log.i("ScanRecord", "serviceUuid32bit: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 6:
                                    Log.i("ScanRecord", "serviceUuid128bitVariable: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 7:
                                    Log.i("ScanRecord", "serviceUuid128bit: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 8:
                                    Log.i("ScanRecord", "shortenedLocalName: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 9:
                                    Log.i("ScanRecord", "completeLocalName: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 10:
                                    Log.i("ScanRecord", "txPowerLevel: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                case 25:
                                    Log.i("ScanRecord", "appearance: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    break;
                                // A type byte of 0xFF reads as -1 once signed; only this field is
                                // kept in value, and a later one overwrites an earlier one.
                                case -1:
                                    Log.i("ScanRecord", "manufacturerSpecificData: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                                    value = data;
                                    break;
                                default:
                                    Log.i("ScanRecord", "unknown: " + HexUtil.toHex(Arrays.copyOfRange(field, 1, length)));
                                    data = Arrays.copyOfRange(field, 1, length);
                            }
                        }
                    }

                    // Acts only when the scanned device is the one already held by the GATT
                    // connection and its manufacturer data has at least three bytes.
                    if ((value != null) && (value.length >= 3) && (localBluetoothDevice.getAddress().equals(((BluetoothDevice) this.argument).getAddress()))) {
                        if (value[2] == 16) {
                            // The existing link is disconnected and closed before connectDevice
                            // opens a new one to the scanned device.
                            self.disconnectGatt();
                            self.closeGatt();
                            self.connectDevice((BluetoothDevice) this.argument);
                            // Scanning is stopped only when the service's pendingConnect flag is
                            // set after connectDevice; the scan helper is passed as the callback
                            // registered with the adapter.
                            if (self.pendingConnect) {
                                ((BluetoothManager) self.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().stopLeScan(self.scanHelper);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            }

            case 1: {
                // Rows are ordered newest first by _id, and the argument array must hold exactly
                // three values for the three placeholders.
                Cursor cursor = ((SQLiteDatabase) this.payload).query("measurement_result", null, "device_name = ? AND user_mail_address = ? AND sent_flag= ?", (String[]) this.argument, null, null, "_id DESC");
                DatabaseWorker worker = (DatabaseWorker) this.owner;
                // Rows are read into a list before the cursor is closed, so the listener gets data
                // that remains usable after cleanup.
                ArrayList results = DatabaseWorker.readResults(worker, cursor);
                ActivityProvider provider = (ActivityProvider) worker.container.provider;
                DeviceListener deviceCallback = (DeviceListener) provider.listener;
                if (deviceCallback != null) {
                    deviceCallback.onDataReceived(provider, results);
                }
                // Cursor and database are closed only after the listener returns, so the database
                // passed in is owned and closed by this job.
                cursor.close();
                ((SQLiteDatabase) this.payload).close();
                return;
            }

            case 2: {
                StatusRecord record = (StatusRecord) this.payload;
                DatabaseWorker worker = (DatabaseWorker) this.owner;
                ContentValues values = DatabaseWorker.toContentValues(worker, record);
                SQLiteDatabase db = (SQLiteDatabase) this.argument;
                // Conversion goes through the worker, and the database is closed right after the
                // single insert.
                db.insert("device_debug_information", null, values);
                db.close();
                return;
            }
        }
    }
}
