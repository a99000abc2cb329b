package provider;

import java.util.concurrent.ConcurrentLinkedQueue;

import callback.ActivityCallback;

/**
 * The cuff plugin's activity provider as the result dispatchers' kind 0 reads it: its callbacks.
 */
public final class ActivityProvider {
    public final ConcurrentLinkedQueue<ActivityCallback> callbacks = new ConcurrentLinkedQueue<>();
}
