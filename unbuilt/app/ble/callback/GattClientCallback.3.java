// Lines of app/ble/callback/GattClientCallback.java kept out of the build until the BTLE plugin
// joins (issues 12 and 13): the branches for modes other than 0, whose owner is the Kotlin
// BleConnectionManager, with their imports, moved here as they were.
import app.ble.log.BleLog;
import app.ble.names.GattNames;
import app.util.HexUtil;
import app.ble.BleConnectionManager;
import app.ble.ConnectGattLambda;
import app.ble.ServicesDiscoveredLambda;
import app.bluetooth.CharacteristicCallback;
import app.bluetooth.GattCallbackRouter;
import app.coroutines.CoroutineLauncher;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import gatt.BtleOperationQueue;
import gatt.GattOperation;
import gatt.OperationResult;
import gatt.OperationType;
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicChanged");

                // A null argument is logged and the whole callback is dropped, so listeners are
                // not notified.
                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicChanged.");

                else {
                    if (BleLog.isVerbose()) {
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

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                            default:  {
                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicChanged for " + GattNames.describe(characteristic) + ".");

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
                                    BleLog.warn("BtleOperationQueue", "Notification or indication received for " + GattNames.describe(characteristic) + ", but no callback was found to call.");

                                else
                                    callback.onCharacteristicResult(characteristic, OperationResult.SUCCESS);

                                break;
                            }
                        }
                    }
                }

                break;
            }
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicRead");

                // A null argument is logged and skipped, so no operation completes and the queue
                // does not advance from this callback.
                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicRead.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read successfully."
                                + "\nValue (" + characteristic.getValue().length + " bytes): [" + HexUtil.toHex(characteristic.getValue()) + "]");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                            default:

                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicRead for " + GattNames.describe(characteristic) + " with status " + GattStatus.describeStatus(status) + ".");

                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattCharacteristicRead for " + GattNames.describe(characteristic) + ", but there was no last operation.");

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

                break;
            }
            default: {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicWrite");

                // A null argument is logged and skipped, so the queue does not advance from this
                // callback.
                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicWrite.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " write failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " written successfully."
                                + "\nValue (" + characteristic.getValue().length + " bytes): [" + HexUtil.toHex(characteristic.getValue()) + "]");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                            default:  {

                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicWrite for " + GattNames.describe(characteristic) + " with status " + GattStatus.describeStatus(status) + ".");

                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattCharacteristicWrite for " + GattNames.describe(characteristic) + ", but there was no last operation.");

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

                break;
            }
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onConnectionStateChange");
                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onConnectionStateChange.");

                else {
                    final String message = "Device " + getDeviceAddress(gatt) + " connection state changed to "
                            + GattStatus.describeState(newState) + " with status " + GattStatus.describeStatus(status) + ".";
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", message);
                    else
                        BleLog.info("BleConnectionManager", message);

                    final BleConnectionManager connectionManager = (BleConnectionManager) owner;
                    // The state change is handed to a coroutine in the manager's scope, so this
                    // binder callback returns without waiting for the connection work to finish.
                    CoroutineLauncher.launch(connectionManager.scope, null, new ConnectGattLambda(connectionManager, gatt, status, newState, null), 3);

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:
                                break;
                        }
                    }
                }

                break;
            }
            default:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onDescriptorRead");

                if (gatt == null || descriptor == null)
                    BleLog.error("BleConnectionManager", "gatt or descriptor was unexpectedly null in GattClientCallback::onDescriptorRead.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " read failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " read successfully."
                                + "\nValue (" + descriptor.getValue().length + " bytes): [" + HexUtil.toHex(descriptor.getValue()) + "]");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                            default: {
                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattDescriptorRead for " + GattNames.describe(descriptor) + " with status " + GattStatus.describeStatus(status) + ".");

                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattDescriptorRead for " + GattNames.describe(descriptor) + ", but there was no last operation.");

                                else {
                                    // The current operation is cleared first so that the
                                    // descriptor result handler can queue follow-up work against
                                    // an idle queue.
                                    queue.currentOperation = null;
                                    lastOperation.onDescriptorResult(OperationType.READ, descriptor, status);
                                }

                                // The queue moves on after every descriptor read callback,
                                // including failed ones and ones that had no matching operation.
                                BtleOperationQueue.invokeNextQueued(queue);
                                break;
                            }
                        }
                    }
                }

                break;
            }
            default: {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onDescriptorWrite");

                if (gatt == null || descriptor == null)
                    BleLog.error("BleConnectionManager", "gatt or descriptor was unexpectedly null in GattClientCallback::onDescriptorWrite.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " write failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " written successfully."
                                + "\nValue (" + descriptor.getValue().length + " bytes): [" + HexUtil.toHex(descriptor.getValue()) + "]");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:
                                break;
                            default: {

                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattDescriptorWrite for " + GattNames.describe(descriptor) + " with status " + GattStatus.describeStatus(status) + ".");

                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattDescriptorWrite for " + GattNames.describe(descriptor) + ", but there was no last operation.");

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
                break;
            }
    /**
     * onMtuChanged()
     *
     * Call back when MTU changed.
     *
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Modes other than 1 fall back to the base implementation, so mode 0 gets no MTU handling
        // here.
        switch (mode) {
            default:
                super.onMtuChanged(gatt, mtu, status);
                break;
            case 1:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onMtuChanged");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onMtuChanged.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " MTU change failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " MTU changed successfully."
                                + "\nNew MTU value: " + mtu);

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Only mode 1 logs RSSI results. Every other mode defers to the base implementation.
        switch (mode) {
            default:
                super.onReadRemoteRssi(gatt, rssi, status);
                break;
            case 1:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onReadRemoteRssi");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onReadRemoteRssi.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " read remote RSSI failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " remote RSSI read successfully."
                                + "\nRemote RSSI: " + rssi);

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0: {
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        // Only mode 1 logs reliable write results. Every other mode defers to the base
        // implementation.
        switch (mode) {
            default:
                super.onReliableWriteCompleted(gatt, status);
                break;
            case 1:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onReliableWriteCompleted");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onReliableWriteCompleted.");

                else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " reliable write failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isVerbose())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " reliable write completed successfully.");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0: {
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

            default: {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onServicesDiscovered");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onServicesDiscovered.");

                else {

                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " service discovery failed with status " + GattStatus.describeStatus(status) + ".");

                    else if (BleLog.isInfoEnabled()) {
                        BleLog.info("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " service discovery completed successfully.");
                    }

                    final BleConnectionManager connectionManager = (BleConnectionManager) owner;
                    // Discovery handling is passed to a coroutine in the manager's scope, so it
                    // runs after this callback has returned.
                    CoroutineLauncher.launch(connectionManager.scope, null, new ServicesDiscoveredLambda(connectionManager, gatt, status, null), 3);

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0: {
                                break;
                            }
                        }
                    }
                }

                break;
            }
