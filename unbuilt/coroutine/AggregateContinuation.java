/*
 * Suspension state for ActivityHolder.aggregate: invokeSuspend stores the resumed value in result,
 * sets the sign bit of label, then re-enters aggregate with null and this continuation.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AggregateContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public AggregateContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The lower bits stay intact: label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.owner.aggregate(null, this);
    }
}
