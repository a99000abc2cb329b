package app.units;

public final class PowerFactory {
    /**
     * Builds a Power in watts and stores the value as given.
     */
    public static Power ofWatts(double value) {
        return new Power(value, PowerUnit.WATTS);
    }
}
