/*
 * Finishes binding BleService for a DeviceController. On connect, it stores the service in the
 * controller, hands the service the controller's ConnectionState, then queues what=2 to the
 * controller's state machine, so that message is handled with both references set. Disconnection
 * is ignored.
 */
package jp.co.midetix.cooldevicelibrary.ble;

import app.ble.callback.DeviceController;

import app.ble.state.EventHandler;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BleServiceConnection implements ServiceConnection {
    public final DeviceController  deviceController;

    public BleServiceConnection(DeviceController controller) {
        deviceController = controller;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        deviceController.bleService = ((BleService.LocalBinder)service).getService();
        deviceController.bleService.connectionState = deviceController.connectionState;
        ((EventHandler) deviceController.stateMachine.buffer).obtainMessage(2).sendToTarget();
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {}
}
