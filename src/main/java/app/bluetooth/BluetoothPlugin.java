/*
 * Flutter plugin entry point that creates one ActivityHolder and shares it with the lifecycle
 * listener and the method handler. Engine attachment builds the ChannelWrapper on the engine's
 * binary messenger and hands it, with the holder, to a MethodHandler. Activity attach and detach,
 * including the detach and reattach around configuration changes, go to ActivityLifecycleListener.
 * Engine detachment marks the channel closed and removes its pending posts.
 */
package app.bluetooth;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import api.ChannelWrapper;
import checks.NullChecks;
import handler.MethodHandler;
import app.health.connect.ActivityHolder;

public final class BluetoothPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Set in onAttachedToEngine and null until then.
     */
    public ChannelWrapper channel;

    public final ActivityHolder activityHolder = new ActivityHolder(22);
    public final ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener(this);

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        NullChecks.checkParameter("binding", activityPluginBinding);
        this.lifecycleListener.attach(activityPluginBinding);
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        NullChecks.checkParameter("flutterPluginBinding", flutterPluginBinding);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!onAttachedToEngine");
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        NullChecks.checkExpression("getBinaryMessenger(...)", binaryMessenger);
        this.channel = new ChannelWrapper(binaryMessenger);
        new MethodHandler(this.activityHolder, this.channel);
    }

    @Override
    public final void onDetachedFromActivity() {
        this.lifecycleListener.detach();
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // A configuration change detaches fully; onReattachedToActivityForConfigChanges then
        // attaches the new binding.
        this.lifecycleListener.detach();
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        NullChecks.checkParameter("binding", flutterPluginBinding);
        ChannelWrapper channelWrapper = this.channel;
        // If the engine was never attached, throwUninitialized reports it, and the throw after it
        // ends the method even if that call returns.
        if (channelWrapper == null) {
            NullChecks.throwUninitialized("channel");
            throw null;
        }
        // Senders that check closed stop posting, and messages already queued on the handler are
        // dropped.
        channelWrapper.closed = true;
        channelWrapper.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        NullChecks.checkParameter("binding", activityPluginBinding);
        this.lifecycleListener.attach(activityPluginBinding);
    }
}
