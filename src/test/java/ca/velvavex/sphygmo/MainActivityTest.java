/*
 * Builds the app's MainActivity and checks its FlutterView's plugins: three, in the order
 * FlutterAndCdlPlugin, BiaPlugin, BluetoothPlugin, each with its channel set, and the CDL and
 * Bluetooth plugins holding this activity. The plugins are then reached by index, so the order
 * check comes first and the casts rely on it.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bluetooth.BluetoothPlugin;
import flutter.plugin.FlutterAndCdlPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import plugin.bia.BiaPlugin;
import io.flutter.view.FlutterView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThePluginsRegistered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterView view = activity.getFlutterView();
        List<String> names = new ArrayList<>();
        for (FlutterPlugin plugin : view.plugins) {
            names.add(plugin.getClass().getName());
        }
        assertEquals(List.of("flutter.plugin.FlutterAndCdlPlugin", "plugin.bia.BiaPlugin", "app.bluetooth.BluetoothPlugin"), names);
        // each is attached to the messenger (it has its channel) and the activity-aware ones to MainActivity
        FlutterAndCdlPlugin cdl = (FlutterAndCdlPlugin) view.plugins.get(0);
        BluetoothPlugin btle = (BluetoothPlugin) view.plugins.get(2);
        assertTrue(cdl.channel != null && ((BiaPlugin) view.plugins.get(1)).getChannel() != null && btle.channel != null);
        // assertSame: the very activity instance, not an equal one.
        assertSame(activity, cdl.activityProvider.context);
        assertSame(activity, btle.activityHolder.second);
    }
}
