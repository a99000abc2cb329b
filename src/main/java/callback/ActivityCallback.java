package callback;

/**
 * One of the cuff plugin's activity callbacks, as the result dispatchers' kind 0 walks them.
 */
public final class ActivityCallback {
}
