/*
 * Holds the remote IBinder and returns it from asBinder, with nothing more.
 */
package app.health.aidl;

import android.os.IBinder;

public final class ErrorListenerProxy implements ErrorListener {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
