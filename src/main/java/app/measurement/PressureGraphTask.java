/*
 * start posts this task on the main looper. Each run posts one redraw and schedules itself again
 * 100 ms later, and stop removes every pending run, so calling start twice without stop runs two
 * loops.
 */
package app.measurement;

import android.os.Handler;
import android.os.Looper;

import app.ble.callback.BleTimeoutTask;

/**
 * While started, posts the measurement page's gauge redraw (BleTimeoutTask tag 14) every 100 ms.
 */
public final class PressureGraphTask implements Runnable {
    public final MeasurementFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PressureGraphTask(MeasurementFragment fragment) {
        this.fragment = fragment;
    }

    public void start() {
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        handler.post(new BleTimeoutTask(14, this));
        // stop removes only this runnable, so a redraw task that is already queued still runs
        // once.
        handler.postDelayed(this, 100L);
    }
}
