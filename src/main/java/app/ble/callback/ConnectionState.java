/*
 * Forwards device link events to the controller's state machine as message codes sent through its
 * EventHandler. A connect sends 12 and an unknown GATT status sends 13. Data and disconnect
 * callbacks do nothing.
 */
package app.ble.callback;

import app.ble.state.DeviceStateMachine;

import app.provider.ActivityProvider;

import app.ble.listener.DeviceListener;

import app.ble.state.EventHandler;

import android.util.Log;

import java.util.ArrayList;

public final class ConnectionState implements DeviceListener {
    public final DeviceController controller;

    public ConnectionState(DeviceController controller) {
        this.controller = controller;
    }

    @Override // app.ble.listener.DeviceListener
    public void onConnected() {
        // Unlike handleError, this does not check stateMachine for null, so the controller must
        // already have one when a connection is reported.
        DeviceStateMachine stateMachine = controller.stateMachine;
        EventHandler handlerWrapper = (EventHandler) stateMachine.buffer;
        handlerWrapper.obtainMessage(12).sendToTarget();
    }

    @Override // app.ble.listener.DeviceListener
    public void onDataReceived(ActivityProvider context, ArrayList data) {
    }

    @Override // app.ble.listener.DeviceListener
    public void onDisconnected() {
    }

    public void handleError(int status) {
        Log.d("g", "Gatt Unknown Status:status " + status);
        DeviceStateMachine stateMachine = controller.stateMachine;
        // Without a state machine, the unknown status is only logged and no message is sent.
        if (stateMachine != null) {
            EventHandler handlerWrapper = (EventHandler) stateMachine.buffer;
            handlerWrapper.obtainMessage(13).sendToTarget();
        }
    }
}
