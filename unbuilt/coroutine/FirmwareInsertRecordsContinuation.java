/*
 * Suspension state for FirmwareInfo.insertRecords: on resume the incoming value goes to result,
 * label gains its sign bit, so 0 becomes Integer.MIN_VALUE, and insertRecords is re-entered with
 * this continuation.
 */
package coroutine;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirmwareInsertRecordsContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;

    public Object result;

    public FirmwareInsertRecordsContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.insertRecords(null, this);
    }
}
