package app.units;

import app.checks.NullChecks;

/**
 * Single-unit value, so comparison and equality use the raw value. toString appends " mmHg": 120.0
 * prints "120.0 mmHg".
 */
public final class PowerValue implements Comparable {
    public static final PowerValueFactory FACTORY = new PowerValueFactory();
    public final double value;

    public PowerValue(double value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        PowerValue other = (PowerValue) o;
        NullChecks.requireParameter("other", other);
        return Double.compare(this.value, other.value);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PowerValue)) {
            return false;
        }
        double value = ((PowerValue) other).value;
        return this.value == value;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        return this.value + " mmHg";
    }
}
