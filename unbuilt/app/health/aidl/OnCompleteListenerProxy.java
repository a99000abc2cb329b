package app.health.aidl;

import android.os.IBinder;

/**
 * Holds the remote binder; asBinder returns null until remote is set.
 */
public final class OnCompleteListenerProxy implements OnCompleteListener {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
