/*
 * Holds an immutable lap with a start, an end and an optional length. The constructor rejects bad
 * values, so every built instance keeps them valid, and equals, hashCode and toString work on all
 * three fields.
 */
package exercise.model;

import checks.NullChecks;

import app.units.Length;

import hashing.HashCodes;

import java.time.Instant;

public final class ExerciseLap {
    public final Instant startTime;
    public final Instant endTime;
    public final Length length;

    public ExerciseLap(Instant startTime, Instant endTime, Length length) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        // The fields are set before the checks, but a thrown exception discards the object. Equal
        // times are rejected too, so a lap always has a positive duration. A null start or end
        // time fails here with a NullPointerException.
        if (!startTime.isBefore(endTime)) {
            throw new IllegalArgumentException("startTime must be before endTime.");
        }
        if (length != null) {
            double baseValue = length.baseValue();
            // Both bounds are inclusive, and the negated form also rejects NaN because every
            // comparison with NaN is false. Example: 1000000.0 passes and 1000000.5 throws.
            if (!(0.0 <= baseValue) || !(baseValue <= 1E06)) {
                throw new IllegalArgumentException("length valid range: 0-1000000.");
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExerciseLap)) {
            return false;
        }
        ExerciseLap exerciseLap = (ExerciseLap) obj;
        return NullChecks.areEqual(this.startTime, exerciseLap.startTime) && NullChecks.areEqual(this.endTime, exerciseLap.endTime) && NullChecks.areEqual(this.length, exerciseLap.length);
    }

    @Override
    public final int hashCode() {
        int hash = HashCodes.mix(this.endTime, this.startTime.hashCode() * 31, 31);
        // A null length adds 0 to the mixed hash of the two times.
        return hash + (this.length == null ? 0 : this.length.hashCode());
    }

    @Override
    public final String toString() {
        return "ExerciseLap(startTime=" + this.startTime + ", endTime=" + this.endTime + ", length=" + this.length + ')';
    }
}
