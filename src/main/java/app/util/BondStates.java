/*
 * Maps a bond state number to its constant's name through one static switch.
 */
package app.util;

import android.bluetooth.BluetoothDevice;

/**
 * Names of the bond states, for the log.
 */
public final class BondStates {
    private BondStates() {
    }

    public static String describe(int bondState) {
        switch (bondState) {
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            default:
                // Any other value keeps its number in the text, so 99 becomes "UNKNOWN (99)".
                return "UNKNOWN (" + bondState + ")";
        }
    }
}
