/*
 * Receives Android GATT client callbacks and sends each one down one of two paths, chosen by mode.
 * With mode 0 the owner is a BleService. Failed results go to the connection state's handleError,
 * and successful ones become numbered messages posted to the device state machine's EventHandler,
 * often chosen by the controller's pending commandType. With any other mode the owner is a
 * BleConnectionManager. Each event is logged, connection and discovery results are handed to
 * coroutines in the manager's scope, and read and write results complete the current operation of
 * each registered BtleOperationQueue and start its next queued one. The MTU, RSSI and
 * reliable-write callbacks do this work only for mode 1 and otherwise fall back to the base class.
 */
package app.ble.callback;

import app.ble.state.DeviceStateMachine;

import app.bluetooth.health.BloodPressureParser;
import app.bluetooth.health.CharacteristicPacket;
import app.bluetooth.health.VendorGattService;

import logging.BleLog;
import app.ble.state.EventHandler;
import app.ble.state.MessageData;
import helpers.GattNames;
import app.ble.status.GattStatus;
import app.util.HexUtil;

import app.ble.BleConnectionManager;
import app.ble.ConnectGattLambda;
import app.ble.ServicesDiscoveredLambda;

import app.bluetooth.CharacteristicCallback;
import app.bluetooth.GattCallbackRouter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import gatt.BtleOperationQueue;
import gatt.GattOperation;
import gatt.OperationResult;
import gatt.OperationType;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

/**
 * One instance serves one owner: mode and owner are fixed at construction, and every callback
 * casts owner to the type its mode expects, so an owner of the wrong type fails with a
 * ClassCastException on the first callback that reaches it.
 */
public final class GattClientCallback extends BluetoothGattCallback {

    /**
     * Selects the path in each callback. Most callbacks treat 0 as the BleService path and any
     * other value as the manager path; the MTU, RSSI and reliable-write callbacks instead do
     * manager work only for exactly 1.
     */
    public final int mode;

    /**
     * A BleService when mode is 0, a BleConnectionManager otherwise; its type is not checked here,
     * only at each cast.
     */
    public final Object owner;

    public GattClientCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;

    }

    /**
     * Returns the address of the gatt's device, or "[Null]" if there is none.
     */
    public static String getDeviceAddress(BluetoothGatt gatt) {
        // Callers use this only inside log messages, after they have checked gatt for null,
        // because a null gatt would throw here.
        final BluetoothDevice device = gatt.getDevice();
        if (device != null) {
            final String address = device.getAddress();
            if (address != null) {
                return address;
            }
        }

        // Returned both when the device is null and when its address is null, so the log text
        // cannot tell these two cases apart.
        return "[Null]";
    }

    /**
     * onCharacteristicChanged()
     *
     * Call back when characteristic value updated.
     *
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Mode 0 turns notifications into state-machine messages; any other mode hands them to
        // callbacks registered on the operation queues.
        switch (mode) {
            case 0: {
                // characteristic is dereferenced before any null check, so this path requires a
                // non-null characteristic and value.
                GattStatus.log("Notification / Indication: " + characteristic.getUuid().toString());
                final BleService service = (BleService) owner;
                // With no connection state the notification is only logged and then dropped.
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    DeviceController controller = connectionState.controller;
                    // Without a state machine there is no handler to post to, so the notification
                    // is ignored.
                    if (controller.stateMachine == null) {
                        return;
                    }
                    // Copy the value, so that later changes of the parameter object do not affect what is passed on.
                    final byte[] bytes = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
                    // The copy keeps the UUID, properties, permissions and write type but is built
                    // fresh around the copied bytes; it is this copy, not the callback's object,
                    // that every message in this method carries.
                    final BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(
                            characteristic.getUuid(),
                            characteristic.getProperties(),
                            characteristic.getPermissions());
                    copy.setWriteType(characteristic.getWriteType());
                    copy.setValue(bytes);
                    // Vendor notifications are dispatched on the packet's subtype, and every
                    // branch ends at the return below, so they never reach the blood pressure
                    // check.
                    if (characteristic.getUuid().equals(VendorGattService.NOTIFY_UUID)) {
                        final DeviceStateMachine stateMachine = controller.stateMachine;
                        // The packet is parsed from the copy, so its fields match the bytes that
                        // travel in the message.
                        final CharacteristicPacket packet = VendorGattService.parseCharacteristic(copy);
                        // A value too short to be a packet is dropped.
                        if (packet == null) {
                            return;
                        }
                        // subtype, not type, picks the branch here; type is read only in the
                        // multi-part read handled in onCharacteristicRead.
                        final byte command = packet.subtype;
                        // buffer holds the state machine's EventHandler; the cast is stored as a
                        // plain Handler because only obtainMessage is needed.
                        final Handler handler = (EventHandler) stateMachine.buffer;
                        // Traced from the branches: subtype 65 posts message 50, 66 posts 51, 69
                        // posts 52, 68 posts 53, 71 posts 54, 72 posts 55 and 73 posts 56. A
                        // subtype with no branch posts nothing and falls through to the return.
                        if (command == 65) {
                            GattStatus.log("Receive Battery Level.");
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(50, data).sendToTarget();
                        } else if (command == 66) {
                            GattStatus.log("Receive Temp");
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(51, data).sendToTarget();
                        } else if (command == 32) {
                            GattStatus.log("Receive Device config");
                            // Only a config packet whose first payload byte is 1 is posted, as
                            // message 61; any other first byte is just logged. Reading payload[0]
                            // requires the packet to carry at least one payload byte.
                            if (packet.payload[0] == 1) {
                                final MessageData data = new MessageData();
                                data.payload = copy;
                                handler.obtainMessage(61, data).sendToTarget();
                            }
                        } else if (command == 69) {
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(52, data).sendToTarget();
                        } else if (command == 68) {
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(53, data).sendToTarget();
                        } else if (command == 71) {
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(54, data).sendToTarget();
                        } else if (command == 72) {
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(55, data).sendToTarget();
                        } else if (command == 73) {
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(56, data).sendToTarget();
                        } else if (command == 70) {
                            // Error codes are grouped: 0 posts message 58; 1, 2 or 3 post 59; 9,
                            // 14 or 16 post 60; any other code is only logged. For example, a
                            // payload starting with 2 posts message 59.
                            final byte error = packet.payload[0];
                            GattStatus.log("Receive device error: " + (int) error);
                            if (error == 0) {
                                final MessageData data = new MessageData();
                                data.payload = copy;
                                handler.obtainMessage(58, data).sendToTarget();
                            } else if (error == 1 || error == 2 || error == 3) {
                                final MessageData data = new MessageData();
                                data.payload = copy;
                                handler.obtainMessage(59, data).sendToTarget();
                            } else if (error == 9 || error == 16 || error == 14) {
                                final MessageData data = new MessageData();
                                data.payload = copy;
                                handler.obtainMessage(60, data).sendToTarget();
                            }
                        } else if (command == 8) {
                            // Subtype 8 posts the same message 60 as error codes 9, 14 and 16, so
                            // the state machine can tell them apart only by reading the payload.
                            GattStatus.log("Receive Command error.");
                            final MessageData data = new MessageData();
                            data.payload = copy;
                            handler.obtainMessage(60, data).sendToTarget();
                        }

                        // Unmatched subtypes also return here, so a vendor notification does not
                        // fall through to the blood pressure check below.
                        return;
                    }
                    // A blood pressure measurement is forwarded as message 57 without parsing
                    // here; a notification from any other characteristic is dropped.
                    if (characteristic.getUuid().equals(BloodPressureParser.BLOOD_PRESSURE_MEASUREMENT_UUID)) {
                        final MessageData data = new MessageData();
                        data.payload = copy;
                        ((EventHandler) controller.stateMachine.buffer).obtainMessage(57, data).sendToTarget();
                        return;
                    }
                }

                return;
            }
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicChanged");

                // A null argument is only logged; no listener is called for it.
                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicChanged.");

                else {
                    // The address and hex dump are built only when verbose logging is on, so the
                    // cost of converting the whole value is paid only when it will be printed.
                    if (BleLog.isVerboseEnabled()) {
                        final String deviceAddress = getDeviceAddress(gatt);
                        final UUID uuid = characteristic.getUuid();
                        final int length = characteristic.getValue().length;
                        final String value = HexUtil.toHex(characteristic.getValue());
                        BleLog.verbose("BleConnectionManager", "Device "
                                + deviceAddress + " characteristic " + uuid + " changed."
                                + "\nValue (" + length + " bytes): [" + value + "]");
                    }

                    // The queue is concurrent, so its iterator does not throw if listeners are
                    // added or removed while this loop runs.
                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        // Kind 0 listeners ignore the event; every other kind keeps a
                        // BtleOperationQueue in target.
                        switch (listener.kind) {
                            case 0:  {
                                break;
                            }
                            default:  {
                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicChanged for " + GattNames.describeCharacteristic(characteristic) + ".");

                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                // A disconnected queue is skipped; continue leaves the switch and
                                // moves on to the next listener in the for loop.
                                if (queue.isDisconnected())
                                    continue;

                                // Unlike read and write results, a notification is matched to a
                                // callback registered for this characteristic in attributeMap, and
                                // it neither completes currentOperation nor starts the next queued
                                // operation.
                                final CharacteristicCallback callback = (CharacteristicCallback) queue.attributeMap.get(characteristic);
                                // With no registered callback the notification is only warned
                                // about; when one is found it is told SUCCESS, since a
                                // notification carries no status.
                                if (callback == null)
                                    BleLog.warn("BtleOperationQueue", "Notification or indication received for " + GattNames.describeCharacteristic(characteristic) + ", but no callback was found to call.");

                                else
                                    callback.onCharacteristicResult(characteristic, OperationResult.SUCCESS);

                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * onCharacteristicRead()
     *
     * Call back when characteristic read data or get result from receiver.
     *
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Mode 0 resolves the read against the controller's pending commandType; other modes
        // complete the current read of each listening operation queue.
        switch (mode) {
            case 0: {

                // characteristic is dereferenced before any null check, so this path requires it
                // to be non-null.
                GattStatus.log("Read Request: " + characteristic.getUuid().toString());
                final BleService service = (BleService) owner;
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    // A failed status goes straight to handleError whatever command was pending,
                    // and commandType is left unchanged.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        DeviceController controller = connectionState.controller;
                        DeviceStateMachine deviceStateMachine = controller.stateMachine;
                        if (deviceStateMachine != null) {
                            // commandType records which request this read answers; with any value
                            // other than 1 or 2 the result is dropped without a message.
                            switch (controller.commandType) {
                                case 1:
                                    // Reset before posting so that a later read is not taken as
                                    // the answer to this command. Message 9 carries the callback's
                                    // own characteristic object, not a copy.
                                    controller.commandType = 0;
                                    final MessageData data = new MessageData();
                                    data.payload = characteristic;
                                    ((EventHandler) deviceStateMachine.buffer).obtainMessage(9, data).sendToTarget();
                                    break;
                                case 2:
                                    // A multi-part record is read one part at a time. Only a
                                    // packet of type 2 ends the sequence and is posted. Any other
                                    // packet, or one that cannot be parsed, schedules
                                    // controller.vendorReadTask to read again 50 ms later on the main
                                    // looper.
                                    CharacteristicPacket packet = VendorGattService.parseCharacteristic(characteristic);
                                    if (packet != null) {
                                        if (packet.type == 2) {
                                            // commandType goes back to 0 only when the final part
                                            // arrives, so every intermediate read keeps the
                                            // sequence in case 2.
                                            controller.commandType = 0;
                                            final MessageData recordData = new MessageData();
                                            recordData.payload = characteristic;
                                            ((EventHandler) controller.stateMachine.buffer).obtainMessage(11, recordData).sendToTarget();
                                        } else {
                                            // Read the next part after a short delay.
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            // The retry repeats until a type 2 packet arrives; no
                                            // retry count is kept here, and a new main-looper
                                            // Handler is created for each attempt.
                                            handler.postDelayed(controller.vendorReadTask, 50);
                                        }
                                    } else {
                                        // An unparseable value is retried in the same way as an
                                        // intermediate part instead of being reported as an error.
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(controller.vendorReadTask, 50);
                                    }
                                    break;
                            }
                        }
                    } else {
                        // handleError gets the raw GATT status; the pending commandType is not
                        // reset on this path.
                        connectionState.handleError(status);
                    }
                }

                return;
            }
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicRead");

                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicRead.");

                else {
                    // A failure is logged but still passed on below, so the waiting operation
                    // learns the status itself.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " read successfully."
                                + "\nValue (" + characteristic.getValue().length + " bytes): [" + HexUtil.toHex(characteristic.getValue()) + "]");

                    // Every queue listener gets the same read result in turn.
                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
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

                                // The result is delivered to the queue's current operation, the
                                // one that is waiting for a response.
                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattCharacteristicRead for " + GattNames.describeCharacteristic(characteristic) + ", but there was no last operation.");

                                else {
                                    // Cleared before the result is delivered, so currentOperation
                                    // is already null while onCharacteristicResult runs and when
                                    // invokeNextQueued looks for the next operation.
                                    queue.currentOperation = null;
                                    lastOperation.onCharacteristicResult(OperationType.READ, characteristic, status);
                                }

                                // Runs whether or not an operation was current, so any read
                                // result, even one with no operation waiting, moves the queue on.
                                BtleOperationQueue.invokeNextQueued(queue);
                                break;
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * onCharacteristicWrite()
     *
     * Call back when a characteristic write completes.
     *
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Mode 0 either answers a plain write or continues the multi-part vendor read; other modes
        // complete each listening queue's current write.
        switch (mode) {
            case 0: {

                // characteristic is dereferenced before any null check, so this path requires it
                // to be non-null.
                GattStatus.log("Write Request: " + characteristic.getUuid().toString());

                final BleService service = (BleService) owner;
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        DeviceController controller = connectionState.controller;
                        DeviceStateMachine deviceStateMachine = controller.stateMachine;
                        if (deviceStateMachine != null) {
                            // commandType 3 is a plain write answered by message 10. commandType 2
                            // is the first step of the multi-part vendor read: a successful write
                            // triggers a read of the WRITE_UUID characteristic, whose answer comes
                            // back through onCharacteristicRead case 2.
                            switch (controller.commandType) {
                                case 3:
                                    final MessageData data = new MessageData();
                                    data.payload = characteristic;
                                    ((EventHandler) deviceStateMachine.buffer).obtainMessage(10, data).sendToTarget();
                                    // Unlike case 1 of the read callback, commandType is reset
                                    // after the message is posted rather than before.
                                    controller.commandType = 0;
                                    break;
                                // commandType stays 2 here so the read issued below is handled as
                                // a multi-part record when it returns.
                                case 2:
                                    BleService bleService = controller.bleService;
                                    if (bleService != null) {
                                        bleService.readCharacteristic(bleService.getGatt(), VendorGattService.SERVICE_UUID, VendorGattService.WRITE_UUID);
                                    } else {
                                        // Without a running BleService the sequence cannot
                                        // continue, and this exception is thrown out of the
                                        // callback.
                                        throw new IllegalStateException("BleService is not started!");
                                    }
                                    break;

                                // Any other command type ignores the write result.
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A failed write goes to handleError and the pending commandType is left
                        // unchanged.
                        connectionState.handleError(status);
                    }
                }

                return;
            }
            default: {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onCharacteristicWrite");

                if (gatt == null || characteristic == null)
                    BleLog.error("BleConnectionManager", "gatt or characteristic was unexpectedly null in GattClientCallback::onCharacteristicWrite.");

                else {
                    // As with reads, a failed write is logged and still delivered, so the
                    // operation sees the failing status.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " characteristic " + characteristic.getUuid() + " write failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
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
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattCharacteristicWrite for " + GattNames.describeCharacteristic(characteristic) + " with status " + GattStatus.statusToString(status) + ".");

                                // Only non-zero listener kinds reach here, and their target is
                                // taken to be a BtleOperationQueue.
                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                // Writes complete the queue's current operation the same way reads
                                // do, but the result is tagged WRITE so the operation can tell
                                // which kind of response it received.
                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattCharacteristicWrite for " + GattNames.describeCharacteristic(characteristic) + ", but there was no last operation.");

                                else {
                                    // Cleared first so that currentOperation is null before the
                                    // result callback and before the next operation is picked.
                                    queue.currentOperation = null;
                                    lastOperation.onCharacteristicResult(OperationType.WRITE, characteristic, status);
                                }

                                // Advances the queue even when no operation was current.
                                BtleOperationQueue.invokeNextQueued(queue);
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Call back when the connection state changed.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Mode 0 drives bonding, retry and disconnect handling on the BleService; other modes log
        // the change and hand it to a coroutine.
        switch (mode) {
            case 0: {
                super.onConnectionStateChange(gatt, status, newState);

                // The device is read before the status checks because both the bonding branch and
                // the retry branch need it; gatt is not null-checked on this path.
                final BluetoothDevice device = gatt.getDevice();

                GattStatus.log("status=" + status + ", newState=" + newState);

                final BleService service = (BleService) owner;

                // newState is examined only when status is success; any failed status is handled
                // by its code alone, whatever newState says.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        GattStatus.log("CONNECTED");
                        // The first gatt is kept; a later connection with a different gatt object
                        // leaves the stored one unchanged.
                        if (service.gatt == null) {
                            service.gatt = gatt;
                        }

                        // A device that is not yet bonded registers the bond receiver to wait for
                        // bonding; an already bonded device goes straight to cleanupConnection.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            GattStatus.log("BOND_BONDED");
                            BleService.registerBondReceiver(service);
                        } else {
                            BleService.cleanupConnection(service);
                        }

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The pending connection timeout is removed and the handler dropped, so
                        // the timeout task cannot run later through this handler.
                        final Handler handler = service.handler;
                        if (handler != null) {
                            handler.removeCallbacks(service.timeoutTask);
                            service.handler = null;
                        }
                        // Device is disconnected. Notify the state machine.
                        final ConnectionState connectionState = service.connectionState;
                        if (connectionState != null) {
                            DeviceStateMachine stateMachine = connectionState.controller.stateMachine;
                            // Message 5 carries no payload; the disconnect itself is the event.
                            if (stateMachine != null) {
                                ((EventHandler) stateMachine.buffer).obtainMessage(5).sendToTarget();
                            }
                        }
                    }

                } else if (status == 133) {
                    // Status 133 retries by calling connectDevice with the same device; nothing
                    // here counts the attempts.
                    service.connectDevice(device);

                } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                    // Insufficient authentication is handled like an unbonded connection:
                    // registering the bond receiver to wait for bonding.
                    BleService.registerBondReceiver(service);

                } else {
                    // Every other failure status goes to handleError when a connection state
                    // exists, and is only logged otherwise.
                    final ConnectionState connectionState = service.connectionState;
                    if (connectionState != null) {
                        connectionState.handleError(status);
                    }
                }

                break;
            }
            default:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onConnectionStateChange");
                // Unlike mode 0, a null gatt is checked here and only logged.
                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onConnectionStateChange.");

                else {
                    final String message = "Device " + getDeviceAddress(gatt) + " connection state changed to "
                            + GattStatus.stateToString(newState) + " with status " + GattStatus.statusToString(status) + ".";
                    // Failures are logged at error level and successes at info, with the same
                    // message text.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", message);
                    else
                        BleLog.info("BleConnectionManager", message);

                    final BleConnectionManager connectionManager = (BleConnectionManager) owner;
                    // The change is handed to a coroutine launched in the manager's scope, so this
                    // callback returns without waiting for that work to finish.
                    BuildersKt.launch(connectionManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectGattLambda(connectionManager, gatt, status, newState));

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:
                                break;
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // In mode 0 a successful descriptor read posts nothing; only a failure is acted on,
        // through handleError.
        switch (mode) {
            case 0:
                final BleService service = (BleService) owner;
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectionState.handleError(status);
                    }
                }
                break;
            default:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onDescriptorRead");

                // A null gatt or descriptor is only logged; no queue is completed or advanced for
                // it.
                if (gatt == null || descriptor == null)
                    BleLog.error("BleConnectionManager", "gatt or descriptor was unexpectedly null in GattClientCallback::onDescriptorRead.");

                else {
                    // A failed read is logged and still delivered, so the operation sees its
                    // status.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " read failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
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
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattDescriptorRead for " + GattNames.describeDescriptor(descriptor) + " with status " + GattStatus.statusToString(status) + ".");

                                // Only non-zero listener kinds reach here, and a disconnected
                                // queue is skipped without being advanced.
                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                // Descriptor results go through onDescriptorResult instead of
                                // onCharacteristicResult but follow the same clear, deliver and
                                // advance order.
                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattDescriptorRead for " + GattNames.describeDescriptor(descriptor) + ", but there was no last operation.");

                                else {
                                    // Cleared first so that currentOperation is null while the
                                    // result is handled.
                                    queue.currentOperation = null;
                                    lastOperation.onDescriptorResult(OperationType.READ, descriptor, status);
                                }

                                // Advances the queue even when no operation was current.
                                BtleOperationQueue.invokeNextQueued(queue);
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * onDescriptorWrite()
     *
     * Call back after descriptor write.
     *
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Mode 0 reports descriptor writes to the state machine; other modes complete each
        // listening queue's current descriptor write.
        switch (mode) {
            case 0:
                final BleService service = (BleService) owner;
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    // A successful descriptor write posts message 8 carrying the descriptor;
                    // unlike the characteristic callbacks, commandType is not consulted.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        final DeviceController controller = connectionState.controller;
                        final DeviceStateMachine stateMachine = controller.stateMachine;
                        if (stateMachine != null) {
                            final MessageData data = new MessageData();
                            data.payload = descriptor;
                            ((EventHandler) stateMachine.buffer).obtainMessage(8, data).sendToTarget();
                        }
                    } else {
                        // A failed descriptor write goes to handleError, so the state machine
                        // receives no message 8 for it.
                        connectionState.handleError(status);
                    }
                }
                break;
            default: {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onDescriptorWrite");

                if (gatt == null || descriptor == null)
                    BleLog.error("BleConnectionManager", "gatt or descriptor was unexpectedly null in GattClientCallback::onDescriptorWrite.");

                else {
                    // A failed write is logged and still delivered, so the operation sees its
                    // status.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " write failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
                        BleLog.verbose("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " descriptor " + descriptor.getUuid() + " written successfully."
                                + "\nValue (" + descriptor.getValue().length + " bytes): [" + HexUtil.toHex(descriptor.getValue()) + "]");

                    for (final GattCallbackRouter listener : (ConcurrentLinkedQueue<GattCallbackRouter>) ((BleConnectionManager) owner).listeners) {
                        switch (listener.kind) {
                            case 0:
                                break;
                            default: {

                                if (BleLog.isDebugEnabled())
                                    BleLog.debug("BtleOperationQueue", "ConnectionListener::onGattDescriptorWrite for " + GattNames.describeDescriptor(descriptor) + " with status " + GattStatus.statusToString(status) + ".");

                                // Only non-zero listener kinds reach here, and their target is
                                // taken to be a BtleOperationQueue.
                                final BtleOperationQueue queue = (BtleOperationQueue) listener.target;
                                if (queue.isDisconnected())
                                    continue;

                                // The descriptor write completes whatever operation is current,
                                // tagged WRITE.
                                final GattOperation lastOperation = queue.currentOperation;
                                if (lastOperation == null)
                                    BleLog.error("BtleOperationQueue", "Received onGattDescriptorWrite for " + GattNames.describeDescriptor(descriptor) + ", but there was no last operation.");

                                else {
                                    // Cleared before the result is delivered, so currentOperation
                                    // is null during onDescriptorResult and invokeNextQueued.
                                    queue.currentOperation = null;
                                    lastOperation.onDescriptorResult(OperationType.WRITE, descriptor, status);
                                }

                                // Advances the queue even when no operation was current.
                                BtleOperationQueue.invokeNextQueued(queue);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * onMtuChanged()
     *
     * Call back when MTU changed.
     *
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Here exactly mode 1 selects the manager path; every other mode, 0 included, gets only
        // the base-class behaviour.
        switch (mode) {
            default:
                super.onMtuChanged(gatt, mtu, status);
                break;
            case 1:  {
                BleLog.debug("BleConnectionManager", "GattClientCallback::onMtuChanged");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onMtuChanged.");

                else {
                    // The new MTU appears only in the verbose log on success; a failure is logged
                    // at error level.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " MTU change failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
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
        // As with MTU changes, only mode 1 logs the result; every other mode defers to the base
        // class.
        switch (mode) {
            default:
                super.onReadRemoteRssi(gatt, rssi, status);
                break;
            case 1:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onReadRemoteRssi");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onReadRemoteRssi.");

                else {
                    // The RSSI value appears only in the verbose log when the read succeeds.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " read remote RSSI failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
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
        // Only mode 1 handles a completed reliable write; every other mode defers to the base
        // class.
        switch (mode) {
            default:
                super.onReliableWriteCompleted(gatt, status);
                break;
            case 1:  {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onReliableWriteCompleted");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onReliableWriteCompleted.");

                else {
                    // Only the outcome is logged; no operation queue is completed or advanced for
                    // a reliable write.
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " reliable write failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isVerboseEnabled())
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


    /**
     * onServicesDiscovered()
     *
     * Call back when service discovery completes.
     *
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Mode 0 reports the discovery result to the state machine; other modes log it and hand it
        // to a coroutine.
        switch (mode) {
            case 0:
                final BleService service = (BleService) owner;
                final ConnectionState connectionState = service.connectionState;
                if (connectionState != null) {
                    // Success posts message 6 without a payload; a failure goes to handleError.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        final DeviceController controller = connectionState.controller;
                        final DeviceStateMachine stateMachine = controller.stateMachine;
                        if (stateMachine != null) {
                            ((EventHandler) stateMachine.buffer).obtainMessage(6).sendToTarget();
                        }
                    } else {
                        connectionState.handleError(status);
                    }
                }
                break;
            default: {

                BleLog.debug("BleConnectionManager", "GattClientCallback::onServicesDiscovered");

                if (gatt == null)
                    BleLog.error("BleConnectionManager", "gatt was unexpectedly null in GattClientCallback::onServicesDiscovered.");

                else {

                    if (status != BluetoothGatt.GATT_SUCCESS)
                        BleLog.error("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " service discovery failed with status " + GattStatus.statusToString(status) + ".");

                    else if (BleLog.isLoggable()) {
                        // Success is logged at info level only when isLoggable allows it, unlike
                        // connection state changes, which are logged every time.
                        BleLog.info("BleConnectionManager", "Device "
                                + getDeviceAddress(gatt) + " service discovery completed successfully.");
                    }

                    final BleConnectionManager connectionManager = (BleConnectionManager) owner;
                    // The discovery result, a failed status included, is passed to a coroutine in
                    // the manager's scope. It is launched after logging, so the log line comes
                    // before anything the coroutine does.
                    BuildersKt.launch(connectionManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServicesDiscoveredLambda(connectionManager, gatt, status));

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
}
