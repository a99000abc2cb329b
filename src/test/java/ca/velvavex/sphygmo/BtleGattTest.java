/*
 * Exercises reading, writing and notifications on one characteristic of a connected cuff.
 * connect() scripts the cuff with a service and a characteristic whose value is the hex 0102,
 * connects and keeps the returned device id. call() sends each GATT method with that id and both
 * UUIDs. Replies are compared directly: the value bytes, a boolean, or null once the device has
 * disconnected.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtleGattTest {

    private static final String CUFF = "AA:00:00:00:00:01";
    private static final String SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    private MainActivity activity;
    private Object deviceId;

    /** The app connected to the cuff, which offers one characteristic (value 01 02). */
    private void connect(String... lines) {
        activity = BleStandIn.start("bluetooth on", "advertise " + CUFF + " Cuff -50",
                "characteristic " + CUFF + " " + SERVICE + " " + MEASUREMENT + " 0102");
        // Extra lines go in before scanning and connecting, so a refusal such as writes ... refuse
        // is already in place for the first write.
        for (String line : lines) {
            BleStandIn.script(line);
        }
        BleStandIn.send(activity, "startScan", null);
        BleStandIn.call(activity, "stopScan", null);
        deviceId = ((Map<?, ?>) BleStandIn.call(activity, "connect", Map.of("identifier", CUFF))).get("deviceId");
        BleStandIn.toDart.clear();
    }

    private Object call(String method, Object... more) {
        // A HashMap copy because Map.of is immutable; more is read as name, value pairs, so
        // call("setNotify", "callbackIndex", 5, "enable", true) adds two keys, and an odd count
        // throws ArrayIndexOutOfBoundsException.
        Map<String, Object> arguments = new HashMap<>(Map.of("deviceId", deviceId, "serviceUuid", SERVICE,
                "characteristicUuid", MEASUREMENT));
        for (int i = 0; i < more.length; i += 2) {
            arguments.put((String) more[i], more[i + 1]);
        }
        return BleStandIn.call(activity, method, arguments);
    }

    @Test
    public void readsTheDevicesValue() {
        connect();
        assertArrayEquals(new byte[] {1, 2}, (byte[]) call("readCharacteristic"));
    }

    @Test
    public void writesAndAnswersFailureWhenTheDeviceRefuses() {
        connect("writes " + CUFF + " refuse");
        assertEquals(false, call("writeCharacteristic", "value", List.of(7)));
    }

    @Test
    public void aNotificationReachesDartWithItsCallbackIndex() {
        connect();
        assertEquals(true, call("setNotify", "callbackIndex", 5, "enable", true));

        BleStandIn.script("notify " + CUFF + " " + MEASUREMENT + " 0a0b");
        // Settling delivers the notification; exactly one message must then reach Dart, carrying
        // the hex 0a0b as [10,11], the callback index 5 given to setNotify and the connection's
        // device id.
        BleStandIn.settle(activity);
        assertEquals(1, BleStandIn.toDart.size());
        String message = BleStandIn.toDart.get(0);
        assertTrue(message, message.startsWith("characteristicValue ") && message.contains("\"callbackIndex\":5")
                && message.contains("\"value\":[10,11]") && message.contains("\"deviceId\":" + deviceId));
    }

    @Test
    public void anOperationOnADisconnectedDeviceIsRefused() {
        connect();
        BleStandIn.call(activity, "disconnect", Map.of("deviceId", deviceId));
        assertEquals(null, call("readCharacteristic"));
    }
}
