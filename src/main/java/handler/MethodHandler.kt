package handler

import api.ChannelWrapper
import app.bluetooth.InitBluetoothContinuation
import app.bluetooth.ScannerController
import app.btle.init.BtleInitController
import concurrent.CompletableResult
import host.ActivityHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Answers the calls Dart makes on the BTLE plugin's channel ([ChannelWrapper.NAME]).
 */
class MethodHandler(private val activityHolder: ActivityHolder, private val channel: ChannelWrapper) :
    MethodChannel.MethodCallHandler {

    private val initController = BtleInitController(activityHolder, channel)
    private val scanner = ScannerController(initController, channel)

    init {
        channel.channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // Replies with the BluetoothInitResult ordinal.
            "initialize" -> initController.scope.launch(block = InitBluetoothContinuation(initController, CompletableResult(result)))
            // {serviceUuids: [..] or none, timeout: ms (0: until stopScan)}; replies when the scan
            // ends, with the ScanState ordinal.
            "startScan" -> initController.scope.launch {
                val uuids = call.argument<List<String>>("serviceUuids")?.map(UUID::fromString)?.toTypedArray()
                scanner.startScan(uuids, call.argument<Int>("timeout") ?: 0, CompletableResult(result))
            }
            "stopScan" -> initController.scope.launch {
                scanner.stopScan()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
