/*
 * Holds the resume state for hasBluetoothScanPermission, including a stepIndex slot. invokeSuspend
 * stores the result, sets label's top bit and re-enters that method on step2 with this same
 * object.
 */
package app.bluetooth;

import app.btle.init.BtleInitController;

public final class ScanPermissionContinuation extends Q4.c_2 {
    public BtleInitController step;
    public int stepIndex;
    public Object result;
    public int label;
    public final BtleInitController step2;

    public ScanPermissionContinuation(BtleInitController step2, Q4.c_2 continuation) {
        super(continuation);
        this.step2 = step2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR adds bit 31 only, so a label of 2 reads -2147483646 with its low bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.step2.hasBluetoothScanPermission(this);
    }
}
