/*
 * Message carrying a nullable enable flag, written by WakelockMessageCodec under type byte 129.
 * equals and hashCode both use the GattNames.normalize result, so they agree, and a null or
 * non-ToggleMessage argument gives false.
 */
package unnamed;

import app.gatt.GattNames;

import app.equality.Equality;

public final class ToggleMessage {
    public final Boolean enable;

    public ToggleMessage(Boolean bool) {
        this.enable = bool;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ToggleMessage)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Equality.equal(GattNames.normalize(this.enable),
                GattNames.normalize(((ToggleMessage) obj).enable));
    }

    public final int hashCode() {
        Boolean bool = this.enable;
        return GattNames.normalize(bool).hashCode();
    }

    public final String toString() {
        return "ToggleMessage(enable=" + this.enable + ")";
    }
}
