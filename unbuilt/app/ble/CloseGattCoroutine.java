/*
 * Coroutine body that closes one BluetoothGatt. create binds the same gatt to a new continuation,
 * invoke runs that fresh instance, and invokeSuspend reports through GattStatus before calling
 * close. close releases the client, so that gatt object cannot be used again.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.threading.GattStatus;
import unnamed.IndexedLambda;

public final class CloseGattCoroutine extends Q4.h_2 implements X4.p_2 {
    public final BluetoothGatt gatt;

    public CloseGattCoroutine(BluetoothGatt bluetoothGatt, O4.d_2 continuation) {
        super(2, continuation);
        gatt = bluetoothGatt;
    }

    @Override
    public final O4.d_2 create(Object obj, O4.d_2 continuation) {
        return new CloseGattCoroutine(gatt, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((CloseGattCoroutine) create((j5.u_2) obj, (O4.d_2) continuation)).invokeSuspend(K4.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P4.a_2 coroutineSingletons = P4.a_2.COROUTINE_SUSPENDED;
        a.a_2.F(obj);
        GattStatus.report(new IndexedLambda(4));
        gatt.close();
        return K4.k_2.a;
    }
}
