/*
 * Checks the initialize reply against BluetoothInitResult ordinals for three scripted setups:
 * Bluetooth on with permissions granted, Bluetooth off with the enable prompt refused, and a
 * denied permission.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import status.BluetoothInitResult;

@RunWith(RobolectricTestRunner.class)
public class BtleInitTest {

    /**
     * Each call starts a new activity from the given script lines and returns only the initialize
     * reply.
     */
    private static Object initialize(String... lines) {
        return BleStandIn.call(BleStandIn.start(lines), "initialize", null);
    }

    @Test
    public void initialisesWithPermissionsGrantedAndBluetoothOn() {
        assertEquals(BluetoothInitResult.SUCCESS.ordinal(), initialize("bluetooth on", "permissions grant"));
    }

    @Test
    public void stopsWhenBluetoothIsOffAndTheUserRefusesToTurnItOn() {
        assertEquals(BluetoothInitResult.BTLE_NOT_ENABLED.ordinal(),
                initialize("bluetooth off", "permissions grant", "prompts refuse"));
    }

    @Test
    public void stopsWhenAPermissionIsDenied() {
        assertEquals(BluetoothInitResult.ANDROID_BT_SCAN_AND_CONNECT_PERMISSIONS_NOT_GRANTED.ordinal(),
                initialize("bluetooth on", "permissions deny"));
    }
}
