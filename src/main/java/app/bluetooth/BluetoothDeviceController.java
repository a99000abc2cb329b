/*
 * Holds the connection state of one Bluetooth device and reports its changes to the Flutter side.
 * The constructor gives each instance a sequence id and registers a GattOperation for it on the
 * channel. It also builds a GattCallbackRouter that feeds connection and bond events back into
 * setState and the pending connect continuation. validateGattUuids gates operations on state being
 * CONNECTED. Teardown, here in disconnect and in the router, resumes any waiting connect call,
 * marks the device FINISHED, and closes and drops the operation queue and the GATT session.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.UUID;

import api.ChannelMessage;
import api.ChannelWrapper;
import api.ConnectResult;
import api.DeviceState;
import app.ble.BleConnectionManager;
import checks.NullChecks;
import gatt.BtleOperationQueue;
import app.health.connect.ActivityHolder;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import logging.BleLog;

public final class BluetoothDeviceController {
    /**
     * Counter shared by all controllers; each controllerId takes its incremented value, so ids
     * start at 1.
     */
    public static int instanceCount;
    /**
     * Pending connect call; in the shown code every resumer sets this to null before resuming, so
     * it is resumed at most once.
     */
    public CancellableContinuation connectContinuation;
    public BleConnectionManager gattSession;
    public BtleOperationQueue operationQueue;
    public final ActivityHolder activityProvider;
    public final ChannelWrapper channel;
    public final BluetoothDevice device;
    public final CoroutineScope scope;
    public final int controllerId;
    public final String deviceName;
    /**
     * Guards the compare-and-write in setState; state is volatile, so readers outside the lock see
     * the latest value.
     */
    public final Object stateLock;
    public volatile DeviceState state;
    public final GattCallbackRouter gattRouter;

    public BluetoothDeviceController(ActivityHolder activityProvider, ChannelWrapper channel, ScannerController scanner, BluetoothDevice device) {
        NullChecks.checkParameter("activityProvider", activityProvider);
        NullChecks.checkParameter("bluetoothScannerController", scanner);
        this.activityProvider = activityProvider;
        this.channel = channel;
        this.device = device;
        // Coroutine scope on the main dispatcher with a Job of its own, so this controller's
        // coroutines are separate from other controllers'.
        MainCoroutineDispatcher mainContext = Dispatchers.getMain();
        kotlinx.coroutines.CompletableJob job = JobKt.Job(null);
        this.scope = CoroutineScopeKt.CoroutineScope(mainContext.plus(job));

        // Example: the third controller constructed gets id 3; the id tags every log line and
        // every channel message for this device.
        this.controllerId = ++instanceCount;

        String name = this.device.getName();
        if (name == null) {
            // A missing device name becomes a placeholder, so log prefixes always have text.
            name = "???";
        }
        this.deviceName = name;
        this.stateLock = new Object();
        this.state = DeviceState.INIT;
        // The channel receives a type 1 GattOperation whose payload is this controller, and a kind
        // 0 router is kept for this controller's GATT connection and bond events.
        this.channel.register(new GattOperation(1, this));
        this.gattRouter = new GattCallbackRouter(0, this);
    }

    /**
     * Returns true only when connected and both UUIDs are non-null. The state is checked first, so
     * a device that is not connected fails with the state message even if a UUID is also null.
     */
    public final boolean validateGattUuids(UUID serviceUuid, UUID characteristicUuid) {
        DeviceState state = this.state;
        if (state != DeviceState.CONNECTED) {
            BleLog.error("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] State was not connected during GATT operation. Ignored.");
            return false;
        }
        if (serviceUuid == null) {
            BleLog.warn("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] Invalid service UUID parameter in GATT operation. Ignored.");
            return false;
        }
        if (characteristicUuid == null) {
            BleLog.warn("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] Invalid characteristic UUID parameter in GATT operation. Ignored.");
            return false;
        }
        return true;
    }

    /**
     * Resumes a waiting connect with DISCONNECT_INVOKED before marking FINISHED, then closes and
     * clears the queue and session. Each step tolerates an already null field, and setState
     * ignores a repeat of FINISHED, so a second call posts nothing new.
     */
    public final void disconnect() {
        BleLog.verbose("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] ::disconnect");
        CancellableContinuation continuation = this.connectContinuation;
        if (continuation != null) {
            this.connectContinuation = null;
            continuation.resumeWith(ConnectResult.DISCONNECT_INVOKED);
        }
        setState(DeviceState.FINISHED);
        BtleOperationQueue queue = this.operationQueue;
        if (queue != null) {
            queue.close();
        }
        this.operationQueue = null;
        BleConnectionManager manager = this.gattSession;
        if (manager != null) {
            manager.close();
        }
        this.gattSession = null;
    }

    /**
     * Returns the queue or null; the null case is only logged, so callers must check the result.
     */
    public final BtleOperationQueue requireOperationQueue() {

        BtleOperationQueue queue = this.operationQueue;
        if (queue == null) {
            BleLog.warn("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] BtleOperationQueue not available during GATT operation. Ignored.");
            return queue;
        }
        return queue;
    }

    /**
     * The lock covers only the comparison and the write; the channel message is posted after
     * release. Setting the current state again returns early and sends nothing.
     */
    public final void setState(DeviceState state) {
        synchronized (this.stateLock) {
            if (this.state == state) {
                return;
            }
            BleLog.debug("BluetoothDeviceController", "[" + this.controllerId + ":" + this.deviceName + "] State change: " + this.state + " -> " + state);
            this.state = state;
        }
        ChannelWrapper channelWrapper = this.channel;
        // BluetoothPlugin marks the channel closed when the engine detaches; after that, state
        // changes are no longer posted.
        if (channelWrapper.closed) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("deviceId", this.controllerId);
        hashMap.put("state", state.ordinal());
        // Message code 3 carries deviceId and the state's ordinal, so the receiver depends on the
        // declaration order of DeviceState.
        channelWrapper.handler.post(new ChannelMessage(channelWrapper, hashMap, 3));
    }
}
