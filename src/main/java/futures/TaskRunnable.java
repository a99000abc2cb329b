/*
 * Packages a deferred action as a Runnable whose numeric kind selects, inside run(), how the
 * stored target and payload are used; kind 25 forwards a map to a Flutter channel and any other
 * kind does nothing.
 */
package futures;

import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import checks.NullChecks;
import flutter.plugin.FlutterAndCdlPlugin;

public final class TaskRunnable implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Arguments come as target, kind, payload, which is not the order the fields are declared in.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 25: {
                FlutterAndCdlPlugin flutterPlugin = (FlutterAndCdlPlugin) this.target;
                MethodChannel channel = flutterPlugin.channel;
                if (channel == null) {
                    NullChecks.throwUninitialized("channel");
                    // Marks the branch as ending for the compiler; if it is ever reached it throws
                    // NullPointerException.
                    throw null;
                }
                Map sendPayload = (Map) this.payload;
                channel.invokeMethod("dataReceived", sendPayload);
                return;
            }
        }
    }
}
