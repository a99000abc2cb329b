/*
 * Builds Speed values in metres per second and keeps the number unchanged.
 */
package app.units;

public final class SpeedFactory {
    public static Speed ofMetersPerSecond(double value) {
        return new Speed(value, SpeedUnit.METERS_PER_SECOND);
    }
}
