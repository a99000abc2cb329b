package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import gatt.OperationResult;
import results.CompletableResult;

/**
 * Adapts a characteristic result to one of three callback shapes chosen by kind.
 */
public final class CharacteristicCallback {
    public final int kind;
    public final X4.l_2 callback;

    public CharacteristicCallback(X4.l_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    // Kinds 0 and 1 complete a CompletableResult; any other kind forwards the value to a ByteValueCallback.
    public final void onCharacteristicResult(BluetoothGattCharacteristic gattCharacteristic, OperationResult result) {
        switch (this.kind) {
            case 0: {
                Y4.j.e("characteristic", gattCharacteristic);
                CompletableResult completableResult = (CompletableResult) this.callback;
                if (result == OperationResult.SUCCESS) {
                    // Delivers the characteristic's value on success and null on any failure, so
                    // callers can't tell failure from a missing value.
                    completableResult.e(gattCharacteristic.getValue());
                } else {
                    completableResult.e(null);
                }
                return;
            }
            case 1: {
                Y4.j.e("<unused var>", gattCharacteristic);
                // Kind 1 reports only whether the operation succeeded.
                Boolean success = result == OperationResult.SUCCESS;
                ((CompletableResult) this.callback).e(success);
                return;
            }
            default: {
                Y4.j.e("characteristic", gattCharacteristic);
                byte[] value = gattCharacteristic.getValue();
                // A null value becomes an empty array so the receiver always gets bytes.
                byte[] bytes = value == null ? new byte[0] : value;
                ((ByteValueCallback) this.callback).e(bytes);
                return;
            }
        }
    }
}
