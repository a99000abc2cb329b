/*
 * Routes Flutter permission results the same way activity results are routed: kind 0 walks an
 * ActivityProvider's callbacks and never claims a result, and any other kind searches an
 * ActivityHolder's queue of scan-step holders. Each handled request code is also gated on the
 * running Android API level before the matching BtleInitController continuation is taken. A
 * continuation is cleared and then resumed with null, and true is returned only when one was
 * resumed.
 */
package app.btle;

import app.provider.ActivityProvider;

import app.health.connect.ActivityHolder;

import android.os.Build;

import app.bluetooth.ScanStepHolder;

import app.btle.init.BtleInitController;

import io.flutter.plugin.common.PluginRegistry;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlinx.coroutines.CancellableContinuation;

import flutter.plugin.ActivityCallback;

import logging.BleLog;

/// Handles permission request results, including those of the Bluetooth initialisation requests.
/// Kind 0 walks the activity provider's callbacks, any other kind the BTLE init controllers.
public final class PermissionResultDispatcher implements PluginRegistry.RequestPermissionsResultListener {
    public final Object target;
    public final int kind;

    public PermissionResultDispatcher(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    private final boolean onRequestPermissionsResultForProvider(int requestCode, String[] permissions, int[] grantResults) {
        // The provider's callbacks take no action on permission results.
        for (ActivityCallback callback : ((ActivityProvider) this.target).callbacks) {
        }

        return false;
    }

    private final boolean onRequestPermissionsResultForInitControllers(int requestCode, String[] permissions, int[] grantResults) {
        // Holders are tried in queue order. A failed API check or an absent continuation moves on
        // to the next holder, so the same result may log one warning per holder before the method
        // returns false.
        for (ScanStepHolder holder : (ConcurrentLinkedQueue<ScanStepHolder>) ((ActivityHolder) this.target).first) {
            BleLog.debug("BtleInitController", "::onRequestPermissionsResult");
            BtleInitController controller = holder.step;
            if (requestCode == 924002) {
                // Below Android P (API 28) this result is ignored and the fine-location
                // continuation stays pending, since the guard runs before the continuation is
                // read.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_FINE_LOCATION_PERMISSION request permission result, but API level does not support this feature. Ignoring.");
                    continue;
                }
                CancellableContinuation continuation = controller.requestFineLocationPermissionContinuation;
                if (continuation == null) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_FINE_LOCATION_PERMISSION request permission result, but have no requestFineLocationPermissionContinuation. Ignoring.");
                    continue;
                }
                // The field is nulled before resuming, so a duplicate result for the same request
                // finds nothing and is only logged.
                controller.requestFineLocationPermissionContinuation = null;
                // grantResults is not read, so the continuation receives null whether or not the
                // permission was granted.
                continuation.resumeWith(null);
            } else if (requestCode == 924004) {
                // Below Android S (API 31) every holder skips this result, leaving the
                // scan-and-connect continuation pending.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_BT_SCAN_AND_CONNECT_PERMISSIONS request permission result, but API level does not support this feature. Ignoring.");
                    continue;
                }
                CancellableContinuation continuation = controller.requestBluetoothScanAndConnectPermissionsContinuation;
                if (continuation == null) {
                    BleLog.warn("BtleInitController",
                            "Received REQUEST_BT_SCAN_AND_CONNECT_PERMISSIONS request permission result, but have no requestBluetoothScanAndConnectPermissionsContinuation. Ignoring.");
                    continue;
                }
                controller.requestBluetoothScanAndConnectPermissionsContinuation = null;
                continuation.resumeWith(null);
            } else {
                // Any other request code is left for other listeners: no holder claims it and
                // false is returned.
                continue;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(this.kind) {
            case 0:
                return this.onRequestPermissionsResultForProvider(requestCode, permissions, grantResults);
            default:
                return this.onRequestPermissionsResultForInitControllers(requestCode, permissions, grantResults);
        }
    }
}
