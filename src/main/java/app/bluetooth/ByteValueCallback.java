/*
 * Function1 that forwards a characteristic's bytes to Flutter as message code 1, tagged with the
 * device id and callback index it was built with. It posts nothing once the channel is closed and
 * always returns Unit.
 */
package app.bluetooth;

import java.util.HashMap;

import api.ChannelMessage;
import api.ChannelWrapper;
import checks.NullChecks;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class ByteValueCallback implements Function1 {
    /**
     * Set by the creator and echoed back unchanged in each message next to the value.
     */
    public final int callbackIndex;
    public final int deviceId;
    public final BluetoothDeviceController owner;

    public ByteValueCallback(BluetoothDeviceController bluetoothDeviceController, int deviceId, int callbackIndex) {
        this.owner = bluetoothDeviceController;
        this.deviceId = deviceId;
        this.callbackIndex = callbackIndex;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a non-null byte array; CharacteristicCallback passes an empty array
        // instead of a null value.
        byte[] bytes = (byte[]) value;
        NullChecks.checkParameter("it", bytes);
        ChannelWrapper channelWrapper = this.owner.channel;
        if (!channelWrapper.closed) {
            HashMap map = MapsKt.hashMapOf(new Pair[]{
                    new Pair("deviceId", this.deviceId),
                    new Pair("callbackIndex", this.callbackIndex),
                    new Pair("value", bytes)
            });
            channelWrapper.handler.post(new ChannelMessage(channelWrapper, map, 1));
        }
        return Unit.INSTANCE;
    }
}
