/*
 * Suspension state for FirmwareInfo.filterGrantedPermissions, with saved and set slots alongside
 * label; resuming stores the incoming value in value, sets the sign bit of label and re-enters
 * filterGrantedPermissions with null and this continuation.
 */
package coroutine;

import java.util.Set;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirmwareFilterPermissionsContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;
    public Object saved;
    public Set set;

    public Object value;

    public FirmwareFilterPermissionsContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.filterGrantedPermissions(null, this);
    }
}
