package app.bluetooth;

/**
 * The scan's timeout (tag 15 of a merged runnable): stops the scanner's scan.
 */
public final class ActionRunnable implements Runnable {
    public final int tag;
    public final Object target;

    public ActionRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void run() {
        ((BleScanner) target).stopScan();
    }
}
