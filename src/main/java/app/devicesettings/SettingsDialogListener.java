/*
 * Applies the option chosen in a settings dialog. Each branch maps the tapped index which to a
 * stored byte or flag on one of the SettingsFragment's settings objects. It then points the parent
 * host fragment at that same object, rebuilds the main list through updateAdapter and dismisses
 * the dialog. In the device-settings branch, index 1 instead closes this dialog and opens a
 * confirmation whose OK listener is given this listener.
 */
package app.devicesettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StepState;
import itemlist.ItemClickListener;
import jp.co.midetix.cooldevicelibrary.app.activity.OptionClickListener;
import app.result.ResultDialogClickListener;

/**
 * Handles a choice in one of the settings dialogs. kind selects the dialog. owner.fragment must be
 * a SettingsFragment whose parent is the settings host (app.ble.ui.SettingsFragment), or the casts throw.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ItemClickListener owner;

    public SettingsDialogListener(ItemClickListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Fallback stored when which matches none of the cases below.
        int value = 0;
        ItemClickListener itemClickListener = this.owner;
        switch (this.kind) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) itemClickListener.fragment;
                StepState stepState = settingsFragment.bloodPressureUnitSettings;
                // Index 0 stores step 0 and any other index stores step 1.
                if (which != 0) {
                    value = 1;
                }
                stepState.step = (byte) value;
                app.ble.ui.SettingsFragment hostFragment = (app.ble.ui.SettingsFragment) settingsFragment.getParentFragment();
                hostFragment.bloodPressureSettings = settingsFragment.bloodPressureUnitSettings;
                SettingsFragment.updateAdapter(settingsFragment, settingsFragment.buildItems());
                dialogInterface.dismiss();
                return;
            case 1:
                SettingsFragment settingsFragment3 = (SettingsFragment) itemClickListener.fragment;
                LevelPair levelPair = settingsFragment3.standaloneSettings;
                // Indexes 0 to 4 map to levels 1 to 5, e.g. which 2 stores level 3; an index
                // outside that range stores level 0.
                if (which != 0) {
                    if (which == 1) {
                        value = 2;
                    } else if (which == 2) {
                        value = 3;
                    } else if (which == 3) {
                        value = 4;
                    } else if (which == 4) {
                        value = 5;
                    }
                } else {
                    value = 1;
                }
                levelPair.level = (byte) value;
                app.ble.ui.SettingsFragment hostFragment2 = (app.ble.ui.SettingsFragment) settingsFragment3.getParentFragment();
                hostFragment2.standaloneSettings = settingsFragment3.standaloneSettings;
                SettingsFragment.updateAdapter(settingsFragment3, settingsFragment3.buildItems());
                dialogInterface.dismiss();
                return;
            default:
                SettingsFragment settingsFragment5 = (SettingsFragment) itemClickListener.fragment;
                // Index 1 changes nothing yet and asks for confirmation first; any other index
                // unlocks right away.
                if (which == 1) {
                    dialogInterface.dismiss();
                    // setCancelable(false) leaves OK or Cancel as the only way out, and Cancel is
                    // handled by OptionClickListener(12).
                    new AlertDialog.Builder(new ContextThemeWrapper(settingsFragment5.getActivity(), jp.co.midetix.cooldevicelibrary.R.style.AlertDialogStyle)).setTitle(jp.co.midetix.cooldevicelibrary.R.string.confirm).setMessage(jp.co.midetix.cooldevicelibrary.R.string.message_confirm_to_change_device_settings).setCancelable(false).setPositiveButton(jp.co.midetix.cooldevicelibrary.R.string.ok, new ResultDialogClickListener(3, this)).setNegativeButton(jp.co.midetix.cooldevicelibrary.R.string.cancel, new OptionClickListener(12)).create().show();
                    return;
                }
                // Unlocking needs no confirmation, unlike the choice at index 1.
                settingsFragment5.deviceSettings.locked = false;
                app.ble.ui.SettingsFragment hostFragment3 = (app.ble.ui.SettingsFragment) settingsFragment5.getParentFragment();
                hostFragment3.deviceSettings = settingsFragment5.deviceSettings;
                SettingsFragment.updateAdapter(settingsFragment5, settingsFragment5.buildItems());
                dialogInterface.dismiss();
                return;
        }
    }
}
