package app.modechange;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.ble.callback.ActionReceiver;
import app.ble.state.EventHandler;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * A button of a dialog the mode change page's receiver (kind 8) opens; code says which, and the
 * state machine is sent the message that answers it: the mode change's cancel (stop, 4) and start
 * of the update (96, while a progress dialog shows), the update's end (4), the failed update's
 * cancel (4) and retry (98), and the host firmware error's OK (4).
 */
public final class ModeChangeClickListener implements DialogInterface.OnClickListener {
    /**
     * Indexed by code 0 to 5; any other code throws when the button is clicked.
     */
    private static final int[] MESSAGES = {4, 96, 4, 4, 98, 4};
    public final ActionReceiver receiver;
    public final int code;

    public ModeChangeClickListener(ActionReceiver receiver, int code) {
        this.receiver = receiver;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // receiver.target must be a ModeChangeFragment.
        ModeChangeFragment fragment = (ModeChangeFragment) receiver.target;
        MainActivity activity = (MainActivity) fragment.getActivity();
        // The progress dialog is indeterminate and cannot be cancelled by the user.
        if (code == 1) {
            fragment.dialog = ProgressDialog.show(activity, null, activity.getString(R.string.firmware_updating), true, false);
        }
        if (activity.bleHelper != null) {
            ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(MESSAGES[code]).sendToTarget();
        }
    }
}
