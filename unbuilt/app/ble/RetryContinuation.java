/*
 * Resume point for BleConnectionManager.onConnectionStateChange: stores the resumed value, sets
 * label's top bit, and calls it again with mgr, a null, two zeros and itself.
 */
package app.ble;

public final class RetryContinuation extends Q4.c_2 {
    public int attempt;
    public BleConnectionManager manager;
    public int maxAttempts;
    public Object result;
    public int label;
    public final BleConnectionManager mgr;

    public RetryContinuation(BleConnectionManager mgrManager, Q4.c_2 baseContinuation) {
        super(baseContinuation);
        mgr = mgrManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return BleConnectionManager.onConnectionStateChange(mgr, null, 0, 0, this);
    }
}
