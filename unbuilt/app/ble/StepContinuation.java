/*
 * Resume point for performConnection: stores the resumed value in result, sets label's top bit,
 * and calls BleConnectionManager.performConnection again with manager and itself.
 */
package app.ble;

public final class StepContinuation extends Q4.c_2 {
    public BleConnectionManager savedManager;
    public final BleConnectionManager manager;
    public Object result;
    public int label;

    public StepContinuation(BleConnectionManager managerObj, Q4.c_2 baseContinuation) {
        super(baseContinuation);
        manager = managerObj;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return BleConnectionManager.performConnection(manager, this);
    }
}
