/*
 * Coroutine body that starts bonding with the manager's device. It passes BOND_MESSAGE to
 * GattStatus.report, ends without returning when device is null, and otherwise returns the boolean
 * from createBond.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import app.threading.GattStatus;

public final class CreateBondCoroutine extends Q4.h_2 implements X4.p_2 {
    public final BleConnectionManager manager;

    public CreateBondCoroutine(BleConnectionManager bleConnectionManager, O4.d_2 continuation) {
        super(2, continuation);
        manager = bleConnectionManager;
    }

    @Override
    public final O4.d_2 create(Object obj, O4.d_2 continuation) {
        return new CreateBondCoroutine(manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((CreateBondCoroutine) create((j5.u_2) obj, (O4.d_2) continuation)).invokeSuspend(K4.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P4.a_2 coroutineSingletons = P4.a_2.COROUTINE_SUSPENDED;
        a.a_2.F(obj);
        GattStatus.report(ThreadCheckMessage.BOND_MESSAGE);
        BluetoothDevice bluetoothDevice = manager.device;
        if (bluetoothDevice == null) {
            Y4.j.h("device");
            throw null;
        }
        // createBond returns false on an immediate error and true when bonding starts; the outcome
        // arrives later as bond-state broadcasts.
        return bluetoothDevice.createBond();
    }
}
