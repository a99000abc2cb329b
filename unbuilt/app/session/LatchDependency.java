/*
 * Pairs a CountDownLatch with an optional Subscriber, which starts as null, and compares, hashes
 * and prints instances by both fields.
 */
package app.session;

import app.btle.init.Subscriber;

import java.util.concurrent.CountDownLatch;

public final class LatchDependency {
    public final CountDownLatch latch;
    /**
     * Mutable and part of equals and hashCode, so an instance used as a hash key must keep the
     * same subscriber while it is stored.
     */
    public Subscriber subscriber;

    public LatchDependency(CountDownLatch latch) {
        this.latch = latch;
        this.subscriber = null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LatchDependency)) return false;
        LatchDependency that = (LatchDependency) other;
        if (!Y4.j.a(latch, that.latch)) return false;
        if (!Y4.j.a(subscriber, that.subscriber)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = latch.hashCode();
        // A null subscriber adds 0. For example, a latch hash of 7 with a subscriber hash of 3
        // gives 31 * 7 + 3 = 220, and with no subscriber the result is 31 * 7 = 217.
        result = 31 * result + (subscriber == null ? 0 : subscriber.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Dependency(latch=" + latch + ", subscriber=" + subscriber + ')';
    }
}
