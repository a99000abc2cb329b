/*
 * Suspension state for ActivityHolder.readRecords; on resume the value lands in result, the top
 * bit of label is set while its lower bits are kept, and readRecords is called again with null and
 * itself.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadRecordsContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public ReadRecordsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecords(null, this);
    }
}
