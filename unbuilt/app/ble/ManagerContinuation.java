/*
 * Resume point for performDisconnect: stores the resumed value in result, sets label's top bit,
 * and calls mgr.performDisconnect again with a null first argument and itself.
 */
package app.ble;

public final class ManagerContinuation extends Q4.c_2 {
    public s5.d_2 lock;
    public BleConnectionManager manager;
    public final BleConnectionManager mgr;
    public Object state;
    public Object result;
    public int label;

    public ManagerContinuation(BleConnectionManager managerObj, Q4.c_2 baseContinuation) {
        super(baseContinuation);
        mgr = managerObj;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return mgr.performDisconnect(null, this);
    }
}
