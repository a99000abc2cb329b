/*
 * Suspension state for FirmwareInfo.readRecords; invokeSuspend stores the resumed value, sets the
 * high bit of label while keeping its lower bits, and re-enters readRecords passing null and
 * itself.
 */
package coroutine;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirmwareReadRecordsContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;

    public Object result;

    public FirmwareReadRecordsContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecords(null, this);
    }
}
