package ca.velvavex.sphygmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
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
        // a plugin not attached to its messenger has no channel yet, and reading it throws
        assertTrue(((plugin.bia.BiaPlugin) view.plugins.get(1)).getChannel() != null);
    }
}
