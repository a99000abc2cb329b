/*
 * Wraps a raw number as a Length measured in meters.
 */
package app.units;

public final class LengthFactory {
    public static Length ofMeters(double value) {
        // No conversion happens here; the value is stored as given.
        return new Length(value, LengthUnit.METERS);
    }
}
