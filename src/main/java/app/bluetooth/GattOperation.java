/*
 * Pairs an integer type with an untyped payload for registration on a channel. The device
 * controller registers itself with type 1, so that type carries a BluetoothDeviceController. The
 * nested StartScan holds a BtleInitController instead. The private methods take their inputs in a
 * few shapes: a service and characteristic UUID pair with an index, a single UUID string, a
 * handle, a batch list with an index, raw bytes, write flags with a write type, or a numeric value
 * with ConnectOptions. Each ends with a ResultCallback or an OperationCallback.
 */
package app.bluetooth;

import java.util.List;

import api.OperationCallback;
import api.ResultCallback;
import app.btle.init.BtleInitController;

public final class GattOperation {
    /**
     * Tells which runtime type payload has; in the shown code, type 1 goes with a
     * BluetoothDeviceController.
     */
    public final int type;
    /**
     * Untyped; its runtime type follows type.
     */
    public final Object payload;

    public GattOperation(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * The init controller's registration entry on the channel.
     */
    public static final class StartScan {
        /**
         * The controller this entry refers to; fixed at construction.
         */
        public final BtleInitController controller;

        public StartScan(BtleInitController controller) {
            this.controller = controller;
        }
    }

    private final void connectGatt(ResultCallback resultCallback) {}

    private final void disconnectGatt(ResultCallback resultCallback) {}

    private final void discoverServices(ResultCallback resultCallback) {}

    private final void notifyServicesBatch(List list, int index, ResultCallback resultCallback) {}

    private final void notifyByUuid(int index, String serviceUuid, String characteristicUuid, ResultCallback resultCallback) {}

    private final void writeDescriptorByUuid(int index, String serviceUuid, String characteristicUuid, ResultCallback resultCallback) {}

    private final void writeCharacteristicByUuid(int index, String serviceUuid, String characteristicUuid, ResultCallback resultCallback) {}

    private final void readServiceByUuid(String uuid, ResultCallback resultCallback) {}

    private final void readDescriptorByUuid(String uuid, ResultCallback resultCallback) {}

    private final void readCharacteristicByUuid(String uuid, ResultCallback resultCallback) {}

    private final void requestPhy(OperationCallback operationCallback) {}

    private final void requestPriority(OperationCallback operationCallback) {}

    private final void requestMtu(OperationCallback operationCallback) {}

    private final void readByHandle(int handle, ResultCallback resultCallback) {}

    private final void setIndicateByHandle(int handle, ResultCallback resultCallback) {}

    private final void setNotifyByHandle(int handle, ResultCallback resultCallback) {}

    private final void readPhy(ResultCallback resultCallback) {}

    private final void readRssi(ResultCallback resultCallback) {}

    private final void readDescriptorByHandle(int handle, ResultCallback resultCallback) {}

    private final void readCharacteristicByHandle(int handle, ResultCallback resultCallback) {}

    private final void requestPhyWithOptions(int value, ConnectOptions connectionOptions, OperationCallback operationCallback) {}

    private final void requestConnectionPriority(int value, ConnectOptions connectionOptions, OperationCallback operationCallback) {}

    private final void requestMtuWithOptions(int value, ConnectOptions connectionOptions, OperationCallback operationCallback) {}

    private final void writeCharacteristicRaw(int index, String serviceUuid, String characteristicUuid, byte[] data, ResultCallback resultCallback) {}

    private final void writeDescriptorNoResponse(int index, String serviceUuid, String characteristicUuid, byte[] data, ResultCallback resultCallback) {}

    private final void writeDescriptorWithResponse(int index, String serviceUuid, String characteristicUuid, byte[] data, ResultCallback resultCallback) {}

    private final void writeCharacteristicNoResponse(int index, String serviceUuid, String characteristicUuid, boolean withResponse, boolean longWrite, int writeType, ResultCallback resultCallback) {}

    private final void writeCharacteristicWithResponse(int index, String serviceUuid, String characteristicUuid, boolean withResponse, boolean longWrite, int writeType, ResultCallback resultCallback) {}

    private final void writeCharacteristicWithFlags(int index, String serviceUuid, String characteristicUuid, boolean withResponse, boolean longWrite, int writeType, ResultCallback resultCallback) {}

    private final void readServicesBatch(List list, int index, ResultCallback resultCallback) {}

    private final void writeServicesBatch(List list, int index, ResultCallback resultCallback) {}
}
