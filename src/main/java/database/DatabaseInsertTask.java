/*
 * Writes a batch of BlobRecord readings to measurement_result on the DatabaseWorker's handler
 * thread, then signals completion. It receives a database that is already open and closes it
 * itself at the end, so the handle cannot be used again once the task has run. The signal goes to
 * the listener of the ActivityProvider that the worker's ServiceContainer holds as Object.
 */
package database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.ble.listener.DeviceListener;
import app.provider.ActivityProvider;

import data.DatabaseWorker;

import model.records.BlobRecord;

/**
 * Runs on the database worker's thread. Kind 0 inserts the readings as unsent measurement_result
 * rows, kind 2 writes back the sent flag of rows read; either then closes the database and tells
 * the database manager's listener they are saved.
 */
public final class DatabaseInsertTask implements Runnable {
    public final DatabaseWorker worker;
    public final ArrayList records;
    public final SQLiteDatabase database;
    public final int kind;

    public DatabaseInsertTask(DatabaseWorker worker, ArrayList records, SQLiteDatabase database, int kind) {
        this.worker = worker;
        this.records = records;
        this.database = database;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind writes nothing, yet still closes the database and calls the listener.
        switch (kind) {
            case 0:
                for (Object item : records) {
                    BlobRecord record = (BlobRecord) item;
                    ContentValues values = new ContentValues();
                    values.put("device_name", record.deviceName);
                    values.put("user_mail_address", record.userMailAddress);
                    values.put("measurement_time", record.measurementTime);
                    values.put("received_time", record.receivedTime);
                    values.put("bpm_characteristic_value", record.payload);
                    values.put("sent_flag", record.sentFlag);
                    // Each record becomes a new row with a fresh _id because rowId is not written,
                    // so the same reading inserted twice makes two rows.
                    database.insert("measurement_result", null, values);
                }
                break;
            case 2:
                for (Object item : records) {
                    BlobRecord record = (BlobRecord) item;
                    ContentValues values = new ContentValues();
                    values.put("sent_flag", record.sentFlag);
                    // Only sent_flag changes, and rows are matched by the rowId read earlier; a
                    // rowId with no row updates nothing.
                    database.update("measurement_result", values, "_id = ?", new String[]{String.valueOf(record.rowId)});
                }
                break;
        }
        database.close();
        DeviceListener listener = (DeviceListener) ((ActivityProvider) worker.container.provider).listener;
        if (listener != null) {
            listener.onConnected();
        }
    }
}
