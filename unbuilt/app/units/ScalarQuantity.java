/*
 * Mass quantity stored as a number plus a MassUnit. It can be converted to other units, and it is
 * compared, tested for equality and hashed by its base value, the value times the unit's factor.
 * Static setup creates the MassFactory instance and a map holding a zero quantity for each unit,
 * keyed in enum order.
 */
package app.units;

import app.checks.NullChecks;

import app.collections.CollectionSizing;

import java.util.LinkedHashMap;
import java.util.Locale;

public final class ScalarQuantity implements Comparable {
    public static final MassFactory FACTORY;
    public static final LinkedHashMap zeroByUnit;
    public final double value;
    public final MassUnit unit;

    static {
        MassFactory massFactory = new MassFactory();
        FACTORY = massFactory;
        MassUnit[] values = MassUnit.values();
        int mapCapacity = CollectionSizing.mapCapacity(values.length);
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (MassUnit unit : values) {
            linkedHashMap.put(unit, new ScalarQuantity(0.0d, unit));
        }
        zeroByUnit = linkedHashMap;
    }

    public ScalarQuantity(double value, MassUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * For the same unit the stored value is returned untouched, so no rounding is added. Otherwise
     * the base value is divided by the target factor. With factors of 1000 and 1, a value of 2.5
     * in the first unit converts to 2500 in the second.
     */
    public final double convertTo(MassUnit targetUnit) {
        if (this.unit == targetUnit) {
            return this.value;
        }
        return baseValue() / targetUnit.factor();
    }

    public final double baseValue() {
        return this.unit.factor() * this.value;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object o) {
        ScalarQuantity other = (ScalarQuantity) o;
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
        if (!(other instanceof ScalarQuantity)) {
            return false;
        }
        ScalarQuantity scalarQuantity = (ScalarQuantity) other;
        if (this.unit == scalarQuantity.unit) {
            return this.value == scalarQuantity.value;
        }
        return baseValue() == scalarQuantity.baseValue();
    }

    // Hashes the base value so that equal quantities in different units hash alike
    public int hashCode() {
        return Double.hashCode(baseValue());
    }

    public String toString() {
        double value = this.value;
        // Lowercases the enum name with Locale.ROOT so the text does not change with the device
        // locale. The result is the number, a space and that name.
        String lowerCase = this.unit.name().toLowerCase(Locale.ROOT);
        NullChecks.requireValue("toLowerCase(...)", lowerCase);
        return value + " " + lowerCase;
    }
}
