/*
 * Turns BleService broadcasts into actions on the owning MainActivity: page changes through
 * showFragment, error dialogs, a stored measurement error, and finishing the activity on
 * disconnect. It holds the activity passed at construction, which registers it in onCreate and
 * unregisters it in onDestroy, so its branches read the activity's bleHelper while that is set.
 * Some branches answer by sending broadcasts through the controller's bound service when one
 * exists.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import app.data.CdlDataManager;
import app.error.DeviceError;
import app.error.InternalDeviceError;
import app.ble.status.GattStatus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.co.midetix.cooldevicelibrary.R;

public final class MainActivityReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getStringExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_TYPE");
        Bundle bundle = intent.getBundleExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES");

        // Forwards a disconnected notice through the bound service if there is one, then finishes
        // the activity either way.
        if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_DISCONNECTED")) {
            if (activity.bleHelper.bleService != null) {
                GattStatus.log("Entered snedBroadcastDisconnectedCDL");
                activity.bleHelper.bleService.sendBroadcast(
                        new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_DISCONNECTED_CDL"));
            }
            activity.finish();
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_START")) {
            // Same page choice as onCreate, with TYPE_VALUE false for a start and true for a
            // restart. showFragment ignores the page already shown, so a restart while that page
            // is up never delivers the true value.
            if (activity.getDeviceType() == 1) {
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean("jp.co.midetix.cooldevicelibrary.app.fragment.TYPE_VALUE", false);
                activity.showFragment(2, fragmentArguments);
            } else if (activity.getDeviceType() == 2) {
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean("jp.co.midetix.cooldevicelibrary.app.fragment.TYPE_VALUE", false);
                activity.showFragment(1, fragmentArguments);
            } else {
                InternalDeviceError error = new InternalDeviceError(4);
                activity.showErrorDialog(error);
            }
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART")) {
            if (activity.getDeviceType() == 1) {
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean("jp.co.midetix.cooldevicelibrary.app.fragment.TYPE_VALUE", true);
                activity.showFragment(2, fragmentArguments);
            } else if (activity.getDeviceType() == 2) {
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean("jp.co.midetix.cooldevicelibrary.app.fragment.TYPE_VALUE", true);
                activity.showFragment(1, fragmentArguments);
            } else {
                InternalDeviceError error = new InternalDeviceError(4);
                activity.showErrorDialog(error);
            }
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_MEASUREMENT")) {
            activity.showFragment(3, null);
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESULT")) {
            activity.showFragment(4, null);
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_SETTINGS")) {
            // Gathers the settings page's arguments: the nickname plus clone() results of the
            // device, standalone and unit settings. Each step repeats the controller and
            // data-manager checks, so a missing one throws IllegalStateException before any page
            // change.
            Bundle fragmentArguments = new Bundle();
            if (activity.bleHelper == null) {
                throw new IllegalStateException("BleHelper is not started!");
            }
            CdlDataManager cdlDataManager = activity.bleHelper.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            fragmentArguments.putString("KEY_USER_NICKNAME", cdlDataManager.userNickname);
            fragmentArguments.putSerializable("KEY_DEVICE_SETTINGS", activity.getDeviceSettings());
            if (activity.bleHelper == null) {
                throw new IllegalStateException("BleHelper is not started!");
            }
            cdlDataManager = activity.bleHelper.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            fragmentArguments.putSerializable("KEY_STANDALONE_SETTINGS", cdlDataManager.standaloneSettings.clone());
            fragmentArguments.putSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS", activity.getBloodPressureUnitSettings());
            activity.showFragment(5, fragmentArguments);
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_HELP")) {
            activity.showFragment(6, null);
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES")) {
            // Only a blood-pressure result that arrives with a bundle shows the result page, and
            // that bundle becomes the page's arguments. If page 4 is already shown, showFragment
            // drops the new bundle.
            if (bundle != null && type.equals("jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_BlOOD_PRESSURE")) {
                activity.showFragment(4, bundle);
            }
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY")) {
            // Replaces any open dialog with a non-cancelable low-battery notice. Unlike
            // showErrorDialog, it sets no dismiss listener.
            if (activity.errorDialog != null) {
                activity.errorDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(activity, R.style.AppCompatAlertDialogStyle));
            builder.setMessage(R.string.low_battery_message)
                    .setTitle(R.string.low_battery_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new OptionClickListener(0));

            activity.errorDialog = builder.create();
            activity.errorDialog.show();
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT")) {
            // A measurement error is only stored on the activity; no dialog or page change
            // follows.
            if (bundle != null) {
                activity.deviceError = (DeviceError) bundle.getSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT");
            }
        } else if (action.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL")) {
            if (bundle != null) {
                // An internal error shows its dialog first, then sends the disconnected-device
                // notice if a service is bound. Without a bundle nothing happens.
                InternalDeviceError internalDeviceError = (InternalDeviceError) bundle.getSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_INTERNAL");
                activity.showErrorDialog(internalDeviceError);
                if (activity.bleHelper.bleService != null) {
                    GattStatus.log("Entered sendBroadcastDisconnectedDevice");
                    activity.bleHelper.bleService.sendBroadcast(
                            new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_DISCONNECTED_DEVICE"));
                }
            }
        }
    }
}
