/*
 * Holds the remote IBinder and returns it from asBinder; it defines no other call.
 */
package app.health.aidl;

import android.os.IBinder;

public final class SessionCallbackProxy implements SessionCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
