/*
 * Resume point for performBond: invokeSuspend stores the resumed value in result, sets label's top
 * bit, and calls mgr.performBond again with a null first argument and itself.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public final class ConnectContinuation extends Q4.c_2 {
    public s5.a_2 lock;
    public final BleConnectionManager mgr;
    public BleConnectionManager manager;
    public ConnectionState state;
    public BluetoothGatt gatt;
    public Object result;
    public int label;

    public ConnectContinuation(BleConnectionManager managerObj, Q4.c_2 baseContinuation) {
        super(baseContinuation);
        mgr = managerObj;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return mgr.performBond(null, this);
    }
}
