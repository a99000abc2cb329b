/*
 * Runnable that reaches the DeviceController through owner.owner and acts on the code in what. For
 * code 0 the 250 ms timeout task is posted before the notify request, so it is already pending
 * while the request is in flight.
 */
package app.ble.state;

import app.ble.callback.BleTimeoutTask;
import app.ble.callback.DeviceController;

import app.bluetooth.health.BaseGattUuids;

import app.ble.status.GattStatus;

import android.os.Handler;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

public final class DelayedAction implements Runnable {
    public final int what;
    public final DeviceStateMachine owner;

    public DelayedAction(DeviceStateMachine owner, int what) {
        this.what = what;
        this.owner = owner;
    }

    @Override
    public void run() {
        // 0 enables the Service Changed indication, any other value closes the connection
        switch (what) {
            case 0:
                // new Handler() binds to the calling thread's Looper, so run() must execute on a
                // thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new BleTimeoutTask(2, this), 250L);
                GattStatus.log("Send ServiceChanged Enable");
                // With no BLE service the notify request is skipped, but the timeout is still
                // posted.
                BleService bleService = ((DeviceController)owner.owner).bleService;
                if (bleService != null) {
                    bleService.setCharacteristicNotify(bleService.getGatt(),
                            BaseGattUuids.GATT_SERVICE_UUID,
                            BaseGattUuids.SERVICE_CHANGED_UUID, true, true);
                }
                break;
            default:
                // The disconnect is reported through connectDevice even when there is no GATT to
                // close.
                bleService = ((DeviceController)owner.owner).bleService;
                if (bleService != null) {
                    bleService.closeGatt();
                }
                ((DeviceController)owner.owner).connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_DISCONNECTED");
        }
    }
}
