/*
 * Suspension state for FirmwareInfo.getGrantedPermissions, carrying saved and set slots;
 * invokeSuspend puts the resumed value in value, ORs Integer.MIN_VALUE into label so its low 31
 * bits survive, then calls getGrantedPermissions again.
 */
package coroutine;

import java.util.Set;

import device.FirmwareInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirmwareGrantedPermissionsContinuation extends ContinuationImpl {

    public int label;
    public final FirmwareInfo owner;
    public Object saved;
    public Set set;

    public Object value;

    public FirmwareGrantedPermissionsContinuation(FirmwareInfo firmwareInfo, ContinuationImpl completion) {
        super(completion);
        this.owner = firmwareInfo;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getGrantedPermissions(null, this);
    }
}
