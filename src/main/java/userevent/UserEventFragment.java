package userevent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.ble.callback.ActionReceiver;
import app.ble.state.EventHandler;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * The user-event page: while the cuff waits for the user it offers to start a measurement, the
 * settings or the help (messages 81, 84 and 87 to the state machine) and shows the cuff's battery;
 * its receiver (kind 10) opens the cuff's dialogs.
 */
public class UserEventFragment extends BaseFragment {
    public View rootView;
    public ProgressDialog dialog;
    /**
     * The receiver is registered on resume and unregistered on pause, so it gets broadcasts only
     * while the page is in front.
     */
    public final ActionReceiver receiver = new ActionReceiver(10, this);
    protected int layout = R.layout.fragment_user_event;

    @Override
    public String getFragmentTag() {
        return "a";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layout, container, false);
        // Each button only sends its message. Without a helper, a tap does nothing.
        rootView.findViewById(R.id.btn_measure).setOnClickListener(view -> send(81));
        rootView.findViewById(R.id.btn_settings).setOnClickListener(view -> send(84));
        rootView.findViewById(R.id.btn_help).setOnClickListener(view -> send(87));
        // Opened again (TYPE_VALUE true) when the cuff returns from another page, it already waits.
        if (getArguments() != null && getArguments().getBoolean("jp.co.midetix.cooldevicelibrary.app.fragment.TYPE_VALUE")) {
            setWaiting(true);
        }
        return rootView;
    }

    /** Tells the state machine what the user chose: measure (81), settings (84) or help (87). */
    private void send(int message) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity.bleHelper != null) {
            ((EventHandler) activity.bleHelper.stateMachine.buffer).obtainMessage(message).sendToTarget();
        }
    }

    /**
     * Needs rootView, so it may be called only after onCreateView. When not waiting, the buttons
     * are GONE and take no space.
     */
    public final void setWaiting(boolean waiting) {
        for (int button : new int[]{R.id.btn_measure, R.id.btn_settings, R.id.btn_help}) {
            rootView.findViewById(button).setVisibility(waiting ? View.VISIBLE : View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.user_event_status))
                .setText(waiting ? R.string.user_event_waiting : R.string.user_event_measuring);
    }

    public final void showBattery(int level) {
        TextView battery = rootView.findViewById(R.id.user_event_battery);
        // The level is formatted into battery_level, and the view is made visible from the first
        // report on.
        battery.setText(getString(R.string.battery_level, level));
        battery.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        register(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
        // The progress dialog is dismissed on pause so it does not outlive the page. The field
        // keeps its reference afterwards.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
