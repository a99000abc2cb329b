/*
 * Handler on the given Looper that first runs the base handling, then passes every message to its
 * owning state machine's handleMessage on that Looper's thread.
 */
package app.ble.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class EventHandler extends Handler {
    public final DeviceStateMachine owner;

    public EventHandler(final DeviceStateMachine owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        owner.handleMessage(message);
    }
}
