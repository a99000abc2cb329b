// Lines of app/ble/callback/ActionReceiver.java waiting for their issues: kind 7 (the settings
// page, issue 8), kinds 8 and 9 (mode change and unpair pages, issue 9), with their imports, moved
// here as they were.
import app.result.ResultDialogClickListener;
import settings.SettingsFragment;
import modechange.ModeChangeClickListener;
import modechange.ModeChangeFragment;
import unpair.UnpairClickListener;
import unpair.UnpairFragment;
            case 7:
                if (intent.getAction().equals("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_SETTINGS")) {
                    SettingsFragment st = (SettingsFragment) handler;
                    // Dismisses the settings progress dialog before showing the completion alert,
                    // so only one dialog is on screen.
                    st.dialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(st.getActivity(), 2131755171)).setTitle(2131689645).setMessage(st.getResources().getString(2131689644)).setCancelable(false).setPositiveButton(2131689592, new ResultDialogClickListener(1, this)).create().show();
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
