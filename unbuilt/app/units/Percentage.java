/*
 * Immutable percentage held as a plain double with no range check, so values below 0 or above 100
 * are kept as given. It is ordered by Double.compare and printed as the number followed by "%".
 */
package app.units;

import app.checks.NullChecks;

public final class Percentage implements Comparable {
    public final double value;

    public Percentage(double value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        Percentage other = (Percentage) o;
        NullChecks.requireParameter("other", other);
        return Double.compare(this.value, other.value);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Percentage)) {
            return false;
        }
        double value = ((Percentage) other).value;
        // Uses ==, so 0.0 and -0.0 are equal, and two distinct NaN instances are not.
        return this.value == value;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        return this.value + "%";
    }
}
