/*
 * Checks connecting to and disconnecting from a scripted cuff under Robolectric. Each test starts
 * BleStandIn with script lines, scans and connects. It then compares either the connect reply's
 * result with a ConnectResult ordinal or the messages sent to Dart with an expected list. The
 * device id is removed from those messages, so the lists can be written without knowing which id
 * the connection got.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ConnectResult;

@RunWith(RobolectricTestRunner.class)
public class BtleConnectTest {

    private static final String CUFF = "AA:00:00:00:00:01";

    /** Scans for the cuff, then connects to it; returns the connect reply. */
    private static Map<?, ?> connect(MainActivity activity) {
        BleStandIn.send(activity, "startScan", null);
        BleStandIn.call(activity, "stopScan", null);
        // Clearing here drops the scan results, so messages() afterwards holds only what the
        // connect itself sent.
        BleStandIn.toDart.clear();
        return (Map<?, ?>) BleStandIn.call(activity, "connect", Map.of("identifier", CUFF));
    }

    /** The messages to Dart, without the device id. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (String message : BleStandIn.toDart) {
            // Drops the id field with its comma, then closes any dangling comma: deviceState
            // {"state":1,"deviceId":7} becomes deviceState {"state":1,} and then deviceState
            // {"state":1}.
            messages.add(message.replaceAll("\"deviceId\":\\d+,?", "").replace(",}", "}"));
        }
        return messages;
    }

    @Test
    public void connectsThroughBondingWithTheStateAndBondMessagesInOrder() {
        Map<?, ?> reply = connect(BleStandIn.start("bluetooth on", "advertise " + CUFF + " Cuff -50"));

        assertEquals(ConnectResult.SUCCESS.ordinal(), reply.get("result"));
        assertEquals(List.of("bondState {\"bondState\":0}", "deviceState {\"state\":1}", "bondState {\"bondState\":1}",
                "bondState {\"bondState\":2}", "deviceState {\"state\":2}", "deviceState {\"state\":3}"), messages());
    }

    @Test
    public void aBondTheDeviceRefusesEndsInTheFailedResult() {
        Map<?, ?> reply = connect(BleStandIn.start("bluetooth on", "advertise " + CUFF + " Cuff -50", "bond " + CUFF + " refuse"));

        assertEquals(ConnectResult.CONNECTION_FAILED.ordinal(), reply.get("result"));
    }

    @Test
    public void disconnectingClosesTheConnection() throws InterruptedException {
        MainActivity activity = BleStandIn.start("bluetooth on", "advertise " + CUFF + " Cuff -50");
        Map<?, ?> reply = connect(activity);
        BleStandIn.toDart.clear();

        assertEquals(null, BleStandIn.call(activity, "disconnect", Map.of("deviceId", reply.get("deviceId"))));
        assertEquals(List.of("deviceState {\"state\":4}"), messages());
        // the close comes from the manager's own threads, through the main thread
        for (int i = 0; i < 500 && !shadowOf(shadowOf(BleStandIn.device(CUFF)).getBluetoothGatts().get(0)).isClosed(); i++) {
            Thread.sleep(10);
            BleStandIn.settle(activity);
        }
        assertTrue(shadowOf(shadowOf(BleStandIn.device(CUFF)).getBluetoothGatts().get(0)).isClosed());
    }
}
