/*
 * Bound service that manages one BluetoothGatt link and reports device events to the UI by
 * broadcast. A client binds, gets this instance through LocalBinder, and calls connectDevice,
 * whose callbacks go to gattCallback. The synchronized methods lock on the service and share the
 * gatt field, which this class itself only reads or clears. Teardown runs through onUnbind
 * (disconnect, close, drop the bond receiver) or cleanupConnection (post what=3 to the device
 * state machine, drop the bond receiver). createActionFilter lists every action name this service
 * defines, for receivers of broadcastAction.
 */
package jp.co.midetix.cooldevicelibrary.ble;

import app.ble.callback.ActionReceiver;
import app.ble.callback.BleScanHelper;
import app.ble.callback.BleTimeoutTask;
import app.ble.callback.ConnectionState;
import app.ble.callback.GattClientCallback;

import app.ble.state.DeviceStateMachine;

import app.bluetooth.health.BaseGattUuids;

import app.ble.status.GattStatus;

import app.ble.state.EventHandler;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

/**
 * BLEサービス
 */
public class BleService extends Service {
    /**
     * Handed to every binding client; through it, getService returns this same service instance.
     */
    public final LocalBinder bleServiceBinder = new LocalBinder();
    /**
     * Created on the main looper by cleanupConnection if it is still null.
     */
    public Handler handler;
    // for pairing
    public ActionReceiver bondReceiver;
    // for device status callback interface
    public ConnectionState connectionState;
    /**
     * Shared connection handle; closeGatt clears it, and getGatt reads it under the service lock.
     */
    public BluetoothGatt gatt;
    public final BleScanHelper scanHelper = new BleScanHelper(this);
    /**
     * Static, so it is one flag for the whole process: onBind sets it true, and onUnbind sets it
     * false.
     */
    public static boolean connected = false;

    /**
     * Both helpers are built with mode 0 and a back-reference to this service; gattCallback
     * receives every callback for connections opened by connectDevice.
     */
    public final BleTimeoutTask timeoutTask = new BleTimeoutTask(0, this);
    public final GattClientCallback gattCallback = new GattClientCallback(0, this);
    public boolean pendingConnect;

    @Override
    public final IBinder onBind(Intent intent) {
        connected = true;
        return bleServiceBinder;
    }
    @Override
    public final boolean onUnbind(Intent intent)
    {
        connected = false;
        // The link is disconnected before close, because close releases the client and clears
        // gatt, after which disconnectGatt would do nothing.
        disconnectGatt();
        closeGatt();
        if (bondReceiver != null) {
            unregisterReceiver(bondReceiver);
            bondReceiver = null;
        }
        // Returning false asks the system not to call onRebind when clients bind again.
        return false;
    }

    /**
     * The message posted here is what=3, sent only when both connectionState and its controller's
     * stateMachine exist. The bond receiver is unregistered and nulled, so a later
     * registerBondReceiver call can register again.
     */
    public static void cleanupConnection(BleService service) {
        if (service.handler == null) {
            service.handler = new Handler(Looper.getMainLooper());
        }

        if (service.connectionState != null) {
            DeviceStateMachine deviceStateMachine = service.connectionState.controller.stateMachine;
            if (deviceStateMachine != null) {
                ((EventHandler) deviceStateMachine.buffer).obtainMessage(3).sendToTarget();
            }
        }

        if (service.bondReceiver != null) {
            service.unregisterReceiver(service.bondReceiver);
            service.bondReceiver = null;
        }
    }

    /**
     * In-process binder: getService hands the client this very object, so calls are direct Java
     * calls that work only within the same process.
     */
    public final class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * With autoConnect false, the stack attempts a direct connection at once. A null device is
     * ignored, and the BluetoothGatt that connectGatt returns is not stored here.
     */
    public final synchronized void connectDevice(BluetoothDevice device) {
        GattStatus.log("connectDevice");
        if (device != null) {
            device.connectGatt(this, false, gattCallback);
        }
    }

    /**
     * Leaves gatt set, so closeGatt can still release it afterwards.
     */
    public final synchronized void disconnectGatt() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Nulls the field after close, so a second call is a no-op.
     */
    public final synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public final synchronized BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Uses the gatt parameter, not the field. It returns false if the service or characteristic is
     * missing or the stack refuses the request. True means only that the read was queued; the
     * value arrives later through the GATT callback's onCharacteristicRead.
     */
    public final synchronized boolean readCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        if (gatt.readCharacteristic(characteristic)) {
            return true;
        }
        return false;
    }

    /**
     * Activityへ通知
     *
     * @param action
     *            the action
     */
    public final void broadcastAction(final String action) {
        // Carries only the action, with no extras; receivers registered with createActionFilter
        // get it.
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Turns on local notification routing first, then writes the client configuration descriptor
     * so the device starts sending. For example, enabled with isIndication writes
     * ENABLE_INDICATION_VALUE, and disabled writes DISABLE_NOTIFICATION_VALUE. If the descriptor
     * is missing, it returns false after routing has already been changed. True only means the
     * write was queued; the outcome comes through onDescriptorWrite.
     */
    public final synchronized boolean setCharacteristicNotify(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, boolean enabled, boolean isIndication) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BaseGattUuids.CCCD_UUID);
        if (descriptor == null) {
            return false;
        }
        if (enabled) {
            if (isIndication) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gatt.writeDescriptor(descriptor);
    }

    public static final String ACTION_DEVICE_CONNECTED = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_CONNECTED";
    public static final String ACTION_DEVICE_DISCONNECTED = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_DISCONNECTED";
    public static final String ACTION_USER_EVENT_WAITING = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_USER_EVENT_WAITING";
    public static final String ACTION_TRANSITION_SETTINGS = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_SETTINGS";
    public static final String ACTION_TRANSITION_HELP = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_HELP";
    public static final String ACTION_TRANSITION_START = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_START";
    public static final String ACTION_TRANSITION_RESTART = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART";
    public static final String ACTION_TRANSITION_MEASUREMENT = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_MEASUREMENT";
    public static final String ACTION_TRANSITION_RESULT = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESULT";
    public static final String ACTION_RECEIVED_VALUES = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES";
    public static final String ACTION_FINISH_SETTINGS = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_SETTINGS";

    public static final String ACTION_FIRMWARE_UPDATE_IS_NEED = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_NEED";
    public static final String ACTION_FINISH_MODE_CHANGE = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE";
    public static final String ACTION_FIRMWARE_UPDATE_IS_FAILURE = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE";
    public static final String ACTION_FINISH_FIRMWARE_UPDATE = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE";
    //血圧計からデータが送られてくるアクション
    public static final String ACTION_START_RECEIVED_BLOOD_PRESSURE = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_START_RECEIVED_BLOOD_PRESSURE";
    public static final String ACTION_FINISH_RECEIVED_BLOOD_PRESSURE = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE";
    public static final String ACTION_RECEIVED_ADD_USER_REQUEST = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_ADD_USER_REQUEST";
    public static final String ACTION_DEVICE_ERROR_LOW_BATTERY = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY";
    public static final String ACTION_DEVICE_ERROR_MEASUREMENT = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT";
    public static final String ACTION_DEVICE_ERROR_INTERNAL = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL";
    public static final String ACTION_HOST_FIRMWARE_UPDATE_ERROR = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HOST_FIRMWARE_UPDATE_ERROR";
    public static final String ACTION_HARDWARE_SWITCH_ON = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HARDWARE_SWITCH_ON";
    public static final String debug = "jp.co.midetix.cooldevicelibrary.ble.BleService.debug";

    /**
     * Adds all 25 ACTION_ constants of this class, including the two declared after
     * registerBondReceiver, plus debug.
     */
    public static IntentFilter createActionFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEVICE_CONNECTED);
        filter.addAction(ACTION_DEVICE_DISCONNECTED);
        filter.addAction(ACTION_USER_EVENT_WAITING);
        filter.addAction(ACTION_TRANSITION_SETTINGS);
        filter.addAction(ACTION_TRANSITION_HELP);
        filter.addAction(ACTION_TRANSITION_START);
        filter.addAction(ACTION_TRANSITION_RESTART);
        filter.addAction(ACTION_TRANSITION_MEASUREMENT);
        filter.addAction(ACTION_TRANSITION_RESULT);
        filter.addAction(ACTION_RECEIVED_VALUES);
        filter.addAction(ACTION_FINISH_SETTINGS);
        filter.addAction(ACTION_FIRMWARE_UPDATE_IS_NEED);
        filter.addAction(ACTION_FINISH_MODE_CHANGE);
        filter.addAction(ACTION_FIRMWARE_UPDATE_IS_FAILURE);
        filter.addAction(ACTION_FINISH_FIRMWARE_UPDATE);
        filter.addAction(ACTION_START_RECEIVED_BLOOD_PRESSURE);
        filter.addAction(ACTION_FINISH_RECEIVED_BLOOD_PRESSURE);
        filter.addAction(ACTION_RECEIVED_ADD_USER_REQUEST);
        filter.addAction(ACTION_DEVICE_ERROR_LOW_BATTERY);
        filter.addAction(ACTION_DEVICE_ERROR_MEASUREMENT);
        filter.addAction(ACTION_DEVICE_ERROR_INTERNAL);
        filter.addAction(ACTION_HOST_FIRMWARE_UPDATE_ERROR);
        filter.addAction(ACTION_HARDWARE_SWITCH_ON);
        filter.addAction(ACTION_FINISH_UNPAIR);
        filter.addAction(ACTION_FINISH_REMOVE_USER);
        filter.addAction(debug);
        return filter;
    }

    /**
     * bond状態を監視するレシーバーを登録する。
     * <p>
     * この関数は、Bluetoothデバイスのbond状態（ペアリング状態）が変化したときに
     * BroadcastReceiverを登録する。すでに登録済みの場合は、何もしない。
     * </p>
     */
    public static void registerBondReceiver(BleService service) {
        // Guard against double registration: the call does nothing while a receiver is held.
        if (service.bondReceiver != null) return;

        service.bondReceiver = new ActionReceiver(0, service);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 登録: 互換性のため条件付き
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34
            // フラグ指定必須
            service.registerReceiver(service.bondReceiver, filter, RECEIVER_EXPORTED);
        } else {
            // Below API 34 the receiver is registered without export flags.
            service.registerReceiver(service.bondReceiver, filter);
        }
    }

    public static final String ACTION_FINISH_UNPAIR = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_UNPAIR";
    public static final String ACTION_FINISH_REMOVE_USER = "jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_REMOVE_USER";
}
