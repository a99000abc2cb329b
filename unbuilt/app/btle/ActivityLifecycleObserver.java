/*
 * Receives activity lifecycle events and acts only on those for the activity held by the current
 * ActivityPluginBinding. Each event compares its activity with the binding's activity, and only on
 * a match walks the provider's callback queue. The binding is mutable and is not set by this
 * class. While it is null, or holds no activity, no event matches.
 */
package app.btle;

import provider.ActivityProvider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.concurrent.ConcurrentLinkedQueue;

import callback.ActivityCallback;

// Walks the activity provider's callbacks on lifecycle events of the bound plugin activity;
// the callbacks take no action on these events.
public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    public final ActivityProvider activityProvider;
    /**
     * Left null by the constructor. While it is null, every lifecycle event is filtered out.
     */
    public ActivityPluginBinding activityBinding;

    public ActivityLifecycleObserver(ActivityProvider activityProvider) {
        Y4.j.e("activityProvider", activityProvider);
        this.activityProvider = activityProvider;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Y4.j.e("activity", activity);

        // Read once into a local, so the null check and getActivity() use the same binding even if
        // the field is replaced meanwhile.
        ActivityPluginBinding activityBinding = this.activityBinding;
        // equals is called on the event's activity, so a missing binding yields a false comparison
        // rather than a NullPointerException. Events for any other activity stop here.
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            // A ConcurrentLinkedQueue iterator is weakly consistent, so callbacks added or removed
            // during the walk do not throw ConcurrentModificationException.
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Y4.j.e("activity", activity);
        ActivityPluginBinding activityBinding = this.activityBinding;
        // Same binding filter as onActivityCreated. A destroyed activity that is no longer the
        // bound one is not matched.
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Y4.j.e("activity", activity);
        ActivityPluginBinding activityBinding = this.activityBinding;
        // Same filter as onActivityCreated; pauses of other activities are ignored.
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Y4.j.e("activity", activity);
        ActivityPluginBinding activityBinding = this.activityBinding;
        // Same filter as onActivityCreated, applied on each resume.
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Y4.j.e("activity", activity);
        Y4.j.e("outState", outState);
        ActivityPluginBinding activityBinding = this.activityBinding;
        // outState is only passed to the check above and is not otherwise used, and the same
        // binding filter applies.
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Y4.j.e("activity", activity);
        ActivityPluginBinding activityBinding = this.activityBinding;
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            // Same filter as onActivityCreated, applied on each start.
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Y4.j.e("activity", activity);
        ActivityPluginBinding activityBinding = this.activityBinding;
        if (activity.equals(activityBinding != null ? activityBinding.getActivity() : null)) {
            // Same filter as onActivityCreated, applied on each stop.
            for (ActivityCallback callback : (ConcurrentLinkedQueue<ActivityCallback>) activityProvider.callbacks) {
            }
        }
    }
}
