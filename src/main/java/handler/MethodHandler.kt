/*
 * Dispatches each Dart call by method name and answers it through the Result it came with, either
 * at once or later from a coroutine or a queued GATT operation. Initialize and scan work runs in
 * the init controller's scope. Connect builds a BluetoothDeviceController and a
 * BleConnectionManager for a scanned device and waits on the controller's connectContinuation.
 * Read, write and notify calls find the device's controller among the channel's registered
 * entries, resolve the characteristic and append a GattOperation to that device's
 * BtleOperationQueue, whose callback or PendingResult carries the reply. The init controller and
 * scanner are built before the init block registers the handler, so no call can arrive before they
 * exist.
 */
package handler

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import api.ChannelWrapper
import api.ConnectResult
import app.ble.BleConnectionManager
import app.bluetooth.BluetoothDeviceController
import app.bluetooth.ByteValueCallback
import app.bluetooth.CharacteristicCallback
import app.bluetooth.ConnectOptions
import app.bluetooth.GattOperation
import app.bluetooth.InitBluetoothContinuation
import app.bluetooth.ScannerController
import app.btle.init.BtleInitController
import concurrent.CompletableResult
import gatt.BtleOperationQueue
import gatt.OperationExecutor
import gatt.OperationResult
import gatt.OperationType
import pending.PendingResult
import app.health.connect.ActivityHolder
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
                // A missing serviceUuids list passes null rather than an empty array, and a string
                // that is not a UUID makes fromString throw.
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
                // When no controller matches, device() has already replied with an error and
                // returned null, so neither disconnect nor the null reply happens.
                it.disconnect()
                result.success(null)
            }
            // {deviceId, serviceUuid, characteristicUuid}; replies the value, null when it failed.
            "readCharacteristic" -> characteristic(call, result, null)?.let { (queue, characteristic) ->
                queue.addToQueue(
                    gatt.GattOperation(OperationType.READ, queue.executor { gatt, op -> gatt.readCharacteristic(op.characteristic) },
                        characteristic, CharacteristicCallback(CompletableResult<ByteArray?>(result), 0), null, null, 0)
                )
            }
            // {deviceId, serviceUuid, characteristicUuid, value: [bytes], withResponse (default
            // true)}; replies whether it succeeded.
            "writeCharacteristic" -> characteristic(call, result, false)?.let { (queue, characteristic) ->
                val value = call.argument<List<Int>>("value").orEmpty().map { it.toByte() }.toByteArray()
                val writeType = if (call.argument<Boolean>("withResponse") == false) BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    else BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                // The value and write type are set on the shared characteristic object only when
                // the queue runs this operation, so a write queued earlier on it does not see
                // them.
                queue.addToQueue(
                    gatt.GattOperation(OperationType.WRITE, queue.executor { gatt, op ->
                        op.characteristic.value = value
                        op.characteristic.writeType = writeType
                        gatt.writeCharacteristic(op.characteristic)
                    }, characteristic, CharacteristicCallback(CompletableResult<Boolean>(result), 1), null, null, 0)
                )
            }
            // {deviceId, serviceUuid, characteristicUuid, callbackIndex, enable}; each value the
            // device notifies reaches Dart as characteristicValue {deviceId, callbackIndex, value};
            // replies whether the device took the setting.
            "setNotify" -> characteristic(call, result, false)?.let { (queue, characteristic) ->
                val controller = device(call, result)!!
                // Only an explicit false disables; a missing enable turns notifications on.
                val enable = call.argument<Boolean>("enable") != false
                // Without the client configuration descriptor the whole call replies false at
                // once, before the callback map or the queue is touched.
                val descriptor = characteristic.getDescriptor(BtleOperationQueue.CLIENT_CONFIG_DESCRIPTOR_UUID)
                    ?: return result.success(false)
                if (enable) {
                    val callbackIndex = call.argument<Int>("callbackIndex") ?: 0
                    // The callback is stored before the descriptor write is queued and is keyed by
                    // the characteristic object, so a later enable on it replaces the entry and a
                    // disable removes it first.
                    queue.attributeMap[characteristic] =
                        CharacteristicCallback(ByteValueCallback(controller, controller.controllerId, callbackIndex), 2)
                } else {
                    queue.attributeMap.remove(characteristic)
                }
                queue.addToQueue(
                    gatt.GattOperation(OperationType.WRITE, queue.executor { gatt, op ->
                        op.descriptor.value = if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                        // setCharacteristicNotification switches local delivery and
                        // writeDescriptor informs the device. The && skips the write if the first
                        // call fails, and a false result makes the executor fail the operation.
                        gatt.setCharacteristicNotification(characteristic, enable) && gatt.writeDescriptor(op.descriptor)
                    }, null, null, descriptor, PendingResult(0, CompletableResult<Boolean>(result)), 0)
                )
            }
            else -> result.notImplemented()
        }
    }

    private fun connect(call: MethodCall, result: MethodChannel.Result) {
        val identifier = call.argument<String>("identifier")
        // Only addresses recorded by the scanner are accepted; any other identifier, or none,
        // replies UNKNOWN_DEVICE.
        val device = scanner.discoveredDevices[identifier]
            ?: return result.error("UNKNOWN_DEVICE", "No scan found device $identifier.", null)
        // Each flag is true only when Dart sends exactly true, and missing flags are false.
        val options = ConnectOptions(
            call.argument<Boolean>("skipBonding") == true,
            call.argument<Boolean>("preConnectDiscovery") == true,
            call.argument<Boolean>("preConnectRemoveBond") == true
        )
        val controller = BluetoothDeviceController(activityHolder, channel, scanner, device)
        controller.scope.launch {
            // The coroutine suspends until controller.connectContinuation is resumed with a
            // ConnectResult, so the reply below waits for the outcome of the connection attempt.
            val connectResult = suspendCancellableCoroutine<ConnectResult> { continuation ->
                controller.connectContinuation = continuation
                val manager = BleConnectionManager(ServiceContainer(activityHolder))
                manager.device = device
                manager.skipBonding = options.skipBonding
                // The router joins the manager's listeners before connect is called, so it is in
                // place for the manager's first callback.
                manager.listeners.add(controller.gattRouter)
                controller.gattSession = manager
                controller.operationQueue = BtleOperationQueue(manager)
                manager.connect(options.preConnectRemoveBond, options.preConnectDiscovery)
            }
            // deviceId is the value later calls send back, which device() compares with
            // controllerId.
            result.success(hashMapOf("deviceId" to controller.controllerId, "result" to connectResult.ordinal))
        }
    }

    /**
     * The characteristic an operation works on, once the device's checks pass (connected, both
     * UUIDs given, an operation queue); otherwise null, with [failure] as the reply.
     */
    private fun characteristic(call: MethodCall, result: MethodChannel.Result, failure: Any?): Pair<BtleOperationQueue, BluetoothGattCharacteristic>? {
        // When no controller matches, device() has already replied with an error, so this returns
        // null without the failure reply.
        val controller = device(call, result) ?: return null
        val serviceUuid = call.argument<String>("serviceUuid")?.let(UUID::fromString)
        val characteristicUuid = call.argument<String>("characteristicUuid")?.let(UUID::fromString)
        // If validateGattUuids returns false, queue stays null and the call ends in the failure
        // reply below.
        val queue = if (controller.validateGattUuids(serviceUuid, characteristicUuid)) controller.requireOperationQueue() else null
        // Any missing link (no gatt, service or characteristic) replies the failure value through
        // success, not error: null for reads, false for writes and setNotify.
        val characteristic = queue?.gatt?.getService(serviceUuid)?.getCharacteristic(characteristicUuid)
            ?: return null.also { result.success(failure) }
        return queue to characteristic
    }

    /**
     * Runs an operation's GATT call; a call the stack does not start gets no callback, so it
     * fails the operation and the queue moves on.
     */
    private fun BtleOperationQueue.executor(call: (BluetoothGatt, gatt.GattOperation) -> Boolean) = OperationExecutor { op ->
        if (gatt?.let { call(it, op) } != true) {
            // A null gatt is treated like a call that returned false, and currentOperation is
            // cleared before invokeNextQueued starts the next operation.
            currentOperation = null
            op.onError(OperationResult.GATT_OPERATION_NOT_SUCCESSFUL)
            BtleOperationQueue.invokeNextQueued(this)
        }
    }

    /** The device controller Dart names by deviceId (each registers on the channel). */
    private fun device(call: MethodCall, result: MethodChannel.Result): BluetoothDeviceController? {
        val deviceId = call.argument<Int>("deviceId")
        // Controllers are the payloads of GattOperation entries registered on the channel, and the
        // first one with a matching controllerId is used.
        return channel.registered.filterIsInstance<GattOperation>().map { it.payload }
            .filterIsInstance<BluetoothDeviceController>().firstOrNull { it.controllerId == deviceId }
            ?: null.also { result.error("UNKNOWN_DEVICE", "No device $deviceId.", null) }
    }
}
