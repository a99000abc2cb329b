package app.base;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

/**
 * A page of the CDL activity; its tag names it in the fragment manager.
 */
public abstract class BaseFragment extends Fragment {
    public abstract String getFragmentTag();

    /** Receives the BLE service's broadcasts, which come only from inside the app. */
    protected final void register(BroadcastReceiver receiver) {
        // From API 33 a receiver must state whether it is exported; NOT_EXPORTED keeps other apps
        // from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, BleService.createActionFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, BleService.createActionFilter());
        }
    }
}
