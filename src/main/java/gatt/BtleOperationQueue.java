/*
 * Runs GATT operations one at a time over a connection. addToQueue starts an operation at once
 * when the idle flag is set, and otherwise appends it to a FIFO list. invokeNextQueued takes the
 * next operation from that list, or sets idle when the list is empty. To start an operation, the
 * queue posts a PerformActionRunnable to the connection manager. A GattCallbackRouter registered
 * on the connection ties this queue to connection events, and close unregisters it and fails the
 * current and all queued operations with QUEUE_CLOSED.
 */
package gatt;

import android.bluetooth.BluetoothGatt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import app.ble.BleConnectionManager;
import app.ble.ConnectionState;
import app.bluetooth.GattCallbackRouter;
import logging.BleLog;

public final class BtleOperationQueue implements AutoCloseable {
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final GattCallbackRouter listener;
    public BleConnectionManager connection;
    public BluetoothGatt gatt;
    public final HashMap attributeMap;
    public final LinkedList<GattOperation> operationQueue;
    public GattOperation currentOperation;
    /**
     * Starts false; addToQueue clears it on every call, and only invokeNextQueued sets it, when
     * the list has run dry.
     */
    public boolean idle;

    /**
     * True once close has nulled connection, or when the queue was built with a null connection.
     */
    public final boolean isDisconnected() {
        return connection == null;
    }

    // Starts the next queued operation, or marks the queue idle when none is left
    public static final void invokeNextQueued(final BtleOperationQueue queue) {
        BleLog.trace("BtleOperationQueue", "::invokeNextQueued");
        // poll returns null on an empty list instead of throwing, and that null is what switches
        // the queue to idle.
        final GattOperation nextOperation = queue.operationQueue.poll();

        if(nextOperation != null) {
            queue.currentOperation = nextOperation;
            // With no connection the operation is still recorded as current but never posted, so
            // close will later fail it with QUEUE_CLOSED.
            if(queue.connection != null) queue.connection.postOperation(new PerformActionRunnable(nextOperation, 0));
        } else queue.idle = true;
    }

    public BtleOperationQueue(final BleConnectionManager connection) {
        this.connection = connection;
        this.attributeMap = new HashMap();
        this.operationQueue = new LinkedList();
        this.listener = new GattCallbackRouter(1, this);
        if(this.connection != null) {
            BleLog.trace("BleConnectionManager", "::addListener");
            this.connection.listeners.add(this.listener);
        }
        // Replays CONNECTED to the listener when the connection is already up, so the listener
        // starts from the current state without waiting for a later transition.
        if((this.connection != null ? this.connection.getState() : null) == ConnectionState.CONNECTED)
            this.listener.onConnectionStateChanged(ConnectionState.CONNECTED);
        BleLog.trace("BtleOperationQueue", "Created BtleOperationQueue");
    }

    @Override
    public final void close() {
        BleLog.trace("BtleOperationQueue", "::close");

        if(connection != null) {
            final GattCallbackRouter listener = this.listener;
            BleLog.trace("BleConnectionManager", "::removeListener");
            connection.listeners.remove(listener);
        }

        // Nulling connection before the onError calls makes isDisconnected true, so any addToQueue
        // call made from inside those callbacks is ignored.
        this.gatt = null;
        this.connection = null;

        if(currentOperation != null) currentOperation.onError(OperationResult.QUEUE_CLOSED);
        this.currentOperation = null;

        GattOperation queuedOperation;
        // Drains in FIFO order; each remaining operation receives QUEUE_CLOSED exactly once and is
        // removed.
        while((queuedOperation = this.operationQueue.poll()) != null)
            queuedOperation.onError(OperationResult.QUEUE_CLOSED);
    }

    public final void addToQueue(final GattOperation operation) {
        BleLog.trace("BtleOperationQueue", "::addToQueue");

        if(!isDisconnected()) {
            // Reads and clears idle in one step: if it was set, this operation becomes current and
            // is posted now; otherwise it waits behind the running one.
            boolean idle = this.idle;
            this.idle = false;
            if(!idle) {
                this.operationQueue.add(operation);
            } else {
                this.currentOperation = operation;
                if(this.connection != null) this.connection.postOperation(new PerformActionRunnable(operation, 1));
            }
        }
    }
}
