/*
 * Supplies fixed failure texts as Function0 values. BOND_MESSAGE (kind 0) names
 * BluetoothDevice::createBond, while CONNECT_MESSAGE and any other non-zero kind name
 * BluetoothGatt::connectGatt, and invoke just returns that string.
 */
package app.ble;

public final class ThreadCheckMessage implements kotlin.jvm.functions.Function0<Object> {
    public static final ThreadCheckMessage BOND_MESSAGE = new ThreadCheckMessage(0);
    public static final ThreadCheckMessage CONNECT_MESSAGE = new ThreadCheckMessage(1);
    public final int kind;

    public ThreadCheckMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Main thread check failed before calling BluetoothDevice::createBond";
            default:
                return "Main thread check failed before calling BluetoothGatt::connectGatt";
        }
    }
}
