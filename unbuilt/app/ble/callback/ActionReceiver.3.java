// Lines of app/ble/callback/ActionReceiver.java waiting for their issues: kind 3 (the CDL finish
// broadcast that sends the saved readings to Dart, issue 5), kinds 8 and 9 (mode change and unpair
// pages, issue 9), with their imports, moved here as they were.
import storage.ActivityProvider;
import storage.DatabaseWorker;
import checks.NullChecks;
import credentials.CredentialHolder;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import pending.PendingResult;
import persistence.DatabaseOpenHelper;
import activities.ActivityHolder;
import modechange.ModeChangeClickListener;
import modechange.ModeChangeFragment;
import unpair.UnpairClickListener;
import unpair.UnpairFragment;
            case 3:
                // The null check on context comes before any use of it, while intent may be null
                // and is handled by the null-safe action lookup.
                NullChecks.checkNotNullParameter("context", context);
                if (NullChecks.areEqual(intent != null ? intent.getAction() : null, "jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_FINISH_CDL")) {
                    CredentialHolder cdl = (CredentialHolder) handler;
                    // Finishing without both a device name and an email only logs a warning, and
                    // no database work is queued.
                    if (cdl.deviceName == null || cdl.userEmail == null) {
                        Log.w("AND_CDL_Ctrl", "CDL finished, but no bluetoothDeviceName or userEmail was set.");
                        return;
                    }
                    Log.i("AND_CDL_Ctrl", "CDL finished.");
                    PendingResult pendingResult = (PendingResult) cdl.pendingResult;
                    // Query arguments in order: device name, user email, then "0". strArr[2] is
                    // filled after the provider is built, but before the array is handed to the
                    // task.
                    String[] strArr = new String[3];
                    strArr[0] = (String) cdl.deviceName;
                    strArr[1] = (String) cdl.userEmail;
                    ActivityProvider activityHolder = new ActivityProvider(context, new ActivityHolder(pendingResult, new ArrayList(), 20, false));
                    strArr[2] = String.valueOf(0);
                    DatabaseWorker worker = (DatabaseWorker) activityHolder.worker;
                    // The database is opened on the receiver's thread; the query itself is posted
                    // to the worker's handler.
                    SQLiteDatabase db = new DatabaseOpenHelper(context.getApplicationContext()).getReadableDatabase();
                    ((Handler) worker.handler).post(new BackgroundTask(worker, db, strArr, 1));
                    return;
                }
                return;
            case 8:
                String action3 = intent.getAction();
                if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE")) {
                    ModeChangeFragment ms = (ModeChangeFragment) handler;
                    // Each finish or failure event dismisses the open dialog and shows its
                    // follow-up alert only when a dialog exists, so an event with nothing pending
                    // shows nothing.
                    if (ms.dialog != null) {
                        ms.dialog.dismiss();
                        LayoutInflater inflater = (LayoutInflater) ms.getActivity().getSystemService("layout_inflater");
                        View dialogView = inflater.inflate(2131492904, (ViewGroup) ms.rootView.findViewById(2131296343));
                        // Each listener's integer selects which button action runs. Positive and
                        // negative buttons here use different values, and each event uses its own.
                        new AlertDialog.Builder(new ContextThemeWrapper(ms.getActivity(), 2131755171)).setTitle(2131689549).setView(dialogView).setCancelable(false).setPositiveButton(2131689652, new ModeChangeClickListener(this, 1)).setNegativeButton(2131689512, new ModeChangeClickListener(this, 0)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE")) {
                    ModeChangeFragment ms2 = (ModeChangeFragment) handler;
                    if (ms2.dialog != null) {
                        ms2.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms2.getActivity(), 2131755171)).setTitle(2131689547).setMessage(2131689540).setCancelable(false).setPositiveButton(2131689534, new ModeChangeClickListener(this, 2)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE")) {
                    ModeChangeFragment ms3 = (ModeChangeFragment) handler;
                    if (ms3.dialog != null) {
                        ms3.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms3.getActivity(), 2131755171)).setTitle(2131689546).setMessage(2131689539).setCancelable(false).setPositiveButton(2131689613, new ModeChangeClickListener(this, 4)).setNegativeButton(2131689512, new ModeChangeClickListener(this, 3)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HOST_FIRMWARE_UPDATE_ERROR")) {
                    ModeChangeFragment ms4 = (ModeChangeFragment) handler;
                    if (ms4.dialog != null) {
                        ms4.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(ms4.getActivity(), 2131755171)).setTitle(2131689544).setMessage(2131689536).setCancelable(false).setPositiveButton(2131689592, new ModeChangeClickListener(this, 5)).create().show();
                        return;
                    }
                    return;
                } else if (action3.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE")) {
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
                if (action4.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_UNPAIR")) {
                    UnpairFragment up = (UnpairFragment) handler;
                    // The alert follows only when an unpair dialog was open; the same rule holds
                    // for remove-user.
                    if (up.dialog != null) {
                        up.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(up.getActivity(), 2131755171)).setTitle(2131689639).setMessage(up.getResources().getString(2131689638)).setCancelable(false).setPositiveButton(2131689592, new UnpairClickListener(this, 0)).create().show();
                        return;
                    }
                    return;
                } else if (action4.equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_REMOVE_USER")) {
                    UnpairFragment up2 = (UnpairFragment) handler;
                    if (up2.dialog != null) {
                        up2.dialog.dismiss();
                        new AlertDialog.Builder(new ContextThemeWrapper(up2.getActivity(), 2131755171)).setTitle(2131689632).setMessage(up2.getResources().getString(2131689631)).setCancelable(false).setPositiveButton(2131689592, new UnpairClickListener(this, 1)).create().show();
                        return;
                    }
                    return;
                } else {
                    return;
                }
