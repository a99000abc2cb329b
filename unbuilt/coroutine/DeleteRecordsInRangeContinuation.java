/*
 * Suspension state for ActivityHolder.deleteRecordsInRange; on resume invokeSuspend keeps the
 * incoming value in result, ORs Integer.MIN_VALUE into label, and re-enters deleteRecordsInRange
 * passing two nulls and this continuation.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteRecordsInRangeContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public DeleteRecordsInRangeContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteRecordsInRange(null, null, this);
    }
}
