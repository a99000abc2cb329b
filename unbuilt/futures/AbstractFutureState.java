/*
 * Holds two volatile fields, an int t and a Set s, and picks once, at class load, the single
 * static atomic helper that all instances share for updating them. The fast path builds field
 * updaters for both fields by name; if that throws anything, a lock-based helper is used instead
 * and the failure is logged as SEVERE.
 */
package futures;

import atomic.AtomicHelperBase;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFutureState extends BaseFuture {
    public static final Logger logger;
    public static final AtomicHelperBase helper;
    
    static {
        logger = Logger.getLogger(AbstractFutureState.class.getName());
        Throwable thrownBySafeAtomic;
        AtomicHelperBase safeAtomic;
        // newUpdater throws if a field named s or t is missing, has another type, or is not
        // volatile, and any such failure sends control to the fallback below.
        try {
            Class<AbstractFutureState> abstFutState = AbstractFutureState.class;
            FieldUpdaterAtomicHelper updaterHelper = 
                new FieldUpdaterAtomicHelper(
                    AtomicReferenceFieldUpdater.newUpdater(abstFutState, Set.class, "s"), 
                    AtomicIntegerFieldUpdater.newUpdater(abstFutState, "t"));
            thrownBySafeAtomic = null;
            safeAtomic = updaterHelper;
        }
        catch (Throwable t) {
            safeAtomic = new SynchronizedAtomicHelper();
            thrownBySafeAtomic = t;
        }
        helper = safeAtomic;
        if (thrownBySafeAtomic != null) {
            logger.log(Level.SEVERE, "SafeAtomicHelper is broken!", thrownBySafeAtomic);
        }
    }
    
    // Looked up by name by the field updaters above.
    public volatile int t;
    public volatile Set s;
}
