package api;

/**
 * A device's bond state as Dart sees it (the ordinal).
 */
public enum BondState {
    /**
     * Dart reads the ordinal, so NONE is 0 and BONDED is 2.
     */
    NONE,
    BONDING,
    BONDED
}
