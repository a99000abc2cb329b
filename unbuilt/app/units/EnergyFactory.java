package app.units;

public final class EnergyFactory {
    /**
     * Returns an Energy2 in kilocalories and stores the value as given.
     */
    public static Energy2 ofKilocalories(double value) {
        return new Energy2(value, EnergyUnit.KILOCALORIES);
    }
}
