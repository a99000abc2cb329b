/*
 * Suspension state for ActivityHolder.deleteRecords with two list slots; invokeSuspend saves the
 * resumed value in result, sets the sign bit of label and calls deleteRecords again with three
 * null arguments and itself.
 */
package coroutine;

import java.util.List;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteRecordsContinuation extends ContinuationImpl {

    public int label;
    public List list1;
    public List list2;
    public final ActivityHolder owner;

    public Object result;

    public DeleteRecordsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteRecords(null, null, null, this);
    }
}
