/*
 * Holds the resume state for getBluetoothManager. invokeSuspend records the incoming result, sets
 * label's top bit and calls getBluetoothManager on step2 again, passing this same object.
 */
package app.bluetooth;

import app.btle.init.BtleInitController;

public final class BluetoothManagerContinuation extends Q4.c_2 {
    public BtleInitController step;
    public Object result;
    public int label;
    public final BtleInitController step2;

    public BluetoothManagerContinuation(BtleInitController step2, Q4.c_2 continuation) {
        super(continuation);
        this.step2 = step2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only bit 31: a label of 2 becomes -2147483646, and the
        // low bits still read 2.
        this.label |= Integer.MIN_VALUE;
        return this.step2.getBluetoothManager(this);
    }
}
