/*
 * Implements the helper operations with field updaters: a compare-and-set that installs a waiter
 * set only while the field is null, and an atomic decrement of the int counter.
 */
package futures;

import atomic.AtomicHelperBase;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterAtomicHelper extends AtomicHelperBase {
    public final AtomicReferenceFieldUpdater referenceUpdater;
    public final AtomicIntegerFieldUpdater intUpdater;

    public FieldUpdaterAtomicHelper(AtomicReferenceFieldUpdater refUpdater, AtomicIntegerFieldUpdater intUpdater) {
        super(0);
        this.referenceUpdater = refUpdater;
        this.intUpdater = intUpdater;
    }

    @Override
    public final void setWaitersIfAbsent(ScannerController future, Set expectedWaiters) {
        // Retries only while the field still reads null after a failed swap; once another thread
        // has stored a set, that set is kept and expectedWaiters is dropped.
        do {
            if (this.referenceUpdater.compareAndSet(future, null, expectedWaiters)) {
                return;
            }
        } while (this.referenceUpdater.get(future) == null);
    }

    @Override
    public final int decrementWaiters(ScannerController future) {
        // Returns the value after decrementing, so a count of 1 comes back as 0.
        return this.intUpdater.decrementAndGet(future);
    }
}
