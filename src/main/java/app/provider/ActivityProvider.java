package app.provider;

import java.util.concurrent.ConcurrentLinkedQueue;

import flutter.plugin.ActivityCallback;

import android.content.Context;

import data.DatabaseWorker;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * R8-merged holder with two roles. Built with (27, 0) it tracks the activity a plugin is attached
 * to: context holds that activity while attached. Built with a context and a listener it is the
 * CDL database manager: databaseWorker runs the database tasks and listener is told of
 * their results.
 */
public final class ActivityProvider {
    public Object context;
    public Object databaseWorker;
    public Object listener;
    /** The plugin's activity callbacks, which the activity-result dispatchers' kind 0 walks. */
    public final ConcurrentLinkedQueue<ActivityCallback> callbacks = new ConcurrentLinkedQueue<>();

    /**
     * All three fields stay null; context is set only between attach and detach.
     */
    public ActivityProvider(int kind, byte unused) {
    }

    public ActivityProvider(Context context, Object listener) {
        this.context = context;
        this.listener = listener;
        // Each holder built this way starts its own database thread here.
        this.databaseWorker = new DatabaseWorker(this);
    }

    public void attach(ActivityPluginBinding binding) {
        context = binding.getActivity();
    }

    public void detach() {
        // Cleared on detach so the finished activity is not kept; anyone reading context must
        // allow null.
        context = null;
    }
}
