package handler

import api.ChannelWrapper
import api.ConnectResult
import app.ble.BleConnectionManager
import app.bluetooth.BluetoothDeviceController
import app.bluetooth.ConnectOptions
import app.bluetooth.GattOperation
import app.bluetooth.InitBluetoothContinuation
import app.bluetooth.ScannerController
import app.btle.init.BtleInitController
import concurrent.CompletableResult
import gatt.BtleOperationQueue
import host.ActivityHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import services.ServiceContainer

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
            // {identifier (a scanned device's address), skipBonding, preConnectRemoveBond,
            // preConnectDiscovery}; replies {deviceId, result: the ConnectResult ordinal}.
            "connect" -> connect(call, result)
            // {deviceId}
            "disconnect" -> device(call, result)?.let {
                it.disconnect()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    private fun connect(call: MethodCall, result: MethodChannel.Result) {
        val identifier = call.argument<String>("identifier")
        val device = scanner.discoveredDevices[identifier]
            ?: return result.error("UNKNOWN_DEVICE", "No scan found device $identifier.", null)
        val options = ConnectOptions(
            call.argument<Boolean>("skipBonding") == true,
            call.argument<Boolean>("preConnectDiscovery") == true,
            call.argument<Boolean>("preConnectRemoveBond") == true
        )
        val controller = BluetoothDeviceController(activityHolder, channel, scanner, device)
        controller.scope.launch {
            val connectResult = suspendCancellableCoroutine<ConnectResult> { continuation ->
                controller.connectContinuation = continuation
                val manager = BleConnectionManager(ServiceContainer(activityHolder))
                manager.device = device
                manager.skipBonding = options.skipBonding
                manager.listeners.add(controller.gattRouter)
                controller.gattSession = manager
                controller.operationQueue = BtleOperationQueue(manager)
                manager.connect(options.preConnectRemoveBond, options.preConnectDiscovery)
            }
            result.success(hashMapOf("deviceId" to controller.controllerId, "result" to connectResult.ordinal))
        }
    }

    /** The device controller Dart names by deviceId (each registers on the channel). */
    private fun device(call: MethodCall, result: MethodChannel.Result): BluetoothDeviceController? {
        val deviceId = call.argument<Int>("deviceId")
        return channel.registered.filterIsInstance<GattOperation>().map { it.payload }
            .filterIsInstance<BluetoothDeviceController>().firstOrNull { it.controllerId == deviceId }
            ?: null.also { result.error("UNKNOWN_DEVICE", "No device $deviceId.", null) }
    }
}
