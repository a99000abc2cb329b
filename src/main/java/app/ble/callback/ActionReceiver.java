/*
 * Dispatches Android broadcasts to one of several screens or services. The integer kind, fixed at
 * construction, picks the branch, and target is cast to the type that branch expects: a BleService
 * for kind 0, a CredentialHolder for 3, a MeasurementFragment for 4, a BloodPressureResultFragment
 * for 6, a SettingsFragment for 7, a ModeChangeFragment for 8, an UnpairFragment for 9, a
 * UserEventFragment for 10, and an AccelerationFragment for every other kind. Each branch compares
 * the intent action with fixed action strings, reads values from the EXTRA_VALUES bundle where
 * there is one, and updates fields, views or dialogs on the target. Most dialog branches act only
 * when the target's dialog field is non-null, and the pressure warnings rely on shown-once flags
 * kept in the fragment. Dialog buttons get click listeners that are handed this receiver and an
 * integer code.
 */
package app.ble.callback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import jp.co.midetix.cooldevicelibrary.app.activity.OptionClickListener;
import jp.co.midetix.cooldevicelibrary.ble.BleService;

import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.StatusPacket;
import app.result.BloodPressureResultFragment;
import app.result.ResultDialogClickListener;
import app.ble.ui.SettingsFragment;
import app.modechange.ModeChangeClickListener;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairClickListener;
import app.unpair.UnpairFragment;

import app.error.DeviceError;
import app.measurement.MeasurementFragment;
import app.start.AccelerationFragment;
import userevent.UserEventClickListener;
import userevent.UserEventFragment;

import app.provider.ActivityProvider;
import data.DatabaseWorker;
import checks.NullChecks;
import connection.CredentialHolder;
import database.DatabaseOpenHelper;
import app.health.connect.ActivityHolder;

/**
 * A {@link BroadcastReceiver} whose behaviour is selected by {@code kind}; {@code target} is the object it updates.
 */
public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Branch selector read by onReceive on every broadcast. Kinds 0, 3, 4 and 6 to 10 have their
     * own case, and any other value, including 1, 2 and 5, takes the acceleration-screen branch in
     * default.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on. It must have the type that branch casts to, or a
     * ClassCastException is thrown when a broadcast reaches the cast.
     */
    public final Object target;

    /**
     * Both values are final, so one receiver instance stays bound to one branch and one target for
     * its whole life, and a different screen needs its own instance.
     */
    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs the branch picked by kind. Kinds 4 and 6 to 10 and the default call equals on the
     * action itself, so they need a broadcast whose action is set. Kind 0 compares from the
     * constant side, and kind 3 also tolerates a null intent.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Object handler = this.target;
        // Each case returns on every path, so no case runs into the next. A new case added without
        // a return would fall through.
        switch (this.kind) {
            case 0:
                // Only bond-state broadcasts are handled. The device extra and the new bond state
                // are read, and the -1 default for a missing state can never equal BOND_BONDED.
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    BleService svc = (BleService) handler;
                    // Cleanup runs only when four things hold: the service holds a GATT
                    // connection, the broadcast names a device, that device's address equals the
                    // connected device's address, and the new state is bonded. A bond change for
                    // any other device, or a state such as bonding or none, is ignored.
                    if (svc.gatt != null && device != null && device.getAddress().equals(svc.gatt.getDevice().getAddress()) && bondState == BluetoothDevice.BOND_BONDED) {
                        BleService.cleanupConnection(svc);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 3:
                NullChecks.checkParameter("context", context);
                // The ternary turns a null intent into a null action instead of dereferencing it.
                // Only the finish action continues.
                if (NullChecks.areEqual(intent != null ? intent.getAction() : null, "jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_FINISH_CDL")) {
                    CredentialHolder cdl = (CredentialHolder) handler;
                    // Both the device name and the user email must already be set on the holder.
                    // If either is missing, the broadcast is only logged as a warning and no
                    // database work is queued.
                    if (cdl.deviceName == null || cdl.userEmail == null) {
                        Log.w("AND_CDL_Ctrl", "CDL finished, but no bluetoothDeviceName or userEmail was set.");
                        return;
                    }
                    Log.i("AND_CDL_Ctrl", "CDL finished.");
                    // Qualified: inside a receiver the simple name is BroadcastReceiver's own PendingResult.
                    pending.PendingResult pendingResult = cdl.pendingResult;
                    // Arguments for the background task, in order: device name, user email, and
                    // the text form of 0, which is written into the third slot a few lines further
                    // down.
                    String[] strArr = new String[3];
                    strArr[0] = cdl.deviceName;
                    strArr[1] = cdl.userEmail;
                    // The provider is built around a holder that carries the credential holder's
                    // pending result, a fresh empty list and the values 20 and false. Filling
                    // strArr[2] after this constructor changes nothing, because the array is only
                    // handed over when the task is posted.
                    ActivityProvider provider = new ActivityProvider(context, new ActivityHolder(pendingResult, new ArrayList(), 20, false));
                    strArr[2] = String.valueOf(0);
                    DatabaseWorker worker = (DatabaseWorker) provider.databaseWorker;
                    // A readable database is opened through a helper built on the application
                    // context. The database and the argument array go into a BackgroundTask with
                    // code 1, which is queued through the worker's handler rather than run inside
                    // onReceive.
                    SQLiteDatabase db = new DatabaseOpenHelper(context.getApplicationContext()).getReadableDatabase();
                    worker.handler.post(new BackgroundTask(worker, db, strArr, 1));
                    return;
                }
                return;
            case 4:
                // Measurement screen. Live pressure values and the start of a blood-pressure
                // transfer are handled; every other action is ignored.
                String action = intent.getAction();
                // For live readings, the type extra decides which pressure key is read. A missing
                // values bundle ends the broadcast with no change.
                if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES")) {
                    String type = intent.getStringExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_TYPE");
                    Bundle extras = intent.getBundleExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES");
                    if (extras != null) {
                        // Plain pressure update with no warning attached.
                        if (type.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE")) {
                            float currentPressure = extras.getFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE");
                            // The pressure is written while holding the fragment's monitor, so
                            // code that reads currentPressure under the same lock does not race
                            // this write. The same locked write repeats in the three error
                            // branches below.
                            synchronized (handler) {
                                ((MeasurementFragment) handler).currentPressure = currentPressure;
                            }
                            return;
                        } else if (type.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_ERROR")) {
                            float currentPressure2 = extras.getFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_ERROR");
                            synchronized (handler) {
                                ((MeasurementFragment) handler).currentPressure = currentPressure2;
                            }
                            // The motion warning view is made visible and its icon shown only on
                            // the first motion-error reading. Once the flag is set, later
                            // motion-error readings only update the pressure.
                            if (!((MeasurementFragment) handler).motionErrorShown) {
                                ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_motion_warning).setVisibility(View.VISIBLE);
                                MeasurementFragment.showWarningIcon((MeasurementFragment) handler, ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_motion_warning));
                                ((MeasurementFragment) handler).motionErrorShown = true;
                                return;
                            }
                            return;
                        } else if (type.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_CUFF_ERROR")) {
                            float currentPressure3 = extras.getFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_CUFF_ERROR");
                            synchronized (handler) {
                                ((MeasurementFragment) handler).currentPressure = currentPressure3;
                            }
                            // Same show-once pattern as the motion warning, guarded by
                            // cuffErrorShown and the cuff warning view.
                            if (!((MeasurementFragment) handler).cuffErrorShown) {
                                ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_cuff_warning).setVisibility(View.VISIBLE);
                                MeasurementFragment.showWarningIcon((MeasurementFragment) handler, ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_cuff_warning));
                                ((MeasurementFragment) handler).cuffErrorShown = true;
                                return;
                            }
                            return;
                        } else if (type.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR")) {
                            float currentPressure4 = extras.getFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR");
                            synchronized (handler) {
                                ((MeasurementFragment) handler).currentPressure = currentPressure4;
                            }
                            // The combined type runs both show-once checks independently. A
                            // warning already raised by an earlier single-error reading is not
                            // shown again, while the other one still can be. For example, after a
                            // motion-only error has been shown, only the cuff warning appears
                            // here.
                            if (!((MeasurementFragment) handler).motionErrorShown) {
                                ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_motion_warning).setVisibility(View.VISIBLE);
                                MeasurementFragment.showWarningIcon((MeasurementFragment) handler, ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_motion_warning));
                                ((MeasurementFragment) handler).motionErrorShown = true;
                            }
                            if (!((MeasurementFragment) handler).cuffErrorShown) {
                                ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_cuff_warning).setVisibility(View.VISIBLE);
                                MeasurementFragment.showWarningIcon((MeasurementFragment) handler, ((MeasurementFragment) handler).rootView.findViewById(R.id.measurement_cuff_warning));
                                ((MeasurementFragment) handler).cuffErrorShown = true;
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_START_RECEIVED_BLOOD_PRESSURE") && ((MeasurementFragment) handler).progressDialog == null) {
                    // Reached only when the action is the blood-pressure start and the fragment
                    // has no progress dialog yet, so repeated start broadcasts never stack
                    // dialogs. The dialog is not cancelable, so the back key cannot close it.
                    MeasurementFragment fragment = (MeasurementFragment) handler;
                    fragment.progressDialog = new ProgressDialog(new ContextThemeWrapper(fragment.getActivity(), R.style.AppCompatAlertDialogStyle));
                    fragment.progressDialog.setCancelable(false);
                    fragment.progressDialog.setTitle(R.string.receiving_title);
                    fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.receiving_message));
                    fragment.progressDialog.show();
                    return;
                } else {
                    return;
                }
            case 6:
                // Result screen. A measurement error from the device is forwarded to the
                // fragment's error dialog.
                if (intent.getAction().equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT")) {
                    Bundle extras2 = intent.getBundleExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES");
                    // The error arrives as a Serializable DeviceError inside the values bundle.
                    // Without the bundle, nothing is shown.
                    if (extras2 != null) {
                        ((BloodPressureResultFragment) handler).showErrorDialog((DeviceError) extras2.getSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT"));
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // Settings screen. Only the settings-finished action is handled.
                if (intent.getAction().equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_SETTINGS")) {
                    SettingsFragment st = (SettingsFragment) handler;
                    // The fragment's progress dialog is dismissed without a null check, so it must
                    // exist before this broadcast arrives. The completion alert that follows
                    // cannot be cancelled, and its OK button gets a ResultDialogClickListener with
                    // code 1 and this receiver.
                    st.progressDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(st.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.settings_finished_title).setMessage(st.getResources().getString(R.string.settings_finished)).setCancelable(false).setPositiveButton(R.string.ok, new ResultDialogClickListener(1, this)).create().show();
                    return;
                }
                return;
            case 8:
                String action3 = intent.getAction();
                // Mode-change screen. Each action below first dismisses the fragment's dialog and
                // only then shows the next alert. If the dialog field is null, the broadcast is
                // dropped and nothing is shown.
                if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE")) {
                    ModeChangeFragment ms = (ModeChangeFragment) handler;
                    if (ms.dialog != null) {
                        ms.dialog.dismiss();
                        LayoutInflater inflater = (LayoutInflater) ms.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The firmware-update confirmation uses a custom layout inflated against
                        // the fragment's mode_change_dialog view. Its start and cancel buttons map
                        // to listener codes 1 and 0.
                        View dialogView = inflater.inflate(R.layout.dialog_mode_change, (ViewGroup) ms.rootView.findViewById(R.id.mode_change_dialog));
                        new AlertDialog.Builder(new ContextThemeWrapper(ms.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.firmware_update_title).setView(dialogView).setCancelable(false).setPositiveButton(R.string.firmware_update_start, new ModeChangeClickListener(this, 1)).setNegativeButton(R.string.cancel, new ModeChangeClickListener(this, 0)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE")) {
                    // The update-finished alert has a single close button with listener code 2.
                    ModeChangeFragment ms2 = (ModeChangeFragment) handler;
                    if (ms2.dialog != null) {
                        ms2.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms2.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.firmware_update_finished_title).setMessage(R.string.firmware_update_finished).setCancelable(false).setPositiveButton(R.string.close, new ModeChangeClickListener(this, 2)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE")) {
                    // The update-failed alert offers retry with code 4 and cancel with code 3.
                    ModeChangeFragment ms3 = (ModeChangeFragment) handler;
                    if (ms3.dialog != null) {
                        ms3.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms3.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.firmware_update_failed_title).setMessage(R.string.firmware_update_failed).setCancelable(false).setPositiveButton(R.string.retry, new ModeChangeClickListener(this, 4)).setNegativeButton(R.string.cancel, new ModeChangeClickListener(this, 3)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HOST_FIRMWARE_UPDATE_ERROR")) {
                    // A host-side firmware error shows the retry-advice message with one OK
                    // button, code 5.
                    ModeChangeFragment ms4 = (ModeChangeFragment) handler;
                    if (ms4.dialog != null) {
                        ms4.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms4.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.host_firmware_error_title).setMessage(R.string.host_firmware_error_retry).setCancelable(false).setPositiveButton(R.string.ok, new ModeChangeClickListener(this, 5)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE")) {
                    // A finished blood-pressure transfer only dismisses the dialog, and no alert
                    // follows.
                    ModeChangeFragment ms5 = (ModeChangeFragment) handler;
                    if (ms5.dialog != null) {
                        ms5.dialog.dismiss();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 9:
                String action4 = intent.getAction();
                // Unpair and remove-user completions each dismiss the fragment's dialog and show a
                // non-cancelable confirmation. The OK listener gets code 0 for unpair and 1 for
                // remove user. A null dialog field means no confirmation is shown.
                if (action4.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_UNPAIR")) {
                    UnpairFragment up = (UnpairFragment) handler;
                    if (up.dialog != null) {
                        up.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(up.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.unpair_finished_title).setMessage(up.getResources().getString(R.string.unpair_finished)).setCancelable(false).setPositiveButton(R.string.ok, new UnpairClickListener(this, 0)).create().show();
                        return;
                    }
                    return;
                } else if (action4.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_REMOVE_USER")) {
                    UnpairFragment up2 = (UnpairFragment) handler;
                    if (up2.dialog != null) {
                        up2.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(up2.getActivity(), R.style.AppCompatAlertDialogStyle)).setTitle(R.string.remove_user_finished_title).setMessage(up2.getResources().getString(R.string.remove_user_finished)).setCancelable(false).setPositiveButton(R.string.ok, new UnpairClickListener(this, 1)).create().show();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 10:
                // User-event screen, the widest branch. Its alerts are built on the activity
                // directly, while the receiving progress dialog uses the themed wrapper.
                String action5 = intent.getAction();
                // The waiting broadcast sets the fragment's waiting state to true, and the
                // hardware-switch broadcast sets it back to false.
                if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_USER_EVENT_WAITING")) {
                    ((UserEventFragment) handler).setWaiting(true);
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HARDWARE_SWITCH_ON")) {
                    ((UserEventFragment) handler).setWaiting(false);
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES")) {
                    String type2 = intent.getStringExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_TYPE");
                    Bundle values = intent.getBundleExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES");
                    // Only battery readings that come with a values bundle go further. Any other
                    // value type on this screen is ignored.
                    if (values == null || !type2.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_BATTERY_INFORMATION")) {
                        return;
                    }
                    int battery_int_value = values.getInt("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_BATTERY_INFORMATION");
                    // Battery handling has three bands. 33 to 65 shows a short toast. Below 33
                    // shows a non-cancelable low-battery alert whose OK button uses
                    // OptionClickListener code 13. 66 or more shows nothing extra. In every band,
                    // showBattery then receives the raw value. For example, 50 gives the toast, 20
                    // gives the alert, and 80 only updates the display.
                    if (battery_int_value >= 33 && battery_int_value < 66) {
                        Toast.makeText(((UserEventFragment) handler).getActivity(), "Battery Level is Low", Toast.LENGTH_SHORT).show();
                    } else if (battery_int_value < 33) {
                        new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.low_battery_title).setMessage(R.string.low_battery_message).setCancelable(false).setPositiveButton(R.string.ok, new OptionClickListener(13)).create().show();
                    }
                    ((UserEventFragment) handler).showBattery(battery_int_value);
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_NEED")) {
                    // The firmware-update offer maps its now button to listener code 3 and its
                    // later button to code 2. This alert neither checks nor stores the fragment's
                    // dialog field.
                    new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.firmware_update_title).setMessage(R.string.firmware_update_offer).setCancelable(false).setPositiveButton(R.string.firmware_update_now, new UserEventClickListener(this, 3)).setNegativeButton(R.string.firmware_update_later, new UserEventClickListener(this, 2)).create().show();
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE")) {
                    // The next four actions mirror the ModeChangeFragment branch with
                    // UserEventClickListener codes: start 5 and cancel 4 after a mode change,
                    // close 6 after a finished update, retry 8 and cancel 7 after a failed one,
                    // and OK 9 for a host firmware error. Each needs a non-null dialog to dismiss
                    // first.
                    UserEventFragment ue = (UserEventFragment) handler;
                    if (ue.dialog != null) {
                        ue.dialog.dismiss();
                        LayoutInflater inflater2 = (LayoutInflater) ((UserEventFragment) handler).getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater2.inflate(R.layout.dialog_mode_change, (ViewGroup) ue.rootView.findViewById(R.id.mode_change_dialog));
                        new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.firmware_update_title).setView(dialogView).setCancelable(false).setPositiveButton(R.string.firmware_update_start, new UserEventClickListener(this, 5)).setNegativeButton(R.string.cancel, new UserEventClickListener(this, 4)).create().show();
                        return;
                    }
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE")) {
                    UserEventFragment ue2 = (UserEventFragment) handler;
                    if (ue2.dialog != null) {
                        ue2.dialog.dismiss();
                        new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.firmware_update_finished_title).setMessage(R.string.firmware_update_finished).setCancelable(false).setPositiveButton(R.string.close, new UserEventClickListener(this, 6)).create().show();
                        return;
                    }
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE")) {
                    UserEventFragment ue3 = (UserEventFragment) handler;
                    if (ue3.dialog != null) {
                        ue3.dialog.dismiss();
                        new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.firmware_update_failed_title).setMessage(R.string.firmware_update_failed).setCancelable(false).setPositiveButton(R.string.retry, new UserEventClickListener(this, 8)).setNegativeButton(R.string.cancel, new UserEventClickListener(this, 7)).create().show();
                        return;
                    }
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HOST_FIRMWARE_UPDATE_ERROR")) {
                    UserEventFragment ue4 = (UserEventFragment) handler;
                    if (ue4.dialog != null) {
                        ue4.dialog.dismiss();
                        // This screen uses the host_firmware_error message, not the retry variant
                        // shown on the mode-change screen.
                        new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.host_firmware_error_title).setMessage(R.string.host_firmware_error).setCancelable(false).setPositiveButton(R.string.ok, new UserEventClickListener(this, 9)).create().show();
                        return;
                    }
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_ADD_USER_REQUEST")) {
                    // The add-user request alert uses code 1 for OK and code 0 for cancel, and it
                    // does not touch the dialog field.
                    new AlertDialog.Builder(((UserEventFragment) handler).getActivity()).setTitle(R.string.add_user_title).setMessage(R.string.add_user_message).setCancelable(false).setPositiveButton(R.string.ok, new UserEventClickListener(this, 1)).setNegativeButton(R.string.cancel, new UserEventClickListener(this, 0)).create().show();
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_START_RECEIVED_BLOOD_PRESSURE")) {
                    UserEventFragment ue5 = (UserEventFragment) handler;
                    // The single dialog field is shared with the mode-change and firmware flows. A
                    // receiving progress dialog is created and stored only while that field is
                    // null.
                    if (ue5.dialog == null) {
                        ue5.dialog = new ProgressDialog(new ContextThemeWrapper(((UserEventFragment) handler).getActivity(), R.style.AppCompatAlertDialogStyle));
                        ue5.dialog.setCancelable(false);
                        ue5.dialog.setTitle(R.string.receiving_title);
                        ue5.dialog.setMessage(ue5.getResources().getString(R.string.receiving_message));
                        ue5.dialog.show();
                        return;
                    }
                    return;
                } else if (action5.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE")) {
                    // Dismisses whatever dialog the field holds, which is the receiving progress
                    // dialog when the start branch created it.
                    UserEventFragment ue6 = (UserEventFragment) handler;
                    if (ue6.dialog != null) {
                        ue6.dialog.dismiss();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                // Every other kind drives the acceleration screen. Value broadcasts update the
                // cuff-position picture and text. A waiting broadcast switches the image to the
                // waiting picture and shows the waiting view.
                String action6 = intent.getAction();
                if (action6.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES")) {
                    String type3 = intent.getStringExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_TYPE");
                    Bundle values2 = intent.getBundleExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES");
                    StatusPacket statusPacket;
                    // The branch needs a values bundle, the acceleration type, and a non-null
                    // StatusPacket under its key. The assignment inside the condition keeps the
                    // packet for the code below. Once the check passes, the waiting view is hidden
                    // and the guide is shown.
                    if (values2 != null && type3.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_ACCELERATION") && (statusPacket = (StatusPacket) values2.getSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_ACCELERATION")) != null) {
                        ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_waiting).setVisibility(View.INVISIBLE);
                        ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_guide).setVisibility(View.VISIBLE);
                        View view = ((AccelerationFragment) handler).rootView;
                        if (view != null) {
                            ImageView imageView = (ImageView) view.findViewById(R.id.acceleration_image);
                            // count is the value sorted into a level below. The packet's code is
                            // compared with the sign of that level afterwards.
                            int i = statusPacket.count;
                            DeviceConfig deviceSettings = ((MainActivity) ((AccelerationFragment) handler).getActivity()).getDeviceSettings();
                            // The hosting activity is cast to MainActivity to read the device
                            // settings on every reading. The baseline is the settings' timeout
                            // when they are locked, otherwise 33, and every band below is an
                            // offset from it.
                            int baseline = deviceSettings.locked ? deviceSettings.timeout : 33;
                            // Classifies the reading into a level from -5 to 5 relative to the baseline
                            int level;
                            // Bands are tested from the top down. With baseline 33: 91 to 180
                            // gives 5, 67 to 90 gives 4, 57 to 66 gives 3, 47 to 56 gives 2, 42 to
                            // 46 gives 1, and 21 to 25, 16 to 20, 11 to 15 and 6 to 10 give -1 to
                            // -4. Counts 0 to 5 or 181 to 360 give -5. A count such as 30 matches
                            // none of these and ends at 0 in the last branch, as do counts below 0
                            // or above 360.
                            if (58 + baseline > i || i > 147 + baseline) {
                                if (34 + baseline > i || i > 57 + baseline) {
                                    if (24 + baseline > i || i > 33 + baseline) {
                                        if (14 + baseline > i || i > 23 + baseline) {
                                            if (9 + baseline > i || i > 13 + baseline) {
                                                if (baseline - 7 > i || i > 8) {
                                                    if (baseline - 12 <= i && i <= baseline - 8) {
                                                        level = -1;
                                                    } else if (baseline - 17 <= i && i <= baseline - 13) {
                                                        level = -2;
                                                    } else if (baseline - 22 <= i && i <= baseline - 18) {
                                                        level = -3;
                                                    } else if (baseline - 27 <= i && i <= baseline - 23) {
                                                        level = -4;
                                                    } else if (148 + baseline > i || i > baseline + 327) {
                                                        if (baseline - 33 > i || i > baseline - 28) {
                                                            level = 0;
                                                        } else {
                                                            level = -5;
                                                        }
                                                    } else {
                                                        level = -5;
                                                    }
                                                } else {
                                                    level = 0;
                                                }
                                            } else {
                                                level = 1;
                                            }
                                        } else {
                                            level = 2;
                                        }
                                    } else {
                                        level = 3;
                                    }
                                } else {
                                    level = 4;
                                }
                            } else {
                                level = 5;
                            }
                            // The graded picture is used only when the packet's code agrees with
                            // the level's sign: code 1 with level 0, code 2 with a positive level,
                            // code 0 with a negative one. For example, level 3 with code 2 shows
                            // lower_3, but level 3 with code 0 drops to raise_1 below.
                            if ((level == 0 && statusPacket.code == 1) || ((level > 0 && statusPacket.code == 2) || (level < 0 && statusPacket.code == 0))) {
                                // Positive levels map to the lower drawables and lower text, and
                                // negative levels to the raise ones, with the drawable number
                                // equal to the magnitude. The final else catches -5.
                                if (level == 5) {
                                    imageView.setImageResource(R.drawable.cuff_position_lower_5);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                    return;
                                } else if (level == 4) {
                                    imageView.setImageResource(R.drawable.cuff_position_lower_4);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                    return;
                                } else if (level == 3) {
                                    imageView.setImageResource(R.drawable.cuff_position_lower_3);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                    return;
                                } else if (level == 2) {
                                    imageView.setImageResource(R.drawable.cuff_position_lower_2);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                    return;
                                } else if (level == 1) {
                                    imageView.setImageResource(R.drawable.cuff_position_lower_1);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                    return;
                                } else if (level == 0) {
                                    imageView.setImageResource(R.drawable.cuff_position_ok);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_ok);
                                    return;
                                } else if (level == -1) {
                                    imageView.setImageResource(R.drawable.cuff_position_raise_1);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                    return;
                                } else if (level == -2) {
                                    imageView.setImageResource(R.drawable.cuff_position_raise_2);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                    return;
                                } else if (level == -3) {
                                    imageView.setImageResource(R.drawable.cuff_position_raise_3);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                    return;
                                } else if (level == -4) {
                                    imageView.setImageResource(R.drawable.cuff_position_raise_4);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                    return;
                                } else {
                                    imageView.setImageResource(R.drawable.cuff_position_raise_5);
                                    ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                    return;
                                }
                            } else if (statusPacket.code == 0) {
                                // When code and level disagree, only the code decides. Code 0
                                // shows the mildest raise picture, code 2 the mildest lower
                                // picture, and any other code, including 1 with a non-zero level,
                                // shows the OK picture.
                                imageView.setImageResource(R.drawable.cuff_position_raise_1);
                                ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_raise);
                                return;
                            } else if (statusPacket.code == 2) {
                                imageView.setImageResource(R.drawable.cuff_position_lower_1);
                                ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_lower);
                                return;
                            } else {
                                imageView.setImageResource(R.drawable.cuff_position_ok);
                                ((TextView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_text)).setText(R.string.cuff_position_ok);
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (action6.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_USER_EVENT_WAITING")) {
                    ((ImageView) ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_image)).setImageResource(R.drawable.cuff_position_waiting);
                    ((AccelerationFragment) handler).rootView.findViewById(R.id.acceleration_waiting).setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
        }
    }
}
