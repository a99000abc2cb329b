/*
 * Power stored as a number plus a PowerUnit. It is compared, tested for equality and hashed by its
 * base value, the value times the unit's factor, so the same power written in two units matches.
 * Static setup creates the PowerFactory instance and a map holding a zero Power for every unit.
 */
package app.units;

import app.checks.NullChecks;

import app.collections.CollectionSizing;

import java.util.LinkedHashMap;

public final class Power implements Comparable {
    public static final PowerFactory FACTORY;
    public static final LinkedHashMap zeroByUnit;
    public final double value;
    public final PowerUnit unit;

    static {
        PowerFactory powerFactory = new PowerFactory();
        FACTORY = powerFactory;
        PowerUnit[] values = PowerUnit.values();
        int mapCapacity = CollectionSizing.mapCapacity(values.length);
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (PowerUnit unit : values) {
            linkedHashMap.put(unit, new Power(0.0d, unit));
        }
        zeroByUnit = linkedHashMap;
    }

    public Power(double value, PowerUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public final double baseValue() {
        // For example, 3 in a unit whose factor is 1000 gives a base value of 3000.
        return this.unit.factor() * this.value;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        Power other = (Power) o;
        NullChecks.requireParameter("other", other);
        // Same units skip the conversion, while mixed units compare base values.
        if (this.unit == other.unit) {
            return Double.compare(this.value, other.value);
        }
        return Double.compare(baseValue(), other.baseValue());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Power)) {
            return false;
        }
        Power power = (Power) other;
        if (this.unit == power.unit) {
            return this.value == power.value;
        }
        return baseValue() == power.baseValue();
    }

    public int hashCode() {
        // Hashes the base value rather than the raw one, so the hash agrees with the cross-unit
        // equals.
        return Double.hashCode(baseValue());
    }

    public String toString() {
        return this.value + " " + this.unit.symbol();
    }
}
