/*
 * On a dialog button press, obtains a message with what=4 from the EventHandler held as the buffer
 * of the activity's BLE helper state machine and queues it, so the state machine reacts later on
 * that handler's thread. All three mode branches send the same message.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import android.content.DialogInterface;

import app.ble.state.EventHandler;

public final class SendMessageClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public SendMessageClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(4).sendToTarget();
                return;
            case 1:
                ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(4).sendToTarget();
                return;
            default:
                ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(4).sendToTarget();
                return;
        }

    }

}
