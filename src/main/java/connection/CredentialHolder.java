package connection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.provider.ActivityProvider;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

import pending.PendingResult;

/**
 * The CDL plugin's controller: opens the CDL activity for a cuff from the activity the plugin is
 * attached to.
 */
public final class CredentialHolder {
    public final ActivityProvider activityProvider;
    public final PendingResult pendingResult;

    public CredentialHolder(ActivityProvider activityProvider, PendingResult pendingResult) {
        this.activityProvider = activityProvider;
        this.pendingResult = pendingResult;
    }

    /**
     * Finds the cuff by its address and starts a live session, sending the nickname to the cuff
     * when one is given, or a read of the cuff's stored data.
     */
    public void start(String deviceIdentifier, String userEmail, String nickname, boolean readStoredData) {
        Activity activity = (Activity) activityProvider.context;
        BluetoothDevice device = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(deviceIdentifier);
        if (readStoredData) {
            MainActivity.startReadStoredData(activity, device, userEmail);
        } else {
            MainActivity.startWithDeviceInfo(activity, device, userEmail, nickname, nickname != null);
        }
    }
}
