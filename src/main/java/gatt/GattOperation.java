/*
 * Describes one GATT request on a characteristic or a descriptor, holds the executor that performs
 * it, and routes its outcome to whichever result callback was supplied. Each result handler first
 * checks that the callback's object (by reference) and operation type match this operation. A
 * mismatch is reported through onError as GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION. A matching
 * characteristic result goes to the CharacteristicCallback with the status mapped by
 * resultForStatus. A matching descriptor result completes the CompletableResult held in the
 * PendingResult's target.
 */
package gatt;

import checks.NullChecks;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import pending.PendingResult;
import concurrent.CompletableResult;
import app.ble.status.GattStatus;
import helpers.GattNames;
import app.bluetooth.CharacteristicCallback;
import logging.BleLog;

public final class GattOperation {
    public final BluetoothGattCharacteristic characteristic;
    public final CharacteristicCallback characteristicCallback;
    public final BluetoothGattDescriptor descriptor;
    public final PendingResult descriptorCallback;
    public final OperationType type;
    public final OperationExecutor callback;

    /**
     * Only GATT_SUCCESS (status 0) maps to SUCCESS; any other status, say 5, becomes
     * GATT_OPERATION_NOT_SUCCESSFUL and is logged as a warning, with the status turned into text
     * by GattStatus.
     */
    public final OperationResult resultForStatus(int status) {
        OperationResult result = status == BluetoothGatt.GATT_SUCCESS ? OperationResult.SUCCESS
                : OperationResult.GATT_OPERATION_NOT_SUCCESSFUL;

        if (result == OperationResult.SUCCESS) {
            if (BleLog.isDebugEnabled()) {
                BleLog.debug("GattOperation", this.type + " operation on " + describe() + " succeeded.");
            }
        } else {
            BleLog.warn("GattOperation", this.type + " operation on " + describe() + " failed with status " + GattStatus.statusToString(status) + ".");
        }

        return result;
    }

    public final void onCharacteristicResult(OperationType callbackType, BluetoothGattCharacteristic callbackChar, int status) {
        BleLog.trace("GattOperation", "::onCharacteristicOperation");
        // Compares references, so a different characteristic object with the same UUID still
        // counts as a mismatch.
        if (characteristic != callbackChar) {
            BleLog.warn("GattOperation", "Last operation was for " + describe() + ", but callback received was for "+ GattNames.describeCharacteristic(callbackChar) + ".");
            onError(OperationResult.GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION);
        } else if (type != callbackType) {
            BleLog.warn("GattOperation", "Last operation was " + type + ", but callback received was for a " + callbackType + " operation.");
            onError(OperationResult.GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION);
        } else if (characteristicCallback != null) {
            characteristicCallback.onCharacteristicResult(callbackChar, this.resultForStatus(status));
        }

    }

    /**
     * Does the same checks as onCharacteristicResult but for descriptors, and reports the outcome
     * only as a boolean: true when resultForStatus gives SUCCESS, false for any other status.
     */
    public final void onDescriptorResult(OperationType callbackType, BluetoothGattDescriptor callbackDescriptor, int status) {
        BleLog.trace("GattOperation", "::onDescriptorOperation");
        if (descriptor != callbackDescriptor) {
            BleLog.warn("GattOperation", "Last operation was for " + describe() + ", but callback received was for " + GattNames.describeDescriptor(callbackDescriptor) + ".");
            onError(OperationResult.GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION);
        } else if (type != callbackType) {
            BleLog.warn("GattOperation", "Last operation was " + type + ", but callback received was for a " + callbackType + " operation.");
            onError(OperationResult.GATT_CALLBACK_DID_NOT_MATCH_LAST_OPERATION);
        } else if (descriptorCallback != null) {
            ((CompletableResult) descriptorCallback.target).complete((this.resultForStatus(status) == OperationResult.SUCCESS));
        }

    }

    /**
     * Sends the given result to each callback that is present, after checkNotNull on its target
     * object. The descriptor future completes with false unless result is SUCCESS, so QUEUE_CLOSED
     * or a mismatch reaches it as false.
     */
    public final void onError(OperationResult result) {
        BleLog.trace("GattOperation", "::onError");
        BleLog.warn("GattOperation", this.type + " operation on " + describe() + " failed with result " + result + ".");
        if (characteristicCallback != null) {
            NullChecks.checkNotNull(characteristic);
            characteristicCallback.onCharacteristicResult(characteristic, result);
        }

        if (descriptorCallback != null) {
            NullChecks.checkNotNull(descriptor);
            ((CompletableResult) descriptorCallback.target).complete((result == OperationResult.SUCCESS));
        }

    }

    /**
     * A set characteristic takes precedence over a descriptor; with neither set, the text is NULL.
     */
    public final String describe() {
        if (characteristic != null) {
            return "characteristic " + characteristic.getUuid();
        } else {
            return (descriptor != null) ? "descriptor " + descriptor.getUuid() : "NULL";
        }
    }

    public GattOperation(OperationType type, OperationExecutor callback
    , BluetoothGattCharacteristic characteristic, CharacteristicCallback characteristicCallback
    , BluetoothGattDescriptor descriptor, PendingResult descriptorCallback, int defaultMask) {

        // Set bits in defaultMask leave the matching argument null
        if((defaultMask & 4) != 0) characteristic = null;
        // For example, mask 36 (4 | 32) clears characteristic and descriptorCallback and keeps
        // characteristicCallback and descriptor; bits 1 and 2 have no effect here.
        if((defaultMask & 8) != 0) characteristicCallback = null;
        if((defaultMask & 16) != 0) descriptor = null;
        if((defaultMask & 32) != 0) descriptorCallback = null;

        this.type = type;
        this.callback = callback;
        this.characteristic = characteristic;
        this.characteristicCallback = characteristicCallback;
        this.descriptor = descriptor;
        this.descriptorCallback = descriptorCallback;

        // Runs after every field is assigned because describe reads them, and builds the text only
        // when trace logging is on.
        if(BleLog.isTraceEnabled()) {
            final String description = describe();
            BleLog.trace("GattOperation", "Created " + type + " GattOperation for " + description);
        }
    }
}
