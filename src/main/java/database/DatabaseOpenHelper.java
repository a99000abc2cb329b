package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The CDL database: the blood-pressure readings taken (measurement_result, with a flag telling
 * whether they were sent on) and the values the cuff reports for its own history
 * (device_debug_information).
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context) {
        // At version 1, a higher number makes SQLiteOpenHelper call onUpgrade on existing
        // databases instead of onCreate.
        super(context, "cool_device_library.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the strings used in DatabaseWorker and DatabaseInsertTask;
        // times are INTEGER seconds.
        db.execSQL("CREATE TABLE measurement_result (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, "
                + "user_mail_address TEXT, measurement_time INTEGER, received_time INTEGER, "
                + "bpm_characteristic_value BLOB, sent_flag INTEGER)");
        db.execSQL("CREATE TABLE device_debug_information (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, "
                + "recorded_time INTEGER, value REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
