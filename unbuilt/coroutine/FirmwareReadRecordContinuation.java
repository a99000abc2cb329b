package coroutine;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for FirmwareInfo.readRecord; an exception from the binder call passes straight
 * through to the caller.
 */
public final class FirmwareReadRecordContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;

    public Object result;

    public FirmwareReadRecordContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume; the null arguments are replaced by state kept here.
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecord(null, null, this);
    }
}
