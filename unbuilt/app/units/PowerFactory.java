package app.units;

public final class PowerFactory {
    /**
     * Builds a Power2 in watts and stores the value as given.
     */
    public static Power2 ofWatts(double value) {
        return new Power2(value, PowerUnit.WATTS);
    }
}
