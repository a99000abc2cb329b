/*
 * Acts as the activity binding for the bridge's plugins. The constructor hands this object to each
 * ActivityAware plugin, and those plugins add or remove result listeners through the methods
 * below. handleRequestResult later replays a request code to them. The FlutterBridge passed in has
 * already attached every plugin to the engine in its own constructor, so engine attachment always
 * comes before activity attachment.
 */
package app.device.bridge;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.device.bridge.flutter.FlutterBridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Attaches the plugins to the activity and hands them the activity's request results by request
 * code.
 */
public final class LifecycleHelper implements ActivityPluginBinding {

    private final Activity activity;
    private final List<PluginRegistry.ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionsResultListeners = new ArrayList<>();

    public LifecycleHelper(Activity activity, FlutterBridge flutterBridge) {
        this.activity = activity;
        // Plugins that don't implement ActivityAware are skipped. The listener lists are field
        // initializers, so they exist before this loop, and a plugin may register listeners from
        // inside onAttachedToActivity.
        for (FlutterPlugin plugin : flutterBridge.plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }
    }

    /** The first listener that claims the request code ends the walk. */
    public void handleRequestResult(int requestCode) {
        // The walk runs over a copy, so a listener that adds or removes listeners during its
        // callback changes only the live list, not this loop. Every listener sees RESULT_OK and a
        // null Intent, whatever the request.
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, Activity.RESULT_OK, null)) {
                return;
            }
        }
        // Permission listeners are only tried when no activity-result listener returned true; each
        // gets empty permission and grant arrays.
        for (PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(permissionsResultListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, new String[0], new int[0])) {
                return;
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    @Override
    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.add(listener);
    }

    @Override
    public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.remove(listener);
    }
}
