/*
 * Routes Flutter activity results to one of two handlers chosen by the kind given at construction,
 * and casts the target to match that kind. Kind 0 treats the target as an ActivityProvider and
 * never claims a result. Any other kind treats it as an ActivityHolder whose first field is a
 * queue of scan-step holders, and resumes the first pending BtleInitController continuation that
 * matches the request code. Returning true tells the Flutter registry that the result was
 * consumed.
 */
package app.btle;

import app.provider.ActivityProvider;

import app.health.connect.ActivityHolder;

import android.content.Intent;

import app.bluetooth.ScanStepHolder;

import app.btle.init.BtleInitController;

import io.flutter.plugin.common.PluginRegistry;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlinx.coroutines.CancellableContinuation;

import flutter.plugin.ActivityCallback;

import logging.BleLog;

/// Handles activity results, including those of the Bluetooth initialisation requests.
/// Kind 0 walks the activity provider's callbacks, any other kind the BTLE init controllers.
public final class ActivityResultDispatcher implements PluginRegistry.ActivityResultListener {

    /**
     * Cast on each dispatch to ActivityProvider for kind 0 and to ActivityHolder otherwise, so a
     * target of the wrong type fails with ClassCastException on the first result.
     */
    public final Object target;
    public final int kind;

    public ActivityResultDispatcher(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    private final boolean onActivityResultForProvider(int requestCode, int resultCode, Intent data) {
        // The provider's callbacks take no action on activity results.
        for (ActivityCallback callback : ((ActivityProvider) this.target).callbacks) {
        }

        return false;
    }

    private final boolean onActivityResultForInitControllers(int requestCode, int resultCode, Intent data) {
        // Walks the holders in queue order. A holder with no matching continuation is skipped with
        // continue, so a later holder can still claim the same result, and the first continuation
        // resumed ends the walk with true.
        for (ScanStepHolder holder : (ConcurrentLinkedQueue<ScanStepHolder>) ((ActivityHolder) this.target).first) {
            BleLog.debug("BtleInitController", "::onActivityResult");
            BtleInitController controller = holder.step;
            if (requestCode == 924001) {
                CancellableContinuation continuation = controller.requestEnableBluetoothContinuation;
                if (continuation == null) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_ENABLE_BT activity result, but have no requestEnableBluetoothContinuation. Ignoring.");
                    continue;
                }
                // Clearing the field before resuming means a repeated result for this request code
                // finds null and is only logged, so one continuation is not resumed twice.
                controller.requestEnableBluetoothContinuation = null;
                continuation.resumeWith(null);
            } else if (requestCode == 924003) {
                CancellableContinuation continuation = controller.requestEnableLocationServicesContinuation;
                if (continuation == null) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_ENABLE_LOCATION_SERVICES activity result, but have no requestEnableLocationServicesContinuation. Ignoring.");
                    continue;
                }
                controller.requestEnableLocationServicesContinuation = null;
                continuation.resumeWith(null);
            } else {
                // Request codes other than the two handled above are claimed by no holder, so the
                // loop runs out and the method returns false.
                continue;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(this.kind) {
            case 0:
                return this.onActivityResultForProvider(requestCode, resultCode, data);
            default:
                return this.onActivityResultForInitControllers(requestCode, resultCode, data);
        }
    }
}
