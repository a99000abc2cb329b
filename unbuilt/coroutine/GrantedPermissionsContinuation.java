/*
 * Suspension state for ActivityHolder.getGrantedPermissions, which takes only the continuation;
 * invokeSuspend saves the resumed value in result, sets the sign bit of label, and calls
 * getGrantedPermissions again with this object.
 */
package coroutine;

import client.ActivityHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GrantedPermissionsContinuation extends ContinuationImpl {

    public int label;
    public final ActivityHolder owner;

    public Object result;

    public GrantedPermissionsContinuation(ActivityHolder activityHolder, ContinuationImpl completion) {
        super(completion);
        this.owner = activityHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getGrantedPermissions(this);
    }
}
