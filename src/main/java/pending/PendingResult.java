package pending;

/**
 * R8-merged callback holder: kind selects the role and target is the object it reports to (kind 22:
 * the CDL plugin; a BTLE descriptor operation's target is the CompletableResult it completes).
 */
public final class PendingResult {
    public final int kind;
    public final Object target;

    /**
     * The type of target depends on kind, so users cast it by kind.
     */
    public PendingResult(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
