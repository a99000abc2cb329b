package api;

import java.util.HashMap;

/**
 * One message to Dart; the tag names the method: 1 a characteristic value, 3 a device state,
 * 4 a scan result, 5 a bond state.
 */
public final class ChannelMessage implements Runnable {
    public final ChannelWrapper channel;
    public final HashMap map;
    public final int tag;

    public ChannelMessage(ChannelWrapper channel, HashMap map, int tag) {
        this.channel = channel;
        this.map = map;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Tags other than 1, 3 and 4 all fall to bondState, so an unrecognised tag reaches Dart as
        // a bond state.
        String method;
        switch (tag) {
            case 1:
                method = "characteristicValue";
                break;
            case 3:
                method = "deviceState";
                break;
            case 4:
                method = "scanResult";
                break;
            default:
                method = "bondState";
                break;
        }
        // The scan callback posts this on channel.handler, so this call runs on the main thread.
        channel.channel.invokeMethod(method, map);
    }
}
