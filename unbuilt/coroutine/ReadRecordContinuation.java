/*
 * Suspension state for ActivityHolder.readRecord with a string slot; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label, and re-enters readRecord passing two nulls
 * and this continuation.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadRecordContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;
    public String string;

    public Object result;

    public ReadRecordContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecord(null, null, this);
    }
}
