// Stand-in for the Flutter engine: the view that runs Dart. It is the plugins' messenger and holds
// the plugins registered for it; what Dart would do is played by whoever sets dartSide.
package io.flutter.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView implements BinaryMessenger {

    /** Receives the calls the native side makes to Dart. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result callback);
    }

    public static DartSide dartSide;

    public final List<FlutterPlugin> plugins = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        if (dartSide != null) {
            // Dart answers within this call here, while the engine replies asynchronously.
            dartSide.onMethodCall(channel, new MethodCall(method, arguments), callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * Dart side: a call on a channel; a channel with no handler answers not implemented, and a
     * handler that throws answers the error "error" with the exception's message, as the engine does.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            } catch (RuntimeException e) {
                // The details are null here, where Flutter also sends the stack trace.
                result.error("error", e.getMessage(), null);
            }
        }
    }
}
