/*
 * Connects the Bluetooth plugin to the Flutter host activity. attach stores the binding, puts the
 * activity into the plugin's shared ActivityHolder, registers this object for application-wide
 * activity lifecycle callbacks, and adds activity-result and permission-result dispatchers built
 * on the same holder. detach reverses those steps and clears the holder's activity. Each lifecycle
 * callback first rejects a null activity. It then acts only when the reported activity is the one
 * in the current binding, walking the ScanStepHolder entries kept in the holder's first slot.
 * Because binding starts as null, no callback can match until attach has run.
 */
package app.bluetooth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.btle.ActivityResultDispatcher;
import app.btle.PermissionResultDispatcher;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.concurrent.ConcurrentLinkedQueue;

import checks.NullChecks;
import app.health.connect.ActivityHolder;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Current Flutter activity binding; null before attach and after detach, and while it is null
     * every lifecycle callback skips its work.
     */
    public ActivityPluginBinding binding;
    /**
     * Owning plugin, used here only to reach its shared ActivityHolder.
     */
    public final BluetoothPlugin plugin;

    public ActivityLifecycleListener(BluetoothPlugin bluetoothPlugin) {
        this.plugin = bluetoothPlugin;
    }

    /**
     * BluetoothPlugin calls this both for the first attachment and for reattachment after a
     * configuration change, so each call overwrites the previous binding and activity.
     */
    public final void attach(ActivityPluginBinding activityPluginBinding) {
        this.binding = activityPluginBinding;
        BluetoothPlugin bluetoothPlugin = this.plugin;
        Activity activity = activityPluginBinding.getActivity();
        ActivityHolder activityHolder = bluetoothPlugin.activityHolder;
        // Stores the activity in the holder's second slot; detach resets that slot to null.
        activityHolder.second = activity;
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!SET ACTIVITY TO " + activityPluginBinding.getActivity());
        Application application = activityPluginBinding.getActivity().getApplication();
        // Registering on the Application delivers callbacks for every activity of the app, which
        // is why each callback compares against the bound activity.
        application.registerActivityLifecycleCallbacks(this);
        // Both dispatchers are built with the same holder as the activity slot set above.
        activityPluginBinding.addActivityResultListener(new ActivityResultDispatcher(1, activityHolder));
        activityPluginBinding.addRequestPermissionsResultListener(new PermissionResultDispatcher(1, activityHolder));
    }

    /**
     * Returns at once when nothing is bound, so a repeated detach does nothing.
     */
    public final void detach() {
        ActivityPluginBinding activityPluginBinding = this.binding;
        if (activityPluginBinding == null) {
            return;
        }
        // The field is cleared before teardown; the local copy is still used to reach the
        // application and the listeners.
        this.binding = null;
        ActivityHolder activityHolder = this.plugin.activityHolder;
        activityHolder.second = null;
        Application application = activityPluginBinding.getActivity().getApplication();
        application.unregisterActivityLifecycleCallbacks(this);
        activityPluginBinding.removeActivityResultListener(new ActivityResultDispatcher(1, activityHolder));
        activityPluginBinding.removeRequestPermissionsResultListener(new PermissionResultDispatcher(1, activityHolder));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // With no binding the comparison is against null, and equals returns false for null, so
        // nothing runs.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            // The first slot is read as a ConcurrentLinkedQueue of ScanStepHolder entries; its
            // iterator is weakly consistent, so entries added or removed concurrently do not make
            // the loop throw.
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // Same bound-activity match as onActivityCreated; destruction of any other activity in the
        // app is ignored.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // Only a pause of the bound activity reaches the holder's queue.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // A resume of the bound activity walks the holder's queue; other activities are ignored.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        NullChecks.checkParameter("activity", activity);
        // outState is checked as well, so a null bundle is rejected before the match test.
        NullChecks.checkParameter("outState", bundle);
        ActivityPluginBinding activityPluginBinding = this.binding;
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // Same match rule: the start of an unbound activity does nothing.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        NullChecks.checkParameter("activity", activity);
        ActivityPluginBinding activityPluginBinding = this.binding;
        // A stop of the bound activity walks the queue; with no binding the test is against null
        // and fails.
        if (activity.equals(activityPluginBinding != null ? activityPluginBinding.getActivity() : null)) {
            ActivityHolder activityHolder = this.plugin.activityHolder;
            activityHolder.getClass();
            Iterable<ScanStepHolder> iterable = (ConcurrentLinkedQueue<ScanStepHolder>) activityHolder.first;
            for (ScanStepHolder scanStepHolder : iterable) {
                scanStepHolder.getClass();
            }
        }
    }
}
