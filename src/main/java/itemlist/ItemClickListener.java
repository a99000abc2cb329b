package itemlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.ble.callback.BleTimeoutTask;
import app.devicesettings.SettingsDialogListener;
import app.devicesettings.SettingsFragment;
import app.devicesettings.SettingsItem;

import jp.co.midetix.cooldevicelibrary.R;

/**
 * A tap on a row of a settings page's lists; kind 2 is the device-settings page, whose rows open
 * their choice dialogs. The page's lists take no other tap until BleTimeoutTask enables them again.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object fragment;
    public final int kind;

    public ItemClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                            settings.nickname = input.getText().toString();
                            ((app.ble.ui.SettingsFragment) settings.getParentFragment()).userNickname = settings.nickname;
                            SettingsFragment.updateAdapter(settings, settings.buildItems());
                        })
                        .setNegativeButton(R.string.cancel, null);
                break;
            case 2:
                builder.setTitle(R.string.settings_unit).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.Unit_mmHg), activity.getString(R.string.Unit_kPa)},
                        item.unitSetting.value, new SettingsDialogListener(this, 0));
                break;
            case 3:
                builder.setTitle(R.string.settings_standalone_mode).setSingleChoiceItems(
                        new CharSequence[]{"1", "2", "3", "4", "5"}, item.modeSetting.mode - 1, new SettingsDialogListener(this, 1));
                break;
            case 4:
                builder.setTitle(R.string.settings_device).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.settings_off), activity.getString(R.string.settings_on)},
                        item.deviceSetting.value, (dialog, which) -> {
                            settings.deviceSettings.enabled = which == 1;
                            ((app.ble.ui.SettingsFragment) settings.getParentFragment()).deviceSettings = settings.deviceSettings;
                            SettingsFragment.updateAdapter(settings, settings.buildItems());
                            dialog.dismiss();
                        });
                break;
            case 5:
                builder.setTitle(R.string.settings_lock).setSingleChoiceItems(new CharSequence[]{
                        activity.getString(R.string.settings_unlocked), activity.getString(R.string.settings_locked)},
                        item.flagSetting.value, new SettingsDialogListener(this, 2));
                break;
            default:
                return;
        }
        builder.create().show();
    }
}
