/*
 * Immutable wrapper holding a single ScannerController reference.
 */
package app.bluetooth;

public final class ScannerHolder {
    public final ScannerController controller;

    public ScannerHolder(ScannerController controller) {
        this.controller = controller;
    }
}
