/*
 * Speed stored as a number plus a SpeedUnit. It is compared, tested for equality and hashed by its
 * base value, the value times the unit's factor, so equal speeds in different units match. Static
 * setup creates the SpeedFactory instance and a zero Speed for each unit, in a LinkedHashMap sized
 * by CollectionSizing.mapCapacity with a capacity of at least 16.
 */
package app.units;

import app.checks.NullChecks;

import app.collections.CollectionSizing;

import java.util.LinkedHashMap;

public final class Speed implements Comparable {
    public static final SpeedFactory FACTORY;
    public static final LinkedHashMap zeroByUnit;
    public final double value;
    public final SpeedUnit unit;

    static {
        SpeedFactory speedFactory = new SpeedFactory();
        FACTORY = speedFactory;
        SpeedUnit[] values = SpeedUnit.values();
        int mapCapacity = CollectionSizing.mapCapacity(values.length);
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (SpeedUnit unit : values) {
            linkedHashMap.put(unit, new Speed(0.0d, unit));
        }
        zeroByUnit = linkedHashMap;
    }

    public Speed(double value, SpeedUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public final double baseValue() {
        return this.unit.factor() * this.value;
    }

    @Override
    public int compareTo(Object o) {
        Speed other = (Speed) o;
        NullChecks.requireParameter("other", other);
        // Same units compare the raw values, while mixed units compare base values. For example,
        // with factors of 1 and 10, a value of 25 in the first unit ranks above 2 in the second,
        // because 25 > 20.
        if (this.unit == other.unit) {
            return Double.compare(this.value, other.value);
        }
        return Double.compare(baseValue(), other.baseValue());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Speed)) {
            return false;
        }
        Speed speed = (Speed) other;
        if (this.unit == speed.unit) {
            return this.value == speed.value;
        }
        return baseValue() == speed.baseValue();
    }

    public int hashCode() {
        // Uses the base value so the hash agrees with the cross-unit equals.
        return Double.hashCode(baseValue());
    }

    public String toString() {
        return this.value + " " + this.unit.symbol();
    }
}
