/*
 * Builds ScalarQuantity values in MassUnit.GRAMS or MassUnit.KILOGRAMS from a plain number.
 */
package app.units;

public final class MassFactory {
    public static ScalarQuantity ofGrams(double value) {
        return new ScalarQuantity(value, MassUnit.GRAMS);
    }

    public static ScalarQuantity ofKilograms(double value) {
        return new ScalarQuantity(value, MassUnit.KILOGRAMS);
    }
}
