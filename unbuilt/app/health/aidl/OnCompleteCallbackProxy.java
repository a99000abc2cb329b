package app.health.aidl;

import android.os.IBinder;

/**
 * Holds the remote binder; asBinder returns null until remote is assigned.
 */
public final class OnCompleteCallbackProxy implements OnCompleteCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
