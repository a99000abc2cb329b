/*
 * Holds the resume state for hasFineLocationPermission. invokeSuspend saves the result, sets
 * label's top bit and calls that method on step again with this object.
 */
package app.bluetooth;

import app.btle.init.BtleInitController;

public final class LocationPermissionContinuation extends Q4.c_2 {
    public Object result;
    public int label;
    public final BtleInitController step;

    public LocationPermissionContinuation(BtleInitController step, Q4.c_2 continuation) {
        super(continuation);
        this.step = step;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Example: a label of 0 becomes Integer.MIN_VALUE; only bit 31 changes.
        this.label |= Integer.MIN_VALUE;
        return this.step.hasFineLocationPermission(this);
    }
}
