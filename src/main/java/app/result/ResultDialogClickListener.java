/*
 * One DialogInterface button handler is shared by several screens; kind decides what the target is
 * cast to and what the button does. Kind 0 clears the result fragment's pending device error. Kind
 * 1 broadcasts a changed nickname through the BLE service and posts message 86. Kind 2 copies the
 * settings page's values into CdlDataManager, posts message 85 and shows a progress dialog. Any
 * other kind posts message 90 and opens a yes/no data-clear warning whose buttons wrap this
 * listener in ConfirmDialogListener.
 */
package app.result;

import app.ble.callback.ActionReceiver;
import app.ble.callback.DeviceController;
import app.ble.state.EventHandler;

import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StepState;

import app.data.CdlDataManager;

import app.devicesettings.ConfirmDialogListener;
import app.devicesettings.SettingsDialogListener;

import app.ble.ui.SettingsButtonListener;
import app.ble.ui.SettingsFragment;

import itemlist.ItemClickListener;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import jp.co.midetix.cooldevicelibrary.R;
import android.content.DialogInterface;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

public final class ResultDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Must be the type the kind expects (the result fragment, an ActionReceiver, a
     * SettingsButtonListener or a SettingsDialogListener), otherwise the cast throws
     * ClassCastException.
     */
    public final Object target;

    public ResultDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Clearing the error keeps onActivityCreated from showing the same error dialog again.
            case 0: {
                ((MainActivity) ((BloodPressureResultFragment) this.target).getActivity()).deviceError = null;
                break;
            }

            case 1: {
                // For kind 1 the settings fragment is reached through the receiver's target field.
                SettingsFragment f = (SettingsFragment) ((ActionReceiver) this.target).target;
                MainActivity activity = (MainActivity) f.getActivity();
                String nickname = f.userNickname;
                DeviceController helper = activity.bleHelper;
                // With no helper the click throws, so neither the broadcast nor the message is
                // sent.
                if (helper == null) {
                    throw new IllegalStateException("BleHelper is not started!");
                } else {
                    final Context service = helper.bleService;
                    // A missing service skips only the broadcast; message 86 is still posted
                    // below.
                    if (service != null) {
                        Intent intent = new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_NICKNAME_CHANGED");
                        intent.putExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.KEY_NICKNAME_CHANGED", nickname);
                        service.sendBroadcast(intent);
                    }
                    // The helper is read again from the activity instead of reusing the earlier
                    // reference.
                    helper = ((MainActivity) f.getActivity()).bleHelper;
                    if (helper != null) {
                        ((EventHandler) helper.stateMachine.buffer).obtainMessage(86).sendToTarget();
                    }
                    // This break and the throw above mean case 1 never falls into case 2.
                    break;
                }
            }

            case 2: {
                // For kind 2 the target is a SettingsButtonListener. Nickname, device config, level
                // pair and step state are written to the data manager one at a time, each after
                // fresh null checks, so a throw partway leaves the earlier fields already updated.
                SettingsButtonListener f = (SettingsButtonListener) this.target;
                SettingsFragment settingsFragment = f.fragment;
                MainActivity activity = ((MainActivity) settingsFragment.getActivity());
                String nickname = settingsFragment.userNickname;
                DeviceController helper = activity.bleHelper;
                if (helper == null) {
                    throw new IllegalStateException("BleHelper is not started!");
                } else {
                    CdlDataManager manager = helper.dataManager;
                    if (manager == null) {
                        throw new IllegalStateException("CdlDataManager is not started!");
                    } else {
                        // The nickname is written first; the config, level pair and step state
                        // follow in that order.
                        manager.targetUser = nickname;
                        activity = ((MainActivity) settingsFragment.getActivity());
                        DeviceConfig config = settingsFragment.deviceSettings;
                        helper = activity.bleHelper;
                        if (helper == null) {
                            throw new IllegalStateException("BleHelper is not started!");
                        } else {
                            manager = helper.dataManager;
                            if (manager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            } else {
                                manager.desiredConfig = config;
                                activity = ((MainActivity) settingsFragment.getActivity());
                                LevelPair levelPair = settingsFragment.standaloneSettings;
                                helper = activity.bleHelper;
                                if (helper == null) {
                                    throw new IllegalStateException("BleHelper is not started!");
                                } else {
                                    manager = helper.dataManager;
                                    if (manager == null) {
                                        throw new IllegalStateException("CdlDataManager is not started!");
                                    } else {
                                        manager.desiredLevel = levelPair;
                                        activity = ((MainActivity) settingsFragment.getActivity());
                                        StepState stepState = settingsFragment.bloodPressureSettings;
                                        helper = activity.bleHelper;
                                        if (helper == null) {
                                            throw new IllegalStateException("BleHelper is not started!");
                                        } else {
                                            manager = helper.dataManager;
                                            if (manager == null) {
                                                throw new IllegalStateException("CdlDataManager is not started!");
                                            } else {
                                                manager.desiredStep = stepState;
                                                DeviceController controller = ((MainActivity) settingsFragment.getActivity()).bleHelper;
                                                // Message 85 is posted only after all four fields
                                                // are stored in the data manager.
                                                if (controller != null) {
                                                    ((EventHandler) controller.stateMachine.buffer).obtainMessage(85).sendToTarget();
                                                }
                                                // The new progress dialog replaces whatever the
                                                // settings fragment held in progressDialog, and it
                                                // cannot be cancelled by the user.
                                                settingsFragment.progressDialog = new ProgressDialog(settingsFragment.getActivity());
                                                settingsFragment.progressDialog.setCancelable(false);
                                                settingsFragment.progressDialog.setTitle(R.string.update_config_title);
                                                settingsFragment.progressDialog.setMessage(settingsFragment.getResources().getString(R.string.instruction_update_config));
                                                settingsFragment.progressDialog.show();
                                                // The only break in case 2; every other path throws,
                                                // so control never reaches the default branch.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Every kind other than 0, 1 and 2 treats the target as the lock row's
            // SettingsDialogListener, whose owner's fragment is the device-settings page.
            default: {
                // Any mismatched target throws ClassCastException here.
                SettingsDialogListener listener = (SettingsDialogListener) this.target;
                ItemClickListener owner = listener.owner;

                // This is app.devicesettings.SettingsFragment, a different class from the
                // app.ble.ui.SettingsFragment used by kinds 1 and 2.
                DeviceController helper = ((MainActivity) ((app.devicesettings.SettingsFragment) owner.fragment).getActivity()).bleHelper;
                // Message 90 is posted before the warning appears, so it is sent whether the user
                // later answers yes or no.
                if (helper != null) {
                    ((EventHandler) helper.stateMachine.buffer).obtainMessage(90).sendToTarget();
                }

                new AlertDialog.Builder(new ContextThemeWrapper(((app.devicesettings.SettingsFragment) owner.fragment).getActivity(), R.style.AppCompatAlertDialogStyle))
                        .setTitle(R.string.warning)
                        .setMessage(R.string.clear_all_data_warning)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new ConfirmDialogListener(this, 1))
                        .setNegativeButton(R.string.no, new ConfirmDialogListener(this, 0))
                        .create()
                        .show();
                break;
            }
        }
    }
}
