/*
 * Length stored as a number plus a LengthUnit. Lengths are ordered and tested for equality across
 * units by converting both sides to a base value, the value times the unit's factor. A static map
 * holds a zero length for every unit, in enum order.
 */
package app.units;

import app.checks.NullChecks;

import app.collections.CollectionSizing;

import java.util.LinkedHashMap;

public final class Length2 implements Comparable {
    public static final LinkedHashMap zeroByUnit;
    public final double value;
    public final LengthUnit unit;

    static {
        LengthUnit[] values = LengthUnit.values();
        int mapCapacity = CollectionSizing.mapCapacity(values.length);
        // The capacity comes from CollectionSizing.mapCapacity for the unit count and is raised to
        // at least 16.
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (LengthUnit unit : values) {
            linkedHashMap.put(unit, new Length2(0.0d, unit));
        }
        zeroByUnit = linkedHashMap;
    }

    public Length2(double value, LengthUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public final double baseValue() {
        return this.unit.factor() * this.value;
    }

    /**
     * Same-unit pairs compare the raw values and skip the multiply, while mixed units compare base
     * values. For example, with factors of 1000 and 1, a value of 2 in the first unit ranks above
     * 1500 in the second, because 2000 > 1500.
     */
    @Override
    public int compareTo(Object o) {
        Length2 other = (Length2) o;
        NullChecks.requireParameter("other", other);
        if (this.unit == other.unit) {
            return Double.compare(this.value, other.value);
        }
        return Double.compare(baseValue(), other.baseValue());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Length2)) {
            return false;
        }
        Length2 length = (Length2) other;
        if (this.unit == length.unit) {
            return this.value == length.value;
        }
        return baseValue() == length.baseValue();
    }

    public int hashCode() {
        // Hashes the base value so that lengths found equal across units also hash alike.
        return Double.hashCode(baseValue());
    }

    public String toString() {
        return this.value + " " + this.unit.symbol();
    }
}
