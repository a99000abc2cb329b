/*
 * Reacts to a click in a confirmation dialog by reaching through owner.target (a
 * SettingsDialogListener) to its SettingsFragment and the MainActivity's DeviceController. Every
 * kind posts message 91 to the controller's EventHandler. Kind 0 stops there. Any other kind then
 * reads the data manager's current device status. It marks the fragment's DeviceConfig locked with
 * the status count as its timeout, hands the same object to the parent host fragment, and rebuilds
 * the settings list.
 */
package app.devicesettings;

import android.content.DialogInterface;

import app.ble.callback.DeviceController;
import app.data.CdlDataManager;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.StatusPacket;
import app.ble.state.EventHandler;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import app.result.ResultDialogClickListener;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 only posts the message, and any other value also applies
     * the status count.
     */
    public final int kind;
    /**
     * Its target must be a SettingsDialogListener whose owner fragment is a SettingsFragment
     * hosted in MainActivity, or the casts in onClick throw ClassCastException.
     */
    public final ResultDialogClickListener owner;

    public ConfirmDialogListener(ResultDialogClickListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                DeviceController bleHelper = ((MainActivity) ((SettingsFragment) ((SettingsDialogListener) this.owner.target).owner.fragment).getActivity()).bleHelper;
                // With no controller the click does nothing for kind 0.
                if (bleHelper != null) {
                    // posts message 91 to the BLE event handler
                    ((EventHandler) bleHelper.stateMachine.buffer).obtainMessage(91).sendToTarget();
                    break;
                }
                break;
            default:
                SettingsDialogListener settingsDialogListener = (SettingsDialogListener) this.owner.target;
                DeviceController bleHelper2 = ((MainActivity) ((SettingsFragment) settingsDialogListener.owner.fragment).getActivity()).bleHelper;
                if (bleHelper2 != null) {
                    ((EventHandler) bleHelper2.stateMachine.buffer).obtainMessage(91).sendToTarget();
                }
                // The controller is read again because a missing one is skipped above but must
                // abort here with IllegalStateException.
                DeviceController bleHelper3 = ((MainActivity) ((SettingsFragment) settingsDialogListener.owner.fragment).getActivity()).bleHelper;
                if (bleHelper3 == null) {
                    throw new IllegalStateException("BleHelper is not started!");
                }
                CdlDataManager cdlDataManager = bleHelper3.dataManager;
                if (cdlDataManager == null) {
                    throw new IllegalStateException("CdlDataManager is not started!");
                }
                StatusPacket statusPacket = cdlDataManager.currentDeviceStatus;
                if (statusPacket != null) {
                    int count = statusPacket.count;
                    // Only counts from 1 to 360 change anything: count 30 sets timeout 30 and
                    // locked true, while 0 or 361 leaves the settings untouched.
                    if (count > 0 && count <= 360) {
                        SettingsFragment settingsFragment = (SettingsFragment) settingsDialogListener.owner.fragment;
                        DeviceConfig deviceConfig = settingsFragment.deviceSettings;
                        deviceConfig.locked = true;
                        deviceConfig.timeout = count;
                        app.ble.ui.SettingsFragment hostFragment = (app.ble.ui.SettingsFragment) settingsFragment.getParentFragment();
                        // The host gets the same object, so both fragments see the new lock and
                        // timeout.
                        hostFragment.deviceSettings = settingsFragment.deviceSettings;
                        SettingsFragment.updateAdapter(settingsFragment, settingsFragment.buildItems());
                    }
                }
                break;
        }
    }
}
