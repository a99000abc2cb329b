/*
 * Immutable pressure in millimetres of mercury, going by toString, with a single static
 * PressureFactory. Ordering uses Double.compare while equals uses ==, so 0.0 and -0.0 are equal
 * yet are ordered apart.
 */
package app.units;

import app.checks.NullChecks;

public final class Pressure implements Comparable {
    public static final PressureFactory FACTORY = new PressureFactory();
    public final double value;

    /**
     * The number is stored as given, with no unit conversion and no range check.
     */
    public Pressure(double value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        Pressure other = (Pressure) o;
        NullChecks.requireParameter("other", other);
        return Double.compare(this.value, other.value);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pressure)) {
            return false;
        }
        double value = ((Pressure) other).value;
        return this.value == value;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        return this.value + " mmHg";
    }
}
