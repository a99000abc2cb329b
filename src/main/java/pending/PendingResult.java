package pending;

/**
 * Holds the result a descriptor operation completes (its target).
 */
public final class PendingResult {
    public final Object target;

    public PendingResult(Object target) {
        this.target = target;
    }
}
