package app.devicesettings;

/**
 * The lock row's value: 1 when the cuff's position is locked, 0 when not.
 */
public final class FlagSetting {
    /**
     * Starts at 0, unlocked, until set.
     */
    public int value;
}
