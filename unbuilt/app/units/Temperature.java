/*
 * Immutable temperature in degrees Celsius, going by toString, with a static TemperatureFactory.
 * The value is stored as given, and there is no unit field.
 */
package app.units;

import app.checks.NullChecks;

public final class Temperature implements Comparable {
    public static final TemperatureFactory FACTORY = new TemperatureFactory();
    public final double value;

    public Temperature(double d) {
        this.value = d;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        Temperature other = (Temperature) o;
        NullChecks.requireParameter("other", other);
        return Double.compare(this.value, other.value);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Temperature)) {
            return false;
        }
        Temperature temperature = (Temperature) obj;
        temperature.getClass();
        // Uses ==, so 0.0 equals -0.0 even though compareTo orders them apart. A NaN value is
        // equal only to its own instance, through the identity check above.
        return this.value == temperature.value;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        double d = this.value;
        return d + " Celsius";
    }
}
