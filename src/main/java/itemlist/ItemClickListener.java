/*
 * Casts the stored fragment according to kind and reacts to the tapped row. Pages 0 and 1 show a
 * progress dialog and send a numbered message to the handler held in the activity's bleHelper
 * state machine. Page 2 either opens an AlertDialog for the tapped SettingsItem or switches the
 * parent to another page. A choice in that dialog is written into the page and its parent fragment
 * before the rows are rebuilt.
 */
package itemlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.ble.callback.BleTimeoutTask;
import app.ble.state.EventHandler;
import app.devicesettings.SettingsDialogListener;
import app.devicesettings.SettingsFragment;
import app.devicesettings.SettingsItem;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairFragment;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * A tap on a row of a settings page's lists; kind says which page: 0 mode change (restart the cuff
 * in update mode, 95), 1 unpair (unpair, 92, or remove the user, 93), 2 device settings, whose rows
 * open their choice dialogs or the other two pages. The page's lists take no other tap until
 * BleTimeoutTask (tag 23 + kind) enables them again.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * This is held as Object because its class depends on kind; a kind that does not match the
     * fragment's class throws ClassCastException on the first tap.
     */
    public final Object fragment;
    public final int kind;

    public ItemClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 0) {
            ModeChangeFragment modeChange = (ModeChangeFragment) fragment;
            MainActivity activity = (MainActivity) modeChange.getActivity();
            // Without a BLE helper, or with no image chosen (flags 0), the tap does nothing and
            // the list stays enabled.
            if (activity.bleHelper == null || activity.bleHelper.firmwareSession.flags == 0) {
                return;
            }
            modeChange.listView.setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(new BleTimeoutTask(23, this), 500L);
            // The dialog is not cancelable (last argument false), so it stays until code dismisses
            // it through the fragment's dialog field.
            modeChange.dialog = ProgressDialog.show(activity, null, activity.getString(R.string.mode_change_progress), true, false);
            ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(95).sendToTarget();
            return;
        }
        if (kind == 1) {
            UnpairFragment unpair = (UnpairFragment) fragment;
            MainActivity activity = (MainActivity) unpair.getActivity();
            unpair.listView.setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(new BleTimeoutTask(24, this), 500L);
            // Position 0 is the unpair row and any other position the remove-user row, matching
            // the two strings UnpairFragment puts in its adapter.
            unpair.dialog = ProgressDialog.show(activity, null, activity.getString(position == 0 ? R.string.unpairing : R.string.removing_user), true, false);
            // Unlike mode change, the list is disabled and the dialog shown even with no BLE
            // helper; in that case no message is sent.
            if (activity.bleHelper != null) {
                ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(position == 0 ? 92 : 93).sendToTarget();
            }
            return;
        }
        SettingsFragment settings = (SettingsFragment) fragment;
        settings.listView.setEnabled(false);
        settings.standaloneSettingsListView.setEnabled(false);
        settings.deviceSettingsListView.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new BleTimeoutTask(25, this), 500L);
        SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
        Activity activity = settings.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogStyle));
        switch (item.layout) {
            case 1:
                EditText input = new EditText(activity);
                input.setId(R.id.settings_nickname_input);
                input.setText(item.nickname);
                builder.setTitle(R.string.settings_nickname).setView(input)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // OK copies the text to this page and to the parent settings fragment,
                            // then rebuilds the rows so the nickname row shows it; Cancel changes
                            // nothing.
                            settings.nickname = input.getText().toString();
                            ((app.ble.ui.SettingsFragment) settings.getParentFragment()).userNickname = settings.nickname;
                            SettingsFragment.updateAdapter(settings, settings.buildItems());
                        })
                        .setNegativeButton(R.string.cancel, null);
                break;
            case 2:
                // The checked index is the stored unit value, 0 for mmHg and 1 for kPa, the same
                // mapping ItemAdapter uses.
                builder.setTitle(R.string.settings_unit).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.Unit_mmHg), activity.getString(R.string.Unit_kPa)},
                        item.unitSetting.value, new SettingsDialogListener(this, 0));
                break;
            case 3:
                // Modes 1 to 5 sit at indices 0 to 4, so mode 3 checks the third entry.
                builder.setTitle(R.string.settings_standalone_mode).setSingleChoiceItems(
                        new CharSequence[]{"1", "2", "3", "4", "5"}, item.modeSetting.mode - 1, new SettingsDialogListener(this, 1));
                break;
            case 4:
                builder.setTitle(R.string.settings_device).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.settings_off), activity.getString(R.string.settings_on)},
                        item.deviceSetting.value, (dialog, which) -> {
                            // Index 1 is on. The same deviceSettings object is then assigned to
                            // the parent, and the rows are rebuilt before the dialog closes.
                            settings.deviceSettings.enabled = which == 1;
                            ((app.ble.ui.SettingsFragment) settings.getParentFragment()).deviceSettings = settings.deviceSettings;
                            SettingsFragment.updateAdapter(settings, settings.buildItems());
                            dialog.dismiss();
                        });
                break;
            case 5:
                // Index 0 is unlocked and 1 is locked, matching how ItemAdapter shows flagSetting.
                builder.setTitle(R.string.settings_lock).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.settings_unlocked), activity.getString(R.string.settings_locked)},
                        item.flagSetting.value, new SettingsDialogListener(this, 2));
                break;
            // Mode change and any unlisted layout switch the parent to child page 2 or 1 and
            // return without a dialog; the lists still wait for the timeout task to enable them.
            case 7:
                ((app.ble.ui.SettingsFragment) settings.getParentFragment()).showPage(2);
                return;
            default:
                ((app.ble.ui.SettingsFragment) settings.getParentFragment()).showPage(1);
                return;
        }
        builder.create().show();
    }
}
