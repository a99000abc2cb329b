/*
 * Holds a length with its unit, converting through the unit's meters-per-unit factor for ordering,
 * equality and hashing. unitsByKey maps every LengthUnit, in declaration order, to a zero Length
 * in that unit.
 */
package app.units;

import L4.v_2;
import Y4.j;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class Length implements Comparable {
    public final double value;
    public final LengthUnit unit;

    public static final LinkedHashMap unitsByKey;
    public static final LengthFactory companion = new LengthFactory();

    static {
        LengthUnit[] lengthUnitArr = LengthUnit.values();
        int capacity = v_2.d0(lengthUnitArr.length);
        // The map's initial capacity is never below 16.
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (LengthUnit lengthUnit : lengthUnitArr) {
            linkedHashMap.put(lengthUnit, new Length(0.0d, lengthUnit));
        }
        unitsByKey = linkedHashMap;
    }

    public Length(double value, LengthUnit lengthUnit) {
        this.value = value;
        this.unit = lengthUnit;
    }

    public final double baseValue() {
        return this.unit.getMetersPerUnit() * this.value;
    }

    @Override
    public final int compareTo(Object obj) {
        Length length = (Length) obj;
        j.e("other", length);
        // Same unit compares raw values. Mixed units compare the values converted to the base.
        return this.unit == length.unit ? Double.compare(this.value, length.value) : Double.compare(baseValue(), length.baseValue());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Length)) {
            return false;
        }
        Length length = (Length) obj;
        // Mixed-unit equality needs exactly equal double products. That keeps it consistent with
        // hashCode, which hashes the base value.
        return this.unit == length.unit ? this.value == length.value : baseValue() == length.baseValue();
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(baseValue());
    }

    @Override
    public final String toString() {
        double amount = this.value;
        // Locale.ROOT keeps the lower-cased enum name independent of the device locale.
        String lowerCase = this.unit.name().toLowerCase(Locale.ROOT);
        j.d("toLowerCase(...)", lowerCase);
        return amount + " " + lowerCase;
    }
}
