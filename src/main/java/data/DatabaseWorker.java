package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

import app.provider.ActivityProvider;

import container.ServiceContainer;

import model.records.BlobRecord;
import model.records.StatusRecord;

/**
 * Runs the CDL database tasks on its own thread; container leads back to the database manager
 * that owns it. The two helpers convert between records and the tables' rows.
 */
public final class DatabaseWorker {
    public final ServiceContainer container;
    public final Handler handler;

    public DatabaseWorker(ActivityProvider provider) {
        this.container = new ServiceContainer(provider);
        // Tasks posted to handler run one at a time, in posting order, on this thread.
        HandlerThread thread = new HandlerThread("CdlDatabase");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Reads every row of a measurement_result query: payload holds the measurement characteristic's
     * value, measurementTime and receivedTime are in seconds.
     */
    public static ArrayList readResults(DatabaseWorker worker, Cursor cursor) {
        ArrayList<BlobRecord> results = new ArrayList<>();
        // Reading starts from the cursor's current position. The cursor is left past the last row
        // and is not closed here.
        while (cursor.moveToNext()) {
            BlobRecord record = new BlobRecord();
            // getColumnIndexOrThrow throws IllegalArgumentException for a column the query left
            // out, so the query must select all seven columns.
            record.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            record.deviceName = cursor.getString(cursor.getColumnIndexOrThrow("device_name"));
            record.userMailAddress = cursor.getString(cursor.getColumnIndexOrThrow("user_mail_address"));
            record.measurementTime = cursor.getInt(cursor.getColumnIndexOrThrow("measurement_time"));
            record.receivedTime = cursor.getInt(cursor.getColumnIndexOrThrow("received_time"));
            // getBlob gives null when the row's blob is NULL.
            record.payload = cursor.getBlob(cursor.getColumnIndexOrThrow("bpm_characteristic_value"));
            record.sentFlag = cursor.getInt(cursor.getColumnIndexOrThrow("sent_flag"));
            results.add(record);
        }
        return results;
    }

    /** A device_debug_information row: the device id, the time in seconds and the value. */
    public static ContentValues toContentValues(DatabaseWorker worker, StatusRecord record) {
        ContentValues values = new ContentValues();
        values.put("device_id", record.deviceId);
        values.put("recorded_time", record.recordedTime);
        values.put("value", record.value);
        return values;
    }
}
