/*
 * Holds the resume state for getActivity. invokeSuspend keeps the incoming result, sets label's
 * top bit and calls getActivity on step again with this object.
 */
package app.bluetooth;

import app.btle.init.BtleInitController;

public final class ScanStepContinuation extends Q4.c_2 {
    public Object result;
    public int label;
    public final BtleInitController step;

    public ScanStepContinuation(BtleInitController step, Q4.c_2 continuation) {
        super(continuation);
        this.step = step;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Example: a label of 1 becomes -2147483647; the lower bits are kept.
        this.label |= Integer.MIN_VALUE;
        return this.step.getActivity(this);
    }
}
