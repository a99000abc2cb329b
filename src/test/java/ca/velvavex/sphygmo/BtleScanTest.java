/*
 * Checks scanning against two scripted advertisers: a cuff offering the heart-rate service with
 * manufacturer data 3412aabb, and a scale without it. Each device found becomes a scanResult
 * message to Dart. The startScan reply, held in the array send returns, stays "no reply" until the
 * scan ends with SCAN_TIMED_OUT, whether by its timer or by stopScan. The main looper is idled by
 * hand to move the timers on.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ScanState;

@RunWith(RobolectricTestRunner.class)
public class BtleScanTest {

    private static final String HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb";

    private static MainActivity twoDevicesAdvertising() {
        return BleStandIn.start("bluetooth on", "advertise AA:00:00:00:00:01 Cuff -50 " + HEART_RATE + " 3412aabb",
                "advertise AA:00:00:00:00:02 Scale -70");
    }

    @Test
    public void reportsEachDeviceFoundUntilTheTimeoutEndsTheScan() {
        MainActivity activity = twoDevicesAdvertising();
        Object[] scan = BleStandIn.send(activity, "startScan", Map.of("timeout", 5000));

        List<String> found = new ArrayList<>(BleStandIn.toDart);
        // Sorted so the checks do not depend on the order in which the two results arrived.
        Collections.sort(found);
        assertEquals(found.toString(), 2, found.size());
        // Each lookahead starts right after the brace, so the fields may come in any order; the
        // data 3412aabb appears as signed bytes: 0x34 is 52, 0x12 is 18, 0xaa is -86 and 0xbb is
        // -69.
        assertTrue(found.get(0), found.get(0).matches("scanResult \\{(?=.*\"identifier\":\"AA:00:00:00:00:01\")"
                + "(?=.*\"name\":\"Cuff\")(?=.*\"rssi\":-50)(?=.*\"advDataLocalName\":\"Cuff\")"
                + "(?=.*\"advDataManufacturerSpecificData\":\\[52,18,-86,-69\\]).*"));
        assertTrue(found.get(1), found.get(1).contains("\"identifier\":\"AA:00:00:00:00:02\""));
        assertEquals("no reply", scan[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ScanState.SCAN_TIMED_OUT.ordinal(), scan[0]);
    }

    @Test
    public void aServiceFilterKeepsOnlyTheDevicesOfferingIt() {
        MainActivity activity = twoDevicesAdvertising();
        Object[] scan = BleStandIn.send(activity, "startScan", Map.of("serviceUuids", List.of(HEART_RATE)));

        assertEquals(1, BleStandIn.toDart.size());
        assertTrue(BleStandIn.toDart.get(0).contains("\"identifier\":\"AA:00:00:00:00:01\""));
        assertEquals(null, BleStandIn.call(activity, "stopScan", null));
        assertEquals(ScanState.SCAN_TIMED_OUT.ordinal(), scan[0]);
    }

    @Test
    public void aStoppedScansTimeoutDoesNotEndTheNextScan() {
        MainActivity activity = twoDevicesAdvertising();
        BleStandIn.send(activity, "startScan", Map.of("timeout", 5000));
        BleStandIn.call(activity, "stopScan", null);
        Object[] scan = BleStandIn.send(activity, "startScan", Map.of("timeout", 10000));

        // At 6000 ms the first scan's 5000 ms timer has passed without ending the second scan; the
        // second scan's own 10000 ms is reached after 4000 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("no reply", scan[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(ScanState.SCAN_TIMED_OUT.ordinal(), scan[0]);
    }

    @Test
    public void aScanStoppedWhileBluetoothWasOffCanStartAgain() {
        MainActivity activity = twoDevicesAdvertising();
        Object[] first = BleStandIn.send(activity, "startScan", Map.of());
        BleStandIn.script("bluetooth off");
        BleStandIn.call(activity, "stopScan", null);
        BleStandIn.script("bluetooth on");
        BleStandIn.toDart.clear();
        BleStandIn.send(activity, "startScan", Map.of());

        assertEquals(ScanState.SCAN_TIMED_OUT.ordinal(), first[0]);
        // Both devices are reported again, so the restarted scan works after the stop made while
        // Bluetooth was off.
        assertEquals(2, BleStandIn.toDart.size());
    }
}
