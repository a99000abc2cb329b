/*
 * Volume stored as a number plus a VolumeUnit. It is compared, tested for equality and hashed by
 * its base value, the value times the unit's factor. Static setup creates a Volume instance as
 * FACTORY and a zero VolumeValue for every unit, in a LinkedHashMap with a capacity of at least
 * 16.
 */
package app.units;

import app.checks.NullChecks;

import app.collections.CollectionSizing;

import java.util.LinkedHashMap;

public final class VolumeValue implements Comparable {
    public static final Volume FACTORY;
    public static final LinkedHashMap zeroByUnit;
    public final double value;
    public final VolumeUnit unit;

    static {
        Volume volume = new Volume();
        FACTORY = volume;
        VolumeUnit[] values = VolumeUnit.values();
        int mapCapacity = CollectionSizing.mapCapacity(values.length);
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (VolumeUnit unit : values) {
            linkedHashMap.put(unit, new VolumeValue(0.0d, unit));
        }
        zeroByUnit = linkedHashMap;
    }

    public VolumeValue(double value, VolumeUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * For example, 0.5 in a unit whose factor is 1000 gives 500. equals and compareTo use this
     * value when the units differ, and hashCode always uses it.
     */
    public final double baseValue() {
        return this.unit.factor() * this.value;
    }

    @Override
    public int compareTo(Object o) {
        VolumeValue other = (VolumeValue) o;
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
        if (!(other instanceof VolumeValue)) {
            return false;
        }
        VolumeValue volume = (VolumeValue) other;
        // Same-unit equality compares the raw values with ==, so no rounding from the multiply is
        // involved.
        if (this.unit == volume.unit) {
            return this.value == volume.value;
        }
        return baseValue() == volume.baseValue();
    }

    public int hashCode() {
        return Double.hashCode(baseValue());
    }

    public String toString() {
        return this.value + " " + this.unit.symbol();
    }
}
