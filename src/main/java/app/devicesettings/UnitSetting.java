package app.devicesettings;

/**
 * The blood-pressure unit row's value, the cuff's step setting: 0 mmHg, 1 kPa.
 */
public final class UnitSetting {
    public static final int DEFAULT = 0;
    /**
     * Starts at 0, equal to DEFAULT, which is mmHg.
     */
    public int value;
}
