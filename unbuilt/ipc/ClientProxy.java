/*
 * Passes the binder, the descriptor string and the version unchanged to the superclass
 * constructor.
 */
package ipc;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.J2_2;

public final class ClientProxy extends J2_2 {
    public ClientProxy(IBinder iBinder,String descriptor,int version) {
        super(iBinder,descriptor,version);
    }
}
