package app.bluetooth;

import java.util.HashMap;

import api.ChannelMessage;
import api.ChannelWrapper;

/**
 * Forwards a byte value to Flutter, tagged with device id and callback index.
 */
public final class ByteValueCallback implements X4.l_2 {
    public final int callbackIndex;
    public final int deviceId;
    public final BluetoothDeviceController owner;

    public ByteValueCallback(BluetoothDeviceController bluetoothDeviceController, int deviceId, int callbackIndex) {
        this.owner = bluetoothDeviceController;
        this.deviceId = deviceId;
        this.callbackIndex = callbackIndex;
    }

    @Override
    public final Object e(Object value) {
        byte[] bytes = (byte[]) value;
        Y4.j.e("it", bytes);
        ChannelWrapper channelWrapper = this.owner.channel;
        // Once the channel is closed values are dropped silently rather than posted.
        if (!channelWrapper.closed) {
            HashMap map = L4.v_2.c0(new K4.e_2[]{
                    new K4.e_2("deviceId", this.deviceId),
                    new K4.e_2("callbackIndex", this.callbackIndex),
                    new K4.e_2("value", bytes)
            });
            // Posted on the channel's handler, so delivery is asynchronous and ordered with other
            // messages on it.
            channelWrapper.handler.post(new ChannelMessage(channelWrapper, map, 1));
        }
        return K4.k_2.a;
    }
}
