package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.bluetooth.GattCallbackRouter;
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
}
