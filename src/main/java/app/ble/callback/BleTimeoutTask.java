/*
 * Runs one deferred BLE or UI step against a target object, choosing the step by the integer id
 * given at construction. Ids 0 to 2 drive the GATT link: service discovery, a read of the vendor
 * write characteristic, and enabling notifications. Id 14 refreshes the pressure donut graph. Ids
 * 23, 24 and every other id re-enable list views in the mode-change, unpair and settings screens.
 * The target is cast without any check, so an id paired with the wrong target type fails with
 * ClassCastException.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;

import app.ble.state.DelayedAction;
import app.bluetooth.health.VendorGattService;
import app.measurement.MeasurementFragment;
import app.measurement.PressureGraphTask;
import app.ble.status.GattStatus;
import app.devicesettings.SettingsFragment;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairFragment;
import itemlist.ItemClickListener;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import jp.co.midetix.cooldevicelibrary.app.fragment.measurement.MeasurementDonutView;
import jp.co.midetix.cooldevicelibrary.ble.BleService;

public final class BleTimeoutTask implements Runnable {
    public final int taskId;
    /**
     * Typed as Object because its real type depends on taskId; the switch in run shows which type
     * each id expects.
     */
    public final Object target;

    public BleTimeoutTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The task id chosen at construction selects the work to run.
        switch (taskId) {
            case 0:
                // If the service has no GATT connection yet, discovery is skipped without any
                // error.
                BluetoothGatt gatt = ((BleService) target).gatt;
                if (gatt != null) {
                    gatt.discoverServices();
                }
                break;
            case 1:
                BleService bleService = ((DeviceController) target).bleService;
                // Unlike case 0, a missing service here is treated as an error rather than
                // skipped.
                if (bleService != null) {
                    bleService.readCharacteristic(bleService.getGatt(), VendorGattService.SERVICE_UUID, VendorGattService.WRITE_UUID);
                    break;
                } else {
                    throw new IllegalStateException("BleService is not started!");
                }
            case 2:
                // The controller is reached through two owner links from the DelayedAction target,
                // and notifications are turned on after the log line.
                GattStatus.log("Contoso Custom CCCD Enabled");
                ((DeviceController) ((DelayedAction) target).owner.owner).enableNotification(true);
                break;
            case 14:
                PressureGraphTask graphTask = (PressureGraphTask) target;
                MeasurementFragment measurementFragment = graphTask.fragment;
                // Nothing is drawn when the fragment has no view or is detached, because the unit
                // setting has to be read from the activity.
                if (measurementFragment.rootView != null && measurementFragment.getActivity() != null) {
                    byte unit = ((MainActivity) graphTask.fragment.getActivity()).getBloodPressureUnitSettings().step;
                    MeasurementFragment currentFragment = graphTask.fragment;
                    MeasurementDonutView measurementDonutView = currentFragment.donutView;
                    float pressure = currentFragment.currentPressure;
                    measurementDonutView.getClass();
                    // Caps the drawn value at the dial maximum, which is 38.6 when the unit step
                    // is 1 and 300.0 otherwise. For example, a pressure of 320 with step 0 is
                    // drawn as 300 and is not logged.
                    float maxValue = unit == 1 ? 38.6f : 300.0f;
                    if (pressure <= maxValue) {
                        measurementDonutView.value = pressure;
                        GattStatus.log("Graph Press Val: " + pressure);
                    } else {
                        measurementDonutView.value = maxValue;
                    }
                    // Redraws in both branches, so a capped value is shown as well.
                    measurementDonutView.invalidate();
                    break;
                }
                break;
            // Ids 23 and 24 each re-enable a single list, while the default case re-enables three
            // lists on the settings screen.
            case 23:
                ((ModeChangeFragment) ((ItemClickListener) target).fragment).listView.setEnabled(true);
                break;
            case 24:
                ((UnpairFragment) ((ItemClickListener) target).fragment).listView.setEnabled(true);
                break;
            // Every id not listed above lands here, so its target must be an ItemClickListener
            // whose fragment is a SettingsFragment (tag 25).
            default:
                ItemClickListener clickHandler = (ItemClickListener) target;
                ((SettingsFragment) clickHandler.fragment).listView.setEnabled(true);
                ((SettingsFragment) clickHandler.fragment).standaloneSettingsListView.setEnabled(true);
                ((SettingsFragment) clickHandler.fragment).deviceSettingsListView.setEnabled(true);
                break;
        }
    }
}
