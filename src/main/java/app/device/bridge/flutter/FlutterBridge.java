package app.device.bridge.flutter;

import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.view.FlutterView;

/**
 * Attaches the registered plugins to the engine: the Flutter view is their messenger.
 */
public final class FlutterBridge {

    public final List<FlutterPlugin> plugins;

    public FlutterBridge(FlutterView flutterView) {
        // The view's own list, not a copy, so LifecycleHelper walks the same plugins.
        this.plugins = flutterView.plugins;
        // One binding is shared by all plugins, which are attached in list order.
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(flutterView);
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
        }
    }
}
