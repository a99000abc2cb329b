/*
 * Watches system bond broadcasts for a BleConnectionManager. The constructor registers the
 * receiver at once with the filter it is given, and kind fixes which of two behaviours onReceive
 * runs. With kind 0 it logs each bond-state change and passes it to the manager's listeners when
 * the device address matches the manager's device. In that case, while the manager is BONDING, it
 * also resumes the pending bondContinuation on BONDED or fails it on NONE. With any other kind it
 * only logs pairing requests, and unregister reverses the registration, with the registered flag
 * making repeat calls do nothing.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.bluetooth.GattCallbackRouter;
import checks.NullChecks;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import logging.BleLog;
import app.util.BondStates;

/**
 * Broadcast receivers used by {@link BleConnectionManager} to monitor interesting bond-related broadcasts.
 */
public final class BondReceiver extends BroadcastReceiver {

    /**
     * Owner whose device, listeners, lock, state and bondContinuation the bond branch of onReceive
     * reads and updates; the pairing branch only reads its device.
     */
    public final BleConnectionManager manager;
    /**
     * Kept so that unregister calls unregisterReceiver on the same context that registered this
     * receiver.
     */
    public final Context context;
    /**
     * Set just before registering and cleared first thing in unregister, so a second unregister
     * call does nothing.
     */
    public boolean registered = false;

    /** 0 for bond state changes, any other value for pairing requests. */
    public final int kind;

    /**
     * Registration is a side effect of construction, so every instance is live at once and needs a
     * matching unregister call; registered starts false, so the branch below runs on every
     * construction.
     */
    public BondReceiver(BleConnectionManager manager, Context context, IntentFilter filter, int kind) {
        this.kind = kind;
        this.manager = manager;
        NullChecks.checkParameter("context", context);
        this.context = context;
        if (!registered) {
            registered = true;
            this.context.registerReceiver(this, filter);
            switch (kind) {
                case 0:
                    BleLog.debug("BleConnectionManager", "BondStateChangedBroadcastReceiver registered");
                    break;
                default:
                    BleLog.debug("BleConnectionManager", "PairingRequestBroadcastReceiver registered");
                    break;
            }
        }
    }

    /**
     * Can be called repeatedly: the flag is cleared before unregisterReceiver, so even if that
     * call throws (Android throws IllegalArgumentException for a receiver it does not know), later
     * calls return at once.
     */
    public final void unregister() {
        if (this.registered) {
            this.registered = false;
            try {
                this.context.unregisterReceiver(this);
            } catch (Exception exception) {
                // The failure is logged and swallowed, so callers of unregister never see an
                // exception from it.
                BleLog.warn("RegisteringBroadcastReceiver", "Exception while unregistering broadcast receiver.");
            }
            switch (kind) {
                case 0:
                    BleLog.debug("BleConnectionManager", "BondStateChangedBroadcastReceiver unregistered");
                    break;
                default:
                    BleLog.debug("BleConnectionManager", "PairingRequestBroadcastReceiver unregistered");
                    break;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The branch is chosen by kind, not by the intent's action, so each instance relies on its
        // filter delivering only the broadcasts its kind expects.
        switch (kind) {
            case 0:
                BleLog.debug("BleConnectionManager", "BondStateChangedBroadcastReceiver::onReceive");
                if (intent == null) {
                    BleLog.error("BleConnectionManager", "Bond state changed broadcast receiver called with null intent. Ignoring.");
                } else {
                    // With no device extra the broadcast is dropped without a log line.
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (bluetoothDevice != null) {
                        // -1 stands for a missing extra and reaches BondStates.describe unchanged.
                        int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                        int previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
                        int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", -1);
                        BleLog.info("BleConnectionManager", "Bond state of device " + bluetoothDevice.getAddress() + " changed from " + BondStates.describe(previousBondState) + " to " + BondStates.describe(bondState) + ".");
                        // Only an un-bond gets a reason logged.
                        if (bondState == BluetoothDevice.BOND_NONE) {
                            // Codes 0 to 9 get a text, and any other value, including the -1
                            // default, stays Unknown. Example: reason 1 logs "Authentication
                            // failed (reason=1)", while a missing reason logs "Unknown
                            // (reason=-1)".
                            String reasonString = "Unknown";
                            switch (reason) {
                                case 0:
                                    reasonString = "Bond success";
                                    break;
                                case 1:
                                    reasonString = "Authentication failed";
                                    break;
                                case 2:
                                    reasonString = "Authentication rejected";
                                    break;
                                case 3:
                                    reasonString = "Authentication cancelled";
                                    break;
                                case 4:
                                    reasonString = "Remote device down";
                                    break;
                                case 5:
                                    reasonString = "Discovery in progress";
                                    break;
                                case 6:
                                    reasonString = "Authentication timeout";
                                    break;
                                case 7:
                                    reasonString = "Repeated attempts";
                                    break;
                                case 8:
                                    reasonString = "Remote authentication cancelled";
                                    break;
                                case 9:
                                    reasonString = "Revoked";
                                    break;
                            }
                            reasonString = reasonString + " (reason=" + reason + ")";
                            BleLog.info("BleConnectionManager", "The reason the device became un-bonded is: " + reasonString);
                        }
                        BleConnectionManager bleConnectionManager = this.manager;
                        BluetoothDevice bluetoothDevice1 = bleConnectionManager.device;
                        // Broadcasts for other devices, or while the manager has no device, end
                        // after logging; Intrinsics.areEqual compares the addresses without
                        // throwing on null.
                        if (bluetoothDevice1 != null && Intrinsics.areEqual(bluetoothDevice1.getAddress(), bluetoothDevice.getAddress())) {

                            // Every listener hears every bond state of the matched device,
                            // including intermediate ones, before the continuation is considered;
                            // iterating the concurrent queue does not throw if listeners are added
                            // or removed meanwhile.
                            for (GattCallbackRouter bleGattCallback : (ConcurrentLinkedQueue<GattCallbackRouter>) bleConnectionManager.listeners) {
                                bleGattCallback.onBondStateChanged(bondState);
                            }

                            // Read once into a local so that the null check and the resume below
                            // act on the same continuation even if the field is replaced
                            // meanwhile.
                            CancellableContinuation btleContinuation = bleConnectionManager.bondContinuation;
                            // Only a bond attempt in progress is completed: outside BONDING, with
                            // skipBonding set, or with no waiter, the change is only forwarded to
                            // listeners.
                            if (bleConnectionManager.getState() == ConnectionState.BONDING && !bleConnectionManager.skipBonding && btleContinuation != null) {
                                if (bondState != BluetoothDevice.BOND_NONE) {
                                    // Other states such as BOND_BONDING leave the continuation
                                    // waiting.
                                    if (bondState == BluetoothDevice.BOND_BONDED) {
                                        // The field is cleared before resuming so that a later
                                        // BONDED broadcast cannot resume the same continuation
                                        // again; resuming with null completes it successfully with
                                        // a null value.
                                        bleConnectionManager.bondContinuation = null;
                                        btleContinuation.resumeWith(null);
                                    }
                                } else {
                                    // The state is read again under the manager's lock because it
                                    // may have changed since the unlocked check; only a state
                                    // still at BONDING becomes BOND_FAILED.
                                    synchronized(bleConnectionManager.lock) {
                                        if (bleConnectionManager.getState() == ConnectionState.BONDING) {
                                            bleConnectionManager.setState(ConnectionState.BOND_FAILED);
                                        }
                                    }
                                    bleConnectionManager.bondContinuation = null;
                                    // The waiter fails with a BleStateException carrying
                                    // BOND_FAILED even when the locked block found another state
                                    // and left it unchanged.
                                    btleContinuation.resumeWith(ResultKt.createFailure(new BleStateException("Bond state unexpectedly became NONE while trying to bond.", ConnectionState.BOND_FAILED)));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Pairing requests are only logged; no listener or continuation is told.
                BleLog.debug("BleConnectionManager", "PairingRequestBroadcastReceiver::onReceive");
                if (intent == null) {
                    BleLog.error("BleConnectionManager", "Pairing request broadcast receiver called with null intent. Ignoring.");
                } else {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (bluetoothDevice != null) {
                        // Integer.MIN_VALUE stands for a missing variant and maps to Unknown.
                        // Example: variant 2 logs "Passkey Confirmation (pairingVariant=2)".
                        int pairingVariant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                        String pairingKey = intent.getStringExtra("android.bluetooth.device.extra.PAIRING_KEY");
                        String address = bluetoothDevice.getAddress();
                        String pairingVariantString = "Unknown";
                        switch (pairingVariant) {
                            case 0:
                                pairingVariantString = "PIN";
                                break;
                            case 1:
                                pairingVariantString = "Passkey";
                                break;
                            case 2:
                                pairingVariantString = "Passkey Confirmation";
                                break;
                            case 3:
                                pairingVariantString = "Consent";
                                break;
                            case 4:
                                pairingVariantString = "Display Passkey";
                                break;
                            case 5:
                                pairingVariantString = "Display PIN";
                                break;
                            case 6:
                                pairingVariantString = "Out-Of-Band Consent";
                                break;
                            case 7:
                                pairingVariantString = "PIN (16 digits)";
                                break;
                        }
                        pairingVariantString = pairingVariantString + " (pairingVariant=" + pairingVariant + ")";
                        // The log tells whether a pairing key came, never the key itself.
                        BleLog.info("BleConnectionManager", "Pairing request from " + address + " with type " + pairingVariantString + " and " + (pairingKey != null ? "a key" : "no key") + ".");
                        BleConnectionManager bleConnectionManager = this.manager;
                        bleConnectionManager.getClass();
                        BluetoothDevice bluetoothDevice1 = bleConnectionManager.device;
                        if (bluetoothDevice1 != null) {
                            Intrinsics.areEqual(bluetoothDevice1.getAddress(), bluetoothDevice.getAddress());
                        }
                    }
                }
                break;
        }
    }
}
