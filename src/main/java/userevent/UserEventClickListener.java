package userevent;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.ble.callback.ActionReceiver;
import app.ble.state.EventHandler;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * A button of a dialog the user-event page's receiver opens; code says which, and the state machine
 * is sent the message that answers it: the add-user request's cancel (stop, 4) and OK (register
 * the user, 89), the firmware offer's later (97) and update (95), the mode change's cancel (4) and
 * start of the update (96), the update's end (4), the failed update's cancel (4) and retry (98),
 * and the host firmware error's OK (4). While the cuff restarts in update mode and while the
 * update runs, the page's progress dialog shows; the receiver follows it with the next prompt.
 */
public final class UserEventClickListener implements DialogInterface.OnClickListener {
    /**
     * Indexed by code. Code 0 sends 4, code 1 sends 89, up to code 9, which sends 4. When a helper
     * exists, a code outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] MESSAGES = {4, 89, 97, 95, 4, 96, 4, 4, 98, 4};
    public final ActionReceiver receiver;
    public final int code;

    public UserEventClickListener(ActionReceiver receiver, int code) {
        this.receiver = receiver;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserEventFragment fragment = (UserEventFragment) receiver.target;
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Codes 3 (update) and 5 (start of update) show the progress dialog before the message, so
        // it is up even without a helper.
        if (code == 3 || code == 5) {
            fragment.dialog = ProgressDialog.show(activity, null,
                    activity.getString(code == 3 ? R.string.mode_change_progress : R.string.firmware_updating), true, false);
        }
        if (activity.bleHelper != null) {
            ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(MESSAGES[code]).sendToTarget();
        }
    }
}
