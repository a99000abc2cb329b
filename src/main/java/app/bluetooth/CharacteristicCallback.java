/*
 * Adapts a GATT characteristic result to one of two callback styles chosen by kind, which decides
 * both the callback's required type and what it receives.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import gatt.OperationResult;
import concurrent.CompletableResult;
import checks.NullChecks;
import kotlin.jvm.functions.Function1;

public final class CharacteristicCallback {
    /**
     * 0 and 1 require a CompletableResult; any other value requires a ByteValueCallback.
     */
    public final int kind;
    public final Function1 callback;

    public CharacteristicCallback(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    // Kinds 0 and 1 complete a CompletableResult; any other kind forwards the value to a ByteValueCallback.
    public final void onCharacteristicResult(BluetoothGattCharacteristic gattCharacteristic, OperationResult result) {
        switch (this.kind) {
            case 0: {
                NullChecks.checkParameter("characteristic", gattCharacteristic);
                CompletableResult completableResult = (CompletableResult) this.callback;
                // Kind 0 completes with the characteristic's value on SUCCESS and with null for
                // any other result.
                if (result == OperationResult.SUCCESS) {
                    completableResult.invoke(gattCharacteristic.getValue());
                } else {
                    completableResult.invoke(null);
                }
                return;
            }
            case 1: {
                NullChecks.checkParameter("<unused var>", gattCharacteristic);
                // Kind 1 completes with a Boolean that is true only for SUCCESS; the
                // characteristic itself is only null-checked.
                Boolean success = result == OperationResult.SUCCESS;
                ((CompletableResult) this.callback).invoke(success);
                return;
            }
            default: {
                NullChecks.checkParameter("characteristic", gattCharacteristic);
                byte[] value = gattCharacteristic.getValue();
                // A characteristic with no value is sent as a zero-length array, which meets
                // ByteValueCallback's non-null requirement.
                byte[] bytes = value == null ? new byte[0] : value;
                ((ByteValueCallback) this.callback).invoke(bytes);
                return;
            }
        }
    }
}
