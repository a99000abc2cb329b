/*
 * Message carrying a nullable enabled flag. equals and hashCode both go through
 * GattNames.normalize, so the two stay consistent. Because the instanceof check runs first, a null
 * argument gives false.
 */
package unnamed;

import app.gatt.GattNames;

import app.equality.Equality;

public final class IsEnabledMessage {
    public final Boolean enabled;

    public IsEnabledMessage(Boolean bool) {
        this.enabled = bool;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof IsEnabledMessage)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Equality.equal(GattNames.normalize(this.enabled),
                GattNames.normalize(((IsEnabledMessage) obj).enabled));
    }

    public final int hashCode() {
        Boolean bool = this.enabled;
        return GattNames.normalize(bool).hashCode();
    }

    public final String toString() {
        return "IsEnabledMessage(enabled=" + this.enabled + ")";
    }
}
