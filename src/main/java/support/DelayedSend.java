package support;

import app.ble.callback.DeviceController;
import app.ble.state.DeviceStateMachine;
import app.bluetooth.health.VendorGattService;

/**
 * Sends one firmware packet to the cuff when it runs (the state machine posts it 25 ms after the
 * previous packet's acknowledgement).
 */
public final class DelayedSend implements Runnable {
    public final DeviceStateMachine owner;
    public final byte[] packet;

    /**
     * kind and the last flag are not stored. Only owner and packet are used by run.
     */
    public DelayedSend(DeviceStateMachine owner, byte[] packet, int kind, boolean unused) {
        this.owner = owner;
        this.packet = packet;
    }

    /**
     * Each packet is wrapped as command 1/48 and sent through the owner's DeviceController.
     */
    @Override
    public void run() {
        ((DeviceController) owner.owner).sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 48, packet));
    }
}
