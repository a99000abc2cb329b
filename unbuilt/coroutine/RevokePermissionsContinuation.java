/*
 * Suspension state for ActivityHolder.revokeAllPermissions, which takes only the continuation;
 * invokeSuspend keeps the resumed value in result, sets the sign bit of label and re-enters
 * revokeAllPermissions with this object.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RevokePermissionsContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public RevokePermissionsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.revokeAllPermissions(this);
    }
}
