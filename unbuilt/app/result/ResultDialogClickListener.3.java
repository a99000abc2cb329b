// Lines of app/result/ResultDialogClickListener.java waiting for the CDL settings pages (issue 8):
// kinds 1, 2 and the default kind, with their imports, moved here as they were.
import app.ble.callback.ActionReceiver;
import app.ble.callback.BleHelper;
import app.ble.handler.MessageHandler;

import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StepState;

import app.data.CdlDataManager;

import app.dataclear.ClearDataClickListener;
import app.dataclear.ClearDataConfirmListener;
import app.dataclear.ClearDataFragment;

import app.settings.SettingsClickListener;
import app.settings.SettingsFragment;

import app.ui.FragmentCallback;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import jp.co.midetix.cooldevicelibrary.R;

            case 1: {
                // For kind 1 the target is an ActionReceiver whose own target is a
                // SettingsFragment.
                SettingsFragment f = (SettingsFragment) ((ActionReceiver) this.target).target;
                MainActivity activity = (MainActivity) f.getActivity();
                String nickname = f.nickname;
                BleHelper helper = activity.bleHelper;
                // Kinds 1 and 2 throw instead of doing nothing when BLE has not started, unlike
                // the guarded sends elsewhere.
                if (helper == null) {
                    throw new IllegalStateException("BleHelper is not started!");
                } else {
                    final Context service = helper.bleService;
                    // The broadcast only goes out while the BLE service context exists; message 86
                    // is still sent either way.
                    if (service != null) {
                        Intent intent = new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_NICKNAME_CHANGED");
                        intent.putExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.KEY_NICKNAME_CHANGED", nickname);
                        service.sendBroadcast(intent);
                    }
                    // The helper is read again from the activity, not reused, so a helper replaced
                    // between the two steps is the one that receives the message.
                    helper = ((MainActivity) f.getActivity()).bleHelper;
                    if (helper != null) {
                        ((MessageHandler) helper.deviceSettings.handler).obtainMessage(86).sendToTarget();
                    }
                    break;
                }
            }

            case 2: {
                // For kind 2 the target is a SettingsClickListener. Nickname, device config, level
                // pair and step state are written to the data manager one at a time, each after
                // fresh null checks, so a throw partway leaves the earlier fields already updated.
                SettingsClickListener f = (SettingsClickListener) this.target;
                SettingsFragment settingsFragment = f.fragment;
                MainActivity activity = ((MainActivity) settingsFragment.getActivity());
                String str = settingsFragment.nickname;
                BleHelper helper = activity.bleHelper;
                if (helper == null) {
                    throw new IllegalStateException("BleHelper is not started!");
                } else {
                    CdlDataManager manager = helper.dataManager;
                    if (manager == null) {
                        throw new IllegalStateException("CdlDataManager is not started!");
                    } else {
                        manager.nickname = str;
                        activity = ((MainActivity) settingsFragment.getActivity());
                        DeviceConfig config = settingsFragment.deviceConfig;
                        helper = activity.bleHelper;
                        if (helper == null) {
                            throw new IllegalStateException("BleHelper is not started!");
                        } else {
                            manager = helper.dataManager;
                            if (manager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            } else {
                                manager.deviceConfig = config;
                                activity = ((MainActivity) settingsFragment.getActivity());
                                LevelPair levelPair = settingsFragment.levelPair;
                                helper = activity.bleHelper;
                                if (helper == null) {
                                    throw new IllegalStateException("BleHelper is not started!");
                                } else {
                                    manager = helper.dataManager;
                                    if (manager == null) {
                                        throw new IllegalStateException("CdlDataManager is not started!");
                                    } else {
                                        manager.levelPair = levelPair;
                                        activity = ((MainActivity) settingsFragment.getActivity());
                                        StepState stepState = settingsFragment.stepState;
                                        helper = activity.bleHelper;
                                        if (helper == null) {
                                            throw new IllegalStateException("BleHelper is not started!");
                                        } else {
                                            manager = helper.dataManager;
                                            if (manager == null) {
                                                throw new IllegalStateException("CdlDataManager is not started!");
                                            } else {
                                                manager.stepState = stepState;
                                                BleHelper status = ((MainActivity) settingsFragment.getActivity()).bleHelper;
                                                if (status != null) {
                                                    ((MessageHandler) status.deviceSettings.handler).obtainMessage(85).sendToTarget();
                                                }
                                                // The non-cancelable progress dialog is kept on the
                                                // fragment, so whatever handles the reply can
                                                // dismiss it.
                                                settingsFragment.progressDialog = new ProgressDialog(settingsFragment.getActivity());
                                                settingsFragment.progressDialog.setCancelable(false);
                                                settingsFragment.progressDialog.setTitle(R.string.update_config_title);
                                                settingsFragment.progressDialog.setMessage(settingsFragment.getResources().getString(R.string.instruction_update_config));
                                                settingsFragment.progressDialog.show();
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

            // Every kind other than 0, 1 and 2 treats the target as a ClearDataClickListener whose
            // callback owner is a ClearDataFragment.
            default: {
                ClearDataClickListener dialog = (ClearDataClickListener) this.target;
                FragmentCallback settingsFragment = dialog.callback;

                BleHelper status = ((MainActivity) ((ClearDataFragment) settingsFragment.owner).getActivity()).bleHelper;
                if (status != null) {
                    ((MessageHandler) status.deviceSettings.handler).obtainMessage(90).sendToTarget();
                }

                new AlertDialog.Builder(new ContextThemeWrapper(((ClearDataFragment) settingsFragment.owner).getActivity(), R.style.AppCompatAlertDialogStyle))
                        .setTitle(R.string.warning)
                        .setMessage(R.string.clear_all_data_warning)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new ClearDataConfirmListener(this, 1))
                        .setNegativeButton(R.string.no, new ClearDataConfirmListener(this, 0))
                        .create()
                        .show();
                break;
            }
