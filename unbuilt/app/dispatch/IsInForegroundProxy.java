/*
 * Sends a foreground flag to a remote callback over its Binder as transaction 1, tagged with the
 * callback interface token.
 */
package app.dispatch;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class IsInForegroundProxy implements IsInForegroundCallback {
    public IBinder remote;

    @Override
    final public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onResult(boolean inForeground) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback");
            // true is written as 1 and false as 0.
            data.writeInt(inForeground ? 1 : 0);
            // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait and no reply parcel is
            // needed.
            binder.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
