/*
 * Holds an energy amount with its unit and compares or hashes amounts by converting them to a
 * common base through the unit's calories-per-unit factor. unitsByKey maps every EnergyUnit, in
 * declaration order, to a zero Energy in that unit.
 */
package app.units;

import L4.v_2;
import Y4.j;
import java.util.LinkedHashMap;

public final class Energy implements Comparable {
    public static final LinkedHashMap unitsByKey;
    public static final EnergyFactory companion = new EnergyFactory();
    public final double value;
    public final EnergyUnit unit;

    static {
        EnergyUnit[] energyUnitArr = EnergyUnit.values();
        int capacity = v_2.d0(energyUnitArr.length);
        // The map's initial capacity is never below 16.
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (EnergyUnit energyUnit : energyUnitArr) {
            linkedHashMap.put(energyUnit, new Energy(0.0d, energyUnit));
        }
        unitsByKey = linkedHashMap;
    }

    public Energy(double value, EnergyUnit energyUnit) {
        this.value = value;
        this.unit = energyUnit;
    }

    public final double baseValue() {
        return this.unit.getCaloriesPerUnit() * this.value;
    }

    public final double getKilocalories() {
        EnergyUnit energyUnit = EnergyUnit.KILOCALORIES;
        EnergyUnit energyUnit2 = this.unit;
        // Values already in kilocalories pass through unchanged. Otherwise, with a factor of 1, a
        // value of 2500 gives 2.5.
        return energyUnit2 == energyUnit ? this.value : baseValue() / 1000.0;
    }

    @Override
    public final int compareTo(Object obj) {
        Energy energy = (Energy) obj;
        j.e("other", energy);
        // Equal units compare raw values. Mixed units compare the converted base values.
        return this.unit == energy.unit ? Double.compare(this.value, energy.value) : Double.compare(baseValue(), energy.baseValue());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Energy)) {
            return false;
        }
        Energy energy = (Energy) obj;
        // The mixed-unit check needs exactly equal double products. hashCode also uses the base
        // value, so amounts that are equal in different units hash alike.
        return this.unit == energy.unit ? this.value == energy.value : baseValue() == energy.baseValue();
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(baseValue());
    }

    @Override
    public final String toString() {
        double amount = this.value;
        // Prints the raw value with the unit's symbol, without conversion.
        return amount + " " + this.unit.getSymbol();
    }
}
