/*
 * Builds an int array with one slot per ConnectionState constant, all zero except slot 6, which is
 * set to 1. A NoSuchFieldError on reading INIT leaves the array all zero.
 */
package app.ble;

/**
 * Switch table for {@link ConnectionState}.
 */
public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$app$ble$ConnectionState;

    static {
        int[] iArr = new int[ConnectionState.values().length];
        try {
            ConnectionState state = ConnectionState.INIT;
            iArr[6] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$app$ble$ConnectionState = iArr;
    }
}
