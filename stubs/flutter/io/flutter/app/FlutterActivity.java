// Stand-in for the Flutter engine: the activity that hosts the Flutter view (v1 embedding).
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity implements PluginRegistry {

    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's activity, this one creates the view but never sets it as its content
        // view.
        flutterView = new FlutterView();
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        flutterView.plugins.add(plugin);
    }
}
