package api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The BTLE plugin's channel to Dart. Messages to Dart are posted on the main thread through
 * handler; once closed, senders stop posting. The objects that serve Dart's calls (the init
 * controller's entry, each device's) register here.
 */
public final class ChannelWrapper {
    public static final String NAME = "com.andonline.hearttrack.flutter_and_btle";

    public final MethodChannel channel;
    /**
     * Bound to the main looper, so posted messages reach Dart on the main thread whatever thread
     * sends them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so adding while another thread iterates does not throw.
     */
    public final List<Object> registered = new CopyOnWriteArrayList<>();
    /**
     * volatile so senders on other threads see the close without locking.
     */
    public volatile boolean closed;

    public ChannelWrapper(BinaryMessenger messenger) {
        this.channel = new MethodChannel(messenger, NAME);
    }

    public void register(Object entry) {
        registered.add(entry);
    }
}
