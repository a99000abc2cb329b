/*
 * Holds an immutable rate reading at an instant. The constructor checks the rate against 0 and
 * 10000 through Requirements, and equals and hashCode combine both fields.
 */
package exercise.model;

import checks.NullChecks;

import validation.Requirements;

import java.time.Instant;

public final class Sample {
    public final Instant time;
    public final double rate;

    /**
     * The argument order is rate before time, the reverse of the field order.
     */
    public Sample(double rate, Instant time) {
        this.time = time;
        this.rate = rate;
        Requirements.requireNonNegative(rate, "rate");
        Requirements.requireAtMost(rate, 10000.0d, "rate");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sample)) {
            return false;
        }
        Sample sample = (Sample) obj;
        return NullChecks.areEqual(this.time, sample.time) && this.rate == sample.rate;
    }

    @Override
    public final int hashCode() {
        // A null time throws here. Example: rate 60.0 gives Double.hashCode(60.0) plus 31 times
        // time.hashCode().
        return Double.hashCode(this.rate) + this.time.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Sample(time=" + this.time + ", rate=" + this.rate + ')';
    }
}
