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

    // The remote side takes no call through this proxy: no transaction is defined for either.
    @Override
    public void onFailure() {
        throw new UnsupportedOperationException("OnCompleteListener.onFailure has no binder transaction");
    }

    @Override
    public void onSuccess() {
        throw new UnsupportedOperationException("OnCompleteListener.onSuccess has no binder transaction");
    }
}
