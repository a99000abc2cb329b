package app.units;

public final class Length {
    /**
     * Builds a length in meters, e.g. ofMeters(2.5) holds 2.5 with unit METERS.
     */
    public static Length3 ofMeters(double value) {
        return new Length3(value, LengthUnit.METERS);
    }
}
