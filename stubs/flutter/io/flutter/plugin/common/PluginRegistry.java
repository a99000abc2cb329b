// Stand-in for the Flutter engine: where plugins are registered, and the listeners of activity
// and permission results a plugin adds.
package io.flutter.plugin.common;

import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
