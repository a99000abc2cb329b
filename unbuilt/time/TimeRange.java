/*
 * Immutable value holding a start and an end Instant plus a LocalDateTime, with equals and
 * hashCode taken over all three fields.
 */
package time;

import checks.NullChecks;

import java.time.Instant;
import java.time.LocalDateTime;

public final class TimeRange {
    public final Instant start;
    public final Instant end;
    public final LocalDateTime localTime;

    public TimeRange(final Instant start,final Instant end,final LocalDateTime localTime) {
        this.start = start;
        this.end = end;
        this.localTime = localTime;
    }

    @Override
    public final boolean equals(final Object o) {
        if(this == o) return true;
        if(!(o instanceof TimeRange)) return false;
        final TimeRange timeRange = (TimeRange) o;
        // Equal only when all three field pairs match through NullChecks.areEqual; the class is
        // final, so the instanceof check alone rules out other types.
        return NullChecks.areEqual(start,timeRange.start) && NullChecks.areEqual(end, timeRange.end)
                && NullChecks.areEqual(localTime, timeRange.localTime);
    }

    @Override
    public final int hashCode() {
        // A null field adds 0 to the sum; for instance, all three null gives ((0*31+0)*31+0)*31 =
        // 0, and two equal ranges produce the same sum.
        return (((((((start != null ? start.hashCode() : 0) * 31)
                + (end != null ? end.hashCode() : 0)) * 31)
                + (localTime != null ? localTime.hashCode() : 0)) * 31));
    }
}
