/*
 * Immutable value wrapping a session ID; it is equal to, hashed with and printed by that ID alone.
 */
package app.session;

public final class SessionDetails {
    public final String sessionId;

    public SessionDetails(String sessionId) {
        Y4.j.e("sessionId", sessionId);
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SessionDetails)) return false;
        SessionDetails that = (SessionDetails) other;
        // Equality rests only on sessionId, so two instances built from the same ID are equal.
        if (!Y4.j.a(sessionId, that.sessionId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use only sessionId, so instances with the same ID fall
        // in the same hash bucket.
        return sessionId.hashCode();
    }

    @Override
    public String toString() {
        return "SessionDetails(sessionId=" + sessionId + ')';
    }
}
