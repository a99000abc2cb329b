package app.unpair;

import android.content.DialogInterface;

import app.ble.callback.ActionReceiver;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * The OK of the unpair (code 0) or remove-user (code 1) completion dialog: the session ends (the
 * stop message, 4, after which the state machine closes the link and the activity).
 */
public final class UnpairClickListener implements DialogInterface.OnClickListener {
    public final ActionReceiver receiver;
    public final int code;

    public UnpairClickListener(ActionReceiver receiver, int code) {
        this.receiver = receiver;
        this.code = code;
    }

    /**
     * Both code and which are ignored, because both dialogs end the session the same way. The
     * casts require the receiver's target to be an UnpairFragment inside MainActivity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MainActivity) ((UnpairFragment) receiver.target).getActivity()).sendStopMessage();
    }
}
