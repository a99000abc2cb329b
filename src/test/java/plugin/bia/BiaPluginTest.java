/*
 * Starts MainActivity before each test and calls the BIA channel through FlutterView.callFromDart.
 * The tests check that "calculate" returns a map of body-composition values that rises with
 * weight, that a negative impedance is answered with INVALID_ARGUMENT, and that any other method
 * is not implemented.
 */
package plugin.bia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ca.velvavex.sphygmo.MainActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

@RunWith(RobolectricTestRunner.class)
public class BiaPluginTest {

    private static final String CHANNEL = "com.andonline.hearttrack.flutter_and_uc450_bia_sdk";

    private FlutterView view;
    /**
     * Holds the latest reply. call returns it straight after callFromDart, so a reply delivered
     * later would leave the value the field held before.
     */
    private Object reply;

    @Before
    public void start() {
        view = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterView();
    }

    private Object call(String method, Map<String, Object> arguments) {
        view.callFromDart(CHANNEL, method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                reply = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the error code is kept, so tests compare against the code string.
                reply = errorCode;
            }

            public void notImplemented() {
                reply = "not implemented";
            }
        });
        return reply;
    }

    private Map<?, ?> calculate(double height, double weight, int impedance) {
        // Age 40 and gender 1 stay fixed, so only height, weight and impedance vary between calls.
        return (Map<?, ?>) call("calculate", Map.of("height", height, "weight", weight, "age", 40, "gender", 1, "impedance", impedance));
    }

    @Test
    public void calculatesTheBodyCompositionFromTheInputs() {
        Map<?, ?> lean = calculate(180.0, 72.0, 480);
        Map<?, ?> heavy = calculate(180.0, 95.0, 480);
        // The reply map is expected to hold exactly 18 entries.
        assertEquals(18, lean.size());
        // more weight at the same height and impedance: more fat (with height and weight swapped, less)
        assertTrue((Float) heavy.get("bodyFatIndex") > (Float) lean.get("bodyFatIndex"));
        assertTrue((Float) heavy.get("visceralFatArea") > (Float) lean.get("visceralFatArea"));
    }

    @Test
    public void answersInvalidArgumentForAnInputOutOfRange() {
        // Only the impedance of -5 differs from a valid call, so the error is attributable to it.
        assertEquals("INVALID_ARGUMENT", call("calculate", Map.of("height", 180.0, "weight", 72.0, "age", 40, "gender", 1, "impedance", -5)));
    }

    @Test
    public void answersNotImplementedForAnyOtherMethod() {
        assertEquals("not implemented", call("version", Map.of()));
    }
}
