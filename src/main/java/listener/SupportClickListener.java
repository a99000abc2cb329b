package listener;

import android.view.View;

import app.ble.state.EventHandler;
import app.support.WebSupportFragment;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * A button of the help page; kind 2, its back button, tells the state machine the user leaves help
 * (message 88), which returns to the start page.
 */
public final class SupportClickListener implements View.OnClickListener {
    public final int kind;
    public final WebSupportFragment fragment;

    public SupportClickListener(int kind, WebSupportFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Only the back button (kind 2) acts. Other kinds, or a missing helper, leave the tap
        // without effect.
        if (kind == 2 && activity.bleHelper != null) {
            ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(88).sendToTarget();
        }
    }
}
