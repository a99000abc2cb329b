/*
 * Immutable wrapper around one BtleInitController, kept in the ActivityHolder queue that the
 * lifecycle listener walks.
 */
package app.bluetooth;

import app.btle.init.BtleInitController;

public final class ScanStepHolder {
    public final BtleInitController step;

    public ScanStepHolder(BtleInitController step) {
        this.step = step;
    }
}
