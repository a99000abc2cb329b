package ca.velvavex.sphygmo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.PrintStream;
import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

/**
 * Lets the app's threads run in step with the main thread under Robolectric: the CDL state machine
 * and its database each have a thread of their own.
 */
final class Loopers {

    static {
        // Robolectric 4.18.1 prints every broadcast it delivers to System.err; those lines are dropped.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String format, Object... args) {
                // Only lines built from that format are dropped; everything else still reaches
                // System.err.
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
    }

    /** Runs what is due on every thread until none has anything left to do. */
    static void idle() {
        // Idling one looper can post work to another, so loopers are idled again until all are
        // idle in the same pass.
        boolean busy = true;
        while (busy) {
            // The list is read again on each pass, so a looper started meanwhile is included.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                busy |= !shadowOf(looper).isIdle();
            }
        }
    }

    /** Lets the given milliseconds pass, 10 ms at a time. */
    static void advance(long millis) {
        // Time moves in whole 10 ms steps: advance(5) still moves 10 ms, and advance(0) moves
        // none.
        for (long passed = 0; passed < millis; passed += 10) {
            // Small steps let delayed messages run near their due time, and what they post on
            // other threads runs in between, not all at the end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            idle();
        }
    }
}
