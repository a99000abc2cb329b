package connection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.ble.callback.ActionReceiver;

import app.provider.ActivityProvider;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

import pending.PendingResult;

/**
 * The CDL plugin's controller: opens the CDL activity for a cuff from the activity the plugin is
 * attached to, and keeps the cuff's name and the user's email for the finish receiver, which sends
 * their unsent readings to Dart when the CDL activity ends.
 */
public final class CredentialHolder {
    public final ActivityProvider activityProvider;
    public final PendingResult pendingResult;
    public String deviceName;
    public String userEmail;
    private ActionReceiver finishReceiver;

    public CredentialHolder(ActivityProvider activityProvider, PendingResult pendingResult) {
        this.activityProvider = activityProvider;
        this.pendingResult = pendingResult;
    }

    /**
     * Finds the cuff by its address and starts a live session, sending the nickname to the cuff
     * when one is given, or a read of the cuff's stored data.
     */
    public void start(String deviceIdentifier, String userEmail, String nickname, boolean readStoredData) {
        // The plugin must be attached here. After detach, context is null and the next line
        // throws.
        Activity activity = (Activity) activityProvider.context;
        // getRemoteDevice throws IllegalArgumentException when deviceIdentifier is not a valid
        // Bluetooth address.
        BluetoothDevice device = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(deviceIdentifier);
        // getName can return null, and that null is what the finish receiver then gets.
        deviceName = device.getName();
        this.userEmail = userEmail;
        // The receiver is registered once per holder, on the application context, so it outlives
        // the activity. Later starts reuse it and only replace the name and email.
        if (finishReceiver == null) {
            finishReceiver = new ActionReceiver(3, this);
            IntentFilter filter = new IntentFilter("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_FINISH_CDL");
            // From API 33 the flag argument exists; not exported means only this app's own
            // broadcasts reach the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.getApplicationContext().registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.getApplicationContext().registerReceiver(finishReceiver, filter);
            }
        }
        if (readStoredData) {
            MainActivity.startReadStoredData(activity, device, userEmail);
        } else {
            // The last argument tells the activity whether a nickname is to be sent.
            MainActivity.startWithDeviceInfo(activity, device, userEmail, nickname, nickname != null);
        }
    }
}
