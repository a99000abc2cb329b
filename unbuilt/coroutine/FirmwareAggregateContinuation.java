/*
 * Suspension state for FirmwareInfo.aggregate: invokeSuspend records the resumed value, sets the
 * top bit of label without touching the rest, so 1 becomes -2147483647, and calls aggregate again.
 */
package coroutine;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirmwareAggregateContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;

    public Object result;

    public FirmwareAggregateContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.aggregate(null, this);
    }
}
