/*
 * Builds short log labels for GATT attributes from their UUIDs. A descriptor's label also names
 * the characteristic it belongs to, since the same descriptor UUID can appear under many
 * characteristics.
 */
package helpers;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Names of GATT attributes, for the log.
 */
public final class GattNames {
    private GattNames() {
    }

    public static String describeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return "characteristic " + characteristic.getUuid();
    }

    public static String describeDescriptor(BluetoothGattDescriptor descriptor) {
        return "descriptor " + descriptor.getUuid() + " of characteristic " + descriptor.getCharacteristic().getUuid();
    }
}
