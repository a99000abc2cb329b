/*
 * Suspension state for ActivityHolder.updateRecords: resuming records the incoming value and ORs
 * Integer.MIN_VALUE into label, so 2 turns into -2147483646, then calls updateRecords again with
 * null and this continuation.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateRecordsContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public UpdateRecordsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateRecords(null, this);
    }
}
