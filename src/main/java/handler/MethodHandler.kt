package handler

import api.ChannelWrapper
import app.bluetooth.InitBluetoothContinuation
import app.btle.init.BtleInitController
import concurrent.CompletableResult
import host.ActivityHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch

/**
 * Answers the calls Dart makes on the BTLE plugin's channel ([ChannelWrapper.NAME]).
 */
class MethodHandler(private val activityHolder: ActivityHolder, private val channel: ChannelWrapper) :
    MethodChannel.MethodCallHandler {

    private val initController = BtleInitController(activityHolder, channel)

    init {
        channel.channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // Replies with the BluetoothInitResult ordinal.
            "initialize" -> initController.scope.launch(block = InitBluetoothContinuation(initController, CompletableResult(result)))
            else -> result.notImplemented()
        }
    }
}
