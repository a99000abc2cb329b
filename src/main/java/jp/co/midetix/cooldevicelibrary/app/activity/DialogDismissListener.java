/*
 * Clears the activity's errorDialog reference once a dialog is dismissed, so the activity no
 * longer holds the closed dialog. Modes 0, 1 and any other value all take the same action, so mode
 * only tells instances apart.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                activity.errorDialog = null;
                return;
            case 1:
                activity.errorDialog = null;
                return;
            default:
                activity.errorDialog = null;
                return;
        }

    }

}
