package values;

/**
 * The device-enabled row's value: 1 when the cuff is enabled, 0 when not.
 */
public final class DeviceSetting {
    /**
     * This is also the checked index of the Off/On choice, so only 0 and 1 fit.
     */
    public int value;
}
