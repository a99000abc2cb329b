/*
 * Bridges a Flutter method channel to a CredentialHolder. onAttachedToEngine opens the channel and
 * registers this object as its handler. onMethodCall turns each of three start variants into one
 * controller.start call and then replies success. The activity lifecycle callbacks attach and
 * detach the same ActivityProvider that the controller was built with, so the controller and the
 * activity hooks share it. Engine attachment must happen before onDetachedFromEngine, which
 * otherwise reports the channel as uninitialized. Unknown or null method names get notImplemented.
 */
package flutter.plugin;

import app.provider.ActivityProvider;

import connection.CredentialHolder;

import pending.PendingResult;

import checks.NullChecks;

import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plugin that routes method-channel calls to a CredentialHolder and tracks activity
 * attachment through activityProvider.
 */
public final class FlutterAndCdlPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Set only in onAttachedToEngine and null until then, which onDetachedFromEngine treats as an
     * error.
     */
    public MethodChannel channel;
    public final ActivityProvider activityProvider = new ActivityProvider(27, (byte) 0);
    /**
     * Field initializers run in textual order, so activityProvider is already built here; moving
     * this line above it would pass null.
     */
    public final CredentialHolder controller = new CredentialHolder(this.activityProvider, new PendingResult(22, this));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        NullChecks.checkParameter("binding", activityPluginBinding);
        this.activityProvider.attach(activityPluginBinding);
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        NullChecks.checkParameter("flutterPluginBinding", flutterPluginBinding);
        // The Dart side must open a channel with this exact name for its calls to reach
        // onMethodCall.
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.andonline.hearttrack.flutter_and_cdl");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromActivity() {
        this.activityProvider.detach();
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // A config-change detach is handled like a full detach;
        // onReattachedToActivityForConfigChanges attaches again afterwards.
        this.activityProvider.detach();
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        NullChecks.checkParameter("binding", flutterPluginBinding);
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            // Unregistering the handler stops further calls from reaching this plugin, but the
            // channel field itself is kept.
            methodChannel.setMethodCallHandler(null);
        } else {
            NullChecks.throwUninitialized("channel");
            throw null;
        }
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        NullChecks.checkParameter("call", methodCall);
        NullChecks.checkParameter("result", result);
        String method = methodCall.method;
        if (method != null) {
            // The hash narrows the name and equals then confirms it, so a different string with
            // the same hash still falls through to notImplemented.
            int hashCode = method.hashCode();
            CredentialHolder controller = this.controller;
            if (hashCode != 109757538) {
                if (hashCode != 227391948) {
                    if (hashCode == 1166671256 && method.equals("startAndReadStoredData")) {
                        String deviceIdentifier = (String) methodCall.argument("deviceIdentifier");
                        String userEmail = (String) methodCall.argument("userEmail");
                        // Missing string arguments become empty strings, nickname is passed as
                        // null, and the final flag is true only for this method. Example: a call
                        // with only deviceIdentifier "d1" gives start("d1", "", null, true).
                        controller.start(deviceIdentifier == null ? "" : deviceIdentifier, userEmail == null ? "" : userEmail, null, true);
                        // Success is sent with no value right after start returns, so the Dart
                        // side gets no data that start produces.
                        result.success(null);
                        return;
                    }
                } else if (method.equals("startAndUpdateNickname")) {
                    String deviceIdentifier = (String) methodCall.argument("deviceIdentifier");
                    String userEmail = (String) methodCall.argument("userEmail");
                    String nickname = (String) methodCall.argument("nickname");
                    // Unlike the other two methods, this passes a nickname (an empty string when
                    // missing), and the flag is false.
                    controller.start(deviceIdentifier == null ? "" : deviceIdentifier, userEmail == null ? "" : userEmail, nickname == null ? "" : nickname, false);
                    result.success(null);
                    return;
                }
            } else if (method.equals("start")) {
                String deviceIdentifier = (String) methodCall.argument("deviceIdentifier");
                String userEmail = (String) methodCall.argument("userEmail");
                Boolean triCheck = (Boolean) methodCall.argument("triCheck");
                // Same call shape as startAndReadStoredData except that the final flag is false.
                controller.start(deviceIdentifier == null ? "" : deviceIdentifier, userEmail == null ? "" : userEmail, null, false);
                result.success(null);
                return;
            }
        }
        // Reached for a null method name, an unmatched hash, or a matching hash whose string
        // differs.
        result.notImplemented();
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        NullChecks.checkParameter("binding", activityPluginBinding);
        this.activityProvider.attach(activityPluginBinding);
    }
}
