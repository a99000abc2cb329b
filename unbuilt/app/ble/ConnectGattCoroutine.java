/*
 * Coroutine body that opens a GATT connection for the manager's device and stores the result in
 * manager.gatt. invoke builds a fresh instance through create and runs it. GattStatus.report
 * receives CONNECT_MESSAGE first, and a null device ends the body before connectGatt is reached.
 */
package app.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import app.threading.GattStatus;
import app.ui.ActivityHolder;

public final class ConnectGattCoroutine extends Q4.h_2 implements X4.p_2 {
    public final BleConnectionManager manager;

    public ConnectGattCoroutine(BleConnectionManager bleConnectionManager, O4.d_2 continuation) {
        super(2, continuation);
        manager = bleConnectionManager;
    }

    @Override
    public final O4.d_2 create(Object obj, O4.d_2 continuation) {
        return new ConnectGattCoroutine(manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ConnectGattCoroutine) create((j5.u_2) obj, (O4.d_2) continuation)).invokeSuspend(K4.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P4.a_2 coroutineSingletons = P4.a_2.COROUTINE_SUSPENDED;
        a.a_2.F(obj);
        GattStatus.report(ThreadCheckMessage.CONNECT_MESSAGE);
        BluetoothDevice bluetoothDevice = manager.device;
        if (bluetoothDevice == null) {
            Y4.j.h("device");
            throw null;
        }
        BleConnectionManager bleConnectionManager = manager;
        // Uses the held activity as the Context, autoConnect false for a direct attempt,
        // bondTimeoutTask as the callback, and transport 2 (BluetoothDevice.TRANSPORT_LE); any
        // earlier gatt in the field is overwritten.
        bleConnectionManager.gatt = bluetoothDevice.connectGatt((Activity) ((ActivityHolder) bleConnectionManager.environment.holder).activity, false, bleConnectionManager.bondTimeoutTask, 2);
        return K4.k_2.a;
    }
}
