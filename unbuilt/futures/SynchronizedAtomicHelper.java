/*
 * Lock-based fallback for the field-updater helper, guarding both operations with the future's own
 * monitor.
 */
package futures;

import atomic.AtomicHelperBase;

import java.util.Set;

public final class SynchronizedAtomicHelper extends AtomicHelperBase {
    @Override
    public final void setWaitersIfAbsent(ScannerController future, Set expectedWaiters) {
        // As in the updater version, this call never replaces a set that is already stored.
        synchronized (future) {
            if (future.s == null) {
                future.s = expectedWaiters;
            }
        }
    }

    @Override
    public final int decrementWaiters(ScannerController future) {
        int remaining;
        synchronized (future) {
            // Pre-decrement, so the new count is what gets returned.
            remaining = --future.t;
        }
        return remaining;
    }

    public SynchronizedAtomicHelper() {
        super(0);
    }
}
