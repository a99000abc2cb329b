/*
 * Handles clicks on the settings screen's two buttons, choosing an action from the listener's type
 * and the owning SettingsFragment's currentPage. The type-0 listener either returns to page 0
 * through SettingsFragment.showPage or, on page 0, posts message 86 to the device controller's
 * state-machine handler. Any other type opens a confirmation dialog, and only on page 0.
 */
package app.ble.ui;

import app.ble.callback.DeviceController;
import app.ble.state.EventHandler;
import app.result.ResultDialogClickListener;

import android.app.AlertDialog;
import android.view.View;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import jp.co.midetix.cooldevicelibrary.app.activity.OptionClickListener;

public final class SettingsButtonListener implements View.OnClickListener {
    // 0: the button that steps back or sends command 86, other values: the save button, whose
    // confirmation writes the settings to the cuff (ResultDialogClickListener kind 2)
    public final int type;
    public final SettingsFragment fragment;

    /**
     * SettingsFragment builds one listener of type 0 and one of type 1. currentPage is read at
     * click time, so the same instance follows later page changes.
     */
    public SettingsButtonListener(SettingsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SettingsFragment settingsFragment = this.fragment;
                int page = settingsFragment.currentPage;
                if (page == 0) {
                    // The controller comes from the hosting MainActivity's bleHelper. When it is
                    // null the click is dropped and no message is sent.
                    DeviceController deviceController = ((MainActivity) settingsFragment.getActivity()).bleHelper;
                    if (deviceController != null) {
                        ((EventHandler) deviceController.stateMachine.buffer).obtainMessage(86).sendToTarget();
                        return;
                    }
                    return;
                } else if (page == 1) {
                    // Pages 1 and 2 both lead back to page 0, which rebuilds the device settings
                    // child from the stored values.
                    settingsFragment.showPage(0);
                    return;
                } else if (page == 2) {
                    settingsFragment.showPage(0);
                    return;
                } else {
                    return;
                }
            default:
                SettingsFragment settingsFragment2 = this.fragment;
                // The save confirmation is offered only on page 0. On other pages this button
                // does nothing.
                if (settingsFragment2.currentPage == 0) {
                    // The positive button hands this listener to ResultDialogClickListener with
                    // kind 2, and the negative button uses OptionClickListener(1).
                    new AlertDialog.Builder(settingsFragment2.getActivity()).setTitle(R.string.device_action_unpair_title).setMessage(R.string.setting_unpair_warn_content).setPositiveButton(R.string.ok, new ResultDialogClickListener(2, this)).setNegativeButton(R.string.cancel, new OptionClickListener(1)).create().show();
                    return;
                }
                return;
        }
    }
}
