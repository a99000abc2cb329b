package app.ble.status;

import android.util.Log;

/**
 * Debug log of the CDL session.
 */
public final class GattStatus {
    public static void log(String message) {
        Log.d("GattStatus", message);
    }
}
