/*
 * Suspension state for ActivityHolder.insertRecords with one list slot; resuming stores the
 * incoming value in result and ORs Integer.MIN_VALUE into label, so 3 becomes -2147483645, then
 * re-enters insertRecords with null and itself.
 */
package coroutine;

import java.util.List;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InsertRecordsContinuation extends ContinuationImpl {

    public int label;
    public List list;
    public final ActivityHolder owner;

    public Object result;

    public InsertRecordsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.insertRecords(null, this);
    }
}
