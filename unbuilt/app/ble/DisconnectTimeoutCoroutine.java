/*
 * Coroutine body that disconnects one BluetoothGatt after a timeout: it logs, reports through
 * GattStatus, and then calls disconnect. Unlike close, disconnect leaves the gatt object open, so
 * the outcome can still reach its callback as a connection-state change. create and invoke rebuild
 * the body around the same gatt.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.log.BleLog;
import app.threading.GattStatus;
import unnamed.IndexedLambda;

public final class DisconnectTimeoutCoroutine extends Q4.h_2 implements X4.p_2 {
    public final BluetoothGatt gatt;

    public DisconnectTimeoutCoroutine(BluetoothGatt bluetoothGatt, O4.d_2 continuation) {
        super(2, continuation);
        gatt = bluetoothGatt;
    }

    @Override
    public final O4.d_2 create(Object obj, O4.d_2 continuation) {
        return new DisconnectTimeoutCoroutine(gatt, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DisconnectTimeoutCoroutine) create((j5.u_2) obj, (O4.d_2) continuation)).invokeSuspend(K4.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P4.a_2 coroutineSingletons = P4.a_2.COROUTINE_SUSPENDED;
        a.a_2.F(obj);
        BleLog.info("BleConnectionManager", "Disconnecting GATT instance after timeout.");
        GattStatus.report(new IndexedLambda(5));
        gatt.disconnect();
        return K4.k_2.a;
    }
}
