/*
 * Immutable temperature in degrees Celsius, going by toString, ordered with Double.compare and
 * printed as the number followed by " Celsius".
 */
package app.units;

import app.checks.NullChecks;

public final class Celsius implements Comparable {
    public final double value;

    public Celsius(double d) {
        this.value = d;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        Celsius other = (Celsius) o;
        NullChecks.requireParameter("other", other);
        return Double.compare(this.value, other.value);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Celsius)) {
            return false;
        }
        Celsius celsius = (Celsius) obj;
        celsius.getClass();
        // Compares with ==, so 0.0 equals -0.0 here although compareTo orders them apart. Two
        // distinct NaN instances are not equal.
        return this.value == celsius.value;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        double d = this.value;
        return d + " Celsius";
    }
}
