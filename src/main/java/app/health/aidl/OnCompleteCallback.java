/*
 * Binder interface with two calls, onFailure and onSuccess, besides asBinder.
 */
package app.health.aidl;

import android.os.IInterface;

public interface OnCompleteCallback extends IInterface {
    void onFailure();

    void onSuccess();
}
