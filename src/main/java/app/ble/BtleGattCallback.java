package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.bluetooth.CharacteristicCallback;
import app.bluetooth.GattCallbackRouter;
import app.util.HexUtil;
import gatt.BtleOperationQueue;
import gatt.GattOperation;
import gatt.OperationResult;
import gatt.OperationType;
import helpers.GattNames;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import logging.BleLog;
import status.GattStatus;

/**
 * The GATT callback of one BTLE connection: it hands each event to its BleConnectionManager and
 * the manager's listeners. These are the branches of mode 1 of the R8-merged
 * app/ble/callback/GattClientCallback (which the cuff plugin shares), kept as their own class.
 */
public final class BtleGattCallback extends BluetoothGattCallback {

    public final BleConnectionManager owner;

    public BtleGattCallback(BleConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * Returns the address of the gatt's device, or "[Null]" if there is none.
     */
    public static String getDeviceAddress(BluetoothGatt gatt) {
        final BluetoothDevice device = gatt.getDevice();
        if (device != null) {
            final String address = device.getAddress();
            if (address != null) {
        return address;
            }
        }

        return "[Null]";
    }

    /**
     * Call back when the connection state changed.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onConnectionStateChange");
        if (gatt == null)
            BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onConnectionStateChange.");

        else {
            final String message = "Device " + getDeviceAddress(gatt) + " connection state changed to "
                    + GattStatus.stateToString(newState) + " with status " + GattStatus.statusToString(status) + ".";
            if (status != BluetoothGatt.GATT_SUCCESS)
                BleLog.error("BleConnectionManager", message);
            else
                BleLog.info("BleConnectionManager", message);

            final BleConnectionManager connectionManager = owner;
            // The state change is handed to a coroutine in the manager's scope, so this
            // binder callback returns without waiting for the connection work to finish.
            BuildersKt.launch(connectionManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectGattLambda(connectionManager, gatt, status, newState));

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0:
                        break;
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onServicesDiscovered");
        if (gatt == null)
            BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onServicesDiscovered.");

        else {

            if (status != BluetoothGatt.GATT_SUCCESS)
                BleLog.error("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " service discovery failed with status " + GattStatus.statusToString(status) + ".");

            else if (BleLog.isLoggable()) {
                BleLog.info("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " service discovery completed successfully.");
            }

            final BleConnectionManager connectionManager = owner;
            // Discovery handling is passed to a coroutine in the manager's scope, so it
            // runs after this callback has returned.
            BuildersKt.launch(connectionManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServicesDiscoveredLambda(connectionManager, gatt, status));

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0: {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicChanged");

        // A null argument is logged and the whole callback is dropped, so listeners are
        // not notified.
        if (gatt == null || characteristic == null)
            BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicChanged.");

        else {
            if (BleLog.isVerboseEnabled()) {
                final String deviceAddress = getDeviceAddress(gatt);
                final UUID uuid = characteristic.getUuid();
                // The value length and hex dump are built only when verbose logging is on,
                // so a notification costs no formatting in normal runs.
                final int length = characteristic.getValue().length;
                final String value = HexUtil.toHex(characteristic.getValue());
                BleLog.verbose("BleConnectionManager", "Device "
                        + deviceAddress + " characteristic " + uuid + " changed."
                        + "\nValue (" + length + " bytes): [" + value + "]");
            }

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0:  {
                        break;
                    }
                    default:  {
                        if (BleLog.isDebugEnabled())
                            BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicChanged for " + GattNames.describeCharacteristic(characteristic) + ".");

                        final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                        // A disconnected queue is skipped, but the remaining listeners are
                        // still visited.
                        if (queue.isDisconnected())
                            continue;

                        // The callback is looked up by the characteristic object itself,
                        // so the lookup depends on how the map's key type defines
                        // equality.
                        final CharacteristicCallback callback = (CharacteristicCallback) queue.attributeMap.get(characteristic);
                        if (callback == null)
                            BleLog.warn("BtleOperationQueue", "Notification or indication received for " + GattNames.describeCharacteristic(characteristic) + ", but no callback was found to call.");

                        else
                            callback.onCharacteristicResult(characteristic, OperationResult.SUCCESS);

                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicRead");

        // A null argument is logged and skipped, so no operation completes and the queue
        // does not advance from this callback.
        if (gatt == null || characteristic == null)
            BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicRead.");

        else {
            if (status != BluetoothGatt.GATT_SUCCESS)
                BleLog.error("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read failed with status " + GattStatus.statusToString(status) + ".");

            else if (BleLog.isVerboseEnabled())
                BleLog.verbose("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read successfully."
                        + "\nValue (" + characteristic.getValue().length + " bytes): [" + HexUtil.toHex(characteristic.getValue()) + "]");

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0:  {
                        break;
                    }
                    default:

                        if (BleLog.isDebugEnabled())
                            BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicRead for " + GattNames.describeCharacteristic(characteristic) + " with status " + GattStatus.statusToString(status) + ".");

                        final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                        if (queue.isDisconnected())
                            continue;

                        final GattOperation lastOperation = queue.currentOperation;
                        if (lastOperation == null)
                            BleLog.error("BtleOperationQueue", "Received onGattCharacteristicRead for " + GattNames.describeCharacteristic(characteristic) + ", but there was no last operation.");

                        else {
                            // The current operation is cleared before its result is
                            // delivered, so a callback that queues or starts another
                            // operation from inside onCharacteristicResult sees an idle
                            // queue and is not mistaken for the one that just finished.
                            queue.currentOperation = null;
                            lastOperation.onCharacteristicResult(OperationType.READ, characteristic, status);
                        }

                        // The next queued operation is started even when there was no
                        // current operation, so a stray read callback cannot leave the
                        // queue stuck waiting.
                        BtleOperationQueue.invokeNextQueued(queue);
                        break;
                }
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicWrite");

        // A null argument is logged and skipped, so the queue does not advance from this
        // callback.
        if (gatt == null || characteristic == null)
            BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicWrite.");

        else {
            if (status != BluetoothGatt.GATT_SUCCESS)
                BleLog.error("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " write failed with status " + GattStatus.statusToString(status) + ".");

            else if (BleLog.isVerboseEnabled())
                BleLog.verbose("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " written successfully."
                        + "\nValue (" + characteristic.getValue().length + " bytes): [" + HexUtil.toHex(characteristic.getValue()) + "]");

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0:  {
                        break;
                    }
                    default:  {

                        if (BleLog.isDebugEnabled())
                            BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicWrite for " + GattNames.describeCharacteristic(characteristic) + " with status " + GattStatus.statusToString(status) + ".");

                        final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                        if (queue.isDisconnected())
                            continue;

                        final GattOperation lastOperation = queue.currentOperation;
                        if (lastOperation == null)
                            BleLog.error("BtleOperationQueue", "Received onGattCharacteristicWrite for " + GattNames.describeCharacteristic(characteristic) + ", but there was no last operation.");

                        else {
                            // The current operation is cleared before its result is handed
                            // on, in the same way as for reads, so work started from the
                            // result is not taken for the finished write.
                            queue.currentOperation = null;
                            lastOperation.onCharacteristicResult(OperationType.WRITE, characteristic, status);
                        }

                        // The queue always moves on after a write callback, whether it
                        // succeeded or failed and whether or not an operation was waiting
                        // for it.
                        BtleOperationQueue.invokeNextQueued(queue);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BleLog.debug("BleConnectionManager", "GattClientCallback::onDescriptorWrite");

        if (gatt == null || descriptor == null)
            BleLog.error("BleConnectionManager", "gatt or descriptor was unexpectedly null in GattClientCallback::onDescriptorWrite.");

        else {
            if (status != BluetoothGatt.GATT_SUCCESS)
                BleLog.error("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " write failed with status " + GattStatus.statusToString(status) + ".");

            else if (BleLog.isVerboseEnabled())
                BleLog.verbose("BleConnectionManager", "Device "
                        + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " written successfully."
                        + "\nValue (" + descriptor.getValue().length + " bytes): [" + HexUtil.toHex(descriptor.getValue()) + "]");

            for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) owner.listeners) {
                switch (listener.kind) {
                    case 0:
                        break;
                    default: {

                        if (BleLog.isDebugEnabled())
                            BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattDescriptorWrite for " + GattNames.describeDescriptor(descriptor) + " with status " + GattStatus.statusToString(status) + ".");

                        final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                        if (queue.isDisconnected())
                            continue;

                        final GattOperation lastOperation = queue.currentOperation;
                        if (lastOperation == null)
                            BleLog.error("BtleOperationQueue", "Received onGattDescriptorWrite for " + GattNames.describeDescriptor(descriptor) + ", but there was no last operation.");

                        else {
                            // The current operation is cleared before delivery, so an
                            // operation started from the descriptor result is not confused
                            // with the finished write.
                            queue.currentOperation = null;
                            lastOperation.onDescriptorResult(OperationType.WRITE, descriptor, status);
                        }

                        // The queue moves on after every descriptor write callback, so one
                        // failed write does not block the operations queued behind it.
                        BtleOperationQueue.invokeNextQueued(queue);
                        break;
                    }
                }
            }
        }
    }
}
