/*
 * Immutable set of three connection flags with value equality, hashing and text form over all of
 * them.
 */
package app.bluetooth;

public final class ConnectOptions {
    public final boolean skipBonding;
    public final boolean preConnectDiscovery;
    public final boolean preConnectRemoveBond;

    public ConnectOptions(boolean skipBonding, boolean preConnectDiscovery, boolean preConnectRemoveBond) {
        this.skipBonding = skipBonding;
        this.preConnectDiscovery = preConnectDiscovery;
        this.preConnectRemoveBond = preConnectRemoveBond;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof ConnectOptions)) {
            return false;
        }
        ConnectOptions connectOptions = (ConnectOptions) obj;
        if (this.skipBonding != connectOptions.skipBonding) {
            return false;
        }
        if (this.preConnectDiscovery != connectOptions.preConnectDiscovery) {
            return false;
        }
        return this.preConnectRemoveBond == connectOptions.preConnectRemoveBond;
    }

    @Override
    public final int hashCode() {
        // Combines the three Boolean hashes (1231 for true, 1237 for false) with multiplier 31.
        // Example with all false: (1237*31 + 1237)*31 + 1237 = 1228341.
        int result = Boolean.hashCode(this.skipBonding) * 31;
        result = (Boolean.hashCode(this.preConnectDiscovery) + result) * 31;
        return Boolean.hashCode(this.preConnectRemoveBond) + result;
    }

    @Override
    public final String toString() {
        // Produces text such as BluetoothDeviceConnectOptions(skipBonding=true,
        // preConnectDiscovery=false, preConnectRemoveBond=false).
        StringBuilder sb = new StringBuilder("BluetoothDeviceConnectOptions(skipBonding=");
        sb.append(this.skipBonding);
        sb.append(", preConnectDiscovery=");
        sb.append(this.preConnectDiscovery);
        sb.append(", preConnectRemoveBond=");
        sb.append(this.preConnectRemoveBond);
        sb.append(")");
        return sb.toString();
    }
}
