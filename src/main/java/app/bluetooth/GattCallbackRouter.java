/*
 * Routes BLE connection and bond events to one of two receivers, picked by kind. For a
 * BluetoothDeviceController, bond changes become channel messages, and connection state ordinals
 * drive setState, completion of the pending connect call and teardown of the queue and GATT
 * session. For a BtleOperationQueue, the connected state hands the queue the session's
 * BluetoothGatt and starts its next queued operation, while the disconnecting ordinals close it.
 * Bond events do nothing for queue routers.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.HashMap;

import api.BondState;
import api.ChannelMessage;
import api.ChannelWrapper;
import api.ConnectResult;
import api.DeviceState;
import app.ble.BleConnectionManager;
import app.ble.ConnectionState;
import gatt.BtleOperationQueue;
import checks.NullChecks;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlinx.coroutines.CancellableContinuation;
import logging.BleLog;

public final class GattCallbackRouter {
    // Kind 0: the target is a BluetoothDeviceController; otherwise it is a BtleOperationQueue.
    public final int kind;
    /**
     * Cast to the type that kind names each time an event arrives.
     */
    public final Object target;

    public GattCallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onNotificationSent(int status) {}

    private final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {}

    private final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {}

    private final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {}

    private final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {}

    private final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {}

    private final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {}

    private final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {}

    private final void onPhyUpdate(BluetoothGatt bluetoothGatt, int first, int second) {}

    private final void onPhyRead(BluetoothGatt bluetoothGatt, int first, int second) {}

    private final void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int first, int second) {}

    private final void onConnectionUpdated(BluetoothGatt bluetoothGatt, int first, int second) {}

    private final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {}

    private final void onServiceChanged(BluetoothGatt bluetoothGatt, int status) {}

    private final void onConnectionRequested(BluetoothGatt bluetoothGatt, int status) {}

    private final void onBondStateRequested(BluetoothGatt bluetoothGatt, int status) {}

    /**
     * Maps the platform bond constant to BondState and posts it with the device id as message code
     * 5. Values other than the three known constants are logged and dropped, and only controller
     * routers act.
     */
    public final void onBondStateChanged(int bondState) {
        switch (this.kind) {
            case 0: {
                BluetoothDeviceController controller = (BluetoothDeviceController) target;
                BondState state;
                String message;

                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        state = BondState.NONE;
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        state = BondState.BONDING;
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        state = BondState.BONDED;
                        break;
                    // Example: 10 (BOND_NONE) posts BondState.NONE, while 13 lands here, is logged
                    // and produces no message.
                    default: {
                        message = new StringBuilder("[")
                            .append(controller.controllerId)
                            .append(":")
                            .append(controller.deviceName)
                            .append("] Ignored unknown bond state: ")
                            .append(bondState)
                            .toString();
                        BleLog.warn("BluetoothDeviceController", message);
                        return;
                    }
                }

                ChannelWrapper channel = controller.channel;
                // No message is posted once the engine has detached the channel.
                if (channel.closed) return;

                HashMap data = new HashMap();
                data.put("deviceId", controller.controllerId);
                // Sent as an ordinal, so the receiver depends on the declaration order of
                // BondState.
                data.put("bondState", state.ordinal());
                channel.handler.post(new ChannelMessage(channel, data, 5));
                return;
            }
            default:
                return;
        }
    }

    // Dispatches on the ordinal of the connection state.
    public final void onConnectionStateChanged(ConnectionState connectionState) {
        switch (this.kind) {
            case 0:
                BluetoothDeviceController controller = (BluetoothDeviceController) this.target;
                NullChecks.checkParameter("state", connectionState);
                // Ordinal 0 leaves state unchanged; 1 through 3 mean CONNECTING, 4
                // DISCOVERING_SERVICES and 5 CONNECTED. 6, 8 and 9 tear the connection down, and 7
                // fails a pending connect without changing state. Any other ordinal throws
                // NoWhenBranchMatchedException.
                switch (connectionState.ordinal()) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    {
                        controller.setState(DeviceState.CONNECTING);
                        break;
                    }
                    case 4:
                    {
                        controller.setState(DeviceState.DISCOVERING_SERVICES);
                        break;
                    }
                    case 5:
                    {
                        // The field is cleared before resuming, so a later event or disconnect
                        // cannot resume the continuation again. The connect call receives SUCCESS
                        // before state becomes CONNECTED.
                        CancellableContinuation connectContinuation = controller.connectContinuation;
                        if (connectContinuation != null) {
                            controller.connectContinuation = null;
                            connectContinuation.resumeWith(ConnectResult.SUCCESS);
                        }
                        controller.setState(DeviceState.CONNECTED);
                        break;
                    }
                    case 6:
                    case 8:
                    case 9:
                    {
                        // Must be read before setState(FINISHED) below overwrites it; only a drop
                        // during CONNECTING or DISCOVERING_SERVICES resumes the waiting connect
                        // with CONNECTION_FAILED.
                        if (ArraysKt.contains(new DeviceState[]{DeviceState.CONNECTING, DeviceState.DISCOVERING_SERVICES}, controller.state)) {
                            CancellableContinuation connectContinuation2 = controller.connectContinuation;
                            if (connectContinuation2 != null) {
                                controller.connectContinuation = null;
                                connectContinuation2.resumeWith(ConnectResult.CONNECTION_FAILED);
                            }
                        }
                        // Same order as BluetoothDeviceController.disconnect: mark FINISHED, then
                        // close and null the queue, then the session.
                        controller.setState(DeviceState.FINISHED);
                        BtleOperationQueue operationQueue = controller.operationQueue;
                        if (operationQueue != null) {
                            operationQueue.close();
                        }
                        controller.operationQueue = null;
                        BleConnectionManager gattSession = controller.gattSession;
                        if (gattSession != null) {
                            gattSession.close();
                        }
                        controller.gattSession = null;
                        break;
                    }
                    case 7:
                    {
                        // Fails a pending connect but keeps the current state and leaves the queue
                        // and session open.
                        CancellableContinuation connectContinuation3 = controller.connectContinuation;
                        if (connectContinuation3 != null) {
                            controller.connectContinuation = null;
                            connectContinuation3.resumeWith(ConnectResult.CONNECTION_FAILED);
                        }
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            default:
                NullChecks.checkParameter("state", connectionState);
                // The level check skips building the message string when isVerboseEnabled returns
                // false.
                if (BleLog.isVerboseEnabled()) {
                    BleLog.verbose("BtleOperationQueue", "ConnectionListener::onConnectionStateChanged with state " + connectionState + ".");
                }
                int ordinal = connectionState.ordinal();
                BtleOperationQueue queue = (BtleOperationQueue) this.target;
                // For the queue, ordinal 5 starts it, 6, 7 and 8 close it, and every other ordinal
                // leaves it as it is.
                if (ordinal != 5) {
                    if (ordinal == 6 || ordinal == 7 || ordinal == 8) {
                        if (BleLog.isDebugEnabled()) {
                            BleLog.debug("BtleOperationQueue", "BtleConnectionState is " + connectionState + ", closing operation queue.");
                        }
                        queue.close();
                    }
                } else {
                    BleLog.debug("BtleOperationQueue", "BtleConnectionState is CONNECTED, starting operation queue.");
                    BleConnectionManager gattSession = queue.connection;
                    // The queue takes the session's BluetoothGatt, or null when it has no
                    // connection, before its next queued operation is started.
                    queue.gatt = gattSession != null ? gattSession.gatt : null;
                    BtleOperationQueue.invokeNextQueued(queue);
                }
                break;
        }
    }
}
