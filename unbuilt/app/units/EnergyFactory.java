package app.units;

/**
 * Holds the factory methods; Energy exposes one instance as companion.
 */
public final class EnergyFactory {
    /**
     * Returns an Energy in kilocalories and stores the value as given.
     */
    public static Energy ofKilocalories(double value) {
        return new Energy(value, EnergyUnit.KILOCALORIES);
    }
}
