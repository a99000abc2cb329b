/*
 * Resume point for Delays.delay: stores the resumed value, sets label's top bit, and calls delay
 * again with 0L, two nulls and itself.
 */
package app.ble;

import app.coroutines.Delays;

public final class DelayContinuation extends Q4.c_2 {
    public Throwable error;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return Delays.delay(0L, null, null, this);
    }

    public DelayContinuation(O4.d_2 continuation) {
        super(continuation);
    }
}
