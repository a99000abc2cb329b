/*
 * Registers the two wakelock host handlers on a Flutter binary messenger. setUp opens a toggle
 * channel and an isEnabled channel, both using the codec from CODEC, which wraps
 * LazyValueSupplier(0) and so yields a WakelockMessageCodec. A non-null WakelockApi is wrapped in
 * a MessageHandler with index 0 for toggle and 1 for isEnabled. A null WakelockApi clears both
 * handlers, which detaches the channels.
 */
package unnamed;

import app.lazy.LazyValue;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import app.names.Names;

import app.wakelock.WakelockApi;

public final class WakelockPlusApi {
    public static final LazyValue CODEC = new LazyValue(new LazyValueSupplier(0));
    public static final WakelockPlusApi INSTANCE = new WakelockPlusApi();

    public static void setUp(WakelockPlusApi api, BinaryMessenger binaryMessenger, WakelockApi wakelockApi) {
        api.getClass();
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, Names.join("dev.flutter" +
                ".pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", str), (MessageCodec) CODEC.getValue());
        if (wakelockApi != null) {
            basicMessageChannel.setMessageHandler(new MessageHandler(wakelockApi, 0));
        } else {
            basicMessageChannel.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel2 = new BasicMessageChannel(binaryMessenger, Names.join("dev.flutter"
                + ".pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", str), (MessageCodec) CODEC.getValue());
        if (wakelockApi != null) {
            basicMessageChannel2.setMessageHandler(new MessageHandler(wakelockApi, 1));
        } else {
            basicMessageChannel2.setMessageHandler(null);
        }
    }
}
